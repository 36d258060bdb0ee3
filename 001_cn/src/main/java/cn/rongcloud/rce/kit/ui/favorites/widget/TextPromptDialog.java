/*
 * Shows a confirm-style alert whose layout is inflated and wired each time onStart runs. The
 * message, OK and cancel views come from that layout, and each button calls the optional listener
 * before dismissing. disableCancel and the listener are read in onStart, so they should be set
 * before show. The window width is the screen width less the rce_dimen_size_40 margin on each
 * side.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

public class TextPromptDialog extends AlertDialog {
    /**
     * 直接调用 Show 就能显示一个默认的提示框
     */
    public static TextPromptDialog newInstance(Context context, String message) {
        return new TextPromptDialog(context, message);
    }

    private Context mContext;
    private String mMessage;
    private TextPromptDialog.OnPromptButtonClickedListener mPromptButtonClickedListener;
    private int mLayoutResId = R.layout.rce_dialog_popup_text;
    private boolean disableCancel;



    public TextPromptDialog(Context context, String message) {
        super(context);
        mContext = context;
        mMessage = message;
    }

    /**
     * Content is rebuilt on every start, so a dialog shown again picks up the current flag and
     * listener. A null or empty message leaves the layout's own text in place.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(mLayoutResId, null);
        TextView popupMessage = layout.findViewById(io.rong.imkit.R.id.popup_dialog_message);
        TextView okBtn = layout.findViewById(io.rong.imkit.R.id.popup_dialog_button_ok);
        TextView cancelBtn = layout.findViewById(io.rong.imkit.R.id.popup_dialog_button_cancel);
        if(disableCancel){
            cancelBtn.setVisibility(View.GONE);
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPromptButtonClickedListener != null) {
                    mPromptButtonClickedListener.onPositiveButtonClicked();
                }
                dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPromptButtonClickedListener != null) {
                    mPromptButtonClickedListener.onNegativeButtonClicked();
                }
                dismiss();
            }
        });

        if (!TextUtils.isEmpty(mMessage)) {
            popupMessage.setText(mMessage);
        }

        setContentView(layout);
        // Window attributes are applied after setContentView; the height wraps the content, while
        // the width comes from gePopupWidth.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = gePopupWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    public void disableCancel(){
        disableCancel = true;
    }

    public TextPromptDialog setPromptButtonClickedListener(TextPromptDialog.OnPromptButtonClickedListener listener) {
        mPromptButtonClickedListener = listener;

        return this;
    }

    /**
     * 提示框接口事件
     */
    public interface OnPromptButtonClickedListener {
        public void onPositiveButtonClicked();
        public void onNegativeButtonClicked();
    }

    /**
     * For example, a 1080-pixel screen with a margin that resolves to 60 pixels gives 1080 - 120 =
     * 960. The dimension is cast to int, which drops any fractional pixel.
     */
    private int gePopupWidth() {
        int popupMargin = (int) mContext.getResources().getDimension(R.dimen.rce_dimen_size_40);
        int width = getScreenWidth() - (popupMargin * 2);

        return width;
    }

    /**
     * Reads the default display's width in pixels through the deprecated Display.getWidth, which
     * is why the warning is suppressed.
     */
    @SuppressWarnings("deprecation")
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getWidth();
    }
}
