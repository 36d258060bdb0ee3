/*
 * Connects the moment kit to the app. onInit gives it a user info lookup based on staff data and
 * handlers for tapping a user and forwarding an image, then registers the message types. Each
 * successful IM connection initializes the kit again with the app key and the stored base URL,
 * then logs in and authenticates the user. Logout ends its session.
 */
package cn.rongcloud.rce;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.config.MomentModule;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.listener.OnMomentClickListener;

/**
 * 朋友圈业务模块：MomentModule 按类名加载。初始化时设置用户信息、点击处理并注册消息；
 * IM 连接成功后（配置已同步，朋友圈服务地址已知）初始化朋友圈并用应用的会话鉴权；退出登录时关闭朋友圈数据。
 */
public class MomentTask extends ITask {

    @Override
    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        // Each lookup goes through UserTask and answers on the UI thread with the user's id, name
        // and portrait.
        RongMomentKit.getInstance().setUserInfoProvider((userId, callback) ->
                UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        // 没有头像时用生成的默认头像（调用方直接读取头像地址）
                        String portrait = staffInfo.getPortraitUrl();
                        callback.getUserInfoCallback(new UserInfo(staffInfo.getUserId(), staffInfo.getName(),
                                Uri.parse(TextUtils.isEmpty(portrait) ? DefaultPortraitGenerate.generateDefaultAvatar(staffInfo) : portrait)));
                    }
                }));
        RongMomentKit.getInstance().setOnMomentClick(new OnMomentClickListener() {
            @Override
            public void onClick(View view, String userId) {
                // Opens the contact detail page for the tapped user, using the view's context.
                Intent intent = new Intent(view.getContext(), UserDetailActivity.class);
                intent.putExtra(Const.USER_ID, userId);
                view.getContext().startActivity(intent);
            }

            @Override
            public void onForwardClick(View view, Uri uri) {
                // Wraps the image in a private-conversation message with an empty target id,
                // passing the same uri for both image arguments.
                Message message = Message.obtain("", Conversation.ConversationType.PRIVATE, ImageMessage.obtain(uri, uri, false));
                Intent intent = new Intent(view.getContext(), ForwardActivity.class);
                // Tells ForwardActivity that the message came from a moment.
                intent.putExtra(ForwardConst.IS_FROM_MOMENT, true);
                intent.putExtra(ForwardConst.FORWARD_MESSAGE, message);
                view.getContext().startActivity(intent);
            }
        });
        MomentModule.registerMessage();
    }

    @Override
    protected void onConnectSuccess(String userId) {
        // 朋友圈以 IM 的 app key 识别本应用
        String appKey = FeatureConfigManager.getInstance().getRongIMInfo().getAppKey();
        // The app key is passed twice, and the base URL is read from CacheManager on every
        // connect.
        RongMomentKit.getInstance().init(context, appKey, appKey, CacheManager.getInstance().getMomentBaseUrl());
        // Runs after init with the connected user's id, and is followed by auth.
        RongMomentKit.getInstance().loginSuccess(userId);
        RongMomentKit.getInstance().auth();
    }

    @Override
    protected void onLogout() {
        RongMomentKit.getInstance().logout();
    }
}
