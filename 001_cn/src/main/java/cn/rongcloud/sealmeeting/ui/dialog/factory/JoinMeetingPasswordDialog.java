/*
 * Builds a vertically centered, full-width dialog with a password field and a submit button, and
 * hands the typed text to a CallClickSubmit on submit. A text watcher recolors the field's text
 * each time its content changes, one color when empty and another otherwise. Submitting does not
 * close the dialog here; that is left to the caller.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeeting.common.adapter.TextWatcherAdapter;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Join password dialog box
 */
public class JoinMeetingPasswordDialog implements View.OnClickListener {

    private CallClickSubmit callClickSubmit;
    /**
     * Set by dialog() and read by setEditViewColor; each dialog() call replaces it along with
     * inputText.
     */
    private Context context;
    private EditText inputText;


    /**
     * build Dialog
     *
     * @param context
     * @return
     */
    public Dialog dialog(Context context) {
        this.context = context;
        // A new Dialog with the BottomDialog style is created directly on each call rather than
        // through a parent factory.
        Dialog inputPassword = new Dialog(context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_password, null);

        inputText = view.findViewById(R.id.alert_password_input);
        // The field gets this listener too, but onClick acts only on the submit button's id, so
        // taps on the field do nothing extra.
        inputText.setOnClickListener(this);

        Button submit = view.findViewById(R.id.alert_password_submit);
        submit.setOnClickListener(this);

        inputPassword.setContentView(view);
        inputText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires after every edit, so clearing the field switches back to
                // the empty-state color at once.
                setEditViewColor(inputText, inputText.getText().toString().isEmpty());
            }
        });

        // Get Dialog window
        Window window = inputPassword.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams params = inputPassword.getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        //Get the width of the window
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        //Adaptive height
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.measure(0, 0);
        window.setAttributes(params);

        return inputPassword;
    }


    /**
     * Template text color
     *
     * @param view
     * @param isEmpty
     */
    private void setEditViewColor(EditText view, boolean isEmpty) {
        if (isEmpty) {
            view.setTextColor(ContextCompat.getColor(context, R.color.color8F9CA3));
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.color2E3538));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.alert_password_submit) {
            try {
                // The text goes out as typed, an empty string included; nothing is checked here.
                String callString = inputText.getText().toString();
                if (callClickSubmit != null) {
                    callClickSubmit.onClickSubmit(callString);
                }
            } catch (Exception e) {
                // Exceptions from the callback are caught and turned into an error toast.
                e.printStackTrace();
                ToastUtil.showToast(R.string.error);
            }
        }
    }

    public interface CallClickSubmit {
        public void onClickSubmit(String password);
    }

    public void setCallClickSubmit(CallClickSubmit callClickSubmit) {
        this.callClickSubmit = callClickSubmit;
    }
}
