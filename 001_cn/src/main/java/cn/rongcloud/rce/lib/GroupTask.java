/*
 * Runs the group-chat side of the client as one singleton. It calls the group REST endpoints
 * through the dispatcher's HttpClientHelper and caches the results in the local tables t_group,
 * t_group_member, t_staff and t_fav_group. onInit installs a router for incoming group messages
 * and two providers that fill the IM kit's group caches in the background. A typical path is:
 * server fetch, then saveGroupInfoToDb, then a member-list fetch that rewrites t_group_member,
 * then the caller's callback, and, when no usable portrait URL exists, a composite portrait built
 * from up to nine members. Shared mutable state includes the fav-group request flags,
 * connectedTime, the removed-group list and the in-flight provider request sets. onInit must run
 * before any other call, because observerList is only created there and every method relies on the
 * dispatcher set by super.onInit.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.message.GroupCommandMessage;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.CreateGroupResultInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavGroupInfo;
import cn.rongcloud.rce.lib.model.GenerateGroupPortraitInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupInfo.GroupType;
import cn.rongcloud.rce.lib.model.GroupInviteInfo;
import cn.rongcloud.rce.lib.model.GroupJoinApprovalInfo;
import cn.rongcloud.rce.lib.model.GroupJoinStatusInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupMemberMuteInfo;
import cn.rongcloud.rce.lib.model.GroupNoticeInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFavGroupListInfo;
import cn.rongcloud.rce.lib.model.internal.InternalGroupInviteInfo;
import cn.rongcloud.rce.lib.model.internal.InternalGroupMemberListInfo;
import cn.rongcloud.rce.lib.model.internal.InternalGroupUnreadCountInfo;
import cn.rongcloud.rce.lib.model.internal.InternalUpdateResultInfo;
import cn.rongcloud.rce.lib.model.response.SearchGroupKeywordRepo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.net.ProgressCallback;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.rce.lib.utils.SearchUtils;
import cn.rongcloud.rce.lib.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.widget.cache.RongCache;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊相关的业务类
 */
public class GroupTask extends ITask {
    /**
     * 被踢出群聊时使用的id
     */
    private static final String BE_KICKED_FROM_GROUP = "be_kicked_from_group";
    /**
     * 群头像最多由九个成员头像合成
     */
    private static final int GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER = 9;

    /**
     * 群聊头像默认大小为75dp
     */
    private static final int GROUP_PORTRAIT_SIZE = 75;
    /**
     * Key prefix for groupRequestCache. replaceGroupPortrait appends the group id, so group "g1"
     * is stored under "generateGroupPortraitg1".
     */
    private static final String generateGroupPortrait = "generateGroupPortrait";
    private static final String updateGroupInfo = "updateAndPostGroupInfo";
    /**
     * Format for listing the user's groups, filled with offset, limit and a type string in that
     * order.
     */
    private static final String GROUP_LIST = "/groups/mine?offset=%d&limit=%d&type=%s";
    /**
     * Path for one group's full record. getGroupInfoFromServer formats it with the group id, so
     * "g1" becomes "/groups/g1".
     */
    private static final String GROUP_INFO = "/groups/%s";
    /*** 创建群聊*/
    private static final String GROUP_CREATE = "/groups";
    /*** 创建群聊*/
    private static final String GROUP_CREATE_TOW = "/openapi/groups/create";
    /*** 创建群聊*/
    private static final String GROUP_CREATE_REWRITE = "/openapi/createGroup/create";
    /*** 上传群公告图片*/
    private static final String GROUP_NOTICE_IMAGE = "/oss/file/upload";
    /*** 删除群组*/
    private static final String GROUP_DELETE = "/groups/%s";
    /*** 退出群组*/
    private static final String GROUP_QUIT = "/groups/%s/quit";
    /**
     * Join request path for one group. joinGroup posts the applicant's memo to it as "join_info".
     */
    private static final String GROUP_JOIN = "/groups/%s/join";
    /**
     * Invite path for one group. addMemberToGroup posts the invited ids to it under "ids".
     */
    private static final String GROUP_INVITE = "/groups/%s/invite";
    /*** 群成员列表的url，需要传递群组ID*/
    private static final String GROUP_MEMBER_LIST = "/groups/%s/members";
    /*** 单个群成员的url，需要传递群组ID和成员ID*/
    private static final String GROUP_MEMBER = "/groups/%s/members/%s";
    /*** 更新群组名，需要传递群组ID*/
    private static final String GROUP_UPDATE_NAME = "/groups/%s/name";
    /*** 更新群组头像url，需要传递群组ID*/
    private static final String GROUP_UPDATE_PORTRAIT = "/groups/%s/portrait";
    /*** 群昵称*/
    private static final String GROUP_UPDATE_ALIAS = "/groups/%s/members/%s/alias";
    /**
     * Removal path for one group. removeMemberFromGroup posts the removed ids to it under "ids".
     */
    private static final String GROUP_REMOVE_MEMBER = "/groups/%s/remove";
    /**
     * The three fav-group paths share one text and differ only by HTTP method: GET lists, POST
     * adds, and DELETE removes with "/" plus the group id appended.
     */
    private static final String FAV_GROUP_LIST = "/favgroups";
    private static final String FAV_GROUP_ADD = "/favgroups";
    private static final String FAV_GROUP_DELETE = "/favgroups";
    /**
     * Notice paths. The GET path reads the notice, while the publish and delete paths are POSTs
     * with the group id formatted in.
     */
    private static final String GROUP_GET_NOTICE = "/groups/%s/notice";
    private static final String GROUP_NOTICE_PUBLISH = "/groups/%s/notice/publish";
    private static final String GROUP_CLEAR_NOTICE = "/groups/%s/notice/delete";
    /**
     * Owner transfer path. transferGroupManager sends a PUT to it with the new owner's id under
     * "id".
     */
    private static final String GROUP_TRANSFER_OWNER = "/groups/%s/transfer_manager";
    /**
     * Keyword search path. searchGroupFromServer posts a one-element "keywords" list to it.
     */
    private static final String GROUP_SEARCH = "/groups/search";
    /**
     * Permission path. setGroupPermission sends a PUT to it carrying only the keys the
     * GroupPermissionParams builder set.
     */
    private static final String GROUP_UPDATE_PERMISSION = "/groups/%s/permission";
    /**
     * Join-application status path for one group, read by getGroupJoinStatus.
     */
    private static final String GROUP_JOIN_STATUS = "/groups/%s/receiver";
    /**
     * Mute paths. The first takes a group-wide "mute_status"; the second takes a JSON body listing
     * per-member statuses.
     */
    private static final String GROUP_SET_ALL_MUTE_STATUS = "/groups/%s/gag/set_all_mute";
    private static final String GROUP_SET_MEMBER_MUTE_STATUS = "/groups/%s/gag/set_member_mute";

    /**
     * Join-approval endpoints. The unread count and the receiver list are read with GET; approve,
     * clear-unread and clear-list are POSTs, and only the approve path is formatted with a group
     * id and a user id.
     */
    private static final String GROUP_JOIN_RECEIVER_UNREAD_COUNT = "/groups/receiver_unread";
    private static final String GROUP_GET_RECEIVERS = "/groups/receivers";
    private static final String GROUP_PASS_APPROVAL = "/groups/%s/approve_receiver/%s";
    private static final String GROUP_CLEAR_APPROVE_UNREAD_COUNT = "/groups/clear_receiver_unread";
    private static final String GROUP_CLEAR_APPROVAL_LIST = "/groups/clear_receiver";
    /*** 群解散观察者*/
    private List<GroupActionObserver> observerList;
    /*** 收藏群版本号*/
    private long favGroupVersion;
    /**
     * Together with haveFavGroupRequest, this lets at most one ACTION_CREATE-triggered fav refresh
     * run at a time. Any creates that arrive meanwhile collapse into one follow-up request. For
     * example, three creates during one pending fetch give exactly one more fetch once it
     * finishes.
     */
    private boolean favGroupRequestIsComplete = true;
    /**
     * Set when an ACTION_CREATE arrives while a fav refresh is still running. The running
     * request's callback clears it and starts a single extra fetch.
     */
    private boolean haveFavGroupRequest = false;
    /**
     * Saved by onPrepareSyncData. When it equals VISITOR, the single-member fetches also write the
     * member into t_staff.
     */
    private UserType curUserType;
    /**
     * Wall-clock time of the last onConnectSuccess. Mute events whose message sentTime is earlier
     * than this are fetched but never posted, so replayed history does not raise mute UI.
     */
    private long connectedTime = 0;
    /**
     * Holds ids of groups the current user dismissed. getGroupInfoFromServer skips saving any id
     * on this list, so a late response cannot restore a deleted t_group row. This class only ever
     * adds entries.
     */
    private List<String> removedGroupIdArray = new ArrayList<>();
    /**
     * Cache of group id to type, rebuilt from t_group by initGroupTypeMap after each successful
     * server fetch. getGroupType returns null for ids not loaded yet.
     */
    private Map<String, GroupType> groupTypeMap = new HashMap<>();
    /**
     * Time of the previous ACTION_INVITE or ACTION_JOIN event. It slides forward with every event,
     * so the window counts from the last event rather than the first.
     */
    private long joinGroupActionStamp = 0;
    /**
     * Number of join/invite events skipped in the current burst. Once it reaches 100, the next
     * event is processed and the count restarts from 0.
     */
    private int joinGroupActionCount = 0;
    /**
     * In-flight keys of the form groupId + "-_-" + userId for the group user provider. For example
     * "g1-_-u2" stays here until that member request succeeds or fails, so repeated lookups do not
     * start duplicate requests.
     */
    private Set<String> requestUserInfoByGroupInfoProviderSet = new HashSet<>();
    /**
     * In-flight group ids for the group info provider. They are removed in both the success and
     * failure callbacks, so a failed lookup can be retried on the next provider call.
     */
    private Set<String> requestGroupInfoByGroupInfoProviderSet = new HashSet<>();
    /**
     * Non-null while a one-second delayed refresh for an offline mute open/close message is
     * pending. Further offline mute messages that arrive during that second are dropped.
     */
    private CountDownTimer groupMuteActionTimer;
    /**
     * RongCache created with capacity 20. It records the group version seen the first time a
     * portrait was regenerated for each group.
     */
    private RongCache<String, String> groupRequestCache = new RongCache<>(20);

    /**
     * The only constructor is private, so the single instance comes from SingleTonHolder.
     */
    private GroupTask() {
    }

    /**
     * The JVM initialises SingleTonHolder, and so creates the instance, on the first call here,
     * once and thread-safely.
     */
    public static GroupTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private static class SingleTonHolder {
        private static GroupTask sIns = new GroupTask();
    }

    /**
     * Sets up the observer list and then registers the message router and both IM kit providers.
     * Every incoming group message and every cache-miss lookup from the IM kit passes through what
     * is registered here.
     */
    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);

        observerList = new ArrayList<GroupActionObserver>();

        // Returns true for the five content types handled below (status updates, group
        // notifications, member changes, group commands and join-verify notices) and false for any
        // other content.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(final Message message, int i, boolean b, boolean isOffline) {
                // Status updates cover two cases: the fav-group list changed, or a staff member's
                // profile changed.
                if (message.getContent() instanceof UpdateStatusMessage) {
                    UpdateStatusMessage updateStatusMessage = (UpdateStatusMessage) message.getContent();

                    switch (updateStatusMessage.getCommandType()) {
                        // Starts a fetch against the stored version and posts FavGroupUpdateEvent
                        // at once, before the fetch finishes, so listeners may still read the old
                        // DB rows.
                        case Fav_Group_Updated: {
                            getFavGroupsFromServer(favGroupVersion, null);
                            EventBus.getDefault().post(new Event.FavGroupUpdateEvent());
                            break;
                        }
                        // Handled only when the update concerns the current user; an update for
                        // any other staff id is ignored.
                        case Staff_Updated: {
                            if (TextUtils.isEmpty(updateStatusMessage.getId()) || !updateStatusMessage.getId().equals(RongIM.getInstance().getCurrentUserId())) {
                                //非自己不做处理
                                break;
                            }
                            //如果当前用户在群头像的九个成员中，则更新群信息
                            List<GroupInfo> allGroupInfosFromDb = getAllGroupInfosFromDb();
                            for (GroupInfo groupInfo : allGroupInfosFromDb) {
                                String groupId = groupInfo.getId();
                                List<String> list = Collections.singletonList(updateStatusMessage.getId());
                                boolean isGroupMember = containsIn9GroupMemberIds(groupId, list);
                                if (isGroupMember) {
                                    // Passing null makes updateAndPostGroupInfo refetch the group
                                    // and rebuild its portrait if the stored URL is not usable.
                                    updateAndPostGroupInfo(groupId, null);
                                }
                            }

                            break;
                        }
                    }

                    return true;
                }

                // Group lifecycle notices. Each branch refreshes or deletes local rows and then
                // notifies the UI through EventBus or observers.
                if (message.getContent() instanceof GroupNotifyMessage) {
                    GroupNotifyMessage notifyMessage = (GroupNotifyMessage) message.getContent();
                    RongLog.d(TAG, "rcv GroupNotifyMessage : " + message.getTargetId() + ", " + notifyMessage.getActionType());
                    switch (notifyMessage.getActionType()) {
                        // Only one fav refresh runs at a time; see favGroupRequestIsComplete. Both
                        // the success and failure paths reset the flag and start the queued
                        // follow-up, so a failure does not block later creates.
                        case ACTION_CREATE: {
                            if (favGroupRequestIsComplete) {
                                favGroupRequestIsComplete = false;
                                getFavGroupsFromServer(favGroupVersion, new SimpleResultCallback<List<FavGroupInfo>>() {
                                    @Override
                                    public void onSuccessOnUiThread(List<FavGroupInfo> favGroupInfos) {
                                        favGroupRequestIsComplete = true;
                                        if (haveFavGroupRequest) {
                                            haveFavGroupRequest = false;
                                            getFavGroupsFromServer(favGroupVersion, null);
                                        }
                                    }

                                    @Override
                                    public void onFailOnUiThread(RceErrorCode code) {
                                        super.onFailOnUiThread(code);
                                        favGroupRequestIsComplete = true;
                                        if (haveFavGroupRequest) {
                                            haveFavGroupRequest = false;
                                            getFavGroupsFromServer(favGroupVersion, null);
                                        }
                                    }
                                });
                            } else {
                                haveFavGroupRequest = true;
                            }
                            break;
                        }
                        // Dismissal: hang up any call, tell every observer, drop the conversation
                        // where allowed, and delete the group's rows from t_group, t_fav_group and
                        // t_group_member.
                        case ACTION_DISMISS:
                            hangUpWhenQuitGroup();
                            for (GroupActionObserver observer : observerList) {
                                observer.onDismissed(notifyMessage);
                            }
                            // Conversation and messages are removed for every non-CUSTOM group. A
                            // CUSTOM group is removed only when the current user performed the
                            // dismissal. For example, a CUSTOM group dismissed by its owner stays
                            // in another member's list.
                            if (notifyMessage.getGroupType() != GroupType.CUSTOM
                                    || CacheTask.getInstance().getUserId().equals(notifyMessage.getOperatorId())) {
                                IMCenter.getInstance().removeConversation(message.getConversationType(), message.getTargetId(), null);
                                IMTask.IMKitApi.clearMessages(message.getConversationType(), message.getTargetId(), null);
                            }
                            removeGroupFromDb(message.getTargetId());
                            removeFavGroupFromDb(message.getTargetId());
                            clearGroupMemberFromDb(message.getTargetId());
                            // When the current user dismissed the group, its id is remembered so
                            // that later server responses for it are not saved again.
                            String currentUserId = RongIMClient.getInstance().getCurrentUserId();
                            String operatorId = notifyMessage.getOperatorId();
                            if (!TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(operatorId) && operatorId.equals(currentUserId)) {
                                removeGroupFromDb(message.getTargetId());
                                removedGroupIdArray.add(message.getTargetId());
                            }

                            // Conversation setting read from the feature config. When it is on,
                            // the conversation's mute and top flags are also reset through
                            // ConversationTask.
                            boolean isOpen = FeatureConfigManager.getInstance().getConversationSetting().isConversationStatus();
                            // Offline messages skip the top and notification resets, so replaying
                            // history does not change current conversation flags.
                            if (!isOffline) {
                                // setItemTopStatus fires after 200 ms and
                                // setItemNotificationStatus after 100 ms, so the notification
                                // reset reaches the IM kit first.
                                setItemTopStatus(message.getConversationType(), notifyMessage.getGroupId(), false, true);
                                setItemNotificationStatus(message.getConversationType(), notifyMessage.getGroupId(), Conversation.ConversationNotificationStatus.NOTIFY);
                                if (isOpen) {
                                    // Chained so that top is cleared only after the mute reset
                                    // succeeds; a failed first step leaves top unchanged.
                                    ConversationTask.getInstance().setConversationMuteStatus(message.getConversationType(), message.getTargetId(), false, new BooleanResultCallback() {
                                        @Override
                                        public void onTrueOnUiThread() {
                                            RongLog.e(TAG, "onTrueOnUiThread: set conversation notification status success");
                                            ConversationTask.getInstance().setConversationTop(message.getConversationType(), message.getTargetId(), false, new BooleanResultCallback() {
                                                @Override
                                                public void onTrueOnUiThread() {
                                                    RongLog.e(TAG, "onTrueOnUiThread: set conversation top status success");
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                            removeFavGroupFromDb(message.getTargetId());
                            break;
                        // getData carries the new group name for a rename notice.
                        case ACTION_RENAME: //修改群组名
                            updateAndPostGroupName(message.getTargetId(), notifyMessage.getData());
                            break;
                        // Refetches the group and writes its manager id again, then posts an
                        // update event flagged true.
                        case ACTION_UPDATE_GROUP_MANAGER: {
                            getGroupManagerFromServer(notifyMessage.getGroupId());
                            break;
                        }
                        // Stores a JSON null notice locally; see clearGroupNoticeToDB.
                        case ACTION_NOTICE_DELETE: {
                            clearGroupNoticeToDB(notifyMessage.getGroupId());
                            break;
                        }
                        // Live messages refresh at once. Offline ones start a one-second timer so
                        // that a burst of replayed mute messages causes one refresh.
                        case ACTION_MUTE_OPEN:
                        case ACTION_MUTE_CLOSE: {
                            // 获取群信息，并判断该消息是推送还是离线，时间状态是否正确
                            // 时间早于自己的登录时间，则直接忽略此条消息
                            if (!isOffline) {
                                updateGroupMuteStatus(message.getTargetId(), message.getSentTime(), notifyMessage);
                            } else {
                                // While a timer is pending, later offline mute messages are
                                // skipped; only the message that started the timer is used when it
                                // fires.
                                if (groupMuteActionTimer == null) {
                                    groupMuteActionTimer = new CountDownTimer(1000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            groupMuteActionTimer = null;
                                            updateGroupMuteStatus(message.getTargetId(), message.getSentTime(), notifyMessage);
                                        }
                                    };
                                    groupMuteActionTimer.start();
                                }

                            }
                            break;
                        }
                        // Member mute changes matter only when the current user is the operator or
                        // one of the targets; for anyone else nothing is fetched.
                        case ACTION_MUTE_ADD:
                        case ACTION_MUTE_REMOVE: {
                            if (notifyMessage.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId()) ||
                                    notifyMessage.getTargetUserIds().contains(IMTask.IMKitApi.getCurrentUserId())) {
                                // Refreshing the member list rewrites the mute_status column in
                                // t_group_member before the event is posted.
                                getGroupMembersFromServer(message.getTargetId(), new Callback<List<GroupMemberInfo>>() {
                                    @Override
                                    public void onSuccess(List<GroupMemberInfo> groupInfo) {
                                        // Drops events sent before this session connected, the
                                        // same rule as in updateGroupMuteStatus.
                                        if (message.getSentTime() < connectedTime) {
                                            return;
                                        }
                                        EventBus.getDefault().post(new GroupMuteEvent(message.getTargetId(), notifyMessage, message.getSentTime()));
                                    }

                                    @Override
                                    public void onFail(RceErrorCode code) {

                                    }
                                });
                            }
                            break;
                        }
                    }
                    return true;
                }
                // Membership changes. haveSelf tells whether the current user is among the
                // affected ids.
                if (message.getContent() instanceof GroupMemberChangedNotifyMessage) {
                    GroupMemberChangedNotifyMessage changedMessage = (GroupMemberChangedNotifyMessage) message.getContent();
                    RongLog.d(TAG, "rcv GroupMemberChangedNotifyMessage : " + message.getTargetId() + ", " + changedMessage.getActionType());
                    boolean haveSelf = changedMessage.getTargetUserIds().contains(IMTask.IMKitApi.getCurrentUserId());
                    boolean isOpen = FeatureConfigManager.getInstance().getConversationSetting().isConversationStatus();
                    switch (changedMessage.getActionType()) {
                        // Burst throttle. The first event after at least a second of quiet is
                        // processed. Within a burst, each event less than a second after the
                        // previous one is skipped until 100 have been skipped, and the next is
                        // processed and resets the count. So events 1, 102, 203 of a fast burst
                        // are handled.
                        case ACTION_INVITE: //被拉进群
                        case ACTION_JOIN: {
                            long current = System.currentTimeMillis();
                            if (current - joinGroupActionStamp < 1000) {
                                joinGroupActionStamp = current;
                                if (joinGroupActionCount < 100) {
                                    joinGroupActionCount += 1;
                                    break;
                                }
                            } else {
                                joinGroupActionStamp = current;
                            }
                            joinGroupActionCount = 0;
                            String groupId = message.getTargetId();
                            int version = getGroupVersion(groupId);
                            Map<String, String> vs = new HashMap<>();
                            vs.put("version", "" + version);
                            // Fetches the group with a fresh member list. The member rows are
                            // saved before this callback runs, so the count below reflects the new
                            // membership.
                            getGroupInfoFromServer(groupId, null, new SimpleResultCallback<GroupInfo>() {
                                @Override
                                public void onSuccessOnUiThread(GroupInfo groupInfo) {
                                    // With fewer than nine members, every member appears in the
                                    // composite portrait, so a new member means the portrait must
                                    // be rebuilt.
                                    int count = getGroupMemberCount(message.getTargetId());
                                    if (count < GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER) {
                                        RongLog.d(TAG, "have the people invite or join to group, people there were no more than nine");
                                        updateAndPostGroupInfo(message.getTargetId(), groupInfo);
                                    }
                                    EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(groupInfo));
                                }
                            });
                            break;
                        }
                        // Kick: when the current user was removed, post the forbidden-words event,
                        // hang up, reset conversation flags for live messages and drop the fav
                        // entry. The portrait work below runs in every case.
                        case ACTION_KICK:
                            if (haveSelf) {
                                EventBus.getDefault().post(new Event.GroupChatForbiddenWords());
                                hangUpWhenQuitGroup();
                                if (!isOffline) {
                                    setItemTopStatus(message.getConversationType(), changedMessage.getGroupId(), false, true);
                                    setItemNotificationStatus(message.getConversationType(), changedMessage.getGroupId(), Conversation.ConversationNotificationStatus.NOTIFY);
                                    if (isOpen) {
                                        ConversationTask.getInstance().setConversationMuteStatus(message.getConversationType(), message.getTargetId(), false, new BooleanResultCallback() {
                                            @Override
                                            public void onTrueOnUiThread() {
                                                RongLog.e(TAG, "onTrueOnUiThread: set conversation notification status success");
                                                ConversationTask.getInstance().setConversationTop(message.getConversationType(), message.getTargetId(), false, new BooleanResultCallback() {
                                                    @Override
                                                    public void onTrueOnUiThread() {
                                                        RongLog.e(TAG, "onTrueOnUiThread: set conversation top status success");
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                                removeFavGroupFromDb(message.getTargetId());
                            }
                            // If any kicked id is among the latest nine member rows, delete those
                            // rows and refetch without reloading members. Otherwise just refetch
                            // and post the new info.
                            if (containsIn9GroupMemberIds(message.getTargetId(), changedMessage.getTargetUserIds())) {
                                removeGroupMemberFromDb(changedMessage.getGroupId(), changedMessage.getTargetUserIds());
                                updateAndPostGroupInfo(message.getTargetId(), false, null);
                            } else {
                                getGroupInfoFromServer(message.getTargetId(), null, new SimpleResultCallback<GroupInfo>() {
                                    @Override
                                    public void onSuccessOnUiThread(GroupInfo groupInfo) {
                                        EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(groupInfo));
                                    }
                                });
                            }
                            break;
                        // Quit: when the current user left, the conversation and messages are
                        // removed and the t_group row is deleted; when someone else left, only the
                        // portrait and member rows are updated.
                        case ACTION_QUIT:
                            if (haveSelf) {
                                hangUpWhenQuitGroup();
                                if (!isOffline) {
                                    // Unlike the kick branch, top is reset here with isSync false.
                                    setItemTopStatus(message.getConversationType(), message.getTargetId(), false, false);
                                    setItemNotificationStatus(message.getConversationType(), message.getTargetId(), Conversation.ConversationNotificationStatus.NOTIFY);
                                    if (isOpen) {
                                        // When the setting is on, messages are cleared and the
                                        // conversation removed only after both the mute and top
                                        // resets succeed. Otherwise, and for offline messages,
                                        // they are removed at once.
                                        ConversationTask.getInstance().setConversationMuteStatus(message.getConversationType(), message.getTargetId(), false, new BooleanResultCallback() {
                                            @Override
                                            public void onTrueOnUiThread() {
                                                RongLog.e(TAG, "onTrueOnUiThread: set conversation notification status success");
                                                ConversationTask.getInstance().setConversationTop(message.getConversationType(), message.getTargetId(), false, new BooleanResultCallback() {
                                                    @Override
                                                    public void onTrueOnUiThread() {
                                                        RongLog.e(TAG, "onTrueOnUiThread: set conversation top status success");
                                                        RongIM.getInstance().clearMessages(message.getConversationType(), changedMessage.getGroupId(), null);
                                                        IMCenter.getInstance().removeConversation(message.getConversationType(), changedMessage.getGroupId(), null);
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        RongIM.getInstance().clearMessages(message.getConversationType(), changedMessage.getGroupId(), null);
                                        IMCenter.getInstance().removeConversation(message.getConversationType(), changedMessage.getGroupId(), null);
                                    }
                                } else {
                                    RongIM.getInstance().clearMessages(message.getConversationType(), changedMessage.getGroupId(), null);
                                    IMCenter.getInstance().removeConversation(message.getConversationType(), changedMessage.getGroupId(), null);
                                }
                                removeGroupFromDb(changedMessage.getGroupId());
                                break;
                            } else {
                                // Another member left. Rebuild the portrait only if that member
                                // was among the latest nine rows, then delete their rows;
                                // otherwise just refetch.
                                if (containsIn9GroupMemberIds(message.getTargetId(), changedMessage.getTargetUserIds())) {
                                    updateAndPostGroupInfo(message.getTargetId(), null);
                                    removeGroupMemberFromDb(changedMessage.getGroupId(), changedMessage.getTargetUserIds());
                                } else {
                                    getGroupInfoFromServer(message.getTargetId(), null, new SimpleResultCallback<GroupInfo>() {
                                        @Override
                                        public void onSuccessOnUiThread(GroupInfo groupInfo) {
                                            EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(groupInfo));
                                        }
                                    });
                                }
                                break;
                            }
                    }
                    return true;
                }
                // Command messages carry portrait changes and join-permit toggles.
                if (message.getContent() instanceof GroupCommandMessage) {
                    GroupCommandMessage commandMessage = ((GroupCommandMessage) message.getContent());

                    RongLog.d("receive GroupCommandMessage ", "action type:" + commandMessage.getActionType().name());

                    switch (commandMessage.getActionType()) {
                        case ACTION_UPDATE_PORTRAIT: //修改群组头像，使用cmd推送
                            updateAndPostGroupPortrait(message.getTargetId());
                            break;
                        // A join-permit toggle only needs the t_group row refreshed; no event is
                        // posted here.
                        case ACTION_OPEN_JOIN_PERMIT:
                        case ACTION_CLOSE_JOIN_PERMIT:
                            getGroupInfoFromServer(message.getTargetId(), null, null);
                            break;
                    }

                    return true;
                }
                // Join-verify notices. The three CLEAR types delete this notice from the local
                // store and, for CLEAR_ALL and CLEAR_GROUP, older approval-robot messages too.
                if (message.getContent() instanceof GroupJoinVerifyNotifyMessage) {
                    final GroupJoinVerifyNotifyMessage commandMessage = ((GroupJoinVerifyNotifyMessage) message.getContent());
                    if (commandMessage.getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_UNREAD
                            || commandMessage.getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_ALL
                            || commandMessage.getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_GROUP) {
                        int[] ids = {message.getMessageId()};
                        RongIMClient.getInstance().deleteMessages(ids, null);
                        // CLEAR_ALL deletes the whole private conversation with the approval
                        // robot.
                        if (commandMessage.getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_ALL) {
                            RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, FeatureConfigManager.getInstance().getApprovalRobotId(), null);
                        } else if (commandMessage.getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_GROUP) {
                            // CLEAR_GROUP loads the robot conversation's "RCE:GrpRcvNtfy"
                            // messages, asking for up to Integer.MAX_VALUE of them, and deletes
                            // only those for the same group.
                            RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, FeatureConfigManager.getInstance().getApprovalRobotId(), "RCE:GrpRcvNtfy", -1, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
                                @Override
                                public void onSuccess(List<Message> messages) {
                                    try {
                                        if (messages != null && messages.size() > 0) {
                                            // A first pass counts the matching messages so the id
                                            // array can be sized exactly; a second pass fills it.
                                            int count = 0;
                                            for (Message m : messages) {
                                                GroupJoinVerifyNotifyMessage content = (GroupJoinVerifyNotifyMessage) m.getContent();
                                                if (commandMessage.getGroupId().equals(content.getGroupId())) {
                                                    count++;
                                                }
                                            }
                                            int[] seqIds = new int[count];
                                            int skippedCount = 0;
                                            for (int i = 0; i < messages.size(); i++) {
                                                GroupJoinVerifyNotifyMessage mContent = (GroupJoinVerifyNotifyMessage) messages.get(i).getContent();
                                                // Packs the ids of matching messages into the front
                                                // of seqIds. skippedCount is the number of non-matching
                                                // messages seen so far. For example, with [A match,
                                                // B other, C match], A goes to slot 0, skippedCount
                                                // becomes 1, and C goes to slot 2 - 1 = 1.
                                                if (mContent.getGroupId().equals(commandMessage.getGroupId())) {
                                                    seqIds[i - skippedCount] = messages.get(i).getMessageId();
                                                } else {
                                                    skippedCount++;
                                                }
                                            }
                                            RongIMClient.getInstance().deleteMessages(seqIds, null);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        RongLog.e(TAG, "clear GroupJoinVerifyNotifyMessage error: " + e.getMessage());
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode e) {

                                }
                            });
                        }
                    }
                    // Posted for every join-verify notice, cleared or not.
                    EventBus.getDefault().post(new Event.OnReceivedGroupJoinVerifyNotifyEvent(commandMessage));
                    return true;
                }
                return false;
            }
        });

        // Called by the IM kit when its group cache misses. It always returns null and fills the
        // cache later through refreshGroupInfoCache.
        RongUserInfoManager.getInstance().setGroupInfoProvider(new UserDataProvider.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(final String groupId) {

                // A lookup already in flight for this id returns at once, so repeated cache misses
                // start only one request.
                if (requestGroupInfoByGroupInfoProviderSet.contains(groupId)) {
                    return null;
                }
                requestGroupInfoByGroupInfoProviderSet.add(groupId);
                // The callback form reads the DB first and goes to the server only when no row
                // exists.
                getInstance().getGroupInfo(groupId, new Callback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        requestGroupInfoByGroupInfoProviderSet.remove(groupId);
                        boolean groupPortraitExist = isGroupPortraitExist(groupInfo.getPortraitUrl());
                        //无论头像是否存在 都刷新本地的缓存
                        RongLog.i(TAG, "groupInfoProvider: " + groupId + ", url = " + groupInfo.getPortraitUrl() + ", exist = " + groupPortraitExist);
                        // A null portrait URL becomes an empty Uri, so the cache entry is still
                        // refreshed with the group name.
                        Group group = new Group(groupId, groupInfo.getName(), Uri.parse(groupInfo.getPortraitUrl() == null ? "" : groupInfo.getPortraitUrl()));
                        RongUserInfoManager.getInstance().refreshGroupInfoCache(group);
                    }

                    @Override
                    public void onFail(RceErrorCode code) {
                        RongLog.e(TAG, "GroupInfoProvider : " + code);
                        requestGroupInfoByGroupInfoProviderSet.remove(groupId);
                    }
                });

                return null;
            }
        }, true);

        // Called by the IM kit for a member's in-group name. It always returns null and fills the
        // cache asynchronously.
        RongUserInfoManager.getInstance().setGroupUserInfoProvider(new UserDataProvider.GroupUserInfoProvider() {


            @Override
            public GroupUserInfo getGroupUserInfo(final String groupId, final String userId) {
                if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
                    RongLog.e(TAG, "groupId or userId can't be null");
                    return null;
                }
                RongLog.i(TAG, "getGroupUserInfo: " + groupId + ", user = " + userId);

                // Composite key, for example "g1-_-u2", so the same user can be looked up
                // independently in different groups.
                final String key = groupId + "-_-" + userId;
                if (requestUserInfoByGroupInfoProviderSet.contains(key)) {
                    return null;
                }
                requestUserInfoByGroupInfoProviderSet.add(key);
                // The request starts from a worker thread; the results arrive through the
                // UI-thread callbacks below.
                ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        getGroupMemberFromServer(groupId, userId, new SimpleResultCallback<GroupSingleMemberInfo>() {
                            @Override
                            public void onSuccessOnUiThread(GroupSingleMemberInfo info) {
                                requestUserInfoByGroupInfoProviderSet.remove(key);
                                // Only a non-empty nickname is cached; otherwise the IM kit keeps
                                // whatever name it already has.
                                if (info == null || TextUtils.isEmpty(info.getNickName())) {
                                    return;
                                }
                                GroupUserInfo groupUserInfo = new GroupUserInfo(groupId, userId, info.getNickName());
                                RongUserInfoManager.getInstance().refreshGroupUserInfoCache(groupUserInfo);
                            }

                            @Override
                            public void onFailOnUiThread(RceErrorCode code) {
                                super.onFailOnUiThread(code);
                                requestUserInfoByGroupInfoProviderSet.remove(key);
                            }
                        });
                    }
                });

                return null;
            }
        }, true);
    }


    /**
     * Refetches the group so that t_group holds the new is_mute value, then posts GroupMuteEvent
     * unless the message predates connectedTime. A failed fetch is only logged.
     */
    private void updateGroupMuteStatus(final String groupId, final long sentTime, final GroupNotifyMessage notifyMessage) {
        getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                // 事件时间小于登录时间，则忽略
                if (sentTime < connectedTime) {
                    return;
                }
                EventBus.getDefault().post(new GroupMuteEvent(groupId, notifyMessage, sentTime));
            }

            @Override
            public void onFail(RceErrorCode code) {
                RongLog.e(TAG, "action : " + notifyMessage.getActionType() + " get group info failed");
            }
        });
    }

    /**
     * Builds the CountDownTimer on the UI thread, because CountDownTimer needs a Looper on the
     * thread that creates it. The call then runs after 100 ms. Results are only logged.
     */
    final void setItemNotificationStatus(final Conversation.ConversationType type, final String groupId, final Conversation.ConversationNotificationStatus notificationStatus) {
        ThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                new CountDownTimer(100, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        IMCenter.getInstance().setConversationNotificationStatus(type, groupId, notificationStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                                RongLog.e(TAG, "onSuccess: set conversation notification status success");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                RongLog.e(TAG, "onError: set conversation notification status error" + errorCode.getMessage() + "----" + errorCode.getValue());
                            }
                        });
                    }
                }.start();
            }
        });
    }

    /**
     * Same pattern as setItemNotificationStatus with a 200 ms delay. isSync is passed straight
     * through to IMCenter.setConversationToTop.
     */
    final void setItemTopStatus(final Conversation.ConversationType type, final String groupId, final boolean top, final boolean isSync) {
        ThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                new CountDownTimer(200, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        IMCenter.getInstance().setConversationToTop(type, groupId, top, isSync, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                RongLog.e(TAG, "onSuccess: set conversation top status success");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                RongLog.e(TAG, "onError:set conversation top status error" + errorCode.getMessage() + "---" + errorCode.getValue());
                            }
                        });
                    }
                }.start();
            }
        });
    }

    /**
     * Synchronized, so two rebuilds for the instance cannot interleave their cache update and file
     * delete. The version is stored only on the first rebuild for a group. The old portrait file
     * is deleted before regenerating, so generateAndRefreshGroupPortrait assembles a new one
     * instead of reusing it.
     */
    private synchronized void replaceGroupPortrait(final GroupInfo groupInfo) {
        final String group_v = groupRequestCache.get(generateGroupPortrait + groupInfo.getId());
        RongLog.d(TAG, "replaceGroupPortrait :" + groupInfo.getId() + ", v = " + group_v + ", groupVersion = " + groupInfo.getVersion());
        if (group_v == null) {
            groupRequestCache.put(generateGroupPortrait + groupInfo.getId(), "" + groupInfo.getVersion());
        }
        PortraitUtils.deleteGroupPortrait(groupInfo.getId());
        generateAndRefreshGroupPortrait(groupInfo, new SimpleResultCallback<Uri>() {
            @Override
            public void onSuccessOnUiThread(Uri uri) {
                // Only the in-memory object gets the new URI here; the t_group row was already
                // updated by generateAndRefreshGroupPortrait.
                groupInfo.setPortraitUrl(uri.toString());
            }

            @Override
            public void onFailOnUiThread(RceErrorCode code) {
                super.onFailOnUiThread(code);
            }
        });
    }

    //修改群组名称
    private void updateAndPostGroupName(String groupId, String groupName) {
        GroupInfo groupInfo = getGroupInfoFromDb(groupId);
        updateGroupName(groupId, groupName);
        if (null != groupInfo && isGroupPortraitExist(groupInfo.getPortraitUrl())) {
            Group group = new Group(groupId, groupName, Uri.parse(groupInfo.getPortraitUrl()));
            IMTask.IMKitApi.refreshGroupInfoCache(group);
        } else {
            if (null != groupInfo) {
                groupInfo.setName(groupName);
            }
            updateAndPostGroupInfo(groupId, groupInfo);
        }
        RongLog.i(TAG, "GroupTask-updateAndPostGroupName-postNameChangeEvent:" + groupName);
        EventBus.getDefault().post(new Event.GroupUpdateNameEvent(groupName));
    }

    //刷新群组头像
    public void updateAndPostGroupPortrait(final String groupId) {
        RongLog.d(" updateAndPostGroupPortrait ", "group value:" + groupId);
        getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                Group group = new Group(groupId, groupInfo.getName(), Uri.parse(groupInfo.getPortraitUrl()));
                IMTask.IMKitApi.refreshGroupInfoCache(group);
                RongLog.d(" updateAndPostGroupPortrait success", "group value:" + groupInfo.toString());
            }

            @Override
            public void onFail(RceErrorCode code) {
                RongLog.e(TAG, "updateGroupPortrait " + code);
                RongLog.d(" updateAndPostGroupPortrait failed", "value:" + code);
            }
        });
    }

    /**
     * The fetch has already saved the whole row; the extra manager write and the event flagged
     * true let listeners react to the manager change.
     */
    private void getGroupManagerFromServer(String groupId) {
        getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                updateGroupManagerToDb(groupInfo.getId(), groupInfo.getManagerId());
                EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(groupInfo, true));
            }

            @Override
            public void onFail(RceErrorCode code) {
                RongLog.e(TAG, "getGroupManagerFromServer " + code);
            }
        });
    }

    /**
     * Lets the caller skip the member-list reload, for example after kicked rows were already
     * deleted locally.
     */
    private void updateAndPostGroupInfo(String groupId, final boolean needRefreshGMemberIds, GroupInfo pGroupInfo) {
        updateAndPostGroupInfoBase(groupId, null, needRefreshGMemberIds, pGroupInfo);
    }

    /**
     * Default form, which reloads members before rebuilding.
     */
    private void updateAndPostGroupInfo(String groupId, GroupInfo pGroupInfo) {
        updateAndPostGroupInfoBase(groupId, null, true, pGroupInfo);
    }

    /**
     * With no GroupInfo given, it fetches one with version "-1" and rebuilds the portrait only
     * when the URL is unusable; otherwise it refreshes the IM kit cache. With a GroupInfo given,
     * it rebuilds when the URL is unusable and does nothing else. For example, a non-null info
     * with version 5 sends nothing to the server.
     */
    private void updateAndPostGroupInfoBase(String groupId, final Message message, boolean needRefreshGMemberIds, GroupInfo pGroupInfo) {
        Map<String, String> params = new HashMap<>();
        int version = -1;
        if (pGroupInfo != null) {
            version = pGroupInfo.getVersion();
        }
        final int g_version = version;
        params.put("version", "" + g_version);

        RongLog.i(TAG, "updateAndPostGroupInfo : groupId = " + groupId + ", groupInfo = " + pGroupInfo + ", v1 = null, v2 = " + g_version);
        if (null == pGroupInfo) {
            getGroupInfoFromServer(groupId, params, needRefreshGMemberIds, new Callback<GroupInfo>() {
                @Override
                public void onSuccess(GroupInfo groupInfo) {
                    if (!isGroupPortraitExist(groupInfo.getPortraitUrl())) {
                        replaceGroupPortrait(groupInfo);
                    } else {
                        Group group = new Group(groupId, groupInfo.getName(), Uri.parse(groupInfo.getPortraitUrl()));
                        IMTask.IMKitApi.refreshGroupInfoCache(group);
                    }
                }

                @Override
                public void onFail(RceErrorCode code) {
                }
            });
        } else {
            if (!isGroupPortraitExist(pGroupInfo.getPortraitUrl())) {
                replaceGroupPortrait(pGroupInfo);
            }
        }
    }

    /**
     * Sync step for this task. Exactly one handleSyncResult is sent: UNKNOWN when the DB is
     * missing, or the fav-list outcome. The local group sync starts right after the fav request
     * and is not waited for.
     */
    @Override
    public void onPrepareSyncData(UserType userType, final SyncDataResultCallback callback) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "onPrepareSyncData db is not init");
            taskDispatcher.handleSyncResult(callback, this, 0L, RceErrorCode.UNKNOWN);
            return;
        }

        curUserType = userType;

        // 1.获取所有收藏的群信息
        favGroupVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FAV_GROUP);
        // Every fav group is then fetched in full with members, which fills t_group and
        // t_group_member for groups the user starred.
        getFavGroupsFromServer(favGroupVersion, new Callback<List<FavGroupInfo>>() {
            @Override
            public void onSuccess(List<FavGroupInfo> favGroupInfos) {
                if (null != favGroupInfos) {
                    RongLog.d(TAG, "getFavGroups : favGroupSize = " + favGroupInfos.size());
                    for (FavGroupInfo groupInfo : favGroupInfos) {
                        // 拉取群信息及成员信息
                        getGroupInfoFromServer(groupInfo.getId(), null, null);
                    }
                }
                taskDispatcher.handleSyncResult(callback, GroupTask.this, favGroupVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode code) {
                RongLog.w(TAG, "FavGroups : " + code);
                taskDispatcher.handleSyncResult(callback, GroupTask.this, favGroupVersion, code);
            }
        });

        // 2.更新本地群信息
        syncLocalGroupInfo();
    }

    /**
     * 创建群聊
     *
     * @param strGroupName  用户群聊名称
     * @param strPortraitId 用户群聊头像
     * @param memList       群成员id
     */
    public void createGroup(String strGroupName, String strPortraitId, final List<String> memList, final SimpleResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", strGroupName);
        params.put("portrait_url", strPortraitId);
        params.put("member_ids", memList);
        params.put("type", GroupType.CUSTOM.ordinal());

        taskDispatcher.getHttpClientHelper().post(GROUP_CREATE, params, new HttpClientHelper.Callback<CreateGroupResultInfo>() {

            @Override
            public void onSuccess(CreateGroupResultInfo data) {
                String groupId = data.getId();
                // 拉取群信息及成员信息
                getGroupInfoFromServer(groupId, null, null);

                if (null != callback) {
                    callback.onSuccess(groupId);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }

            }

        });
    }

    /**
     * 创建群聊2
     *
     * @param strGroupName  用户群聊名称
     * @param strPortraitId 用户群聊头像
     * @param memList       群成员id
     */
    public void createGroupTow(String strGroupName, String strPortraitId, final List<String> memList, final SimpleResultCallback<String> callback) {
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        String url = "https://server.example:32002/api" + GROUP_CREATE_TOW;
        Map<String, Object> params = new HashMap<>();
        params.put("name", strGroupName);
        params.put("portrait_url", strPortraitId);
        params.put("member_ids", memList);
        params.put("creatorCode", staffInfo.getUserId());
        params.put("creatorName", staffInfo.getName());
        params.put("type", GroupType.CUSTOM.ordinal());
        taskDispatcher.getHttpClientHelper().post(url, params, new HttpClientHelper.Callback<CreateGroupResultInfo>() {
            @Override
            public void onSuccess(CreateGroupResultInfo data) {
                String groupId = data.getId();
                // 拉取群信息及成员信息
                getGroupInfoFromServer(groupId, null, null);

                if (null != callback) {
                    callback.onSuccess(groupId);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }

            }

        });
    }


    /**
     * 群主解散群组
     *
     * @param groupId  群组id
     * @param callback 回调接口
     */
    public void deleteGroup(final String groupId, final BooleanResultCallback callback) {
        String url = String.format(GROUP_DELETE, groupId);
        taskDispatcher.getHttpClientHelper().delete(url, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (null != callback) {
                    callback.onSuccess(true);
                }
                removeFavGroupFromDb(groupId);
                removeGroupFromDb(groupId);
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }

            }

        });
    }

    /**
     * 退出群组
     *
     * @param groupId  群组id
     * @param callback 回调接口
     */
    public void quitGroup(final String groupId, final BooleanResultCallback callback) {
        String url = String.format(GROUP_QUIT, groupId);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (null != callback) {
                    callback.onSuccess(true);
                }
                removeFavGroupFromDb(groupId);
                removeGroupFromDb(groupId);
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }

            }

        });
    }


    /**
     * Starts a DB read and a server read in parallel, each reported to its own callback. The local
     * callback is skipped only if the network answer has already arrived, and it may receive null
     * when no row exists.
     */
    public void getGroupInfo(final String groupId, Callback<GroupInfo> localCB, Callback<GroupInfo> netCB) {
        final boolean[] isCBSuccess = {false};
        if (localCB != null) {
            ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    GroupInfo groupInfo = getGroupInfoFromDb(groupId);
                    if (!isCBSuccess[0])
                        localCB.onSuccess(groupInfo);
                }
            });
        }
        if (netCB != null) {
            getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
                @Override
                public void onSuccess(GroupInfo groupInfo) {
                    isCBSuccess[0] = true;
                    netCB.onSuccess(groupInfo);
                }

                @Override
                public void onFail(RceErrorCode code) {
                    RongLog.e(TAG, "getGroupInfo onFail: " + code);
                    netCB.onFail(code);
                }
            });
        }
    }

    /**
     * 根据groupId获取群组长数据，里面有成员信息。若data库中没有，则转网络获取
     *
     * @param groupId  群组id
     * @param callback 回调接口
     */
    public void getGroupInfo(final String groupId, final Callback<GroupInfo> callback) {
        getGroupInfo(groupId, false, callback);
    }

    /**
     * Runs on the dispatcher's work handler. The server is asked when the row is missing, or when
     * members were requested and the local list is null or empty. For example, a stored group with
     * zero member rows and isNeedGetGroupMembers true is refetched.
     */
    public void getGroupInfo(final String groupId, final boolean isNeedGetGroupMembers, final Callback<GroupInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {

            @Override
            public void run() {
                GroupInfo groupInfo = getGroupInfoFromDb(groupId);
                RongLog.i(TAG, "getGroupInfo:" + groupId + ", dbIsNull " + (groupInfo == null));
                boolean isNeedInfo = groupInfo == null || groupInfo.getMembers() == null || groupInfo.getMembers().size() <= 0;

                if (null == groupInfo || (isNeedGetGroupMembers && isNeedInfo)) {
                    getGroupInfoFromServer(groupId, null, callback);
                } else {

                    if (null != callback) {
                        RongLog.i(TAG, "getGroupInfo:" + groupId);
                        callback.onSuccess(groupInfo);
                    }
                }
            }
        });

    }

    // 获取本地群成员数量
    private int getGroupMemberCount(String groupId) {

        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "getGroupMemberCount db is not init");
            return 0;
        }
        int count = 0;
        String sql = "select count(*) as m_count from t_group_member where group_id = ?";
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{groupId});

        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("m_count"));
        }

        cursor.close();

        return count;
    }

    // 判断最新的9个群成员中是否包含指定成员
    private boolean containsIn9GroupMemberIds(String groupId, List<String> checkIds) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "containsIn9GroupMemberIds db is not init");
            return false;
        }
        boolean result = false;
        String sql = "select staff_id from t_group_member where group_id = ? order by _id desc limit 9";
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{groupId});
        List<String> idList = new ArrayList<>();
        while (cursor.moveToNext()) {
            idList.add(cursor.getString(cursor.getColumnIndex("staff_id")));
        }
        for (String id : idList) {
            if (checkIds.contains(id)) {
                result = true;
                break;
            }
        }
        cursor.close();
        return result;
    }

    /**
     * 获取入群申请状态
     *
     * @param groupId  群组id
     * @param callback 回调接口
     */
    public void getGroupJoinStatus(String groupId, final Callback<List<GroupJoinStatusInfo>> callback) {
        String url = String.format(GROUP_JOIN_STATUS, groupId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<List<GroupJoinStatusInfo>>() {

            @Override
            public void onSuccess(List<GroupJoinStatusInfo> data) {
                if (null != callback) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }

            }

        });
    }

    /**
     * 根据groupId获取群组长数据，从网络中获取
     *
     * @param groupId  群组id
     * @param callback 回调接口
     */
    public void getGroupInfoFromServer(final String groupId, final Map<String, String> params, final Callback<GroupInfo> callback) {
        getGroupInfoFromServer(groupId, params, true, callback);
    }

    /**
     * 根据groupId获取群组长数据，从网络中获取
     *
     * @param groupId  群组id
     * @param callback 回调接口
     */
    public void getGroupInfoFromServer(final String groupId, final Map<String, String> params, final boolean needRefreshGMemberIds, final Callback<GroupInfo> callback) {
        String url = String.format(GROUP_INFO, groupId);
        taskDispatcher.getHttpClientHelper().get(url, params, new HttpClientHelper.Callback<GroupInfo>() {
            @Override
            public void onSuccess(final GroupInfo groupInfo) {
                RongLog.i(TAG, "getGroupInfoFromServer:" + groupId);
                if (!removedGroupIdArray.contains(groupInfo.getId())) {
                    saveGroupInfoToDb(groupInfo);
                }
                if (needRefreshGMemberIds) {
                    getGroupMembersFromServer(groupId, new Callback<List<GroupMemberInfo>>() {
                        @Override
                        public void onSuccess(List<GroupMemberInfo> groupMemberInfos) {
                            groupInfo.setMembers(groupMemberInfos);
                            if (null != callback) {
                                callback.onSuccess(groupInfo);
                            }
                        }

                        @Override
                        public void onFail(RceErrorCode code) {
                            if (RceErrorCode.GROUP_USER_NOT_FOUND == code) {
                                if (null != callback) {
                                    callback.onFail(RceErrorCode.GROUP_MEMBER_NOT_FOUND);
                                }
                            } else {
                                if (null != callback) {
                                    callback.onFail(code);
                                }
                            }
                        }
                    });
                } else {
                    if (null != callback) {
                        callback.onSuccess(groupInfo);
                    }
                }
                // Re-reads all of t_group into groupTypeMap after every successful fetch. It runs
                // right after the member request is started, so before the callback in that case.
                initGroupTypeMap();

            }

            @Override
            public void onFail(RceErrorCode code) {
                RongLog.i(TAG, "groupInfoProvider: getGroupInfoFromServer onFail:" + groupId + ", error:" + code);
                if (null != callback) {
                    callback.onFail(code);
                }
            }

        });
    }

    /**
     * 根据groupIdList获取群组数据列表
     *
     * @param groupIdList 群组id列表
     * @param callback    回调接口
     */
    public void getGroupInfosFromDb(final List<String> groupIdList, final Callback<List<GroupInfo>> callback) {
        if (null != callback) {
            taskDispatcher.getWorkHandler().post(new Runnable() {

                @Override
                public void run() {
                    List<GroupInfo> groupInfos = getGroupInfosFromDb(groupIdList, true);
                    callback.onSuccess(groupInfos);
                }
            });
        }
    }

    /**
     * 获取群基本信息，不包括群成员信息
     *
     * @param groupIdList 群组id列表
     * @param callback    回调接口
     */
    public void getGroupBaseInfosFromDb(final List<String> groupIdList, final Callback<List<GroupInfo>> callback) {
        if (null != callback) {
            taskDispatcher.getWorkHandler().post(new Runnable() {

                @Override
                public void run() {
                    List<GroupInfo> groupInfos = getGroupInfosFromDb(groupIdList, false);
                    callback.onSuccess(groupInfos);
                }
            });
        }
    }

    /**
     * Revalidates every locally stored group against the server. For example, a row g1 with
     * version 3 produces a fetch of g1 with params {version: "3"}, which saves the response and
     * reloads members.
     */
    private void syncLocalGroupInfo() {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "syncLocalGroupInfo db is not init");
            return;
        }
        // 获取本地历史群信息
        String sql = "select uid, version from t_group";
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, null);

        Map<String, Integer> versionMap = new HashMap<>();
        // 同步群信息
        while (cursor.moveToNext()) {
            versionMap.put(cursor.getString(cursor.getColumnIndex("uid")), cursor.getInt(cursor.getColumnIndex("version")));
        }
        cursor.close();
        List<String> uids = new ArrayList<String>(versionMap.keySet());
        for (String uid : uids) {
            Map<String, String> params = new HashMap<>();
            String version = "" + versionMap.get(uid);
            params.put("version", version);
            RongLog.d(TAG, "syncLocalGroupInfo : " + uid + ", " + version);
            getGroupInfoFromServer(uid, params, null);
        }
    }

    /**
     * 初始化，缓存GroupType
     */
    public void initGroupTypeMap() {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "syncLocalGroupInfo db is not init");
            return;
        }
        String sql = "SELECT * FROM t_group";
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, null);

        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            GroupType groupType = GroupType.valueOf(cursor.getInt(cursor.getColumnIndex("type")));
            groupTypeMap.put(uid, groupType);
        }

        cursor.close();
    }

    /**
     * Returns 0 when the DB is missing or the group has no row.
     */
    public int getGroupVersion(String groupId) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "getGroupVersion db is not init");
            return 0;
        }
        String sql = "select version from t_group where uid = ?";
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{groupId});
        int version = 0;
        if (cursor.moveToFirst()) {
            version = cursor.getInt(cursor.getColumnIndex("version"));
        }
        cursor.close();
        return version;
    }


    /**
     * Returns null when no row exists; the result includes members.
     */
    public GroupInfo getGroupInfoFromDb(String groupId) {
        List<String> groupIdList = new ArrayList<String>();
        groupIdList.add(groupId);
        List<GroupInfo> groupInfos = getGroupInfosFromDb(groupIdList, true);
        if (null != groupInfos && !groupInfos.isEmpty()) {
            return groupInfos.get(0);
        }

        return null;
    }

    /**
     * 根据groupIdList获取群组数据列表
     */
    private List<GroupInfo> getGroupInfosFromDb(List<String> groupIdList, boolean isNeedMember) {
        List<GroupInfo> groupInfoList = new ArrayList<>();

        if (null == groupIdList || groupIdList.isEmpty()) {
            return groupInfoList;
        }

        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "getGroupInfosFromDb db is not init");
            return groupInfoList;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "SELECT `uid`, `name`, `portrait_url`, `type`, `depart_id`, `manager_id`, `creator_id`,`company_id`, `notice`, `member_count`, `max_count`, `is_mute`, `is_verify`, `group_status`, `permission_invite_member`, `permission_publish_notice` FROM t_group WHERE `uid` in ";
        String param = "(";
        for (int i = 0; i < groupIdList.size(); i++) {
            if (i > 0) {
                param = param + ",";
            }
            param = param + "'" + String.valueOf(groupIdList.get(i)).replace("'", "''") + "'";
        }
        param = param + ")";
        sql = sql + param;
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            groupInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            groupInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            groupInfo.setType(GroupType.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
            groupInfo.setDepartId(cursor.getString(cursor.getColumnIndex("depart_id")));
            groupInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            groupInfo.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_id")));
            groupInfo.setOrganizationId(cursor.getString(cursor.getColumnIndex("company_id")));
            groupInfo.setNotice(cursor.getString(cursor.getColumnIndex("notice")));
            groupInfo.setMemberCnt(cursor.getInt(cursor.getColumnIndex("member_count")));
            groupInfo.setMaxCnt(cursor.getInt(cursor.getColumnIndex("max_count")));
            groupInfo.setGroupMuteStatus(GroupMuteStatus.valueOf(cursor.getInt(cursor.getColumnIndex("is_mute"))));
            groupInfo.setJoinVerify(GroupJoinVerify.valueOf(cursor.getInt(cursor.getColumnIndex("is_verify"))));
            groupInfo.setGroupStatus(GroupStatus.valueOf(cursor.getInt(cursor.getColumnIndex("group_status"))));
            groupInfo.setPermissionLevelForInviteMember(cursor.getInt(cursor.getColumnIndex("permission_invite_member")));
            groupInfo.setPermissionLevelForPublishNotice(cursor.getInt(cursor.getColumnIndex("permission_publish_notice")));

            // The member list costs one extra query per group.
            if (isNeedMember) {
                // 获取群成员
                List<GroupMemberInfo> groupMemberInfoList = getGroupMembersFromDb(groupInfo.getId());
                groupInfo.setMembers(groupMemberInfoList);
            }
            groupInfoList.add(groupInfo);
        }
        cursor.close();

        return groupInfoList;
    }

    /**
     * Writes the whole row in one transaction, replacing any existing row for the same key. The
     * pinyin initial and full columns are derived from the name, and the search methods match
     * against them.
     */
    private void saveGroupInfoToDb(GroupInfo groupInfo) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "saveGroupInfoToDb db is not init");
            return;
        }

        // 保存群信息
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "INSERT OR REPLACE INTO t_group(uid, name, portrait_url, type, depart_id, manager_id, creator_id, notice, notice_update_dt, member_count, max_count, company_id, version, pinyin_initial, pinyin_full, is_mute, is_verify, group_status, permission_invite_member, permission_publish_notice) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,? , ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, groupInfo.getId());
        statement.bindString(2, groupInfo.getName());
        statement.bindString(3, groupInfo.getPortraitUrl());
        statement.bindLong(4, groupInfo.getType().ordinal());
        statement.bindString(5, groupInfo.getDepartId());
        statement.bindString(6, groupInfo.getManagerId());
        statement.bindString(7, groupInfo.getCreatorId());
        statement.bindString(8, groupInfo.getNotice());
        statement.bindLong(9, groupInfo.getNoticeUpdateDt());
        statement.bindLong(10, groupInfo.getMemberCnt());
        statement.bindLong(11, groupInfo.getMaxCnt());
        statement.bindString(12, groupInfo.getOrganizationId());
        statement.bindLong(13, groupInfo.getVersion());
        statement.bindString(14, SearchUtils.initialSearchableString(groupInfo.getName()));
        statement.bindString(15, SearchUtils.fullSearchableString(groupInfo.getName()));
        statement.bindLong(16, groupInfo.getGroupMuteStatus().getValue());
        statement.bindLong(17, groupInfo.getJoinVerify().getValue());
        statement.bindLong(18, groupInfo.getGroupStatus().getValue());
        statement.bindLong(19, groupInfo.getPermissionLevelForInviteMember());
        statement.bindLong(20, groupInfo.getPermissionLevelForPublishNotice());
        statement.executeInsert();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 更新群组头像url
     */
    private void updateGroupPortrait(String groupId, String imageId, int version) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "updateGroupPortrait db is not init");
            return;
        }

        // 更改群头像
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE t_group SET portrait_url = ?, version = ?  where uid = ? ";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, imageId);
        statement.bindLong(2, version);
        statement.bindString(3, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 更新群组名称
     */
    private void updateGroupName(String groupId, String groupName) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "updateGroupName db is not init");
            return;
        }

        // 更改群名称
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE t_group SET name = ?  where uid = ? ";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, groupName);
        statement.bindString(2, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 更新群组禁言的状态
     */
    public void updateGroupMuteStatusByDb(String groupId, GroupMuteStatus groupMuteStatus) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "updateGroupMuteStatus db is not init");
            return;
        }

        // 更改禁言状态
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE t_group SET is_mute = ?  where uid = ? ";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindLong(1, groupMuteStatus.getValue());
        statement.bindString(2, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 更新群昵称
     */
    private void updateGroupAlias(String alias, String groupId, String staffId) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "updateGroupAlias db is not init");
            return;
        }

        // 更改群昵称
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE t_group_member SET galias = ?  where group_id = ? and staff_id = ?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, alias);
        statement.bindString(2, groupId);
        statement.bindString(3, staffId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    /**
     * 更新群组验证
     */
    private void updateGroupJoinValidation(String groupId, GroupJoinVerify groupJoinVerify) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "updateGroupJoinValidation db is not init");
            return;
        }
        // 群组验证
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE t_group SET is_verify = ?  where uid = ? ";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindLong(1, groupJoinVerify.getValue());
        statement.bindString(2, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 更新群组管理员信息
     */
    private void updateGroupManagerToDb(String groupId, String managerId) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "updateGroupManagerToDb db is not init");
            return;
        }
        // 更新群管理员
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE t_group SET manager_id = ?  where uid = ? ";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, managerId);
        statement.bindString(2, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 删除群组信息
     */
    private void removeGroupFromDb(String groupId) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "removeGroupFromDb db is not init");
            return;
        }

        // 删除群聊
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "DELETE FROM t_group where uid = ?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 修改群聊名称
     */
    public void updateGroupName(final String groupId, final String groupName, final BooleanResultCallback callback) {

        String url = String.format(GROUP_UPDATE_NAME, groupId);
        Map<String, Object> params = new HashMap<>();
        params.put("name", groupName);
        taskDispatcher.getHttpClientHelper().put(url, params, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (null != callback) {
                    callback.onSuccess(true);
                }
                updateGroupName(groupId, groupName);
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }

            }

        });
    }

    /**
     * 修改群聊头像 更新本地 group 头像
     *
     * @param groupId  群聊ID
     * @param imageUrl 群聊头像URL
     */
    public void updateLocalGroupPortrait(String groupId, String imageUrl) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "updateLocalGroupPortrait db is not init");
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            RongLog.w(TAG, "updateLocalGroupPortrait null");
            return;
        }

        // 更改群头像
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE t_group SET portrait_url = ? where uid = ? ";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, imageUrl);
        statement.bindString(2, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public boolean isGroupPortraitExist(String portraitUrl) {
        if (TextUtils.isEmpty(portraitUrl) || TextUtils.isEmpty(portraitUrl.trim())) {
            return false;
        } else if (portraitUrl.toLowerCase().startsWith("file://")) {
            File file = new File(portraitUrl.substring("file://".length()));
            return file.exists();
        } else if (portraitUrl.toLowerCase().startsWith("http") || portraitUrl.toLowerCase().startsWith("https")) {
            return true;
        }
        return false;
    }

    /**
     * 修改群聊头像
     *
     * @param groupId  群聊ID
     * @param imageUrl 群聊头像URL
     * @param callback 回调接口
     */
    public void updateGroupPortrait(final String groupId, final String imageUrl,
                                    final BooleanResultCallback callback) {
        String url = String.format(GROUP_UPDATE_PORTRAIT, groupId);

        Map<String, Object> params = new HashMap<>();
        params.put("portrait_url", imageUrl);
        taskDispatcher.getHttpClientHelper().put(url, params, new HttpClientHelper.Callback<InternalUpdateResultInfo>() {

            @Override
            public void onSuccess(InternalUpdateResultInfo data) {
                if (null != callback) {
                    callback.onSuccess(true);
                }

                // 更新本地群头像
                updateGroupPortrait(groupId, imageUrl, data.getVersion());
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }

        });
    }


    /**
     * 添加群成员
     *
     * @param groupId  群聊ID
     * @param memList  新增的群成员列表 Id列表
     * @param callback 回调接口
     */
    public void addMemberToGroup(final String groupId, final List<String> memList,
                                 final SimpleResultCallback<GroupInviteInfo> callback) {
        String url = String.format(GROUP_INVITE, groupId);
        Map<String, Object> params = new HashMap<>();
        params.put("ids", memList);

        RongLog.d(TAG, "addMemberToGroup groupId = " + groupId);

        taskDispatcher.getHttpClientHelper().post(url, params, new HttpClientHelper.Callback<InternalGroupInviteInfo>() {

            @Override
            public void onSuccess(final InternalGroupInviteInfo gsonGroupInviteInfo) {
                RongLog.d(TAG, "addMemberToGroup onSuccess  memberIds =" + memList.toString());

                getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        GroupInviteInfo info = new GroupInviteInfo();
                        info.setNeedJoinPermit(gsonGroupInviteInfo.getNeedJoniPermit() != 0);
                        if (null != callback) {
                            callback.onSuccess(info);
                        }
                        if (groupInfo.getMembers() != null) {
                            int count = groupInfo.getMembers().size();
                            if (count < GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER && count - memList.size() < GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER) {
                                updateAndPostGroupInfo(groupId, groupInfo);
                            }
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode code) {
                        RongLog.d(TAG, "addMemberToGroup onFail. errorCode:" + code);
                        if (callback != null)
                            callback.onFail(code);
                    }
                });
            }

            @Override
            public void onFail(RceErrorCode code) {
                RongLog.d(TAG, "addMemberToGroup fail  memberIds =" + memList.toString() + " errorCode = " + code);
                if (null != callback) {
                    callback.onFail(code);
                }
            }

        });
    }

    /**
     * Applies to join; on success the group is fetched in the background without a callback.
     */
    public void joinGroup(final String groupId, String memo, final BooleanResultCallback callback) {
        String url = String.format(GROUP_JOIN, groupId);
        Map<String, Object> params = new HashMap<>();
        params.put("join_info", memo);
        taskDispatcher.getHttpClientHelper().post(url, params, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo t) {
                RongLog.d(TAG, "join success");
                if (callback != null)
                    callback.onSuccess(true);
                getGroupInfoFromServer(groupId, null, null);
            }

            @Override
            public void onFail(RceErrorCode code) {
                RongLog.d(TAG, "join fail errorCode :" + code + "---" + code.getMessage());
                if (callback != null)
                    callback.onFail(code);
            }
        });
    }

    /**
     * 删除群成员信息
     */
    private void removeGroupMemberFromDb(String groupId, List<String> staffIdList) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "removeGroupMemberFromDb db is not init");
            return;
        }
        // 删除群成员
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();

        String param = "(";
        int cusor = 0;
        do {
            param = param + "'" + String.valueOf(staffIdList.get(cusor)).replace("'", "''") + "'";
            cusor++;
            if (cusor < staffIdList.size()) {
                param = param + ",";
            }
        } while (cusor < staffIdList.size());
        param = param + ")";

        String sql = "DELETE FROM t_group_member where group_id = ? and staff_id in " + param;
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 删除群成员信息
     */
    private void clearGroupMemberFromDb(String groupId) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "clearGroupMemberFromDb db is not init");
            return;
        }
        // 删除群成员
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();

        String sql = "DELETE FROM t_group_member where group_id = ?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 移除群成员
     *
     * @param groupId       群ID
     * @param staffIdList   群成员ID列表
     * @param mCallResultWS 回调接口
     */
    public void removeMemberFromGroup(final String groupId, final List<String> staffIdList, final BooleanResultCallback mCallResultWS) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", staffIdList);
        String url = String.format(GROUP_REMOVE_MEMBER, groupId);
        taskDispatcher.getHttpClientHelper().post(url, params, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo t) {
                if (mCallResultWS != null)
                    mCallResultWS.onSuccess(true);
                final boolean needUpdate = containsIn9GroupMemberIds(groupId, staffIdList);
                getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        if (needUpdate && groupInfo.getMembers() != null) {
                            int count = groupInfo.getMembers().size();
                            if (count < GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER && count - staffIdList.size() < GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER) {
                                updateAndPostGroupInfo(groupId, groupInfo);
                            }
                        }
                        removeGroupMemberFromDb(groupId, staffIdList);
                    }

                    @Override
                    public void onFail(RceErrorCode code) {

                    }
                });
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (mCallResultWS != null)
                    mCallResultWS.onFail(code);
            }
        });
    }

    /**
     * 获取群成员列表
     *
     * @param groupId  群组ID
     * @param callback 回调接口
     */
    public void getGroupMembersFromServer(final String groupId, final Callback<List<GroupMemberInfo>> callback) {
        String url = String.format(GROUP_MEMBER_LIST, groupId);

        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalGroupMemberListInfo>() {

            @Override
            public void onSuccess(InternalGroupMemberListInfo data) {
                if (data.getData() != null) {
                    Collections.reverse(data.getData());
                    saveMemberListToDb(data.getData());
                    saveGroupMemberListToDb(groupId, data.getData());
                }
                if (null != callback) {
                    callback.onSuccess(data.getData());
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }

        });
    }

    /**
     * 获取单个群成员信息，如果成员存在，则在数据库缓存。
     *
     * @param groupId  群组ID
     * @param staffId  群成员ID
     * @param callback 回调接口
     */
    public void getGroupMemberFromServer(final String groupId, final String staffId, final SimpleResultCallback<GroupSingleMemberInfo> callback) {
        internalGetGroupMemberFromServer(groupId, staffId, new Callback<GroupSingleMemberInfo>() {
            @Override
            public void onSuccess(GroupSingleMemberInfo data) {
                if (data != null)
                    saveGroupMemberToDb(groupId, data);
                // 游客模式
                if (data != null && UserType.VISITOR.equals(curUserType)) {
                    data.setId(data.getMid());
                    saveMemberToDb(data);
                }
                if (null != callback) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 获取单个群成员信息
     *
     * @param groupId  群组ID
     * @param staffId  群成员ID
     * @param callback 回调接口
     */
    private void internalGetGroupMemberFromServer(final String groupId, final String staffId, final Callback<GroupSingleMemberInfo> callback) {
        String url = String.format(GROUP_MEMBER, groupId, staffId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<GroupSingleMemberInfo>() {

            @Override
            public void onSuccess(GroupSingleMemberInfo data) {
                if (null != callback) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }

        });
    }

    /**
     * 获取单个群成员信息
     *
     * @param groupId  群组ID
     * @param staffId  群成员ID
     * @param callback 回调接口
     */
    public void getGroupMemberNickNameFromServer(final String groupId, final String staffId, final SimpleResultCallback<GroupSingleMemberInfo> callback) {
        internalGetGroupMemberFromServer(groupId, staffId, new Callback<GroupSingleMemberInfo>() {
            @Override
            public void onSuccess(final GroupSingleMemberInfo data) {
                if (null != data && !TextUtils.isEmpty(data.getNickName())) {
                    saveGroupMemberNickName2DB(groupId, staffId, data.getNickName());
                    if (null != callback) {
                        callback.onSuccess(data);
                    }
                    // 游客模式
                    if (UserType.VISITOR.equals(curUserType)) {
                        data.setId(data.getMid());
                        saveMemberToDb(data);
                    }
                } else {
                    if (null != callback) {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });
    }


    /**
     * Overwrites galias for one member; nothing changes when no such row exists.
     */
    public void saveGroupMemberNickName2DB(String groupId, String staffId, String nickName) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "saveGroupMemberNickName2DB db is not init");
            return;
        }

        // 更改群昵称
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE t_group_member SET galias = ?  where group_id = ? AND staff_id = ? ";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, nickName);
        statement.bindString(2, groupId);
        statement.bindString(3, staffId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 保存群成员列表信息到数据库
     */
    private void saveMemberListToDb(final List<GroupMemberInfo> list) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "saveMemberListToDb db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();

        String sql = "INSERT OR IGNORE INTO t_staff(uid, name, mobile, portrait_url, name_pinyin_initial, name_pinyin_full, user_type) VALUES (?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sql);
        for (GroupMemberInfo groupMemberInfo : list) {
            statement.bindString(1, groupMemberInfo.getMemberId());
            statement.bindString(2, groupMemberInfo.getName());
            String mobile = TextUtils.isEmpty(groupMemberInfo.getMobile()) ? "" : groupMemberInfo
                    .getMobile();
            statement.bindString(3, mobile);
            statement.bindString(4, groupMemberInfo.getPortraitUrl());
            statement.bindString(5, SearchUtils.initialSearchableString(groupMemberInfo.getName()));
            statement.bindString(6, SearchUtils.fullSearchableString(groupMemberInfo.getName()));
            statement.bindLong(7, groupMemberInfo.getUserType().getValue());

            statement.executeInsert();
        }
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 保存成员信息到数据库
     */
    private void saveMemberToDb(GroupMemberInfo groupMemberInfo) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "saveMemberToDb db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "INSERT OR IGNORE INTO t_staff(uid, name, mobile, portrait_url, name_pinyin_initial, name_pinyin_full, user_type) VALUES (?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, groupMemberInfo.getMemberId());
        statement.bindString(2, groupMemberInfo.getName());
        String mobile = TextUtils.isEmpty(groupMemberInfo.getMobile()) ? "" : groupMemberInfo
                .getMobile();
        statement.bindString(3, mobile);
        statement.bindString(4, groupMemberInfo.getPortraitUrl());
        statement.bindString(5, SearchUtils.initialSearchableString(groupMemberInfo.getName()));
        statement.bindString(6, SearchUtils.fullSearchableString(groupMemberInfo.getName()));
        statement.bindLong(7, groupMemberInfo.getUserType().getValue());

        statement.executeInsert();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 获取群成员列表
     *
     * @param groupId  群组ID
     * @param callback 回调接口
     */
    public void getGroupMemberList(final String groupId, final SimpleResultCallback<List<GroupMemberInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != callback) {
                    getGroupMembersFromServer(groupId, callback);
                }
            }
        });
    }

    /**
     * 保存群成员信息到数据库
     */
    private void saveGroupMemberListToDb(String groupId, List<GroupMemberInfo> list) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "saveGroupMemberListToDb db is not init");
            return;
        }
        if (null == list) {
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        clearGroupMemberFromDb(groupId);
        String sql = "INSERT OR REPLACE INTO t_group_member(group_id, staff_id, gorder, galias, create_dt, update_dt, mute_status) VALUES(?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sql);

        db.beginTransaction();
        for (GroupMemberInfo groupMemberInfo : list) {
            statement.clearBindings();
            statement.bindString(1, groupId);
            statement.bindString(2, groupMemberInfo.getMemberId());
            statement.bindLong(3, groupMemberInfo.getOrder());
            statement.bindString(4, groupMemberInfo.getNickName());
            statement.bindLong(5, groupMemberInfo.getCreateDt());
            statement.bindLong(6, groupMemberInfo.getUpdateDt());
            statement.bindLong(7, groupMemberInfo.getMemberMuteStatus().getValue());

            statement.executeInsert();
        }

        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 保存群成员信息到数据库
     */
    private void saveGroupMemberToDb(String groupId, GroupSingleMemberInfo groupMemberInfo) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "saveGroupMemberToDb db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO t_group_member(group_id, staff_id, gorder, galias, create_dt, update_dt, mute_status) VALUES(?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sql);

        db.beginTransaction();
        statement.clearBindings();
        statement.bindString(1, groupId);
        statement.bindString(2, groupMemberInfo.getMid());
        statement.bindLong(3, groupMemberInfo.getOrder());
        statement.bindString(4, groupMemberInfo.getNickName());
        statement.bindLong(5, groupMemberInfo.getCreateDt());
        statement.bindLong(6, groupMemberInfo.getUpdateDt());
        statement.bindLong(7, groupMemberInfo.getMemberMuteStatus().getValue());

        statement.executeInsert();

        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 获取群成员列表
     *
     * @param groupId  群组ID
     * @param callback 回调接口
     */
    public void getGroupMembersFromDb(final String groupId, final SimpleResultCallback<List<GroupMemberInfo>> callback) {
        long threadId = Thread.currentThread().getId();
        long mainTID = Looper.getMainLooper().getThread().getId();
        if (threadId == mainTID) {
            ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    List<GroupMemberInfo> list = getGroupMembersFromDb(groupId);
                    if (callback != null) {
                        callback.onSuccess(list);
                    }
                }
            });
        } else {
            List<GroupMemberInfo> list = getGroupMembersFromDb(groupId);
            if (callback != null) {
                callback.onSuccess(list);
            }
        }
    }

    /**
     * 根据群ID从本地数据库中获取群成员
     *
     * @param groupId 群组ID
     */
    public List<GroupMemberInfo> getGroupMembersFromDb(String groupId) {
        List<GroupMemberInfo> groupDetails = null;
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "getGroupMembersFromDb db is not init");
            return null;
        }
        // 获取群成员信息
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "SELECT staff_id,\n" +
                "       gorder,\n" +
                "       galias,\n" +
                "       mute_status,\n" +
                "       t_staff.portrait_url AS portrait_url,\n" +
                "       t_staff.name AS name,\n" +
                "       t_staff.alias AS salias,\n" +
                "       t_depart.depart_path,\n" +
                "       t_depart.name as dname,\n" +
                "       t_staff.executive_level as executive_level\n" +
                "FROM t_group_member\n" +
                "LEFT JOIN t_staff ON t_staff.uid = t_group_member.staff_id\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "WHERE t_group_member.group_id = ?\n" +
                "ORDER BY t_group_member.create_dt DESC, t_group_member._id ASC";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        if (cursor.moveToFirst()) {
            groupDetails = new ArrayList<>();
            do {
                GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                groupMemberInfo.setId(cursor.getString(cursor.getColumnIndex("staff_id")));
                groupMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
                groupMemberInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("salias"))) &&
                        !cursor.getString(cursor.getColumnIndex("salias")).equals(groupMemberInfo.getAlias())) {
                    GroupUserInfo groupUserInfo = new GroupUserInfo(groupId, cursor.getString(cursor.getColumnIndex("staff_id")),
                            cursor.getString(cursor.getColumnIndex("salias")));
                    IMTask.IMKitApi.refreshGroupUserInfoCache(groupUserInfo);
                }
                groupMemberInfo.setAlias(cursor.getString(cursor.getColumnIndex("salias")));
                groupMemberInfo.setNickName(cursor.getString(cursor.getColumnIndex("galias")));
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("galias"))) &&
                        TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("salias")))) {
                    GroupUserInfo groupUserInfo = new GroupUserInfo(groupId, cursor.getString(cursor.getColumnIndex("staff_id")),
                            cursor.getString(cursor.getColumnIndex("galias")));
                    IMTask.IMKitApi.refreshGroupUserInfoCache(groupUserInfo);
                }
                groupMemberInfo.setGroupMemberStatus(GroupMemberMuteStatus.valueOf(cursor.getInt(cursor.getColumnIndex("mute_status"))));
                groupMemberInfo.setOrder(cursor.getInt(cursor.getColumnIndex("gorder")));
                groupMemberInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
                groupMemberInfo.setDepartName(cursor.getString(cursor.getColumnIndex("dname")));

                // executive_level 1 maps to true; any other value, including a missing staff row
                // read as 0, maps to false.
                int executiveLevel = cursor.getInt(cursor.getColumnIndex("executive_level"));
                groupMemberInfo.setExecutive(executiveLevel == 1);
                groupDetails.add(groupMemberInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupDetails;
    }

    /**
     * 根据群ID和群成员ID从本地数据库中获取群成员
     *
     * @param groupId  群组ID
     * @param memberId 群成员ID
     */
    public GroupMemberInfo getGroupMemberFromDb(String groupId, String memberId) {
        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "getGroupMemberFromDb db is not init");
            return groupMemberInfo;
        }
        // 获取群成员信息
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

        String sql = "SELECT staff_id,\n" +
                "       gorder,\n" +
                "       galias,\n" +
                "       mute_status,\n" +
                "       t_staff.portrait_url AS portrait_url,\n" +
                "       t_staff.name AS name,\n" +
                "       t_staff.alias AS salias,\n" +
                "       t_depart.depart_path,\n" +
                "       t_depart.name as dname\n" +
                "FROM t_group_member\n" +
                "LEFT JOIN t_staff ON t_staff.uid = t_group_member.staff_id\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "WHERE t_group_member.group_id = ?" +
                " AND t_group_member.staff_id = ?\n" +
                "ORDER BY t_group_member.create_dt DESC, t_group_member._id ASC";

        Cursor cursor = db.rawQuery(sql, new String[]{groupId, memberId});
        if (cursor.moveToFirst()) {
            groupMemberInfo.setId(cursor.getString(cursor.getColumnIndex("staff_id")));
            groupMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            groupMemberInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            groupMemberInfo.setAlias(cursor.getString(cursor.getColumnIndex("salias")));
            groupMemberInfo.setNickName(cursor.getString(cursor.getColumnIndex("galias")));
            groupMemberInfo.setGroupMemberStatus(GroupMemberMuteStatus.valueOf(cursor.getInt(cursor.getColumnIndex("mute_status"))));
            groupMemberInfo.setOrder(cursor.getInt(cursor.getColumnIndex("gorder")));
            groupMemberInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            groupMemberInfo.setDepartName(cursor.getString(cursor.getColumnIndex("dname")));
        }
        cursor.close();
        return groupMemberInfo;
    }

    /**
     * 是否是收藏群
     */
    public void isFavGroup(final String groupId, final SimpleResultCallback<Boolean> callback) {
        getFavGroupsFromServer(null, new SimpleResultCallback<List<FavGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavGroupInfo> data) {
                boolean isFav = false;
                if (null != data) {
                    for (FavGroupInfo favGroupInfo : data) {
                        if (favGroupInfo.getId().equals(groupId)) {
                            isFav = true;
                            break;
                        }
                    }
                }
                if (null != callback) {
                    callback.onSuccessOnUiThread(isFav);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode code) {
                if (null != callback) {
                    callback.onFailOnUiThread(code);
                }
            }
        });

    }


    /**
     * 获取自己收藏群列表
     *
     * @param callback 回调接口
     */
    public void getFavGroupList(final SimpleResultCallback<List<FavGroupInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<FavGroupInfo> groupInfos = getFavGroupListFromDb();
                if (null != callback) {
                    callback.onSuccess(groupInfos);
                }
            }
        });
    }

    /**
     * 从服务端获取自己收藏群列表
     *
     * @param callback 回调接口
     */
    public void getFavGroupsFromServer(final Long version, final Callback<List<FavGroupInfo>> callback) {
        if (null == taskDispatcher) {
            RongLog.e(TAG, "getFavGroupsFromServer db is not init");
            return;
        }
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "getFavGroupsFromServer db is not init");
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (null != version) {
            params.put("version", version + "");
        }

        taskDispatcher.getHttpClientHelper().get(FAV_GROUP_LIST, params, new HttpClientHelper.Callback<InternalFavGroupListInfo>() {

            @Override
            public void onSuccess(InternalFavGroupListInfo data) {
                if (null != data) {
                    if (null != data.getData()) {
                        saveFavGroupToDb(data.getData());
                        VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FAV_GROUP, data.getVersion());
                    }

                    if (null != callback) {
                        callback.onSuccess(data.getData());
                    }
                } else {
                    if (null != callback) {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });

    }

    /**
     * 从数据库中获取收藏群列表
     */
    private List<FavGroupInfo> getFavGroupListFromDb() {
        List<FavGroupInfo> groupInfos = new ArrayList<>();

        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "getFavGroupListFromDb db is not init");
            return groupInfos;
        }

        String sql = "SELECT t_fav_group.group_id,\n" +
                "       t_group.portrait_url,\n" +
                "       t_group.name,\n" +
                "       t_group.member_count,\n" +
                "       t_group.type,\n" +
                "       t_group.version\n" +
                "FROM t_fav_group\n" +
                "LEFT JOIN t_group ON t_group.uid = t_fav_group.group_id\n" +
                "GROUP BY t_group.uid\n" +
                "ORDER BY type DESC,create_dt DESC";

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{});

        while (cursor.moveToNext()) {
            FavGroupInfo groupInfo = new FavGroupInfo();
            groupInfo.setId(cursor.getString(cursor.getColumnIndex("group_id")));
            groupInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            groupInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            groupInfo.setCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            groupInfo.setType(GroupType.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
            groupInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            groupInfos.add(groupInfo);
        }

        cursor.close();

        return groupInfos;
    }

    /**
     * 保存收藏群信息到本地数据库
     */
    private void saveFavGroupToDb(List<FavGroupInfo> list) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "saveFavGroupToDb db is not init");
            return;
        }
        // 保存收藏群
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO t_fav_group(group_id, create_dt, update_dt) VALUES(?,?,?)";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        for (FavGroupInfo favGroupInfo : list) {
            statement.clearBindings();
            statement.bindString(1, favGroupInfo.getId());
            statement.bindLong(2, favGroupInfo.getCreateDt());
            statement.bindLong(3, favGroupInfo.getUpdateDt());

            statement.executeInsert();
        }
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 保存收藏群信息到本地数据库
     */
    private void addFavGroupToDb(List<String> list) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "addFavGroupToDb db is not init");
            return;
        }
        // 保存收藏群
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO t_fav_group(group_id) VALUES(?)";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        for (String favGroupInfo : list) {
            statement.clearBindings();
            statement.bindString(1, favGroupInfo);
            statement.executeInsert();
        }
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 删除收藏群信息
     */
    private void removeFavGroupFromDb(String favGroupId) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "removeFavGroupFromDb db is not init");
            return;
        }
        // 删除收藏群
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "DELETE FROM t_fav_group where group_id = ?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, favGroupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 添加到收藏群
     *
     * @param lists 需要添加的收藏群ID列表
     */
    public void addFavGroup(final List<String> lists, final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", lists);
        taskDispatcher.getHttpClientHelper().post(FAV_GROUP_ADD, params, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo data) {
                addFavGroupToDb(lists);

                if (null != callback) {
                    callback.onSuccess(true);
                }

            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 从收藏群中删除
     *
     * @param favGroupId 需要删除的收藏群ID
     */
    public void deleteFavGroup(final String favGroupId, final BooleanResultCallback callback) {
        String deleteUrl = FAV_GROUP_DELETE + "/" + favGroupId;
        taskDispatcher.getHttpClientHelper().delete(deleteUrl, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (null != callback) {
                    callback.onSuccess(true);
                }
                removeFavGroupFromDb(favGroupId);
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (code.getValue() == RceErrorCode.GROUP_HAS_DELETED.getValue())
                    removeFavGroupFromDb(favGroupId);
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * Stores the notice as JSON. A null notice becomes the text "null", which getGroupNoticeFromDb
     * turns back into null.
     */
    private void updateGroupNoticeToDb(String groupId, GroupNoticeInfo groupNoticeInfo) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "updateGroupNoticeToDb db is not init");
            return;
        }
        Gson gson = new Gson();
        String notice = gson.toJson(groupNoticeInfo);
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE t_group SET notice = ?  where uid = ? ";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, notice);
        statement.bindString(2, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * The last matching row wins. No row, or a stored "null", gives null from Gson.
     */
    public GroupNoticeInfo getGroupNoticeFromDb(String groupId) {
        String notice = null;
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "getGroupNoticeFromDb db is not init");
            return null;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "SELECT notice FROM t_group where uid = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        while (cursor.moveToNext()) {
            notice = cursor.getString(cursor.getColumnIndex("notice"));
        }
        cursor.close();
        Gson gson = new Gson();
        GroupNoticeInfo groupNoticeInfo = gson.fromJson(notice, GroupNoticeInfo.class);

        return groupNoticeInfo;
    }

    /**
     * 获取群公告
     *
     * @param gid      群id
     * @param callback 回调接口
     */
    public void getGroupNotice(final String gid, final SimpleResultCallback<GroupNoticeInfo> callback) {
        String url = String.format(GROUP_GET_NOTICE, gid);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<GroupNoticeInfo>() {

            @Override
            public void onSuccess(GroupNoticeInfo data) {
                if (null != callback) {
                    callback.onSuccess(data);
                }
                updateGroupNoticeToDb(gid, data);
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 发布群公告
     *
     * @param groupId  群id
     * @param title    标题
     * @param content  内容
     * @param callback 回调接口
     */
    public void publishGroupNotice(final String groupId, final String title, final String content, final BooleanResultCallback callback) {
        String url = String.format(GROUP_NOTICE_PUBLISH, groupId);
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);
        taskDispatcher.getHttpClientHelper().post(url, params, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (null != callback) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 清除群公告
     *
     * @param gid      群id
     * @param callback 回调接口
     */
    public void clearGroupNotice(final String gid, final BooleanResultCallback callback) {
        String url = String.format(GROUP_CLEAR_NOTICE, gid);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo data) {
                clearGroupNoticeToDB(gid);
                if (null != callback) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });
    }

    private void clearGroupNoticeToDB(String gid) {
        updateGroupNoticeToDb(gid, null);
    }

    /**
     * 转让群主
     *
     * @param groupId  群组id
     * @param userId   接收人ID
     * @param callback 回调接口
     */
    public void transferGroupManager(final String groupId, final String userId, final BooleanResultCallback callback) {
        String url = String.format(GROUP_TRANSFER_OWNER, groupId);
        Map<String, Object> params = new HashMap<>();
        params.put("id", userId);
        taskDispatcher.getHttpClientHelper().put(url, params, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (null != callback) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 搜索群聊
     */
    public void searchGroupFromServer(String word, final SimpleResultCallback<List<SearchGroupInfo>> simpleResultCallback) {
        Map<String, Object> params = new HashMap<>();
        List<String> words = new ArrayList<>();
        words.add(word);
        params.put("keywords", words);

        taskDispatcher.getHttpClientHelper().post(GROUP_SEARCH, params, new HttpClientHelper.Callback<List<SearchGroupKeywordRepo>>() {
            @Override
            public void onSuccess(List<SearchGroupKeywordRepo> data) {
                if (null != simpleResultCallback) {
                    convertSearchGroupInfoFromSearchKeywordRepo(data, simpleResultCallback);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != simpleResultCallback) {
                    simpleResultCallback.onFail(code);
                }
            }
        });
    }

    /**
     * The result list grows in the order the lookups finish, not in server order. Member counts
     * come from the DB-first getGroupInfo, which may lack members.
     */
    private void convertSearchGroupInfoFromSearchKeywordRepo(List<SearchGroupKeywordRepo> list, final SimpleResultCallback<List<SearchGroupInfo>> simpleResultCallback) {
        final List<SearchGroupInfo> searchGroupInfoList = new ArrayList<>();

        // One count per search hit. The callback fires once every hit has answered, whether it
        // succeeded or failed. Failed groups are left out of the result. With an empty list, no
        // lookup runs and the callback gets an empty result at once.
        if (list.isEmpty()) {
            simpleResultCallback.onSuccess(searchGroupInfoList);
            return;
        }
        final CountDownLatch searchGroupCountDownLatch = new CountDownLatch(list.size());
        for (SearchGroupKeywordRepo keywordRepo : list) {
            final SearchGroupInfo searchGroupInfo = new SearchGroupInfo();
            searchGroupInfo.setId(keywordRepo.getId());
            searchGroupInfo.setGroupName(keywordRepo.getName());
            searchGroupInfo.setGroupPortraitUrl(keywordRepo.getPortraitUrl());

            SearchUtils.Range firstRange = SearchUtils.rangeOfKeyword(keywordRepo.getName(), keywordRepo.getKeyword());
            if (firstRange != null) {
                searchGroupInfo.setGroupNameMatchStart(firstRange.getStart());
                // The +1 turns the inclusive end from rangeOfKeyword into an exclusive end.
                searchGroupInfo.setGroupNameMatchEnd(firstRange.getEnd() + 1);
            }
            getGroupInfo(keywordRepo.getId(), new Callback<GroupInfo>() {
                @Override
                public void onSuccess(GroupInfo groupInfo) {
                    // Each callback holds the latch's monitor, so the add, countDown and zero
                    // check happen as one step and onSuccess fires exactly once.
                    synchronized (searchGroupCountDownLatch) {
                        searchGroupInfo.setType(groupInfo.getType().ordinal());
                        List<GroupMemberInfo> members = groupInfo.getMembers();
                        searchGroupInfo.setMemberCnt(members == null ? 0 : members.size());
                        searchGroupInfoList.add(searchGroupInfo);
                        searchGroupCountDownLatch.countDown();
                        if (searchGroupCountDownLatch.getCount() == 0) {
                            simpleResultCallback.onSuccess(searchGroupInfoList);
                        }
                    }
                }

                @Override
                public void onFail(RceErrorCode code) {
                    synchronized (searchGroupCountDownLatch) {
                        searchGroupCountDownLatch.countDown();
                        if (searchGroupCountDownLatch.getCount() == 0) {
                            simpleResultCallback.onSuccess(searchGroupInfoList);
                        }
                    }
                }
            });
        }
    }

    /**
     * 从本地数据库中搜索群组
     */
    public void searchGroupFromDb(String keyword, SimpleResultCallback<List<SearchGroupInfo>> simpleResultCallback) {
        searchGroupFromDb(keyword, false, simpleResultCallback);
    }

    /**
     * 从本地数据库中搜索群组
     */
    public void searchGroupFromDb(String keyword, boolean isFavGroups, SimpleResultCallback<List<SearchGroupInfo>> simpleResultCallback) {
        searchGroupFromDb(keyword, null, isFavGroups, simpleResultCallback);
    }

    /**
     * 从本地数据库中搜索群组
     */
    public void searchGroupFromDb(final String keyword, final List<String> groupIds, final boolean isFavGroups, final SimpleResultCallback<List<SearchGroupInfo>> simpleResultCallback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != simpleResultCallback) {
                    List<SearchGroupInfo> list = searchGroupFromDb(keyword, groupIds, isFavGroups);
                    simpleResultCallback.onSuccess(list);
                }
            }
        });
    }

    /**
     * 从本地数据库中搜索群组
     *
     * @param keyword          关键词
     * @param groupIds         需要在搜索的群组ID集合
     * @param isSearchFavGroup 是否在收藏群组中搜索
     */
    private List<SearchGroupInfo> searchGroupFromDb(String keyword, List<String> groupIds, boolean isSearchFavGroup) {
        return searchGroupByGroupNameFromDb(keyword, groupIds, isSearchFavGroup);
    }

    /**
     * 按群成员搜索群组
     */
    private List<SearchGroupInfo> searchGroupByGroupMemberNameFromDb(String keyword, List<String> groupIds, boolean isSearchFavGroup) {
        List<SearchGroupInfo> list = new ArrayList<SearchGroupInfo>();

        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "searchGroupByGroupMemberNameFromDb db is not init");
            return list;
        }

        if (TextUtils.isEmpty(keyword)) {
            return list;
        }

        String filterKeyword = DbHelper.sqliteEscape(keyword);

        if (TextUtils.isEmpty(filterKeyword)) {
            return list;
        }
        // 根据群成员搜索群组
        String sql = "SELECT t_group.uid,\n" +
                "       t_group.portrait_url, \n" +
                "       t_group.name,\n" +
                "       t_group.type,\n" +
                "       t_group.member_count,\n" +
                "       t_staff.name,\n" +
                "       t_staff.alias,\n" +
                "       t_staff.uid, \n" +
                "       REPLACE(t_group.pinyin_full,'|','') as full, \n" +
                "       t_staff.mobile, \n" +
                "       t_staff.email \n" +
                "FROM t_group\n" +
                "LEFT JOIN t_group_member ON t_group.uid = t_group_member.group_id\n" +
                "LEFT JOIN t_staff ON t_group_member.staff_id = t_staff.uid\n" +
                "WHERE (\n" +
                "  t_group_member.staff_id IN \n" +
                "    (SELECT t_staff.uid\n" +
                "     FROM t_staff\n" +
                "     WHERE t_staff.name LIKE '%?%' ESCAPE '/'\n" +
                "       OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/'\n" +
                "       OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/'\n" +
                "       OR t_staff.alias LIKE '%?%' ESCAPE '/'\n" +
                "       OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/'\n" +
                "       OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/'       )\n" +
                "   )\n";

        // Limits results to groups that have a t_fav_group row.
        if (isSearchFavGroup) {
            sql += " AND t_group.uid IN (SELECT t_fav_group.group_id FROM t_fav_group) ";
        }

        // Appends a quoted id list with single quotes doubled, as in getGroupInfosFromDb.
        if (groupIds != null && groupIds.size() > 0) {
            String uidSql = " AND t_group.uid IN ( ";
            for (int i = 0; i < groupIds.size(); i++) {
                String s = String.valueOf(groupIds.get(i)).replace("'", "''");
                if (i != groupIds.size() - 1) {
                    uidSql += "'" + s + "',";
                } else {
                    uidSql += "'" + s + "'";
                }
            }
            uidSql += " ) ";
            sql += uidSql;
        }

        // Sorting by full pinyin and then uid keeps each group's rows next to each other, which
        // the grouping loop below depends on.
        sql += " ORDER BY full asc, t_group.uid asc";
        sql = sql.replace("?", filterKeyword);
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        SearchGroupInfo searchGroupInfo = null;
        HashSet<String> groupIdIndex = new HashSet<String>();
        // Turns joined rows into one SearchGroupInfo per group with a list of matching members. A
        // row whose group was already seen is added to the last group built, which is the right
        // one only because same-group rows are adjacent.
        while (cursor.moveToNext()) {
            String groupId = cursor.getString(0);
            SearchStaffInfo searchStaffInfo = new SearchStaffInfo();

            // name
            String name = cursor.getString(5);
            searchStaffInfo.setName(name);

            SearchUtils.Range nameRangeOfKeyword = SearchUtils.rangeOfKeyword(name, keyword);
            if (nameRangeOfKeyword != null) {
                searchStaffInfo.setNameMatchStart(nameRangeOfKeyword.getStart());
                searchStaffInfo.setNameMatchEnd(nameRangeOfKeyword.getEnd() + 1);
            }

            // alias
            String alias = cursor.getString(6);
            searchStaffInfo.setAlias(alias);

            SearchUtils.Range aliasRangeOfKeyword = SearchUtils.rangeOfKeyword(alias, keyword);
            if (aliasRangeOfKeyword != null) {
                searchStaffInfo.setAliasMatchStart(aliasRangeOfKeyword.getStart());
                searchStaffInfo.setAliasMatchEnd(aliasRangeOfKeyword.getEnd() + 1);
            }

            // A start of -1 is rewritten to -2 on both name and alias.
            if (searchStaffInfo.getNameMatchStart() == -1) {
                searchStaffInfo.setNameMatchStart(-2);
            }

            if (searchStaffInfo.getAliasMatchStart() == -1) {
                searchStaffInfo.setAliasMatchStart(-2);
            }

            if (groupIdIndex.contains(groupId)) {
                searchGroupInfo.getMatchMemberList().add(searchStaffInfo);
            } else {
                searchGroupInfo = new SearchGroupInfo();
                searchGroupInfo.setId(cursor.getString(0));
                searchGroupInfo.setGroupPortraitUrl(cursor.getString(1));
                searchGroupInfo.setGroupName(cursor.getString(2));

                SearchUtils.Range groupNameOfKeyword = SearchUtils.rangeOfKeyword(cursor.getString(2), keyword);
                if (null != groupNameOfKeyword) {
                    searchGroupInfo.setGroupNameMatchStart(groupNameOfKeyword.getStart());
                    searchGroupInfo.setGroupNameMatchEnd(groupNameOfKeyword.getEnd() + 1);
                }

                searchGroupInfo.setType(cursor.getInt(3));
                searchGroupInfo.setMemberCnt(cursor.getInt(4));
                groupIdIndex.add(groupId);
                list.add(searchGroupInfo);
                List<SearchStaffInfo> searchStaffInfoList = new ArrayList<>();
                searchStaffInfoList.add(searchStaffInfo);
                searchGroupInfo.setMatchMemberList(searchStaffInfoList);

            }
        }

        return list;
    }

    /**
     * 按群名称搜索群组
     */
    private List<SearchGroupInfo> searchGroupByGroupNameFromDb(String keyword, List<String> groupIds, boolean isFavGroups) {
        List<SearchGroupInfo> list = new ArrayList<SearchGroupInfo>();

        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "searchGroupByGroupNameFromDb db is not init");
            return list;
        }

        if (TextUtils.isEmpty(keyword)) {
            return list;
        }

        String filterKeyword = DbHelper.sqliteEscape(keyword);

        if (TextUtils.isEmpty(filterKeyword)) {
            return list;
        }


        // 根据群名称搜索群组
        String sql = "SELECT t_group.uid,\n" +
                "       t_group.portrait_url, \n" +
                "       t_group.name,\n" +
                "       t_group.type,\n" +
                "       t_group.member_count, \n" +
                "       REPLACE(t_group.pinyin_full,'|','') as full \n" +
                "FROM t_group\n" +
                "WHERE ( t_group.name LIKE '%?%' ESCAPE '/'\n" +
                "  OR t_group.pinyin_initial LIKE '%?%' ESCAPE '/'\n" +
                "  OR t_group.pinyin_full LIKE '%$?%' ESCAPE '/'\n" +
                "   )\n";

        // Limits results to favourite groups.
        if (isFavGroups) {
            sql += " AND t_group.uid IN (SELECT t_fav_group.group_id FROM t_fav_group) ";
        }

        if (groupIds != null && groupIds.size() > 0) {
            String uidSql = " AND t_group.uid IN ( ";
            for (int i = 0; i < groupIds.size(); i++) {
                String s = String.valueOf(groupIds.get(i)).replace("'", "''");
                if (i != groupIds.size() - 1) {
                    uidSql += "'" + s + "',";
                } else {
                    uidSql += "'" + s + "'";
                }
            }
            uidSql += " ) ";
            sql += uidSql;
        }

        // GROUP BY removes duplicates, and the ORDER BY matches the member search so results sort
        // by full pinyin.
        sql += " GROUP BY t_group.uid ORDER BY full asc, t_group.uid asc";
        sql = sql.replace("?", filterKeyword);

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            SearchGroupInfo searchGroupInfo;
            searchGroupInfo = new SearchGroupInfo();
            searchGroupInfo.setId(cursor.getString(0));
            searchGroupInfo.setGroupPortraitUrl(cursor.getString(1));
            searchGroupInfo.setGroupName(cursor.getString(2));

            SearchUtils.Range groupNameOfKeyword = SearchUtils.rangeOfKeyword(cursor.getString(2), keyword);
            if (null != groupNameOfKeyword) {
                searchGroupInfo.setGroupNameMatchStart(groupNameOfKeyword.getStart());
                searchGroupInfo.setGroupNameMatchEnd(groupNameOfKeyword.getEnd() + 1);
            }

            searchGroupInfo.setType(cursor.getInt(3));
            searchGroupInfo.setMemberCnt(cursor.getInt(4));

            list.add(searchGroupInfo);
            searchGroupInfo.setMatchMemberList(new ArrayList<SearchStaffInfo>());
        }

        return list;
    }

    /**
     * EventBus payload for mute changes. It carries the group id, the original notify message and
     * its sent time, so subscribers can check freshness themselves.
     */
    public class GroupMuteEvent {
        private GroupNotifyMessage groupNotifyMessage;
        private long sentTime;
        private String groupId;

        public GroupMuteEvent(String groupId, GroupNotifyMessage groupNotifyMessage, long sentTime) {
            this.groupNotifyMessage = groupNotifyMessage;
            this.sentTime = sentTime;
            this.groupId = groupId;
        }

        public GroupNotifyMessage getGroupNotifyMessage() {
            return groupNotifyMessage;
        }

        public long getSentTime() {
            return sentTime;
        }

        public String getGroupId() {
            return groupId;
        }
    }

    /**
     * 指定某个群是否成员，回调形式
     *
     * @param groupId  群组id
     * @param memberId 群成员id
     * @param callback 回调接口
     */
    public void isMemberInGroup(final String groupId, final String memberId, final BooleanResultCallback callback) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "isMemberInGroup db is not init");
            return;
        }
        if (TextUtils.isEmpty(memberId)) {
            if (null != callback) {
                callback.onSuccess(false);
            }
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean isMember = false;
                String sql = "select * from t_group_member where group_id = ? and staff_id = ?";
                Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{groupId, memberId});

                if (cursor.moveToFirst()) {
                    isMember = true;
                }

                cursor.close();

                if (null != callback) {
                    callback.onSuccess(isMember);
                }
            }
        });
    }

    /**
     * 判断members 中有几个是群成员，回调形式
     *
     * @param groupId  群组id
     * @param members  需要被判断的群成员集合
     * @param callback 回调接口
     */
    public void membersCountInGroup(final String groupId, final List<String> members, final SimpleResultCallback<Integer> callback) {
        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "membersCountInGroup db is not init");
            return;
        }
        if (members.size() == 0) {
            if (null != callback) {
                callback.onSuccess(members.size());
            }
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                String param = "(";
                int cusor = 0;
                do {
                    param = param + "'" + String.valueOf(members.get(cusor)).replace("'", "''") + "'";
                    cusor++;
                    if (cusor < members.size()) {
                        param = param + ",";
                    }
                } while (cusor < members.size());
                param = param + ")";
                String sql = "select * from t_group_member where group_id = ? and staff_id in " + param;

                Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{groupId});

                if (null != cursor)
                    count = cursor.getCount();

                cursor.close();

                if (null != callback) {
                    callback.onSuccess(count);
                }
            }
        });
    }

    /**
     * 生成复合头像的群id
     *
     * @param groupInfo 群信息
     */
    public GenerateGroupPortraitInfo generateGroupPortraitId(final GroupInfo groupInfo) {
        if (null == groupInfo || TextUtils.isEmpty(groupInfo.getId())) {
            RongLog.e(TAG, "generateGroupPortraitId error ,group info null ");
            return null;
        }
        if (groupInfo.getMembers() == null || groupInfo.getMembers().size() == 0) {
            RongLog.e(TAG, "generateGroupPortraitId error ,group member empty : " + groupInfo.getId());
            return null;
        }

        GenerateGroupPortraitInfo info = new GenerateGroupPortraitInfo();

        int userCount = 0;
        List<UserInfo> data = new ArrayList<>();
        List<String> temp = new ArrayList<>();
        temp.add(groupInfo.getId());
        Collections.reverse(groupInfo.getMembers());

        for (GroupMemberInfo gm : groupInfo.getMembers()) {
            // An empty or null portrait becomes "", giving entries like "u1&" and an empty Uri.
            String portraitUrl = TextUtils.isEmpty(gm.getPortraitUrl()) ? null : gm.getPortraitUrl();
            if (null == portraitUrl) {
                portraitUrl = "";
            }
            UserInfo userInfo = new UserInfo(gm.getMemberId(), gm.getName(), Uri.parse(portraitUrl));

            data.add(userInfo);

            userCount++;
            temp.add(userInfo.getUserId() + "&" + portraitUrl);

            if (userCount >= GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER) {
                break;
            }
        }

        String fileName = Utils.shortMD5(temp);
        info.setId(fileName);
        info.setList(data);
        return info;
    }

    /**
     * 异步合成头像
     */
    public void generateAndRefreshGroupPortrait(final GroupInfo groupInfo, final SimpleResultCallback<Uri> callback) {
        RongLog.i(TAG, "generateAndRefreshGroupPortrait :" + groupInfo.getId());
        if (groupInfo.getMembers() == null || groupInfo.getMembers().size() == 0) {
            if (null != callback) {
                callback.onFail(RceErrorCode.GROUP_MEMBER_NOT_FOUND);
            }
            RongLog.e(TAG, "group member empty : " + groupInfo.getId());
            return;
        }
        String dirPath = PortraitUtils.getInstance().getAvatarPath();

        GenerateGroupPortraitInfo info = generateGroupPortraitId(groupInfo);

        // Returns without a callback here; the empty-member case was already reported above.
        if (null == info) {
            return;
        }
        String url = info.getId();
        List<UserInfo> data = info.getList();

        try {
            File file = new File(dirPath, url);
            if (file.exists()) {
                Uri uri = Uri.parse("file://" + file.getPath());
                if (null != callback)
                    callback.onSuccess(uri);

                // 刷新本地群信息
                Group group = new Group(groupInfo.getId(), groupInfo.getName(), uri);
                RongUserInfoManager.getInstance().refreshGroupInfoCache(group);
                return;
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }

        PortraitUtils.getInstance().assembleAvatar(url, PortraitUtils.dip2px(context, GROUP_PORTRAIT_SIZE), new PortraitUtils.CreatePortraitCallback() {
            @Override
            public void onCreated(Bitmap bitmap, File file) {
                Uri uri = Uri.fromFile(file);

                // 刷新本地群信息
                updateLocalGroupPortrait(groupInfo.getId(), uri.toString());
                if (null != callback) {
                    callback.onSuccess(uri);
                }

                Group group = new Group(groupInfo.getId(), groupInfo.getName(), uri);
                RongUserInfoManager.getInstance().refreshGroupInfoCache(group);

                RongLog.d(TAG, "assembleAvatar : " + file);
            }

            @Override
            public void onError() {
                RongLog.e(TAG, "assembleAvatar error");
                if (null != callback) {
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }
        }, data);
    }

    /**
     * Loads the group with members, DB first. It builds a portrait only when the stored URL is not
     * usable; otherwise it reports that URL and refreshes the IM kit cache with it.
     */
    public void generateAndRefreshGroupPortrait(final String groupId, final SimpleResultCallback<Uri> callback) {
        getGroupInfo(groupId, true, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                if (!isGroupPortraitExist(groupInfo.getPortraitUrl())) {
                    generateAndRefreshGroupPortrait(groupInfo, callback);
                } else {
                    if (callback != null) {
                        callback.onSuccess(Uri.parse(groupInfo.getPortraitUrl()));
                    }
                    Group group = new Group(groupInfo.getId(), groupInfo.getName(), Uri.parse(groupInfo.getPortraitUrl()));
                    RongUserInfoManager.getInstance().refreshGroupInfoCache(group);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * Null-aware equality: two nulls are equal, and one null is not equal to any string.
     */
    public boolean equalsString(String a, String b) {
        if (a == null && b == null) {
            return true;
        } else if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }


    /**
     * Observers are kept in a plain list; adding the same one twice makes it get each dismissal
     * twice.
     */
    public void addGroupActionObserver(GroupActionObserver observer) {
        observerList.add(observer);
    }

    public void removeGroupActionObserver(GroupActionObserver observer) {
        observerList.remove(observer);
    }


    /**
     * Linear scan for the entry whose member id equals currentIMID; null when there is none or the
     * id is empty.
     */
    private GroupMemberInfo getGroupAdministrator(String currentIMID, List<GroupMemberInfo> memInfos) {
        if (TextUtils.isEmpty(currentIMID)) {
            return null;
        }
        for (GroupMemberInfo memberInfo : memInfos) {
            if (currentIMID.equals(memberInfo.getMemberId())) {
                return memberInfo;
            }
        }
        return null;
    }

    /**
     * 更新群昵称, 自己设置
     */
    public void updateGroupAliasToServer(final String alias, final String groupId, final BooleanResultCallback callback) {
        String url = String.format(GROUP_UPDATE_ALIAS, groupId, IMTask.IMKitApi.getCurrentUserId());

        Map<String, Object> params = new HashMap<>();
        params.put("alias", alias);
        taskDispatcher.getHttpClientHelper().put(url, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (null != callback) {
                    callback.onSuccess(true);
                }
                updateGroupAlias(alias, groupId, IMTask.IMKitApi.getCurrentUserId());
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 清除群昵称
     *
     * @param groupId 群组id
     */
    public void clearGroupAlias(final String groupId, final BooleanResultCallback callback) {
        String url = String.format(GROUP_UPDATE_ALIAS, groupId, IMTask.IMKitApi.getCurrentUserId());
        taskDispatcher.getHttpClientHelper().delete(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo dataInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                updateGroupAlias("", groupId, IMTask.IMKitApi.getCurrentUserId());
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });

    }

    /**
     * 禁言所有人
     */
    public void setAllMembersMuteStatus(final String groupId, final GroupMuteStatus groupMuteStatus, final BooleanResultCallback callback) {
        String url = String.format(GROUP_SET_ALL_MUTE_STATUS, groupId, RongIM.getInstance().getCurrentUserId());
        Map<String, Object> params = new HashMap<>();
        params.put("mute_status", groupMuteStatus.getValue());
        taskDispatcher.getHttpClientHelper().post(url, params, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo dataInfo) {
                updateGroupMuteStatusByDb(groupId, groupMuteStatus);
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 设置群成员禁言列表
     */
    public void setMembersMuteStatus(final String groupId, final ArrayList<GroupMemberMuteInfo> muteInfoList, final BooleanResultCallback callback) {
        String url = String.format(GROUP_SET_MEMBER_MUTE_STATUS, groupId);

        JSONArray array = new JSONArray();
        JSONObject mainObject = new JSONObject();
        if (muteInfoList != null && muteInfoList.size() > 0) {
            try {
                for (int i = 0; i < muteInfoList.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("member_id", muteInfoList.get(i).getMemberId());
                    object.put("mute_status", muteInfoList.get(i).getMemberMuteStatus().getValue());
                    array.put(object);
                }
                mainObject.put("data", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        taskDispatcher.getHttpClientHelper().post(url, mainObject.toString(), new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo t) {
                getGroupInfoFromServer(groupId, null, new SimpleResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GroupInfo data) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode code) {
                        super.onFailOnUiThread(code);
                        if (callback != null) {
                            callback.onFail(code);
                        }
                    }
                });
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    // 是否只有管理员可以操作
    public void setOperationGroupOwnerOnly(final String groupId, boolean isGroupOwnerOnly, final BooleanResultCallback callback) {
        int groupOwnerPermission = isGroupOwnerOnly ? 1 : 7;
        int commonMemberPermission = isGroupOwnerOnly ? 1 : 7;
        GroupPermissionParams params = new GroupPermissionParams.Builder()
                .setInviteMemberPermission(groupOwnerPermission)
                .setPublishNoticePermission(commonMemberPermission)
                .build();
        setGroupPermission(groupId, params, callback);
    }

    // 更新入群验证设置
    public void updateGroupPermission(final String groupId, final GroupJoinVerify groupJoinVerify, final BooleanResultCallback callback) {
        GroupPermissionParams groupPermissionParams = new GroupPermissionParams.Builder()
                .setJoinGroupValidationPermission(groupJoinVerify)
                .build();
        setGroupPermission(groupId, groupPermissionParams, callback);
    }

    /**
     * Reports through the boolean callback's UI-thread methods; nothing is written locally.
     */
    private void setGroupPermission(final String groupId, GroupPermissionParams params, final BooleanResultCallback callback) {
        String url = String.format(GROUP_UPDATE_PERMISSION, groupId);
        taskDispatcher.getHttpClientHelper().put(url, params.getPermissionParams(), new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo data) {
                callback.onTrueOnUiThread();
            }

            @Override
            public void onFail(RceErrorCode code) {
                callback.onFalseOnUiThread(code);
            }
        });
    }

    /**
     * 获取群申请未读数
     */
    public void getJoinReceiverUnreadCount(final SimpleResultCallback<Integer> callback) {
        taskDispatcher.getHttpClientHelper().get(GROUP_JOIN_RECEIVER_UNREAD_COUNT, new HttpClientHelper.Callback<InternalGroupUnreadCountInfo>() {

            @Override
            public void onSuccess(InternalGroupUnreadCountInfo t) {
                if (callback != null) {
                    callback.onSuccess(t.getUnreadCount());
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 获取群申请列表
     */
    public void getGroupJoinApprovalList(final SimpleResultCallback<List<GroupJoinApprovalInfo>> callback) {
        taskDispatcher.getHttpClientHelper().get(GROUP_GET_RECEIVERS, new HttpClientHelper.Callback<List<GroupJoinApprovalInfo>>() {

            @Override
            public void onSuccess(List<GroupJoinApprovalInfo> list) {
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 对群申请进行操作
     */
    public void groupJoinApproveOperation(String groupId, String userId, GroupApproveOperation operation, final BooleanResultCallback callback) {
        String url = String.format(GROUP_PASS_APPROVAL, groupId, userId);
        Map<String, Object> params = new HashMap<>();
        params.put("approve_status", operation.getValue() + "");
        taskDispatcher.getHttpClientHelper().post(url, params, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo t) {
                if (callback != null) {
                    callback.onSuccess(true);
                }

            }

            @Override
            public void onFail(RceErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }


    /**
     * 清理群申请未读消息
     */
    public void clearApprovalUnreadCount(final BooleanResultCallback callback) {
        taskDispatcher.getHttpClientHelper().post(GROUP_CLEAR_APPROVE_UNREAD_COUNT, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo t) {
                if (callback != null) {
                    callback.onSuccess(true);
                }

            }

            @Override
            public void onFail(RceErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 清理所有的申请列表
     */
    public void clearAllApprovalList(final BooleanResultCallback callback) {
        taskDispatcher.getHttpClientHelper().post(GROUP_CLEAR_APPROVAL_LIST, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo t) {
                if (callback != null) {
                    callback.onSuccess(true);
                }

            }

            @Override
            public void onFail(RceErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * Every group with its members, at the cost of one member query per group.
     */
    public List<GroupInfo> getAllGroupInfosFromDb() {
        List<GroupInfo> groupInfoList = new ArrayList<>();

        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "getAllGroupInfosFromDb db is not init");
            return groupInfoList;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "SELECT * FROM t_group";
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            groupInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            groupInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            groupInfo.setType(GroupType.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
            groupInfo.setDepartId(cursor.getString(cursor.getColumnIndex("depart_id")));
            groupInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            groupInfo.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_id")));
            groupInfo.setOrganizationId(cursor.getString(cursor.getColumnIndex("company_id")));
            groupInfo.setNotice(cursor.getString(cursor.getColumnIndex("notice")));
            groupInfo.setMemberCnt(cursor.getInt(cursor.getColumnIndex("member_count")));
            groupInfo.setMaxCnt(cursor.getInt(cursor.getColumnIndex("max_count")));
            groupInfo.setGroupMuteStatus(GroupMuteStatus.valueOf(cursor.getInt(cursor.getColumnIndex("is_mute"))));
            groupInfo.setJoinVerify(GroupJoinVerify.valueOf(cursor.getInt(cursor.getColumnIndex("is_verify"))));
            groupInfo.setGroupStatus(GroupStatus.valueOf(cursor.getInt(cursor.getColumnIndex("group_status"))));
            groupInfo.setPermissionLevelForInviteMember(cursor.getInt(cursor.getColumnIndex("permission_invite_member")));
            groupInfo.setPermissionLevelForPublishNotice(cursor.getInt(cursor.getColumnIndex("permission_publish_notice")));
            List<GroupMemberInfo> groupMemberInfoList = getGroupMembersFromDb(groupInfo.getId());
            groupInfo.setMembers(groupMemberInfoList);
            groupInfoList.add(groupInfo);
        }
        cursor.close();

        return groupInfoList;
    }

    /**
     * 上传群公告图片
     *
     * @param file     图片文件
     * @param callback 回调接口
     */
    public void GroupUpdateImage(File file, final SimpleResultCallback<Object> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("bucketName", "group_notice");
        params.put("objectName", file.getName());
        params.put("metadata", "");
        params.put("file", file);
        taskDispatcher.getHttpClientHelper().uploadFile(file.getAbsolutePath(),
                "https://server.example:32002/api" + GROUP_NOTICE_IMAGE,
                params, "image_jpeg", new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callback.onFail(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String body = response.body().string();
                        Log.e(TAG, "onResponse:  " + body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            JSONObject bodyObj = jsonObject.getJSONObject("body");
                            String download_url = bodyObj.getString("download_url");
                            callback.onSuccess(download_url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new ProgressCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }
                });
    }

    /**
     * Immutable-style wrapper around the permission map; build hands over the builder's map
     * itself.
     */
    private static class GroupPermissionParams {
        private Map<String, Object> params;

        public Map<String, Object> getPermissionParams() {
            return params;
        }

        /**
         * Only keys that were set are included, so each request changes just those permissions.
         */
        public static class Builder {
            private Map<String, Object> params;
            private static final String PARAM_INVITE_MEMBER = "invite_member";
            private static final String PARAM_PUBLISH_NOTICE = "publish_group_notice";
            private static final String PARAM_NEED_JOIN_PERMIT = "need_join_permit";

            public Builder() {
                params = new HashMap<>();
            }

            public Builder setInviteMemberPermission(int permissionLevel) {
                params.put(PARAM_INVITE_MEMBER, permissionLevel);
                return this;
            }

            public Builder setPublishNoticePermission(int permissionLevel) {
                params.put(PARAM_PUBLISH_NOTICE, permissionLevel);
                return this;
            }

            public Builder setJoinGroupValidationPermission(GroupJoinVerify groupJoinVerify) {
                params.put(PARAM_NEED_JOIN_PERMIT, groupJoinVerify.getValue());
                return this;
            }

            public GroupPermissionParams build() {
                GroupPermissionParams permissionParams = new GroupPermissionParams();
                permissionParams.params = params;
                return permissionParams;
            }
        }
    }

    /**
     * Matches the single handleSyncResult that onPrepareSyncData sends on each path.
     */
    @Override
    public int onSyncDataCount(UserType userType) {
        return 1;
    }

    @Override
    public void onConnectSuccess(String imId) {
        // Marks the start of the session; mute events sent earlier are ignored.
        connectedTime = System.currentTimeMillis();
    }

    /**
     * Ends any active call session when the user leaves, is kicked from, or sees the dismissal of
     * a group.
     */
    private void hangUpWhenQuitGroup() {
        RongCallSession callSession = RongCallClient.getInstance().getCallSession();
        if (callSession != null)
            RongCallClient.getInstance().hangUpCall(callSession.getCallId());
    }

    /**
     * Approval actions sent as "approve_status"; valueOf maps unknown numbers to PASS.
     */
    public enum GroupApproveOperation {
        PASS(1), REMOVE(5);
        private int value;

        GroupApproveOperation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static GroupApproveOperation valueOf(int value) {
            for (GroupApproveOperation operation : values()) {
                if (value == operation.getValue()) {
                    return operation;
                }
            }
            return PASS;
        }
    }


    /**
     * Receives the raw notify message for each dismissal handled by the router.
     */
    public interface GroupActionObserver {
        void onDismissed(GroupNotifyMessage message);
    }

    /**
     * Stored in group_status; valueOf maps unknown numbers to NORMAL.
     */
    public enum GroupStatus {
        NORMAL(0), DISMISS(2);

        private int value;

        GroupStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static GroupStatus valueOf(int value) {
            for (GroupStatus status : values()) {
                if (value == status.getValue()) {
                    return status;
                }
            }
            return NORMAL;
        }
    }

    /**
     * Stored in is_mute; valueOf maps unknown numbers to MUTE_OFF.
     */
    public enum GroupMuteStatus {
        MUTE_OFF(0), MUTE_ON(1);

        private int value;

        GroupMuteStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static GroupMuteStatus valueOf(int value) {
            for (GroupMuteStatus status : values()) {
                if (value == status.getValue()) {
                    return status;
                }
            }
            return MUTE_OFF;
        }
    }

    /**
     * Stored in mute_status per member; valueOf maps unknown numbers to NORMAL.
     */
    public enum GroupMemberMuteStatus {
        NORMAL(0), MUTE_BLACKLIST(1), MUTE_WHITELIST(2);

        private int value;

        GroupMemberMuteStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static GroupMemberMuteStatus valueOf(int value) {
            for (GroupMemberMuteStatus status : values()) {
                if (value == status.getValue()) {
                    return status;
                }
            }
            return NORMAL;
        }
    }

    /**
     * Has no numeric lookup; only getValue is offered.
     */
    public enum MemberMuteStatusType {
        WHITE(0), BLACK(1);

        int value;

        MemberMuteStatusType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Stored in is_verify and sent as need_join_permit; valueOf maps unknown numbers to
     * VERIFY_OFF.
     */
    public enum GroupJoinVerify {
        VERIFY_OFF(0), VERIFY_ON(1);

        private int value;

        GroupJoinVerify(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static GroupJoinVerify valueOf(int value) {
            for (GroupJoinVerify state : values()) {
                if (value == state.getValue()) {
                    return state;
                }
            }

            return VERIFY_OFF;
        }
    }

    /**
     * Reads the full local record, members included, just for one field; null when the group is
     * not stored.
     */
    public GroupMuteStatus getGroupMuteStatus(String groupId) {
        GroupInfo groupInfo = GroupTask.getInstance().getGroupInfoFromDb(groupId);
        if (groupInfo != null) {
            return groupInfo.getGroupMuteStatus();
        } else {
            return null;
        }
    }
    
    /**
     * Local manager id, or null when the group is not stored.
     */
    public String getGroupManagerId(String groupId) {
        GroupInfo groupInfo = GroupTask.getInstance().getGroupInfoFromDb(groupId);
        if (groupInfo != null) {
            return groupInfo.getManagerId();
        } else {
            return null;
        }
    }

    /**
     * Local join-verify setting, or null when the group is not stored.
     */
    public GroupJoinVerify getGroupJoinVerify(String groupId) {
        GroupInfo groupInfo = GroupTask.getInstance().getGroupInfoFromDb(groupId);
        if (groupInfo != null) {
            return groupInfo.getJoinVerify();
        } else {
            return null;
        }
    }

    /**
     * Reads only the IM kit cache; an empty or missing nickname returns defaultName.
     */
    public String getStaffDisplayNameInGroupFromCache(String groupId, String userId, String defaultName) {
        GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().
                getGroupUserInfo(groupId, userId);
        if (groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getNickname())) {
            return groupUserInfo.getNickname();
        }
        return defaultName;
    }

    /**
     * Staff alias wins over group nickname. A NullPointerException on the way returns defaultName.
     */
    private String getStaffDisplayNameInGroupFromDb(String groupId, String userId, String defaultName) {
        try {
            StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(userId);
            if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getAlias()))
                return staffInfo.getAlias();

            GroupMemberInfo groupMemberInfo = getInstance().getGroupMemberFromDb(groupId, userId);
            if (groupMemberInfo != null && !TextUtils.isEmpty(groupMemberInfo.getNickName()))
                return groupMemberInfo.getNickName();
        } catch (NullPointerException e) {
            return defaultName;
        }
        return defaultName;
    }

    /*
      优先从本地获取群内显示名（备注、群昵称），
      本地没有时从网络获取用户基本信息并通过回调返回
     */
    public String getStaffDisplayNameInGroupFromDb(final String groupId, final String userId, final SimpleResultCallback<UserBasicInfo> simpleResultCallback) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
            return "";
        }

        final String displayName = getStaffDisplayNameInGroupFromDb(groupId, userId, "");
        if (TextUtils.isEmpty(displayName)) {
            UserTask.getInstance().getUserBaseInfo(userId, new SimpleResultCallback<UserBasicInfo>() {
                @Override
                public void onSuccessOnUiThread(UserBasicInfo data) {
                    simpleResultCallback.onSuccess(data);
                }
            });
        }
        return displayName;
    }

    /**
     * Returns null when the staff has an alias, so that alias is not hidden by a group nickname.
     * Otherwise it returns the nickname entry when one is present.
     */
    public GroupUserInfo getGroupUserInfo(StaffInfo staffInfo, GroupSingleMemberInfo memberInfo) {
        if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getAlias()))
            return null;

        if (memberInfo != null && !TextUtils.isEmpty(memberInfo.getNickName()))
            return new GroupUserInfo(memberInfo.getGroupId(), memberInfo.getMemberId(), memberInfo.getNickName());

        return null;
    }

    /**
     * Same precedence as getGroupUserInfo, returning just the nickname.
     */
    public String getGroupMemberNickName(StaffInfo staffInfo, GroupSingleMemberInfo memberInfo) {
        if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getAlias()))
            return null;

        if (memberInfo != null && !TextUtils.isEmpty(memberInfo.getNickName()))
            return memberInfo.getNickName();
        return null;
    }

    // 是否仅管理员可以操作
    public boolean checkIfManagerOnlyEnabled(GroupInfo info) {
        return info.getPermissionLevelForPublishNotice() == 1 && info.getPermissionLevelForInviteMember() == 1;
    }

    /**
     * Rejects an empty group id or keyword with ARGUMENT_ERROR, then searches on the work handler.
     */
    public void searchMuteListStaffFromGroup(final String keyword, final String groupId, final GroupMemberMuteStatus status, final SimpleResultCallback<List<SearchStaffInfo>> simpleResultCallback) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(keyword)) {
            if (simpleResultCallback != null)
                simpleResultCallback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (simpleResultCallback != null) {
                    List<SearchStaffInfo> list = searchMuteListStaffFromDb(keyword, groupId, status);
                    simpleResultCallback.onSuccess(list);
                }
            }
        });
    }

    /**
     * With a group id, matches staff by name or alias and their pinyin, limited to that group's
     * members with the given mute_status. The group id has single quotes doubled. The keyword
     * replaces every "?" as in the group searches.
     */
    private List<SearchStaffInfo> searchMuteListStaffFromDb(String keyword, String groupId, GroupMemberMuteStatus status) {
        List<SearchStaffInfo> list = new ArrayList<SearchStaffInfo>();

        if (null == taskDispatcher.getDbHelper()) {
            RongLog.e(TAG, "searchMuteListStaffFromDb db is not init");
            return list;
        }

        if (TextUtils.isEmpty(keyword)) {
            return list;
        }

        String filterKeyword = DbHelper.sqliteEscape(keyword);

        if (TextUtils.isEmpty(filterKeyword)) {
            return list;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        String sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_depart.name, t_staff.portrait_url , t_staff.executive_level FROM t_staff " +
                "LEFT JOIN t_depart ON depart_id = t_depart.uid " +
                "WHERE ( t_staff.name LIKE '%?%' ESCAPE '/' OR " +
                "t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' OR " +
                "t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' OR " +
                "t_staff.alias LIKE '%?%' ESCAPE '/' OR " +
                "t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' OR " +
                "t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/') ";

        if (!TextUtils.isEmpty(groupId)) {
            sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_depart.name, t_staff.portrait_url , t_staff.executive_level FROM t_staff " +
                    "LEFT JOIN t_depart ON depart_id = t_depart.uid " +
                    "WHERE ( t_staff.name LIKE '%?%' ESCAPE '/' OR " +
                    "t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' OR " +
                    "t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' OR " +
                    "t_staff.alias LIKE '%?%' ESCAPE '/' OR " +
                    "t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' OR " +
                    "t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/') AND " +
                    "t_staff.uid IN (SELECT staff_id FROM t_group_member WHERE group_id = '" + groupId.replace("'", "''") + "'" +
                    " AND mute_status = " + status.getValue() + ")";
        }

        // Reached only without a group id; adds user-type and friend filters based on the current
        // user's type.
        if (TextUtils.isEmpty(groupId)) {
            StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
            if (staffInfo != null) {
                if (!UserType.VISITOR.equals(staffInfo.getUserType())) {
                    sql += "AND ((t_staff.user_type = 0 OR t_staff.user_type = 2) OR (t_staff.user_type = 1 " +
                            " AND t_staff.uid IN (SELECT uid FROM t_friends))) ORDER BY t_staff.name_pinyin_full";
                } else {
                    sql += "AND t_staff.uid IN (SELECT uid FROM t_friends) ORDER BY t_staff.name_pinyin_full";
                }
            }
        }

        sql = sql.replace("?", filterKeyword);
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            SearchStaffInfo searchStaffInfo = new SearchStaffInfo();
            searchStaffInfo.setId(cursor.getString(0));

            String name = cursor.getString(1);
            searchStaffInfo.setName(name);

            // Match ranges are set only for non-null values; their ends are made exclusive by the
            // +1.
            if (name != null) {
                SearchUtils.Range nameRangeOfKeyword = SearchUtils.rangeOfKeyword(name, keyword);
                if (nameRangeOfKeyword != null) {
                    searchStaffInfo.setNameMatchStart(nameRangeOfKeyword.getStart());
                    searchStaffInfo.setNameMatchEnd(nameRangeOfKeyword.getEnd() + 1);
                }
            }

            String alias = cursor.getString(2);
            if (alias != null) {
                searchStaffInfo.setAlias(alias);
                SearchUtils.Range aliasRangeOfKeyword = SearchUtils.rangeOfKeyword(alias, keyword);
                if (aliasRangeOfKeyword != null) {
                    searchStaffInfo.setAliasMatchStart(aliasRangeOfKeyword.getStart());
                    searchStaffInfo.setAliasMatchEnd(aliasRangeOfKeyword.getEnd() + 1);
                }
            }

            searchStaffInfo.setDepartName(cursor.getString(3));
            searchStaffInfo.setPortraitUrl(cursor.getString(4));
            searchStaffInfo.setExecutive(cursor.getInt(5) == 1);
            list.add(searchStaffInfo);
        }

        cursor.close();

        return list;
    }

    /**
     * Precedence: staff alias, then group nickname, then staff name, then defaultName. A
     * NullPointerException keeps defaultName.
     */
    public String getDisplayName(String groupId, String staffId, String defaultName) {
        String displayName = defaultName;
        try {
            StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(staffId);

            GroupMemberInfo groupMemberInfo = getInstance().getGroupMemberFromDb(groupId, staffId);

            if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getAlias()))
                displayName = staffInfo.getAlias();
            else if (groupMemberInfo != null && !TextUtils.isEmpty(groupMemberInfo.getNickName()))
                displayName = groupMemberInfo.getNickName();
            else if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getName()))
                displayName = staffInfo.getName();
        } catch (NullPointerException e) {

        }

        return displayName;
    }

    /**
     * Null until initGroupTypeMap has loaded the group.
     */
    public GroupType getGroupType(String groupId) {
        return groupTypeMap.get(groupId);
    }

    /**
     * 创建群聊
     *
     * @param strGroupName  用户群聊名称
     * @param strPortraitId 用户群聊头像
     * @param memList       群成员id
     */
    public void setReWriteCreateGroup(String strGroupName, String strPortraitId, final List<String> memList, String description, String creatorCode, String creatorName, final SimpleResultCallback<Object> callback) {
        String url = "https://server.example:32002/api" + GROUP_CREATE_REWRITE;
        Map<String, Object> params = new HashMap<>();
        params.put("name", strGroupName);
        params.put("portrait_url", strPortraitId);
        params.put("member_ids", memList);
        params.put("type", GroupType.CUSTOM.ordinal());
        params.put("manager_id", creatorCode);
        JsonObject object = new JsonObject();
        object.addProperty("need_join_permit", "1");
        params.put("permission", object);
        params.put("createDesc", description);
        params.put("creatorCode", creatorCode);
        params.put("creatorName", creatorName);
        taskDispatcher.getHttpClientHelper().post(url, params, new HttpClientHelper.Callback<Object>() {

            @Override
            public void onSuccess(Object data) {
                if (null != callback) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }

            }

        });
    }


    /**
     * Returns the fixed id used for the kicked-from-group case.
     */
    public String getBeKickedGroupId() {
        return BE_KICKED_FROM_GROUP;
    }

}
