/*
 * Shared display and click handling for message search modules; subclasses supply the search and
 * paging. Each hit is wrapped once, when its page arrives, into the text to show plus the sender's
 * display name and portrait, taken from the IMKit user cache. The view holder then highlights the
 * first case-insensitive occurrence of the keyword in that text and formats the sent time. It
 * loads a portrait, or generates a default one when the sender has none. Tapping a hit opens its
 * conversation at the message's sent time.
 */
package cn.rongcloud.search.newSearch;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.modules.SimpleSearchModule;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.searchx.viewHolder.FootViewHolder;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ReferenceMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息搜索结果：发送者头像与名称、命中的消息内容（关键字高亮）和时间，点击进入会话并定位到该消息
 */
public abstract class MessageSearchModule extends SimpleSearchModule<MessageSearchModule.MessageSearchResultWrapper> {

    @Override
    public int getItemViewType(MessageSearchResultWrapper item, int position) {
        return position == 1 ? R.layout.rce_searchx_item_footview : R.layout.zz_common_searchx_message_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType, List list) {
        // viewType is the layout id returned by getItemViewType, so the footer is recognised by
        // comparing layouts.
        if (viewType == R.layout.rce_searchx_item_footview) {
            return new FootViewHolder(view, list);
        }
        return new MessageItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, MessageSearchResultWrapper item, boolean hasMore) {
        // Footer rows only show whether more results exist; a message row with a null item is left
        // unbound.
        if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).update(hasMore);
        } else if (item != null) {
            ((MessageItemViewHolder) holder).update(item);
        }
    }

    /**
     * 有结果时多一行列表尾
     */
    @Override
    public int getItemCount(List<MessageSearchResultWrapper> items) {
        // Example: 3 hits give 4 rows, and no hits give 0, so an empty category shows no footer
        // either.
        return items == null || items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, MessageSearchResultWrapper item) {
        Message message = item.message;
        // Passing the sent time lets the conversation screen open at this message rather than at
        // the newest one.
        IMTask.IMKitApi.startConversation(context, message.getConversationType(), message.getTargetId(), item.conversationName, message.getSentTime());
    }

    /**
     * 一条命中的消息及其显示内容
     */
    public static class MessageSearchResultWrapper {
        public Message message;
        public String searchStr;
        public String matchStr;
        public String senderName;
        public String portraitUrl;
        public String conversationName;

        public MessageSearchResultWrapper(String searchStr, Message message, String conversationName) {
            this.message = message;
            this.searchStr = searchStr;
            this.conversationName = conversationName;
            // Computed once here rather than on every bind.
            this.matchStr = getMatchString(message.getContent());
            // When this returns null, the name and portrait stay unset and the fallbacks below
            // apply.
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            if (userInfo != null) {
                // Alias preferred over name, as in member search.
                senderName = TextUtils.isEmpty(userInfo.getAlias()) ? userInfo.getName() : userInfo.getAlias();
                portraitUrl = userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString();
            }
            // Falls back to the raw sender id so the title is not left blank.
            if (TextUtils.isEmpty(senderName)) {
                senderName = message.getSenderUserId();
            }
        }

        private static String getMatchString(MessageContent content) {
            // Application context for the prefix strings, since the wrapper holds no context of
            // its own.
            Context context = MultiDexApp.getContext();
            if (content instanceof TextMessage) {
                return ((TextMessage) content).getContent();
            } else if (content instanceof FileMessage) {
                // File hits show a prefix plus the file name, and highlighting searches that
                // combined text.
                return context.getString(R.string.rce_search_file_prefix) + ((FileMessage) content).getName();
            } else if (content instanceof RichContentMessage) {
                RichContentMessage rich = (RichContentMessage) content;
                // Title and body are joined with a single space.
                return context.getString(R.string.rce_search_rich_content_prefix) + rich.getTitle() + " " + rich.getContent();
            } else if (content instanceof GroupNoticeMessage) {
                return ((GroupNoticeMessage) content).getContent();
            } else if (content instanceof ReferenceMessage) {
                return ((ReferenceMessage) content).getEditSendText();
            }
            // Any other content type yields an empty string, so the row shows no detail and no
            // highlight.
            return "";
        }
    }

    private static class MessageItemViewHolder extends BaseResultItemViewHolder<MessageSearchResultWrapper> {
        private final TextView timeView;

        MessageItemViewHolder(View itemView) {
            super(itemView, true);
            timeView = itemView.findViewById(R.id.zz_common_message_time);
        }

        @Override
        public void update(final MessageSearchResultWrapper item) {
            title.setText(item.senderName);
            String matchStr = item.matchStr == null ? "" : item.matchStr;
            // Both sides are lowercased so the highlight ignores case; for example, keyword "Hi"
            // in "oh hi there" gives start 3.
            int start = TextUtils.isEmpty(item.searchStr) ? -1 : matchStr.toLowerCase().indexOf(item.searchStr.toLowerCase());
            // end is exclusive, so start 3 with "Hi" gives 5; -1 for both means no highlight.
            int end = start < 0 ? -1 : start + item.searchStr.length();
            // Only a styled detail view can show the highlight; any other view gets the plain
            // text.
            if (detail instanceof cn.rongcloud.searchx.common.StyledTextView) {
                ((cn.rongcloud.searchx.common.StyledTextView) detail).setTextAndStyle(matchStr, start, end);
            } else {
                detail.setText(matchStr);
            }
            // Formatted as year-month-day hour:minute in the device locale on each bind.
            timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(item.message.getSentTime())));
            if (TextUtils.isEmpty(item.portraitUrl)) {
                // Generated from the sender's name and id; the callback arrives on the UI thread,
                // where the portrait view is set.
                DefaultPortraitGenerate.generateDefaultAvatarAsync(item.senderName, item.message.getSenderUserId(),
                        new DefaultPortraitGenerate.PortraitResultCallback() {
                            @Override
                            public void onPortraitUriOnUiThread(String uri) {
                                RceGlideManager.getInstance().loadPortrait(uri, portrait, R.drawable.rc_default_portrait);
                            }
                        });
            } else {
                RceGlideManager.getInstance().loadPortrait(item.portraitUrl, portrait, R.drawable.rc_default_portrait);
            }
        }
    }
}
