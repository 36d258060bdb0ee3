/*
 * Tells a listener whether a conference call is newly arriving or being shown again.
 */
package cn.rongcloud.rce.lib.conference;

/**
 * 收到多人通话的方式：新的邀请，或恢复已收到的通话
 */
public enum ConferenceCallReceivedType {
    RECEIVED,
    RESUME
}
