// Stand-in for the IM client library's RongCommonDefine, written from its callers.
package io.rong.imlib;

public class RongCommonDefine {
    /** FRONT: messages older than a time, newest first; BEHIND: newer ones, oldest first. */
    public enum GetMessageDirection {
        FRONT, BEHIND
    }
}
