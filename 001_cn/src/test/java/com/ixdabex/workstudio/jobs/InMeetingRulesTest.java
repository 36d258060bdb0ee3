/*
 * Checks meeting rules with the user as host or as member. The user-hosted tests start the meeting
 * from home and drive the meeting screens directly. The member tests use colleagueHosts, where
 * u002 joins first and so hosts; u002 then acts through asUser calls and each call's reply must
 * contain "10000". The last test picks members for a group video call and reads the intent of the
 * call-opening screen without running it.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.rce.kit.ui.call.CallOpeningActivity;
import cn.rongcloud.rce.kit.ui.call.conference.ConferenceCallSelectMemberActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerActivity;
import cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity;
import cn.rongcloud.sealmeetingkit.R;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Rules in a meeting: the host records; the host ends the meeting; a member the host removes leaves the call; a member sees the host end the meeting; the host leaves and the member left hosts; the speaker opens a board another shares; a group's call picks its members. */
public class InMeetingRulesTest extends InMeetingJobBase {

    @Test
    public void hostRecordsTheMeeting() {
        CallMeetingActivity call = startMeeting(home());
        // The more button opens a bottom dialog; its member entry leads to the member manager
        // where recording is toggled.
        call.findViewById(R.id.call_bottom_more_lin).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), call.getString(R.string.call_more_share_member));
        MemberManagerActivity members = next(MemberManagerActivity.class);
        TextView record = members.findViewById(R.id.member_record);
        // The label reads "start" before recording, "stop" while recording and "start" again after
        // the second click.
        assertEquals(members.getString(R.string.mt_member_record_start), record.getText().toString());
        record.performClick();
        waitFor("recording", () -> members.getString(R.string.mt_member_record_stop).equals(record.getText().toString()));
        record.performClick();
        waitFor("stopped", () -> members.getString(R.string.mt_member_record_start).equals(record.getText().toString()));
    }

    @Test
    public void hostEndsTheMeeting() {
        CallMeetingActivity call = startMeeting(home());
        // Closing as host offers ending the meeting in a dialog; host_end ends it for all.
        call.findViewById(R.id.call_top_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.host_end).performClick();
        waitFor("ended", () -> call.getString(R.string.call_room_end).equals(lastToast()));
        // Lets work queued by the end finish inside the test.
        idle();
    }

    @Test
    public void removedByTheHost() throws Exception {
        // u002 removes u001, the signed-in user; the closing toast is self_tick_room.
        hostClosesTheCall("kick", "{\"userId\":\"u001\"}", R.string.self_tick_room);
    }

    @Test
    public void endedByTheHost() throws Exception {
        // An empty body ends the whole meeting; the closing toast is call_meeting_end.
        hostClosesTheCall("end", "{}", R.string.call_meeting_end);
    }

    /** The host's control action closes the user's call screen with the message. */
    private void hostClosesTheCall(String action, String body, int message) throws Exception {
        CallMeetingActivity call = colleagueHosts();
        String meetingId = CacheManager.getInstance().getMeetingId();
        // The action goes to /api/meetingControl/{meetingId}/{action}; a reply containing "10000"
        // counts as accepted.
        assertTrue(asUser("u002", "POST", "/api/meetingControl/" + meetingId + "/" + action, body).contains("10000"));
        waitFor("out of the meeting", call::isFinishing);
        // The last toast must be the message passed in, after the call screen finishes.
        assertEquals(call.getString(message), lastToast());
    }

    /** The colleague opens the meeting first and hosts it; the user joins. */
    private CallMeetingActivity colleagueHosts() throws Exception {
        HomeActivity home = home();
        // The colleague must join before the user starts, so that u002 and not the user hosts.
        colleagueJoins("u002", "李四");
        CallMeetingActivity call = startMeeting(home);
        // The host id in the cache confirms the colleague hosts before any control action.
        assertEquals("u002", CacheManager.getInstance().getMeetingHostId());
        return call;
    }

    @Test
    public void hostLeaves() throws Exception {
        CallMeetingActivity call = colleagueHosts();
        String body = "{\"meetingId\":\"" + CacheManager.getInstance().getMeetingId() + "\"}";
        // When the host leaves, the remaining user becomes host and sees self_transfer_host.
        assertTrue(asUser("u002", "POST", "/api/meeting/leave", body).contains("10000"));
        waitFor("the user hosts", () -> call.getString(R.string.self_transfer_host).equals(lastToast()));
        idle(); // the new host's meeting requests answer within the test (their answers post to the main thread)
        assertEquals("u001", CacheManager.getInstance().getMeetingHostId());
    }

    @Test
    public void speakerOpensTheSharedBoard() throws Exception {
        colleagueHosts();
        String meetingId = CacheManager.getInstance().getMeetingId();
        // The user is made speaker first; only then is the shared board expected to open on the
        // user's side.
        assertTrue(asUser("u002", "POST", "/api/meetingControl/" + meetingId + "/setSpeaker", "{\"userId\":\"u001\"}").contains("10000"));
        waitFor("the user speaks", () -> "u001".equals(CacheManager.getInstance().getMeetingSpeakerId()));
        // The board created as u002 is read from the reply's "data" object, which later supplies
        // rcUrl.
        JsonObject board = JsonParser.parseString(asUser("u002", "POST", "/api/meeting/whiteboard/create",
                "{\"meetingId\":\"" + meetingId + "\"}")).getAsJsonObject().getAsJsonObject("data");
        JsonObject shared = new JsonObject();
        shared.addProperty("resourceType", 1);
        shared.addProperty("creatorId", "u002");
        shared.add("resourceContent", board);
        JsonObject body = new JsonObject();
        // extra carries the shared object as a JSON string, so the body is
        // {"extra":"{\"resourceType\":1,\"creatorId\":\"u002\",...}"}.
        body.addProperty("extra", shared.toString());
        assertTrue(asUser("u002", "POST", "/api/meetingControl/" + meetingId + "/shareResource/start", body.toString()).contains("10000"));
        // Sharing opens the whiteboard screen without any tap by the user.
        WhiteActivity white = next(WhiteActivity.class);
        WebView page = findFirst(root(white), WebView.class);
        waitFor("the board's page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The board's page must load the rcUrl the server returned for the board.
        assertEquals(board.get("rcUrl").getAsString(), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void groupCallPicksMembers() {
        HomeActivity home = home();
        // The group chat is seeded by u002 so it appears in the message tab.
        RongIMClient.sendAs("u002", Message.obtain("g001", Conversation.ConversationType.GROUP, TextMessage.obtain("开个会吧")));
        tab(home, TAB_MESSAGE);
        tapText(root(home), "项目讨论群");
        ChatActivity chat = next(ChatActivity.class);
        waitText(root(chat), "开个会吧");
        // The plus button is the third child of the input field's parent in the extension bar.
        View plus = chat.findViewById(cn.rongcloud.rce.kit.R.id.rc_extension);
        ((android.view.ViewGroup) findFirst(plus, android.widget.EditText.class).getParent()).getChildAt(2).performClick();
        // The video entry is tapped by its label in the plus panel.
        tapText(plus, chat.getString(cn.rongcloud.rce.kit.R.string.rc_voip_video));
        ConferenceCallSelectMemberActivity select = next(ConferenceCallSelectMemberActivity.class);
        ListView members = select.findViewById(cn.rongcloud.rce.kit.R.id.rce_list_view_select_member);
        View row = waitText(members, "李四");
        while (row.getParent() != members) row = (View) row.getParent();
        // waitText can return a nested text view; the loop above climbs to the list's direct child
        // so getPositionForView finds the row's position.
        members.performItemClick(row, members.getPositionForView(row), 0);
        select.findViewById(cn.rongcloud.rce.kit.R.id.rce_btn_ok).performClick();
        // The intent of the call-opening screen is read from the started-activity queue, so the
        // call is not launched.
        Intent opening = shadowOf(app()).getNextStartedActivity();
        assertEquals(CallOpeningActivity.class.getName(), opening.getComponent().getClassName());
        // Only u002 is added, and the target is group g001.
        assertEquals(java.util.Collections.singletonList("u002"), opening.getStringArrayListExtra(Const.ADD_MEMBERS));
        assertEquals("g001", opening.getStringExtra(Const.TARGET_ID));
    }
}
