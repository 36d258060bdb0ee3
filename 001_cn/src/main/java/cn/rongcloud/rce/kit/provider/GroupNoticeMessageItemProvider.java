/*
 * Shows a group notice in the chat as one bubble. The bubble has a header, an "all members" prefix
 * and the notice text. The first "@所有人" or "@All" mention is colored, and detected emails, phone
 * numbers and web addresses become tappable. Binding builds the text with filterAll and then
 * regularContent. A link tap goes first to any globally registered conversation click listener,
 * and http(s) links then fall back to the web activity route. Each details view carries its
 * message as a tag, and the shared onClick reads that tag to open the full notice screen.
 * getSummarySpannable gives a shorter preview capped at 100 characters.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.group.GroupNoticeActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.widget.RceLinkMovementMethod;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.TextViewUtils;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * 群公告消息提供类
 */
public class GroupNoticeMessageItemProvider extends BaseMessageItemProvider<GroupNoticeMessage> implements View.OnClickListener {

    /**
     * Lower-case prefixes that onLinkClick compares with the lower-cased link. Because the test is
     * startsWith, "http" alone already matches links that begin "https".
     */
    private final String HTTP = "http";
    private final String HTTPS = "https";

    /**
     * Sets the inherited item configuration to show read state for every notice bubble this
     * provider renders.
     */
    public GroupNoticeMessageItemProvider() {
        mConfig.showReadState = true;
    }

    /**
     * Inflates the notice layout without attaching it to the parent. The adapter owns attaching,
     * so attaching here too would add the view twice.
     */
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int viewType) {
        View view =
                LayoutInflater.from(group.getContext()).inflate(R.layout.rce_item_group_notice_message, group, false);
        return new ViewHolder(view.getContext(), view);
    }

    /**
     * Fills one bubble. The details link is always wired up. When the notice content is null, the
     * text view is not touched and no link or long-press handlers are set.
     */
    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder parentViewHolder,
                                                GroupNoticeMessage data, UiMessage uiMessage, int i,
                                                List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        final TextView textView = viewHolder.getView(R.id.rce_notice_text);
        TextView seeDetail = viewHolder.getView(R.id.rce_notice_text_particulars);
        // The tag is the only way the shared onClick learns which message this row shows. The tag
        // is replaced on every bind, so a recycled view never opens a stale notice.
        seeDetail.setTag(data);
        seeDetail.setOnClickListener(this);

        Context context = viewHolder.getContext();
        // 通知
        if (data.getContent() != null) {
            // Only the notice body counts toward the 500-character threshold below. The header and
            // prefix strings added to the text are not counted.
            int contentLength = data.getContent().length();
            SpannableString spannableString;
            // The pieces are joined before filterAll runs, so the color span indexes into the
            // combined text. A mention inside the header strings would be colored in preference to
            // one in the body.
            spannableString = filterAll(context.getResources().getString(R.string.rce_group_notice)
                    + "\n"
                    + context.getResources().getString(R.string.rce_group_notice_all)
                    + data.getContent());

            // getHandler() is null while the view is not attached to a window. For example, a
            // 600-character body on an attached view gets link detection and its text 50 ms later.
            // A body of 500 characters or fewer, or any body on a detached view, is processed at
            // once. Long text is only deferred when a handler exists.
            if (viewHolder.getConvertView().getHandler() != null && contentLength > 500) {
                viewHolder
                        .getConvertView()
                        .getHandler()
                        .postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        regularContent(spannableString);
                                        textView.setText(spannableString);
                                    }
                                },
                                50);
            } else {
                regularContent(spannableString);
                textView.setText(spannableString);
            }
            // The movement method makes the URL spans react to taps. The listener returns true
            // only when it handled the link.
            textView.setMovementMethod(
                    new RceLinkMovementMethod(
                            new ILinkClickListener() {
                                @Override
                                public boolean onLinkClick(String link) {
                                    // A null or empty link is reported as not handled.
                                    if (TextUtils.isEmpty(link)) {
                                        return false;
                                    }
                                    boolean isHandled = false;
                                    // A registered conversation click listener gets the first
                                    // chance at the link. If it returns true, nothing else runs.
                                    if (RongConfigCenter.conversationConfig().getConversationClickListener() != null) {
                                        isHandled = RongConfigCenter.conversationConfig()
                                                .getConversationClickListener()
                                                .onMessageLinkClick(
                                                        viewHolder.getContext(), link, uiMessage.getMessage());
                                    }
                                    if (isHandled) {
                                        return true;
                                    } else {
                                        String url = link.toLowerCase();
                                        if (url.startsWith(HTTP) || url.startsWith(HTTPS)) {
                                            RouteUtils.routeToWebActivity(viewHolder.getContext(), link);
                                            isHandled = true;
                                        }
                                    }
                                    return isHandled;
                                }
                            }));

            // Hands a long press on the text to its parent view, so the bubble's own long-press
            // handling runs. It returns false when the parent is not a View.
            textView.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ViewParent parent = v.getParent();
                            return parent instanceof View
                                    && ((View) parent).performLongClick();
                        }
                    });

        }
    }

    /**
     * Changes the passed string in place and returns nothing. Linkify adds URLSpans for emails,
     * phone numbers and web addresses. Each span is then swapped for an underline-free span with
     * the same URL over the same range.
     */
    private void regularContent(SpannableString spannableString) {
        Linkify.addLinks(spannableString, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
        URLSpan[] urlSpans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            // The range is read before removal, because a span that has been removed no longer has
            // a start or end.
            int start = spannableString.getSpanStart(urlSpan);
            int end = spannableString.getSpanEnd(urlSpan);
            spannableString.removeSpan(urlSpan);
            spannableString.setSpan(new TextViewUtils.URLSpanNoUnderline(urlSpan.getURL()), start, end, 0);
        }
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Claims only GroupNoticeMessage content, so other message types go to other providers.
        return messageContent instanceof GroupNoticeMessage;
    }

    /**
     * Returns an empty spannable for a null message or null content. Otherwise it keeps at most
     * the first 100 characters; a 250-character notice keeps characters 0 to 99. That text is then
     * passed through AndroidEmoji.ensure.
     */
    @Override
    public Spannable getSummarySpannable(Context context, final GroupNoticeMessage noticeMessage) {

        SpannableString spannableString = new SpannableString("");
        if (noticeMessage == null) {
            return spannableString;
        }
        final String content = noticeMessage.getContent();
        if (content != null) {
            String value = content;
            if (content.length() > 100) {
                value = content.substring(0, 100);
            }
            spannableString = new SpannableString(AndroidEmoji.ensure(value));
        }
        return spannableString;
    }

    // 处理 @所有人 着色问题
    private SpannableString filterAll(String string) {
        // Colors only the first "@所有人". If there is none, it colors the first "@All" instead, and
        // text containing both gets only the first token colored. Both tokens are four characters
        // long, so the span runs from index to index + 4; "@All" at index 10 colors 10 up to 14.
        // The color is read through the application context, not the bubble's context.
        SpannableString s = new SpannableString(string);
        if (string.contains("@所有人")) {
            int index = string.indexOf("@所有人");
            s.setSpan(new ForegroundColorSpan(ContextCompat
                    .getColor(MultiDexApp.getContext(), R.color.color_008AF3)),
                    index, index + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (string.contains("@All")) {
            int index = string.indexOf("@All");
            s.setSpan(new ForegroundColorSpan(ContextCompat
                            .getColor(MultiDexApp.getContext(), R.color.color_008AF3)),
                    index, index + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return s;
    }


    /**
     * Returns true for every tap on the bubble and takes no other action. Only the details link
     * opens the notice.
     */
    @Override
    protected boolean onItemClick(ViewHolder viewHolder, GroupNoticeMessage data, UiMessage uiMessage, int i,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return true;
    }


    /**
     * Asks for a read receipt only when the message and its content are non-null and the content
     * is a GroupNoticeMessage.
     */
    @Override
    protected boolean showReadReceiptRequest(Message message) {
        return message != null
                && message.getContent() != null
                && message.getContent() instanceof GroupNoticeMessage;
    }

    /**
     * Shared by every bound details view. A null tag does nothing. Otherwise it starts
     * GroupNoticeActivity with the group id, the operator id and the notice's source content. Note
     * that this passes getSourceContent, not the getContent value shown in the bubble.
     */
    @Override
    public void onClick(View v) {
        GroupNoticeMessage message = (GroupNoticeMessage) v.getTag();
        if (message != null) {
            Intent intent = new Intent(v.getContext(), GroupNoticeActivity.class);
            intent.putExtra(Const.GROUP_ID, message.getGroupId());
            intent.putExtra(Const.USER_ID, message.getOperatorId());
            intent.putExtra(Const.GROUP_NOTICE, message.getSourceContent());
            v.getContext().startActivity(intent);
        }
    }
}
