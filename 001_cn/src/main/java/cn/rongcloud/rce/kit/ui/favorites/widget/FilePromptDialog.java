/*
 * A confirmation dialog for a file. Each time it starts, it inflates its layout and fills in the
 * file name, a type icon chosen from the name and a formatted size. It wires OK and Cancel to an
 * optional listener and sizes the window to the screen width minus padding on both sides. Both
 * buttons dismiss the dialog after notifying the listener.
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

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.rce.kit.R;

import io.rong.imkit.utils.FileTypeUtils;

public class FilePromptDialog extends AlertDialog {

    /**
     * Layout inflated in onStart, fixed by the constructor.
     */
    private int mLayoutResId;

    private OnPromptButtonClickedListener mPromptButtonClickedListener;

    private Context mContext;

    private String mFileName;
    private long mFileSize;

    /**
     * Same as the constructor. setPromptButtonClickedListener returns the dialog so the calls can
     * be chained.
     */
    public static FilePromptDialog newInstance(Context context, String fileName, long fileSize) {
        return new FilePromptDialog(context, fileName,fileSize);
    }

    public FilePromptDialog(Context context,String fileName,long fileSize) {
        super(context);
        mContext = context;
        mLayoutResId = R.layout.rce_dialog_prompt_file;
        this.mFileName = fileName;
        this.mFileSize = fileSize;
    }

    @Override
    protected void onStart() {
        super.onStart();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(mLayoutResId, null);

        TextView mOkButton = view.findViewById(R.id.popup_dialog_button_ok);
        // The cancel button id comes from the imkit resources, while the others come from this
        // module's.
        TextView mCancelButton = view.findViewById(io.rong.imkit.R.id.popup_dialog_button_cancel);
        ImageView mImageView = view.findViewById(R.id.popup_dialog_image);
    
        TextView mTitle = view.findViewById(R.id.popup_dialog_title);
        TextView mSubTitle = view.findViewById(R.id.popup_dialog_subtitle);

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap just closes the dialog.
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

        // A null or empty name keeps whatever title the layout defines.
        if (!TextUtils.isEmpty(mFileName )) {
            mTitle.setText(mFileName);
        }
    
        // The icon is chosen from the file name using the application context, including when the
        // name is empty or null.
        mImageView.setImageResource(FileTypeUtils.fileTypeImageId(MultiDexApp.getContext(), mFileName));
        mSubTitle.setText(FileTypeUtils.formatFileSize(mFileSize));

        setContentView(view);
        // Width is set explicitly and height wraps content, replacing the dialog's default window
        // size.
        WindowManager.LayoutParams mWindowParams = getWindow().getAttributes();
        mWindowParams.width = gePopupWidth();
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(mWindowParams);
    }

    public FilePromptDialog setPromptButtonClickedListener(OnPromptButtonClickedListener promptButtonClickedListener) {
        mPromptButtonClickedListener = promptButtonClickedListener;
        return this;
    }

    /**
     * For example, on a 1080 px wide display with the dimension resolving to 100 px, the dialog is
     * 1080 - 200 = 880 px wide.
     */
    private int gePopupWidth() {

        int padding = (int) mContext.getResources().getDimension(R.dimen.rce_dimen_size_40);
        return getScreenWidth() - (padding * 2);
    }

    @SuppressWarnings("deprecation")
    private int getScreenWidth() {
        // Reads the display width in pixels through the deprecated Display.getWidth, hence the
        // suppression.
        return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * Callbacks for the two buttons. Each is called before the dialog dismisses.
     */
    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }
}
