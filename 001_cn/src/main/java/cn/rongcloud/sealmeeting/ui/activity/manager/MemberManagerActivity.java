/*
 * Shows the running meeting's member list and turns taps on it into meeting controls. The list
 * arrives as a sticky MemberListUserInfoEvent into roomUserInfos. refresh rebuilds shownUsers from
 * it through the view model's reSetUserListByMember, then updates the title count, the host
 * buttons and the adapter, and most room, RTC and member events just call refresh. The host
 * buttons and each member's action menu read the current lock, record, audio, video, host and
 * speaker state from CacheManager, and successful lock, rename, record-start and host-transfer
 * calls write back to it. Device, speaker, host and kick requests go through MeetingLibManager,
 * whose callbacks post to the UI thread before touching views.
 */
package cn.rongcloud.sealmeeting.ui.activity.manager;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.bean.message.MeetingRecordStatusMessage;
import cn.rongcloud.sealmeeting.ui.dialog.factory.UpdateNameDialog;
import cn.rongcloud.sealmeeting.ui.widget.RoundImageView;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityRoomManagerBinding;
import cn.rongcloud.sealmeetinglib.bean.message.OperationMemberMessage;
import cn.rongcloud.sealmeetinglib.common.DeviceType;
import cn.rongcloud.sealmeetinglib.common.LockStatus;
import cn.rongcloud.sealmeetinglib.common.OperationType;
import cn.rongcloud.sealmeetinglib.event.LibEvent;
import cn.rongcloud.sealmeetinglib.event.RTCEvent;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import cn.rongcloud.sealmeetinglib.listener.OnControlDeviceRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Members of the running meeting. Everyone can pin a member or change their own name, mic and
 * camera; the host also mutes all, locks the meeting, records, and acts on single members
 * (device, speaker, host role, removal).
 */
public class MemberManagerActivity extends BaseSealMeetingActivity {
    private ActivityRoomManagerBinding dataManagerBinding;
    private MemberManagerViewModel memberManagerViewModel;
    /**
     * The whole list from the last MemberListUserInfoEvent; the event's list is kept as is, not
     * copied, and initData replaces a null one with an empty list.
     */
    private List<MeetingRoomUserInfo> roomUserInfos = new ArrayList<>();
    /**
     * What the adapter draws; final so the adapter always reads the same instance, which refresh
     * clears and refills.
     */
    private final List<MeetingRoomUserInfo> shownUsers = new ArrayList<>();
    /**
     * Reads shownUsers of the enclosing activity rather than holding its own copy.
     */
    private final MemberAdapter memberAdapter = new MemberAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManagerBinding = DataBindingUtil.setContentView(this, R.layout.activity_room_manager);
        memberManagerViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(MemberManagerViewModel.class);
        dataManagerBinding.setLifecycleOwner(this);
        dataManagerBinding.setMemberManagerViewModel(memberManagerViewModel);
        dataManagerBinding.managerCustom.setCallLeftImgClick(this::finish);
        dataManagerBinding.memberProgressBar.setVisibility(View.GONE);
        dataManagerBinding.managerXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dataManagerBinding.managerXRecyclerView.setAdapter(memberAdapter);
        // Mute-all sends an empty id list with a mic close operation, while per-member actions
        // send a one-element list.
        dataManagerBinding.memberAllBeQuite.setOnClickListener(v -> controlDevice(Collections.emptyList(), DeviceType.TYPE_MIC, OperationType.OPERATION_CLOSE));
        dataManagerBinding.memberLockMeeting.setOnClickListener(v -> changeLock());
        dataManagerBinding.memberRecord.setOnClickListener(v -> changeRecord());
        memberManagerViewModel.getMeetingUpdateNameLiveData().observe(this, success -> showToast(success ? R.string.mt_operation_success : R.string.operation_failed));
        // A started recording is cached as true and announced; on failure the cached status stays
        // as it was. Either way the buttons are redrawn so the record label matches the cache.
        memberManagerViewModel.getMeetingStartRecordLiveData().observe(this, success -> {
            if (success) {
                CacheManager.getInstance().cacheMeetingRecordStatus(true);
                EventBus.getDefault().post(new Event.MeetingRecordStatusChangeEvent(Event.MeetingRecordStatusChangeEvent.RecordStatus.RECORD_STATUS_START));
            } else {
                showToast(R.string.operation_failed);
            }
            showHostButtons();
        });
        // Stopping does not clear the cached record status here; onReceiveRecordStatusChangeEvent
        // clears it when the end action arrives, so until then the label still offers stop.
        memberManagerViewModel.getMeetingStopRecordLiveData().observe(this, success -> {
            if (success) {
                EventBus.getDefault().post(new Event.MeetingRecordStatusChangeEvent(Event.MeetingRecordStatusChangeEvent.RecordStatus.RECORD_STATUS_END));
            }
            showHostButtons();
        });
        // Sticky subscribers such as initData get the last posted event during registration, so
        // the binding and view model must already be set up before this call.
        EventBusUtil.getInstance().registerEventBus(this);
        showHostButtons();
    }

    /**
     * True only when the cached host id belongs to the current user.
     */
    private boolean isHost() {
        return CacheManager.getInstance().isHost(CacheManager.getInstance().getUserId());
    }

    /**
     * Called after every change of lock, record or host state so the button row and both labels
     * follow the cache.
     */
    private void showHostButtons() {
        dataManagerBinding.managerButtonLin.setVisibility(isHost() ? View.VISIBLE : View.GONE);
        dataManagerBinding.memberLockMeeting.setText(CacheManager.getInstance().getMeetingLockStatus() ? R.string.mt_member_unlock : R.string.mt_member_lock);
        dataManagerBinding.memberRecord.setText(CacheManager.getInstance().getMeetingRecordStatus() ? R.string.mt_member_record_stop : R.string.mt_member_record_start);
    }

    /**
     * The title uses shownUsers.size(), the list after reSetUserListByMember, so
     * onEventSendMembers can set a different count that lasts until the next refresh.
     */
    private void refresh() {
        shownUsers.clear();
        shownUsers.addAll(memberManagerViewModel.reSetUserListByMember(roomUserInfos));
        dataManagerBinding.managerCustom.setText(getString(R.string.mt_member_title, shownUsers.size()));
        memberAdapter.notifyDataSetChanged();
        showHostButtons();
    }

    /**
     * The callbacks post to the UI thread before showing a toast; only the failure is logged, with
     * its code and message.
     */
    private void controlDevice(List<String> userIds, DeviceType deviceType, OperationType operationType) {
        MeetingLibManager.getInstance().controlDevice(CacheManager.getInstance().getMeetingId(), userIds, deviceType, operationType,
                new OnControlDeviceRequestListener() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(() -> showToast(R.string.mt_operation_success));
                    }

                    @Override
                    public void onError(int code, String error) {
                        SLog.e("SealMeeting", "device control failed: " + code + " " + error);
                        runOnUiThread(() -> showToast(R.string.operation_failed));
                    }
                });
    }

    /**
     * Asks for the opposite of the cached lock state and caches it only on success. With the cache
     * false, LOCK is sent; on success the cache becomes true and the button then reads unlock. A
     * failure changes nothing but shows a toast.
     */
    private void changeLock() {
        boolean lock = !CacheManager.getInstance().getMeetingLockStatus();
        MeetingLibManager.getInstance().updateMeetingLockStatus(CacheManager.getInstance().getMeetingId(), lock ? LockStatus.LOCK : LockStatus.UNLOCK,
                new cn.rongcloud.sealmeetinglib.listener.OnMeetingLockStatusChangedListener() {
                    @Override
                    public void onSuccess() {
                        CacheManager.getInstance().cacheMeetingStatusIsLock(lock);
                        runOnUiThread(MemberManagerActivity.this::showHostButtons);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        runOnUiThread(() -> showToast(R.string.operation_failed));
                    }
                });
    }

    /**
     * The cached record status picks the call: true stops with the session id, false starts with
     * the user's name, id and session id. Results come back through the LiveData observers set up
     * in onCreate.
     */
    private void changeRecord() {
        String meetingId = CacheManager.getInstance().getMeetingId();
        if (CacheManager.getInstance().getMeetingRecordStatus()) {
            memberManagerViewModel.recordMeetingStop(meetingId, CacheManager.getInstance().getMeetingSessionId());
        } else {
            memberManagerViewModel.recordMeetingStart(meetingId, CacheManager.getInstance().getUserName(),
                    CacheManager.getInstance().getUserId(), CacheManager.getInstance().getMeetingSessionId());
        }
    }

    /**
     * The actions a tap on a member offers, which depend on who the member is and who taps.
     */
    private void showMemberActions(MeetingRoomUserInfo user) {
        // labels and actions are parallel lists and the dialog's index picks the action, so every
        // label must be added together with its action. Tapping oneself gives four items (rename,
        // mic, camera, pin); a host tapping another member gets six (pin, mic, camera, speaker,
        // host, remove).
        String meetingId = CacheManager.getInstance().getMeetingId();
        boolean self = user.getUserId().equals(CacheManager.getInstance().getUserId());
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        if (self) {
            labels.add(getString(R.string.mt_member_rename));
            // The cached name changes only when changeUserMeetingName returns true; the toast
            // comes from the rename LiveData observer.
            actions.add(() -> {
                UpdateNameDialog updateNameDialog = new UpdateNameDialog();
                updateNameDialog.setCallClickSubmit(name -> {
                    if (memberManagerViewModel.changeUserMeetingName(meetingId, name)) {
                        CacheManager.getInstance().cacheMeetingUserName(name);
                    }
                });
                updateNameDialog.dialog(this).show();
            });
            labels.add(getString(CacheManager.getInstance().getMeetingAudioStatus() ? R.string.mt_member_mic_off : R.string.mt_member_mic_on));
            // Own mic and camera are toggled by posting an event with the negated cached state,
            // read when the item is tapped.
            actions.add(() -> EventBus.getDefault().post(new LibEvent.SelfControlMic(!CacheManager.getInstance().getMeetingAudioStatus())));
            labels.add(getString(CacheManager.getInstance().getMeetingVideoStatus() ? R.string.mt_member_camera_off : R.string.mt_member_camera_on));
            actions.add(() -> EventBus.getDefault().post(new LibEvent.SelfControlCamera(!CacheManager.getInstance().getMeetingVideoStatus())));
        }
        labels.add(getString(user.isStick() ? R.string.mt_member_untop : R.string.mt_member_top));
        // Flips the stick flag on the shared user object itself, posts it for the other screens,
        // then refresh rebuilds shownUsers so the change shows.
        actions.add(() -> {
            user.setStick(!user.isStick());
            EventBus.getDefault().post(new Event.MeetingSetTopEvent(user.getUserId(), user.isStick()));
            refresh();
        });
        // Per-member control is offered only to the host and never for the host's own row.
        if (isHost() && !self) {
            List<String> target = Collections.singletonList(user.getUserId());
            labels.add(getString(user.isAudioStatus() ? R.string.mt_member_mic_off : R.string.mt_member_mic_on));
            // Opens or closes the mic according to the member's audio state when the item is
            // tapped; the camera item below does the same with video.
            actions.add(() -> controlDevice(target, DeviceType.TYPE_MIC, user.isAudioStatus() ? OperationType.OPERATION_CLOSE : OperationType.OPERATION_OPEN));
            labels.add(getString(user.isVideoStatus() ? R.string.mt_member_camera_off : R.string.mt_member_camera_on));
            actions.add(() -> controlDevice(target, DeviceType.TYPE_CAMERA, user.isVideoStatus() ? OperationType.OPERATION_CLOSE : OperationType.OPERATION_OPEN));
            // Computed once when the menu is built, so the label and the unset-or-set choice below
            // always agree.
            boolean speaker = user.getUserId().equals(CacheManager.getInstance().getMeetingSpeakerId());
            labels.add(getString(speaker ? R.string.mt_member_unset_speaker : R.string.mt_member_set_speaker));
            actions.add(() -> {
                cn.rongcloud.sealmeetinglib.listener.OnSpeakerChangedListener listener = new cn.rongcloud.sealmeetinglib.listener.OnSpeakerChangedListener() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(() -> showToast(R.string.mt_operation_success));
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        runOnUiThread(() -> showToast(R.string.operation_failed));
                    }
                };
                if (speaker) {
                    MeetingLibManager.getInstance().unSetSpeaker(meetingId, user.getUserId(), listener);
                } else {
                    MeetingLibManager.getInstance().setSpeaker(meetingId, user.getUserId(), listener);
                }
            });
            labels.add(getString(R.string.mt_member_transfer_host));
            actions.add(() -> MeetingLibManager.getInstance().transferHost(meetingId, user.getUserId(),
                    new cn.rongcloud.sealmeetinglib.listener.OnHostChangedListener() {
                        @Override
                        public void onSuccess() {
                            // The new host id is cached before refresh, so isHost turns false and
                            // showHostButtons hides the host row for this user.
                            CacheManager.getInstance().cacheMeetingHostId(user.getUserId());
                            runOnUiThread(MemberManagerActivity.this::refresh);
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            runOnUiThread(() -> showToast(R.string.operation_failed));
                        }
                    }));
            labels.add(getString(R.string.mt_member_kick));
            // Removal changes nothing locally; the list updates when member or room events arrive.
            actions.add(() -> MeetingLibManager.getInstance().kickUserOut(meetingId, user.getUserId(),
                    new cn.rongcloud.sealmeetinglib.listener.OnUserKickedOutListener() {
                        @Override
                        public void onSuccess() {
                            runOnUiThread(() -> showToast(R.string.mt_operation_success));
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            runOnUiThread(() -> showToast(R.string.operation_failed));
                        }
                    }));
        }
        new AlertDialog.Builder(this).setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run()).show();
    }

    /**
     * Sticky, so the last list posted before this screen registered is still delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(Event.MemberListUserInfoEvent event) {
        roomUserInfos = event.getMeetingRoomUserInfos() == null ? new ArrayList<>() : event.getMeetingRoomUserInfos();
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecordStatusChangeEvent(Event.OnReceiveMeetingRecordStatusChangeEvent event) {
        // Only the end action clears the cached record status; every other action just redraws the
        // buttons.
        if (event.getMeetingRecordStatusMessage().getAction() == MeetingRecordStatusMessage.RecordActionEnum.RECORD_ACTION_END.getCode()) {
            CacheManager.getInstance().cacheMeetingRecordStatus(false);
        }
        showHostButtons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingRecordMostTime(Event.MeetingRecordMostTimeEvent event) {
        showHostButtons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoomResourceChangeEvent(Event.RoomResourceChangeEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSendMembers(Event.SendAllMemberNumEvent event) {
        // Sets the title from the event's count, which can differ from shownUsers.size() until the
        // next refresh.
        dataManagerBinding.managerCustom.setText(getString(R.string.mt_member_title, event.getCount()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingMemberMessage(Event.OnReceiveMeetingMemberEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventSetData(Event.UserInfoChangeEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoom(Event.EndMeetingEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LibEvent.MemberOperationEvent event) {
        OperationMemberMessage message = event.getOperationMemberMessage();
        // A removal aimed at the current user closes this screen without refreshing; a removal of
        // anyone else, or any other operation, just refreshes.
        if (message.getAction() == OperationMemberMessage.OperationType.KICKED.getCode()
                && CacheManager.getInstance().getUserId().equals(message.getTargetId())) {
            finish();
            return;
        }
        refresh();
    }

    /**
     * A host's request to open a device is asked here while this screen is in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSetSelfDevice(LibEvent.RequestDeviceControlNtfyEvent event) {
        // Ignored unless this screen is the last resumed activity and the status is the open
        // operation, so close requests never reach showOpenDeviceRequestDialog here.
        if (!getLastResumeActivityIsCurrent() || !OperationType.OPERATION_OPEN.getOperation().equals(event.getStatus())) {
            return;
        }
        showOpenDeviceRequestDialog(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResponse(LibEvent.DeviceControlResultNtfyEvent event) {
        // Reports whether the other side accepted or refused a device request.
        showToast(event.isAccept() ? R.string.operation_agree : R.string.operation_refuse);
    }

    /**
     * Like the other RTC handlers below, this only rebuilds the list from roomUserInfos; the
     * event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoteUserPublishResource(RTCEvent.RemoteUserPublishResourceEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoteUserJoinRoom(RTCEvent.RemoteUserJoinRoomEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoteUserMuteVideo(RTCEvent.RemoteUserMuteVideoEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoteUserMuteAudio(RTCEvent.RemoteUserMuteAudioEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoteUserLeaveRoom(RTCEvent.RemoteUserLeaveRoomEvent event) {
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so no sticky or MAIN-thread event reaches a destroyed screen's binding.
        EventBusUtil.getInstance().unRegisterEventBus(this);
    }

    private class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final RoundImageView portrait;
            final TextView name;
            final TextView role;
            final TextView state;

            Holder(View view) {
                super(view);
                portrait = view.findViewById(R.id.mt_member_portrait);
                name = view.findViewById(R.id.mt_member_name);
                role = view.findViewById(R.id.mt_member_role);
                state = view.findViewById(R.id.mt_member_state);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zz_meeting_item_member, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MeetingRoomUserInfo user = shownUsers.get(position);
            holder.name.setText(user.getName());
            // Tags are joined with spaces and trimmed. A host who is also the current user gets
            // host followed by me; a speaker alone gets just speaker, its trailing space removed.
            StringBuilder role = new StringBuilder();
            if (user.getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                role.append(getString(R.string.mt_member_host)).append(' ');
            }
            if (user.getUserId().equals(CacheManager.getInstance().getMeetingSpeakerId())) {
                role.append(getString(R.string.mt_member_speaker)).append(' ');
            }
            if (user.getUserId().equals(CacheManager.getInstance().getUserId())) {
                role.append(getString(R.string.mt_member_me));
            }
            holder.role.setText(role.toString().trim());
            // Two on/off words, mic first and camera second, filled into the state format.
            holder.state.setText(getString(R.string.mt_member_state,
                    getString(user.isAudioStatus() ? R.string.mt_on : R.string.mt_off),
                    getString(user.isVideoStatus() ? R.string.mt_on : R.string.mt_off)));
            // A null or empty portrait clears the image, so a recycled holder does not keep the
            // previous member's picture.
            if (user.getPortrait() != null && !user.getPortrait().isEmpty()) {
                GlideManager.getInstance().loadCircleImg(Uri.parse(user.getPortrait()), holder.portrait);
            } else {
                holder.portrait.setImageDrawable(null);
            }
            // The listener captures this row's user object, so the menu reflects its state when
            // tapped.
            holder.itemView.setOnClickListener(v -> showMemberActions(user));
        }

        @Override
        public int getItemCount() {
            return shownUsers.size();
        }
    }
}
