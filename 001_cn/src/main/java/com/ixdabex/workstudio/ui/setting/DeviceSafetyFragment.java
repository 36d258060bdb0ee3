/*
 * Keeps three switches in step with values held in UserCache. switch_1 mirrors whether a lock
 * pattern is stored. switch_2 and switch_3 both mirror the single fingerprint entry. onResume and
 * iniData copy cache values into the switches, and onCheckedChanged writes changes back: it clears
 * an entry when a switch goes off, and when one goes on it either opens PatternLockViewActivity or
 * asks BiometricManager whether the device can authenticate. A CompoundButton only notifies its
 * listener when its checked state actually changes, so syncing a switch from the cache can
 * re-enter onCheckedChanged.
 */
package com.ixdabex.workstudio.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.biometric.BiometricManager;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.activity.PatternLockViewActivity;

import java.util.Objects;

public class DeviceSafetyFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    Switch switch_1;
    Switch switch_2;
    Switch switch_3;

    @Override
    protected void init(View view) {
        switch_1 = (Switch)view.findViewById(R.id.switch_1);
        switch_2 = (Switch)view.findViewById(R.id.switch_2);
        switch_3 = (Switch)view.findViewById(R.id.switch_3);
        // With this fragment registered on all three switches, every later change of checked state
        // goes to onCheckedChanged, including changes made by code through setChecked.
        switch_1.setOnCheckedChangeListener(this);
        switch_2.setOnCheckedChangeListener(this);
        switch_3.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the screen, so after PatternLockViewActivity closes,
        // switch_1 shows whether a pattern was actually saved. If the user left without saving,
        // the entry is still empty and the switch flips back off.
        if(!TextUtils.isEmpty(UserCache.getHongXinDongLiUserCache(getContext(),"user_lock_password"))){
            switch_1.setChecked(true);
        }else {
            switch_1.setChecked(false);
        }
    }

    @Override
    protected void iniData() {
        // Both fingerprint switches read the same cache key, so here they always get the same
        // state. Turning them on fires onCheckedChanged, which checks hardware support again
        // through isPrompt.
        if(!TextUtils.isEmpty(UserCache.getHongXinDongLiUserCache(getContext(),"user_lock_fingerprint"))){
            switch_2.setChecked(true);
            switch_3.setChecked(true);
        }else {
            switch_2.setChecked(false);
            switch_3.setChecked(false);
        }
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_device_safety;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){
            case R.id.switch_1:
                if(b){
                    // The pattern screen opens only when no pattern is stored, so the
                    // setChecked(true) that onResume makes when a pattern already exists does not
                    // launch it again.
                    if(TextUtils.isEmpty(UserCache.getHongXinDongLiUserCache(getContext(),"user_lock_password"))) {
                        Objects.requireNonNull(getActivity()).startActivity(new Intent(getActivity(), PatternLockViewActivity.class));
                    }
                }else {
                    // Turning the switch off writes an empty string as the pattern, and the
                    // emptiness checks in onResume and above then treat that as no lock.
                    UserCache.setUserLock(Objects.requireNonNull(getActivity()),"");
                }
                break;
            case R.id.switch_2:
               if(b){
                   isPrompt();
               }else {
                   UserCache.setFingerprint(getContext(),"");
               }

                break;
            case R.id.switch_3:
                if(b){
                    isPrompt();
                }else {
                    UserCache.setFingerprint(getContext(),"");
                }
                break;

        }

    }
    /**
     * Stores "true" only when the device can authenticate; otherwise it shows a toast and turns
     * switch_2 and switch_3 back off.
     */
    private void isPrompt() {
        switch (BiometricManager.from(Objects.requireNonNull(getContext())).canAuthenticate()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                UserCache.setFingerprint(getContext(),"true");
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                // Both fingerprint switches are reset on failure, since they share one cache entry.
                switch_2.setChecked(false);
                switch_3.setChecked(false);
                ToastUtil.showToast("该设备上没有搭载可用的生物特征功能");
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                // 生物识别功能当前不可用。
                switch_2.setChecked(false);
                switch_3.setChecked(false);
                ToastUtil.showToast("生物识别功能当前不可用");
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                // 用户还没有在他/她的设备上注册任何有效的生物识别数据（例如，指纹，面容）。
                switch_2.setChecked(false);
                switch_3.setChecked(false);
                ToastUtil.showToast("用户没有录入生物识别数据");
                break;
            default:
                break;
        }

    }
}
