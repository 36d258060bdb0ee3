// Stand-in for the IM client library's ChatRoomInfo, written from its callers.
package io.rong.imlib.model;

/** A chat room that exists (the app reads nothing more from it). */
public class ChatRoomInfo {
    public enum ChatRoomMemberOrder {
        RC_CHAT_ROOM_MEMBER_ASC, RC_CHAT_ROOM_MEMBER_DESC
    }
}
