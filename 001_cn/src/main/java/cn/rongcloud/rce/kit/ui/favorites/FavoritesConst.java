/*
 * Holds string keys shared by the favorites screens: extra names for single-forward permission and
 * for the conversation that receives a forward, a broadcast action for favorites coming from the
 * moments page, and the extra that carries that message.
 */
package cn.rongcloud.rce.kit.ui.favorites;

public class FavoritesConst {
    // 是否允许单个转发
    public static final String SUPPORT_SINGLE_FORWARD = "support_single_forward";
    // 允许转发的时候，会员接收转发消息的会话id
    public static final String CONVERSATION_TARGET_ID = "conversation_target_id";
    // 允许转发的时候，会员接收转发消息的会话类型
    public static final String CONVERSATION_TYPE = "conversation_type";

    //来自朋友圈动态页面的广播
    public static final String MOMENT_FAVORITE_ACTION = "cn.rongcloud.rce.favorites.MomentBroadcastReceiver";

    public static final String MOMENT_MESSAGE = "moment_message";
}
