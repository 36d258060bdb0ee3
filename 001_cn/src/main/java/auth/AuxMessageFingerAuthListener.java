/*
 * Receives the fingerprint prompt outcome for the message-style auxiliary flow and reports it to
 * an AuxAuthCallBackByMessage. A successful scan starts AuthManager.doAuthByMessage with the para
 * built by the caller, and an AuxMessageSessionCallBack relays the reply by reading this
 * listener's callback. Every other outcome goes to the callback as an error with code Cancel, -1
 * or the platform code.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.bean.FingerAuthPara;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;
import com.garvotor.epassbase.R;

/**
 * 辅助认证
 */
public class AuxMessageFingerAuthListener implements BiometricHelper.BiometricListener {
   public final AuxAuthCallBackByMessage callback;
   public final Context context;
   public final FingerAuthPara para;

   public AuxMessageFingerAuthListener(FingerAuthManager fingerAuthManager, AuxAuthCallBackByMessage callback, Context context, FingerAuthPara fingerAuthPara) {
      this.callback = callback;
      this.context = context;
      this.para = fingerAuthPara;
   }

   @Override
   public void onSucceeded() {
      // Empty session and type fr, as in the plain aux flow; here success later yields a message
      // and code rather than a bare call.
      AuthManager.getInstance().doAuthByMessage(context, para, "",
              "fr", false, new AuxMessageSessionCallBack(this));
   }

   @Override
   public void onNegativeClick() {
      callback.error("Cancel", context.getString(R.string.user_password_hint));
   }

   @Override
   public void onCancel() {

      if (callback != null) {
         callback.error("-1", context.getString(R.string.biometric_dialog_cancel_auth));
      }
   }

   @Override
   public void onStateError() {

      if (callback != null) {
         callback.error("-1", context.getString(R.string.biometric_dialog_state_error));
      }
   }

   @Override
   public void onError(int errorCode, String errorMessage) {

      if (callback != null) {
         callback.error(errorCode + "", errorMessage);
      }
   }
}
