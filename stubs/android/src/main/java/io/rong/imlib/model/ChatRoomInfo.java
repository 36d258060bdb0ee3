// Stand-in for the IM client library's ChatRoomInfo, written from its callers.
package io.rong.imlib.model;

/** A chat room and how many users are in it. */
public class ChatRoomInfo {
    public enum ChatRoomMemberOrder {
        RC_CHAT_ROOM_MEMBER_ASC, RC_CHAT_ROOM_MEMBER_DESC
    }

    private final String chatRoomId;
    private final int totalMemberCount;

    public ChatRoomInfo(String chatRoomId, int totalMemberCount) {
        this.chatRoomId = chatRoomId;
        this.totalMemberCount = totalMemberCount;
    }

    public String getChatRoomId() { return chatRoomId; }
    public int getTotalMemberCount() { return totalMemberCount; }
}
