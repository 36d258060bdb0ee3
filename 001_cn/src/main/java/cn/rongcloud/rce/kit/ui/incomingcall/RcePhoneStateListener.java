/*
 * Shows a draggable floating caller card over other apps while the phone rings, filled from the
 * staff directory entry that matches the incoming number. onCallStateChanged builds the window
 * parameters and inflates the card when the phone rings, but the card is attached to the window
 * only in updateUserInfo, after the lookup returns a staff record. If the user is not logged in, a
 * cached login is started and onLoginSuccess runs the lookup instead. Idle or off-hook states, or
 * the close button, remove the card. The telephony callback, the touch and click handlers and the
 * login observer all share floatView, wm, params and callState.
 */
package cn.rongcloud.rce.kit.ui.incomingcall;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

public class RcePhoneStateListener extends PhoneStateListener implements View.OnTouchListener, View.OnClickListener, AuthTask.LoginStateObserver {
    private final String TAG = "RcePhoneStateListener";
    private Context context;
    private WindowManager wm;

    private WindowManager.LayoutParams params;
    private View floatView;
    private ImageView portrait;
    private TextView nameView;
    private TextView dutyView;
    private TextView companyView;
    private TextView departmentView;

    private RelativeLayout companyItem;
    private RelativeLayout departItem;

    /**
     * Touch point of the last ACTION_DOWN, in view coordinates; each move offset is measured from
     * this point.
     */
    private float lastX;
    private float lastY;
    /**
     * Number from the last ringing state, kept so that a lookup started later by onLoginSuccess
     * can still use it.
     */
    private String incomingPhoneNumber;
    /**
     * Latest state from onCallStateChanged. It is stored before the overlay-permission check so
     * the login callbacks can tell whether the phone is still ringing.
     */
    private int callState;

    RcePhoneStateListener(Context context) {
        this.context = context;
        // Registering here lets onLoginSuccess and onLoginFailure learn about a login started from
        // initView.
        AuthTask.getInstance().addLoginStateObserver(this);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        this.callState = state;
        // From API 23, drawing over other apps needs a permission the user grants. Without it,
        // every state change stops here, including the removal branch.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(context)) {
                return;
            }
        }

        if (state == TelephonyManager.CALL_STATE_RINGING) {
            incomingPhoneNumber = incomingNumber;

            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            params = new WindowManager.LayoutParams();

            // From API 26, TYPE_APPLICATION_OVERLAY is the window type apps use for overlays;
            // older versions use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= 26) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            RongLog.d(TAG, "type:" + params.type);
            // Not focusable, so the call screen keeps key input. Not touch-modal, so touches
            // outside the card reach the windows behind it.
            params.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.x = 0;
            params.y = 0;
            params.format = 1;
            params.gravity = Gravity.CENTER;

            initView();
        } else if ((state == TelephonyManager.CALL_STATE_IDLE || state == TelephonyManager.CALL_STATE_OFFHOOK) && floatView != null) {
            if (wm != null) {
                RongLog.d(TAG, "remove float window");
                try {
                    wm.removeView(floatView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                floatView = null;
            }
        }
    }

    private void initView() {
        floatView = LayoutInflater.from(context).inflate(R.layout.rce_float_view_incoming_call, null);
        floatView.setOnTouchListener(this);
        ImageView closeView = (ImageView) floatView.findViewById(R.id.iv_close);
        nameView = (TextView) floatView.findViewById(R.id.name);
        portrait = (ImageView) floatView.findViewById(R.id.portrait);
        companyItem = (RelativeLayout) floatView.findViewById(R.id.company_item);
        companyView = (TextView) floatView.findViewById(R.id.company_detail);
        departItem = (RelativeLayout) floatView.findViewById(R.id.depart_item);
        departmentView = (TextView) floatView.findViewById(R.id.depart_detail);
        dutyView = (TextView) floatView.findViewById(R.id.duty);

        // If logged in, the lookup runs now. Otherwise a valid cache starts a login, and its
        // success reaches updateUserInfo through onLoginSuccess. With neither, the card is
        // inflated but never shown.
        if (AuthTask.getInstance().getLoginStatuses() != null) {
            RongLog.d(TAG, "connected state.");
            updateUserInfo();
        } else {
            if (CacheTask.getInstance().isCacheValid()) {
                AuthTask.getInstance().loginWithCache();
            }
        }
        closeView.setOnClickListener(this);
    }

    private void updateUserInfo() {
        // An empty or null number skips the lookup, so no card appears.
        if (!TextUtils.isEmpty(incomingPhoneNumber)) {
            UserTask.getInstance().getStaffInfoByPhoneNumber(incomingPhoneNumber, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    if (staffInfo != null) {
                        // The alias wins over the real name when it is set.
                        String name = TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias();
                        nameView.setText(name);
                        RceGlideManager.getInstance().loadPortrait(staffInfo.getUserId(), portrait, R.drawable.rc_default_portrait);

                        // Friends get no company row. For everyone else the company comes from the
                        // local database, and the row is hidden when the company has no name.
                        if (FriendTask.getInstance().isFriend(staffInfo.getUserId())) {
                            companyItem.setVisibility(View.GONE);
                        } else {
                            CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(staffInfo.getCompanyId());
                            if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getName())) {
                                companyView.setText(companyInfo.getName());
                                companyItem.setVisibility(View.VISIBLE);
                            } else {
                                companyItem.setVisibility(View.GONE);
                            }
                        }

                        if (!TextUtils.isEmpty(staffInfo.getDepartmentName())) {
                            departmentView.setText(staffInfo.getDepartmentName());
                            departItem.setVisibility(View.VISIBLE);
                        } else {
                            departItem.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(staffInfo.getDuty())) {
                            dutyView.setText(staffInfo.getDuty());
                            dutyView.setVisibility(View.VISIBLE);
                        } else {
                            dutyView.setVisibility(View.GONE);
                        }

                        // The card is attached only here, after its fields are filled. Both checks
                        // matter because the call may have ended and cleared floatView before this
                        // callback ran.
                        if (wm != null && floatView != null) {
                            try {
                                wm.addView(floatView, params);
                            } catch (IllegalStateException e) {
                                RongLog.d(TAG, "FloatView already exist");
                            } catch (Exception e) {
                                RongLog.d(TAG, "updateUserInfo " + e.getMessage());
                            }
                            RongLog.d(TAG, "add view to window.");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Closing removes the card for this call only; a new ringing state inflates it again.
        if (v.getId() == R.id.iv_close && floatView != null) {
            RongLog.d(TAG, "remove float window");
            wm.removeView(floatView);
            floatView = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The cast binds before the division, so the offset is truncated and then
            // integer-divided. For example, a drag of 7.8 px becomes 7 / 3 = 2 px of window
            // movement.
            params.x += (int) (x - lastX) / 3;
            params.y += (int) (y - lastY) / 3;
            if (floatView != null) {
                wm.updateViewLayout(floatView, params);
            }
        }
        // Returning false leaves the event to other handlers.
        return false;
    }

    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onLoginSuccess() {
        RongLog.d(TAG, "onLoginSuccess");
        // A login that finishes while the phone still rings fills and shows the pending card;
        // otherwise the inflated card reference is dropped.
        if (floatView != null && callState == TelephonyManager.CALL_STATE_RINGING) {
            updateUserInfo();
        } else {
            floatView = null;
        }
    }

    @Override
    public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
        // A card already attached to the window is kept so a later state change can remove it.
        if (floatView != null && floatView.getWindowToken() == null) {
            floatView = null;
        }
    }

    @Override
    public void onInactive() {

    }

    @Override
    public void onReLogin(ITask.ReLoginType reLoginType) {

    }
}
