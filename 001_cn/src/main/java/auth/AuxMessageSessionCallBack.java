package auth;

import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;

/**
 * Turns a message-style auth result into the aux message callback and forwards only the aux
 * session pair.
 */
public class AuxMessageSessionCallBack implements AuthCallBackByMessage {
   public final AuxMessageFingerAuthListener listener;

   public AuxMessageSessionCallBack(AuxMessageFingerAuthListener auxMessageFingerAuthListener) {
      this.listener = auxMessageFingerAuthListener;
   }
   
   @Override
   public void doAuthSuccess(String access_token, String loginSess, String auxSession, String auxSessiontoken) {
      AuxAuthCallBackByMessage callback = listener.callback;
      if (callback != null) {
         callback.auxAuthSuccess(auxSession, auxSessiontoken);
      }
   }

   @Override
   public void needBindDevice(String epSession, String epSessionTag, String msssageTitle) {

   }

   @Override
   public void error(String code, String loginSess) {
      AuxAuthCallBackByMessage callback = listener.callback;
      if (callback != null) {
         callback.error(code, loginSess);
      }

   }
}
