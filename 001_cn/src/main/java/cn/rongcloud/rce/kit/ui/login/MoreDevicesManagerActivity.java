/*
 * Builds a code-only screen for an account also signed in on a computer or the web. It shows the
 * online state, a notify switch, a lock/unlock button (PC only) and a log-out button. onCreate
 * fills the views from the intent and the cached notify flag, then loadStatus overwrites them with
 * server values. Each control sends one request through DevicesManagerTask or QRCodeTask. The UI
 * changes only in the callback's UI-thread branch, so the screen follows the server's answer. isPc
 * and pcLocked are the shared state that picks labels and which request is sent.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.QRCodeTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.message.RCEMultiClientMessage;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;

/**
 * 多端登录管理：账号同时在电脑端（"DevicesTypeInt" 为 QRCodeManager.PlatformType.Mac 的序号）或网页端登录时，
 * 可设置电脑登录时手机是否收通知、锁定/解锁电脑，或让该端退出登录
 */
public class MoreDevicesManagerActivity extends BaseActivity {
    /**
     * Set once in onCreate; picks PC versus web texts, the lock button's visibility and the
     * platform type sent by kickOff.
     */
    private boolean isPc;
    /**
     * Local copy of the server lock flag; false until loadStatus or a successful toggle updates
     * it, and toggleLock uses it to choose lock or unlock.
     */
    private boolean pcLocked;
    private Switch notifySwitch;
    private Button lockButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0 and is compared with the Mac ordinal like any other value.
        isPc = getIntent().getIntExtra("DevicesTypeInt", 0) == QRCodeManager.PlatformType.Mac.ordinal();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad * 3, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        TextView state = new TextView(this);
        state.setText(isPc ? R.string.zz_rcekit_devices_pc_online : R.string.zz_rcekit_devices_web_online);
        state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        state.setTextColor(Color.BLACK);
        root.addView(state);

        notifySwitch = new Switch(this);
        notifySwitch.setText(R.string.zz_rcekit_devices_mobile_notify);
        // Starts from the locally cached value so the switch has a state before the server answer
        // in loadStatus arrives.
        notifySwitch.setChecked(DevicesManagerTask.getInstance().isNotification());
        notifySwitch.setPadding(0, pad * 2, 0, pad);
        root.addView(notifySwitch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The listener is attached after setChecked, so setting the initial value does not send a
        // request.
        notifySwitch.setOnCheckedChangeListener(this::onNotifyChanged);

        lockButton = new Button(this);
        lockButton.setText(R.string.zz_rcekit_devices_lock_pc);
        // GONE rather than INVISIBLE, so on the web variant the logout button moves up into the
        // lock button's place.
        lockButton.setVisibility(isPc ? View.VISIBLE : View.GONE);
        lockButton.setOnClickListener(v -> toggleLock());
        root.addView(lockButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button logout = new Button(this);
        logout.setText(isPc ? R.string.zz_rcekit_devices_logout_pc : R.string.zz_rcekit_devices_logout_web);
        logout.setOnClickListener(v -> kickOff());
        root.addView(logout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Called last because its callback writes into lockButton and notifySwitch, which must
        // already exist.
        loadStatus();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.zz_rcekit_devices_title);
    }

    private void loadStatus() {
        DevicesManagerTask.getInstance().getDevicesManagerStatus(new SimpleResultCallback<DevicesManagerStatusInfo>() {
            @Override
            public void onSuccessOnUiThread(DevicesManagerStatusInfo info) {
                // Returns without touching views if the activity is closing or the response has no
                // data list.
                if (info == null || info.getData() == null || isFinishing()) {
                    return;
                }
                for (DevicesManagerStatusInfo.DataBean bean : info.getData()) {
                    if (DevicesManagerTask.PC_LOCK_SCREEN.equals(bean.getName())) {
                        // Boolean.parseBoolean gives true only for "true" in any letter case; null
                        // or any other text gives false.
                        pcLocked = Boolean.parseBoolean(bean.getValue());
                        lockButton.setText(pcLocked ? R.string.zz_rcekit_devices_unlock_pc : R.string.zz_rcekit_devices_lock_pc);
                    } else if (DevicesManagerTask.MOBILE_NOTIFY.equals(bean.getName())) {
                        boolean notify = Boolean.parseBoolean(bean.getValue());
                        // Keeps the local notify cache in step with the server value, using the
                        // two-argument overload.
                        DevicesManagerTask.getInstance().updateNotifyStatus(notify, false);
                        // The listener is detached around setChecked so the server value shown
                        // here is not sent back as a user change.
                        notifySwitch.setOnCheckedChangeListener(null);
                        notifySwitch.setChecked(notify);
                        notifySwitch.setOnCheckedChangeListener(MoreDevicesManagerActivity.this::onNotifyChanged);
                    }
                }
            }
        });
    }

    /**
     * Runs for each user toggle: sends the new value and caches it only on success. On failure it
     * shows a toast and restores the previous state.
     */
    private void onNotifyChanged(CompoundButton button, final boolean checked) {
        DevicesManagerTask.getInstance().setNotificationStatus(checked, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                DevicesManagerTask.getInstance().updateNotifyStatus(checked);
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                Toast.makeText(MoreDevicesManagerActivity.this, R.string.rce_network_error, Toast.LENGTH_SHORT).show();
                // Restoring !checked with the listener detached keeps the rollback from firing
                // another request.
                button.setOnCheckedChangeListener(null);
                button.setChecked(!checked);
                button.setOnCheckedChangeListener(MoreDevicesManagerActivity.this::onNotifyChanged);
            }
        });
    }

    private void toggleLock() {
        BooleanResultCallback callback = new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                // The flag flips only after the server confirms, so a failed request leaves the
                // label and state unchanged.
                pcLocked = !pcLocked;
                lockButton.setText(pcLocked ? R.string.zz_rcekit_devices_unlock_pc : R.string.zz_rcekit_devices_lock_pc);
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                Toast.makeText(MoreDevicesManagerActivity.this, R.string.rce_network_error, Toast.LENGTH_SHORT).show();
            }
        };
        // Unlocked (false) sends lock; locked sends unlock. Before loadStatus answers, a tap
        // always sends lock.
        if (pcLocked) {
            DevicesManagerTask.getInstance().setComputerUnLock(callback);
        } else {
            DevicesManagerTask.getInstance().setComputerLock(callback);
        }
    }

    private void kickOff() {
        // Maps the screen's variant to the multi-client platform type that kickOff expects.
        int type = isPc ? RCEMultiClientMessage.PlatformType.PC.getValue() : RCEMultiClientMessage.PlatformType.Web.getValue();
        QRCodeTask.getInstance().kickOff(type, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                // The other client has been logged out, so this screen has nothing left to manage
                // and closes.
                finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                Toast.makeText(MoreDevicesManagerActivity.this, R.string.rce_network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Converts dp to pixels with the display density and truncates, e.g. 16 dp at density 2.0
     * gives 32 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
