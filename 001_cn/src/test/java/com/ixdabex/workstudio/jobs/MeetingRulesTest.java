/*
 * Drives the video-meeting screens under Robolectric and checks their rules from a tap down to the
 * toast or screen that answers it. The schedule-form test clicks the order button again after each
 * field is filled, and reads each refusal from the latest toast. The password test schedules a
 * meeting through the server and then joins it from the app as another signed-in user, working the
 * password dialog that ShadowDialog exposes. The network test gives LiveDataCallAdapter a
 * hand-made Call that answers at once, then reads the net state and the toast once the looper has
 * run. Navigation, typing and waiting come from the inherited MeetJobBase helpers.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.adapter.LiveDataCallAdapter;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.TimeUtil;

import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.main.MainActivity;
import cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity;
import cn.rongcloud.sealmeetingkit.R;
import com.ixdabex.workstudio.ui.home.HomeActivity;

/** Rules of the meetings: what the schedule form checks; a meeting with a password asks for it and refuses a wrong one; a refused or failed request; a duration in seconds. */
public class MeetingRulesTest extends MeetJobBase {

    @Test
    public void scheduleFormChecks() {
        HomeActivity home = home();
        tapApp(home, "视频会议");
        MainActivity list = next(MainActivity.class);
        tapText(root(list), "预约会议");
        OrderMeetingActivity order = next(OrderMeetingActivity.class);
        // The first click has every field empty, and the title check answers first with the
        // empty-title toast.
        order.findViewById(R.id.order_meeting_bt).performClick();
        assertEquals(order.getString(R.string.order_meeting_title_null), lastToast());

        // The null third value leaves the password unset. The title now passes, so the next
        // refusal is the password format.
        fillOrder(order, "季度复盘", "12", null);
        order.findViewById(R.id.order_meeting_bt).performClick();
        assertEquals(order.getString(R.string.order_meeting_pwd_format_error), lastToast());

        // A four-digit password passes the format check, and the form then stops at the
        // joined-number check without closing the order screen.
        type(order, R.id.order_meeting_edit_pwd, "2468");
        order.findViewById(R.id.order_meeting_bt).performClick();
        assertEquals(order.getString(R.string.meeting_joined_number_is_empty), lastToast());
        assertEquals(false, order.isFinishing());
    }

    @Test
    public void joinAskingForThePassword() throws Exception {
        // Starts one minute ahead and ends an hour later (start + 3600000 ms). Both times are sent
        // as millisecond strings inside the JSON.
        long start = System.currentTimeMillis() + 60000;
        String scheduled = asUser("u001", "POST", "/api/meeting/schedule", "{\"subject\":\"预算评审\",\"startDt\":\"" + start
                + "\",\"endDt\":\"" + (start + 3600000) + "\",\"password\":\"4321\"}");
        // The code typed into the start screen is the server's data.number from the schedule
        // reply.
        String number = JsonParser.parseString(scheduled).getAsJsonObject().getAsJsonObject("data").get("number").getAsString();
        // The camera, audio, phone-state and storage permissions are granted up front, so the join
        // flow finds them already held.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS);

        HomeActivity home = signIn("lisi", PASSWORD);
        tapApp(home, "视频会议");
        MainActivity list = next(MainActivity.class);
        tapText(root(list), "发起会议");
        StartMeetingActivity startScreen = next(StartMeetingActivity.class);
        type(startScreen, R.id.start_meeting_code, number);
        startScreen.findViewById(R.id.start_meeting_join).performClick();

        // passwordDialog() blocks until a showing dialog that holds the password input appears.
        Dialog ask = passwordDialog();
        ask.findViewById(R.id.alert_password_submit).performClick();
        // Submitting with the input empty gives the password hint toast.
        assertEquals(startScreen.getString(R.string.join_meeting_password_hint), lastToast());
        ((android.widget.EditText) ask.findViewById(R.id.alert_password_input)).setText("0000");
        ask.findViewById(R.id.alert_password_submit).performClick();
        // Polled rather than asserted, because the refusal of "0000" comes only once the join
        // request has been answered.
        waitFor("refused", () -> startScreen.getString(R.string.join_meeting_password_error).equals(lastToast()));

        startScreen.findViewById(R.id.start_meeting_join).performClick();
        // A second join tap must put up a fresh password dialog, so the condition also requires an
        // instance other than the refused ask.
        waitFor("asked again", () -> passwordDialog(0) != null && passwordDialog(0) != ask);
        Dialog again = passwordDialog();
        ((android.widget.EditText) again.findViewById(R.id.alert_password_input)).setText("4321");
        again.findViewById(R.id.alert_password_submit).performClick();
        CallMeetingActivity call = next(CallMeetingActivity.class);
        // Reaching the call screen with the right password shows the meeting number as its title.
        assertEquals(number, ((android.widget.TextView) call.findViewById(R.id.call_top_title)).getText().toString());
    }

    /** A meeting request the server refuses with an error status keeps the server's code; one that fails says so in words. */
    @Test
    public void refusedOrFailedRequest() {
        home();
        ResponseBody refusal = ResponseBody.create(MediaType.parse("application/json"),
                "{\"code\":16002,\"msg\":\"meeting locked\",\"data\":null}");
        // Response.error(409, …) gives a non-2xx response whose error body carries code 16002. The
        // adapter is expected to put that code into the net-state live data rather than the HTTP
        // status.
        NetStateLiveData<NetResult<Object>> refused = new LiveDataCallAdapter<Object>(Object.class)
                .adapt(answering(Response.error(409, refusal), null));
        // The failing call's live data is not kept; only the toast it produces is checked.
        new LiveDataCallAdapter<Object>(Object.class).adapt(answering(null, new java.io.IOException("timeout")));
        // Runs pending main-looper work so that both adapters' callbacks have delivered before the
        // asserts.
        idle();
        assertEquals(Integer.valueOf(16002), refused.getNetStateMutableLiveData().getValue());
        // The toast is the request_failed text followed directly by the exception message, here
        // "timeout".
        assertEquals(app().getString(R.string.request_failed) + "timeout", lastToast());
    }

    /** A meeting request that answers at once: with the response, or fails with the error. */
    private static Call<NetResult<Object>> answering(Response<NetResult<Object>> response, java.io.IOException error) {
        // Call that answers on the caller's thread inside enqueue instead of going to a network.
        // request() names a fixed local join URL, and timeout() is Timeout.NONE.
        return new Call<NetResult<Object>>() {
            public Response<NetResult<Object>> execute() { return response; }
            public void enqueue(Callback<NetResult<Object>> callback) {
                // A null error chooses onResponse with the given response; any other value chooses
                // onFailure. Each enqueue therefore reports exactly one outcome.
                if (error == null) callback.onResponse(this, response); else callback.onFailure(this, error);
            }
            public boolean isExecuted() { return true; }
            public void cancel() { }
            public boolean isCanceled() { return false; }
            public Call<NetResult<Object>> clone() { return this; }
            public Request request() { return new Request.Builder().url("http://127.0.0.1/api/meeting/join").build(); }
            public okio.Timeout timeout() { return okio.Timeout.NONE; }
        };
    }

    /** A duration in seconds carries the seconds unit. */
    @Test
    public void durationInSeconds() {
        // 5000 goes in and "5" plus the seconds string comes out, so formatSeconds is given
        // milliseconds here.
        assertEquals("5" + app().getString(R.string.seconds), TimeUtil.formatSeconds(5000));
    }

    private Dialog passwordDialog() {
        // Waits until the latest dialog is a showing password dialog, then returns that same
        // dialog.
        waitFor("the password dialog", () -> passwordDialog(0) != null);
        return passwordDialog(0);
    }

    /** The password dialog shown last, or null. */
    private Dialog passwordDialog(int last) {
        // Only the latest dialog is examined. It is returned only when it is showing and contains
        // alert_password_input, so an earlier or unrelated dialog gives null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.alert_password_input) != null ? d : null;
    }
}
