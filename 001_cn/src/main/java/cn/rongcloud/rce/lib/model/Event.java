/*
 * Defines small payload objects, each a static nested class of Event, that carry one occurrence
 * from the code that builds it to whatever code reads it. Examples are a received message, a sync
 * result, a group, friend or alias change, a message recall, or a request to open a web page. Each
 * class only keeps the values handed to its constructor or setters and returns them through
 * getters. None of them checks its input, so null, negative or out-of-range values pass through
 * unchanged. Classes with no fields carry their meaning by their type alone. Classes that expose
 * setters can be changed after creation, so a reader may see a value different from the one first
 * given.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;

import io.rong.imkit.model.UiMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.publicservice.model.PublicServiceMenuItem;
import io.rong.message.RecallNotificationMessage;

import java.util.List;

/**
 * Event微端所有消息传送实体
 */
public class Event {

    /**
     * Pairs a received Message with an int, left, that is stored and returned exactly as given,
     * with no range check, so a negative or stale value reaches the reader unchanged.
     */
    public static class OnReceiveMessageEvent {

        private Message message;
        private int left;

        public OnReceiveMessageEvent(Message message, int left) {
            this.message = message;
            this.left = left;
        }

        public Message getMessage() {
            return message;
        }

        public int getLeft() {
            return left;
        }

    }

    // 同步通讯录事件
    public static class SyncStartEvent {

    }

    /**
     * Carries no data; readers can tell it apart from GroupChatForbiddenWords only by its class.
     */
    public static class GroupChatAllowedWords {

    }

    public static class GroupChatForbiddenWords {
    }

    /**
     * The fields are package-private with only a name setter, so code in the same package can
     * still overwrite id and state directly.
     */
    public static class FavoriteConTentUpdate {
        String id;
        String name;
        boolean state;

        /**
         * The argument order is id, state, name, unlike the field order, so callers must pass the
         * boolean second.
         */
        public FavoriteConTentUpdate(String id, boolean state, String name) {
            this.id = id;
            this.state = state;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public boolean isState() {
            return state;
        }

        @Override
        public String toString() {
            // Prints id and state but leaves out name, so two events that differ only in name
            // produce the same text.
            return "FavoriteConTentUpdate{" +
                    "id='" + id + '\'' +
                    ", state=" + state +
                    '}';
        }

    }

    /**
     * Reports which kind of directory data finished syncing and whether the sync succeeded. Both
     * values have setters, so one instance can be reused or changed after it is created.
     */
    public static class SyncCompleteEvent {

        public enum DataType {
            DATA_STAFF,
            DATA_DEPARTMENT,
            DATA_ORGANIZATION
        }

        private boolean isSuccess;
        private DataType dataType;

        /**
         * Takes the data type first and the success flag second, the reverse of the field order.
         */
        public SyncCompleteEvent(DataType dataType, boolean isSuccess) {
            this.isSuccess = isSuccess;
            this.dataType = dataType;
        }

        public boolean getSuccessStatus() {
            return isSuccess;
        }

        public void setSuccessStatus(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }

        public DataType getDataType() {
            return dataType;
        }

        public void setDataType(DataType dataType) {
            this.dataType = dataType;
        }
    }

    // 群成员变更
    public static class GroupMemberChangeEvent {
        private String targetId;
        /**
         * Kept as an int as given; nothing here checks that it names an existing message.
         */
        private int messageId;

        public GroupMemberChangeEvent(String targetId, int messageId) {
            this.targetId = targetId;
            this.messageId = messageId;
        }

        public String getTargetId() {
            return targetId;
        }

        public int getMessageId() {
            return messageId;
        }
    }

    /**
     * The fields are package-private with no setters, so only constructor callers and same-package
     * code can set them; position is returned without any bounds check.
     */
    public static class AliasChangedEvent {

        String userId;
        String alias;
        int position;

        public AliasChangedEvent(String userId, String alias, int position) {
            this.userId = userId;
            this.alias = alias;
            this.position = position;
        }

        public String getUserId() {
            return userId;
        }

        public String getAlias() {
            return alias;
        }

        public int getPosition() {
            return position;
        }
    }

    public static class PublicServiceDisabledEvent {

        private String targetId;
        private boolean enable;

        /**
         * getEnable returns this boolean exactly as passed; the class does not invert it despite
         * its name, so its meaning depends on what the sender passes.
         */
        public PublicServiceDisabledEvent(String targetId, boolean enable) {
            this.targetId = targetId;
            this.enable = enable;
        }

        public String getTargetId() {
            return targetId;
        }

        public boolean getEnable() {
            return enable;
        }
    }


    public static class OnReferenceLongClickEvent {
        /**
         * The field shares its name with its type UiMessage; in an expression Java resolves the
         * simple name to the field, so the unqualified assignment in the constructor sets this
         * field and not the type.
         */
        private UiMessage UiMessage;

        public OnReferenceLongClickEvent(UiMessage uiMessage) {
            UiMessage = uiMessage;
        }

        public UiMessage getUiMessage() {
            return UiMessage;
        }

        public void setUiMessage(UiMessage uiMessage) {
            this.UiMessage = uiMessage;
        }
    }

    /**
     * Has the same shape as OnReferenceLongClickEvent; readers tell the two apart only by class.
     */
    public static class OnCustomLongClickEvent {
        private UiMessage UiMessage;

        public OnCustomLongClickEvent(UiMessage uiMessage) {
            UiMessage = uiMessage;
        }

        public UiMessage getUiMessage() {
            return UiMessage;
        }

        public void setUiMessage(UiMessage uiMessage) {
            this.UiMessage = uiMessage;
        }
    }

    public static class StaffCompanyUpdateEvent {
    }

    /**
     * There is no argument constructor, so errorCode stays 0 until setErrorCode is called.
     */
    public static class ResolveHWPushEvent {
        private long errorCode;

        public long getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(long errorCode) {
            this.errorCode = errorCode;
        }
    }

    public static class ClearMomentUpdateEvent {
    }

    public static class UnReadMsgCountChangedEvent {

        /**
         * Both values can be replaced by setters after construction; count has no lower bound, so
         * a negative value is kept as given.
         */
        private String creatorId;
        private int count;

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public UnReadMsgCountChangedEvent(String creatorId, int count) {
            this.creatorId = creatorId;
            this.count = count;
        }
    }

    public static class MomentUpdateEvent {
        private String creatorId;

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public MomentUpdateEvent(String creatorId) {
            this.creatorId = creatorId;
        }
    }

    public static class ReloadWebPageEvent {
    }

    /**
     * There are no setters, so the three values are fixed once built; a null nickname is stored as
     * is.
     */
    public static class GroupMemberInfoUpdateEvent {
        private String groupId;
        private String userId;
        private String nickname;

        public GroupMemberInfoUpdateEvent(String groupId, String userId, String nickname) {
            this.groupId = groupId;
            this.userId = userId;
            this.nickname = nickname;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public static class OnReceivedGroupJoinVerifyNotifyEvent {
        private GroupJoinVerifyNotifyMessage groupJoinVerifyNotifyMessage;

        public OnReceivedGroupJoinVerifyNotifyEvent(GroupJoinVerifyNotifyMessage groupJoinVerifyNotifyMessage) {
            this.groupJoinVerifyNotifyMessage = groupJoinVerifyNotifyMessage;
        }

        public GroupJoinVerifyNotifyMessage getGroupJoinVerifyNotifyMessage() {
            return groupJoinVerifyNotifyMessage;
        }
    }

    public static class ClearApprovalUnreadCount {

    }


    /**
     * The position field is declared at the end of the class, but Java allows the constructor and
     * getter to use it regardless of where it appears, and the constructor always sets it.
     */
    public static class StaffInfoUpdateEvent {
        private StaffInfo staffInfo;

        public StaffInfoUpdateEvent(StaffInfo staffInfo,int eventPosition) {
            this.staffInfo = staffInfo;
            this.position = eventPosition;
        }

        public StaffInfo getStaffInfo() {
            return staffInfo;
        }

        public int getPosition(){
            return position;
        }
        private int position;

    }

    public static class OnContactNeedUpdateEvent{
    }

    public static class CallLogUpdateEvent{
    }


    public static class FriendAcceptRequestEvent {

        private String userId;

        public FriendAcceptRequestEvent(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    public static class FriendRequestUpdateEvent{

    }


    public static class FriendInfoEvent {
        private FriendInfo friendInfo;

        public FriendInfoEvent(FriendInfo friendInfo) {
            this.friendInfo = friendInfo;
        }

        public FriendInfo getFriendInfo() {
            return friendInfo;
        }
    }

    public static class FriendRequestEvent {

        /**
         * Stored under this name but read back through getRequestUnreadCount, which returns the
         * same int unchanged.
         */
        private int requestCount;

        public FriendRequestEvent(int requestCount) {
            this.requestCount = requestCount;
        }

        public int getRequestUnreadCount() {
            return requestCount;
        }
    }

    public static class BackToConversationListEvent {

    }

    public static class GroupUpdateNameEvent {

        String name;

        public GroupUpdateNameEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            // A null name is appended as the text null rather than throwing.
            return new StringBuffer("GroupUpdateNameEvent{")
                    .append("name='").append(name).append('\'')
                    .append('}').toString();
        }
    }


    public static class OnUpdateConversationListEvent {

    }

    /**
     * Bundles the conversation type, target id and public-service menu item that a reader needs to
     * open a web view for that menu entry.
     */
    public static class StartToWebViewAcEvent {

        private Conversation.ConversationType conversationType;
        private String targetId;
        private PublicServiceMenuItem publicServiceMenuItem;

        public StartToWebViewAcEvent(Conversation.ConversationType conversationType, String targetId, PublicServiceMenuItem publicServiceMenuItem) {
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.publicServiceMenuItem = publicServiceMenuItem;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public String getTargetId() {
            return targetId;
        }

        public PublicServiceMenuItem getPublicServiceMenuItem() {
            return publicServiceMenuItem;
        }
    }

    public static class LoginStatusEvent {

        public LoginStatusEvent(List<LoginStatusEntity> entityList) {
            // Keeps the reference to the caller's list rather than a copy, so later changes to
            // that list show through getEntityList and toString.
            this.entityList = entityList;
        }

        public List<LoginStatusEntity> getEntityList() {
            return entityList;
        }

        private List<LoginStatusEntity> entityList;

        @Override
        public String toString() {
            return "LoginStatusEvent{" +
                    "entityList=" + entityList +
                    '}';
        }
    }

    /**
     * The one-argument constructor leaves isGroupManagerChanged at the boolean default false; only
     * the two-argument constructor or the setter make it true.
     */
    public static class GroupInfoUpdateEvent {
        private GroupInfo groupInfo;
        private boolean isGroupManagerChanged;

        public GroupInfoUpdateEvent(GroupInfo groupInfo) {
            this.groupInfo = groupInfo;
        }

        public GroupInfoUpdateEvent(GroupInfo groupInfo, boolean isGroupManagerChanged) {
            this.groupInfo = groupInfo;
            this.isGroupManagerChanged = isGroupManagerChanged;
        }

        public GroupInfo getGroupInfo() {
            return groupInfo;
        }

        public boolean isGroupManagerChanged() {
            return isGroupManagerChanged;
        }

        public void setGroupManagerChanged(boolean groupManagerChanged) {
            isGroupManagerChanged = groupManagerChanged;
        }
    }

    public static class UpdateMsgItemEvent {
        private int msgId;

        public UpdateMsgItemEvent(int id) {
            msgId = id;
        }

        public int getMsgId() {
            return msgId;
        }
    }


    public static class ReeditEvent {
        private String msgText;

        public ReeditEvent(String msg) {
            this.msgText = msg;
        }

        public String getMsgText() {
            return msgText;
        }
    }

    public static class MessageRecallEvent {
        /**
         * The id, recall notification and success flag are set once in the constructor and have no
         * setters; the notification may be null if the sender passes null.
         */
        private int mMessageId;
        private RecallNotificationMessage mRecallNotificationMessage;
        private boolean mRecallSuccess;

        public int getMessageId() {
            return mMessageId;
        }

        public RecallNotificationMessage getRecallNotificationMessage() {
            return mRecallNotificationMessage;
        }

        public boolean isRecallSuccess() {
            return mRecallSuccess;
        }

        public MessageRecallEvent(int messageId, RecallNotificationMessage recallNotificationMessage, boolean recallSuccess) {
            mMessageId = messageId;
            mRecallNotificationMessage = recallNotificationMessage;
            mRecallSuccess = recallSuccess;
        }
    }

    public static class SupportSingleForwardEvent {

        private boolean supportSingleForward;
        private String conversationTargetId;
        private Conversation.ConversationType conversationType;

        /**
         * The constructor's argument names differ from the field names, so it assigns by position:
         * support, then target id, then type.
         */
        public SupportSingleForwardEvent(boolean support, String targetId, Conversation.ConversationType type) {
            supportSingleForward = support;
            this.conversationTargetId = targetId;
            this.conversationType = type;
        }

        public boolean isSupportSingleForward() {
            return supportSingleForward;
        }

        public String getConversationTargetId() {
            return conversationTargetId;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }
    }

    public static class FavGroupUpdateEvent {
    }

    public static class UpdateMessageEvent {
        /**
         * The only member is a public field with no getter, so readers access it directly and can
         * also reassign it.
         */
        public Message message;

        public UpdateMessageEvent(Message message) {
            this.message = message;
        }
    }

    /**
     * Carries no data; receiving this type is the whole signal.
     */
    public static class UpdateSelfDestructTimeEvent {

    }
}
