/*
 * Builds a full-width bottom menu and reports which entry was tapped by passing its label to a
 * CallClickMoreItem. While building, it reads state from CacheManager to choose between the share
 * row and the stop-sharing entry and to relabel one entry. Tapping never closes the menu here,
 * cancel included; the callback receiver handles that.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.sealmeetingkit.R;

import com.google.gson.Gson;

/**
 * Conference bottom option details
 */

public class MeetingClickMoreDialogFactory extends BottomDialogFactory implements View.OnClickListener {

    private CallClickMoreItem callClickMoreItem;
    private Gson gson;



    @Override
    public Dialog buildDialog(Context context) {
        Dialog moreDialog = super.buildDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_meeting_more, null);

        // Row holding the share entries; hidden when the current user is host or speaker while a
        // resource is shared.
        LinearLayout shareLin = view.findViewById(R.id.more_alert_share_lin);
        //Share screen
        TextView shareScreen = view.findViewById(R.id.more_alert_share_screen);
        View shareScreenView = view.findViewById(R.id.more_alert_share_screen_view);
        shareScreen.setOnClickListener(this);

        //Stop sharing
        TextView closeShareText = view.findViewById(R.id.more_alert_close_share);
        View closeShareView = view.findViewById(R.id.more_alert_close_share_view);
        closeShareText.setOnClickListener(this);

        //invite
        TextView inviteText = view.findViewById(R.id.more_alert_invite);
        inviteText.setOnClickListener(this);

        //return
        // When there is no text share, the person who shares the picture, the word becomes return
        TextView shareText = view.findViewById(R.id.more_alert_share_white);
        //Is there any resources sharing
        boolean haveShare = !CacheManager.getInstance().getMeetingResource().isEmpty();
        // equals is called on getUserId(), so a null user ID would throw while the menu is built.
        boolean isCurrentHostUser = CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId());
        // Example: a resource is shared and the current user is the speaker but not the host, so
        // the label becomes the close-resource string, the share row hides, and the stop-sharing
        // entry and its divider show. With nothing shared, the row shows, stop-sharing stays
        // hidden and the label keeps its layout text.
        if (haveShare) {
            // The speaker ID is only read when something is shared.
            boolean isCurrentSpeakerUser = CacheManager.getInstance().getMeetingSpeakerId().equals(CacheManager.getInstance().getUserId());
            if (isCurrentHostUser || isCurrentSpeakerUser) {
                //Host or person currently sharing
                shareText.setText(R.string.call_more_close_resource);
                shareLin.setVisibility(View.GONE);
                closeShareText.setVisibility(View.VISIBLE);
                closeShareView.setVisibility(View.VISIBLE);
            } else {
                shareLin.setVisibility(View.VISIBLE);
                closeShareText.setVisibility(View.GONE);
                closeShareView.setVisibility(View.GONE);
            }
        } else {
            shareLin.setVisibility(View.VISIBLE);
            //There is no sharing when.
            closeShareText.setVisibility(View.GONE);
            closeShareView.setVisibility(View.GONE);
        }
        shareText.setOnClickListener(this);

        //set up
        TextView setting = view.findViewById(R.id.more_alert_setting);
        setting.setOnClickListener(this);

        //Member list
        TextView member = view.findViewById(R.id.more_alert_member);
        member.setOnClickListener(this);

        //Digital information test
        TextView numberInfo = view.findViewById(R.id.more_alert_number_info);
        // The entry is hidden yet still wired, so making it visible is enough to route its taps.
        numberInfo.setVisibility(View.GONE);
        numberInfo.setOnClickListener(this);

        //cancel
        TextView cancel = view.findViewById(R.id.more_alert_cancel);
        cancel.setOnClickListener(this);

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

        return moreDialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only these ids are forwarded; the cast below assumes each is a TextView, and a failed
        // cast lands in the catch.
        if (id == R.id.more_alert_member || id == R.id.more_alert_invite || id == R.id.more_alert_number_info
                || id == R.id.more_alert_share_white || id == R.id.more_alert_setting || id == R.id.more_alert_cancel
                || id == R.id.more_alert_share_screen || id == R.id.more_alert_close_share) {
            try {
                //output
                String callString = ((TextView) view).getText().toString();
                if (callClickMoreItem != null) {
                    callClickMoreItem.callItem(callString);
                }
            } catch (Exception e) {
                if (callClickMoreItem != null) {
                    // On failure the receiver gets the fixed string "Error !" instead of a label,
                    // so it must treat that value as an error rather than as a menu entry.
                    callClickMoreItem.callItem("Error !");
                }
            }
        }
    }


    public interface CallClickMoreItem {
        public void callItem(String clickString);
    }

    public void setCallClickMoreItem(CallClickMoreItem callClickMoreItem) {
        this.callClickMoreItem = callClickMoreItem;
    }
}
