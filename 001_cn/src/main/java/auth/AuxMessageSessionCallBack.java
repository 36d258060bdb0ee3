/*
 * Adapts the message-style server reply for an AuxMessageFingerAuthListener. On success only msg
 * and code reach the listener's callback and both auth lists are dropped, while errors pass
 * through unchanged. The callback is read from the listener on each reply and skipped when null.
 */
package auth;

import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;

/**
 * Turns a message-style auth result into the aux message callback and forwards only the message
 * and code.
 */
public class AuxMessageSessionCallBack implements AuthCallBackByMessage {
   public final AuxMessageFingerAuthListener listener;

   public AuxMessageSessionCallBack(AuxMessageFingerAuthListener auxMessageFingerAuthListener) {
      this.listener = auxMessageFingerAuthListener;
   }
   
   @Override
   public void doAuthSuccess(String authList, String authedList, String msg, String code) {
      AuxAuthCallBackByMessage callback = listener.callback;
      if (callback != null) {
         callback.auxAuthSuccess(msg, code);
      }
   }

   /**
    * A device-binding request produces no call on the aux callback.
    */
   @Override
   public void needBindDevice(String devBindExpectAuthType, String msg, String code) {

   }

   @Override
   public void error(String code, String msg) {
      AuxAuthCallBackByMessage callback = listener.callback;
      if (callback != null) {
         callback.error(code, msg);
      }

   }
}
