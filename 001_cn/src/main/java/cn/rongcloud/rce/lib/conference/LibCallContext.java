/*
 * Starts one-to-one and multi-party calls by building an explicit Intent for the call screen and
 * launching it. It also keeps a static filter that is used when members are added during a call.
 * Every start method reduces to startCall, which takes a member list, an optional target id and
 * conversation type, and a FROM_WHERE tag. getCallParticipantFilter returns null until init has
 * run.
 */
package cn.rongcloud.rce.lib.conference;

import android.content.Context;
import android.content.Intent;

import cn.rongcloud.common.util.SystemUtil;

import io.rong.calllib.RongCallClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 发起音视频通话：打开应用的通话界面（CallOpeningActivity），并保存添加成员时的选择回调
 */
public class LibCallContext {
    /**
     * The activity is resolved by name at run time, so renaming it is not caught by the compiler;
     * startActivity then throws ActivityNotFoundException.
     */
    private static final String CALL_OPENING_ACTIVITY = "cn.rongcloud.rce.kit.ui.call.CallOpeningActivity";
    /**
     * These extra keys and the FROM_WHERE values form the contract with the call screen and must
     * match the keys it reads.
     */
    private static final String ADD_MEMBERS = "ADD_MEMBERS";
    private static final String TARGET_ID = "TARGET_ID";
    private static final String FROM_WHERE = "FROM_WHERE";
    private static final String FROM_CONVERSATION = "FROM_CONVERSATION";
    private static final String FROM_PLUGIN_AUDIO = "FROM_PLUGIN_AUDIO";
    private static final String FROM_PLUGIN_VIDEO = "FROM_PLUGIN_VIDEO";
    private static final String CONVERSATION_TYPE = "conversationType";
    /**
     * Static and shared by the whole process; it is set through init.
     */
    private static CallParticipantFilter participantFilter;

    /**
     * 通话中添加成员：发起选择界面，并把选择结果转为用户 id
     */
    public interface CallParticipantFilter {
        void onAddMemberRequest(Context context, ArrayList<String> currentMembers);

        List<String> onAddMemberResult(int requestCode, int resultCode, Intent data);
    }

    public static void init(CallParticipantFilter filter) {
        participantFilter = filter;
    }

    public static CallParticipantFilter getCallParticipantFilter() {
        return participantFilter;
    }

    /**
     * 是否正在音视频通话中
     */
    public static boolean inInVoipCall(Context context) {
        // Any existing call session counts as being in a call, whatever its state.
        return RongCallClient.getInstance().getCallSession() != null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return SystemUtil.isNetworkConnected(context);
    }

    public static void startSingleAudioCall(Context context, String targetId) {
        // The target id is sent both as TARGET_ID and as the only member.
        startCall(context, targetId, null, list(targetId), FROM_PLUGIN_AUDIO);
    }

    public static void startSingleVideoCall(Context context, String targetId) {
        startCall(context, targetId, null, list(targetId), FROM_PLUGIN_VIDEO);
    }

    public static void startMultiCall(Context context, ArrayList<String> memberIds, int conversation) {
        startCall(context, null, null, memberIds, FROM_CONVERSATION);
    }

    /**
     * fixedMembers 为必定参加的成员，与 memberIds 合并后发起
     */
    public static void startMultiCall(Context context, ArrayList<String> memberIds, ArrayList<String> fixedMembers, int conversation) {
        // A LinkedHashSet drops duplicates while keeping the fixed members first: fixed [a, b]
        // with members [b, c] gives [a, b, c].
        LinkedHashSet<String> all = new LinkedHashSet<>();
        if (fixedMembers != null) {
            all.addAll(fixedMembers);
        }
        if (memberIds != null) {
            all.addAll(memberIds);
        }
        // No target id or conversation type is sent on this path.
        startCall(context, null, null, new ArrayList<>(all), FROM_CONVERSATION);
    }

    public static void startMultiCall(Context context, Conversation.ConversationType conversationType, String targetId,
                                      int actionFrom, ArrayList<String> memberIds) {
        startCall(context, targetId, conversationType, memberIds, FROM_CONVERSATION);
    }

    private static ArrayList<String> list(String id) {
        ArrayList<String> list = new ArrayList<>();
        list.add(id);
        return list;
    }

    private static void startCall(Context context, String targetId, Conversation.ConversationType type,
                                  ArrayList<String> members, String from) {
        Intent intent = new Intent();
        intent.setClassName(context, CALL_OPENING_ACTIVITY);
        // A null list is replaced by an empty one, so the screen always finds the extra.
        intent.putStringArrayListExtra(ADD_MEMBERS, members == null ? new ArrayList<String>() : members);
        intent.putExtra(TARGET_ID, targetId);
        intent.putExtra(FROM_WHERE, from);
        if (type != null) {
            // The type travels as its enum name; when there is no type, the extra is absent.
            intent.putExtra(CONVERSATION_TYPE, type.name());
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or a service.
        if (!(context instanceof android.app.Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
