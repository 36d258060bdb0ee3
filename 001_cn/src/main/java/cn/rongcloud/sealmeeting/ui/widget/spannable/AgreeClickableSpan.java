/*
 * Clickable text span that opens RongAgreeActivity from the context given at construction when
 * tapped, drawn without an underline or link color.
 */
package cn.rongcloud.sealmeeting.ui.widget.spannable;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.rongcloud.sealmeeting.ui.activity.web.RongAgreeActivity;

/**
 * 点击跳转到协议的Span
 */
public class AgreeClickableSpan extends ClickableSpan {
    private Context context;


    public AgreeClickableSpan(Context context) {
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 不设置下划线即可
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, RongAgreeActivity.class);
        context.startActivity(intent);
    }
}
