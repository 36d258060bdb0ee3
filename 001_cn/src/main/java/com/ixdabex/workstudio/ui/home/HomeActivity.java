package com.ixdabex.workstudio.ui.home;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;

import cn.rongcloud.rce.kit.qrcode.barcodescanner.CaptureActivity;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.garvotor.eaccount3.call.EpassAuthSDK;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdabex.worklib.base.baseactivity.BaseMainViewPagerActivity;
import com.ixdabex.worklib.internal.ButtonItem;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.ParamsBuilder;
import com.ixdabex.worklib.net.RceErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.update.AppVersionInfo;
import com.ixdabex.worklib.update.Callback;
import com.ixdabex.worklib.update.UpdateApp;
import com.ixdabex.worklib.update.UpdateVersion;
import com.ixdabex.worklib.utildialogs.DialogFace;
import com.ixdabex.worklib.utildialogs.TextDialog;
import com.ixdabex.worklib.utils.SM4Utils2New;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.worklib.widview.TabSimplenessItemView;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.activity.AddFragmentActivity;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.internal.EventBottomShow;
import com.ixdabex.workstudio.internal.EventHomeView;
import com.ixdabex.workstudio.internal.NewStaff;
import com.ixdabex.workstudio.internal.UpdateUserInfo;
import com.ixdabex.workstudio.internal.UserRecord;
import com.ixdabex.workstudio.minterface.OnClickListen;
import com.ixdabex.workstudio.ui.home.fragment.address.ContactsFragment;
import com.ixdabex.workstudio.ui.home.fragment.home.HomeFragment;
import com.ixdabex.workstudio.ui.home.fragment.me.MeFragment;
import com.ixdabex.workstudio.ui.home.fragment.message.ParentMessage;
import com.ixdabex.workstudio.ui.home.fragment.work.WokeListViewFragment;
import com.ixdabex.workstudio.ui.homesort.SortActivity;
import com.ixdabex.workstudio.ui.login.changePasswordFragment;
import com.ixdabex.workstudio.ui.search.SearchActivity;
import com.ixdabex.workstudio.utils.AddFragmentManager;
import com.ixdabex.workstudio.utils.SkintTextColor;
import com.ixdabex.workstudio.widget.DetailsDialog;
import com.tencent.bugly.crashreport.BuglyLog;

import io.rong.imkit.IMCenter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseMainViewPagerActivity {
    private String HOME = "home", MESSAGE = "message", ADDRESS = "address", WORK = "work", NEWS = "news", ME = "me";
    static String skey;
    TextView tile_View;
    View home_title_ll;
    View title_right_view;
    ImageView image_heard_1, image_heard_2, image_heard_3, image_heard_4;

    private final int[] imageIsGone0 = {1, 0, 0, 0};
    private final int[] imageIsGone1 = {1, 0, 0, 0};
    private final int[] imageIsGone2 = {0, 0, 0, 0};
    private final int[] imageIsGone3 = {1, 0, 0, 0};
    private final int[] imageIsGone4 = {1, 1, 1, 1};

    @Override
    public void init() {
        super.init();
        EventBus.getDefault().register(this);

        Log.e("ForegroundCallbacks", "oAtoken set: " + !TextUtils.isEmpty(ParamsBuilder.getOaToken(this)));
        home_title_ll = findViewById(R.id.home_title_ll);
        image_heard_1 = findViewById(R.id.image_heard_1);
        image_heard_2 = findViewById(R.id.image_heard_2);
        image_heard_3 = findViewById(R.id.image_heard_3);
        image_heard_4 = findViewById(R.id.image_heard_4);
        tile_View = findViewById(R.id.home_title);
        title_right_view = findViewById(R.id.home_title_right_ll);
        UserAuthTask.getInstance().UserReportedData("登录", "denglu");
        ParamsBuilder.setUserId(this, UserCache.getHongXinDongLiUserCache(this, "id"));
        onShowMap();

        showUserData();


    }

    @Override
    public void appFragments() {
        ParentMessage parentMessage = new ParentMessage();
        ButtonItem tabButton = new ButtonItem();
        tabButton.setItemText("消息").setItemTitle("消息").setItemDrawable(R.mipmap.home_message).setGif_drawable(R.mipmap.home_message_two)
                .setTxtColor(SkintTextColor.createColorStateList(this))
                .setFragment(parentMessage).setID(MESSAGE);
        addFragment(tabButton);


        ButtonItem tabButton2 = new ButtonItem();
        tabButton2.setItemText("通讯录").setItemTitle("通讯录").setItemDrawable(R.mipmap.home_address).setGif_drawable(R.mipmap.home_address_two)
                .setTxtColor(SkintTextColor.createColorStateList(this))
                .setFragment(new ContactsFragment()).setID(ADDRESS);
        addFragment(tabButton2);


        ButtonItem tabButton4 = new ButtonItem();
        tabButton4.setItemText("门户").setItemTitle("示例集团").setItemDrawable(R.mipmap.home_home).setGif_drawable(R.mipmap.home_home_two)
                .setTxtColor(SkintTextColor.createColorStateList(this))
                .setFragment(new HomeFragment()).setID(HOME);
        addFragment(tabButton4);

        ButtonItem tabButton6 = new ButtonItem();
        tabButton6.setItemText("工作台").setItemTitle("工作台").setItemDrawable(R.mipmap.home_woke).setGif_drawable(R.mipmap.home_woke_two)
                .setTxtColor(SkintTextColor.createColorStateList(this))
                .setFragment(new WokeListViewFragment()).setID(WORK);
        addFragment(tabButton6);

        MeFragment meFragment = new MeFragment();
        ButtonItem tabButton8 = new ButtonItem();
        tabButton8.setItemText("我的").setItemTitle("").setItemDrawable(R.mipmap.home_my).setGif_drawable(R.mipmap.home_my_two)
                .setTxtColor(SkintTextColor.createColorStateList(this))
                .setFragment(meFragment).setID("wd");
        meFragment.setGroupHasUnreadCallback(new OnClickListen() {
            @Override
            public void onSucceed(String result) {
                MyFragmentTag(result);
            }
        });
        addFragment(tabButton8);

    }

    private void addItemFragment(String txt, String text, String id, int drawable, int gif_drawable) {
        ButtonItem tabButton = new ButtonItem();
        addFragment(tabButton);
    }

    @Override
    public void initData() {
        super.initData();
        getBaseOverall().setBackgroundResource(R.drawable.base_home_bg_2);
        setButtonBackground(R.drawable.tab_bg);
        image_heard_1.setOnClickListener(this);
        image_heard_2.setOnClickListener(this);
        image_heard_3.setOnClickListener(this);
        image_heard_4.setOnClickListener(this);
        getUpdate();

        IMCenter.getInstance().addOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                if (left == 0) {
                    Log.e(HomeActivity.class.getSimpleName(), "message: " + message + "   left: " + left + "  hasPackage: " + hasPackage + "   offline:" + offline);
                    MessageCum();
                }
                return false;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageCum();
            }
        }, 3000);
    }

    @Override
    public boolean IsScroll() {
        return false;
    }

    @Override
    public int setViewPageCurrentPage() {
        return 2;
    }

    @Override
    public boolean IsAnimation() {
        return false;
    }

    @Override
    public boolean setStatusBar() {
        return true;
    }

    @Override
    public TabSimplenessItemView.TabImageUpload setItemViewImageUpload() {
        return new TabSimplenessItemView.TabImageUpload() {
            @Override
            public void setImageView(ImageView imageView, ButtonItem buttonItem, boolean isClick) {
                Log.e("setImageView", "setImageView:" + imageView + "    buttonItem :" + buttonItem.toString() + "   selected:" + isClick);
                Glide.with(HomeActivity.this)
                        .load(isClick ? buttonItem.getOnImgPath() : buttonItem.getUnImgOath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        };
    }

    public static String getSkey() {

        if (skey == null) {
            skey = SM4Utils2New.getRandomValue(32);
        }
        return skey;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onScanRequest(resultCode, data);
    }

    @Override
    public View setCustomActionBar() {
        return LayoutInflater.from(this).inflate(R.layout.activity_home_title, null);
    }

    @Override
    public void setTitle(int position) {
        super.setTitle(position);
        if (position < 0) {
            return;
        }

        String title = getButtonItems().get(position).getTitle();

        tile_View.setText(title);
        setHomeBg(position);

        setTitleImage(position);


    }

    public void setHomeBg(int postion) {
        switch (postion) {
            case 0:
                getBaseOverall().setBackgroundResource(R.drawable.base_home_bg_0);
                break;
            case 1:
                getBaseOverall().setBackgroundResource(R.drawable.base_home_bg_1);
                break;
            case 2:
                getBaseOverall().setBackgroundResource(R.drawable.base_home_bg_2);
                break;
            case 3:
                getBaseOverall().setBackgroundResource(R.drawable.base_home_bg_3);
                break;
            case 4:
                getBaseOverall().setBackgroundResource(R.drawable.base_home_bg_4);
                break;
        }
    }

    private void setTitleImage(int postion) {
        switch (postion) {
            case 0:
                ImageGone(imageIsGone0);
                break;
            case 1:
                ImageGone(imageIsGone1);
                break;
            case 2:
                ImageGone(imageIsGone2);
                EventBus.getDefault().post(new EventHomeView());
                break;
            case 3:
                ImageGone(imageIsGone3);
                break;
            case 4:
                ImageGone(imageIsGone4);
                break;
        }
    }

    void ImageGone(int[] flags) {
        ImageVisible();
        for (int i = 0; i < flags.length; i++) {
            if (flags[0] == 1) {
                image_heard_1.setVisibility(View.GONE);
            }
            if (flags[1] == 1) {
                image_heard_2.setVisibility(View.GONE);
            }
            if (flags[2] == 1) {
                image_heard_3.setVisibility(View.GONE);
            }
            if (flags[3] == 1) {
                image_heard_4.setVisibility(View.GONE);
            }

        }
    }

    void ImageVisible() {
        image_heard_1.setVisibility(View.VISIBLE);
        image_heard_2.setVisibility(View.VISIBLE);
        image_heard_3.setVisibility(View.VISIBLE);
        image_heard_4.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent(HomeActivity.this, AddFragmentActivity.class);
        switch (view.getId()) {
            default:
                break;
            case R.id.image_heard_1:
                Intent intent3 = new Intent(this, SortActivity.class);
                startActivity(intent3);
                break;
            case R.id.image_heard_2:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.image_heard_3:
                Intent intent1 = new Intent(this, CaptureActivity.class);    // 跳转到扫描二维码
                startActivityForResult(intent1, 566);

                break;
            case R.id.image_heard_4:
                intent.putExtra("select", "HomeHeadShortcutFragment");
                startActivity(intent);
                BuglyLog.e("FragmentSelect", "FragmentSelect");
                break;
        }
    }


    @Override
    public void onBackPressed() {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    private void getUpdate() {
        int VersionCode = UpdateVersion.getVersionCode(this);
        String verName = UpdateVersion.getVerName(this);
        UserAuthTask.getInstance().UpdateInfo(VersionCode, verName,
                new SimpleResultCallback<UpdateUserInfo>() {
                    @Override
                    public void onSuccessOnUiThread(UpdateUserInfo updateUserInfo) {
                        if (updateUserInfo == null) return;
                        UpdateUserInfo.ClientVersionInfoBean info = updateUserInfo.getClientVersionInfo();
                        if (info == null) return;
                        AppVersionInfo appVersionInfo = new AppVersionInfo();
                        appVersionInfo.setApp_size(UpdateApp.byteToFormat(info.getFileSizeInByte()));
                        appVersionInfo.setDownloadUrl(info.getDownloadUrl());
                        appVersionInfo.setVersionCode(1);
                        appVersionInfo.setVersionName(info.getVersionName());
                        appVersionInfo.setReleaseNote(info.getDescription());
                        appVersionInfo.setForce_upgrade(info.isMandatory() ? 1 : 0);
                        UpdateApp.onSuccessDate(HomeActivity.this, appVersionInfo,
                                new Callback<AppVersionInfo>() {
                                    @Override
                                    public void onSuccess(AppVersionInfo detailsBean) {

                                    }

                                    @Override
                                    public void onFail(RceErrorCode errCode) {
                                        getWindow().getDecorView().setBackgroundColor(Color.BLUE);

                                    }
                                });
                    }

                    @Override
                    public void onFailOnUiThread(ErrorCode errCode) {
                        super.onFailOnUiThread(errCode);
                    }
                });

    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void setNewsShow(EventBottomShow eventBottomShow) {
        if (eventBottomShow.isaBoolean()) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }

    }


    private void showBiometricPrompt() {
        BiometricPrompt biometricPrompt = new BiometricPrompt(this,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();

            }
        });
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("登录APP")
                .setSubtitle("使用您的生物识别凭证登录")
                .setNegativeButtonText("使用账号密码登录")
                .setConfirmationRequired(false)
                .setAllowedAuthenticators(BIOMETRIC_STRONG)
                .build();
        biometricPrompt.authenticate(promptInfo);
    }


    /**
     * 高德地图 隐私审核
     */
    void onShowMap() {
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        /**
         * 地图功能隐私声明设置
         */
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);

        /**
         * 搜索类功能隐私声明设置
         */
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
    }

    /**
     * 适用于华为手机的角标提醒
     *
     * @param number
     * @param context
     * @return true  为操作成功，false为无操作
     */
    private static boolean setHuaweiBadge(int number, Context context) {
        try {
            String launchClassName = getLauncherClassName(context);
            if (TextUtils.isEmpty(launchClassName)) {
                return false;
            }
            Bundle bundle = new Bundle();
            // com.huawei.android.launcher.settings.BadgeProvider
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", launchClassName);
            bundle.putInt("badgenumber", number);

            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, bundle);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String getLauncherClassName(Context context) {

        ComponentName componentName = getLauncherComponentName(context);
        if (componentName == null) {
            return "";
        }
        // 组件类名
        return componentName.getClassName();
    }

    private static ComponentName getLauncherComponentName(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            return intent.getComponent();
        }
        return null;
    }


    private void MyFragmentTag(String isHasTag) {
        try {
            TabSimplenessItemView itemView = (TabSimplenessItemView) linearLayout.getChildAt(4);
            itemView.setMessageCornerVisible(isHasTag.equals("true"));

        } catch (Exception e) {
            Log.e("HomeActivity", "message  :" + e.getMessage());
        }


    }


    private void MessageCum() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                Log.e(HomeActivity.class.getSimpleName(), "message 消息总数 :" + integer);
                HomeActivity.setHuaweiBadge(integer, getApplicationContext());// 适用于华为手机的角标提醒
                try {
                    TabSimplenessItemView itemView = (TabSimplenessItemView) linearLayout.getChildAt(0);
                    itemView.setMessage(integer);

                } catch (Exception e) {
                    Log.e("HomeActivity", "message  :" + e.getMessage());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });


    }


    private Handler handler = new Handler();
    private Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /**
     * 获取用户详情，需要时弹出信息确认框
     */
    private void showUserData() {
        DetailsDialog detailsDialog = new DetailsDialog(this);
        UserAuthTask.getInstance().getUserDetai(UserCache.getHongXinDongLiUserCache(this, "id"), new SimpleResultCallback<NewStaff>() {
            @Override
            public void onSuccessOnUiThread(NewStaff newStaff) {
                /**
                 * 保存企业id和邮箱
                 */
                UserCache.setCompanyId(HomeActivity.this, newStaff.getCompanyId(), newStaff.getMail());
                if (!UserCache.getHongXinDongLiUserCacheBoolean(HomeActivity.this, "login_confirm_info_switch")) {
                    return;
                }
                if (newStaff.isManager()) {
                    // 管理员不显示
                } else {
                    UserAuthTask.getInstance().getInformationToken(newStaff.getCompanyId(), newStaff.getOrgId(),
                            UserCache.getHongXinDongLiUserCache(HomeActivity.this, "id"),
                            new SimpleResultCallback<UserRecord>() {
                                @Override
                                public void onSuccessOnUiThread(UserRecord userRecord) {
                                    detailsDialog.show(newStaff, userRecord);
                                }
                            });
                }


            }
        });


    }

    private void getHttpDataYiban() {
        Intent intent = new Intent(this, NoContentActivity.class);
        AddFragmentManager manager = new AddFragmentManager("修改密码", changePasswordFragment.class.getName());
        Bundle bundle = new Bundle();
        String loginName = "00000001";
        bundle.putString(changePasswordFragment.UserNameString, loginName);
        manager.setBuild(bundle);
        intent.putExtra("ClassName", manager);
        startActivity(intent);

    }

    /**
     * 判断 回馈数据
     *
     * @param resultCode
     * @param data
     */
    private void onScanRequest(int resultCode, Intent data) {
        switch (resultCode) {
            case CaptureActivity.RESULT_SCAN:
                if (data == null) return;
                if (EpassAuthSDK.Builder() == null) return;
                String stringExtra = data.getStringExtra("data");
                if (TextUtils.isEmpty(stringExtra)) return;

                EpassAuthSDK.Builder().authQR(HomeActivity.this, stringExtra, new AuthCallBack() {
                    @Override
                    public void doAuthSuccess(String authList, String authedList) {
                        ToastUtil.showToast("二维码认证成功：,authList:" + authList+",authedList:" + authedList);
                    }

                    @Override
                    public void needBindDevice(String devBindExpectAuthType) {
                        ToastUtil.showToast("需要绑定，authList" + devBindExpectAuthType);
                    }

                    @Override
                    public void error(String implStatus, String errorMsg) {
                        ToastUtil.showToast("二维码认证有误：" + errorMsg);
                    }
                });

                break;
            case 577:
                final String dataString = data.getStringExtra("data").replace("user_id=", "user_id=" + UserCache.getHongXinDongLiUserCache(this, "id"));
                UserAuthTask.getInstance().getConference(dataString, new SimpleResultCallback<String>() {

                    @Override
                    public void onSuccessOnUiThread(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String message = jsonObject.getString("message");
                            ConferenceDialog(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ConferenceDialog("签到成功");
                        }


                    }

                    @Override
                    public void onFailOnUiThread(ErrorCode errCode) {
                        super.onFailOnUiThread(errCode);
                        ConferenceDialog("访问失败");
                    }
                });
                break;
            case 888:
                if (fragments != null
                        && fragments.size() > 3
                        && fragments.get(2) instanceof HomeFragment) {
                    EventBus.getDefault().post(new EventHomeView());
                }
                break;
        }
    }

    private void ConferenceDialog(String message) {
        TextDialog textDialog = new TextDialog(this).HideCancel()
                .setTextContent(message).setDialogFace(new DialogFace() {
                    @Override
                    public void confirm() {
                    }
                });
        textDialog.show();
    }

    private void getHttpData() {
    }

    private void getHttpData2() {
    }
}
