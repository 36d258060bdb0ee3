/*
 * Shows a password error dialog whose message and left button text must be set through setTitle
 * and setLeftTip before it is first shown, because onCreate reads them only once. The left button
 * calls onNegativeButtonClicked and the find-password button calls onPositiveButtonClicked; both
 * then dismiss the dialog.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

public class PwdErrorDialog extends AlertDialog {

    private OnButtonClickedListener buttonClickedListener;
    private TextView tips;
    private TextView iKnow;
    private TextView findPwd;
    /**
     * Text for the tips view, not the window title.
     */
    private String title;
    private String leftTip;
    private Context context;

    public PwdErrorDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PwdErrorDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected PwdErrorDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_dialog_error_pwd);
        tips = findViewById(R.id.rce_pwd_errors);
        iKnow = findViewById(R.id.rce_pwd_know);
        findPwd = findViewById(R.id.rce_pwd_find);

        // Values set after this point do not update the views.
        tips.setText(getTitle());
        iKnow.setText(getLeftTip());

        // The listener may be null, in which case a tap only dismisses.
        iKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickedListener != null) {
                    buttonClickedListener.onNegativeButtonClicked();
                }
                dismiss();
            }
        });

        findPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickedListener != null) {
                    buttonClickedListener.onPositiveButtonClicked();
                }
                dismiss();
            }
        });

    }

    public String getTitle() {
        return title;
    }

    /**
     * Overloads the inherited setTitle, which takes a CharSequence, so only calls with a String
     * argument land here; they store the text for the tips view without setting the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getLeftTip() {
        return leftTip;
    }

    public void setLeftTip(String leftTip) {
        this.leftTip = leftTip;
    }

    public void setButtonClickedListener(OnButtonClickedListener buttonClickedListener) {
        this.buttonClickedListener = buttonClickedListener;
    }

    public interface OnButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }
}
