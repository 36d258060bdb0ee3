/*
 * Relays a plain AuthCallBack reply to the AuxAuthCallBack held by the AuxFingerAuthListener that
 * created it. It reads that field at reply time and does nothing when it is null.
 */
package auth;

import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;

/**
 * Turns a plain auth result into the aux callback; the auth lists are dropped on success.
 */
public class AuxSessionCallBack implements AuthCallBack {
   public final AuxFingerAuthListener listener;

   public AuxSessionCallBack(AuxFingerAuthListener auxFingerAuthListener) {
      this.listener = auxFingerAuthListener;
   }

   @Override
   public void doAuthSuccess(String authList, String authedList) {
      AuxAuthCallBack callback = listener.callback;
      if (callback != null) {
         callback.auxAuthSuccess();
      }
   }
   
   @Override
   public void error(String code, String msg) {
      AuxAuthCallBack callback = listener.callback;
      if (callback != null) {
         callback.error(code, msg);
      }

   }

   /**
    * A device-binding request produces no call on the aux callback.
    */
   @Override
   public void needBindDevice(String devBindExpectAuthType) {
   }
}
