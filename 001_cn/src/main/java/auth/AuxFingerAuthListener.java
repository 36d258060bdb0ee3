/*
 * Receives the outcome of the fingerprint prompt for auxiliary authentication and turns it into
 * calls on an AuxAuthCallBack. A successful scan starts a server authentication through
 * AuthManager, and the reply comes back through an AuxSessionCallBack that reads this listener's
 * callback field. Every other outcome goes straight to that callback as an error.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.bean.FingerAuthPara;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.epassbase.R;

/**
 * 辅助认证
 */
public class AuxFingerAuthListener implements BiometricHelper.BiometricListener {
   public final AuxAuthCallBack callback;
   public final Context context;
   public final FingerAuthPara para;

   public AuxFingerAuthListener(FingerAuthManager fingerAuthManager, AuxAuthCallBack callback, Context context, FingerAuthPara fingerAuthPara) {
      this.callback = callback;
      this.context = context;
      this.para = fingerAuthPara;
   }

   @Override
   public void onSucceeded() {
      // Passes an empty session and type fr; the reply reaches callback only through
      // AuxSessionCallBack, which reads the field when the reply arrives.
      AuthManager.getInstance().doAuth(context, para, "",
              "fr", false, new AuxSessionCallBack(this));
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
         // Platform error codes are turned into strings, e.g. 7 becomes "7".
         callback.error(errorCode + "", errorMessage);
      }
   }

}
