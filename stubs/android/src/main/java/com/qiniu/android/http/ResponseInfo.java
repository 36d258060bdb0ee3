// Stand-in for the cloud storage SDK's upload result.
package com.qiniu.android.http;

public class ResponseInfo {
    /** 200 when stored; -1 when the upload could not be made. */
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{statusCode:" + statusCode + ", error:" + error + "}";
    }
}
