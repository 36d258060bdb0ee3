/*
 * Receives the voice, face and gesture flags on success, or an error.
 */
package com.garvotor.epassself.callback;

/**
 * 已开通的认证方式
 */
public interface GetAuthTypeStatusListener {

    void success(boolean isVoice, boolean isFace, boolean isGesture);

    void error(String code, String msg);
}
