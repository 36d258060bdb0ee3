/*
 * Wraps androidx.biometric to check weak-biometric availability and show the system prompt.
 * isSupported and hasFingerprint both ask BiometricManager for the current status. authenticate
 * turns the prompt's callbacks into the five BiometricListener outcomes. Callbacks run on the main
 * executor.
 */
package auth;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.garvotor.epassbase.R;

/**
 * 指纹验证（androidx.biometric 的系统验证框）
 */
public class BiometricHelper {

    /**
     * Exactly one method is called per prompt outcome. Non-matching attempts go to none of them,
     * because onAuthenticationFailed is not overridden.
     */
    public interface BiometricListener {
        /** 指纹匹配 */
        void onSucceeded();

        /** 点了“使用密码验证” */
        void onNegativeClick();

        /** 用户或系统取消了验证 */
        void onCancel();

        /** 失败次数过多，指纹验证已被锁定 */
        void onStateError();

        /** 其它错误 */
        void onError(int errorCode, String errorMessage);
    }

    public final Activity activity;

    public BiometricHelper(Activity activity) {
        this.activity = activity;
    }

    public static BiometricHelper create(Activity activity) {
        return new BiometricHelper(activity);
    }

    /**
     * Returns a BiometricManager code for BIOMETRIC_WEAK, such as BIOMETRIC_SUCCESS or
     * BIOMETRIC_ERROR_NONE_ENROLLED.
     */
    public int status() {
        return BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
    }

    /**
     * 设备有可用的指纹硬件（且界面能弹出验证框）
     */
    public boolean isSupported() {
        // The prompt needs a FragmentActivity, so any other Activity counts as unsupported.
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        int status = status();
        // Only hardware-level errors mean unsupported. BIOMETRIC_ERROR_NONE_ENROLLED still returns
        // true, and hasFingerprint tells that case apart.
        return status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                && status != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE
                && status != BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED
                && status != BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED;
    }

    /**
     * 已录入指纹
     */
    public boolean hasFingerprint() {
        return status() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Call only when isSupported is true, because the activity is cast to FragmentActivity here.
     */
    public void authenticate(final BiometricListener listener) {
        BiometricPrompt prompt = new BiometricPrompt((FragmentActivity) activity, ContextCompat.getMainExecutor(activity),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        listener.onSucceeded();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        // The negative button is reported through the error callback, so it must
                        // be checked before the generic error branch.
                        if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                            listener.onNegativeClick();
                        } else if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_CANCELED) {
                            listener.onCancel();
                        } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                            listener.onStateError();
                        } else {
                            listener.onError(errorCode, errString.toString());
                        }
                    }
                });
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.epass_biometric_title))
                .setNegativeButtonText(activity.getString(R.string.user_password_hint))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .build();
        prompt.authenticate(promptInfo);
    }
}
