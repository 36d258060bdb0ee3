/*
 * Lets the user edit a multi-person group's name and save it to the server. onCreate fills the
 * text field from the name passed in the starting intent, and a text watcher greys out or enables
 * the action bar's save option as the user types. Saving happens either from that save option or
 * from the back key, and both routes go through updateGroupName. When the update succeeds, the new
 * name is returned to the caller as the activity result. The watcher writes to optionsTextView,
 * which is only assigned in onCreateActionBar, so it relies on the action bar being built before
 * any text change.
 */
package cn.rongcloud.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.base.BaseActivity;
import cn.rongcloud.common.Const;
import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.util.Utils;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;

/**
 * 修改多人群组名称
 */
public class ChangeGroupNameActivity extends BaseActivity {

    /**
     * The action bar's "save" text; its colour and clickability follow whether the field holds any
     * non-blank text.
     */
    private TextView optionsTextView;
    /**
     * The name the screen opened with, used to detect an unchanged name; it may be null if the
     * intent carried none.
     */
    private String groupName;
    private EditText groupNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_contact_activity_change_group_name);
        groupNameText = findViewById(R.id.changeGroupName);
        groupName = getIntent().getStringExtra(Const.GROUP_NAME);
        if (!TextUtils.isEmpty(groupName)) {
            groupNameText.setText(groupName);
        }
        groupNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trim = s.toString().trim();
                // The check uses the trimmed text, so "  " trims to "" and greys out the save
                // option, while " a " enables it.
                optionsTextView.setTextColor(trim.length() >= 1 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));
                optionsTextView.setClickable(trim.length() >= 1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View view = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        ImageButton imageButton = view.findViewById(R.id.imgbtn_custom_nav_back);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTextView = view.findViewById(R.id.tv_custom_nav_title);
        titleTextView.setText(R.string.rce_group_name);

        optionsTextView = view.findViewById(R.id.tv_custom_nav_option);
        optionsTextView.setText(R.string.rce_save);

        optionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // The trimmed text is passed through AndroidEmoji.ensure and turned back into a
                // String before it is checked and sent.
                String groupName = AndroidEmoji.ensure(groupNameText.getText().toString().trim()).toString();
                // An empty name skips this check. A one-character name such as "A" shows the
                // length error and stays on the screen.
                if (!TextUtils.isEmpty(groupName) && groupName.length() < 2) {
                    Toast.makeText(ChangeGroupNameActivity.this, R.string.rce_group_name_length_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An unchanged name closes the screen without a request and without setting a
                // result.
                if (groupName.equals(ChangeGroupNameActivity.this.groupName)) {
                    finish();
                    return;
                }

                updateGroupName(groupName);
            }
        });
    }

    private void updateGroupName(final String groupName) {
        // The group to rename is the TARGET_ID extra of the intent that started this screen.
        String groupId = getIntent().getStringExtra(Const.TARGET_ID);
        GroupTask.getInstance().updateGroupName(groupId, groupName, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                Intent intent = new Intent();
                intent.putExtra(Const.GROUP_NAME, groupName);
                // The caller receives RESULT_OK together with the saved name under GROUP_NAME.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode rceErrorCode) {
                super.onFalseOnUiThread(rceErrorCode);
                // On failure the base callback handles the error code first, then the screen
                // closes without setting a result.
                finish();
            }
        });
    }

    /**
     * Called on back press. It returns true only when a rename request was started; in that case
     * the request's callback closes the screen.
     */
    private boolean checkPromptSave() {
        String groupName = groupNameText.getText().toString().trim();
        if (!TextUtils.isEmpty(groupName) && !groupName.equals(this.groupName)) {
            // Unlike the save button, this path does not pass the text through
            // AndroidEmoji.ensure. A one-character name shows the toast and returns false, so the
            // back press then goes ahead.
            if (groupName.length()<2) {
                Toast.makeText(this, R.string.rce_group_name_length_error, Toast.LENGTH_SHORT).show();
                return false;
            }
            updateGroupName(groupName);

            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!checkPromptSave()) {
            super.onBackPressed();
        }
    }
}
