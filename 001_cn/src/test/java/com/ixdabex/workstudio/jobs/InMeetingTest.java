/*
 * Starts a meeting as 张三, and within one test two colleagues join through the meeting server and
 * the RTC room. It checks the call screen's tiles, the microphone against the cached status and
 * the default audio stream, chat both ways in the meeting's chat room, the host role handed to 李四,
 * a camera request from the new host, and the white board's page. The steps share the meeting id,
 * host and device states kept in CacheManager, and they must run in this order. For example, the
 * camera request is sent by 李四 only after he has become host.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerActivity;
import cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity;
import cn.rongcloud.sealmeeting.ui.fragment.MeetingListFragment;
import cn.rongcloud.sealmeetingkit.R;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/** In a meeting: a colleague's video, chat both ways, microphone and camera, host handed over, a device request, the white board. */
public class InMeetingTest extends InMeetingJobBase {
    @Test
    public void videoChatDevicesHostAndWhiteBoard() throws Exception {
        CallMeetingActivity call = startMeeting(home());
        // The meeting id is read from the cache after startMeeting. It names the chat room, the
        // device-control path and the white board URL.
        String meetingId = CacheManager.getInstance().getMeetingId();

        // two colleagues join one after the other: the screen shows each of us once
        colleagueJoins("u002", "李四");
        colleagueJoins("u003", "王五");
        View lisi = tile(call, "李四");
        tile(call, "王五");
        assertEquals(2, fragment(call, MeetingListFragment.class).getCurrentMembers());
        // 张三 started the meeting, so the host mark shows on his own tile.
        assertTrue(tile(call, "张三").findViewById(R.id.meeting_list_idHost).isShown());
        // The test expects the bottom bar to show after a tile is tapped.
        lisi.performClick();
        idle();
        assertTrue(call.findViewById(R.id.call_bottom_view).isShown());

        // the microphone: the button, the meeting's audio state and the stream the room hears
        View mic = call.findViewById(R.id.call_mic);
        // The current state is read first, so the check holds whichever way the meeting started.
        // With on = true, after the click the button is unselected, the cached status is false and
        // the default audio stream is DISABLED.
        boolean on = CacheManager.getInstance().getMeetingAudioStatus();
        mic.performClick();
        idle();
        assertEquals(!on, mic.isSelected());
        assertEquals(!on, CacheManager.getInstance().getMeetingAudioStatus());
        assertEquals(on ? RCRTCResourceState.DISABLED : RCRTCResourceState.NORMAL,
                RCRTCEngine.getInstance().getDefaultAudioStream().getResourceState());

        // chat both ways
        call.findViewById(R.id.call_bottom_people_lin).performClick();
        type(call, R.id.call_input_keyboard, "大家好");
        tapText(call.findViewById(R.id.call_input_keyboard), "发送");
        waitText(call.findViewById(R.id.call_list_chat), "大家好");
        TextMessage answer = TextMessage.obtain("收到");
        // The reply carries user info and is sent as u002 into the CHATROOM conversation whose id
        // is the meeting id.
        answer.setUserInfo(new UserInfo("u002", "李四", null));
        RongIMClient.sendAs("u002", Message.obtain(meetingId, Conversation.ConversationType.CHATROOM, answer));
        waitText(call.findViewById(R.id.call_list_chat), "收到");
        call.findViewById(R.id.call_message_close).performClick();

        // the host hands over to the colleague
        call.findViewById(R.id.call_bottom_more_lin).performClick();
        // The more menu is a dialog. Its share-member entry opens member management, where 李四 is
        // picked and made host.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), call.getString(R.string.call_more_share_member));
        MemberManagerActivity members = next(MemberManagerActivity.class);
        tapText(root(members), "李四");
        pick(call.getString(R.string.mt_member_transfer_host));
        waitFor("李四 hosts", () -> "u002".equals(CacheManager.getInstance().getMeetingHostId()));
        // the meeting's notice reaches every member, the one who handed over too
        waitFor("the host mark moves", () -> tile(call, "李四").findViewById(R.id.meeting_list_idHost).isShown());
        // The member screen is finished directly, and back(call) returns to the call screen.
        members.finish();
        back(call);

        // I close my camera; the new host asks me to open it: I agree
        assertTrue(CacheManager.getInstance().getMeetingVideoStatus());
        call.findViewById(R.id.call_bottom_video_lin).performClick();
        waitFor("camera off", () -> !CacheManager.getInstance().getMeetingVideoStatus());
        // The new host u002 asks for u001's camera to open. The wait that follows needs a showing
        // dialog whose text is the open-camera request.
        assertTrue(asUser("u002", "POST", "/api/meetingControl/" + meetingId + "/deviceControl",
                "{\"deviceType\":\"camera\",\"status\":\"open\",\"targetIds\":[\"u001\"]}").contains("10000"));
        waitFor("the request", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), call.getString(R.string.dialog_open_camera)) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("camera on", () -> CacheManager.getInstance().getMeetingVideoStatus());

        // the white board
        call.findViewById(R.id.call_bottom_more_lin).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), call.getString(R.string.call_more_share_white_board));
        WhiteActivity white = next(WhiteActivity.class);
        android.webkit.WebView board = findFirst(root(white), android.webkit.WebView.class);
        waitFor("the board's page", () -> shadowOf(board).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1:" + stubs.server.StandInServer.port() + "/web/whiteboard/" + meetingId,
                shadowOf(board).getLastLoadedUrl());
    }
}
