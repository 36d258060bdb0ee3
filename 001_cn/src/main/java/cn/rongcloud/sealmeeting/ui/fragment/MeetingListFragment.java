/*
 * Keeps this page's own copy of its members and hands it to MeetingVideoAdapter, which also gets
 * the pager's current page. Everything reaches the page through EventBus events: pager movement,
 * the sticky share-out of members, joins and leaves, renames, pinning, identity and media changes.
 * Each handler edits the local list and then refreshes the whole adapter or a single row. A page
 * emptied by a leave posts a reorder request instead of refreshing. Subscriptions last from
 * onActivityCreated to onDestroyView.
 */
package cn.rongcloud.sealmeeting.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingFragment;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.bean.message.MeetingMemberMessage;
import cn.rongcloud.sealmeeting.common.listener.OnVideoListClickListener;
import cn.rongcloud.sealmeeting.sealmeetingenum.ActionType;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.adapter.MeetingVideoAdapter;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.MeetingListFragmentBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A list page of the call screen: up to four members' tiles. Video is shown only while this page
 * or a neighbour is the current page; a double tap moves the member to the screen page.
 */
public class MeetingListFragment extends BaseSealMeetingFragment {
    /**
     * Most tiles a join event may add to one page.
     */
    private static final int PAGE_MEMBERS = 4;
    private MeetingListFragmentBinding dataFragment;
    private CallMeetingViewModel callMeetingViewModel;
    private MeetingVideoAdapter meetingVideoAdapter;
    private final List<MeetingRoomUserInfo> meetingRoomUserInfos = new ArrayList<>();
    /**
     * Index of this page in the pager. Events carry a page number and are matched against it; the
     * no-argument constructor leaves it 0.
     */
    private int pageLocation;
    /**
     * Last known current pager page. It is passed to the adapter so video follows which page is in
     * view.
     */
    private volatile int vpCurrentPage;

    public MeetingListFragment() {
    }

    /**
     * Copies the given members, so later changes to the caller's list do not reach this page.
     */
    public MeetingListFragment(int pageLocation, List<MeetingRoomUserInfo> userInfos) {
        this.pageLocation = pageLocation;
        if (userInfos != null) {
            meetingRoomUserInfos.addAll(userInfos);
        }
    }

    /**
     * Members this page shows now.
     */
    public int getCurrentMembers() {
        return meetingRoomUserInfos.size();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataFragment = DataBindingUtil.inflate(inflater, R.layout.meeting_list_fragment, container, false);
        callMeetingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(CallMeetingViewModel.class);
        dataFragment.setViewModel(callMeetingViewModel);
        // The adapter gets this fragment's own list together with the page location and current
        // page.
        meetingVideoAdapter = new MeetingVideoAdapter(getMContext(), meetingRoomUserInfos, pageLocation, vpCurrentPage,
                dataFragment.meetingListVideo);
        meetingVideoAdapter.setOnVideoListClickListener(new OnVideoListClickListener() {
            @Override
            public void onDoubleClickVideoItem(int index, MeetingRoomUserInfo meetingRoomUserInfo) {
                // A double tap only posts an event; this page's list is left unchanged here.
                EventBus.getDefault().post(new Event.DoubleClickVideoEvent(meetingRoomUserInfo, 0, false));
            }
        });
        // Vertical scrolling is turned off, so the page shows its tiles without scrolling.
        dataFragment.meetingListVideo.setLayoutManager(new LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        dataFragment.meetingListVideo.setAdapter(meetingVideoAdapter);
        return dataFragment.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration is paired with onDestroyView, so a page whose view is gone receives no
        // events.
        EventBusUtil.getInstance().registerEventBus(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.getInstance().unRegisterEventBus(this);
    }

    private void refresh() {
        // Pushes the whole list and current page to the adapter. Handlers that change a single
        // member use setDataNotifyItem instead.
        meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventViewPagerStateChange(Event.MeetingViewPagerStateChangeEvent event) {
        // Only state 0 records the page and refreshes; every other state is ignored.
        if (event.getState() == 0) {
            vpCurrentPage = event.getCurrentPagePosition();
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventViewPagerCurrentPageChange(Event.MeetingViewPagerCurrentPageEvent event) {
        // Records the page without refreshing. The new value reaches the adapter with the next
        // refresh or row update.
        vpCurrentPage = event.getCurrentPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrientationChangeEvent(Event.OrientationChangeEvent event) {
        // Setting the same adapter again makes the RecyclerView rebuild its rows after rotation.
        dataFragment.meetingListVideo.setAdapter(meetingVideoAdapter);
    }

    /**
     * The call screen's share-out of members: the map's entry for this page, or a list sent to
     * this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 900)
    public void onEventSendUserToTarget(Event.SendUserToTargetFragmentEvent event) {
        // The event is sticky, so a page created after it was posted still receives it. A target
        // map takes precedence: its entry for this page is used, and only without a map is the
        // single target page compared.
        List<MeetingRoomUserInfo> list = null;
        if (event.getTargetMap() != null) {
            list = event.getTargetMap().get(pageLocation);
        } else if (event.getTargetPage() == pageLocation) {
            list = event.getMeetingRoomUserInfos();
        }
        if (list != null) {
            addDataToList(meetingRoomUserInfos, list, true);
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventIdentityChange(Event.MeetingIdentityChangeEvent event) {
        // Every member's action type is set, but only rows whose user id matches are redrawn.
        for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
            MeetingRoomUserInfo info = meetingRoomUserInfos.get(i);
            info.setActionType(ActionType.USER_CHANGE_IDENTITY);
            if (info.getUserId().equals(event.getUserId())) {
                meetingVideoAdapter.setDataNotifyItem(meetingRoomUserInfos, vpCurrentPage, i);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingMemberMessage(Event.OnReceiveMeetingMemberEvent event) {
        MeetingMemberMessage message = event.getMeetingMemberMessage();
        // Only messages of type 1 are handled, and only the first member with the target id is
        // renamed.
        if (message == null || message.getType() != 1) {
            return;
        }
        for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
            if (meetingRoomUserInfos.get(i).getUserId().equals(message.getTargetId())) {
                // The list slot gets whatever the view model returns, so the stored object may be
                // a different instance.
                meetingRoomUserInfos.set(i, callMeetingViewModel.setUserName(meetingRoomUserInfos.get(i), message.getTargetName()));
                meetingVideoAdapter.setDataNotifyItem(meetingRoomUserInfos, vpCurrentPage, i);
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventVideoSendToListFragment(Event.VideoSendToListFragmentEvent event) {
        // Adds the one member only when the event names this page; unlike a join, the four-tile
        // limit is not checked here.
        if (event.getTargetPage() == pageLocation && event.getMeetingRoomUserInfo() != null) {
            addDataToList(meetingRoomUserInfos, event.getMeetingRoomUserInfo(), false);
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSetUserTop(Event.MeetingSetTopEvent event) {
        // setTopData is applied to the whole list, so the page refreshes fully instead of
        // redrawing one row.
        for (MeetingRoomUserInfo info : meetingRoomUserInfos) {
            if (info.getUserId().equals(event.getUserId())) {
                callMeetingViewModel.setTopData(meetingRoomUserInfos, event.getUserId(), event.isTop());
                refresh();
                return;
            }
        }
    }

    /**
     * A member joins the page named in the event; one who leaves is taken off, and an emptied page
     * asks the call screen to drop it and share the members out again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoomMemberChange(Event.RoomMemberChangeEvent event) {
        if (event.getActionType() == ActionType.USER_JOIN_ROOM) {
            // Only the named page adds the member, and only while it holds fewer than four.
            // Example: a full page with four tiles ignores the join.
            if (event.getPosition() == pageLocation && meetingRoomUserInfos.size() < PAGE_MEMBERS) {
                addDataToList(meetingRoomUserInfos, event.getMeetingRoomUserInfo(), false);
                refresh();
            }
        } else if (event.getActionType() == ActionType.USER_QUIT_ROOM) {
            Iterator<MeetingRoomUserInfo> iterator = meetingRoomUserInfos.iterator();
            boolean removed = false;
            while (iterator.hasNext()) {
                // Removes only the first member with a matching id; a page without that member
                // returns without refreshing.
                if (iterator.next().getUserId().equals(event.getMeetingRoomUserInfo().getUserId())) {
                    iterator.remove();
                    removed = true;
                    break;
                }
            }
            if (!removed) {
                return;
            }
            if (meetingRoomUserInfos.isEmpty()) {
                // An emptied page does not refresh. It posts its location so the call screen can
                // remove it and reorder the remaining pages.
                EventBus.getDefault().post(new Event.MeetingReOrderMemberAndOperatorEvent(pageLocation, true, true, true, false, true));
                return;
            }
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoomResourceChange(Event.RoomResourceChangeEvent event) {
        MeetingRoomUserInfo changed = event.getMeetingRoomUserInfo();
        for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
            if (meetingRoomUserInfos.get(i).getUserId().equals(changed.getUserId())) {
                // The whole list goes to the self or remote dispatcher, chosen by the changed
                // member, and then only the matching row is redrawn.
                if (changed.isSelf()) {
                    callMeetingViewModel.dispatcherSelfResource(meetingRoomUserInfos, event.getActionType());
                } else {
                    callMeetingViewModel.dispatcherRemoteUserResource(meetingRoomUserInfos, changed.getRcrtcRemoteUser(), event.getActionType());
                }
                meetingVideoAdapter.setDataNotifyItem(meetingRoomUserInfos, vpCurrentPage, i);
                return;
            }
        }
    }
}
