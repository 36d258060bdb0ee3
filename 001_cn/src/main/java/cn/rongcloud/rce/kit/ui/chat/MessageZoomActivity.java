/*
 * Shows one message's text enlarged in a single TextView, reading the Message from the intent
 * extra keyed by MESSAGEZOOM. Text messages show their content; group notice messages get a
 * localized prefix before their content. In both cases emoji are passed through
 * AndroidEmoji.ensure. Tapping the text or the surrounding layout closes the screen with a fade.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 放大文本消息
 */
public class MessageZoomActivity extends BaseNoActionbarActivity {
    private TextView zoomTxt;
    /**
     * Intent extra key; callers put a parcelable Message under it.
     */
    public static final String MESSAGEZOOM = "MessageAmplification";
    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_zoom);
        // Must run before the text is set, because it looks up zoomTxt.
        initView();

        message = getIntent().getParcelableExtra(MESSAGEZOOM);
        // A missing extra, or content of any other type, leaves the view's text unchanged.
        if (message != null) {
            if (message.getContent() instanceof TextMessage) {
                String tempContent = ((TextMessage) message.getContent()).getContent();
                SpannableString spannableString = new SpannableString(AndroidEmoji.ensure(tempContent));
                zoomTxt.setText(spannableString);

            } else if (message.getContent() instanceof GroupNoticeMessage) {
                GroupNoticeMessage groupMessage = (GroupNoticeMessage) message.getContent();
                String tempContent = groupMessage.getContent();
                // 描述符（群公告）
                String descriptor = getResources().getString(R.string.rce_group_notice_all);
                SpannableString spannable = new SpannableString(AndroidEmoji.ensure(tempContent));
                zoomTxt.setText(descriptor + spannable);
            }

        }

        // The listener returns false for every link, so it handles none itself.
        zoomTxt.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                return false;
            }
        }));

    }


    private void initView() {
        zoomTxt = (TextView) findViewById(R.id.zoom_txt);
        LinearLayout zoomLayout = (LinearLayout) findViewById(R.id.zoom_layout);

        // Both the text and its container close the screen, so a tap anywhere on the content
        // dismisses it.
        zoomTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });


    }

    /**
     * The fade animations are applied right after finish, so the exit uses fade_in/fade_out
     * instead of the default transition.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
