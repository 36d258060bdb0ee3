package com.ixdabex.workstudio.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.main.MainActivity;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity;
import cn.rongcloud.sealmeetingkit.R;
import com.ixdabex.workstudio.ui.home.HomeActivity;

/** Helpers of the in-meeting job: starting a meeting, a colleague's client joining, the call screen's tiles and lists. */
public abstract class InMeetingJobBase extends MeetJobBase {
    /**
     * Both startMeeting and colleagueJoins use this number, so every client lands in the same
     * meeting.
     */
    static final String NUMBER = "123456789";

    /** The call screen's permissions are granted. */
    @Before
    public void grantPermissions() {
        // Granted before each test, ahead of the call screen opening.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    /** From the work bench: the meeting list, "start a meeting" with a number of one's choice, the call screen. */
    CallMeetingActivity startMeeting(HomeActivity home) {
        tapApp(home, "视频会议");
        MainActivity list = next(MainActivity.class);
        tapText(root(list), "发起会议");
        StartMeetingActivity start = next(StartMeetingActivity.class);
        type(start, R.id.start_meeting_code, NUMBER);
        start.findViewById(R.id.start_meeting_join).performClick();
        CallMeetingActivity call = next(CallMeetingActivity.class);
        // Returns only once the user's own tile shows, so callers start from a populated call
        // screen.
        tile(call, "张三");
        return call;
    }

    /** Another user's client joins the meeting of NUMBER: the meeting server, then the RTC room (the engine stand-in's room on this machine). */
    static String colleagueJoins(String userId, String name) throws Exception {
        // The body is built by concatenation, so the name and NUMBER must hold no quotes.
        String answer = asUser(userId, "POST", "/api/meeting/join", "{\"meetingNumber\":\"" + NUMBER + "\",\"userName\":\"" + name + "\"}");
        // The meeting id is read from data.id in the server's answer.
        String meetingId = com.google.gson.JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        // Joining the meeting server and joining the RTC room are separate steps; this calls the
        // room's static join(meetingId, userId).
        ReflectionHelpers.callStaticMethod(RCRTCRoom.class, "join", ClassParameter.from(String.class, meetingId),
                ClassParameter.from(String.class, userId));
        return meetingId;
    }

    /** The video tile that shows the member's name. */
    View tile(CallMeetingActivity call, String name) {
        View label = waitText(call.findViewById(R.id.call_vp2), name);
        View tile = label;
        while (tile.getId() != R.id.meeting_list_rel) tile = (View) tile.getParent();
        return tile;
    }
}
