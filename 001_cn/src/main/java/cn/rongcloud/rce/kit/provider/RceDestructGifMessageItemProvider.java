/*
 * Extends the burn-after-reading GIF bubble. When the network isolation check intercepts a
 * self-destructing GIF's media URL, the receiver's fire indicator is hidden.
 */
package cn.rongcloud.rce.kit.provider;

import android.view.View;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.imkit.feature.destruct.provider.DestructGifMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.message.GIFMessage;

import java.util.List;

public class RceDestructGifMessageItemProvider extends DestructGifMessageItemProvider {
    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder,
            ViewHolder parentHolder,
            GIFMessage data,
            UiMessage message,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        // The base binding runs first, so the visibility change below is not overwritten during
        // this bind.
        super.bindMessageContentViewHolder(
                holder, parentHolder, data, message, position, list, listener);
        // With no media URL there is nothing to check, and the base binding stands.
        if (data.getMediaUrl() == null) {
            return;
        }
        View itemView = holder.itemView;
        // The fire indicator is hidden only when the isolation check intercepts the URL and the
        // message is also set to self-destruct.
        if (NetIsolationUtil.isIMIsolationDetection(data.getMediaUrl().toString()).isIntercept()
                && data.isDestruct()) {
            itemView.findViewById(R.id.fl_receiver_fire).setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean onItemClick(
            ViewHolder holder,
            GIFMessage data,
            UiMessage uiMessage,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        // Passes the tap straight to the base provider unchanged.
        return super.onItemClick(holder, data, uiMessage, position, list, listener);
    }
}
