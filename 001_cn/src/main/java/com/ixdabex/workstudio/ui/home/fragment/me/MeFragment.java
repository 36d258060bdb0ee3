package com.ixdabex.workstudio.ui.home.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utildialogs.DialogFace;
import com.ixdabex.worklib.utildialogs.TextDialog;
import com.ixdabex.worklib.utils.CacheDataManager;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.StartInterfaceManage;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.activity.AddFragmentActivity;
import com.ixdabex.workstudio.activity.DetailsActivity;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.internal.NewStaff;
import com.ixdabex.workstudio.minterface.OnClickListen;
import com.ixdabex.workstudio.ui.login.loginActivity;
import com.ixdabex.workstudio.ui.setting.DeviceSafetyFragment;
import com.ixdabex.workstudio.ui.setting.GroupAddFragment;
import com.ixdabex.workstudio.ui.setting.GroupApplyFragment;
import com.ixdabex.workstudio.ui.setting.GroupExamineFragment;
import com.ixdabex.workstudio.ui.setting.SettingFragment;
import com.ixdabex.workstudio.utils.AddFragmentManager;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Me" tab: shows the signed-in user's name, portrait, post and department, the cache size and the
 * group-application badge, and routes each row's click to its screen.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    ImageView image;
    TextView name,depart_name;
    TextView post_name;
    TextView ll_content_2_text;
    View group_add_status;
    View group_shengqing, group_shengpi, group_add;
    OnClickListen onClickListen;
    private boolean isApprover = false;

    @Override
    protected int getCreateVIew() {
        return R.layout.fragent_me;
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    @Override
    protected void init(View view) {
        image = view.findViewById(R.id.image);
        name = view.findViewById(R.id.name);
        depart_name = view.findViewById(R.id.depart_name);
        group_add_status = view.findViewById(R.id.group_add_status);
        post_name = view.findViewById(R.id.post_name);
        ll_content_2_text = view.findViewById(R.id.ll_content_2_text);

        view.findViewById(R.id.ll_content_1).setOnClickListener(this);
        view.findViewById(R.id.ll_content_2).setOnClickListener(this);
        view.findViewById(R.id.ll_content_3).setOnClickListener(this);
        view.findViewById(R.id.ll_content_4).setOnClickListener(this);
        view.findViewById(R.id.ll_content_5).setOnClickListener(this);
        view.findViewById(R.id.ll_content_6).setOnClickListener(this);
        image.setOnClickListener(this);
        group_shengqing = view.findViewById(R.id.group_shengqing);
        group_shengqing.setOnClickListener(this);
        group_shengpi = view.findViewById(R.id.group_shengpi);
        group_shengpi.setOnClickListener(this);
        group_add = view.findViewById(R.id.group_add);
        group_add.setOnClickListener(this);
    }
    /**
     * Time of the last handled click, in milliseconds; 0 until the first click, so the first tap
     * always passes the one-second check.
     */
    long OldTime;

    @Override
    public void onClick(View v) {
        // 一秒内的重复点击不处理
        if (System.currentTimeMillis() - OldTime > 1000) {
            OldTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.image:
                    Intent intent = new Intent(v.getContext(), DetailsActivity.class);
                    intent.putExtra("id", UserCache.getHongXinDongLiUserCache(getContext(), "id"));
                    v.getContext().startActivity(intent);
                    break;
                case R.id.ll_content_1:
                    startDevice(v);

                    break;
                case R.id.ll_content_2:
                    TextDialog textDialog = new TextDialog(Objects.requireNonNull(getContext()));
                    textDialog.setTextContent("是否要清除缓存?")
                            .setDialogFace(new DialogFace() {
                                @Override
                                public void confirm() {
                                    // The dialog clears the cache only on confirm, then the size
                                    // label is read again so it shows the new total.
                                    CacheDataManager.clearAllCache(getContext());
                                    ShowCache();
                                }
                            }).show();
                    break;
                case R.id.ll_content_3:
                    StartInterfaceManage.OpenFragment(getContext(),"MeRegardingFragment");
                    break;
                case R.id.ll_content_4:
                    Intent intent1 = new Intent(getActivity(), AddFragmentActivity.class);
                    intent1.putExtra("select", "SkinFragment");
                    startActivity(intent1);
                    break;
                case R.id.ll_content_5:
                    noData(v, "设置");
                    break;
                case R.id.ll_content_6:
                    // Logout reports the event first, then clears the password-login flag, lock
                    // and fingerprint before opening the login screen, so the next launch does not
                    // reuse them.
                    UserAuthTask.getInstance().UserReportedData("退出登录", "tuichudenglu");
                    UserCache.setUserIsAccountPassword(v.getContext(), false);
                    UserCache.setUserLock(v.getContext(), "");
                    UserCache.setFingerprint(v.getContext(), "");
                    Intent intent11 = new Intent(v.getContext(), loginActivity.class);
                    v.getContext().startActivity(intent11);
                    // Finishing the host activity keeps Back from returning to the signed-in home
                    // screen.
                    getActivity().finish();
                    break;
                case R.id.group_shengqing:
                    openGroupExaMine();
                    break;
                case R.id.group_shengpi:
                    openGroupApply();
                    break;
                case R.id.group_add:
                    openGroupAddApply();
                    break;
            }
        }
    }

    @Override
    protected void iniData() {
        name.setText(UserCache.getHongXinDongLiUserCache(getContext(), "name"));
        // These options are built but never applied; the portrait is loaded in onResume instead.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20)).override(0, 0);
        ShowCache();
        // Both calls answer asynchronously, so isApprover stays false until the server replies;
        // opening settings or device safety before then passes false.
        getCheckIsApproved();
        try {
            // getMyStaffInfo may return null before staff info is cached, and this catch keeps the
            // tab from crashing in that case; the post and department labels then stay blank.
            isSeniorExecutive();
        } catch (NullPointerException e) {
            Log.e("Exception", "nullPointerException");
        }
        getGroupHasUnread();
    }

    /**
     * Opens device safety inside NoContentActivity and passes the current approver flag under
     * SettingFragment's key.
     */
    void startDevice(View v) {
        Intent intent = new Intent(v.getContext(), NoContentActivity.class);

        AddFragmentManager addFragmentManager = new AddFragmentManager("设备安全", DeviceSafetyFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putBoolean(SettingFragment.isApprover, isApprover);
        addFragmentManager.setBuild(bundle);
        intent.putExtra("ClassName", addFragmentManager);
        v.getContext().startActivity(intent);
    }

    /**
     * The name argument is not used; the title is always "设置" and the target is always
     * SettingFragment.
     */
    void noData(View v, String name) {
        Intent intent = new Intent(v.getContext(), NoContentActivity.class);

        AddFragmentManager addFragmentManager = new AddFragmentManager("设置", SettingFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putBoolean(SettingFragment.isApprover, isApprover);
        addFragmentManager.setBuild(bundle);
        intent.putExtra("ClassName", addFragmentManager);
        v.getContext().startActivity(intent);
    }

    /**
     * Failures in sizing the cache are only logged, and the label keeps its previous text.
     */
    void ShowCache() {
        try {
            String totalCacheSize = CacheDataManager.getTotalCacheSize(getContext());
            ll_content_2_text.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置头像
        String id = UserCache.getHongXinDongLiUserCache(getContext(), "id");
        // The portrait is reloaded on every resume so a change made on the details screen shows
        // when the user comes back.
        RceGlideManager.getInstance().loadPortraitCutBitmapID(id, image);
        // The unread badge is also refreshed on resume, so on first display it is requested twice,
        // once from iniData and once here.
        getGroupHasUnread();
    }
    private void getCheckIsApproved() {
        // 检测当前人员是否为审批人
        UserAuthTask.getInstance().GetCheckIsApprover(new SimpleResultCallback<Object>() {
            @Override
            public void onSuccessOnUiThread(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    isApprover = jsonObject.getBoolean("isApprover");
                    // Only non-approvers lose the "apply" entry; the view is never made visible
                    // again here, so a later true result does not restore it.
                    if (!isApprover)
                        group_shengqing.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailOnUiThread(ErrorCode errCode) {
                super.onFailOnUiThread(errCode);
                Log.e(TAG, "onSuccessOnUiThread:  " + errCode);
            }
        });
    }
    //判断是否是高管
    private void isSeniorExecutive() {

        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        UserAuthTask.getInstance().getUserDetai(staffInfo.getUserId(), new SimpleResultCallback<NewStaff>() {

            @Override
            public void onSuccessOnUiThread(NewStaff result) {
                // The manager flag is cached as the string "true" or "false".
                UserCache.setUserExecutive(getContext(), String.valueOf(result.isManager()));

                String postName = "";
                String orgName = "";
                if (!TextUtils.isEmpty(result.getPostName()))
                    postName = result.getPostName();
                if (!TextUtils.isEmpty(result.getOrgName()))
                    orgName = result.getOrgName();
                // The plurality loop builds slash-joined post and org names, skipping empty
                // entries, e.g. "A/B". The results are local and never shown; only the primary
                // post and org reach the labels.
                if (result.getPlurality() != null) {
                    String pluralityPostName = "";
                    String pluralityOrgName = "";
                    if (result.getPlurality().size() > 0) {
                        for (NewStaff.PluralityBean pluralityBean : result.getPlurality()) {
                            if (!TextUtils.isEmpty(pluralityBean.getPostName())) {
                                if (!TextUtils.isEmpty(pluralityPostName))
                                    pluralityPostName += "/";
                                pluralityPostName += pluralityBean.getPostName();
                            }

                            if (!TextUtils.isEmpty(pluralityBean.getOrgName())) {
                                if (!TextUtils.isEmpty(pluralityOrgName))
                                    pluralityOrgName += "/";
                                pluralityOrgName += pluralityBean.getOrgName();
                            }
                        }
                    }
                }
                post_name.setText(postName);
                depart_name.setText(orgName);
            }
        });
    }

    private void openGroupAddApply() {
        Intent intent = new Intent(getActivity(), NoContentActivity.class);
        // Asks the host to show a right-hand "清除" button for the join-request list.
        intent.putExtra("isRight", true);
        intent.putExtra("isRightText", "清除");
        intent.putExtra("ClassName", new AddFragmentManager("入群申请", GroupAddFragment.class.getName()));
        getActivity().startActivity(intent);
    }
    private void openGroupApply() {
        Intent intent = new Intent(getActivity(), NoContentActivity.class);
        intent.putExtra("ClassName", new AddFragmentManager("建群申请", GroupApplyFragment.class.getName()));
        getActivity().startActivity(intent);
    }
    private void openGroupExaMine() {
        Intent intent = new Intent(getActivity(), NoContentActivity.class);
        intent.putExtra("ClassName", new AddFragmentManager("建群审批", GroupExamineFragment.class.getName()));
        getActivity().startActivity(intent);
    }

    private void getGroupHasUnread() {
        UserAuthTask.getInstance().GroupUnread(new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {
                // Any reply other than exactly "true" hides the badge with INVISIBLE, which keeps
                // its layout space.
                group_add_status.setVisibility(result.equals("true") ? View.VISIBLE : View.INVISIBLE);
                // The listener is optional; the raw result is forwarded so the caller can update
                // its own badge.
                if (onClickListen != null)
                    onClickListen.onSucceed(result);
            }
        });
    }
    public void setGroupHasUnreadCallback(OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }
}
