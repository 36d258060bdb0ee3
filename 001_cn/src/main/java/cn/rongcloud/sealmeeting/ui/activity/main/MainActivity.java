/*
 * Runs the home screen: it shows the paged history-meeting list, watches the IM connection, and
 * opens a meeting from a link. The link can come from the launching intent or the clipboard.
 * onCreate wires data binding, the ViewModels, EventBus and the list callbacks, and reads any link
 * passed in the intent. onResume resets meeting-related singletons and caches, checks the
 * connection, reads the clipboard and reloads the list from the first page. Pull-to-refresh and
 * load-more share one LiveData observer, so the dataType field tells that observer whether to
 * replace or append each result.
 */
package cn.rongcloud.sealmeeting.ui.activity.main;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.URLUtil;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.combine_bitmap.PortraitImageLoader;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.SystemUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.event.Event;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.MeetingRoomMemberManager;
import cn.rongcloud.sealmeeting.base.RoomFragmentMemberManager;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryRepo;
import cn.rongcloud.sealmeeting.common.listener.OnHistoryMeetingDetailClickListener;
import cn.rongcloud.sealmeeting.ui.activity.detail.DetailActivity;
import cn.rongcloud.sealmeeting.ui.activity.login.LoginViewModel;
import cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.setting.SettingActivity;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity;
import cn.rongcloud.sealmeeting.ui.adapter.HistoryMeetingDetailAdapter;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeeting.util.ButtonDelayUtil;
import cn.rongcloud.sealmeeting.util.ClipBoardUtil;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityMainBinding;
import cn.rongcloud.sealmeetinglib.client.IMClient;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.rong.callkit.RongCallKit;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseSealMeetingActivity implements CustomTitleBar.CallRightImgClick, CustomTitleBar.CallLeftImgClick {
    /**
     * Key looked for in a link. Its length plus one skips past the "=" when the meeting number is
     * cut out in identityIsLink.
     */
    private static final String query = "meetingId";
    private static final String http = "http";
    private static final String https = "https";
    private ActivityMainBinding dataMainBinding;
    private Animation loadAnimation;
    private static final int SEAL_MEETING_REQUEST_CODE = 10021;
    private HistoryMeetingDetailAdapter mainHistoryMeetingAdapter;
    /**
     * Holds every page loaded so far. The observer in initMainList replaces it on refresh and
     * appends to it on load-more.
     */
    private List<MeetingHistoryRepo> meetingHistoryRepoList = new ArrayList<>(); // 历史会议列表。
    private ArrayList<String> userNames = new ArrayList<>();
    private boolean isJump = false; // 是否已通过链接跳转到加入会议界面。
    private boolean isMeetingInfoObserved = false;
    private String schemeData = "";
    private boolean isHttp = false;
    private MainViewModel mainViewModel;
    private LoginViewModel loginViewModel;
    /**
     * Set just before each history request and read when the result arrives. It starts as REFRESH,
     * so a result that comes before any paging is treated as a full reload.
     */
    private int dataType = DataType.REFRESH.loadData;

    // 需要动态获取的权限。
    private static final String[] MANDATORY_PERMISSIONS = {
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Filled by checkPermissions and rebuilt in onRequestPermissionsResult from the denied
     * entries.
     */
    private List<String> unGrantedPermissions;

    /**
     * 下拉分页功能枚举
     */
    private enum DataType {
        /**
         * The codes are only compared as ints against the dataType field; the enum constants
         * themselves are never stored.
         */
        REFRESH(10), LOAD(11);
        private int loadData;

        DataType(int loadData) {
            this.loadData = loadData;
        }
    }


    /**
     * Passed to the layout through setClickEvent, so the layout's click bindings call these
     * methods. It is an inner class so it can use the activity's jumpAction helpers.
     */
    public class ClickEvent {
        // 开始会议按钮点击。
        public void jumpStartMeeting() {
            jumpAction(StartMeetingActivity.class);
        }

        // 预定会议按钮点击。
        public void jumpOrderMeeting() {
            jumpAction(OrderMeetingActivity.class);
        }

        // 历史会议item点击。
        public void jumpMeetingDetailActivity(MeetingHistoryRepo meetingHistoryRepo) {
            // Hands the whole history item to DetailActivity under the key "meetingHistoryRepo",
            // so MeetingHistoryRepo must stay Serializable.
            Bundle bundle = new Bundle();
            bundle.putSerializable("meetingHistoryRepo", meetingHistoryRepo);
            jumpActionAndSetData(DetailActivity.class, false, bundle);
        }

    }

    private ClickEvent clickEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataMainBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // Both ViewModels use the same factory and this activity as owner, so they live as long as
        // the activity and survive rotation.
        mainViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(MainViewModel.class);
        loginViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(LoginViewModel.class);
        // Setting the lifecycle owner lets LiveData bound in the layout update the views while the
        // activity is active.
        dataMainBinding.setLifecycleOwner(this);
        dataMainBinding.setMainViewModel(mainViewModel);
        clickEvent = new ClickEvent();
        dataMainBinding.setClickEvent(clickEvent);
        dataMainBinding.mainCustomBar.setCallRightImgClick(this);
        dataMainBinding.mainCustomBar.setCallLeftImgClick(this);
        try {
            // A link passed by the launching component arrives in a nested bundle. A missing
            // bundle leaves schemeData empty, so the identityIsLink call below does nothing.
            Bundle scheme = getIntent().getBundleExtra("bundle");
            if (scheme != null) {
                schemeData = scheme.getString("schemeDataString");
                isHttp = scheme.getBoolean("isHttp", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False means a link from the intent never clears the clipboard; only the clipboard path
        // in getClipboardData passes true.
        identityIsLink(false);
        // Registration must happen before any event arrives, or the @Subscribe methods below miss
        // connection and portrait changes. It is undone in onDestroy.
        EventBusUtil.getInstance().registerEventBus(this);
        GlideManager.getInstance().loadCircleImg(Uri.parse(CacheManager.getInstance().getUserPortrait()), dataMainBinding.mainCustomBar.getRightImg(false));
        // 加载动画。
        loadAnimation = AnimationUtils.loadAnimation(this, R.anim.net_loading);
        LinearInterpolator lirInterpolator = new LinearInterpolator();//将动画设置为线性
        loadAnimation.setInterpolator(lirInterpolator);
        // The loading indicator spins from creation until onDestroy clears it.
        dataMainBinding.mainNetLoading.startAnimation(loadAnimation);
        dataMainBinding.mainRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter gets the same list object the observer fills, and setData swaps in the
        // displayed list later.
        mainHistoryMeetingAdapter = new HistoryMeetingDetailAdapter(mContext, meetingHistoryRepoList);
        mainHistoryMeetingAdapter.setHistoryMeetingDetailClickListener(new OnHistoryMeetingDetailClickListener() {
            @Override
            public void onClick(View view, MeetingHistoryRepo repo) {
                clickEvent.jumpMeetingDetailActivity(repo);
            }

            @Override
            public void onLongClick(View view, MeetingHistoryRepo repo) {
            }
        });
        dataMainBinding.mainRecyclerView.setPullRefreshEnabled(true);
        dataMainBinding.mainRecyclerView.setLoadingMoreEnabled(true);
        dataMainBinding.mainRecyclerView.setRefreshProgressStyle(25);
        dataMainBinding.mainRecyclerView.setLoadingMoreProgressStyle(25);
        // Pulling down reloads from offset 0; scrolling to the end asks for the next page. Both
        // paths go through MainViewModel.getHistory and land in the observer from initMainList.
        dataMainBinding.mainRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshMainList();
            }

            @Override
            public void onLoadMore() {
                loadMoreMainList();
            }
        });
        dataMainBinding.mainRecyclerView.setAdapter(mainHistoryMeetingAdapter);
        // 请求配置信息。
        requestConfiguration();
        // 请求并初始化历史会议列表。
        initMainList();
        // 动态获取权限。
        checkPermissions();
    }

    /**
     * Resets paging to the first page. The dataType value tells the observer to discard the old
     * list instead of appending.
     */
    private void refreshMainList() {
        mainViewModel.setFrom(0);
        dataType = DataType.REFRESH.loadData;
        mainViewModel.getHistory();
    }

    private void loadMoreMainList() {
        // Moves the offset forward by one page. With from 0 and size 10, the next request starts
        // at 10, then 20.
        mainViewModel.setFrom(mainViewModel.getFrom() + mainViewModel.getSize());
        dataType = DataType.LOAD.loadData;
        mainViewModel.getHistory();
    }

    /**
     * 请求首页历史会议列表。
     */
    private void initMainList() {
        // Registered once in onCreate and bound to this activity's lifecycle, so every later
        // refresh or load-more result comes through this single observer.
        mainViewModel.getMainHistoryLiveData().observe(this, meetingHistoryRepoList -> {
            // An empty page ends both spinners. After a refresh it also empties and hides the
            // list. After a load-more the pages already shown stay on screen.
            if (meetingHistoryRepoList == null || meetingHistoryRepoList.isEmpty()) {
                SLog.e("SealMeeting", "History meeting returns null or empty");
                dataMainBinding.mainRecyclerView.loadMoreComplete();
                dataMainBinding.mainRecyclerView.refreshComplete();
                if (dataType == DataType.REFRESH.loadData) {
                    this.meetingHistoryRepoList.clear();
                    dataMainBinding.mainRecyclerView.setVisibility(View.GONE);
                    mainHistoryMeetingAdapter.setData(meetingHistoryRepoList);
                }
            } else {
                // Refresh replaces the whole accumulated list and load-more appends the new page.
                // For example, a 10-item list plus a 5-item page gives 15 items.
                if (dataType == DataType.REFRESH.loadData) {
                    this.meetingHistoryRepoList.clear();
                    this.meetingHistoryRepoList.addAll(meetingHistoryRepoList);
                }
                if (dataType == DataType.LOAD.loadData) {
                    this.meetingHistoryRepoList.addAll(meetingHistoryRepoList);
                }
                if (this.meetingHistoryRepoList.size() > 0) {
                    // The ViewModel's resetList builds the list the adapter shows from the full
                    // accumulated list. Both spinners are only stopped after that data is set.
                    List<MeetingHistoryRepo> resetHistoryRepositoryList = mainViewModel.resetList(this.meetingHistoryRepoList);
                    dataMainBinding.mainRecyclerView.setVisibility(View.VISIBLE);
                    mainHistoryMeetingAdapter.setData(resetHistoryRepositoryList);
                    dataMainBinding.mainRecyclerView.refreshComplete();
                    dataMainBinding.mainRecyclerView.loadMoreComplete();
                } else {
                    dataMainBinding.mainRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 检查 app 版本号，便于提示是否要进行升级。
     */
    private void checkAppVersion() {
        mainViewModel.checkVersion();
        // The observer is added on each call, so calling this method more than once gives
        // duplicate dialogs for one result.
        mainViewModel.getAppVersionLiveData().observe(this, versionCheckRepo -> {
            if (versionCheckRepo == null) {
                return;
            }
            // getVersionCode must hold a plain integer string, or Long.parseLong throws
            // NumberFormatException inside the observer.
            long versionCode = Long.parseLong(versionCheckRepo.getVersionCode()); // 远程版本号
            // 对比版本号。
            if (versionCode > 170436464L) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.main_upgrade_alert);
                builder.setMessage(versionCheckRepo.getReleaseNote());
                // A forced upgrade makes the dialog uncancelable by back or outside taps and
                // blanks the negative button text.
                builder.setCancelable(!versionCheckRepo.isForceUpgrade()); // 强制升级时不可取消
                builder.setNegativeButton(versionCheckRepo.isForceUpgrade() ?
                                "" : getResourceString(R.string.main_upgrade_no)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!versionCheckRepo.isForceUpgrade()) {
                                    builder.create().cancel();
                                }
                            }
                        });
                builder.setPositiveButton(R.string.main_upgrade_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = versionCheckRepo.getDownloadUrl(); // 安装包下载地址
                        // Only a URL that URLUtil accepts is opened with ACTION_VIEW, so the
                        // system chooses the app that handles it. Otherwise a toast is shown.
                        if (URLUtil.isValidUrl(url)) {
                            Uri uri = Uri.parse(url);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        } else {
                            ToastUtil.showToast(R.string.main_invalid_url);
                            builder.create().cancel();
                        }
                    }
                });
                builder.show();
            }
        });
    }

    private void identityIsLink(boolean readClipboard) {
        // Acts only when the text contains "meetingId"; other clipboard or intent text is ignored.
        if (!TextUtils.isEmpty(schemeData) && schemeData.contains(query)) {
            try {
                // 跳转到加入房间界面，获取当前房间详情.
                if (ButtonDelayUtil.isAllow(2 * 1000)) {
                    int startIndex = schemeData.indexOf("meetingId=");
                    // Takes everything after "meetingId=" to the end of the text. For
                    // "a=1&meetingId=123456" the index lands on "m", 10 characters are skipped,
                    // and "123456" remains.
                    String meetingNumber = schemeData.substring(startIndex + (query + "=").length());
                    SLog.e("SealMeeting", "Url：" + schemeData);
                    requestMeetingInfo(meetingNumber);
                    //读取剪切板之后进行判断是否清空剪切板
                    if (null != meetingNumber && !meetingNumber.isEmpty() && readClipboard) {
                        try {
                            ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // Clearing the clipboard text after a meeting number is found stops
                            // the next onResume from reading the same link and starting the join
                            // again.
                            mClipboardManager.setPrimaryClip(mClipboardManager.getPrimaryClip());
                            mClipboardManager.setText("");
                        } catch (Exception e) {
                            //个别手机读取、清空剪切板出异常处理
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                //个别手机读取、清空剪切板出异常处理
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求会议基本信息。
     *
     * @param meetingId 会议id。
     */
    private void requestMeetingInfo(String meetingId) {
        // An empty number, for example from a link ending in "meetingId=", sends no request.
        if (meetingId == null || meetingId.isEmpty()) {
            return;
        }
        mainViewModel.requestMeetingInfo(meetingId);
        // The request is sent on every call, but the observer is added only the first time. Extra
        // observers would each open StartMeetingActivity for a single result.
        if (isMeetingInfoObserved) {
            return;
        }
        isMeetingInfoObserved = true;
        mainViewModel.getMeetingInfoLiveData().observe(this, meetingInfoRepo -> {
            if (meetingInfoRepo == null) {
                return;
            }
            // Status 0 opens StartMeetingActivity with the number from the server's response, not
            // the text from the link. Any other status only shows the meeting-ended toast.
            if (meetingInfoRepo.getStatus() == 0) { // 会议未结束。
                Bundle bundle = new Bundle();
                bundle.putString("meetingNumber", meetingInfoRepo.getNumber());
                jumpActionAndSetData(StartMeetingActivity.class, false, bundle);
                isJump = true;
            } else { // 会议已结束。
                showToast(R.string.main_link_join_meeting_end);
            }
        });
    }

    /**
     * Priority 100 places this before lower-priority main-thread subscribers of the same event.
     * The banner shows while connecting, on timeout or with no network, and hides on CONNECTED.
     * Any other status leaves it as it is.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onImConnectionOffLineEvent(Event.IMConnectionStatusChangeEvent connectionEvent) {
        switch (connectionEvent.getConnectionStatus()) {
            case CONNECTING:
            case TIMEOUT:
            case NETWORK_UNAVAILABLE:
                dataMainBinding.mainNetUnavalible.setVisibility(View.VISIBLE);
                break;
            case CONNECTED:
                dataMainBinding.mainNetUnavalible.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the cached portrait each time the activity comes back from being stopped, so a
        // portrait changed on another screen shows here.
        GlideManager.getInstance().loadCircleImg(Uri.parse(CacheManager.getInstance().getUserPortrait()), dataMainBinding.mainCustomBar.getRightImg(false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserPortraitChangeEvent(cn.rongcloud.sealmeeting.base.Event.ThumbUriEvent uriEvent) {
        // Uses the URI carried by the event directly instead of the cached portrait.
        Uri uri = uriEvent.getUri();
        GlideManager.getInstance().loadCircleImg(uri, dataMainBinding.mainCustomBar.getRightImg(false));
    }

    /**
     * 读取剪切板内容。
     */
    private void getClipboardData() {
        try {
            // Posting to the decor view runs the read on the main thread after onResume has
            // returned. The result overwrites schemeData, so a link from the intent is replaced
            // once the clipboard is read.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    schemeData = ClipBoardUtil.paste(mContext);
                    if (null != schemeData && !schemeData.isEmpty()) {
                        identityIsLink(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查权限。
     */
    private void checkPermissions() {
        // Only permissions not yet granted are requested, in one batch under
        // SEAL_MEETING_REQUEST_CODE. The answer comes back in onRequestPermissionsResult.
        unGrantedPermissions = new ArrayList<>();
        for (String permission : MANDATORY_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissions.add(permission);
            }
        }

        // 申请尚未授予的权限
        if (unGrantedPermissions.size() != 0) {
            String[] requestPermissions = new String[unGrantedPermissions.size()];
            ActivityCompat.requestPermissions(this, unGrantedPermissions.toArray(requestPermissions), SEAL_MEETING_REQUEST_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SEAL_MEETING_REQUEST_CODE) {
            // Rebuilds the list from this answer; -1 is PackageManager.PERMISSION_DENIED.
            unGrantedPermissions.clear();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == -1) {
                    unGrantedPermissions.add(permissions[i]);
                }
            }
            if (unGrantedPermissions.size() == 0) {
                return;
            }
            // One toast is shown per denied permission. Two denials give two toasts, whether or
            // not the system would show a rationale.
            for (String permission : unGrantedPermissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    ToastUtil.showToast(R.string.granted_permission);
                } else {
                    ToastUtil.showToast(R.string.granted_permission);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 恢复接收来电。
        RongCallKit.ignoreIncomingCall(false);
        // 清空所有黏性事件。
        EventBus.getDefault().removeAllStickyEvents();
        // 清空会议相关缓存
        CacheManager.getInstance().clearMeetingPart();
        // **********SealMeeting相关**********
        MeetingRoomMemberManager.getInstance().unInit();
        RoomFragmentMemberManager.getInstance().unInit();
        // 检测网络连通性。
        boolean networkConnected = SystemUtil.isNetworkConnected(mContext);
        // This first value needs both the network and the IM connection. The IM status check below
        // sets the banner again, and its value is the one that stays.
        dataMainBinding.mainNetUnavalible.setVisibility(
                networkConnected && RongIMClient.getInstance()
                        .getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED ? View.GONE : View.VISIBLE
        );
        // 读取剪切板中的会议链接。
        getClipboardData();
        // 默认头像构成元素。
        if (CacheManager.getInstance().getUserPortrait().isEmpty()) {
            userNames.clear();
            String userName = CacheManager.getInstance().getUserName();
            if (userName.isEmpty()) {
                // 缓存中没有用户名时从员工信息中获取。
                userName = CacheTask.getInstance().getMyStaffInfo().getName();
            }
            // The default portrait uses only the last character of the name, so "Alice" gives "e".
            // An empty name from both sources gives an empty string.
            String substring = userName.isEmpty() ? "" : userName.substring(userName.length() - 1); // 默认头像只需要使用用户名最后一个字符。
            userNames.add(substring);
            // The list holds exactly one entry here, because it is cleared first. Repeated resumes
            // therefore never add more characters.
            Bitmap bitmap = PortraitImageLoader.getInstance().getDefaultPortrait(this, null, userNames);
            dataMainBinding.mainCustomBar.setRightImgUseGlide(bitmap);
        }
        // 判断网络是否可用并做应对操作。
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) { // 正常。
            dataMainBinding.mainNetUnavalible.setVisibility(View.GONE);
        } else { // 断开。
            dataMainBinding.mainNetUnavalible.setVisibility(View.VISIBLE);
            SLog.e("SealMeeting", "IM not connected");
            String token = CacheManager.getInstance().getToken();
            if (TextUtils.isEmpty(token)) {
                // With no cached token this returns before refreshMainList, so the history list is
                // not reloaded on this resume.
                return;
            }
            IMClient.getInstance().connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    SLog.e("SealMeeting", "IM connection successful");
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                    if (connectionErrorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                        SLog.e("SealMeeting", "Token failure");
                    } else if (connectionErrorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONNECT_TIMEOUT)) {
                        SLog.e("SealMeeting", "IM connection timeout");
                    } else {
                        SLog.e("SealMeeting", "IM connection failed:" + connectionErrorCode.getValue());
                    }
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                }
            });
        }
        // Every resume that reaches here reloads the list from the first page, which shows
        // meetings created on other screens.
        refreshMainList();
    }

    /**
     * 点击头像。
     */
    @Override
    public void onClickRightImg() {
        Bundle bundle = new Bundle();
        // The "isFromMain" flag tells SettingActivity it was opened from the home screen's avatar.
        bundle.putBoolean("isFromMain", true);
        jumpActionAndSetData(SettingActivity.class, false, bundle);
    }

    @Override
    public void onClickLeftImg() {
        // The isFinishing check avoids a second finish call when the activity is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the registration in onCreate, so the destroyed activity gets no
        // more events. Clearing the animation stops the loading spinner.
        EventBusUtil.getInstance().unRegisterEventBus(this);
        dataMainBinding.mainNetLoading.clearAnimation();
    }

    /**
     * 请求配置信息。
     */
    private void requestConfiguration() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderSuccess(cn.rongcloud.sealmeeting.base.Event.OrderSuccessEvent orderSuccessEvent) {
    }
}
