/*
 * Shows a bar when the same account is logged in on a desktop or web client, opens the device
 * management screen when the bar is tapped, and seeds the file transfer robot's private
 * conversation with a description message. updateUserLoginState drives the bar: it records which
 * platform type to pass to that screen and, when the other client is online, shows the bar and
 * starts the robot check. onConnectStatusChanged can only hide the bar, so it reappears only
 * through updateUserLoginState. The robot check is an asynchronous two-step query, and only one
 * runs at a time; calls made meanwhile fold into a single rerun.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.login.MoreDevicesManagerActivity;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.List;

public class LoginStatusBar extends FrameLayout {

    private static String TAG = LoginStatusBar.class.getSimpleName();

    /**
     * Both views come from the inflated layout and are always shown or hidden together.
     */
    private View loginStatusBar;
    private View divider;
    /**
     * Platform type ordinal sent as the "DevicesTypeInt" extra on tap; it stays 0 until
     * updateUserLoginState sets it.
     */
    private int typeInt;
    /**
     * False while the conversation or history query is running; every callback path sets it back
     * to true.
     */
    private volatile boolean preSearchFileRobotIsDone = true;
    /**
     * Set when a call arrives during a running query, so the finished query starts one more;
     * several calls in that window count as one.
     */
    private volatile boolean isHaveSearchFileRobotRequest = false;

    public LoginStatusBar(Context context) {
        super(context);
        initView();
    }

    public LoginStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated with no parent and then added with explicit parameters, so the bar spans the
        // full width and wraps its height.
        View view = inflate(getContext(), R.layout.rce_layout_status_login, null);
        loginStatusBar = view.findViewById(R.id.rc_status_login_bar);
        divider = view.findViewById(R.id.rc_status_login_bar_divider);
        loginStatusBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MoreDevicesManagerActivity.class);
                intent.putExtra("DevicesTypeInt", typeInt);
                getContext().startActivity(intent);
            }
        });
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void onConnectStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        // Any state other than CONNECTED hides the bar; reconnecting does not show it again by
        // itself.
        if (status != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            loginStatusBar.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    //PC 网页端 重复登陆
    public void updateUserLoginState(boolean pcIsOnLine, String loginPlatFormTitle) {

        RongLog.d(TAG, "updateUserLoginState,pcIsOnLine:" + pcIsOnLine + " , loginPlatFormTitle:" + loginPlatFormTitle);

        if (!TextUtils.isEmpty(loginPlatFormTitle)) {

            // Example: "Login_Status_PC" maps to the Mac ordinal, any other non-empty title to the
            // Web ordinal, and an empty or null title to 0.
            if ("Login_Status_PC".equals(loginPlatFormTitle)) {
                typeInt = QRCodeManager.PlatformType.Mac.ordinal();
            } else {
                typeInt = QRCodeManager.PlatformType.Web.ordinal();
            }

        } else {
            typeInt = 0;
        }

        if (pcIsOnLine) {
            loginStatusBar.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            insertIncomingMessageToFileRobot();
        } else {
            loginStatusBar.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    // 仅在文件助手会话为空时插入说明消息，避免消息重复
    public synchronized void insertIncomingMessageToFileRobot() {
        RongLog.d(TAG, "insertIncomingMessageToFileRobot. preSearchFileRobotIsDone:" + preSearchFileRobotIsDone);
        // A query is already in flight, so record the request and let that query's callback rerun
        // this method.
        if (!preSearchFileRobotIsDone) {
            isHaveSearchFileRobotRequest = true;
            return;
        }

        preSearchFileRobotIsDone = false;
        RongLog.i(TAG, "insertIncomingMessageToFileRobot，search file robot conversation .");
        final String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
        // Step one: if a conversation with the robot already exists, nothing is inserted.
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, fileTransferRobotId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                RongLog.i(TAG, "insertIncomingMessageToFileRobot，search file robot conversation result is null：" + (conversation == null));
                if (conversation == null) {
                    RongIMClient rongIMClient = RongIMClient.getInstance();
                    // Step two: the conversation is missing, so fetch at most one message,
                    // starting from -1, to see whether any history remains; the description is
                    // inserted only when the result is null or empty.
                    rongIMClient.getHistoryMessages(Conversation.ConversationType.PRIVATE, fileTransferRobotId, -1, 1, new RongIMClient.ResultCallback<List<Message>>() {
                        @Override
                        public void onSuccess(List<Message> messages) {
                            if (messages != null && messages.size() > 0) {
                                RongLog.i(TAG, "insertIncomingMessageToFileRobot，search file robot message not empty.");
                            } else {
                                RongLog.i(TAG, "insertIncomingMessageToFileRobot，search file robot message is empty.");
                                InformationNotificationMessage message = new InformationNotificationMessage(getResources().getString(R.string.rce_file_transfer_description));
                                // The message is inserted as if the robot itself sent it, with a
                                // received status built from 0.
                                Message.ReceivedStatus status = new Message.ReceivedStatus(0);
                                RongIM.getInstance().insertIncomingMessage(
                                        Conversation.ConversationType.PRIVATE,
                                        fileTransferRobotId, fileTransferRobotId, status, message, null);
                            }
                            // The guard must be released before the rerun, otherwise the rerun
                            // would only set the pending flag again and return; the pending flag
                            // is cleared afterwards.
                            preSearchFileRobotIsDone = true;
                            if (isHaveSearchFileRobotRequest) {
                                insertIncomingMessageToFileRobot();
                            }
                            isHaveSearchFileRobotRequest = false;
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            RongLog.e(TAG, " getFileRobotHistoryMessage onError: " + errorCode);
                            preSearchFileRobotIsDone = true;
                            if (isHaveSearchFileRobotRequest) {
                                insertIncomingMessageToFileRobot();
                            }
                            isHaveSearchFileRobotRequest = false;
                        }
                    });
                } else {
                    preSearchFileRobotIsDone = true;
                    if (isHaveSearchFileRobotRequest) {
                        insertIncomingMessageToFileRobot();
                    }
                    isHaveSearchFileRobotRequest = false;
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Errors release the guard the same way success does, so a failed lookup does not
                // block later calls.
                preSearchFileRobotIsDone = true;
                if (isHaveSearchFileRobotRequest) {
                    insertIncomingMessageToFileRobot();
                }
                isHaveSearchFileRobotRequest = false;
                RongLog.e(TAG, "insertIncomingMessageToFileRobot，search file robot conversation error：" + errorCode);
            }
        });
    }
}
