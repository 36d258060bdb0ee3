/*
 * Makes a link inside message text clickable. On tap it first offers the URL and the message to
 * the conversation click listener registered in the IM kit config. Only when no listener is set,
 * or the listener returns false, does it open http or https links in the kit's web page screen.
 */
package cn.rongcloud.rce.kit.ui.chat.provider.spannable;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RceApp;

import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Message;

public class HyperLinkClickableSpan  extends ClickableSpan{

    private Context context;
    private String url;
    private Message message;

    public HyperLinkClickableSpan(Context context, String url ,Message message) {
        this.context = context;
        this.url = url;
        this.message = message;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(RceApp.getContext(), R.color.color_008AF3));
    }

    @Override
    public void onClick(View widget) {
        // An empty or null URL does nothing, so neither the listener nor the router ever sees one.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ConversationClickListener mUserSetConversationClickListener = RongConfigCenter.conversationConfig().getConversationClickListener();
        boolean intercepted =
                mUserSetConversationClickListener != null
                        && mUserSetConversationClickListener.onMessageLinkClick(
                        context, url , message);
        if (intercepted) {
            return;
        }

        final String HTTP = "http";
        final String HTTPS = "https";
        String regexC = url.toLowerCase();
        if (regexC.startsWith(HTTP) || regexC.startsWith(HTTPS)) {
            RouteUtils.routeToWebActivity(context, url);
        }
    }
}
