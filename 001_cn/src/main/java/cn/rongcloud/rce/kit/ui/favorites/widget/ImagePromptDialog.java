/*
 * A confirmation dialog that previews an image. On each start it inflates its layout and wires OK
 * and Cancel to an optional listener, which is called before the dialog dismisses. It shows the
 * image only after a network isolation check: a blocked URI gets a grey placeholder, an allowed
 * one loads from the URL the check returns, and a null URI leaves the layout's default. The window
 * width is the screen width minus padding on each side.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

public class ImagePromptDialog extends AlertDialog {

    private int mLayoutResId;

    private OnPromptButtonClickedListener mPromptButtonClickedListener;

    private Context mContext;

    private Uri mUri;

    /**
     * Same as the constructor. The listener setter returns the dialog so calls can be chained.
     */
    public static ImagePromptDialog newInstance(Context context, Uri uri) {
        return new ImagePromptDialog(context, uri);
    }

    public ImagePromptDialog(Context context, Uri uri) {
        super(context);
        mContext = context;
        mLayoutResId = R.layout.rce_dialog_prompt_image;
        this.mUri = uri;
    }

    @Override
    protected void onStart() {
        // The buttons read the listener field at click time, so setting it after show still takes
        // effect.
        super.onStart();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(mLayoutResId, null);

        TextView mOkButton = view.findViewById(R.id.popup_dialog_button_ok);
        // The cancel id comes from the imkit resources, unlike the other views.
        TextView mCancelButton = view.findViewById(io.rong.imkit.R.id.popup_dialog_button_cancel);

        FavAsyncImageView mAsyncImageView = view.findViewById(R.id.popup_dialog_image_thumb);

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPromptButtonClickedListener != null) {
                    mPromptButtonClickedListener.onPositiveButtonClicked();
                }
                dismiss();
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPromptButtonClickedListener != null) {
                    mPromptButtonClickedListener.onNegativeButtonClicked();
                }
                dismiss();
            }
        });
        if (mUri != null) {
            // The check runs on the full URI string. Its result both decides blocking and supplies
            // the URL to load.
            NetIsolationUtil.IsolationResult imIsolationDetection = NetIsolationUtil.isIMIsolationDetection(mUri.toString());
            if (imIsolationDetection.isIntercept()){
                mAsyncImageView.setImageDrawable(ContextCompat.getDrawable(mAsyncImageView.getContext(),R.drawable.rce_fg_grey_isolation));
            } else {
                // Loads from the URL given by the result, not from mUri itself.
                mAsyncImageView.setResource(Uri.parse(imIsolationDetection.getUrl()));
            }
        }

        setContentView(view);
        // Width is set explicitly and height wraps content.
        WindowManager.LayoutParams mWindowParams = getWindow().getAttributes();
        mWindowParams.width = gePopupWidth();
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(mWindowParams);
    }

    public ImagePromptDialog setPromptButtonClickedListener(OnPromptButtonClickedListener promptButtonClickedListener) {
        mPromptButtonClickedListener = promptButtonClickedListener;
        return this;
    }

    /**
     * For example, a 720 px display and a 60 px dimension give 720 - 120 = 600 px.
     */
    private int gePopupWidth() {

        int padding = (int) mContext.getResources().getDimension(R.dimen.rce_dimen_size_40);
        return getScreenWidth() - (padding * 2);
    }

    /**
     * Display width in pixels via the deprecated Display.getWidth.
     */
    private int getScreenWidth() {
        return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * Button callbacks, each invoked just before dismiss.
     */
    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }
}
