/*
 * Builds a code-only screen that reports the computer as locked, with an unlock button and a close
 * button. unlock sends the request through DevicesManagerTask. On success it updates the text and
 * finishes. On failure it re-enables the button and shows a network-error toast.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.RceErrorCode;

/**
 * 电脑端已锁定时点多端推送打开：可在手机上解锁电脑，或直接关闭
 */
public class RCEMultiClientActivity extends BaseActivity {
    private TextView stateView;
    private Button unlockButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp in pixels; the root uses four times this on top to push the content down.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad * 4, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        stateView = new TextView(this);
        stateView.setText(R.string.zz_rcekit_devices_pc_locked);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        stateView.setTextColor(Color.BLACK);
        // Bottom padding of two units separates the state text from the buttons below.
        stateView.setPadding(0, 0, 0, pad * 2);
        root.addView(stateView);
        unlockButton = new Button(this);
        unlockButton.setText(R.string.zz_rcekit_devices_unlock_pc);
        unlockButton.setOnClickListener(v -> unlock());
        root.addView(unlockButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button close = new Button(this);
        close.setText(R.string.zz_rcekit_devices_close);
        // Closing does not send any request; the computer stays locked.
        close.setOnClickListener(v -> finish());
        root.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.zz_rcekit_devices_title);
    }

    /**
     * The button is disabled while the request is in flight, so repeated taps cannot send
     * duplicate unlock requests.
     */
    private void unlock() {
        unlockButton.setEnabled(false);
        DevicesManagerTask.getInstance().setComputerUnLock(new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                // The unlocked text is set just before finish, so it is visible at most briefly.
                stateView.setText(R.string.zz_rcekit_devices_pc_unlocked);
                finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                // Re-enabling the button lets the user retry after a failure.
                unlockButton.setEnabled(true);
                Toast.makeText(RCEMultiClientActivity.this, R.string.rce_network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
