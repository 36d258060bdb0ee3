/*
 * Entry point for voice, video and conference calls. init registers two callbacks with the
 * conference library: one turns an incoming or resumed conference call into an Intent for the
 * conference call screen, and the other opens the contact picker and reads the chosen members
 * back. The audio and video starters share one guard order: refuse when already in a VoIP call,
 * then when the network is down, then when permissions are refused. Only after those checks do
 * they delegate to LibCallContext. The multi-call overloads forward straight to LibCallContext
 * with no checks.
 */
package cn.rongcloud.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.rongcloud.call.ConferenceAction;
import cn.rongcloud.common.router.From;
import cn.rongcloud.picker.portal.SimpleContactMultiPickActivity;
import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.conference.ConferenceCallReceivedType;
import cn.rongcloud.rce.lib.conference.IConferenceCallReceivedListener;
import cn.rongcloud.rce.lib.conference.LibCallContext;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;

import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 音视频呼叫工具类，提供入口方法
 */
public class CallContext {

    /**
     * Request code passed to the picker and checked again in onAddMemberResult; the two uses must
     * match for selected members to be returned.
     */
    private static final int ADD_MEMBER = 120;

    /**
     * 初始化音视频模块，在应用初始化入口调用
     *
     * @param context 域
     */
    public static void init(Context context) {
        ConferenceCallClient.getInstance().setConferenceCallReceivedListener(new IConferenceCallReceivedListener() {
            @Override
            public void onConferenceCallReceived(ConferenceCallReceivedType type, ConferenceCallInfo callInfo) {
                // A RECEIVED type maps to the acceptor action; every other type is treated as
                // resuming a call that was already received.
                handleReceivedConferenceCall(
                        context,
                        type.equals(ConferenceCallReceivedType.RECEIVED) ? ConferenceAction.ACTION_CONFERENCE_ACCEPTOR : ConferenceAction.ACTION_CONFERENCE_RECEIVED_RESUME,
                        callInfo
                );
            }
        });

        LibCallContext.init(new LibCallContext.CallParticipantFilter() {
            @Override
            public void onAddMemberRequest(Context contxt, ArrayList<String> currentMembers) {
                // The context is cast to Activity because the picker returns its result to an
                // Activity; a non-Activity context would throw ClassCastException here.
                SimpleContactMultiPickActivity.startPickForResult((Activity) contxt, ADD_MEMBER, null, currentMembers, 16, 1, null, From.FORWARD_SELECT.getFrom());
            }

            @Override
            public List<String> onAddMemberResult(int requestCode, int resultCode, Intent data) {
                // Any other request code, a null Intent or a missing "selectedContacts" extra
                // yields null rather than an empty list.
                if (requestCode == ADD_MEMBER && data != null) {
                    ArrayList<String> selected = data.getStringArrayListExtra("selectedContacts");
                    if (selected != null) {
                        return selected;
                    }
                }
                return null;
            }
        });
    }

    /**
     * 处理多人呼叫的邀请消息
     *
     * @param context  域
     * @param action   回调动作
     * @param callInfo 信息
     */
    private static void handleReceivedConferenceCall(Context context, ConferenceAction action, ConferenceCallInfo callInfo) {
        Intent intent = new Intent();
        // The screen is addressed by action string and limited to this app's package by setPackage
        // below, so no other app can receive the Intent.
        intent.setAction("cn.rongcloud.rce.kit.ui.call.conference.ConferenceCallActivity");
        intent.putExtra(Const.HOST_ID, callInfo.getInitiator());
        intent.putParcelableArrayListExtra(Const.CONFERENCE_INTERNAL_MEMBERS_STATUS, callInfo.getParticipantStatusList());
        intent.putParcelableArrayListExtra(Const.CONFERENCE_EXTERNAL_MEMBERS_STATUS, callInfo.getExternalParticipantStatusList());
        intent.putExtra(Const.CONFERENCE_ACTION, action.getValue());
        // NEW_TASK is needed because the captured context may not be an Activity, and Android
        // refuses to start an activity from such a context without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * 开始单聊语音呼叫
     *
     * @param context  域
     * @param targetId 目标id
     * @return 是否发起成功
     */
    public static boolean startSingleAudioCall(Context context, String targetId) {
        // A false result means the call was not started; each check returns before any call work
        // begins.
        if (LibCallContext.inInVoipCall(context)) {
            return false;
        }

        if (!LibCallContext.isNetworkAvailable(context)) {
            return false;
        }

        String[] needed = {
                Manifest.permission.RECORD_AUDIO
        };
        // Permissions are checked only for an Activity context; with any other context this step
        // is skipped and the call starts anyway. A false return from the request aborts the start.
        if (context instanceof Activity) {
            if (!PermissionCheckUtil.requestPermissions((Activity) context, needed)) {
                return false;
            }
        }

        LibCallContext.startSingleAudioCall(context, targetId);
        return true;
    }

    /**
     * 开始单聊视频呼叫
     *
     * @param context  域
     * @param targetId 目标id
     * @return 是否发起成功
     */
    public static boolean startSingleVideoCall(Context context, String targetId) {
        if (LibCallContext.inInVoipCall(context)) {
            return false;
        }

        if (!LibCallContext.isNetworkAvailable(context)) {
            return false;
        }

        // Video needs the camera as well as the microphone, and both are requested together.
        String[] needed = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        if (context instanceof Activity) {
            if (!PermissionCheckUtil.requestPermissions((Activity) context, needed)) {
                return false;
            }
        }

        LibCallContext.startSingleVideoCall(context, targetId);
        return true;
    }

    /**
     * 单聊发起单人会议呼叫
     *
     * @param context  域
     * @param targetId 目标id
     * @return 是否发起成功
     */
    public static boolean startSingleConferenceCall(Context context, String targetId) {
        // Unlike the audio and video starters, this path checks neither network nor permissions,
        // so it returns true whenever no VoIP call is active.
        if (LibCallContext.inInVoipCall(context)) {
            return false;
        }

        Intent intent = new Intent();
        intent.setAction("cn.rongcloud.rce.kit.ui.call.conference.ConferenceCallActivity");
        // The target is copied into an ArrayList because putStringArrayListExtra takes an
        // ArrayList, which Collections.singletonList does not return.
        ArrayList<String> addList = new ArrayList<>(Collections.singletonList(targetId));
        intent.putStringArrayListExtra(Const.ADD_MEMBERS, addList);
        intent.putExtra(Const.CONFERENCE_ACTION, ConferenceAction.ACTION_CONFERENCE_INITIATOR.getValue());
        // No NEW_TASK flag is set here, so this start relies on the context being an Activity.
        context.startActivity(intent);
        return true;
    }

    /**
     * 开始多人呼叫
     *
     * @param context       域
     * @param memberIds     所有呼叫多人成员
     */
    public static void startMultiCall(Context context, ArrayList<String> memberIds, int conversation) {
        LibCallContext.startMultiCall(context, memberIds, conversation);
    }

    /**
     * 开始多人呼叫
     *
     * @param context       域
     * @param fixedMembers  固定选中人
     * @param memberIds     呼叫多人成员
     */
    public static void startMultiCall(Context context, ArrayList<String> memberIds, ArrayList<String> fixedMembers, int conversation) {
        LibCallContext.startMultiCall(context, memberIds, fixedMembers, conversation);
    }

    /**
     * 开始多人呼叫
     *
     * @param context       域
     * @param ConversationType     会话
     * @param targetId      目标id
     * @param actionFrom    从
     * @param memberIds     成员
     */
    public static void startMultiCall(Context context, Conversation.ConversationType ConversationType, String targetId, int actionFrom, ArrayList<String> memberIds) {
        LibCallContext.startMultiCall(context, ConversationType, targetId, actionFrom, memberIds);
    }
}
