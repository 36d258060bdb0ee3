/*
 * Renders a quoted-reply chat message as one list row: the quoted author's name, the reply text
 * with mention highlighting and link taps, and a preview of the quoted content that depends on its
 * message type. bindMessageContentViewHolder drives everything: it sets the name and reply text,
 * then dispatches on the quoted content's class to one setXxxType helper, which fills one of three
 * child views and hides the other two. Reply and quoted spannables are built asynchronously by
 * TextViewUtils and cached on the UiMessage. Each TextView is tagged with its message id, so a
 * late result is written only into a view that still shows that message. Image and file taps pass
 * their URLs through NetIsolationUtil first and show a toast for intercepted ones. Long presses on
 * child views are forwarded to the parent bubble's rc_content view.
 */
package cn.rongcloud.rce.kit.reference;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.util.SystemUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.mentioned.MentionedInfoBean;
import cn.rongcloud.rce.kit.ui.chat.provider.spannable.CustomClickableSpan;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPreviewActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.reference.RceReferenceMessage;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.StringUtils;
import io.rong.imkit.utils.TextViewUtils;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.ReferenceDialog;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Message list provider for rows whose content is RceReferenceMessage. One instance serves many
 * rows, so any field it holds is shared across binds.
 */
public class RceReferenceMessageItemProvider extends BaseMessageItemProvider<RceReferenceMessage> {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Mention prefix searched for in reply text; every mention span starts at this character.
     */
    private final String CALL_TARGET_USER_SYMBOL = "@";
    /**
     * Reused across binds: created on first use and cleared at the start of each
     * filterMentionedInfo, so it holds only the ids of the message being bound.
     */
    private List<String> mentionedUserIds;

    public RceReferenceMessageItemProvider() {
        // Turns on read-state display in the base provider's config for every row this provider
        // draws.
        mConfig.showReadState = true;
    }

    @Override
    protected boolean showReadReceiptRequest(Message message) {
        // Only reference messages request read receipts; a null message or null content yields
        // false.
        return message != null && message.getContent() != null && message.getContent() instanceof RceReferenceMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the adapter adds the item view to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_reference_message, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(final ViewHolder holder, final ViewHolder parentHolder, RceReferenceMessage content, final UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        TextView sendText = ((TextView) holder.getView(R.id.rc_msg_tv_reference_send_content));
        // The name line is set only when the quoted author id exists; a null display name prints
        // as " : " alone.
        if (content.getUserId() != null) {
            String displayName = getDisplayName(uiMessage);
            holder.setText(R.id.rc_msg_tv_reference_name, (displayName == null ? "" : displayName) + " : ");
        }

        // Order matters here. setTextContent puts the emoji/link spannable in place,
        // setMovementMethod makes links tappable, and filterMentionedInfo may then replace the
        // text with mention-colored text when the reply has '@' and mention info.
        if (content.getEditSendText() != null) {
            setTextContent(sendText, uiMessage, content.getEditSendText(), true);
            setMovementMethod(uiMessage, sendText);
            filterMentionedInfo(sendText, uiMessage);
        }
        // Each branch below makes exactly one of the three child views (quoted text, image, file
        // name) visible, since a holder may have last shown a different quoted type.
        if (content.getReferenceContent() != null) {
            if (content.getReferenceContent() instanceof TextMessage) {

                setTextType(holder.getConvertView(), holder, parentHolder, position, content, uiMessage);
                holder.setVisible(R.id.rc_msg_tv_reference_content, true);
                holder.setVisible(R.id.rc_msg_iv_reference, false);
                holder.setVisible(R.id.rc_msg_tv_reference_file_name, false);
            } else if (content.getReferenceContent() instanceof ImageMessage) {
                setImageType(holder.getConvertView(), holder, parentHolder, position, content, uiMessage);
                holder.setVisible(R.id.rc_msg_tv_reference_content, false);
                holder.setVisible(R.id.rc_msg_iv_reference, true);
                holder.setVisible(R.id.rc_msg_tv_reference_file_name, false);

            } else if (content.getReferenceContent() instanceof FileMessage) {
                setFileType(holder.getConvertView(), holder, parentHolder, position, content, uiMessage);
                holder.setVisible(R.id.rc_msg_tv_reference_content, false);
                holder.setVisible(R.id.rc_msg_iv_reference, false);
                holder.setVisible(R.id.rc_msg_tv_reference_file_name, true);
            } else if (content.getReferenceContent() instanceof RichContentMessage) {
                // Rich link-card quotes are capped at three lines with a trailing ellipsis.
                setRichType(holder.getConvertView(), holder, parentHolder, position, content, uiMessage);
                holder.setVisible(R.id.rc_msg_tv_reference_content, true);
                TextView referenceContent = (TextView) holder.getView(R.id.rc_msg_tv_reference_content);
                referenceContent.setMaxLines(3);
                referenceContent.setEllipsize(TextUtils.TruncateAt.END);
                holder.setVisible(R.id.rc_msg_iv_reference, false);
                holder.setVisible(R.id.rc_msg_tv_reference_file_name, false);
            } else if (content.getReferenceContent() instanceof RceReferenceMessage) {
                // A quote of a quote shows only the inner message's reply text. The tap listener
                // and ellipsize that an earlier text or rich bind may have left on this view are
                // cleared.
                setReferenceType(holder.getConvertView(), holder, parentHolder, position, content, uiMessage);
                TextView referenceContent = (TextView) holder.getView(R.id.rc_msg_tv_reference_content);
                referenceContent.setOnClickListener(null);
                referenceContent.setEllipsize(null);
                holder.setVisible(R.id.rc_msg_tv_reference_content, true);
                holder.setVisible(R.id.rc_msg_iv_reference, false);
                holder.setVisible(R.id.rc_msg_tv_reference_file_name, false);
            } else {
                // Any other quoted type shows the localized unknown-message string, with the tap
                // listener and ellipsize reset the same way.
                holder.setVisible(R.id.rc_msg_tv_reference_content, true);
                TextView referenceContent = (TextView) holder.getView(R.id.rc_msg_tv_reference_content);
                referenceContent.setOnClickListener(null);
                referenceContent.setEllipsize(null);
                holder.setText(R.id.rc_msg_tv_reference_content, holder.getContext().getString(R.string.rc_message_unknown));
                holder.setVisible(R.id.rc_msg_iv_reference, false);
                holder.setVisible(R.id.rc_msg_tv_reference_file_name, false);
            }
        }
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, RceReferenceMessage data, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Reports the row tap as not handled; taps are instead wired to individual child views by
        // the setXxxType helpers.
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Decides which rows this provider draws: only those with RceReferenceMessage content.
        return messageContent instanceof RceReferenceMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, RceReferenceMessage data) {
        // An empty spannable is the result for null data or empty reply text.
        SpannableString spannableString = new SpannableString("");
        if (data != null && !TextUtils.isEmpty(data.getEditSendText())) {
            // Newlines become spaces so the summary stays on one line, and it is then cut to 100
            // chars. For example, a 150-char reply keeps chars 0–99 before emoji conversion.
            String summary = data.getEditSendText().replace("\n", " ");
            if (summary.length() > 100) {
                summary = summary.substring(0, 100);
            }
            spannableString = new SpannableString(AndroidEmoji.ensure(summary));
        }
        return spannableString;
    }

    //过滤@信息
    private void filterMentionedInfo(TextView mTextView, UiMessage message) {
        RongLog.d(TAG, "filter mentioned info");
        // Needs non-null reply text, which bind guarantees by calling this only when
        // getEditSendText() is non-null; any other content returns at once.
        if (message == null || message.getContent() == null || !(message.getContent() instanceof RceReferenceMessage)) {
            return;
        }
        RceReferenceMessage rceReferenceMessage = (RceReferenceMessage) message.getContent();
        String str = rceReferenceMessage.getEditSendText();
        MentionedInfo mentionedInfo = rceReferenceMessage.getMentionedInfo();
        // Nothing is highlighted when the text has no '@' or the mention info or its type is
        // missing; the text set by setTextContent then stays as is.
        if (!str.contains(CALL_TARGET_USER_SYMBOL) || mentionedInfo == null || mentionedInfo.getType() == null) {
            return;
        }
        // One SpannableString is shared by filterAll and every requestUserInfoSetData call. Spans
        // therefore accumulate, and each setText shows all spans added so far.
        SpannableString spannableString = new SpannableString(str);
        String extra = rceReferenceMessage.getExtra();
        boolean extraEmpty = extra == null || extra.isEmpty();
        if (mentionedUserIds == null) {
            mentionedUserIds = new ArrayList<>();
        } else {
            mentionedUserIds.clear();
        }
        // Where the ids come from: with extra present and type ALL, from the user id list in extra
        // parsed as MentionedInfoBean JSON; with extra empty and ALL or PART, from the mention
        // info's own list. Extra present with PART collects no ids, so no per-user spans are
        // added.
        if (extra != null && !extra.isEmpty() && mentionedInfo.getType() == MentionedInfo.MentionedType.ALL) {
            //extra @所有人 优先extra
            Gson gson = new Gson();
            MentionedInfoBean bean = gson.fromJson(extra, MentionedInfoBean.class);
            if (bean != null) {
                List<String> userIdList = bean.getUserIdList();
                if (userIdList != null) {
                    mentionedUserIds.addAll(userIdList);
                }
            }
            filterAll(mTextView, spannableString, str);
        } else if (extraEmpty && mentionedInfo.getType() == MentionedInfo.MentionedType.ALL) {//本地@所有人
            if (mentionedInfo.getMentionedUserIdList() != null) {
                mentionedUserIds.addAll(mentionedInfo.getMentionedUserIdList());
            }
            filterAll(mTextView, spannableString, str);
        } else if (extraEmpty && mentionedInfo.getType() == MentionedInfo.MentionedType.PART && mentionedInfo.getMentionedUserIdList() != null) { //本地@单人
            mentionedUserIds.addAll(mentionedInfo.getMentionedUserIdList());
        }
        //@单人
        if (mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            for (String id : mentionedUserIds) {
                requestUserInfoSetData(mTextView, spannableString, str, message.getTargetId(), id);
            }
        }
    }

    //获取关键字出现的下标
    private List<Integer> getKeyWordIndex(String str, String target) {
        // Returns the start index of each non-overlapping match of target in str. It cuts the
        // string after each match and maps the position in the remainder back to str by adding the
        // chars consumed, length - result.length(). Example: str "a@x b@x", target "@x". The first
        // match is at 1; the remainder " b@x" (length 4) matches at 2, giving 7 - 4 + 2 = 5. The
        // result is [1, 5].
        int target_length = target.length();
        List<Integer> keyword_index = new ArrayList<>();
        int length = str.length();
        String result = str;
        while (result.indexOf(target) != -1) {
            int target_index = result.indexOf(target);
            if (keyword_index.isEmpty()) {
                keyword_index.add(target_index);
            } else {
                keyword_index.add(length - result.length() + target_index);
            }
            result = result.substring(target_index + target_length);
        }
        return keyword_index;
    }

    private void filterAll(TextView mTextView, SpannableString spannableString, String str) {
        // Only one form gets colored: when '@所有人' is present, '@ALL' occurrences are left
        // untouched.
        if (str.contains(CALL_TARGET_USER_SYMBOL + "所有人")) {
            List<Integer> keyword_index = getKeyWordIndex(str, CALL_TARGET_USER_SYMBOL + "所有人");
            for (int i = 0; i < keyword_index.size(); i++) {
                // Searching from a known match start returns that same start, because the list
                // already holds exact positions.
                int start = str.indexOf(CALL_TARGET_USER_SYMBOL + "所有人", keyword_index.get(i));
                // Both tokens are four chars ('@' plus three), so start + 4 spans the whole token.
                int end = start + 4;
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MultiDexApp.getContext(), R.color.color_008AF3)), start, end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else if (str.contains(CALL_TARGET_USER_SYMBOL + "ALL")) {
            List<Integer> keyword_index = getKeyWordIndex(str, CALL_TARGET_USER_SYMBOL + "ALL");
            for (int i = 0; i < keyword_index.size(); i++) {
                int start = str.indexOf(CALL_TARGET_USER_SYMBOL + "ALL", keyword_index.get(i));
                int end = start + 4;
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MultiDexApp.getContext(), R.color.color_008AF3)), start, end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // The text is set even when neither token appears, so the reply then shows the unstyled
        // SpannableString.
        mTextView.setText(spannableString);
    }

    private void requestUserInfoSetData(TextView mTextView, SpannableString spannableString, String str, String mTargetId, String userId) {
        // The name comes from the local group member table, keyed by conversation target and user
        // id.
        GroupMemberInfo memberInfo = GroupTask.getInstance().getGroupMemberFromDb(mTargetId, userId);
        String userName = memberInfo.getName();
        if (str.contains(CALL_TARGET_USER_SYMBOL + userName)) {
            int min = 0;
            int max;
            // Scans each '@' and compares it plus the next userName.length() chars to
            // '@'+userName. A match gets a blue color span and a CustomClickableSpan carrying the
            // member id. Example: str "hi @Ann ok" with userName "Ann" finds '@' at 3, so max = 3
            // + 1 + 3 = 7. substring(3, 7) is "@Ann", so chars 3–6 get both spans.
            for (int i = min; i < str.length() - 1; i++) {
                String s = String.valueOf(str.charAt(i));
                if (s.equals(CALL_TARGET_USER_SYMBOL)) {
                    max = i + 1 + userName.length();
                    if (max > str.length() - 1) {
                        break;
                    }
                    String substring = str.substring(i, max);
                    if (substring.equals(CALL_TARGET_USER_SYMBOL + userName)) {
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MultiDexApp.getContext(), R.color.color_008AF3)), i, max,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new CustomClickableSpan(memberInfo.getMemberId()), i, max, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        // Runs once per mentioned id; each call re-sets the same growing spannable.
        mTextView.setText(spannableString);
    }

    /**
     * Returns the quoted author's name. In a group, a non-empty group nickname wins; otherwise the
     * user's name from RongUserInfoManager is used. The result is null when the id is empty or no
     * name is known, and "" when the content is not a reference message.
     */
    private String getDisplayName(UiMessage uimessage) {
        MessageContent content = uimessage.getContent();
        String userId;
        if (content instanceof RceReferenceMessage) {
            RceReferenceMessage replyMessage = (RceReferenceMessage) uimessage.getContent();
            userId = replyMessage.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                if (uimessage.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(uimessage.getTargetId(), userId);
                    if (groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getNickname())) {
                        return groupUserInfo.getNickname();
                    }
                }
                if (RongUserInfoManager.getInstance().getUserInfo(userId) == null) {
                    return null;
                } else {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                        return userInfo.getName();
                    }
                }
            }
            return null;
        }
        return "";
    }

    private SpannableStringBuilder createSpan(String text) {
        // Wraps the text in a builder and runs AndroidEmoji.ensure on it in place.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        AndroidEmoji.ensure(spannableString);
        return spannableString;
    }

    /**
     * Fills a text view from a spannable cached on the UiMessage. isReplyContent picks the reply
     * cache (contentSpannable) or the quoted cache (referenceContentSpannable). Only the first
     * bind builds the spannable; later binds reuse it.
     */
    private void setTextContent(TextView textView, UiMessage uiMessage, String content, boolean isReplyContent) {
        // The tag records which message this view shows. The async callback compares it, so a
        // recycled view now bound to another message is not overwritten.
        textView.setTag(uiMessage.getMessageId());
        String contentNoBlank = StringUtils.getStringNoBlank(content);
        if (isReplyContent) {
            if (uiMessage.getContentSpannable() == null) {
                // getSpannable returns an initial spannable, which is cached at once. It later
                // calls finish with a processed one that replaces the cache.
                uiMessage.setContentSpannable(TextViewUtils.getSpannable(contentNoBlank, new TextViewUtils.RegularCallBack() {
                    @Override
                    public void finish(final SpannableStringBuilder spannableStringBuilder) {
                        uiMessage.setContentSpannable(spannableStringBuilder);
                        if (textView.getTag().equals(uiMessage.getMessageId())) {
                            // post queues the setText on the view's message queue, so it runs on
                            // the UI thread.
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setText(uiMessage.getContentSpannable());
                                }
                            });
                        }
                    }
                }));
            }
            // Shows whatever is cached now: either the initial spannable or an already finished
            // one.
            textView.setText(uiMessage.getContentSpannable());
        } else {
            // The same flow for the quoted text, kept in a separate cache so the reply and quote
            // never overwrite each other.
            if (uiMessage.getReferenceContentSpannable() == null) {
                uiMessage.setReferenceContentSpannable(TextViewUtils.getSpannable(contentNoBlank, new TextViewUtils.RegularCallBack() {
                    @Override
                    public void finish(final SpannableStringBuilder spannableStringBuilder) {
                        uiMessage.setReferenceContentSpannable(spannableStringBuilder);
                        if (textView.getTag().equals(uiMessage.getMessageId())) {
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setText(uiMessage.getReferenceContentSpannable());
                                }
                            });
                        }
                    }
                }));
            }
            textView.setText(uiMessage.getReferenceContentSpannable());
        }
    }

    private void setMovementMethod(UiMessage uiMessage, TextView textView) {
        // Installs a link-aware movement method whose listener decides what a tapped link does.
        textView.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                boolean result = false;
                // A null or empty link is reported as not handled.
                if (link == null || link.isEmpty()) {
                    return result;
                }
                // An app-level conversation click listener gets the first chance; if it returns
                // true, handling ends.
                if (RongConfigCenter.conversationConfig().getConversationClickListener() != null) {
                    result = RongConfigCenter.conversationConfig().getConversationClickListener().onMessageLinkClick(textView.getContext(), link, uiMessage.getMessage());
                }
                if (result) {
                    return true;
                }
                String urlStr = link.toLowerCase();
                if (urlStr.startsWith("http") || urlStr.startsWith("https")) {
                    RouteUtils.routeToWebActivity(textView.getContext(), link);
                    result = true;
                }
                return result;
            }
        }));
    }

    /**
     * Casts the quoted content to TextMessage, which bind only does for that type. It shows the
     * text through the quoted cache, wires long press and links, and makes a tap open a dialog
     * with the quoted text.
     */
    private void setTextType(View view, ViewHolder holder, ViewHolder parentHolder, int position, RceReferenceMessage uiMessage, UiMessage uimessage) {
        if (uiMessage != null && uiMessage.getReferenceContent() != null) {
            TextView referenceText = (TextView) holder.getView(R.id.rc_msg_tv_reference_content);
            String content = ((TextMessage) uiMessage.getReferenceContent()).getContent();
            setTextContent(referenceText, uimessage, content, false);
            setReferenceContentAction(view, holder, parentHolder, position, uiMessage, uimessage);
            // Passes the quoted spannable cached at this moment, and the dialog shows that object.
            textClickAction(view, referenceText, uimessage.getReferenceContentSpannable());
        }
    }

    private void textClickAction(View view, TextView referenceText, SpannableStringBuilder contentSpannable) {
        // A tap on the quoted text opens a ReferenceDialog with the spannable, then hides the soft
        // keyboard.
        referenceText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopWindow(view.getContext(), contentSpannable);
                hideInputKeyboard(view);
            }
        });
    }

    // 隐藏键盘
    private void hideInputKeyboard(View view) {
        // Uses the item view's window token, so the keyboard is hidden for the window holding this
        // row.
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    private void setReferenceContentAction(View view, final ViewHolder holder, final ViewHolder parentHolder, int position, RceReferenceMessage uiMessage, UiMessage uimessage) {
        // Long presses on the quoted text and on the reply text are both forwarded to rc_content.
        holder.setOnLongClickListener(R.id.rc_msg_tv_reference_content, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // performLongClick on rc_content makes a long press here act like one on the
                // message bubble, and its result is returned as this handler's result.
                return parentHolder.getView(R.id.rc_content).performLongClick();
            }
        });
        holder.setOnLongClickListener(R.id.rc_msg_tv_reference_send_content, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return parentHolder.getView(R.id.rc_content).performLongClick();
            }
        });
        TextView referenceContent = (TextView) holder.getView(R.id.rc_msg_tv_reference_content);
        // Link taps inside the quoted text go through the same handling as the reply text.
        setMovementMethod(uimessage, referenceContent);
    }

    private void setImageType(View view, final ViewHolder holder, final ViewHolder parentHolder, final int position, RceReferenceMessage uiMessage, final UiMessage uimessage) {
        if (uiMessage != null && uiMessage.getReferenceContent() != null) {
            final ImageView referenceImage = (ImageView) holder.getView(R.id.rc_msg_iv_reference);
            final ImageMessage content = (ImageMessage) uiMessage.getReferenceContent();
            Uri uri = null;
            // Source priority is thumbnail URI, then local path, then media URL. For example, an
            // image that has both a thumbnail and a media URL loads the thumbnail.
            if (content.getThumUri() != null) {
                uri = content.getThumUri();
            } else if (content.getLocalPath() != null) {
                uri = content.getLocalPath();
            } else if (content.getMediaUrl() != null) {
                uri = content.getMediaUrl();

            }

            // An intercepted media URL shows a grey placeholder and skips loading, even when a
            // thumbnail exists.
            if (content.getMediaUrl() != null && NetIsolationUtil.isIMIsolationDetection(content.getMediaUrl().toString()).isIntercept()) {
                referenceImage.setImageDrawable(ContextCompat.getDrawable(holder.getContext(), R.drawable.rce_fg_grey_isolation));
            } else if (uri != null) {
                // Loads the URL from the isolation result, which may differ from uri.
                NetIsolationUtil.IsolationResult result = NetIsolationUtil.isIMIsolationDetection(uri.toString());
                // Applies 3dp rounded corners; SIZE_ORIGINAL asks Glide to keep the source
                // dimensions.
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(SystemUtil.dp2px(IMCenter.getInstance().getContext(), 3))).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(view).load(result.getUrl()).apply(requestOptions).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(final GlideException exp, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's defaults.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                        ViewGroup.LayoutParams params = referenceImage.getLayoutParams();
                        // Sizes the ImageView to the image's intrinsic size. Returning false lets
                        // Glide still set the drawable on the target.
                        params.width = resource.getIntrinsicWidth();
                        params.height = resource.getIntrinsicHeight();
                        referenceImage.setLayoutParams(params);
                        return false;
                    }
                }).into(referenceImage);
            }

            referenceImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Interception is checked again at tap time, and a toast is shown instead of
                    // opening the picture.
                    if (content.getMediaUrl() != null && NetIsolationUtil.isIMIsolationDetection(content.getMediaUrl().toString()).isIntercept()) {
                        ToastUtil.showToast(R.string.current_environment_can_not_access);
                        return;
                    }
                    Intent intent = new Intent(v.getContext(), ReferenceMessagePictureActivity.class);
                    // Fetches the ImageMessage from the message itself and sets its remote URI to
                    // the isolation URL, so the Message put into the intent carries the rewritten
                    // URL.
                    ImageMessage tempImageMsg = (ImageMessage) ((RceReferenceMessage) uimessage.getMessage().getContent()).getReferenceContent();
                    if (tempImageMsg.getMediaUrl() != null) {
                        NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(tempImageMsg.getMediaUrl().toString());
                        tempImageMsg.setRemoteUri(Uri.parse(isolationResult.getUrl()));
                    }
                    intent.putExtra(Const.MESSAGE, uimessage.getMessage());
                    // startFrom passes the preview activity's simple class name as the launch
                    // origin.
                    intent.putExtra("startFrom", ConversationPicturesPreviewActivity.class.getSimpleName());
                    v.getContext().startActivity(intent);
                }
            });


            // A long press on the image, or on the reply text below, is forwarded to the bubble's
            // rc_content.
            referenceImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return parentHolder.getView(R.id.rc_content).performLongClick();
                }
            });
            holder.setOnLongClickListener(R.id.rc_msg_tv_reference_send_content, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return parentHolder.getView(R.id.rc_content).performLongClick();
                }
            });

        }
    }

    private void setFileType(View view, final ViewHolder holder, final ViewHolder parentHolder, int position, RceReferenceMessage uiMessage, final UiMessage uimessage) {
        if (uiMessage != null && uiMessage.getReferenceContent() != null) {
            final FileMessage content = (FileMessage) uiMessage.getReferenceContent();
            String filePrefix = view.getContext().getString(R.string.rc_search_file_prefix);
            // Shows the localized prefix, a space, then the file name, all in link color with
            // emoji converted. With name "a.pdf" the text is the prefix followed by " a.pdf".
            String fileName = filePrefix + " " + content.getName();
            SpannableStringBuilder spannable = new SpannableStringBuilder(fileName);
            ForegroundColorSpan span = new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.rc_reference_text_link_color));
            spannable.setSpan(span, 0, fileName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AndroidEmoji.ensure(spannable);
            holder.setText(R.id.rc_msg_tv_reference_file_name, spannable);
            holder.setOnClickListener(R.id.rc_msg_tv_reference_file_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An intercepted media URL shows a toast and does not open the preview.
                        if (content.getMediaUrl() != null && NetIsolationUtil.isIMIsolationDetection(content.getMediaUrl().toString()).isIntercept()) {
                            ToastUtil.showToast(R.string.current_environment_can_not_access);
                            return;
                        }
                        // Rewrites the file URL of the FileMessage inside the message to the
                        // isolation URL, then routes to file preview with the row's download
                        // progress.
                        FileMessage tempFileMsg = (FileMessage) ((RceReferenceMessage) uimessage.getMessage().getContent()).getReferenceContent();
                        NetIsolationUtil.IsolationResult fileResult = NetIsolationUtil.isIMIsolationDetection(tempFileMsg.getFileUrl().toString());
                        tempFileMsg.setFileUrl(Uri.parse(fileResult.getUrl()));
                        RouteUtils.routeToFilePreviewActivity(holder.getContext(), uimessage.getMessage(), tempFileMsg, uimessage.getProgress());
                    } catch (Exception e) {
                        RongLog.e("ReferenceMessageItemProvider", "exception: " + e);
                    }
                }
            });


            // A long press on the file name, or on the reply text, is forwarded to the bubble's
            // rc_content.
            holder.setOnLongClickListener(R.id.rc_msg_tv_reference_file_name, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return parentHolder.getView(R.id.rc_content).performLongClick();
                }
            });

            holder.setOnLongClickListener(R.id.rc_msg_tv_reference_send_content, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return parentHolder.getView(R.id.rc_content).performLongClick();
                }
            });
        }
    }

    private void setRichType(View view, final ViewHolder holder, final ViewHolder parentHolder, int position, RceReferenceMessage uiMessage, final UiMessage uimessage) {
        if (uiMessage != null && uiMessage.getReferenceContent() != null) {
            final RichContentMessage content = (RichContentMessage) uiMessage.getReferenceContent();
            String title = view.getContext().getString(R.string.rc_reference_link);
            // The text is the localized link label, a space, and the card title.
            String linkName = title + " " + content.getTitle();

            final TextView textView = (TextView) holder.getView(R.id.rc_msg_tv_reference_content);
            textView.setTag(uimessage.getMessageId());

            if (uimessage.getReferenceContentSpannable() == null) {
                // Works like setTextContent's quoted branch, but builds with getRichSpannable in
                // link color. The returned spannable is cached at once, and the async finish
                // result replaces it if the view still shows this message.
                SpannableStringBuilder spannableStringBuilder = TextViewUtils.getRichSpannable(linkName, new TextViewUtils.RegularCallBack() {
                    @Override
                    public void finish(final SpannableStringBuilder spannableStringBuilder) {
                        uimessage.setReferenceContentSpannable(spannableStringBuilder);
                        if (textView.getTag().equals(uimessage.getMessageId())) {
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setText(uimessage.getReferenceContentSpannable());
                                }
                            });
                        }
                    }
                }, textView.getResources().getColor(R.color.rc_reference_text_link_color));
                uimessage.setReferenceContentSpannable(spannableStringBuilder);
            }
            textView.setText(uimessage.getReferenceContentSpannable());

            holder.setOnClickListener(R.id.rc_msg_tv_reference_content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the card's URL in the web activity.
                    RouteUtils.routeToWebActivity(v.getContext(), content.getUrl());
                }
            });


            // A long press on the card text, or on the reply text, is forwarded to the bubble's
            // rc_content.
            holder.setOnLongClickListener(R.id.rc_msg_tv_reference_content, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return parentHolder.getView(R.id.rc_content).performLongClick();
                }
            });
            holder.setOnLongClickListener(R.id.rc_msg_tv_reference_send_content, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return parentHolder.getView(R.id.rc_content).performLongClick();
                }
            });
        }

    }

    /**
     * Nested quote: shows the inner message's own reply text through the quoted cache. Only long
     * press and link handling are wired, with no tap dialog.
     */
    private void setReferenceType(View view, final ViewHolder holder, final ViewHolder parentHolder, int position, RceReferenceMessage uiMessage, UiMessage uimessage) {
        if (uiMessage != null && uiMessage.getReferenceContent() != null) {
            RceReferenceMessage content = (RceReferenceMessage) uiMessage.getReferenceContent();
            TextView referenceText = (TextView) holder.getView(R.id.rc_msg_tv_reference_content);
            setTextContent(referenceText, uimessage, content.getEditSendText(), false);
            setReferenceContentAction(view, holder, parentHolder, position, uiMessage, uimessage);
        }
    }

    /**
     * Opens the dialog only when the context is a FragmentActivity; any other context does
     * nothing.
     */
    private void showPopWindow(Context context, SpannableStringBuilder contentSpannable) {
        if (context instanceof FragmentActivity) {
            ReferenceDialog dialog = new ReferenceDialog(contentSpannable);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager());
        }

    }

    /**
     * On API 19 and above, hides the status bar in sticky immersive mode and lays content out
     * behind it; lower versions are left unchanged.
     */
    private void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Global layout listener that ellipsizes a TextView by hand to maxLines lines. It puts "..."
     * after the text, or before it when the default locale is right-to-left.
     */
    public static class OnGlobalLayoutListenerByEllipsize implements ViewTreeObserver.OnGlobalLayoutListener {
        private final int maxLines;
        private final TextView textView;

        public OnGlobalLayoutListenerByEllipsize(TextView textView, int maxLines) {
            // A limit of zero or below is rejected.
            if (maxLines <= 0) {
                throw new IllegalArgumentException("MaxLines cannot be less than or equal to 0");
            }
            this.textView = textView;
            this.maxLines = maxLines;
            // Allows one extra line so any overflow shows up in getLineCount() during layout.
            this.textView.setMaxLines(maxLines + 1);
            this.textView.setSingleLine(false);
        }

        @Override
        public void onGlobalLayout() {
            if (textView.getLineCount() > maxLines) {
                // Takes the end offset of the last allowed line and drops two more chars to make
                // room for "...". Example: with maxLines 2 and the second line ending at 40, chars
                // 0–37 are kept and "..." is added.
                int lineEndIndex = textView.getLayout().getLineEnd(maxLines - 1);
                CharSequence oldText = textView.getText();
                CharSequence ellipsizeText;
                try {
                    ellipsizeText = oldText.subSequence(0, lineEndIndex - 2);
                    oldText = "...";
                } catch (Exception e) {
                    ellipsizeText = textView.getText();
                    oldText = "";
                }
                // Direction comes from the default locale, not from the view's own layout
                // direction.
                int orientation = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
                if(orientation == View.LAYOUT_DIRECTION_RTL){
                    textView.setText(oldText.toString() + ellipsizeText);
                }else{
                    textView.setText(ellipsizeText + oldText.toString());
                }

            }
        }
    }

}
