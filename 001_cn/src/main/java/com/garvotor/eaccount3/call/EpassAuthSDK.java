/*
 * Gives one entry point for on-device authentication: OTP codes from a locally stored token, QR
 * type detection and QR login, and fingerprint, gesture, SMS, password, voice and face flows, plus
 * a card scaling animation. Apart from init and the two OTP methods, each method passes its
 * arguments to a singleton helper in the auth package and returns nothing, so results arrive only
 * through the callback given. Overloads that share a name differ by callback type, and that type
 * selects the helper method. The only state is mCodes, written by getOTPKey and read by
 * getOTPSwitchRemainingTime.
 */
package com.garvotor.eaccount3.call;

import android.content.Context;
import android.view.View;

import auth.CardScaleUtils;
import auth.FaceAuthHelper;
import auth.FingerAuthManager;
import auth.GestureAuth;
import auth.PasswordAuth;
import auth.QrAuth;
import auth.SmsAuth;
import auth.VoiceAuth;

import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;
import com.garvotor.eaccount3.callback.GetAuthTypeCallBack;
import com.garvotor.eaccount3.callback.QrTypeResultCallback;
import com.garvotor.eaccount3.callback.SendSmsCallBack;
import com.garvotor.eaccount3.callback.SendSmsCallBackByMessage;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.otp.Token;
import com.garvotor.epassbase.otp.TokenCode;
import com.garvotor.epassbase.otp.TokenPersistence;
import com.garvotor.epassbase.sp.SPUtils;

public class EpassAuthSDK {

    /**
     * Codes object from the last getOTPKey call that found a stored token; null before that, and
     * left unchanged when getOTPKey returns its fallback code. Being public, callers can also
     * overwrite it.
     */
    public TokenCode mCodes;

    /**
     * Instances made here do not share mCodes with eaccount, so getOTPKey and
     * getOTPSwitchRemainingTime must be called on the same object.
     */
    public EpassAuthSDK() {
    }

    /**
     * Created once when the class loads; Builder returns this same object on every call.
     */
    public static final EpassAuthSDK eaccount = new EpassAuthSDK();


    /**
     * Creates nothing new: it hands back the shared eaccount instance, so OTP state set through
     * one Builder() result is seen through any other.
     */
    public static EpassAuthSDK Builder() {
        return eaccount;
    }

    /**
     * Empty body; none of the other methods here depend on it having been called.
     */
    public void init(Context context){

    }

    //Generate OTP
    public String getOTPKey(Context context){
        //Determine if TOKEN is added
        String bind_string = (String) SPUtils.get(context, "bambooclound_user_otpkey", "");
        // The preference is read with "" as its default, so a missing key and a stored empty
        // string both end here, before token storage is opened.
        if (bind_string.equals("")){
            // Fallback code returned when no OTP key preference is set; mCodes is not touched.
            return "000000";
        }
        // Storage is opened only after the preference check passes; a set preference does not mean
        // a token is stored, hence the length check.
        TokenPersistence tokenPersistence = new TokenPersistence(context);
        if (tokenPersistence.length() > 0) {
            // Only the first stored token is used; any further tokens are ignored here.
            Token token = tokenPersistence.get(0);
            // Kept so getOTPSwitchRemainingTime can report how long the current code stays valid.
            mCodes = token.generateCodes();
            // The token is written back after generating codes, so any state that generateCodes
            // changes inside it is persisted.
            tokenPersistence.save(token);
            // The returned string comes from a second generateCodes call, not from the object
            // stored in mCodes.
            return token.generateCodes().getCurrentCode();
        }else {
            // Reached when the preference is set but storage holds no token; same fallback as the
            // unbound case, with mCodes left as it was.
            return "000000";
        }

    }
    //OTP Switching Gets OTP time for remaining seconds
    public long getOTPSwitchRemainingTime(){
        // Returns 0 until getOTPKey on this instance has found a stored token; after that it reads
        // the codes saved by the latest such call.
        if (mCodes!=null) {
            return mCodes.getCurrentSecond();
        }else {
            return 0;
        }
    }

    //Qr type detection
    public void getQrType(Context context, String data, QrTypeResultCallback qrTypeResultCallback){
        // The detected type, QR id and app id reach the caller only through
        // QrTypeResultCallback.success.
        QrAuth.getInstance().detectQrType(context,data,qrTypeResultCallback);
    }

    //Fingerprint first authentication
    public void frAuthForElogin(Context context, AuthCallBack callBack){
        // Fingerprint methods forward to the FingerAuthManager singleton; the overload is picked
        // at compile time from the callback's declared type.
        FingerAuthManager.getInstance().authByFinger(context,callBack);
    }
    //Fingerprint Auxiliary Validation
    public void auxFrAuth(Context context, AuxAuthCallBack callBack){
        // AuxAuthCallBack goes to authAux; the AuxAuthCallBackByMessage overload below goes to
        // authAuxByMessage.
        FingerAuthManager.getInstance().authAux(context,callBack);
    }
    //Fingerprint Homology Authentication
    public void frLinkAuth(Context context, AuthCallBack callBack){
        // The three frLinkAuth overloads map to authWithSession, authWithSessionByBind and
        // authWithSessionByMessage by callback type.
        FingerAuthManager.getInstance().authWithSession(context,callBack);
    }
    //Fingerprint Homology Authentication
    public void frLinkAuth(Context context, AuthCallByBindBack callBack){
        FingerAuthManager.getInstance().authWithSessionByBind(context,callBack);
    }
    //Fingerprint Auxiliary Validation
    public void auxFrAuth(Context context, AuxAuthCallBackByMessage callBack){
        FingerAuthManager.getInstance().authAuxByMessage(context,callBack);
    }
    //Fingerprint Homology Authentication
    public void frLinkAuth(Context context, AuthCallBackByMessage callBack){
        FingerAuthManager.getInstance().authWithSessionByMessage(context,callBack);
    }
    //Signal Authentication
    public void frSignalAuth(Context context, SingalAuthCallBack callBack){
        // The two frSignalAuth overloads map to authSingal and authSingalByMessage by callback
        // type.
        FingerAuthManager.getInstance().authSingal(context,callBack);
    }
    //Authentication
    public void frSignalAuth(Context context, SingalAuthCallBackByMessage callBack){
        FingerAuthManager.getInstance().authSingalByMessage(context,callBack);
    }


    //QrCode Authentication
    public void authQR(Context context, String data, AuthCallBack callBack){
        // Passes the raw QR data unchanged; an AuthCallBackByMessage routes to
        // authByQrCodeByMessage instead.
        QrAuth.getInstance().authByQrCode(context,data,callBack);
    }
    public void authQR(Context context, String data, AuthCallBackByMessage callBack){
        QrAuth.getInstance().authByQrCodeByMessage(context,data,callBack);
    }


    //GetAuth Type
    public void getAuthType(Context context, String data, GetAuthTypeCallBack callBack){
        // Uses the same QrAuth singleton as getQrType; the outcome reaches GetAuthTypeCallBack as
        // success with a JWT string or error with code and message.
        QrAuth.getInstance().getAuthType(context,data,callBack);
    }



    //Gestural login
    public void gestureAuthForElogin(Context context, String data, AuthCallBack callBack){
        // Gesture methods forward the data string unchanged to the GestureAuth singleton; this one
        // uses authWithJwtFromAccount.
        GestureAuth.getInstance().authWithJwtFromAccount(context,data,callBack);
    }
    //Gestural login
    public void auxGestureAuth(Context context, String data, AuxAuthCallBack callBack){
        GestureAuth.getInstance().authWithJwtAux(context,data,callBack);
    }
    //Gesture technological authentication
    public void linkGestureAuth(Context context, String data, AuthCallBack callBack){
        // linkGestureAuth overloads use the stored-session variants: authWithStoredSession,
        // authWithStoredSessionBind or authWithStoredSessionByMessage, by callback type.
        GestureAuth.getInstance().authWithStoredSession(context,data,callBack);
    }
    //Gesture technological authentication
    public void linkGestureAuth(Context context, String data, AuthCallByBindBack callBack){
        GestureAuth.getInstance().authWithStoredSessionBind(context,data,callBack);
    }
    //Gestural login
    public void auxGestureAuth(Context context, String data, AuxAuthCallBackByMessage callBack){
        GestureAuth.getInstance().authWithJwtAuxByMessage(context,data,callBack);
    }
    //Gesture technological authentication
    public void linkGestureAuth(Context context, String data, AuthCallBackByMessage callBack){
        GestureAuth.getInstance().authWithStoredSessionByMessage(context,data,callBack);
    }
    //Gesture signal authentication
    public void signalGestureAuth(Context context, String data, SingalAuthCallBackByMessage callBack){
        // Both signalGestureAuth overloads map to authGlobal or authGlobalByMessage.
        GestureAuth.getInstance().authGlobalByMessage(context,data,callBack);
    }
    //Gesture signal authentication
    public void signalGestureAuth(Context context, String data, SingalAuthCallBack callBack){
        GestureAuth.getInstance().authGlobal(context,data,callBack);
    }


    //Send SMS
    public void sendSms(Context context, String data, SendSmsCallBack sendSmsCallBack){
        // Passes an empty string as the second argument, so only data and the callback come from
        // the caller; the ByMessage overload does the same.
        SmsAuth.getInstance().sendSms(context,"",data,sendSmsCallBack);
    }
    //Send SMS
    public void sendSms(Context context, String data, SendSmsCallBackByMessage sendSmsCallBack){
        SmsAuth.getInstance().sendSmsByMessage(context,"",data,sendSmsCallBack);
    }



    //SMS login
    public void linkSmsAuth(Context context, String number, String sms_code, AuthCallBack callBack){
        // number and sms_code go through in that order; the two overloads differ only in the
        // helper method called.
        SmsAuth.getInstance().loginBySmsCode(context,number,sms_code,callBack);
    }
    //SMS login
    public void linkSmsAuth(Context context, String number, String sms_code, AuthCallBackByMessage callBack){
        SmsAuth.getInstance().loginBySmsCodeByMessage(context,number,sms_code,callBack);
    }
    //SMS login bind
    public void singleSmsAuth(Context context, String number, String sms_code, SingalAuthCallBackByMessage callBack){
        // Both singleSmsAuth overloads map to singleLoginBySms or its ByMessage variant.
        SmsAuth.getInstance().singleLoginBySmsByMessage(context,number,sms_code,callBack);
    }
    //SMS login bind
    public void singleSmsAuth(Context context, String number, String sms_code, SingalAuthCallBack callBack){
        SmsAuth.getInstance().singleLoginBySms(context,number,sms_code,callBack);
    }



    //Phone binding device
    public void bindDevice(Context context, String number, String sms_code, AuthCallBack callBack){
        // The literal false is passed as bindPhone's third argument, between number and sms_code;
        // callers cannot change it through this method.
        SmsAuth.getInstance().bindPhone(context,number,false,sms_code,callBack);
    }
    //Binding device
    public void bindDevice(Context context, String username, AuthCallBack callBack){
        // The two-argument bindDevice overloads take a username and call loginBySms variants
        // rather than bindPhone, so no SMS code is passed.
        SmsAuth.getInstance().loginBySms(context,username,callBack);
    }
    //Phone binding device
    public void bindDevice(Context context, String number, String sms_code, AuthCallBackByMessage callBack){
        SmsAuth.getInstance().bindPhoneByMessage(context,number,false,sms_code,callBack);
    }
    //Binding device
    public void bindDevice(Context context, String username, AuthCallBackByMessage callBack){
        SmsAuth.getInstance().loginBySmsByMessage(context,username,callBack);
    }



    //Password login
    public void linkPasswordAuth(Context context, String username, String password , AuthCallBack callBack){
        // Credentials go unchanged to PasswordAuth; the linkPasswordAuth overloads choose
        // authByPassword, authByPasswordByMessage or authByPasswordBind by callback type.
        PasswordAuth.getInstance().authByPassword(context,username,password,callBack);
    }
    //Password login
    public void linkPasswordAuth(Context context, String username, String password , AuthCallBackByMessage callBack){
        PasswordAuth.getInstance().authByPasswordByMessage(context,username,password,callBack);
    }
    //Password login bind
    public void linkPasswordAuth(Context context, String username, String password , AuthCallByBindBack callBack){
        PasswordAuth.getInstance().authByPasswordBind(context,username,password,callBack);
    }
    //Password login
    public void singlePasswordAuth(Context context, String username, String password , SingalAuthCallBack callBack){
        // Routes to authByPasswordSignal with the same username and password order.
        PasswordAuth.getInstance().authByPasswordSignal(context,username,password,callBack);
    }



    //Voice authentication login
    public void voiceAuth(Context context, String username, String voiceDate,boolean loginType, AuthCallBack callBack){
        // true sends the voice data to voiceAuthByDevice, false to voiceAuthBySession; username
        // and voiceDate pass through unchanged either way.
        if (loginType){
            VoiceAuth.getInstance().voiceAuthByDevice(context,username,voiceDate,callBack);
        }else {
            VoiceAuth.getInstance().voiceAuthBySession(context,username,voiceDate,callBack);
        }
    }
    //Voice authentication for eLogin
    public void voiceAuthForElogin(Context context, String data, AuthCallBack callBack){
        // Takes one data string, unlike the other voice methods, which take username and
        // voiceDate.
        VoiceAuth.getInstance().jwtVoiceAuth(context,data,callBack);
    }
    //Voice authentication login
    public void voiceAuxAuth(Context context, String username, String voiceDate, AuxAuthCallBack callBack){
        VoiceAuth.getInstance().auxVoiceAuthByJwt(context,username,voiceDate,callBack);
    }
    //Voice authentication login bind
    public void voiceLinkAuth(Context context, String username, String voiceDate, AuthCallByBindBack callBack){
        // Bind callback routes to voiceAuthBySessionByBind; there is no device branch here.
        VoiceAuth.getInstance().voiceAuthBySessionByBind(context,username,voiceDate,callBack);
    }
    //Signal verification of voiceprint
    public void voiceSignalAuth(Context context, String username, String voiceDate, SingalAuthCallBack callBack){
        VoiceAuth.getInstance().singleVoiceAuthByJwt(context,username,voiceDate,callBack);
    }


    //EO Voice authentication login
    public void voiceAuth(Context context, String username, String voiceDate, boolean loginType,  AuthCallBackByMessage callBack){
        // Same true/false split as the AuthCallBack overload, routed to the ByMessage variants.
        if (loginType){
            VoiceAuth.getInstance().voiceAuthByDeviceByMessage(context,username,voiceDate,callBack);
        }else {
            VoiceAuth.getInstance().voiceAuthBySessionByMessage(context,username,voiceDate,callBack);
        }
    }
    //EO Voice authentication login
    public void voiceAuxAuth(Context context, String username, String voiceDate, AuxAuthCallBackByMessage callBack){
        VoiceAuth.getInstance().auxVoiceAuthByJwtByMessage(context,username,voiceDate,callBack);
    }
    //EO Voice signal verification of voiceprint
    public void voiceSignalAuth(Context context, String username, String voiceDate, SingalAuthCallBackByMessage callBack){
        VoiceAuth.getInstance().singleVoiceAuthByJwtByMessage(context,username,voiceDate,callBack);
    }


    //Facial Recognition for eLogin // Facial Recognition for Core Authentication
    public void faceAuthForElogin(Context context, String qrcode, AuthCallBack callBack){
        // Face methods forward qrcode unchanged to FaceAuthHelper; this uses jwtFaceAuth, while
        // faceAuth uses faceFirstAuth.
        FaceAuthHelper.getInstance().jwtFaceAuth(context,qrcode,callBack);
    }
    //Facial Recognition for Auxiliary Validation
    public void faceAuxAuth(Context context, String qrcode, AuxAuthCallBack callBack){
        FaceAuthHelper.getInstance().auxFaceAuthWithJwt(context,qrcode,callBack);
    }
    //Facial Identification Authentication
    public void faceAuth(Context context, String qrcode, AuthCallBack callBack){
        FaceAuthHelper.getInstance().faceFirstAuth(context,qrcode,callBack);
    }
    //Facial Technology Authentication
    public void linkFaceAuth(Context context, String qrcode, AuthCallBack callBack){
        // With an AuthCallBack and only qrcode this goes to faceSignalAuthWithSession; the bind
        // and ByMessage overloads have their own variants.
        FaceAuthHelper.getInstance().faceSignalAuthWithSession(context,qrcode,callBack);
    }
    //Facial Technology Authentication
    public void linkFaceAuth(Context context, String qrcode, String data, AuthCallBack callBack){
        // The qrcode is the appID, as in the other overloads; data is the user (the login name),
        // sent with the stored session by faceSignalAuthWithUser.
        FaceAuthHelper.getInstance().faceSignalAuthWithUser(context,data,qrcode,callBack);
    }
    //Facial Technology Authentication bind
    public void linkFaceAuth(Context context, String qrcode, AuthCallByBindBack callBack){
        FaceAuthHelper.getInstance().faceSignalAuthForBind(context,qrcode,callBack);
    }
    //Facial Signal Authentication
    public void faceSignalAuth(Context context, String qrcode, SingalAuthCallBack callBack){
        // Both faceSignalAuth overloads route to the JWT-based signal helpers.
        FaceAuthHelper.getInstance().faceSignalAuthWithJwt(context,qrcode,callBack);
    }

    //Facial Identification Authentication
    public void faceAuth(Context context, String qrcode, AuthCallBackByMessage callBack){
        FaceAuthHelper.getInstance().faceFirstAuthByMessage(context,qrcode,callBack);
    }

    //Facial Recognition for Auxiliary Validation
    public void faceAuxAuth(Context context, String qrcode, AuxAuthCallBackByMessage callBack){
        FaceAuthHelper.getInstance().auxFaceAuthWithJwtByMessage(context,qrcode,callBack);
    }

    //Facial Signal Authentication
    public void faceSignalAuth(Context context, String qrcode, SingalAuthCallBackByMessage callBack){
        FaceAuthHelper.getInstance().faceSignalAuthWithJwtByMessage(context,qrcode,callBack);
    }

    //Facial Technology Authentication
    public void linkFaceAuth(Context context, String qrcode, AuthCallBackByMessage callBack){
        FaceAuthHelper.getInstance().faceSignalAuthWithSessionByMessage(context,qrcode,callBack);
    }

    //Card Zoom Animation
    public void setCardScaleAnimation(View view, boolean isShow) {
        // Static helper, so no Context is needed; isShow is passed straight through.
        CardScaleUtils.setCardScale(view, isShow);
    }
}
