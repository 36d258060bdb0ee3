/*
 * Builds a full-width bottom sheet of invite actions and carries out the chosen one. buildDialog
 * stores the context, activity, subject and SendEmailBean that onClick later reads, so it must run
 * first. The email entry composes a multi-line invitation and opens a system chooser for an
 * ACTION_SEND intent, the copy-link entry puts the meeting link on the clipboard, and every
 * handled entry except the one that does nothing ends by cancelling the sheet.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeeting.bean.custom.SendEmailBean;
import cn.rongcloud.sealmeetingkit.R;

public class InviteDialogFactory extends BottomDialogFactory implements View.OnClickListener {

    private static final String[] NARMAL_PHONE = new String[]{
            "com.android.email", "com.android.email.activity.MessageCompose"};

    //Email of Xiaomi brand mobile phone
    private static final String[] MIUI_PHONE = new String[]{
            "com.android.email", "com.kingsoft.mail.compose.ComposeActivity"};

    //Samsung branded mobile phones
    private static final String[] SAMSUNG_PHONE = new String[]{
            "com.samsung.android.email.provider",
            "com.samsung.android.email.composer.activity.MessageCompose"};

    private Dialog inviteDialog;
    private Context context;
    private Activity activity;
    private String subject;
    /**
     * May be null; then the email and copy-link entries skip their work and only close the sheet.
     */
    private SendEmailBean sendEmailBean;

    public Dialog buildDialog(Context context, Activity activity, String subject, SendEmailBean sendEmailBean) {
        this.sendEmailBean = sendEmailBean;
        this.context = context;
        this.subject = subject;
        this.activity = activity;
        // The base sheet comes from the parent factory; the content view and the full-screen width
        // are set on top of it here.
        inviteDialog = super.buildDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invite, null);

        inviteDialog.setContentView(view);

        //Wechat
        LinearLayout inviteWeChatText = view.findViewById(R.id.invite_alert_weChat);
        inviteWeChatText.setOnClickListener(this);

        //Mail
        LinearLayout inviteEmailText = view.findViewById(R.id.invite_alert_email);
        inviteEmailText.setOnClickListener(this);

        //Copy link
        LinearLayout inviteCopyLinkText = view.findViewById(R.id.invite_alert_copyLink);
        inviteCopyLinkText.setOnClickListener(this);

        //Cancel
        TextView cancelTxt = view.findViewById(R.id.share_alert_cancel);
        cancelTxt.setOnClickListener(this);

        // Get Dialog window
        Window window = inviteDialog.getWindow();
        WindowManager.LayoutParams params = inviteDialog.getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        //Get the width of the window
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        view.measure(0, 0);
        window.setAttributes(params);

        return inviteDialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.invite_alert_weChat) {
            // Nothing to do for WeChat
        } else if (id == R.id.invite_alert_email) {
            if (sendEmailBean != null) {
                try {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    // message/rfc822 is the MIME type of an email message, which steers the
                    // chooser toward mail apps.
                    email.setType("message/rfc822");
                    //Receiver
                    email.putExtra(Intent.EXTRA_EMAIL, "");
                    //title
                    email.putExtra(Intent.EXTRA_SUBJECT, subject);
                    //content
                    String content = String.format(getResource(R.string.invite_email_content_title), CacheManager.getInstance().getUserName()) + "\n";
                    content += String.format(getResource(R.string.invite_email_content_subject), subject) + "\n";
                    content += String.format(getResource(R.string.invite_email_content_time), sendEmailBean.getMeetingTime()) + "\n";
                    content += String.format(getResource(R.string.invite_email_content_id), sendEmailBean.getMeetingId()) + "\n";
                    // Body lines are a title with the user's name, then subject, time and meeting
                    // ID, then the link. Example: an empty password gives five lines, the link
                    // last with no trailing newline; a non-empty password adds its own line before
                    // the link, six in all. getMeetingPwd() must be non-null, since isEmpty is
                    // called on it; otherwise the catch is reached, no chooser opens and the sheet
                    // still closes.
                    if (sendEmailBean.getMeetingPwd().isEmpty()) {
                        content += String.format(getResource(R.string.invite_email_content_link), sendEmailBean.getMeetingLink());
                    } else {
                        content += String.format(getResource(R.string.invite_email_content_pwd), sendEmailBean.getMeetingPwd()) + "\n";
                        content += String.format(getResource(R.string.invite_email_content_link), sendEmailBean.getMeetingLink());
                    }
                    email.putExtra(Intent.EXTRA_TEXT, content);
                    // The chooser lets the user pick the sending app; it is started from the
                    // stored activity rather than from the context.
                    activity.startActivity(Intent.createChooser(email, "分享一下"));
                } catch (Exception e) {
                    // Any failure while building or launching the intent is only printed; the
                    // sheet still closes just after.
                    e.printStackTrace();
                }
            } else {
                String error = context.getResources().getString(R.string.error);
            }
            // Reached on both paths, so the sheet closes after an email attempt even when there
            // was no bean.
            inviteDialog.cancel();
        } else if (id == R.id.invite_alert_copyLink) {
            // Like the email branch, without a bean nothing is copied and the dialog just
            // closes.
            if (sendEmailBean != null) {
                // The clipboard service is taken from the application context; the clip has a null
                // label and holds only the meeting link.
                ClipboardManager cmb = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, sendEmailBean.getMeetingLink()));
                ToastUtil.showToast(R.string.invite_copy_link_success);
            }
            inviteDialog.cancel();
        } else if (id == R.id.share_alert_cancel) {
            inviteDialog.cancel();
        }
    }

    private String getDeviceBrand() {
        return Build.BRAND;
    }

    private String getResource(int id) {
        // Reads strings through the context stored by buildDialog.
        return context.getResources().getString(id);
    }
}
