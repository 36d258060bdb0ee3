/*
 * Handles taps on public-service rich content messages by opening
 * RcePublicServiceRichContentActivity with the item's URL in the "url" extra. The click is always
 * reported as handled.
 */
package cn.rongcloud.rce.kit.provider;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.ui.chat.RcePublicServiceRichContentActivity;

import io.rong.imkit.feature.publicservice.provider.PublicServiceRichContentMessageProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.publicservice.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentItem;

import java.util.List;

public class RcePublicServiceRichContentMessageItemProvider
        extends PublicServiceRichContentMessageProvider {

    private static final String TAG =
            "RcePublicServiceRichContentMessageItemProvider";

    @Override
    protected boolean onItemClick(
            ViewHolder holder,
            PublicServiceRichContentMessage content,
            UiMessage uiMessage,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        // With no RichContentItem the error is logged and the activity still opens, with an empty
        // url extra.
        String url = "";
        RichContentItem richContentItem = content.getMessage();
        if (richContentItem != null) {
            url = richContentItem.getUrl();
        } else {
            RongLog.e(TAG, "onItemClick RichContentItem is Null");
        }
        Context context = holder.getContext();
        Intent intent = new Intent(context, RcePublicServiceRichContentActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from an Application context needs FLAG_ACTIVITY_NEW_TASK, since
        // there is no calling activity task; activity contexts launch into their own task.
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
