package com.garvotor.eaccount3.callback;

/**
 * Result of getQrType, giving the detected kind with the QR id and app id.
 */
public interface QrTypeResultCallback {

    //Qr code type
    enum QrType{
        NONE,//No
        ELOGIN,//Web login
        AUTH//Authentication
    }

    void success(QrType qrType, String qrid, String appId);

}
