/*
 * Delivers getAuthType's outcome: a JWT, or error code and message.
 */
package com.garvotor.eaccount3.callback;

public interface GetAuthTypeCallBack {

    void success(String jwt);
    void error(String code,String msg);

}
