/*
 * Screen for a contact's alias and star status, built in code. The alias field and the star switch
 * both feed updateResult, which rewrites the activity result each time either changes, so the
 * caller receives the last state reached when the screen closes. The switch is wired only after
 * the current star status has been fetched. Each toggle calls add or delete on the server before
 * the change is counted.
 */
package cn.rongcloud.rce.kit.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import cn.rongcloud.common.Const;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.widget.ListItemSwitchButton;

/**
 * 人员设置（人员详情右上角进入，按 action 启动）：备注名与常用联系人。
 * 结果以 Const.ALIAS（新备注名，由详情页保存）和 Const.FAV_CONTACT_CHANGED 返回给人员详情
 */
public class SetUserProfileActivity extends BaseActivity {
    private String userId;
    private String userName;
    private String alias;
    /**
     * Flipped on each successful server change, so two successful toggles leave it false, meaning
     * the net star state is unchanged.
     */
    private boolean favContactChanged;
    private ListItemSwitchButton starSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra(Const.USER_ID);
        userName = getIntent().getStringExtra(Const.USER_NAME);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        EditText aliasText = new EditText(this);
        aliasText.setHint(R.string.zz_jobs_contacts_alias);
        aliasText.setSingleLine(true);
        alias = getIntent().getStringExtra(Const.USER_ALIAS);
        aliasText.setText(alias);
        // Registered after setText, so the prefilled alias does not set a result by itself.
        aliasText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so an alias of only spaces is returned as an empty string.
                alias = s.toString().trim();
                updateResult();
            }
        });
        content.addView(aliasText);
        starSwitch = new ListItemSwitchButton(this);
        starSwitch.setTitle(R.string.zz_jobs_contacts_star);
        content.addView(starSwitch);
        setContentView(content);
        // Until this answer arrives the switch has no listener, so taps before then send nothing
        // to the server.
        UserTask.getInstance().isStarContact(userId, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                bindStarSwitch(true);
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                // Any error is shown as not starred.
                bindStarSwitch(false);
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.zz_jobs_contacts_profile);
    }

    private void bindStarSwitch(boolean star) {
        starSwitch.setCheckedImmediately(star);
        starSwitch.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                BooleanResultCallback callback = new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        favContactChanged = !favContactChanged;
                        // 通讯录“关注联系人”页随之增删
                        EventBus.getDefault().post(new Event.FavoriteConTentUpdate(userId, isChecked, userName));
                        updateResult();
                    }

                    @Override
                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                        Toast.makeText(SetUserProfileActivity.this, R.string.rce_operation_failed, Toast.LENGTH_SHORT).show();
                        // The listener is removed before the switch is set back to its previous
                        // state, so the revert sends no add or delete request; bindStarSwitch then
                        // registers a listener again.
                        starSwitch.setSwitchButtonChangedListener(null);
                        bindStarSwitch(!isChecked);
                    }
                };
                // isChecked is the new state: checked adds the star, unchecked deletes it.
                if (isChecked) {
                    UserTask.getInstance().addStarContact(userId, callback);
                } else {
                    UserTask.getInstance().deleteStarContact(userId, callback);
                }
            }
        });
    }

    /**
     * Every call replaces the previous result Intent, so the last call wins; RESULT_OK is set even
     * when only the alias changed.
     */
    private void updateResult() {
        Intent data = new Intent();
        data.putExtra(Const.ALIAS, alias);
        data.putExtra(Const.FAV_CONTACT_CHANGED, favContactChanged);
        setResult(RESULT_OK, data);
    }
}
