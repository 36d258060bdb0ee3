/*
 * Builds a full-width bottom sheet with end, leave and cancel entries. End and leave hand the
 * tapped entry's visible text to a CallQuitRoomEvent, so the receiver tells them apart by label,
 * and neither closes the sheet here; cancel closes it. buildDialog must run before any click,
 * since onClick works on the dialog it stores.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Host exits dialog options
 */
public class HostQuitRoomDialogFactory extends BottomDialogFactory implements View.OnClickListener {

    /**
     * Kept from buildDialog so the cancel entry can close the same sheet.
     */
    private Dialog moreDialog;
    private CallQuitRoomEvent callQuitRoomEvent;


    /**
     * build Dialog
     *
     * @param context
     * @return
     */
    @Override
    public Dialog buildDialog(Context context) {
        moreDialog = super.buildDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_host_quit, null);
        TextView endText = view.findViewById(R.id.host_end);
        endText.setOnClickListener(this);
        TextView leaveText = view.findViewById(R.id.host_leave);
        leaveText.setOnClickListener(this);
        TextView cancelText = view.findViewById(R.id.host_cancel);
        cancelText.setOnClickListener(this);

        moreDialog.setContentView(view);
        // Get Dialog window
        Window window = moreDialog.getWindow();
        // These attributes belong to the same window fetched above; the edits take effect only
        // through setAttributes.
        WindowManager.LayoutParams params = moreDialog.getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        //Get the width of the window
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        // A 0 argument is a MeasureSpec of mode UNSPECIFIED and size 0, so the view is measured at
        // its natural size.
        view.measure(0, 0);
        window.setAttributes(params);

        return moreDialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.host_end || id == R.id.host_leave) {
            try {
                // Only the label is passed on; changing the layout text of these entries changes
                // what the callback receives. A failed cast or a throwing callback ends in the
                // catch and an error toast.
                String callString = ((TextView) view).getText().toString();
                if (callQuitRoomEvent != null) {
                    callQuitRoomEvent.callQuit(callString);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(R.string.error);

            }
        } else if (id == R.id.host_cancel) {
            // The isShowing check makes a cancel tap do nothing when the sheet is no longer
            // showing.
            if (moreDialog.isShowing()) {
                moreDialog.cancel();
            }
        }
    }


    public interface CallQuitRoomEvent {
        public void callQuit(String clickString);
    }

    public void setCallQuitRoomEvent(CallQuitRoomEvent callQuitRoomEvent) {
        this.callQuitRoomEvent = callQuitRoomEvent;
    }
}
