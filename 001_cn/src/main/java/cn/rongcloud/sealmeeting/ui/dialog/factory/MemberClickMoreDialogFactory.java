/*
 * Builds a full-width bottom sheet with a remove entry and a cancel entry, and forwards the tapped
 * entry's label to a callback. The callback type is
 * MeetingClickMoreDialogFactory.CallClickMoreItem, so one listener object can serve this sheet and
 * that menu. Neither entry closes the sheet here, cancel included.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.rongcloud.sealmeetingkit.R;

public class MemberClickMoreDialogFactory extends BottomDialogFactory implements View.OnClickListener {

    /**
     * Typed with the other menu's interface, not the one nested in this class.
     */
    private MeetingClickMoreDialogFactory.CallClickMoreItem callClickMoreItem;

    /**
     * Long press the avatar, kick it out of the meeting dialog box
     *
     * @param context
     * @return
     */
    @Override
    public Dialog buildDialog(Context context) {
        Dialog memberMoreDialog = super.buildDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_member_more, null);

        //Remove meeting
        TextView kickMember = view.findViewById(R.id.more_alert_kick_member);
        kickMember.setOnClickListener(this);

        //cancel
        TextView cancel = view.findViewById(R.id.member_more_alert_cancel);
        cancel.setOnClickListener(this);

        memberMoreDialog.setContentView(view);

        // Get Dialog window
        Window window = memberMoreDialog.getWindow();
        WindowManager.LayoutParams params = memberMoreDialog.getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        //Get the width of the window
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        view.measure(0, 0);
        window.setAttributes(params);

        return memberMoreDialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both entries forward their label as the other menu does; a failed cast or a throwing
        // callback sends "Error !" instead.
        if (id == R.id.more_alert_kick_member || id == R.id.member_more_alert_cancel) {
            try {
                // output
                String callString = ((TextView) view).getText().toString();
                if (callClickMoreItem != null) {
                    callClickMoreItem.callItem(callString);
                }
            } catch (Exception e) {
                if (callClickMoreItem != null) {
                    callClickMoreItem.callItem("Error !");
                }
            }
        }
    }


    /**
     * The setter does not accept this nested type, so listeners must implement
     * MeetingClickMoreDialogFactory.CallClickMoreItem.
     */
    public interface CallClickMoreItem {
        public void callItem(String clickString);
    }

    public void setCallClickMoreItem(MeetingClickMoreDialogFactory.CallClickMoreItem callClickMoreItem) {
        this.callClickMoreItem = callClickMoreItem;
    }

}
