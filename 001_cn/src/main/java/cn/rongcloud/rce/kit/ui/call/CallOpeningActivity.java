/*
 * Outgoing voice or video call screen. On create it either refuses because a call session already
 * exists, or registers a new session with a random call id in RongCallClient. It then builds its
 * whole layout in code, starts the elapsed-time counter and loads member names asynchronously.
 * Leaving the screen, by the hang-up button or otherwise, stops the counter and hangs up the
 * session this screen registered.
 */
package cn.rongcloud.rce.kit.ui.call;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 发起的音视频通话界面：显示被呼叫的成员（Const.ADD_MEMBERS）和通话类型（语音插件、视频插件或会话中发起），
 * 界面存在期间作为当前通话占用通话引擎，挂断或离开时结束。通话本身的音视频由通话引擎负责
 */
public class CallOpeningActivity extends FragmentActivity {
    /**
     * Non-null only when this screen created and registered the session. The early-return path
     * leaves it null.
     */
    private RongCallSession session;
    private Chronometer chronometer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Another call already holds the engine, so the screen closes without creating a session.
        // Because session stays null, onDestroy will not hang up the other call.
        if (RongCallClient.getInstance().getCallSession() != null) {
            android.widget.Toast.makeText(this, R.string.rc_voip_occupying, android.widget.Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A missing member list becomes an empty list, so the count shows 0 and the name lookup
        // gets an empty id list instead of null.
        ArrayList<String> members = getIntent().getStringArrayListExtra(Const.ADD_MEMBERS);
        if (members == null) {
            members = new ArrayList<>();
        }
        String from = getIntent().getStringExtra(Const.FROM_WHERE);
        // A random UUID serves as the call id that onDestroy later passes to hangUpCall.
        session = new RongCallSession(UUID.randomUUID().toString());
        RongCallClient.getInstance().setCallSession(session);

        // 16dp converted to pixels for this display. The root padding uses 1×, 6× and 3× this
        // value.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFF2B2B2B);
        root.setPadding(pad, pad * 6, pad, pad * 3);
        TextView typeView = new TextView(this);
        // Only FROM_PLUGIN_VIDEO shows the video label. Any other or missing origin shows the
        // audio label.
        typeView.setText(Const.FROM_PLUGIN_VIDEO.equals(from) ? R.string.rc_voip_video : R.string.rc_voip_audio);
        typeView.setTextColor(Color.WHITE);
        typeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(typeView);
        final TextView namesView = new TextView(this);
        namesView.setTextColor(Color.WHITE);
        namesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        namesView.setGravity(Gravity.CENTER);
        namesView.setPadding(0, pad, 0, pad);
        // Until the names arrive, a placeholder string formatted with the member count is shown.
        namesView.setText(getString(R.string.zz_rcekit_call_members, members.size()));
        root.addView(namesView);
        TextView statusView = new TextView(this);
        statusView.setText(R.string.zz_rcekit_call_calling);
        statusView.setTextColor(0xFFBBBBBB);
        root.addView(statusView);
        chronometer = new Chronometer(this);
        chronometer.setTextColor(0xFFBBBBBB);
        root.addView(chronometer);
        // This empty view has weight 1 and takes all the remaining height, which pushes the
        // hang-up button to the bottom.
        LinearLayout.LayoutParams spacer = new LinearLayout.LayoutParams(1, 0, 1);
        root.addView(new TextView(this), spacer);
        Button hangUp = new Button(this);
        hangUp.setText(R.string.zz_rcekit_call_hang_up);
        hangUp.setTextColor(Color.WHITE);
        hangUp.setBackgroundColor(0xFFE64340);
        // Hanging up only finishes the activity. The actual hang-up happens in onDestroy.
        hangUp.setOnClickListener(v -> finish());
        root.addView(hangUp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // The base is set just before start so the counter begins at 00:00.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();

        final List<String> ids = members;
        // The callback runs on the UI thread, so it may update namesView directly.
        UserTask.getInstance().getStaffInfoList(ids, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                StringBuilder names = new StringBuilder();
                for (StaffInfo info : staffInfos) {
                    if (!TextUtils.isEmpty(info.getName())) {
                        // Names without text are skipped, and the rest are joined with "、". For
                        // example, A, empty and B give "A、B".
                        names.append(names.length() > 0 ? "、" : "").append(info.getName());
                    }
                }
                // If no member has a name, the count placeholder stays.
                if (names.length() > 0) {
                    namesView.setText(names);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (chronometer != null) {
            chronometer.stop();
        }
        if (session != null) {
            // This runs on every destroy path, including back press and finish from the button, so
            // the registered session is always ended.
            RongCallClient.getInstance().hangUpCall(session.getCallId());
        }
        super.onDestroy();
    }
}
