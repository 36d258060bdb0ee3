/*
 * Shows a meeting's shared whiteboard as a web page inside a WebView. With no board info in the
 * launch bundle, it asks WhiteViewModel to create a board, publishes the result as JSON through
 * MeetingLibManager.startShareResource, and only then loads the board URL. With board info
 * present, it joins by loading the given URL directly. EventBus subscribers close the screen when
 * another user stops sharing, the meeting ends or sharing is refused, and they prompt the user
 * when asked to open the camera or mic. The close button, the back key and several failure paths
 * go through deleteWhiteRoom. finish then clears the cached meeting resource and unregisters from
 * EventBus.
 */
package cn.rongcloud.sealmeeting.ui.activity.white;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.Room;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.custom.ResourceBean;
import cn.rongcloud.sealmeeting.bean.custom.WhiteInfoBean;
import cn.rongcloud.sealmeeting.bean.repo.CreateWhiteRepo;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.common.listener.OnDialogClickListener;
import cn.rongcloud.sealmeeting.sealmeetingenum.ResourceType;
import cn.rongcloud.sealmeeting.ui.dialog.factory.AlertDialogFactory;
import cn.rongcloud.sealmeeting.ui.widget.LoadingDialog;
import cn.rongcloud.sealmeeting.ui.widget.PencilColorPopupWindow;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityWhiteBinding;
import cn.rongcloud.sealmeetinglib.common.DeviceType;
import cn.rongcloud.sealmeetinglib.common.MeetingNotifyAction;
import cn.rongcloud.sealmeetinglib.common.OperationType;
import cn.rongcloud.sealmeetinglib.event.LibEvent;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import cn.rongcloud.sealmeetinglib.listener.OnSharedResourceChangedListener;

import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 白板界面
 */
public class WhiteActivity extends BaseSealMeetingActivity {


    /**scene管理初始页面*/
    public  static final String WHITE_BOARD_INIT_SCENE_PATH = "/init";
    /**共享白板使用*/
    public  static final String WHITE_BOARD_SCENE_PATH = "/meeting";
    private static final int hereWhite = 0x1;
    private static final int rongCloud = 0x2;
    /**
     * Static, so the board type chosen by one instance stays set for later instances and after
     * this activity has finished.
     */
    private static MeetingNotifyAction currentWhiteType = MeetingNotifyAction.WHITE_CREATE_HERE_WHITE;
    private static final String LOADING_WHITE_PROGRESS = "loadingWhiteProgress";
    private JoinMeetingRepo joinMeetingRepo;
    private LoadingDialog loadingDialog;
    private String currentSceneName = "";
    private int currentSceneIndex;
    private Room hereWhiteRoom;

    //DataBinding
    private ActivityWhiteBinding dataWhiteBinding;
    private PencilColorPopupWindow pencilColorPopupWindow;
    private WhiteViewModel whiteViewModel;
    /**
     * Recycled and cleared in onDestroy.
     */
    private Bitmap preBitmap;
    private WebView webView;
    /**
     * Last URL handed to the WebView; OAWebViewClient compares each navigation against it to
     * decide whether to load it itself.
     */
    private String mPrevUrl = "";
    private WhiteInfoBean whiteInfoBean;
    /**
     * JSON of the shared resource: read from the bundle when joining, rebuilt on the create path,
     * and passed to stopShareResource in deleteWhiteRoom.
     */
    private String extra = "";
    //用来判断是否正在请求授权，避免重复请求
    private boolean isShowAlertDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout gets two variables: WhiteEvent for the close action and the view model.
        dataWhiteBinding = DataBindingUtil.setContentView(this, R.layout.activity_white);
        whiteViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(WhiteViewModel.class);
        WhiteEvent event = new WhiteEvent();
        dataWhiteBinding.setWhiteEvent(event);
        dataWhiteBinding.setWhite(whiteViewModel);
        // Resets the cached whiteboard call status; several exit paths below set it to false
        // again.
        CacheManager.getInstance().cacheWhiteCallStatus(false);
        try {
            // A missing or unreadable bundle leaves whiteInfoBean null, which sends
            // loadingWhiteBoard down the create path.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                joinMeetingRepo = (JoinMeetingRepo) bundle.getSerializable("joinMeetingRepo");
                whiteInfoBean = bundle.getParcelable("meetingJoinWhite");
                extra = bundle.getString("meeting_white_extra");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered before loading starts, so events that arrive during board creation reach this
        // activity.
        EventBusUtil.getInstance().registerEventBus(this);
        loadingDialog = LoadingDialog.create(getCurrentActivity());
        // The dialog stays up until a page reports 100% progress or the activity finishes.
        loadingDialog.show();
        loadingWhiteBoard();
        initData();
    }


    /**
     * 加载白板
     */
    private void loadingWhiteBoard() {
                if (whiteInfoBean == null) {//创建白板
                    // createWhiteMeeting returns false only for an empty meeting id, in which case
                    // no request is sent.
                    if (!whiteViewModel.createWhiteMeeting(CacheManager.getInstance().getMeetingId())) {
                        ToastUtil.showToast(getResourceString(R.string.white_create_fail));
                        finish();
                        return;
                    }
                    dataWhiteBinding.whiteActionClose.setVisibility(View.VISIBLE);
                    // Fires once the create request answers; a null value is how the view model
                    // reports a failed request.
                    whiteViewModel.getCreateWhiteRepoMutableLiveData().observe(this, new Observer<CreateWhiteRepo>() {
                        @Override
                        public void onChanged(CreateWhiteRepo createWhiteRepo) {
                            if (createWhiteRepo == null) {
                                showToast(getResourceString(R.string.white_create_fail));
                                deleteWhiteRoom();
                                return;
                            }
                            // A board needs either a uuid or a URL; with both missing nothing can
                            // be shown, so the share is stopped and the screen closed.
                            boolean needFinishWhite = createWhiteRepo.getHwUuid() == null || createWhiteRepo.getHwUuid().isEmpty();
                            boolean needFinishRongWhite = createWhiteRepo.getRcUrl() == null || createWhiteRepo.getRcUrl().isEmpty();
                            if (needFinishWhite && needFinishRongWhite) {
                                deleteWhiteRoom();
                                finish();
                                return;
                            }

                            // Builds the shared-resource JSON that other participants receive; a
                            // null rcUrl is stored as an empty string.
                            Gson gson = new Gson();
                            ResourceBean bean = new ResourceBean();
                            ResourceBean.ResourceContent content = new ResourceBean.ResourceContent();
                            bean.setResourceType(ResourceType.RESOURCE_TYPE_WHITE_BROAD.getType());
                            bean.setCreatorId(CacheManager.getInstance().getUserId());
                            content.setType(createWhiteRepo.getType());
                            content.setHwUuid(createWhiteRepo.getHwUuid());
                            content.setHwRoomToken(createWhiteRepo.getHwRoomToken());
                            content.setRcUrl(createWhiteRepo.getRcUrl() == null ? "" : createWhiteRepo.getRcUrl());
                            bean.setResourceContent(content);
                            extra = gson.toJson(bean);

                            // The JSON is cached and the page loaded only after the share is
                            // accepted; on error the board is torn down.
                            MeetingLibManager.getInstance().startShareResource(CacheManager.getInstance().getMeetingId(), extra != null ? extra : "", new OnSharedResourceChangedListener() {
                                @Override
                                public void onSuccess() {
                                    CacheManager.getInstance().cacheMeetingResource(extra);
                                    //需要创建融云白板继续创建
                                    if (createWhiteRepo.getType() == MeetingNotifyAction.WHITE_CREATE_RONGCLOUD_WHITE.getCode()) {
                                        currentWhiteType = MeetingNotifyAction.WHITE_CREATE_RONGCLOUD_WHITE;
                                        dataWhiteBinding.whiteRongWebView.setVisibility(View.VISIBLE);
                                        String rcUrl = createWhiteRepo.getRcUrl();
                                        try {
                                            URL configUrl = new URL(createWhiteRepo.getRcUrl());
                                            String domin = CacheManager.getInstance().getWhiteBoardServerApi();
                                            // The URL is rewritten only when it has a non-empty
                                            // path and its scheme plus authority differ from the
                                            // configured whiteboard server base.
                                            if (configUrl.getPath() != null && !configUrl.getPath().isEmpty() && !(configUrl.getProtocol() + "://" + configUrl.getAuthority()).equals(domin)) {
                                                boolean startWithSlash = configUrl.getPath().startsWith("/");
                                                boolean isEmpty = configUrl.getQuery() == null || configUrl.getQuery().isEmpty();
                                                boolean startsWithQ = false;
                                                if (!isEmpty && configUrl.getQuery().startsWith("?")) {
                                                    startsWithQ = true;
                                                }
                                                // Keeps path and query but swaps the host. For
                                                // example, with server base B and an rcUrl whose
                                                // path is /p and query k=1, the result is B/p?k=1. A
                                                // path without a leading slash gets one added.
                                                rcUrl = domin + (startWithSlash ? "" : "/") + configUrl.getPath() + (isEmpty ? "" : (startsWithQ ? "" : "?") + configUrl.getQuery());
                                            }
                                        } catch (MalformedURLException e) {
                                            e.printStackTrace();
                                            rcUrl = createWhiteRepo.getRcUrl();
                                            if (!rcUrl.startsWith("http://") && !rcUrl.startsWith("https://")) {
                                                String domain = CacheManager.getInstance().getWhiteBoardServerApi();
                                                rcUrl = domain + (rcUrl.startsWith("/") ? "" : "/") + rcUrl;
                                            }
                                        }
                                        loadWhiteWebView(rcUrl);
                                    } else {
                                        // Only the RongCloud board type is rendered here; any
                                        // other type ends the share and closes the screen.
                                        deleteWhiteRoom();
                                    }
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    SLog.e("SealMeeting", msg);
                                    deleteWhiteRoom();
                                }
                            });


                        }
                    });

                } else {//加入白板
                    // When joining, only the meeting host gets the close button.
                    if (CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {//判断是否为主持人
                        dataWhiteBinding.whiteActionClose.setVisibility(View.VISIBLE);
                    } else {
                        dataWhiteBinding.whiteActionClose.setVisibility(View.GONE);
                    }
                    // The shared board's page is loaded as on the create path; its progress
                    // dismisses the loading dialog.
                    if (whiteInfoBean.getType() == MeetingNotifyAction.WHITE_CREATE_RONGCLOUD_WHITE.getCode()) {
                        currentWhiteType = MeetingNotifyAction.WHITE_CREATE_RONGCLOUD_WHITE;
                        dataWhiteBinding.whiteRongWebView.setVisibility(View.VISIBLE);
                        // A null URL is loaded as an empty string.
                        loadWhiteWebView(whiteInfoBean.getRcUrl() != null ? whiteInfoBean.getRcUrl() : "");
                    } else {
                        deleteWhiteRoom();
                    }
                }

    }

    /**
     * Configures the WebView for the board page and loads url. mPrevUrl is set first, so
     * OAWebViewClient lets the WebView handle this URL itself.
     */
    private void loadWhiteWebView(String url) {

        // Taken from the binding once and kept for goBack and the client.
        if (webView == null) {
            webView = dataWhiteBinding.whiteRongWebView;
        }

        mPrevUrl = url;

        webView.setVerticalScrollbarOverlay(true);
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);

        // 设置可以支持缩放
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);//安卓5.0以上才有，5.0以下默认一起加载
        }
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new OAWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Closes the dialog shown in onCreate as soon as a page load reports completion.
                if (newProgress == 100) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }

        });
        webView.setDrawingCacheEnabled(true);
        webView.loadUrl(url);


    }


    /**
     * Keeps web navigation inside the board WebView and hands other URL schemes to external apps.
     */
    class OAWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mPrevUrl != null) {
                // The URL last loaded returns false, so the WebView loads it itself without
                // another loadUrl call.
                if (mPrevUrl.equals(url)) {
                    return false;
                } else {
                    // Other http or https links stay in this WebView and become the new mPrevUrl.
                    if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                        mPrevUrl = url;
                        webView.loadUrl(url);
                    } else {

                        // other protocol scheme
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Non-web schemes go to whatever app handles ACTION_VIEW; if no app can,
                        // the exception is only logged.
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else {
                mPrevUrl = url;
                webView.loadUrl(url);
            }
            // True tells the WebView that this method handled the navigation.
            return true;

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

    }

    /**
     * 返回
     *
     * @return
     */
    private boolean goBack() {
        // Returns true only when the WebView had history and stepped back.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 共享资源
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingResource(LibEvent.MeetingResourceEvent event) {
        String senderId = event.getOperatorId();
        // An event with no operator shows an error and is otherwise ignored.
        if (senderId == null || senderId.isEmpty()) {
            showToast(R.string.error);
            return;
        }

        //自己推送的不处理
        if (senderId.equals(CacheManager.getInstance().getUserId())) {
            return;
        }

        // Only a stop action from another user closes the board; other actions are ignored.
        if (event.getAction() == MeetingNotifyAction.MEETING_RESOURCE_STOP.getCode()) {//取消对方共享
            showToast(R.string.white_host_close);
            CacheManager.getInstance().cacheWhiteCallStatus(false);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSetSelfDevice(LibEvent.RequestDeviceControlNtfyEvent event) {
            // Null or empty targets mean the request applies to everyone.
            List<String> targets = event.getTargetIds();
            //未指定目标人，或目标人中包含自己
            if (targets == null || targets.isEmpty() || targets.contains(CacheManager.getInstance().getUserId())) {
                event.getDeviceType();
                boolean isCamera = event.getDeviceType().equals(DeviceType.TYPE_CAMERA.getType());
                // Only open requests show a prompt; close requests are not handled here.
                if (event.getStatus().equals(OperationType.OPERATION_OPEN.getOperation())) {
                    // Requests that arrive while another screen is in front are dropped, not
                    // queued.
                    if (!getLastResumeActivityIsCurrent()) {
                        //当前activity未处于前台页面，不弹出对话
                        return;
                    }

                    // Prevents a second prompt from stacking while one is open.
                    if(isShowAlertDialog){
                        return;
                    }

                    AlertDialogFactory commonDialogFactory = new AlertDialogFactory();
                    AlertDialog alertDialog = commonDialogFactory.buildDialog(this, isCamera ? getResourceString(R.string.dialog_open_camera) : getResourceString(R.string.dialog_open_mic)
                            , getResourceString(R.string.dialog_positive), getResourceString(R.string.dialog_negative));

                    // The dialog cannot be cancelled, so the flag is reset only through one of its
                    // two buttons.
                    alertDialog.setCancelable(false);
                    commonDialogFactory.setOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void onPositive() {
                            isShowAlertDialog = false;
                            // DeviceControlEvent carries the user's answer; the following
                            // OperatorDeviceEvent asks another subscriber to switch on the camera
                            // or mic.
                            EventBus.getDefault().post(new LibEvent.DeviceControlEvent(true));
                            if (isCamera) {
                                EventBus.getDefault().post(new Event.OperatorDeviceEvent(DeviceType.TYPE_CAMERA));
                            } else if (event.getDeviceType().equals(DeviceType.TYPE_MIC.getType())) {
                                EventBus.getDefault().post(new Event.OperatorDeviceEvent(DeviceType.TYPE_MIC));
                            }
                        }

                        @Override
                        public void onNegative() {
                            isShowAlertDialog = false;
                            EventBus.getDefault().post(new LibEvent.DeviceControlEvent(false));

                        }
                    });
                    alertDialog.show();
                    isShowAlertDialog = true;
                }
            }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareResourceRefusedEvent(LibEvent.ShareResourceRefused event) {
        // Closes directly, without going through deleteWhiteRoom.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventQuitWhiteRoom(Event.WhiteBroadRoomEvent event) {
        deleteWhiteRoom();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoom(Event.EndMeetingEvent event) {
        CacheManager.getInstance().cacheWhiteCallStatus(false);
        finish();
    }


    /**
     * 删除白板房间
     */
    private void deleteWhiteRoom() {
        // Speakers stop the shared resource before closing; everyone else just closes.
        if (CacheManager.getInstance().isSpeaker(CacheManager.getInstance().getUserId())) {
            // finish runs only in onSuccess, so if the stop request fails the screen stays open.
            MeetingLibManager.getInstance().stopShareResource(CacheManager.getInstance().getMeetingId(), extra, new OnSharedResourceChangedListener() {
                @Override
                public void onSuccess() {
                    SLog.e("SealMeeting", "Delete the success");
                    CacheManager.getInstance().cacheWhiteCallStatus(false);
                    showToast(getResourceString(R.string.white_create_delete));
                    finish();
                }

                @Override
                public void onError(int errorCode, String message) {

                }
            });

        } else {
            CacheManager.getInstance().cacheWhiteCallStatus(false);
            finish();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same teardown as the close button and returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            deleteWhiteRoom();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.finish();
        CacheManager.getInstance().cacheMeetingResource("");
        EventBusUtil.getInstance().unRegisterEventBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CacheManager.getInstance().cacheMeetingResource("");
        EventBusUtil.getInstance().unRegisterEventBus(this);
        if (hereWhiteRoom != null) {
            hereWhiteRoom = null;
        }
        if (preBitmap != null) {
            preBitmap.recycle();
            preBitmap = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrientationChangeEvent(Event.OrientationChangeEvent event) {

    }

    private void initData() {

    }

    private void hidePencilColorPopupWindow() {
        if (pencilColorPopupWindow != null) {
            pencilColorPopupWindow.dismiss();
        }
    }

    private String generateSceneName() {
        // The hash input is the current user id followed by the current time in milliseconds.
        return shortMD5(RongIMClient.getInstance().getCurrentUserId(), System.currentTimeMillis() + "");
    }

    /**
     * MD5 of the concatenated args, Base64 encoded. The 16 digest bytes give 24 characters;
     * dropping the two trailing = leaves 22, and + and / become - and _, so only letters, digits,
     * - and _ remain.
     */
    private String shortMD5(String... args) {
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (String arg : args) {
                sb.append(arg);
            }
            md.update(sb.toString().getBytes());
            byte[] bytes = md.digest();
            String retStr = new String(
                    Base64.encode(bytes, Base64.NO_WRAP));
            retStr = retStr.replace("=", "").replace("+", "-")
                    .replace("/", "_").replace("\n", "");
            return retStr;
        } catch (Exception e) {
            // Any failure is logged and yields an empty string.
            RongLog.e("TAG", "shortMD5:", e);
            return "";
        }
    }

    /**
     * Bound into the layout as whiteEvent; its close action uses the same teardown as the back
     * key.
     */
    public class WhiteEvent {
        public void closeWhite() {
            deleteWhiteRoom();
        }
    }
}
