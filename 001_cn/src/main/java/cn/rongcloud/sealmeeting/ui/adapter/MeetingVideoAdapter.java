/*
 * Renders one page of a meeting's video grid as a RecyclerView adapter whose single item holds one
 * to four participant tiles, with the layout picked from the size of the page's user list and from
 * screen orientation. The page owner builds it with the users and two page indexes, then replaces
 * the data with setData, which posts a full rebind, or with setDataNotifyItem, which patches one
 * tile of the holder last bound. Binding sends each tile through setValue, which wires taps,
 * avatar, name, badges and mic state, then either attaches a video view or shows the avatar. Video
 * comes from the RTC engine: the local camera preview for the local user, and for remote users a
 * camera, screen-share or media-file stream subscribed asynchronously. The views, stream types and
 * subscription flags are cached on each MeetingRoomUserInfo so that rebinds reuse them, and video
 * is drawn only while the page index passed in lies within one of currentPageLocate.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.common.listener.OnVideoListClickListener;
import cn.rongcloud.sealmeeting.sealmeetingenum.ActionType;
import cn.rongcloud.sealmeeting.sealmeetingenum.CallViewShowMode;
import cn.rongcloud.sealmeeting.ui.widget.FrameZoomView;
import cn.rongcloud.sealmeeting.ui.widget.GestureOnTouchListener;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetinglib.client.RTCClient;
import cn.rongcloud.sealmeetinglib.common.ISubscribeStreamCallBack;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Exposes exactly one item per instance, and the tiles inside that item come from the adapter's
 * own copy of the user list, entry by entry in list order. The list size, not the adapter
 * position, decides which layout is inflated.
 */
public class MeetingVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stream tag compared against getTag() for a remote media-file video; setIdentity swaps the
     * name for a file caption and setVideo subscribes it like a screen share.
     */
    public static final String MEDIA_FILE_VIDEO = "MediaFileVideo";
    /**
     * Stream tag for a remote screen share, handled alongside MEDIA_FILE_VIDEO; camera audio and
     * video streams carry the "RongCloudRTC" tag instead.
     */
    public static final String SCREEN_SHARE = "ScreenShare";

    /**
     * Serves both as the slot index of the second tile and as the one-user list size that always
     * gets the large stream.
     */
    private static final int PAGE_NUM_ONE = 1;
    /**
     * Slot index of the third tile (plus one gives the fourth) and the two-user list size that
     * gets the large stream when currentPageLocate is 0.
     */
    private static final int PAGE_NUM_TWO = 2;
    /**
     * Doubles as the first tile's slot index and as the currentPageLocate value that turns on
     * first-page-only behaviour such as zoom control and screen-share display.
     */
    private final int PAGE_LOCATE_0 = 0;

    /**
     * Created once in the constructor and afterwards only cleared and refilled, so the reference
     * itself never changes. Index i of this list feeds tile i of the layout.
     */
    private volatile List<MeetingRoomUserInfo> meetingRoomUserInfos;
    private Context context;
    /**
     * Set only in the constructor; compared with page indexes to derive isShowVideo and with 0 for
     * first-page behaviour.
     */
    private volatile int currentPageLocate;
    /**
     * Records the layout mode last inflated by onCreateViewHolder.
     */
    private CallViewShowMode currentMode = CallViewShowMode.VIEW_SHOW_MODE_SOLO;
    /**
     * Bundle key for the slot index that setDataNotifyItem hands to setViewHolderSetData.
     */
    private final String CHANGE_POSITION = "user_position";
    /**
     * Bundle key for the changed user object carried in the same Bundle.
     */
    private final String CHANGE_INFO = "user_info_change";
    /**
     * When false, tiles keep the avatar and no stream is attached or subscribed; every setData
     * variant recomputes it.
     */
    private boolean isShowVideo = true;
    /**
     * Receives single and double taps on tiles; may stay null, in which case a single tap only
     * posts the navigation event.
     */
    private OnVideoListClickListener onVideoListClickListener;
    /**
     * notifyDataSetChanged is posted through this view's message queue; when it is null, setData
     * only shows an error toast.
     */
    private RecyclerView currentRecyclerView;
    /**
     * The holder most recently passed to onBindViewHolder; setDataNotifyItem patches it in place,
     * so it stays null until the first bind.
     */
    private RecyclerView.ViewHolder viewHolder;
    /**
     * Emptied by setPortrait before each avatar lookup.
     */
    private List<String> nameStrings = null;


    /**
     * Keeps the application context, so the adapter holds no reference to an activity, and copies
     * the given entries into a new list, so later changes to the caller's list do not reach the
     * tiles until setData. isShowVideo uses a window of one page: with currentPageLocate 2, a
     * pageLocate of 1, 2 or 3 turns video on, while 0 or 4 leaves only avatars.
     */
    public MeetingVideoAdapter(
            Context context, List<MeetingRoomUserInfo> meetingRoomUserInfos, int pageLocate, int currentPageLocate, RecyclerView currentRecyclerView) {

        this.context = context.getApplicationContext();
        this.meetingRoomUserInfos = new ArrayList<>();
        nameStrings = new ArrayList<>();
        this.meetingRoomUserInfos.addAll(meetingRoomUserInfos);
        this.currentPageLocate = currentPageLocate;
        isShowVideo = pageLocate == currentPageLocate || pageLocate == currentPageLocate - 1 || pageLocate == currentPageLocate + 1;
        this.currentRecyclerView = currentRecyclerView;
    }

    /**
     * Replaces the whole page and takes isShowVideo directly instead of deriving it from a page
     * index. The list is swapped at once on the caller's thread, while the rebind runs later, when
     * the posted runnable reaches the RecyclerView's queue, so the list already holds the new
     * entries before the tiles are redrawn.
     */
    public void setData(List<MeetingRoomUserInfo> meetingRoomUserInfos, boolean isShowVideo) {
        this.isShowVideo = isShowVideo;
        this.meetingRoomUserInfos.clear();
        this.meetingRoomUserInfos.addAll(meetingRoomUserInfos);

        // Without a RecyclerView nothing is redrawn; the data is still replaced and only the toast
        // shows that the refresh was skipped.
        if (currentRecyclerView != null) {
            currentRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            ToastUtil.showToast(R.string.error);
        }
    }


    /**
     * Set data according to the page number
     *
     * @param meetingRoomUserInfos
     */
    public void setData(List<MeetingRoomUserInfo> meetingRoomUserInfos, int pageLocate) {

        // Same as the boolean variant, except that video visibility comes from comparing
        // pageLocate with currentPageLocate.
        this.meetingRoomUserInfos.clear();
        this.meetingRoomUserInfos.addAll(meetingRoomUserInfos);
        // Same one-page window as the constructor: with currentPageLocate 0, pageLocate values -1,
        // 0 and 1 enable video and 2 does not.
        isShowVideo = pageLocate == currentPageLocate || pageLocate == currentPageLocate - 1 || pageLocate == currentPageLocate + 1;

        if (currentRecyclerView != null) {
            currentRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            ToastUtil.showToast(R.string.error);
        }
    }

    /**
     * Refresh a single entry from the list
     *
     * @param meetingRoomUserInfos
     * @param pageLocate
     * @param position
     */
    public void setDataNotifyItem(List<MeetingRoomUserInfo> meetingRoomUserInfos, int pageLocate, int position) {

        // The changed user is read from the incoming list before the adapter's copy is replaced;
        // position must be a valid index there, or get throws IndexOutOfBoundsException.
        MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(position);
        // The user and its slot index travel together in one Bundle, the shape
        // setViewHolderSetData reads them back from.
        Bundle bundle = new Bundle();
        bundle.putSerializable(CHANGE_INFO, meetingRoomUserInfo);
        bundle.putInt(CHANGE_POSITION, position);


        // The whole list is copied, so a later full bind also shows the update, even though only
        // one tile is redrawn now.
        this.meetingRoomUserInfos.clear();
        this.meetingRoomUserInfos.addAll(meetingRoomUserInfos);
        // The patch that follows goes straight to the stored viewHolder on the caller's thread
        // with no notify call, so onBindViewHolder must have run at least once before this method
        // is used.
        isShowVideo = pageLocate == currentPageLocate || pageLocate == currentPageLocate - 1 || pageLocate == currentPageLocate + 1;

        //when refresh the data
        setViewHolderSetData(viewHolder, bundle);
    }

    /**
     * Touch handlers read this field only when a tap fires, so tiles bound before the call also
     * report to the new listener.
     */
    public void setOnVideoListClickListener(OnVideoListClickListener onVideoListClickListener) {
        this.onVideoListClickListener = onVideoListClickListener;
    }

    /**
     * The viewType argument is handed to getItemViewType, which ignores it and reads the list
     * size, so the inflated layout always matches the current data. Each mode has a portrait
     * layout and a landscape layout ending in "_l", chosen from the current orientation.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        int viewResult = getItemViewType(viewType);
        if (viewResult == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode()) {
            currentMode = CallViewShowMode.VIEW_SHOW_MODE_SOLO;
            View oneView = LayoutInflater.from(context).inflate(
                    getOrientationIsPortrait() ? R.layout.list_item_video_one : R.layout.list_item_video_one_l,
                    parent, false);

            return new OneVideoViewHolder(oneView);
        } else if (viewResult == CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode()) {
            currentMode = CallViewShowMode.VIEW_SHOW_MODE_DOUBLE;
            View doubleView = LayoutInflater.from(context).inflate(
                    getOrientationIsPortrait() ? R.layout.list_item_video_double : R.layout.list_item_video_double_l,
                    parent, false);

            return new DoubleVideoViewHolder(doubleView);
        } else if (viewResult == CallViewShowMode.VIEW_SHOW_MODE_THREE.getCode()) {
            currentMode = CallViewShowMode.VIEW_SHOW_MODE_THREE;
            View threeView = LayoutInflater.from(context).inflate(
                    getOrientationIsPortrait() ? R.layout.list_item_video_three : R.layout.list_item_video_three_l,
                    parent, false);

            return new ThreeVideoViewHolder(threeView);
        } else if (viewResult == CallViewShowMode.VIEW_SHOW_MODE_FOUR.getCode()) {
            currentMode = CallViewShowMode.VIEW_SHOW_MODE_FOUR;
            View fourView = LayoutInflater.from(context).inflate(
                    getOrientationIsPortrait() ? R.layout.list_item_video_four : R.layout.list_item_video_four_l,
                    parent, false);

            return new FourVideoViewHolder(fourView);
        }

        // Not reached while getItemViewType returns only the four mode codes tested above.
        return null;
    }

    /***
     * Update the corresponding data according to the change of the object identity in the list
     */
    private void setViewHolderSetData(
            @NonNull RecyclerView.ViewHolder holder, @Nullable Bundle bundle){

        // Reads back what setDataNotifyItem packed; the layout branch comes from the freshly
        // replaced list's size, not from the holder's own type.
        int changePosition = bundle.getInt(CHANGE_POSITION);
        MeetingRoomUserInfo meetingRoomUserInfo = (MeetingRoomUserInfo) bundle.getSerializable(CHANGE_INFO);
        // The holder casts in each branch rely on the stored holder having been inflated for this
        // same list size.
        int viewResult = getItemViewType(meetingRoomUserInfos.size());

        if (viewResult == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode()) {

            // With a single tile the slot index is not checked; the only tile always takes the
            // update.
            OneVideoViewHolder oneVideoViewHolder = (OneVideoViewHolder) holder;
            setValueByActionType(
                    meetingRoomUserInfo, oneVideoViewHolder.name, oneVideoViewHolder.mic, oneVideoViewHolder.portrait,
                    oneVideoViewHolder.nameLin, oneVideoViewHolder.idLin, oneVideoViewHolder.idHost, oneVideoViewHolder.idSpeaker,
                    oneVideoViewHolder.video);

        } else if (viewResult == CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode()) {

            DoubleVideoViewHolder doubleVideoViewHolder = (DoubleVideoViewHolder) holder;
            // Slot indexes are matched against mode codes: SOLO's code minus one picks the first
            // tile and SOLO's code the second, so an index outside this layout's tiles leaves the
            // holder unchanged.
            if (changePosition == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode() - 1) {
                setValueByActionType(
                        meetingRoomUserInfo, doubleVideoViewHolder.nameOne, doubleVideoViewHolder.micOne, doubleVideoViewHolder.portraitOne,
                        doubleVideoViewHolder.nameLinOne, doubleVideoViewHolder.idLinOne, doubleVideoViewHolder.idHostOne,
                        doubleVideoViewHolder.idSpeakerOne, doubleVideoViewHolder.videoOne);
            } else if (changePosition == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode()) {
                setValueByActionType(
                        meetingRoomUserInfo, doubleVideoViewHolder.nameTwo, doubleVideoViewHolder.micTwo, doubleVideoViewHolder.portraitTwo,
                        doubleVideoViewHolder.nameLinTwo, doubleVideoViewHolder.idLinTwo, doubleVideoViewHolder.idHostTwo,
                        doubleVideoViewHolder.idSpeakerTwo, doubleVideoViewHolder.videoTwo);
            }

        } else if (viewResult == CallViewShowMode.VIEW_SHOW_MODE_THREE.getCode()) {
            // Three tiles extend the same matching, with DOUBLE's code selecting the third tile.
            ThreeVideoViewHolder threeVideoViewHolder = (ThreeVideoViewHolder) holder;
            if (changePosition == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode() - 1) {
                setValueByActionType(
                        meetingRoomUserInfo, threeVideoViewHolder.nameOne, threeVideoViewHolder.micOne, threeVideoViewHolder.portraitOne,
                        threeVideoViewHolder.nameLinOne, threeVideoViewHolder.idLinOne, threeVideoViewHolder.idHostOne,
                        threeVideoViewHolder.idSpeakerOne, threeVideoViewHolder.videoOne);
            } else if (changePosition == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode()) {
                setValueByActionType(
                        meetingRoomUserInfo, threeVideoViewHolder.nameTwo, threeVideoViewHolder.micTwo, threeVideoViewHolder.portraitTwo,
                        threeVideoViewHolder.nameLinTwo, threeVideoViewHolder.idLinTwo, threeVideoViewHolder.idHostTwo,
                        threeVideoViewHolder.idSpeakerTwo, threeVideoViewHolder.videoTwo);
            } else if (changePosition == CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode()) {
                setValueByActionType(
                        meetingRoomUserInfo, threeVideoViewHolder.nameThree, threeVideoViewHolder.micThree, threeVideoViewHolder.portraitThree,
                        threeVideoViewHolder.nameLinThree, threeVideoViewHolder.idLinThree, threeVideoViewHolder.idHostThree,
                        threeVideoViewHolder.idSpeakerThree, threeVideoViewHolder.videoThree);
            }

        } else if (viewResult == CallViewShowMode.VIEW_SHOW_MODE_FOUR.getCode()) {
            // Four tiles run from SOLO's code minus one up to THREE's code, one tile each; any
            // other index changes nothing.
            FourVideoViewHolder fourVideoViewHolder = (FourVideoViewHolder) holder;
            if (changePosition == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode() - 1) {
                setValueByActionType(
                        meetingRoomUserInfo, fourVideoViewHolder.nameOne, fourVideoViewHolder.micOne, fourVideoViewHolder.portraitOne,
                        fourVideoViewHolder.nameLinOne, fourVideoViewHolder.idLinOne, fourVideoViewHolder.idHostOne,
                        fourVideoViewHolder.idSpeakerOne, fourVideoViewHolder.videoOne);
            } else if (changePosition == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode()) {
                setValueByActionType(
                        meetingRoomUserInfo, fourVideoViewHolder.nameTwo, fourVideoViewHolder.micTwo, fourVideoViewHolder.portraitTwo,
                        fourVideoViewHolder.nameLinTwo, fourVideoViewHolder.idLinTwo, fourVideoViewHolder.idHostTwo,
                        fourVideoViewHolder.idSpeakerTwo, fourVideoViewHolder.videoTwo);
            } else if (changePosition == CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode()) {
                setValueByActionType(
                        meetingRoomUserInfo, fourVideoViewHolder.nameThree, fourVideoViewHolder.micThree, fourVideoViewHolder.portraitThree,
                        fourVideoViewHolder.nameLinThree, fourVideoViewHolder.idLinThree, fourVideoViewHolder.idHostThree,
                        fourVideoViewHolder.idSpeakerThree, fourVideoViewHolder.videoThree);
            } else if (changePosition == CallViewShowMode.VIEW_SHOW_MODE_THREE.getCode()) {
                setValueByActionType(
                        meetingRoomUserInfo, fourVideoViewHolder.nameFour, fourVideoViewHolder.micFour, fourVideoViewHolder.portraitFour,
                        fourVideoViewHolder.nameLinFour, fourVideoViewHolder.idLinFour, fourVideoViewHolder.idHostFour,
                        fourVideoViewHolder.idSpeakerFour, fourVideoViewHolder.videoFour);
            }
        }
    }


    /**
     * Set the corresponding data according to the actionType: other attributes are changed
     *
     * @param meetingRoomUserInfo
     * @param name
     * @param mic
     * @param portrait
     * @param nameLin
     * @param idLin
     * @param idHost
     * @param idSpeaker
     * @param showViewFrame*/
    private void setValueByActionType(
            @Nullable MeetingRoomUserInfo meetingRoomUserInfo, @NonNull TextView name, @NonNull ImageView mic,
            @NonNull ImageView portrait, @NonNull LinearLayout nameLin, @NonNull LinearLayout idLin, @NonNull TextView idHost,
            @NonNull TextView idSpeaker, @NonNull FrameZoomView showViewFrame){

        // A null user only hides the video frame and shows the avatar; name, badges and mic keep
        // whatever they showed before.
        if (meetingRoomUserInfo == null) {
            disVideoView(showViewFrame, portrait);
            return;
        }

        // Only the part of the tile tied to the action type is redrawn; action types not listed
        // below leave the tile as it is.
        ActionType actionType = meetingRoomUserInfo.getActionType();
        // Join, publish, camera and video changes all go through setVideo, which subscribes or
        // reattaches a stream; USER_PUBLISH_CUSTOM_RESOURCE is also the type setVideo writes onto
        // a user who has non-camera video.
        if (actionType == ActionType.USER_JOIN_ROOM
                || actionType == ActionType.USER_PUBLISH_RESOURCE
                || actionType == ActionType.USER_PUBLISH_CUSTOM_RESOURCE
                || actionType == ActionType.USER_REPEAT_PUBLISH_RESOURCE
                || actionType == ActionType.USER_CHANGE_CAMERA
                || actionType == ActionType.USER_CHANGE_VIDEO) {
            if (isShowVideo) {
                setVideo(meetingRoomUserInfo, showViewFrame, portrait, mic);
            } else {
                disVideoView(showViewFrame, portrait);
            }

        } else if (actionType == ActionType.USER_CHANGE_AUDIO) {
            // Audio changes only flip the mic icon's selected state from isAudioStatus.
            mic.setSelected(meetingRoomUserInfo.isAudioStatus());

        } else if (actionType == ActionType.USER_CHANGE_NAME || actionType == ActionType.USER_CHANGE_IDENTITY) {
            // Name and identity changes redo the label, badges and mic visibility, including the
            // screen-share caption check.
            setIdentity(meetingRoomUserInfo, nameLin, idLin, mic, idHost, idSpeaker, name);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Kept for setDataNotifyItem, which patches this holder later without a rebind.
        this.viewHolder = viewHolder;

        // The single item arrives with position 0, and getItemViewType ignores it anyway. An empty
        // list still gets the solo layout, whose setValue call finds no entry at index 0 and shows
        // the avatar placeholder.
        int viewResult = getItemViewType(position);
        if (viewResult == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode()) {
            /* one video */
            OneVideoViewHolder holder = (OneVideoViewHolder) viewHolder;
            setValue(
                    PAGE_LOCATE_0, holder.rel, holder.name, holder.mic, holder.portrait, holder.top, holder.nameLin, holder.idLin,
                    holder.idHost, holder.idSpeaker, holder.video);

        } else if (viewResult == CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode()) {
            /* two video */
            DoubleVideoViewHolder holder = (DoubleVideoViewHolder) viewHolder;
            // Each setValue call catches its own exceptions, so a failure while binding the first
            // tile still lets the second be bound.
            setValue(
                    PAGE_LOCATE_0, holder.relOne, holder.nameOne, holder.micOne, holder.portraitOne, holder.topOne, holder.nameLinOne, holder.idLinOne,
                    holder.idHostOne, holder.idSpeakerOne, holder.videoOne);

            setValue(
                    PAGE_NUM_ONE, holder.relTwo, holder.nameTwo, holder.micTwo, holder.portraitTwo, holder.topTwo, holder.nameLinTwo, holder.idLinTwo,
                    holder.idHostTwo, holder.idSpeakerTwo, holder.videoTwo);

        } else if (viewResult == CallViewShowMode.VIEW_SHOW_MODE_THREE.getCode()) {
            /* three video */
            ThreeVideoViewHolder holder = (ThreeVideoViewHolder) viewHolder;
            // Slot indexes 0, 1 and 2 map to the first three list entries in order.
            setValue(
                    PAGE_LOCATE_0, holder.relOne, holder.nameOne, holder.micOne, holder.portraitOne, holder.topOne, holder.nameLinOne, holder.idLinOne,
                    holder.idHostOne, holder.idSpeakerOne, holder.videoOne);
            setValue(
                    PAGE_NUM_ONE, holder.relTwo, holder.nameTwo, holder.micTwo, holder.portraitTwo, holder.topTwo, holder.nameLinTwo, holder.idLinTwo,
                    holder.idHostTwo, holder.idSpeakerTwo, holder.videoTwo);
            setValue(
                    PAGE_NUM_TWO, holder.relThree, holder.nameThree, holder.micThree, holder.portraitThree, holder.topThree, holder.nameLinThree, holder.idLinThree,
                    holder.idHostThree, holder.idSpeakerThree, holder.videoThree);

        } else if (viewResult == CallViewShowMode.VIEW_SHOW_MODE_FOUR.getCode()) {
            /* four video */
            FourVideoViewHolder holder = (FourVideoViewHolder) viewHolder;
            setValue(
                    PAGE_LOCATE_0, holder.relOne, holder.nameOne, holder.micOne, holder.portraitOne, holder.topOne, holder.nameLinOne, holder.idLinOne,
                    holder.idHostOne, holder.idSpeakerOne, holder.videoOne);
            setValue(
                    PAGE_NUM_ONE, holder.relTwo, holder.nameTwo, holder.micTwo, holder.portraitTwo, holder.topTwo, holder.nameLinTwo, holder.idLinTwo,
                    holder.idHostTwo, holder.idSpeakerTwo, holder.videoTwo);
            setValue(
                    PAGE_NUM_TWO, holder.relThree, holder.nameThree, holder.micThree, holder.portraitThree, holder.topThree, holder.nameLinThree, holder.idLinThree,
                    holder.idHostThree, holder.idSpeakerThree, holder.videoThree);
            // PAGE_NUM_TWO + 1 yields slot index 3 for the fourth tile.
            setValue(
                    PAGE_NUM_TWO + 1, holder.relFour, holder.nameFour, holder.micFour, holder.portraitFour, holder.topFour, holder.nameLinFour, holder.idLinFour,
                    holder.idHostFour, holder.idSpeakerFour, holder.videoFour);

        }
    }

    /**
     * Recycler view control single click and double click
     * @param view
     * @param position
     * @param meetingRoomUserInfo
     */
    private void setClick(View view, int position, MeetingRoomUserInfo meetingRoomUserInfo) {
        // Setting a new touch listener replaces the one from any earlier bind, so taps always
        // report the user and slot captured by the latest bind. The position here is the slot
        // index within this page's list, not an index across the whole meeting.
        view.setOnTouchListener(new GestureOnTouchListener(
                context,
                new GestureOnTouchListener.OnEventListener() {
                    @Override
                    public void onSingleClick() {
                        // The navigation event is posted on every single tap, before and
                        // regardless of the listener check.
                        EventBus.getDefault().post(new Event.ControlNavigationEvent());
                        if (onVideoListClickListener != null) {
                            onVideoListClickListener.onClickVideoItem(position);
                        }
                    }

                    @Override
                    public void onDoubleClick() {
                        if (onVideoListClickListener != null) {
                            // Double taps pass the user object captured at bind time rather than
                            // looking it up in the list again.
                            onVideoListClickListener.onDoubleClickVideoItem(position, meetingRoomUserInfo);
                        }
                    }
                }));
    }

    /**
     * Binds one tile from the entry at index position, or, when the list is too short, shows the
     * avatar and logs the missing index. The order is touch handler, avatar, name and badges,
     * stick marker, mic, then video or avatar depending on isShowVideo. Any exception in these
     * steps is logged and swallowed, which can leave the tile partly bound.
     */
    private void setValue(
            int position, RelativeLayout rel, TextView name, ImageView mic, ImageView portrait, ImageView top, LinearLayout nameLin,
            LinearLayout idLin, TextView idHost, TextView idSpeaker, FrameZoomView video) {
        try {
            if (meetingRoomUserInfos.size() > position) {
                final MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(position);

                setClick(rel, position, meetingRoomUserInfo);
                setPortrait(meetingRoomUserInfo,portrait);
                setIdentity(meetingRoomUserInfo, nameLin, idLin, mic, idHost, idSpeaker, name);
                // The top marker shows only for users whose isStick flag is set.
                top.setVisibility(meetingRoomUserInfo.isStick() ? View.VISIBLE : View.GONE);
                // The mic state set here comes from the model; for remote users setVideo may then
                // overwrite it from the live audio stream's state.
                mic.setSelected(meetingRoomUserInfo.isAudioStatus());

                if (isShowVideo) {
                    setVideo(meetingRoomUserInfo, video, portrait, mic);
                } else {
                    disVideoView(video, portrait);
                }
            } else {
                disVideoView(video, portrait);
                SLog.e("SealMeeting", "The list shows a data subscript error. There is no information subscript " + position + " in the list");
            }
        } catch (Exception e) {
            SLog.e("SealMeeting", "Failed to display user data with the following information:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /***
     * Deprecated
     * Subscribe/reclaim video based on current page number/video length/local video order
     */
    @Deprecated
    private void controlVideoCreateStatus(@Nullable MeetingRoomUserInfo meetingRoomUserInfo) {
        // Only remote users with at least one stream are handled; a null model, the local user, a
        // missing RTC user or an empty stream list all return without change.
        if (meetingRoomUserInfo == null) {
            return;
        }

        // The local user's view comes from the default camera stream, not from a subscription, so
        // there is nothing to create or release here.
        if (meetingRoomUserInfo.isSelf()) {
            return;
        }

        RCRTCRemoteUser rcrtcRemoteUser = meetingRoomUserInfo.getRcrtcRemoteUser();
        if (rcrtcRemoteUser == null) {
            return;
        }

        List<RCRTCInputStream> rcrtcCommonInputStreams = rcrtcRemoteUser.getStreams();
        if (rcrtcCommonInputStreams == null || rcrtcCommonInputStreams.isEmpty()) {
            return;
        }

        // The cached pager index is compared with currentPageLocate: within one step, camera views
        // are created; farther away, any cached view is released. With currentPageLocate 3, a
        // cached index of 2, 3 or 4 keeps video and 5 releases it.
        int meetingViewPagerCurrentCount = CacheManager.getInstance().getMeetingViewPagerCurrentCount();
        if(meetingViewPagerCurrentCount == currentPageLocate || meetingViewPagerCurrentCount == currentPageLocate + 1 || meetingViewPagerCurrentCount == currentPageLocate - 1){
            //current page or next page or previous page
            for (RCRTCInputStream rcrtcCommonInputStream : rcrtcCommonInputStreams) {
                if (rcrtcCommonInputStream != null && rcrtcCommonInputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                    // The first pass only decides whether to return early; it builds nothing.
                    if(!rcrtcCommonInputStream.getTag().equals("RongCloudRTC") && currentPageLocate == PAGE_LOCATE_0){
                        if(meetingRoomUserInfos.size() == PAGE_NUM_ONE){
                            // A single user on the first page with a custom video stream needs no camera video
                            return;
                        }
                    }
                }
            }

            for (RCRTCInputStream rcrtcCommonInputStream : rcrtcCommonInputStreams) {
                if (rcrtcCommonInputStream != null && rcrtcCommonInputStream.getMediaType() == RCRTCMediaType.VIDEO) {

                    // Only streams tagged "RongCloudRTC" get a view here, and only while none is
                    // cached, so repeated calls build no duplicates.
                    if (rcrtcCommonInputStream.getTag().equals("RongCloudRTC")) {
                        if (meetingRoomUserInfo.getRcrtcVideoView() == null) {
                            meetingRoomUserInfo.setRcrtcVideoView(createVideo(rcrtcCommonInputStream, meetingRoomUserInfo));
                        }
                    }
                }
            }
        }else {
            if (meetingRoomUserInfo.getRcrtcVideoView() != null) {
                // The subscribed flag is cleared before release, so the next setVideo subscribes
                // again; dropping the cached view lets createVideo build a fresh one.
                meetingRoomUserInfo.setSubscribeVideo(false);
                meetingRoomUserInfo.getRcrtcVideoView().release();
                SLog.e("SealMeetingRTC","release Video by UserName\uff1a"+ meetingRoomUserInfo.getName());

                meetingRoomUserInfo.setRcrtcVideoView(null);
            }
        }
    }

    /**
     * Resolves an avatar in a fixed order: the URL already on the model, then the cached staff
     * record for the local user or the IM user cache for others, then an asynchronous staff lookup
     * that can fall back to a generated default avatar. A found value is written back with
     * setPortrait, so later binds of the same user take the first branch and skip every lookup.
     */
    private void setPortrait(MeetingRoomUserInfo meetingRoomUserInfo, ImageView portrait) {
        if (meetingRoomUserInfo.getPortrait() != null && !meetingRoomUserInfo.getPortrait().isEmpty()) {
            GlideManager.getInstance().loadCircleImg(meetingRoomUserInfo.getPortrait(),
                    R.mipmap.img_placeholder,R.mipmap.img_placeholder,portrait);
        } else {
            nameStrings.clear();
            // Despite its name, this variable carries a portrait URL.
            String name = "";
            if (meetingRoomUserInfo.isSelf()) {
                // For the local user only a non-empty portrait URL in the cached staff record
                // counts.
                StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
                if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                    name = staffInfo.getPortraitUrl();
                }
            } else {
                // Other users are looked up in the IM user cache by ID; only a non-null, non-empty
                // portrait URI counts.
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(meetingRoomUserInfo.getUserId());
                if (userInfo != null && userInfo.getPortraitUri() != null && !TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
                    name = userInfo.getPortraitUri().toString();
                }
            }
            if (!TextUtils.isEmpty(name)) {
                meetingRoomUserInfo.setPortrait(name);
                GlideManager.getInstance().loadCircleImg(name, portrait);
            } else {
                // The staff lookup starts on a worker thread, and its result comes back through
                // onSuccessOnUiThread, where the ImageView is updated.
                ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        UserTask.getInstance().getStaffInfo(meetingRoomUserInfo.getUserId(), new SimpleResultCallback<StaffInfo>() {
                            @Override
                            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                                String name = "";
                                // A missing staff record generates an avatar from the model's name
                                // and user ID; a record with an empty portrait URL generates one
                                // from the record itself.
                                if (staffInfo == null) {
                                    name = DefaultPortraitGenerate.generateDefaultAvatar(meetingRoomUserInfo.getName(), meetingRoomUserInfo.getUserId());
                                } else if (TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                                    name = DefaultPortraitGenerate.generateDefaultAvatar(staffInfo);
                                } else {
                                    name = staffInfo.getPortraitUrl();
                                }
                                // Nothing is loaded or stored when even the generated avatar
                                // string is empty, so the tile keeps its current image.
                                if (!TextUtils.isEmpty(name)) {
                                    meetingRoomUserInfo.setPortrait(name);
                                    GlideManager.getInstance().loadCircleImg(name, portrait);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Reused buffer for the shortened name; created on the first non-screen bind and emptied
     * before each reuse.
     */
    private StringBuffer nameValue;

    /**
     * Fills the tile's label area. A user with a live screen share or media-file video, on a page
     * whose list holds exactly one user, gets a formatted caption in place of the name, with the
     * mic and badge row hidden; every other user gets a shortened name plus host and speaker
     * badges. The RTC user is looked up by ID, so a user with no remote RTC entry never takes the
     * caption path.
     */
    private void setIdentity(
            @Nullable MeetingRoomUserInfo meetingRoomUserInfo, @NonNull LinearLayout nameLin, @NonNull LinearLayout idLin,
            @NonNull ImageView mic, @NonNull TextView idHost, @NonNull TextView idSpeaker, @NonNull TextView name) {
        // controls the scaling strategy of the name
        name.setSingleLine(true);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // Throws if the user ID is null, since it is also dereferenced for the host and speaker
        // checks below.
        RCRTCRemoteUser room = RCRTCEngine.getInstance().getRoom().getRemoteUser(meetingRoomUserInfo.getUserId());

        //Judge shared flow
        boolean screen = false;
        // The caption needs a video stream in NORMAL state tagged MEDIA_FILE_VIDEO or SCREEN_SHARE
        // and exactly one entry in the adapter's list; a sharer on a two-user page keeps the
        // normal name label.
        if (room != null && room.getStreams() != null && room.getStreams().size() > 0) {
            List<RCRTCInputStream> commonInputs = room.getStreams();
            for (RCRTCInputStream commonInput : commonInputs) {
                if (commonInput.getMediaType() == RCRTCMediaType.VIDEO
                        && commonInput.getResourceState() == RCRTCResourceState.NORMAL
                        && meetingRoomUserInfos.size() == 1) {
                    if (commonInput.getTag().equals(MEDIA_FILE_VIDEO)) {
                        screen = true;
                        idLin.setVisibility(View.GONE);
                        // A missing or empty name is inserted into the caption as the literal text
                        // "null".
                        name.setText(String.format(
                                getResourceString(R.string.call_meeting_video_file_content), meetingRoomUserInfo.getName() == null || meetingRoomUserInfo.getName().isEmpty() ? "null" : meetingRoomUserInfo.getName()));

                    } else if (commonInput.getTag().equals(SCREEN_SHARE)) {
                        screen = true;
                        idLin.setVisibility(View.GONE);
                        name.setText(String.format(
                                getResourceString(R.string.call_meeting_video_screen_content), meetingRoomUserInfo.getName() == null || meetingRoomUserInfo.getName().isEmpty() ? "null" : meetingRoomUserInfo.getName()));
                    }
                }
            }
        }

        Resources resources = context.getResources();

        //handles the sharing screen: Covers the audio icon and extends the namelin
        if (screen) {
            // Caption labels use the dimen_size_4 left padding instead of dimen_size_2; the right
            // padding is dimen_size_7 either way.
            mic.setVisibility(View.GONE);
            nameLin.setPadding(
                    resources.getDimensionPixelSize(R.dimen.dimen_size_4),
                    0,
                    resources.getDimensionPixelSize(R.dimen.dimen_size_7),
                    0);
        } else {
            // Normal labels restore the mic and the narrower left padding, undoing an earlier
            // caption when the tile is rebound.
            mic.setVisibility(View.VISIBLE);
            nameLin.setPadding(
                    resources.getDimensionPixelSize(R.dimen.dimen_size_2),
                    0,
                    resources.getDimensionPixelSize(R.dimen.dimen_size_7),
                    0);
        }

        mic.setVisibility(screen ? View.GONE : View.VISIBLE);
        if (!screen) {
            //If it is not a shared screen, set the name
            if (nameValue == null) {
                nameValue = new StringBuffer();
            } else if (!nameValue.toString().isEmpty()) {
                nameValue.delete(0,nameValue.length());
            }

            // Names longer than three characters are cut and end with "..."
            if (meetingRoomUserInfo.getName() != null&&!meetingRoomUserInfo.getName().isEmpty()) {
                // Worked cases: "Alexander" shows "Ale...", "Bob" stays "Bob", and a null or empty
                // name leaves the label empty because the buffer was just cleared.
                if (meetingRoomUserInfo.getName().length() > 3) {
                    nameValue.append(meetingRoomUserInfo.getName().substring(0, 3)).append("...");
                } else {
                    nameValue.append(meetingRoomUserInfo.getName());
                }
            }

            name.setText(nameValue);

            // Host and speaker badges are independent: a user who is both shows both, and the
            // badge row appears when either one matches.
            boolean isGone = false;
            //manager
            if (meetingRoomUserInfo.getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                isGone = true;
                idHost.setVisibility(View.VISIBLE);
            } else {
                idHost.setVisibility(View.GONE);
            }
            //the speaker
            if (meetingRoomUserInfo.getUserId().equals(CacheManager.getInstance().getMeetingSpeakerId())) {
                isGone = true;
                idSpeaker.setVisibility(View.VISIBLE);
            } else {
                idSpeaker.setVisibility(View.GONE);
            }
            idLin.setVisibility(isGone ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @param meetingRoomUserInfo column data model
     * @param showViewFrame the list item container that displays the Video component
     * @param portrait avatar placeholder*/
    private void setVideo(
            final @NonNull MeetingRoomUserInfo meetingRoomUserInfo, final @NonNull FrameZoomView showViewFrame,
            final @NonNull ImageView portrait,
            final @NonNull ImageView mic){

        // The local user takes a separate path with no subscription: the default camera stream
        // renders into one RCRTCVideoView that is created on first use and cached on the model,
        // and the video shows only while isVideoStatus is true.
        if (meetingRoomUserInfo.isSelf()) {

            if (meetingRoomUserInfo.isVideoStatus()) {
                if (meetingRoomUserInfo.getRcrtcVideoView() == null) {
                    //Create the local video view
                    RCRTCVideoView rongRTCVideoView = new RCRTCVideoView(context.getApplicationContext());
                    //Set screen scaling mode
                    rongRTCVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                    //Set up the local view
                    RCRTCEngine.getInstance().getDefaultVideoStream().setVideoView(rongRTCVideoView);

                    meetingRoomUserInfo.setRcrtcVideoView(rongRTCVideoView);
                }
                // A null input stream skips the resource-state check in showVideoView, since the
                // local preview has no remote stream state to test.
                showVideoView(meetingRoomUserInfo, showViewFrame, null, meetingRoomUserInfo.getRcrtcVideoView(), portrait);
            } else {
                disVideoView(showViewFrame, portrait);
            }

            // Zoom is switched off for the local user only when currentPageLocate is 0; on other
            // pages the frame keeps whatever scale setting it had.
            if (currentPageLocate == PAGE_LOCATE_0) {
                showViewFrame.setAllowScale(false);
            }

            return;
        }

        // Remote users are looked up in the RTC room by ID; an absent user or one with no streams
        // gets the avatar placeholder.
        RCRTCRemoteUser room = RCRTCEngine.getInstance().getRoom().getRemoteUser(meetingRoomUserInfo.getUserId());
        if (room == null) {
            disVideoView(showViewFrame, portrait);
            return;
        }

        List<RCRTCInputStream> commonInputStreams = room.getStreams();
        if (commonInputStreams == null || commonInputStreams.size() == 0) {
            disVideoView(showViewFrame, portrait);
            return;
        }
        boolean isExitCustomVideo = false;
        //Look for a custom (non-camera) video stream
        for (RCRTCInputStream com : commonInputStreams) {
            if (com.getMediaType() == RCRTCMediaType.VIDEO) {
                if (!com.getTag().equals("RongCloudRTC")) {
                    isExitCustomVideo = true;
                    // The first non-camera video stream found ends the scan and makes the frame
                    // zoomable when currentPageLocate is 0.
                    if (currentPageLocate == PAGE_LOCATE_0) {
                        showViewFrame.setAllowScale(true);
                    }
                    break;
                }
            }
        }

        // Setting the flag in both cases means a reused frame loses zoom once the custom video is
        // gone.
        if (currentPageLocate == PAGE_LOCATE_0 && !isExitCustomVideo) {
            showViewFrame.setAllowScale(false);
        }
        //Mark the user as publishing a custom resource
        if (isExitCustomVideo) {
            // Overwrites whatever action type the model held before, such as an audio or name
            // change.
            meetingRoomUserInfo.setActionType(ActionType.USER_PUBLISH_CUSTOM_RESOURCE);
        }

        // Each video stream is handled by its tag, and the camera-tagged audio stream's state is
        // mirrored onto the mic icon.
        for (RCRTCInputStream streamCommon : commonInputStreams) {
            if (streamCommon.getMediaType() == RCRTCMediaType.VIDEO) {
                //camera video
                if (streamCommon.getTag().equals("RongCloudRTC") ) {
                    // With custom video on currentPageLocate 0 the camera stream is skipped, so
                    // the tile shows the share or file instead.
                    if (isExitCustomVideo && currentPageLocate == PAGE_LOCATE_0) {
                        continue;
                    }

                    // A camera stream not in NORMAL state hides the video and shows the avatar.
                    if (streamCommon.getResourceState() == RCRTCResourceState.NORMAL) {
                        if (meetingRoomUserInfo.getRcrtcVideoView() == null) {
                            meetingRoomUserInfo.setRcrtcVideoView(
                                    createVideo(streamCommon, meetingRoomUserInfo));
                        }

                        // The flag is set before the asynchronous call, so a rebind arriving
                        // before the callback finds it set and only reattaches the view. A
                        // duplicate-resource error means the stream is already subscribed, so it
                        // is handled like success; any other failure clears the flag so the next
                        // bind tries again.
                        if (!meetingRoomUserInfo.isSubscribeVideo()) {
                            SLog.e("SealMeetingRTC","Start subscription Video by UserName\uff1a"+ meetingRoomUserInfo.getName());
                            meetingRoomUserInfo.setSubscribeVideo(true);
                            RTCClient.getInstance().subscribeVideoStream(streamCommon, true,
                                new ISubscribeStreamCallBack() {
                                    @Override
                                    public void subscribeSuccess() {
                                        meetingRoomUserInfo.setSubscribeVideo(true);
                                        showVideoView(meetingRoomUserInfo, showViewFrame, streamCommon, meetingRoomUserInfo.getRcrtcVideoView(), portrait);
                                    }

                                    @Override
                                    public void subscribeFail(RTCErrorCode rtcErrorCode) {

                                        if (rtcErrorCode == RTCErrorCode.RongRTCCodeSubscribeDuplicateResources) {
                                            meetingRoomUserInfo.setSubscribeVideo(true);
                                            if(meetingRoomUserInfo.getRcrtcVideoView() == null) {
                                                RCRTCVideoView rcrtcVideoView =
                                                        createVideo(streamCommon, meetingRoomUserInfo);
                                                meetingRoomUserInfo.setRcrtcVideoView(rcrtcVideoView);
                                            }
                                            showVideoView(meetingRoomUserInfo, showViewFrame, streamCommon, meetingRoomUserInfo.getRcrtcVideoView(), portrait);
                                        } else {
                                            meetingRoomUserInfo.setSubscribeVideo(false);
                                            disVideoView(showViewFrame, portrait);
                                        }
                                    }
                                });
                        } else {
                            // Already subscribed: the cached view is simply moved into this frame.
                            showVideoView(meetingRoomUserInfo, showViewFrame, streamCommon, meetingRoomUserInfo.getRcrtcVideoView(), portrait);
                        }
                    } else {
                        disVideoView(showViewFrame, portrait);
                    }
                } else if (streamCommon.getTag().equals(SCREEN_SHARE) || streamCommon.getTag().equals(MEDIA_FILE_VIDEO)) {
                    // Screen share and media file video are only displayed on the first page
                    if (currentPageLocate != PAGE_LOCATE_0) {
                        continue;
                    }

                    // Unlike the camera path, this flag changes only inside the callbacks; a
                    // duplicate-resource failure counts as subscribed and any other failure leaves
                    // it false.
                    if (!meetingRoomUserInfo.isSubscribeCustomVideo()) {
                        RTCClient.getInstance().subscribeVideoStream(streamCommon, false, new ISubscribeStreamCallBack() {
                            @Override
                            public void subscribeSuccess() {
                                meetingRoomUserInfo.setSubscribeCustomVideo(true);
                            }

                            @Override
                            public void subscribeFail(RTCErrorCode rtcErrorCode) {
                                meetingRoomUserInfo.setSubscribeCustomVideo(rtcErrorCode == RTCErrorCode.RongRTCCodeSubscribeDuplicateResources);
                            }
                        });
                    }

                    // A screen view that already exists while the avatar is hidden is left where
                    // it is instead of being detached and re-added; a new view, or one whose tile
                    // shows the avatar, is attached.
                    if (meetingRoomUserInfo.getScreenVideoView() == null) {
                        meetingRoomUserInfo.setScreenVideoView(createVideo(streamCommon, meetingRoomUserInfo));
                    } else if (portrait.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    showVideoView(
                            meetingRoomUserInfo, showViewFrame, streamCommon, meetingRoomUserInfo.getScreenVideoView(), portrait);
                }
            }

            // For remote users the mic icon follows the camera-tagged audio stream: selected when
            // NORMAL, cleared in any other state.
            if (streamCommon.getMediaType() == RCRTCMediaType.AUDIO && streamCommon.getTag().equals("RongCloudRTC")) {
                mic.setSelected(streamCommon.getResourceState() == RCRTCResourceState.NORMAL);
            }
        }
    }

    /**
     * Switching video stream
     *
     * @param meetingRoomUserInfo MeetingRoomUserInfo
     */
    private void switchStream(@Nullable final MeetingRoomUserInfo meetingRoomUserInfo) {
        // Returns early for a null model, the local user, or a user no longer found in the RTC
        // room.
        if (meetingRoomUserInfo == null) {
            return;
        }
        if (meetingRoomUserInfo.isSelf()) {
            return;
        }
        RCRTCRemoteUser rcrtcRemoteUser = RCRTCEngine.getInstance().getRoom().getRemoteUser(meetingRoomUserInfo.getUserId());
        if (rcrtcRemoteUser == null) {
            return;
        }
        // Large stream for a single user, or for two users on the first page; otherwise small stream
        boolean isLargeView;
        // Worked cases: two users with currentPageLocate 1, or three users with currentPageLocate
        // 0, both give false and take the tiny stream.
        if ((meetingRoomUserInfos.size() == PAGE_NUM_TWO && currentPageLocate == 0) || meetingRoomUserInfos.size() == PAGE_NUM_ONE) {
            isLargeView = true;
        } else {
            isLargeView = false;
        }

        // A switch is requested only when a video view exists and the recorded stream type
        // differs, and the type is recorded only on success, so a failed switch is retried the
        // next time the view is shown.
        if (meetingRoomUserInfo.getRcrtcVideoView() != null && isLargeView) {
            // Set the large stream and no repeat settings
            if (meetingRoomUserInfo.getStreamType() == null ||
                    meetingRoomUserInfo.getStreamType() != RCRTCStreamType.NORMAL) {
                // rcrtcRemoteUser is null-checked above, so a user who left the room is skipped.
                rcrtcRemoteUser.switchToNormalStream(new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        SLog.e("SealMeeting", meetingRoomUserInfo.getName() + "--Successfully switched video stream to large stream");
                        meetingRoomUserInfo.setStreamType(RCRTCStreamType.NORMAL);
                    }

                    @Override
                    public void onFailed(RTCErrorCode rtcErrorCode) {
                        SLog.e("SealMeeting", meetingRoomUserInfo.getName() + "--Failed to switch video stream to large stream:"
                                + rtcErrorCode.getValue() + rtcErrorCode.getReason());
                    }
                });
            }

        } else if (meetingRoomUserInfo.getRcrtcVideoView() != null && meetingRoomUserInfos.size() > 1) {
            // Set the small flow and no repeat settings
            if (meetingRoomUserInfo.getStreamType() == null ||
                    meetingRoomUserInfo.getStreamType() != RCRTCStreamType.TINY) {
                // Requires more than one user in the list; a one-user list always takes the large
                // branch above.
                rcrtcRemoteUser.switchToTinyStream(new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        SLog.e("SealMeeting", meetingRoomUserInfo.getName() + "--Successfully switch video stream to small stream");
                        meetingRoomUserInfo.setStreamType(RCRTCStreamType.TINY);
                    }

                    @Override
                    public void onFailed(RTCErrorCode rtcErrorCode) {
                        SLog.e("SealMeeting", meetingRoomUserInfo.getName() + "--Failed to switch video stream to small stream:"
                                + rtcErrorCode.getValue() + rtcErrorCode.getReason());
                    }
                });
            }
        }
    }

    /**
     * @param commonInputStream video stream
     * @return Video video*/
    private @Nullable
    RCRTCVideoView createVideo(final @Nullable RCRTCInputStream commonInputStream, final @NonNull MeetingRoomUserInfo meetingRoomUserInfo) {
        //Create Video
        if (commonInputStream != null && commonInputStream.getResourceState() == RCRTCResourceState.NORMAL) {

            // A view is built only for a stream in NORMAL state; otherwise null is returned, the
            // model's view stays unset and the next bind tries again. The stream is cast to a
            // video stream, so only video-type streams may be passed in.
            RCRTCVideoView rongRTCVideoView = new RCRTCVideoView(context.getApplicationContext());
            //Set screen scaling mode
            rongRTCVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

            // TINY is the default and is raised to NORMAL only by the rules that follow.
            RCRTCStreamType streamType = RCRTCStreamType.TINY;
            //Subscribe to the flow
            RCRTCVideoInputStream videoInputStream = (RCRTCVideoInputStream) commonInputStream;
            videoInputStream.setVideoView(rongRTCVideoView);
            // Camera streams use the same large-stream rule as switchStream and store the result
            // on the model, so switchStream later sees no change to make; screen-share and
            // media-file streams always use NORMAL and store nothing.
            if (commonInputStream.getTag().equals("RongCloudRTC")) {
                if (meetingRoomUserInfos.size() == PAGE_NUM_ONE || (meetingRoomUserInfos.size() == PAGE_NUM_TWO && currentPageLocate == 0)) {
                    streamType = RCRTCStreamType.NORMAL;
                    meetingRoomUserInfo.setStreamType(RCRTCStreamType.NORMAL);
                } else {
                    meetingRoomUserInfo.setStreamType(RCRTCStreamType.TINY);
                }
            } else {
                streamType = RCRTCStreamType.NORMAL;
            }
            videoInputStream.setStreamType(streamType);
            SLog.e("SealMeeting",meetingRoomUserInfo.getName() == null?"Create Video":"Create Video by userName\uff1a"+ meetingRoomUserInfo.getName()+", Stream type\uff1a"+streamType.name());

            return rongRTCVideoView;
        }
        return null;
    }

    /**
     * Reads a string from the application resources.
     */
    public String getResourceString(int resId) {
        String str = context.getResources().getString(resId);
        return str.isEmpty() ? "" : str;
    }

    /***
     *
     * @param meetingRoomUserInfo the data object of the current list item
     * @param videoViewFrame the list item video view container
     * @param inputStream Video data stream object
     * @param rongRTCVideoView Video (used to refresh the image)
     * @param portrait avatar view*/
    private void showVideoView(
            MeetingRoomUserInfo meetingRoomUserInfo, final FrameZoomView videoViewFrame, final @Nullable RCRTCInputStream inputStream,
            final @Nullable RCRTCVideoView rongRTCVideoView, final @NonNull ImageView portrait) {
        // Every view change is posted to the UI thread, since callers include subscription
        // callbacks. The view and stream state are checked again when the runnable runs, the
        // stream size is adjusted, and the video view is then moved into this frame.
        ThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (rongRTCVideoView == null) {
                    disVideoView(videoViewFrame,portrait);
                    return;
                }

                // A remote stream that left NORMAL state between subscribe and display shows the
                // avatar instead of a frozen view.
                if (inputStream != null && inputStream.getResourceState() != RCRTCResourceState.NORMAL) {
                    disVideoView(videoViewFrame,portrait);
                    return;
                }

                // Running the size switch here checks each displayed view against the current list
                // size and page.
                switchStream(meetingRoomUserInfo);

                // Displays the video and avatar placeholders
                portrait.setVisibility(View.GONE);
                videoViewFrame.setVisibility(View.VISIBLE);

                // An Android view can have only one parent, so the video view is detached from
                // whichever tile held it before; the frame is then emptied so it holds a single
                // video.
                ViewGroup parent = (ViewGroup) rongRTCVideoView.getParent();
                if (parent != null) {
                    parent.removeView(rongRTCVideoView);
                }

                if (videoViewFrame.getChildCount() > 0) {
                    videoViewFrame.removeAllViews();
                }

                FrameLayout.LayoutParams params;
                // The video fills the whole frame; the scaling mode set at creation keeps its
                // aspect ratio.
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                videoViewFrame.addView(rongRTCVideoView, params);
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike showVideoView, and only toggles visibility, leaving any
     * video view attached inside the frame.
     */
    private void disVideoView(FrameZoomView video, ImageView portrait) {
        video.setVisibility(View.GONE);
        portrait.setVisibility(View.VISIBLE);
    }

    /**
     * Get the video display mode
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // The position is ignored: the view type comes only from the list size. An empty list gets
        // the solo layout, a size equal to a mode's code selects that mode, and any other size
        // shows an error toast and falls back to the two-tile layout, which binds only the first
        // two entries.
        if (meetingRoomUserInfos.size() == 0) {
            return CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode();
        }
        if (meetingRoomUserInfos.size() == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode()) {
            return CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode();
        } else if (meetingRoomUserInfos.size() == CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode()) {
            return CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode();
        } else if (meetingRoomUserInfos.size() == CallViewShowMode.VIEW_SHOW_MODE_THREE.getCode()) {
            return CallViewShowMode.VIEW_SHOW_MODE_THREE.getCode();
        } else if (meetingRoomUserInfos.size() == CallViewShowMode.VIEW_SHOW_MODE_FOUR.getCode()) {
            return CallViewShowMode.VIEW_SHOW_MODE_FOUR.getCode();
        }
        ToastUtil.showToast(R.string.meeting_show_mode_error);
        return CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode();
    }

    /***
     * judge the vertical screen
     * @return
     */
    private boolean getOrientationIsPortrait() {

        // Reads the orientation from the application context's configuration; landscape selects
        // the layouts ending in "_l".
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public int getItemCount() {
        // One item per adapter: the tile grid for the whole list.
        return 1;
    }

    /**
     * Holds the views of the single tile, all found inside the video_one_one container.
     */
    public static class OneVideoViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rel;
        private final FrameZoomView video;
        private final ImageView top;
        private final ImageView portrait;
        private final LinearLayout nameLin;
        private final TextView name;
        private final ImageView mic;
        private final LinearLayout idLin;
        private final TextView idHost;
        private final TextView idSpeaker;

        public OneVideoViewHolder(@NonNull View view) {
            super(view);
            // Tile containers share the same inner IDs, so each lookup is scoped to its container.
            View one = view.findViewById(R.id.video_one_one);
            this.rel = one.findViewById(R.id.meeting_list_rel);
            this.video = one.findViewById(R.id.meeting_list_video);
            this.top = one.findViewById(R.id.meeting_list_top);
            this.portrait = one.findViewById(R.id.meeting_list_portrait);
            this.nameLin = one.findViewById(R.id.meeting_name_lin);
            this.name = one.findViewById(R.id.meeting_list_name);
            this.mic = one.findViewById(R.id.meeting_list_mic);
            this.idLin = one.findViewById(R.id.meeting_list_idLin);
            this.idHost = one.findViewById(R.id.meeting_list_idHost);
            this.idSpeaker = one.findViewById(R.id.meeting_list_idSpeaker);
        }
    }

    /**
     * Two tiles in containers video_two_one and video_two_two; fields ending in One and Two serve
     * slot indexes 0 and 1.
     */
    public static class DoubleVideoViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout relOne;
        private final FrameZoomView videoOne;
        private final ImageView portraitOne;
        private final LinearLayout nameLinOne;
        private final TextView nameOne;
        private final ImageView micOne;
        private final ImageView topOne;
        private final LinearLayout idLinOne;
        private final TextView idHostOne;
        private final TextView idSpeakerOne;

        private final RelativeLayout relTwo;
        private final FrameZoomView videoTwo;
        private final ImageView portraitTwo;
        private final LinearLayout nameLinTwo;
        private final TextView nameTwo;
        private final ImageView micTwo;
        private final ImageView topTwo;
        private final LinearLayout idLinTwo;
        private final TextView idHostTwo;
        private final TextView idSpeakerTwo;

        public DoubleVideoViewHolder(@NonNull View view) {
            super(view);
            // Scoping each lookup to its container keeps the two tiles' identical inner IDs apart.
            View oneView = view.findViewById(R.id.video_two_one);
            this.relOne = oneView.findViewById(R.id.meeting_list_rel);
            this.videoOne = oneView.findViewById(R.id.meeting_list_video);
            this.portraitOne = oneView.findViewById(R.id.meeting_list_portrait);
            this.nameLinOne = oneView.findViewById(R.id.meeting_name_lin);
            this.nameOne = oneView.findViewById(R.id.meeting_list_name);
            this.micOne = oneView.findViewById(R.id.meeting_list_mic);
            this.topOne = oneView.findViewById(R.id.meeting_list_top);
            this.idLinOne = oneView.findViewById(R.id.meeting_list_idLin);
            this.idHostOne = oneView.findViewById(R.id.meeting_list_idHost);
            this.idSpeakerOne = oneView.findViewById(R.id.meeting_list_idSpeaker);

            View twoView = view.findViewById(R.id.video_two_two);
            this.relTwo = twoView.findViewById(R.id.meeting_list_rel);
            this.videoTwo = twoView.findViewById(R.id.meeting_list_video);
            this.portraitTwo = twoView.findViewById(R.id.meeting_list_portrait);
            this.nameLinTwo = twoView.findViewById(R.id.meeting_name_lin);
            this.nameTwo = twoView.findViewById(R.id.meeting_list_name);
            this.micTwo = twoView.findViewById(R.id.meeting_list_mic);
            this.topTwo = twoView.findViewById(R.id.meeting_list_top);
            this.idLinTwo = twoView.findViewById(R.id.meeting_list_idLin);
            this.idHostTwo = twoView.findViewById(R.id.meeting_list_idHost);
            this.idSpeakerTwo = twoView.findViewById(R.id.meeting_list_idSpeaker);
        }
    }

    /**
     * Three tiles in containers video_three_one to video_three_three, serving slot indexes 0 to 2
     * in order.
     */
    public static class ThreeVideoViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout relOne;
        private final FrameZoomView videoOne;
        private final ImageView portraitOne;
        private final LinearLayout nameLinOne;
        private final TextView nameOne;
        private final ImageView micOne;
        private final ImageView topOne;
        private final LinearLayout idLinOne;
        private final TextView idHostOne;
        private final TextView idSpeakerOne;

        private final RelativeLayout relTwo;
        private final FrameZoomView videoTwo;
        private final ImageView portraitTwo;
        private final LinearLayout nameLinTwo;
        private final TextView nameTwo;
        private final ImageView micTwo;
        private final ImageView topTwo;
        private final LinearLayout idLinTwo;
        private final TextView idHostTwo;
        private final TextView idSpeakerTwo;

        private final RelativeLayout relThree;
        private final FrameZoomView videoThree;
        private final ImageView portraitThree;
        private final LinearLayout nameLinThree;
        private final TextView nameThree;
        private final ImageView micThree;
        private final ImageView topThree;
        private final LinearLayout idLinThree;
        private final TextView idHostThree;
        private final TextView idSpeakerThree;

        public ThreeVideoViewHolder(@NonNull View view) {
            super(view);
            // Each block of lookups is scoped to one container, since every tile uses the same
            // inner IDs.
            View oneView = view.findViewById(R.id.video_three_one);
            this.relOne = oneView.findViewById(R.id.meeting_list_rel);
            this.videoOne = oneView.findViewById(R.id.meeting_list_video);
            this.portraitOne = oneView.findViewById(R.id.meeting_list_portrait);
            this.nameLinOne = oneView.findViewById(R.id.meeting_name_lin);
            this.nameOne = oneView.findViewById(R.id.meeting_list_name);
            this.micOne = oneView.findViewById(R.id.meeting_list_mic);
            this.topOne = oneView.findViewById(R.id.meeting_list_top);
            this.idLinOne = oneView.findViewById(R.id.meeting_list_idLin);
            this.idHostOne = oneView.findViewById(R.id.meeting_list_idHost);
            this.idSpeakerOne = oneView.findViewById(R.id.meeting_list_idSpeaker);
            View twoView = view.findViewById(R.id.video_three_two);
            this.relTwo = twoView.findViewById(R.id.meeting_list_rel);
            this.videoTwo = twoView.findViewById(R.id.meeting_list_video);
            this.portraitTwo = twoView.findViewById(R.id.meeting_list_portrait);
            this.nameLinTwo = twoView.findViewById(R.id.meeting_name_lin);
            this.nameTwo = twoView.findViewById(R.id.meeting_list_name);
            this.micTwo = twoView.findViewById(R.id.meeting_list_mic);
            this.topTwo = twoView.findViewById(R.id.meeting_list_top);
            this.idLinTwo = twoView.findViewById(R.id.meeting_list_idLin);
            this.idHostTwo = twoView.findViewById(R.id.meeting_list_idHost);
            this.idSpeakerTwo = twoView.findViewById(R.id.meeting_list_idSpeaker);
            View threeView = view.findViewById(R.id.video_three_three);
            this.relThree = threeView.findViewById(R.id.meeting_list_rel);
            this.videoThree = threeView.findViewById(R.id.meeting_list_video);
            this.portraitThree = threeView.findViewById(R.id.meeting_list_portrait);
            this.nameLinThree = threeView.findViewById(R.id.meeting_name_lin);
            this.nameThree = threeView.findViewById(R.id.meeting_list_name);
            this.micThree = threeView.findViewById(R.id.meeting_list_mic);
            this.topThree = threeView.findViewById(R.id.meeting_list_top);
            this.idLinThree = threeView.findViewById(R.id.meeting_list_idLin);
            this.idHostThree = threeView.findViewById(R.id.meeting_list_idHost);
            this.idSpeakerThree = threeView.findViewById(R.id.meeting_list_idSpeaker);
        }
    }

    /**
     * Four tiles in containers video_four_one to video_four_four, serving slot indexes 0 to 3 in
     * order.
     */
    public static class FourVideoViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout relOne;
        private final FrameZoomView videoOne;
        private final ImageView portraitOne;
        private final LinearLayout nameLinOne;
        private final TextView nameOne;
        private final ImageView micOne;
        private final ImageView topOne;
        private final LinearLayout idLinOne;
        private final TextView idHostOne;
        private final TextView idSpeakerOne;

        private final RelativeLayout relTwo;
        private final FrameZoomView videoTwo;
        private final ImageView portraitTwo;
        private final LinearLayout nameLinTwo;
        private final TextView nameTwo;
        private final ImageView micTwo;
        private final ImageView topTwo;
        private final LinearLayout idLinTwo;
        private final TextView idHostTwo;
        private final TextView idSpeakerTwo;

        private final RelativeLayout relThree;
        private final FrameZoomView videoThree;
        private final ImageView portraitThree;
        private final LinearLayout nameLinThree;
        private final TextView nameThree;
        private final ImageView micThree;
        private final ImageView topThree;
        private final LinearLayout idLinThree;
        private final TextView idHostThree;
        private final TextView idSpeakerThree;

        private final RelativeLayout relFour;
        private final FrameZoomView videoFour;
        private final ImageView portraitFour;
        private final LinearLayout nameLinFour;
        private final TextView nameFour;
        private final ImageView micFour;
        private final ImageView topFour;
        private final LinearLayout idLinFour;
        private final TextView idHostFour;
        private final TextView idSpeakerFour;

        public FourVideoViewHolder(@NonNull View view) {
            super(view);
            // As in the smaller holders, each group of lookups is scoped to its own container
            // because the inner IDs repeat across tiles.
            View oneView = view.findViewById(R.id.video_four_one);
            this.relOne = oneView.findViewById(R.id.meeting_list_rel);
            this.videoOne = oneView.findViewById(R.id.meeting_list_video);
            this.portraitOne = oneView.findViewById(R.id.meeting_list_portrait);
            this.nameLinOne = oneView.findViewById(R.id.meeting_name_lin);
            this.nameOne = oneView.findViewById(R.id.meeting_list_name);
            this.micOne = oneView.findViewById(R.id.meeting_list_mic);
            this.topOne = oneView.findViewById(R.id.meeting_list_top);
            this.idLinOne = oneView.findViewById(R.id.meeting_list_idLin);
            this.idHostOne = oneView.findViewById(R.id.meeting_list_idHost);
            this.idSpeakerOne = oneView.findViewById(R.id.meeting_list_idSpeaker);
            View twoView = view.findViewById(R.id.video_four_two);
            this.relTwo = twoView.findViewById(R.id.meeting_list_rel);
            this.videoTwo = twoView.findViewById(R.id.meeting_list_video);
            this.portraitTwo = twoView.findViewById(R.id.meeting_list_portrait);
            this.nameLinTwo = twoView.findViewById(R.id.meeting_name_lin);
            this.nameTwo = twoView.findViewById(R.id.meeting_list_name);
            this.micTwo = twoView.findViewById(R.id.meeting_list_mic);
            this.topTwo = twoView.findViewById(R.id.meeting_list_top);
            this.idLinTwo = twoView.findViewById(R.id.meeting_list_idLin);
            this.idHostTwo = twoView.findViewById(R.id.meeting_list_idHost);
            this.idSpeakerTwo = twoView.findViewById(R.id.meeting_list_idSpeaker);
            View threeView = view.findViewById(R.id.video_four_three);
            this.relThree = threeView.findViewById(R.id.meeting_list_rel);
            this.videoThree = threeView.findViewById(R.id.meeting_list_video);
            this.portraitThree = threeView.findViewById(R.id.meeting_list_portrait);
            this.nameLinThree = threeView.findViewById(R.id.meeting_name_lin);
            this.nameThree = threeView.findViewById(R.id.meeting_list_name);
            this.micThree = threeView.findViewById(R.id.meeting_list_mic);
            this.topThree = threeView.findViewById(R.id.meeting_list_top);
            this.idLinThree = threeView.findViewById(R.id.meeting_list_idLin);
            this.idHostThree = threeView.findViewById(R.id.meeting_list_idHost);
            this.idSpeakerThree = threeView.findViewById(R.id.meeting_list_idSpeaker);
            View fourView = view.findViewById(R.id.video_four_four);
            this.relFour = fourView.findViewById(R.id.meeting_list_rel);
            this.videoFour = fourView.findViewById(R.id.meeting_list_video);
            this.portraitFour = fourView.findViewById(R.id.meeting_list_portrait);
            this.nameLinFour = fourView.findViewById(R.id.meeting_name_lin);
            this.nameFour = fourView.findViewById(R.id.meeting_list_name);
            this.micFour = fourView.findViewById(R.id.meeting_list_mic);
            this.topFour = fourView.findViewById(R.id.meeting_list_top);
            this.idLinFour = fourView.findViewById(R.id.meeting_list_idLin);
            this.idHostFour = fourView.findViewById(R.id.meeting_list_idHost);
            this.idSpeakerFour = fourView.findViewById(R.id.meeting_list_idSpeaker);
        }
    }
}
