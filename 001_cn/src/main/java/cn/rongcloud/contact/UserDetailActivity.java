/*
 * Shows a contact's detail page by hosting a fragment chosen from the user types of the viewed and
 * the signed-in user. onCreate reads the user id and asks UserTask for staff info through two
 * callbacks. Each callback accepts only a result whose version is newer than the one held, then
 * rebuilds the fragment and copies name, alias and portrait into fields. The option button opens a
 * profile editor whose result updates the fragment and alias. Friend events from EventBus are
 * forwarded to the fragment, and the call button starts a conference call or offers a video or
 * voice call.
 */
package cn.rongcloud.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.rongcloud.base.BaseActivity;
import cn.rongcloud.common.CallContext;
import cn.rongcloud.common.Const;
import cn.rongcloud.common.IntentRequestCode;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.StaffAliasInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.imkit.widget.dialog.OptionsPopupDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * use:通讯录好友详情
 */
public class UserDetailActivity extends BaseActivity {


    /**
     * Bundle keys for the portrait and display name written in onSaveInstanceState.
     */
    public static final String PORTRAIT = "PORTRAIT";
    public static final String DISPLAY_NAME = "DISPLAY_NAME";

    private String userId;
    private String portrait;
    private String name;
    private String alias;
    /**
     * Newest accepted StaffInfo; its version gates every later callback result.
     */
    private StaffInfo staffInfo;
    /**
     * The signed-in user's info from the cache; it picks the fragment type and the call setting,
     * and is dereferenced without a null check.
     */
    private StaffInfo myStaffInfo;

    UserDetailBaseFragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_user_base_detail);
        userId = getIntent().getStringExtra(Const.USER_ID);
        // A null or empty id closes the screen before any lookup starts.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        // Hides the settings option when viewing one's own profile.
        if (!TextUtils.isEmpty(userId) && userId.equals(IMTask.IMKitApi.getCurrentUserId())) {
            actionBar.setOptionVisible(View.GONE);
        }
        initStaffInfo();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        if (portrait != null) {
            outState.putString(PORTRAIT, portrait);
        }
        // Alias wins over name: alias "Bob" with name "Robert" saves "Bob", while an empty alias
        // saves "Robert".
        outState.putString(DISPLAY_NAME, TextUtils.isEmpty(alias) ? name : alias);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // Kept so the option observer and onCreate can toggle the option button later.
        this.actionBar = actionBar;
    }

    @Override
    public void onOptionClick() {

        Intent intent = new Intent();
        intent.setAction("cn.rongcloud.rce.kit.ui.setting.SetUserProfileActivity");
        intent.putExtra(Const.USER_ID, userId);
        intent.putExtra(Const.USER_ALIAS, alias);
        intent.putExtra(Const.USER_NAME, name);
        // The request code must match the case in onActivityResult, which reads back the alias that
        // was edited.
        startActivityForResult(intent, IntentRequestCode.SET_STAFF_INFO);
    }


    private void initStaffInfo() {
        myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
        UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffGroupInfo) {
                // With version 5 held, a result of version 3 or 5 is dropped; the first non-null
                // result always passes because staffInfo is still null.
                if (staffGroupInfo != null && (staffInfo == null || staffInfo.getVersion() < staffGroupInfo.getVersion())) {
                    staffInfo = staffGroupInfo;
                    // addFragment runs once per accepted result, so a local hit followed by a
                    // newer server result replaces the first fragment with a second one.
                    addFragment(staffInfo);
                    initBaseStaffInfo(staffInfo);
                    // fragment is the one addFragment just built, so it gets the same info it was
                    // created with.
                    if (fragment != null) fragment.upDateStaffInfo(staffInfo);
                }
            }
        }, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffGroupInfo) {

                // The version is checked on arrival, but staffInfo only changes after the alias
                // list returns; the record is saved to the database before that.
                if (staffGroupInfo != null && (staffInfo == null || staffInfo.getVersion() < staffGroupInfo.getVersion())) {
                    UserTask.getInstance().saveStaffInfoToDb(staffGroupInfo);
                    UserTask.getInstance().getStaffAliasListFromServer(null, new SimpleResultCallback<List<StaffAliasInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<StaffAliasInfo> data) {

                            // The first alias entry whose id matches this user sets the alias;
                            // with no match the record keeps its own alias.
                            for (StaffAliasInfo staffAliasInfo : data) {
                                if (TextUtils.equals(staffAliasInfo.getId(), staffGroupInfo.getUserId())) {
                                    staffGroupInfo.setAlias(staffAliasInfo.getAlias());
                                    break;
                                }
                            }
                            staffInfo = staffGroupInfo;
                            addFragment(staffInfo);
                            initBaseStaffInfo(staffInfo);
                            if (fragment != null) fragment.upDateStaffInfo(staffInfo);
                        }
                    });
                }
            }
        });
    }

    private void addFragment(StaffInfo userInfo) {

        if (userInfo != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Visitors always get the visitor fragment; staff and robots get it too when the
            // signed-in user is a visitor, otherwise the staff fragment.
            switch (userInfo.getUserType()) {
                case VISITOR:
                    fragment = VisitorDetailFragment.newInstance(userInfo);
                    break;
                case STAFF:
                case ROBOT:
                    if (myStaffInfo.getUserType() == UserType.VISITOR) {
                        fragment = VisitorDetailFragment.newInstance(userInfo);
                    } else {
                        fragment = StaffDetailFragment.newInstance(userInfo);
                    }
                    break;
            }
            // fragment stays null for any user type not listed above, and this replace would then
            // fail.
            ft.replace(R.id.detail_content, fragment);
            ft.commitAllowingStateLoss();
            // The fragment decides when the option button shows, but on one's own profile it stays
            // hidden.
            fragment.setOptionObserver(new UserDetailBaseFragment.OptionShowObserver() {
                @Override
                public void showOption(boolean show) {
                    if (!userId.equals(IMTask.IMKitApi.getCurrentUserId())) {
                        actionBar.setOptionVisible(show ? View.VISIBLE : View.GONE); // 如果是我 右上角设置 隐藏
                    }
                }
            });
        }
    }


    /**
     * These fields feed onSaveInstanceState and the extras sent by onOptionClick.
     */
    private void initBaseStaffInfo(StaffInfo staffInfo) {
        name = staffInfo.getName();
        alias = staffInfo.getAlias();
        portrait = staffInfo.getPortraitUrl();
    }

    // 更新 fragment 上的相关显示信息
    private void updateFragmentInfo(Intent data) {
        if (fragment != null) {
            fragment.updateBaseInfo(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled here; other result codes go to super, and an OK result with
        // another request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IntentRequestCode.SET_STAFF_INFO:
                    if (data == null) return;
                    updateFragmentInfo(data);
                    // Storing the edited alias means the next option click passes it back to the
                    // editor.
                    alias = data.getStringExtra(Const.ALIAS);
                    break;
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Delivered on the main thread; events that arrive before a fragment exists are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.FriendInfoEvent friendEvent) {
        FriendInfo info = friendEvent.getFriendInfo();
        if (fragment != null) {
            fragment.updateFriendInfo(info);
        }
    }

    public void onEventMainThread(Event.BackToConversationListEvent event) {

    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so the bus holds no reference after
        // destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    public void onCallButtonClick(View view) {
        boolean enable;

        // Only staff use the staff flag; every other user type uses the visitor flag.
        if (myStaffInfo.getUserType().equals(UserType.STAFF)) {
            enable = FeatureConfigManager.getInstance().conferenceCallEnableAsStaff();
        } else {
            enable = FeatureConfigManager.getInstance().conferenceCallEnableAsVisitor();
        }

        if (enable) {
            // A one-member list holding just the viewed user, passed as the members of the call.
            ArrayList<String> members = new ArrayList<>();
            members.add(userId);
            Intent intent = new Intent();
            intent.setAction("cn.rongcloud.rce.kit.ui.call.CallOpeningActivity");
            intent.putExtra(Const.FROM_WHERE, Const.FROM_CONVERSATION);
            intent.putStringArrayListExtra(Const.ADD_MEMBERS, members);
            startActivity(intent);
        } else {
            buildMultiDialog();
        }
    }

    // 构建单聊弹窗
    //弹窗选项（视频通话，语音通话）
    private void buildMultiDialog() {

        // Option index 0 is video and 1 is voice, so the array order must match the which checks
        // below.
        OptionsPopupDialog.newInstance(this, new String[]{getString(R.string.rce_start_video), getString(R.string.rce_start_voice)}).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 0) { //视频通话
                    CallContext.startSingleVideoCall(UserDetailActivity.this, userId);
                } else if (which == 1) {       //语音通话
                    CallContext.startSingleAudioCall(UserDetailActivity.this, userId);
                }
            }
        }).show();
    }
}
