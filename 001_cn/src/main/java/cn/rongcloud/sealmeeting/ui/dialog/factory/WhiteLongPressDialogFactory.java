/*
 * Builds a centered dialog with a single long_save_img entry and passes that entry's label to a
 * CallClickItem, then closes the dialog. The dialog built last is stored so onClick can close it.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Whiteboard long press dialog box
 */

public class WhiteLongPressDialogFactory extends BottomDialogFactory implements View.OnClickListener {

    private Dialog moreDialog;
    private CallClickItem callClickItem;


    /**
     * build Dialog
     *
     * @param context
     * @return
     */
    @Override
    public Dialog buildDialog(Context context) {
        moreDialog = super.buildDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_white_long, null);
        TextView saveImg = view.findViewById(R.id.long_save_img);
        saveImg.setOnClickListener(this);

        moreDialog.setContentView(view);

        // Get Dialog window
        Window window = moreDialog.getWindow();
        WindowManager.LayoutParams params = moreDialog.getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        //Get the width of the window
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        view.measure(0, 0);
        window.setAttributes(params);
        // setGravity updates the window's attributes itself, so calling it after setAttributes
        // still centers the dialog.
        window.setGravity(Gravity.CENTER);
        return moreDialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.long_save_img) {
            try {
                // The cast assumes a TextView; a failure lands in the catch.
                String callString = ((TextView) view).getText().toString();
                if (callClickItem != null) {
                    callClickItem.clickItem(callString);
                }
                // Inside the try after the callback, so if the callback throws the dialog stays
                // open and an error toast appears instead.
                moreDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(R.string.error);

            }
        }
    }


    public interface CallClickItem {
        public void clickItem(String clickString);
    }

    public void setCallClickItem(CallClickItem callClickItem) {
        this.callClickItem = callClickItem;
    }
}
