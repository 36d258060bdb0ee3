/*
 * Builds a vertically centered, full-width dialog with a name field and cancel and confirm
 * buttons. Confirm passes the field's text to a CallClickSubmit and then closes the dialog; cancel
 * just closes it. A text watcher switches the text color whenever the field becomes empty or
 * non-empty.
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

public class UpdateNameDialog implements View.OnClickListener {

    private CallClickSubmit callClickSubmit;
    private Context context;
    private EditText inputText;
    /**
     * Stored so onClick can close the dialog made by the latest dialog() call.
     */
    private Dialog bottomDialog;

    public Dialog dialog(Context context) {
        this.context = context;
        bottomDialog = new Dialog(context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_update_name, null);

        inputText = view.findViewById(R.id.alert_update_name_input);
        Button cancel = view.findViewById(R.id.alert_update_name_cancel);
        Button submit = view.findViewById(R.id.alert_update_name_confirm);

        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);

        bottomDialog.setContentView(view);

        inputText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit; for example, deleting the last character picks
                // the empty-state color.
                setEditViewColor(inputText, inputText.getText().toString().isEmpty());
            }
        });

        // Get Dialog window
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams params = bottomDialog.getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        //Get the width of the window
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        //Adaptive height
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.measure(0, 0);
        window.setAttributes(params);

        return bottomDialog;
    }

    /**
     * Template text color
     *
     * @param view
     * @param isEmpty
     */
    private void setEditViewColor(EditText view, boolean isEmpty) {
        // Needs the context stored by dialog(); one color resource for an empty field, another for
        // any text.
        if (isEmpty) {
            view.setTextColor(ContextCompat.getColor(context, R.color.color8F9CA3));
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.color2E3538));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.alert_update_name_cancel) {
            bottomDialog.cancel();
        } else if (id == R.id.alert_update_name_confirm) {
            try {
                // The text is forwarded unchecked, so an empty name reaches the callback too.
                String callString = inputText.getText().toString();
                if (callClickSubmit != null) {
                    callClickSubmit.onClickSubmit(callString);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(R.string.error);
            }
            // Placed outside the try, so the dialog closes even when the callback throws and the
            // error toast has been shown.
            bottomDialog.cancel();
        }
    }

    public interface CallClickSubmit {
        public void onClickSubmit(String name);
    }

    public void setCallClickSubmit(CallClickSubmit callClickSubmit) {
        this.callClickSubmit = callClickSubmit;
    }
}
