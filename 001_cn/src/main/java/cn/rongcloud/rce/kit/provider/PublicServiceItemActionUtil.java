/*
 * Handles taps and long presses on one item inside a public-service rich-content message. A tap in
 * a public-service conversation first fetches the service's info. On the UI thread it then opens
 * the in-app web view activity on the item's URL, with the service name as an extra. A long press
 * shows a three-option menu to forward the item, delete its message, or post it to EventBus for
 * other handling.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Intent;
import android.view.View;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.oa.RceWebViewActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 公众号菜单选项相关操作类
 */
public class PublicServiceItemActionUtil {

    /**
     * 公众号选项点击
     */
    public static void startPublicServiceMessageItemView(
            final View v,
            Message message,
            final RichContentItem item) {
        final Conversation.ConversationType conversationType = message.getConversationType();
        // Reacts only in app public service and public service conversations; taps in any other
        // type do nothing.
        if (conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                || conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            String targetId = message.getTargetId();
            // The page opens only after the info request succeeds on the UI thread. The URL comes
            // from the tapped item captured at click time.
            PublicServiceTask.getInstance().getPublicServiceInfo(targetId, new SimpleResultCallback<PublicServiceInfo>() {
                @Override
                public void onSuccessOnUiThread(PublicServiceInfo info) {
                    String url = item.getUrl();
                    Intent intent = new Intent(v.getContext(), RceWebViewActivity.class);
                    // Limits the intent to this app's own package.
                    intent.setPackage(v.getContext().getPackageName());
                    intent.putExtra(Const.URL, url);
                    intent.putExtra(Const.PUBLIC_SERVICE_NAME, info.getName());
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * 公众号选项长按
     */
    public static void onPublicServiceMessageItemLongClick(
            View view,
            UiMessage message,
            RichContentItem richContentItem) {
        // The order here fixes what each index means in onOptionsItemClicked: 0 forwards, 1
        // deletes and 2 is "more". Reordering the strings without changing the checks would swap
        // the actions.
        String[] items = new String[]{
                view.getContext().getResources().getString(R.string.rce_forward_message),
                view.getContext().getResources().getString(R.string.rce_delete_message),
                view.getContext().getResources().getString(R.string.rce_more_operation)
        };
        OptionsPopupDialog.newInstance(view.getContext(), items)
                .setOptionsPopupDialogListener(
                        new OptionsPopupDialog.OnOptionsItemClickedListener() {
                            @Override
                            public void onOptionsItemClicked(int which) {
                                if (which == 0) {
                                    // Forwards a new rich-content message built only from this
                                    // item's title, digest, image URL and URL. It is addressed to
                                    // the original conversation's target and type, and
                                    // ForwardActivity is told this is a single-message forward.
                                    RichContentMessage richContentMessage = RichContentMessage.obtain(
                                            richContentItem.getTitle(),
                                            richContentItem.getDigest(),
                                            richContentItem.getImageUrl(),
                                            richContentItem.getUrl());
                                    Message forwardMessage = Message.obtain(
                                            message.getTargetId(),
                                            message.getConversationType(),
                                            richContentMessage);
                                    Intent intent = new Intent(view.getContext(), ForwardActivity.class);
                                    intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
                                    intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                                    view.getContext().startActivity(intent);
                                } else if (which == 1) {
                                    // Deletes the whole message that holds the item, found by its
                                    // local message id, with no result callback.
                                    RongIM.getInstance()
                                            .deleteMessages(
                                                    message.getConversationType(),
                                                    message.getTargetId(),
                                                    new int[]{message.getMessage().getMessageId()},
                                                    null);
                                } else if (which == 2) {
                                    // Posts the UiMessage on the default EventBus so subscribers
                                    // can offer further actions. Any index other than 0, 1 or 2
                                    // does nothing.
                                    EventBus.getDefault()
                                            .post(new Event.OnCustomLongClickEvent(message));
                                }
                            }
                        })
                .show();
    }
}
