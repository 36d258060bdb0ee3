/*
 * Styles a mention inside message text and, on tap, opens a user details screen through an
 * implicit intent that carries the stored user id under the "id" extra.
 */
package cn.rongcloud.rce.kit.ui.chat.provider.spannable;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RceApp;

/**
 * <p>用于消息内容展示中@某人后的span， 点击后跳转起名片</p>
 */
public class CustomClickableSpan extends ClickableSpan {

    private static final String TAG = CustomClickableSpan.class.getSimpleName();
    private String userId;

    public CustomClickableSpan(String userId) {
        this.userId = userId;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The color is resolved from the application context rather than from the widget, so every
        // span draws the same color whatever view holds it; the underline is switched off.
        ds.setColor(ContextCompat.getColor(RceApp.getContext(), R.color.color_008AF3));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Context context = RceApp.getContext();
        Intent intent = new Intent();
        // NEW_TASK is required because the intent is started from the application context, not an
        // Activity; without it Android's startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("cn.com.westmining.Details");
        intent.putExtra("id", userId);
        context.startActivity(intent);
    }


}
