/*
 * Edits a group alias. onCreate reads the current alias and the group id from the intent and
 * prefills the field. The action bar's Save option then either closes without change, clears the
 * alias on the server or sends the new text. A successful server call returns the resulting alias
 * to the caller with RESULT_OK, while a failure shows a toast and keeps the screen open.
 */
package cn.rongcloud.rce.kit.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.widget.ClearWriteEditText;

public class UpdateGroupAliasActivity extends BaseActivity {
    private ClearWriteEditText aliasText;
    private TextView optionsTextView;
    private String alias;
    private String groupId;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_update_group_alias);
        alias = getIntent().getStringExtra(Const.GROUP_ALIAS);
        groupId = getIntent().getStringExtra(Const.TARGET_ID);
        name = getIntent().getStringExtra(Const.USER_NAME);
        aliasText = (ClearWriteEditText) findViewById(R.id.updateGroupAlias);
        // A null or empty alias extra leaves the field empty.
        if (!TextUtils.isEmpty(alias)) {
            aliasText.setText(alias);
        } else {
            aliasText.setText("");
        }
        // With the clear button hidden, the field can only be emptied by deleting its text.
        aliasText.setClearButtonVisibility(View.GONE);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View customView = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        ImageButton back = (ImageButton) customView.findViewById(R.id.imgbtn_custom_nav_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) customView.findViewById(R.id.tv_custom_nav_title);
        title.setText(R.string.rce_my_group_alias);

        optionsTextView = (TextView) customView.findViewById(R.id.tv_custom_nav_option);
        optionsTextView.setText(R.string.rce_save);
        optionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is compared with the alias passed in. An unchanged value
                // finishes without a result, an empty one clears the alias and anything else is
                // saved. Example: alias null and an empty field give "".equals(null) as false, so
                // a clear request is sent.
                String nickname = aliasText.getText().trim();
                if (nickname.equals(alias)) {
                    finish();
                } else {
                    if (TextUtils.isEmpty(nickname)) {
                        clearGroupAlias();
                    } else {
                        updateGroupAlias(nickname);
                    }
                }
            }
        });
    }

    /**
     * On success the new alias is returned under Const.GROUP_ALIAS with RESULT_OK and the screen
     * closes. On failure a toast is shown and the screen stays open, so the user can try again.
     */
    private void updateGroupAlias(final String newAlias) {
        GroupTask.getInstance().updateGroupAliasToServer(newAlias, groupId, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                Intent data = new Intent();
                data.putExtra(Const.GROUP_ALIAS, newAlias);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode rceErrorCode) {
                super.onFalseOnUiThread(rceErrorCode);
                Toast.makeText(UpdateGroupAliasActivity.this, getString(R.string.rce_group_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Follows the same flow as updateGroupAlias, but the result carries an empty string to report
     * that the alias was cleared.
     */
    private void clearGroupAlias() {
        GroupTask.getInstance().clearGroupAlias(groupId, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                Intent data = new Intent();
                data.putExtra(Const.GROUP_ALIAS, "");
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode rceErrorCode) {
                super.onFalseOnUiThread(rceErrorCode);
                Toast.makeText(UpdateGroupAliasActivity.this, getString(R.string.rce_group_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
