/*
 * Shows a confirmation dialog with the staff member's department, post and mail, but only for a
 * record not yet confirmed. On confirm it opens the record's URL in WebViewActivity.
 */
package com.ixdabex.workstudio.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.worklib.utildialogs.DialogFace;
import com.ixdabex.worklib.utildialogs.TextDialog;
import com.ixdabex.workstudio.internal.NewStaff;
import com.ixdabex.workstudio.internal.UserRecord;

/**
 * 人员信息确认框：未确认过时列出本人的组织、岗位、邮箱，去确认时打开确认页
 */
public class DetailsDialog {
    private final Context context;

    public DetailsDialog(Context context) {
        this.context = context;
    }

    public void show(NewStaff staff, final UserRecord record) {
        // A null record or an already confirmed one shows nothing. Staff is not checked, so it
        // must be non-null whenever a dialog is due.
        if (record == null || record.isConfirmed()) {
            return;
        }
        StringBuilder content = new StringBuilder("请确认您的信息：\n");
        content.append("部门：").append(text(staff.getOrgName())).append('\n');
        content.append("岗位：").append(text(staff.getPostName())).append('\n');
        content.append("邮箱：").append(text(staff.getMail()));
        TextDialog dialog = new TextDialog(context);
        dialog.setConfirmText("去确认");
        dialog.setTextContent(content.toString())
                .setCancelText("稍后")
                .setDialogFace(new DialogFace() {
                    @Override
                    public void confirm() {
                        // When the record has no URL, the confirm action does nothing further.
                        if (TextUtils.isEmpty(record.getUrl())) {
                            return;
                        }
                        // The activity is started from the stored context, so that context must be
                        // one that can start an activity.
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.Title, "信息确认");
                        intent.putExtra(WebViewActivity.Url, record.getUrl());
                        context.startActivity(intent);
                    }
                }).show();
    }

    /**
     * Null or empty fields are shown as "-", so each line keeps its label and a value.
     */
    private static String text(String value) {
        return TextUtils.isEmpty(value) ? "-" : value;
    }
}
