/*
 * A confirmation dialog showing an image and a title given as strings. On each start it inflates
 * its layout, loads the image through RceGlideManager with an optional default resource and sets
 * the title when it is non-empty. It wires OK and Cancel to an optional listener and sizes the
 * window to the screen width minus padding. Both buttons notify the listener, if there is one,
 * then dismiss.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.glide.RceGlideManager;

public class ImageTextPromptDialog extends AlertDialog {

    private int mLayoutResId;

    private OnPromptButtonClickedListener mPromptButtonClickedListener;

    private Context mContext;

    private String mUri;
    private String mTitle;
    /**
     * Default image resource passed to the loader; it stays 0 unless setDefaultImageRes sets it.
     */
    private int mDefaultResId;

    /**
     * Same as the constructor. Chain setPromptButtonClickedListener on the result.
     */
    public static ImageTextPromptDialog newInstance(Context context, String uri, String title) {
        return new ImageTextPromptDialog(context, uri, title);
    }

    public ImageTextPromptDialog(Context context, String uri, String title) {
        super(context);
        mContext = context;
        mLayoutResId = R.layout.rce_dialog_prompt_image_text;
        this.mUri = uri;
        this.mTitle = title;
    }

    @Override
    protected void onStart() {
        super.onStart();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(mLayoutResId, null);

        TextView mOkButton = view.findViewById(R.id.popup_dialog_button_ok);
        // The cancel id comes from the imkit resources, unlike the other views.
        TextView mCancelButton = view.findViewById(io.rong.imkit.R.id.popup_dialog_button_cancel);
        ImageView mImageView = view.findViewById(R.id.popup_dialog_image);
        TextView mTitleView = view.findViewById(R.id.popup_dialog_title);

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
        // A null URI skips loading, so the image keeps what the layout defines. An empty string is
        // still passed to the loader.
        if (mUri != null) {
            RceGlideManager.getInstance().loadPortrait(mUri, mImageView, mDefaultResId);
        }
        // A null or empty title keeps the layout's own text.
        if (!TextUtils.isEmpty(mTitle)){
            mTitleView.setText(mTitle);
        }

        setContentView(view);
        WindowManager.LayoutParams mWindowParams = getWindow().getAttributes();
        mWindowParams.width = gePopupWidth();
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(mWindowParams);
    }

    /**
     * Takes effect only if called before onStart runs, since onStart reads the value once per
     * showing.
     */
    public void setDefaultImageRes(int mResID){
        mDefaultResId = mResID;
    }

    public ImageTextPromptDialog setPromptButtonClickedListener(OnPromptButtonClickedListener promptButtonClickedListener) {
        mPromptButtonClickedListener = promptButtonClickedListener;
        return this;
    }

    /**
     * For example, a 1080 px display and an 80 px dimension give 1080 - 160 = 920 px.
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
