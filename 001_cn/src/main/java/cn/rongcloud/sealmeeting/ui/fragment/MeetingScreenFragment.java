/*
 * Shows page 0 of the meeting pager: a vertical list of member video tiles, or a whiteboard web
 * page in a WebView while a whiteboard resource is active. EventBus handlers for joins, quits,
 * renames, set-top, double-click sends and published resources all edit the shared
 * meetingRoomUserInfos list and then pass it to MeetingVideoAdapter. Pager drag and page events
 * decide whether the adapter loads video, and they subscribe or unsubscribe remote video streams
 * depending on whether the pager is within one page of this one. Meeting resource notifications,
 * and the cached resource replayed in onActivityCreated, show or hide the whiteboard and track
 * screen-share state. Handlers run only between registration in onActivityCreated and
 * unregistration in onDestroyView.
 */
package cn.rongcloud.sealmeeting.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingFragment;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.bean.custom.ResourceBean;
import cn.rongcloud.sealmeeting.bean.message.MeetingMemberMessage;
import cn.rongcloud.sealmeeting.sealmeetingenum.ActionType;
import cn.rongcloud.sealmeeting.sealmeetingenum.ResourceType;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.adapter.MeetingVideoAdapter;
import cn.rongcloud.sealmeeting.ui.widget.GestureOnTouchListener;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.MeetingScreenFragmentBinding;
import cn.rongcloud.sealmeetinglib.client.RTCClient;
import cn.rongcloud.sealmeetinglib.common.ISubscribeStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.IUnSubscribeStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.MeetingNotifyAction;
import cn.rongcloud.sealmeetinglib.event.LibEvent;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetingScreenFragment extends BaseSealMeetingFragment {
    private static final String PRIVATE_SCREEN = "sealmeeting_dev_test_private_screen";
    private MeetingScreenFragmentBinding dataFragment;
    /**
     * Tiles shown on this page; the same list object is given to the adapter in initData and is
     * edited in place by every handler. It stays null until onCreateView runs initData.
     */
    private List<MeetingRoomUserInfo> meetingRoomUserInfos = null;
    private MeetingVideoAdapter meetingVideoAdapter;
    private CallMeetingViewModel callMeetingViewModel;
    private String mPrevUrl;
    WebView webView;
    private CountDownTimer sendVideoCountDownTimer;
    private MeetingRoomUserInfo replaceVideoTargetPageUserInfo;
    /**
     * Set true when a screen-share or media-file resource is shown, and false when one is closed.
     */
    private boolean isShowScreen = false;
    /**
     * Pager index of this fragment, fixed at 0. Scroll handlers compare it with the pager's page
     * to choose between subscribing and unsubscribing.
     */
    private volatile int pageLocation = 0;
    /**
     * Whether the adapter was last told to load video (setData with true). It stops a drag from
     * reloading the tiles again, and onActivityCreated starts it as true.
     */
    private volatile boolean currentPageIsLoad = false;
    /**
     * Last show/hide flag stored by initMeetingResource. The background unsubscribe path reads it
     * to decide whether to drop only custom-tagged streams or the whole video, so it is volatile.
     */
    private volatile boolean currentIsShowScreen = false;
    /**
     * Last pager page, written on a background thread and passed to most adapter refresh calls.
     */
    private volatile int vpCurrentPage;
    /**
     * Last whiteboard snapshot saved by SaveImageClickItem. It is recycled when a new snapshot
     * replaces it and again in onDestroyView.
     */
    Bitmap preBitmap;
    private int replaceVideoTargetPageUserPosition;

    /**
     * Returns a fresh fragment and takes no state from the instance it is called on.
     */
    public MeetingScreenFragment newInstance() {
        return new MeetingScreenFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding has to exist before initData, because the adapter is given the binding's
        // RecyclerView.
        dataFragment = DataBindingUtil.inflate(inflater, R.layout.meeting_screen_fragment, container, false);
        // The ViewModel is scoped to this fragment through the shared factory, not to the hosting
        // activity.
        callMeetingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(CallMeetingViewModel.class);
        dataFragment.setViewModel(callMeetingViewModel);
        View view = dataFragment.getRoot();
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {

    }

    /********************************
     * 加载网页白板
     ***********************************/
    private void loadWhiteWebView(String url) {
        // Reuses the binding's WebView. The field is also read by SaveImageClickItem to take
        // snapshots.
        if (webView == null) {
            webView = dataFragment.meetingScreenWebView;
        }
        // Stored so that OAWebViewClient returns false for this same URL and lets the WebView load
        // it normally.
        mPrevUrl = url;
        webView.setVerticalScrollbarOverlay(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // On API 21 and later, http content inside an https page is always blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new OAWebViewClient());
        // Hides the progress bar once loading reports 100; initMeetingResource made it visible
        // before calling this method.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    dataFragment.meetingScreenProgressBar.setVisibility(View.GONE);
                }
            }
        });

        // Enabled so a snapshot can be taken. SaveImageClickItem turns it off after a capture, and
        // the next load turns it back on.
        webView.setDrawingCacheEnabled(true);
        //加载需要显示的网页
        webView.loadUrl(url);
    }

    private void initListener() {
        //webView单击切换导航栏
        dataFragment.meetingScreenWebView.setOnTouchListener(new GestureOnTouchListener(getMContext(), new GestureOnTouchListener.OnEventListener() {
            @Override
            public void onSingleClick() {
                EventBus.getDefault().post(new Event.ControlNavigationEvent());
            }

            @Override
            public void onLongPress() {
            }
        }));
    }

    /**
     * 用户界面滚动状态变化，通知要订阅的用户
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventViewPagerStateChange(Event.MeetingViewPagerStateChangeEvent event) {
        // While dragging from a neighbouring page, video loading starts once ahead of arrival.
        // Once the pager is idle on another page, loading is turned off and the flag is reset so
        // the next return reloads. Example: with pageLocation 0 and vpCurrentPage 1, a drag calls
        // setData(true) once; settling on page 1 calls setData(false).
        int state = event.getState();
        //1：拖动中
        if (state == 1) {
            // vpCurrentPage is written by the background page-change handler, so it may lag the
            // drag by one event.
            if (vpCurrentPage == pageLocation - 1 || vpCurrentPage == pageLocation + 1) {
                if (!currentPageIsLoad) {
                    meetingVideoAdapter.setData(meetingRoomUserInfos, true);
                }
                currentPageIsLoad = true;
            }
        //0：静止
        } else if (state == 0) {
            if (event.getCurrentPagePosition() != pageLocation) {
                currentPageIsLoad = false;
                meetingVideoAdapter.setData(meetingRoomUserInfos, false);
            } else {
                if (!currentPageIsLoad) {
                    meetingVideoAdapter.setData(meetingRoomUserInfos, true);
                }
                currentPageIsLoad = true;
            }
        }
    }

    /**
     * vp 界面滚动状态改变，修改视频订阅
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventViewPagerCurrentPageChange(Event.MeetingViewPagerCurrentPageEvent event) {
        // Runs on an EventBus background thread, not the main thread, and reads the same list the
        // main-thread handlers edit.
        vpCurrentPage = event.getCurrentPage();
        // With pageLocation 0, the pages -1, 0 and 1 count as in range. On page 0 or 1 streams are
        // subscribed; on page 2 or beyond they are released.
        if (event.getCurrentPage() == pageLocation || event.getCurrentPage() == pageLocation - 1
                || event.getCurrentPage() == pageLocation + 1) {
            //当前页或相邻页，订阅视频
            for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                // The local user is skipped because only remote users carry subscribable streams.
                if (meetingRoomUserInfos.get(i).isSelf()) {
                    continue;
                }
                MeetingRoomUserInfo userInfo = meetingRoomUserInfos.get(i);
                //尚未订阅
                if (!userInfo.isSubscribeVideo()) {
                    if (userInfo.getRcrtcRemoteUser() != null && userInfo.getRcrtcRemoteUser().getStreams() != null) {
                        for (RCRTCInputStream rcrtcInputStream : userInfo.getRcrtcRemoteUser().getStreams()) {
                            // Only the video stream tagged "RongCloudRTC" is subscribed here;
                            // video streams with other tags are left alone.
                            if (rcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO
                                    && rcrtcInputStream.getTag().equals("RongCloudRTC")) {
                                SLog.e("SealMeetingRTC", "Start subscription Video by UserName：" + userInfo.getName());
                                // The flag is set before the asynchronous call so that repeated
                                // page events do not subscribe the same user twice while a request
                                // is pending.
                                userInfo.setSubscribeVideo(true);
                                RTCClient.getInstance().subscribeVideoStream(rcrtcInputStream, new ISubscribeStreamCallBack() {
                                    @Override
                                    public void subscribeSuccess() {
                                        userInfo.setSubscribeVideo(true);
                                    }

                                    @Override
                                    public void subscribeFail(RTCErrorCode code) {
                                        // A duplicate-resource error still counts as subscribed.
                                        // Any other error clears the flag, so the next in-range
                                        // page event retries.
                                        userInfo.setSubscribeVideo(code == RTCErrorCode.RongRTCCodeSubscribeDuplicateResources);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } else {
            //越界退订
            for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                if (meetingRoomUserInfos.get(i).isSelf()) {
                    continue;
                }
                MeetingRoomUserInfo userInfo = meetingRoomUserInfos.get(i);
                //已经订阅过
                if (userInfo.isSubscribeVideo()) {
                    //如果是退订自定义视频
                    if (currentIsShowScreen) {
                        if (userInfo.getRcrtcRemoteUser() != null && userInfo.getRcrtcRemoteUser().getStreams() != null) {
                            for (RCRTCInputStream rcrtcInputStream : userInfo.getRcrtcRemoteUser().getStreams()) {
                                if (rcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO
                                        && !rcrtcInputStream.getTag().equals("RongCloudRTC")) {
                                    SLog.e("SealMeetingRTC", "Start Unsubscribe Custom Video by UserName：" + userInfo.getName());
                                    RTCClient.getInstance().unSubScribeVideoStream(rcrtcInputStream, new IUnSubscribeStreamCallBack() {
                                        @Override
                                        public void unSubscribeSuccess() {
                                            userInfo.setSubscribeCustomVideo(false);
                                        }

                                        @Override
                                        public void unSubscribeFail(RTCErrorCode code) {
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        SLog.e("SealMeetingRTC", "Start Unsubscribe Video by UserName：" + userInfo.getName());
                        // Cleared before the call, so the flag stays false even if unsubscribing
                        // fails. This path releases the remote user's video as a whole, not one
                        // stream.
                        userInfo.setSubscribeVideo(false);
                        SLog.e("SealMeetingRTC", "release Video by UserName：" + userInfo.getName());
                        RTCClient.getInstance().unSubScribeVideoStream(userInfo.getRcrtcRemoteUser(), new IUnSubscribeStreamCallBack() {
                            @Override
                            public void unSubscribeSuccess() {
                                userInfo.setSubscribeVideo(false);
                            }

                            @Override
                            public void unSubscribeFail(RTCErrorCode code) {
                            }
                        });
                    }
                }
            }
        }

    }

    private void initData() {
        meetingRoomUserInfos = new ArrayList<>();
        // The adapter receives the live list plus pageLocation, so later in-place edits only need
        // a setData call to show up.
        meetingVideoAdapter = new MeetingVideoAdapter(getMContext(), meetingRoomUserInfos, 0, pageLocation, dataFragment.meetingScreenRecycycler);
        // Vertical scrolling is switched off so the tiles stay in place; moving between pages is
        // left to the outer pager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //禁止上下滑动
                return false;
            }
        };
        dataFragment.meetingScreenRecycycler.setLayoutManager(layoutManager);
        dataFragment.meetingScreenRecycycler.setAdapter(meetingVideoAdapter);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering delivers any stored sticky SendUserToScreenFragmentEvent and
        // SendUserToTargetFragmentEvent at once, which fills the tiles before the cached resource
        // is replayed.
        EventBusUtil.getInstance().registerEventBus(this);

        // A non-empty cached resource JSON is replayed as "show" so the whiteboard or screen state
        // survives recreation. An empty string is dropped by initMeetingResource's empty check.
        String meetingResource = CacheManager.getInstance().getMeetingResource();
        if (!meetingResource.isEmpty()) {
            initMeetingResource(meetingResource, true);
        } else {
            initMeetingResource(meetingResource, false);
        }
        // Marks the page as loaded so the first drag back to it does not reload the tiles.
        currentPageIsLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Setting the same adapter again makes the RecyclerView rebind every tile under the new
        // configuration.
        if (meetingVideoAdapter != null) {
            dataFragment.meetingScreenRecycycler.setAdapter(meetingVideoAdapter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserQuitSendVideoToThis(Event.UserQuitSendVideoToScreenEvent event) {
        if (event.getMeetingRoomUserInfo() != null) {
            // This path passes false as the third argument to addDataToList and refreshes with
            // page 0 rather than vpCurrentPage.
            addDataToList(meetingRoomUserInfos, event.getMeetingRoomUserInfo(), false);
            meetingVideoAdapter.setData(meetingRoomUserInfos, 0);
        }
    }

    /**
     * Priority 100 puts this handler ahead of lower-priority subscribers to the same double-click
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void onEventVideoSendTarget(Event.DoubleClickVideoEvent event) {
        //处理 双击发送过来的视频
        if (event.getTargetPage() == 0) {
            EventBus.getDefault().post(new Event.MeetingViewPagerLocatePageEvent(0));
            if (!event.isTargetShow()) {
                meetingRoomUserInfos.clear();
            }
            addDataToList(meetingRoomUserInfos, event.getMeetingRoomUserInfo(), false);
            // The cached screen user is the only tile's id when exactly one tile remains, and an
            // empty string for zero or two or more tiles. The handlers below repeat the same rule.
            CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventIdentityChange(Event.MeetingIdentityChangeEvent event) {
        // Every tile gets USER_CHANGE_IDENTITY, but only the item whose id matches the event is
        // re-notified in the adapter.
        if (event.isHostChange()) {
            for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(i);
                meetingRoomUserInfo.setActionType(ActionType.USER_CHANGE_IDENTITY);
                if (meetingRoomUserInfo.getUserId().equals(event.getUserId())) {
                    meetingVideoAdapter.setDataNotifyItem(meetingRoomUserInfos, vpCurrentPage, i);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSetUserTop(Event.MeetingSetTopEvent event) {
        for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
            MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(i);
            // The ViewModel reorders the list for set-top only when the user is on this page; the
            // loop stops at the first match.
            if (meetingRoomUserInfo.getUserId().equals(event.getUserId())) {
                callMeetingViewModel.setTopData(meetingRoomUserInfos, event.getUserId(), event.isTop());
                meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingMemberMessage(Event.OnReceiveMeetingMemberEvent event) {
        MeetingMemberMessage meetingMemberMessage = event.getMeetingMemberMessage();
        //1：成员改名
        if (meetingMemberMessage == null || meetingMemberMessage.getType() != 1) {
            return;
        }
        for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
            MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(i);
            if (meetingRoomUserInfo.getUserId().equals(meetingMemberMessage.getTargetId())) {
                // The ViewModel returns the renamed entry, which is stored back at the same index
                // before that single item is refreshed.
                MeetingRoomUserInfo roomUserInfo = callMeetingViewModel.setUserName(meetingRoomUserInfo, event.getMeetingMemberMessage().getTargetName());
                meetingRoomUserInfos.set(i, roomUserInfo);
                meetingVideoAdapter.setDataNotifyItem(meetingRoomUserInfos, vpCurrentPage, i);
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScreenResource(Event.SendScreenShareResourceEvent event) {
        if (event.getMeetingRoomUserInfo() != null) {
            addDataToList(meetingRoomUserInfos, event.getMeetingRoomUserInfo(), true);
            CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
            meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
        }
    }

    //全局纠偏事件
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 200)
    public void onEventSendUserToScreen(Event.SendUserToScreenFragmentEvent event) {
        showViewData(event.getMeetingRoomUserInfos());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1000)
    public void onEventSendUserToTarget(Event.SendUserToTargetFragmentEvent event) {
        // Events that carry a target map, or that aim at a page other than 0, are meant for other
        // fragments and are ignored. Priority 1000 runs this before other subscribers.
        if (event.getTargetMap() != null) return;
        if (event.getTargetPage() != 0) return;
        showViewData(event.getMeetingRoomUserInfos());
    }

    private void showViewData(List<MeetingRoomUserInfo> receivedUserInfos) {
        // With two tiles already shown and one user received, the single-user overload of
        // addDataToList is used; every other size pair uses the list overload. Both then recache
        // and refresh.
        if (meetingRoomUserInfos.size() == 2 && receivedUserInfos.size() == 1) {
            addDataToList(meetingRoomUserInfos, receivedUserInfos.get(0), true);
            CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
            meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
        } else {
            addDataToList(meetingRoomUserInfos, receivedUserInfos, true);
            CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
            meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
        }
    }

    /**
     * 处理会议房间成员状态改变的通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoomMemberChange(Event.RoomMemberChangeEvent event) {
        if (event.getActionType() == ActionType.USER_JOIN_ROOM) {
            // Joins placed at any position other than 0 belong to other pages.
            if (event.getPosition() != 0) {
                return;
            }
            addDataToList(meetingRoomUserInfos, event.getMeetingRoomUserInfo(), false);
            CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
            meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
        } else if (event.getActionType() == ActionType.USER_QUIT_ROOM) {
            Iterator<MeetingRoomUserInfo> iterator = meetingRoomUserInfos.iterator();
            boolean removed = false;
            // Removes only the first entry with the matching id. Removing through the iterator
            // avoids a ConcurrentModificationException from the loop.
            while (iterator.hasNext()) {
                MeetingRoomUserInfo next = iterator.next();
                if (next.getUserId().equals(event.getMeetingRoomUserInfo().getUserId())) {
                    iterator.remove();
                    removed = true;
                    break;
                }
            }
            //不在本页的成员退出，无需处理
            if (!removed) {
                return;
            }
            // When the page becomes empty, a reorder event carrying pageLocation is posted and the
            // method returns before the cache and adapter refresh.
            if (meetingRoomUserInfos.size() == 0) {
                EventBus.getDefault().post(new Event.MeetingReOrderMemberAndOperatorEvent(pageLocation, false, true, true, false, true));
                return;
            }
            CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
            meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
        }

    }

    /**
     * 成员发布或取消资源，处理视图
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoomResourceChange(Event.RoomResourceChangeEvent event) {
        MeetingRoomUserInfo meetingRoomUserInfo = event.getMeetingRoomUserInfo();

        for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
            // The matching tile is located by user id; the ViewModel then updates the list
            // differently for the local user and for a remote user.
            if (meetingRoomUserInfos.get(i).getUserId().equals(meetingRoomUserInfo.getUserId())) {
                if (meetingRoomUserInfo.isSelf()) {
                    //本端用户
                    callMeetingViewModel.dispatcherSelfResource(meetingRoomUserInfos, event.getActionType());
                } else {
                    //远端用户
                    callMeetingViewModel.dispatcherRemoteUserResource(meetingRoomUserInfos, meetingRoomUserInfo.getRcrtcRemoteUser(), event.getActionType());
                }

                //发布了默认视频流时，若当前页已有自定义视频则不刷新
                if (event.getRcrtcInputStreams() != null && !event.getRcrtcInputStreams().isEmpty()) {
                    if (event.getActionType() == ActionType.USER_PUBLISH_RESOURCE) {
                        List<RCRTCInputStream> inputStreams = event.getRcrtcInputStreams();
                        for (int j = 0; j < inputStreams.size(); j++) {
                            RCRTCInputStream rcrtcInputStream = inputStreams.get(j);
                            if (rcrtcInputStream.getTag().equals("RongCloudRTC")) {
                                if (checkCurrentPageStreamIsContainCustomVideoStream()) {
                                    return;
                                }
                            }
                        }
                    }
                }
                // Otherwise only the matched item is refreshed, and then the method returns.
                CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
                meetingVideoAdapter.setDataNotifyItem(meetingRoomUserInfos, vpCurrentPage, i);
                return;
            }
        }
    }

    /**
     * 检测当前界面唯一的用户是否带有自定义视频流
     */
    private boolean checkCurrentPageStreamIsContainCustomVideoStream() {
        // Only a page with exactly one tile can qualify. Example: two tiles return false straight
        // away, even if one of them has a custom stream.
        if (meetingRoomUserInfos.size() != 1) {
            return false;
        }
        for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
            List<RCRTCInputStream> streams = meetingRoomUserInfos.get(i).getRcrtcRemoteUser().getStreams();
            for (int j = 0; j < streams.size(); j++) {
                RCRTCInputStream rcrtcInputStream = streams.get(j);
                if (rcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO
                        && !rcrtcInputStream.getTag().equals("RongCloudRTC")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 处理会议事件回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingResource(LibEvent.MeetingResourceEvent event) {
        // Events the current user triggered are ignored, except when that user is the host and is
        // stopping a resource; then it is hidden locally.
        if (event.getOperatorId() != null && event.getOperatorId().equals(CacheManager.getInstance().getUserId())) {
            //自己发的
            if (CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                if (event.getAction() == MeetingNotifyAction.MEETING_RESOURCE_STOP.getCode()) {
                    initMeetingResource(event.getExtra(), false);
                }
            }
            return;
        } else {
            //会议结束时不处理
            if (event.getAction() != MeetingNotifyAction.MEETING_END.getCode()) {
                String extra = event.getExtra();
                if (event.getAction() == MeetingNotifyAction.MEETING_RESOURCE_START.getCode()) {
                    initMeetingResource(extra, true);
                } else if (event.getAction() == MeetingNotifyAction.MEETING_RESOURCE_STOP.getCode()) {
                    initMeetingResource(extra, false);
                }
            }
        }
    }


    /**
     * 根据资源信息显示或关闭白板、屏幕共享、媒体文件
     *
     * @param currentIsShowScreen
     */
    private void initMeetingResource(String extra, boolean currentIsShowScreen) {
        // Null or empty extra does nothing, not even an update to currentIsShowScreen.
        if (extra != null && !extra.isEmpty()) {
            ResourceBean resourceBean = new Gson().fromJson(extra, ResourceBean.class);
            // Stored before branching so that the background unsubscribe handler sees the new
            // show/hide state.
            this.currentIsShowScreen = currentIsShowScreen;
            if (currentIsShowScreen) {
                //显示
                CacheManager.getInstance().cacheMeetingResource(extra);
                int resourceType = resourceBean.getResourceType();
                ResourceBean.ResourceContent resourceContent = resourceBean.getResourceContent();
                if (resourceType == ResourceType.RESOURCE_TYPE_WHITE_BROAD.getType()) {
                    // When this user is the current speaker (a non-empty speaker id equal to the
                    // user id), the whiteboard is not loaded here. The method returns after
                    // caching the resource but before setting the whiteboard call status.
                    if (!CacheManager.getInstance().getMeetingSpeakerId().isEmpty() && CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingSpeakerId())) {
                        return;
                    }
                    CacheManager.getInstance().cacheWhiteCallStatus(true);
                    //加载融云白板
                    if (resourceContent.getType() == MeetingNotifyAction.WHITE_CREATE_RONGCLOUD_WHITE.getCode()) {
                        dataFragment.meetingScreenRecycycler.setVisibility(View.GONE);
                        dataFragment.meetingScreenWebView.setVisibility(View.VISIBLE);
                        dataFragment.meetingScreenProgressBar.setVisibility(View.VISIBLE);
                        loadWhiteWebView(resourceContent.getRcUrl() != null ? resourceContent.getRcUrl() : "");
                    }
                } else if (resourceType == ResourceType.RESOURCE_TYPE_SHARE_SCREEN.getType()) {
                    this.isShowScreen = true;
                } else if (resourceType == ResourceType.RESOURCE_TYPE_MEDIA_FILE.getType()) {
                    //媒体文件
                    this.isShowScreen = true;
                }
            } else {
                //不显示
                CacheManager.getInstance().cacheMeetingResource("");
                int resourceType = resourceBean.getResourceType();
                if (resourceType == ResourceType.RESOURCE_TYPE_WHITE_BROAD.getType()) {
                    // The tile list is restored only if the WebView is currently visible.
                    if (dataFragment.meetingScreenWebView.getVisibility() == View.VISIBLE) {
                        dataFragment.meetingScreenWebView.setVisibility(View.GONE);
                        dataFragment.meetingScreenProgressBar.setVisibility(View.GONE);
                        dataFragment.meetingScreenRecycycler.setVisibility(View.VISIBLE);
                    }
                    CacheManager.getInstance().cacheWhiteCallStatus(false);
                    // The closing toast is shown only when someone else created the resource.
                    if (!resourceBean.getCreatorId().equals(CacheManager.getInstance().getUserId())) {
                        showToast(R.string.white_people_closed);
                    }
                    // The tiles are refreshed after the whiteboard closes because they were hidden
                    // while it was open.
                    CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
                    meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
                } else if (resourceType == ResourceType.RESOURCE_TYPE_SHARE_SCREEN.getType()) {
                    //屏幕共享
                    if (!resourceBean.getCreatorId().equals(CacheManager.getInstance().getUserId())) {
                        showToast(getResourceString(R.string.people_close_screen));
                    }
                    this.isShowScreen = false;
                } else if (resourceType == ResourceType.RESOURCE_TYPE_MEDIA_FILE.getType()) {
                    //媒体文件
                    if (!resourceBean.getCreatorId().equals(CacheManager.getInstance().getUserId())) {
                        showToast(getResourceString(R.string.people_close_file));
                    }
                    this.isShowScreen = false;
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer and recycles the stored snapshot, then unregisters so no further
        // events reach this destroyed view's binding.
        if (sendVideoCountDownTimer != null) {
            sendVideoCountDownTimer.cancel();
            sendVideoCountDownTimer = null;
        }
        if (preBitmap != null) {
            preBitmap.recycle();
            preBitmap = null;
        }
        EventBusUtil.getInstance().unRegisterEventBus(this);
    }

    /**
     * 桌面共享通知此端加入白板
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReJoinHereWhite(Event.NotifyScreenJoinHereWhiteEvent event) {
        // A null or empty extra is ignored; anything else is always treated as a show request.
        if (event.getExtra() == null || event.getExtra().isEmpty()) return;
        initMeetingResource(event.getExtra(), true);
    }


    /**
     * Keeps http and https navigation inside the WebView, hands other schemes to an external
     * activity, and refuses pages with SSL errors.
     */
    class OAWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no recorded URL, the URL is loaded manually and recorded, and true stops the
            // WebView's own load.
            if (mPrevUrl == null) {
                mPrevUrl = url;
                webView.loadUrl(url);
                return true;
            } else if (mPrevUrl.equals(url)) {
                return false;
            } else {
                // The scheme check ignores case. Example: a "tel:" link is not http(s), so it
                // opens through ACTION_VIEW with the BROWSABLE category and with the explicit
                // component and selector cleared.
                if (!(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Failures such as no activity being able to handle the URI are caught and
                    // printed, so the WebView stays on its current page.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mPrevUrl = url;
                    webView.loadUrl(url);
                }
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, so a page with a certificate problem is never
            // shown.
            handler.cancel();
        }
    }

}
