/*
 * Binds one-to-one conversation rows in the conversation list, layering row-specific changes on
 * top of the base provider's rendering. bindViewHolder first puts in the approval robot's icon and
 * title, lets the superclass bind the row, then replaces the avatar and title for the
 * file-transfer robot. After that it may rewrite the content line: a read or unread receipt label
 * for the current user's own delivered last message, a colored draft label when a draft exists,
 * and localized labels for ended calls. Each label helper fits the text to the content TextView's
 * measured width, and when that width is 60 pixels or less, as before the first layout, it defers
 * the work with post.
 */
package cn.rongcloud.rce.kit.ui.chat.provider;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.UserBasicInfo;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class RcePrivateConversationProvider extends RceBaseConversationProvider {
    private final static String TAG = RcePrivateConversationProvider.class.getSimpleName();
    private static final String APPROVAL_OBJECT_NAME = "RCE:GrpRcvNtfy";

    @Override
    public boolean isItemViewType(BaseUiConversation data) {
        // Only PRIVATE conversations are handled by this provider; other types fall to other
        // providers.
        return data.mCore.getConversationType() == Conversation.ConversationType.PRIVATE;
    }

    @Override
    public void bindViewHolder(ViewHolder holder, final BaseUiConversation data, int position, List<BaseUiConversation> list, IViewProviderListener<BaseUiConversation> listener) {
        final Conversation mCore = data.mCore;
        ImageView imageView = holder.getView(R.id.rc_conversation_portrait);
        TextView nameTextView = holder.getView(R.id.rc_conversation_title);
        // This runs before super.bindViewHolder, so the base binding sees the portrait value
        // filled in here.
        if (FeatureConfigManager.getInstance().getApprovalRobotId().equals(mCore.getTargetId())) {
            if (TextUtils.isEmpty(mCore.getPortraitUrl())) {
                // An empty portrait URL is replaced by the drawable's resource id written as text,
                // giving the conversation a non-empty portrait value.
                mCore.setPortraitUrl(R.drawable.rce_group_approval_icon + "");
            }
            imageView.setImageResource(R.drawable.rce_group_approval_icon);
            nameTextView.setText(RceApp.getApp().getResources().getString(R.string.rce_group_join_application));
        }
        // Anything the base binding writes to the avatar, title or content can still be replaced
        // by the steps below.
        super.bindViewHolder(holder, data, position, list, listener);
        // 文件传输助手的头像和消息
        String targetId = mCore.getTargetId();
        String robotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
        // The file-transfer robot is checked after super, so its icon and title replace whatever
        // the base binding set.
        if (robotId.equals(targetId)) {
            // Robot info comes from the local database; when no row exists, the bundled file-help
            // icon is shown instead of loading a URL.
            UserBasicInfo info = UserTask.getInstance().getRobotUserInfoFromDb(targetId);
            if (null != info) {
                RceGlideManager.getInstance().loadPortrait(info.getPortraitUrl(), imageView, R.drawable.rce_file_help);
            } else {
                imageView.setImageResource(R.drawable.rce_file_help);
            }
            nameTextView.setText(holder.getContext().getString(R.string.rce_file_transfer));
        }

        // A receipt label is only considered when there is no draft, no mention, the last message
        // was sent by the current user, its status is SENT or READ, and the peer is not the
        // file-transfer robot. Because a draft is required to be empty here, this block and the
        // draft block below never both run for one row.
        if (TextUtils.isEmpty(mCore.getDraft())
                && mCore.getMentionedCount() <= 0
                && mCore.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId())
                && (mCore.getSentStatus().equals(Message.SentStatus.SENT) || mCore.getSentStatus().equals(Message.SentStatus.READ))
                && !mCore.getTargetId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
            if (isReceiptShowUnReadStatus(mCore.getLatestMessage())){
                // The outer check allows only SENT or READ, so any status that is not READ here is
                // SENT and gets the unread label.
                if (mCore.getSentStatus() == Message.SentStatus.READ) {
                    handleReadContent(holder.getConvertView(), holder, data);
                } else {
                    handleUnreadContent(holder.getConvertView(), holder, data);
                }
            }
        }
        //处理草稿消息
        if (!TextUtils.isEmpty(mCore.getDraft())) {
            handleDraftContent(holder.getConvertView(), holder, data);
        }
        // 处理音视频消息内容
        if (data.mCore.getLatestMessage() instanceof CallSTerminateMessage) {
            // The text is the content the base binding already built for the row, and only its
            // leading bracketed call-type marker is swapped for the localized audio or video call
            // string.
            String content = data.mConversationContent.toString();
            // With empty content the method stops; no later step depends on reaching the end.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (content.startsWith("[" + "语音通话" + "]")) {
                content = content.replace("[" + "语音通话" + "]", holder.getContext().getString(R.string.rc_voip_message_audio));
            } else if (content.startsWith("[" + "视频通话" + "]")) {
                content = content.replace("[" + "视频通话" + "]", holder.getContext().getString(R.string.rc_voip_message_video));
            }
            holder.setText(R.id.rc_conversation_content, content);
        }
    }

    /**
     * Builds "<draft label> <draft text>" with only the label colored, then writes it into the
     * content TextView.
     */
    private void handleDraftContent(View view,final ViewHolder holder, final BaseUiConversation data) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final String draftString = view.getContext().getString(R.string.rc_message_content_draft);
        final CharSequence showStr=draftString + " " + data.mCore.getDraft();
        final TextView conversationContentTextView = (TextView) holder.getView(R.id.rc_conversation_content);

        // A width above 60 means the view has been measured; the text is cut with a trailing
        // ellipsis to 60 pixels less than that width, so a 400 px view fits the text into 340 px.
        if (conversationContentTextView.getWidth()>60){
        CharSequence ellipsize = TextUtils.ellipsize(showStr
                , conversationContentTextView.getPaint(), conversationContentTextView.getWidth()-60, TextUtils.TruncateAt.END);
            SpannableString spannableString = new SpannableString(ellipsize);
            if (!TextUtils.isEmpty(spannableString)) {
                // The color span covers characters 0 to the label's length, so only the draft
                // label is colored and the draft text keeps the default color.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.color_cb120f)), 0, draftString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
                AndroidEmoji.ensure(builder);
                conversationContentTextView.setText(builder, TextView.BufferType.SPANNABLE);
            }
        }else {
            // When the view is not wide enough yet, the work runs after the pending layout pass;
            // if the width is still 60 or less then, the full text is shown without ellipsizing.
            conversationContentTextView.post(new Runnable() {
                @Override
                public void run() {
                    SpannableString spannableString;
                    if (conversationContentTextView.getWidth()>60) {
                        CharSequence ellipsize = TextUtils.ellipsize(showStr, conversationContentTextView.getPaint(), conversationContentTextView.getWidth() - 60, TextUtils.TruncateAt.END);
                        spannableString = new SpannableString(ellipsize);
                    }else {
                        spannableString=new SpannableString(showStr);
                    }
                    if (!TextUtils.isEmpty(spannableString)) {
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.color_cb120f)), 0, draftString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spannableString);
                        AndroidEmoji.ensure(builder);
                        conversationContentTextView.setText(builder, TextView.BufferType.SPANNABLE);
                    }
                }
            });

        }
    }

    /**
     *处理已读会话列表内容
     *
     * @param view v
     * @param holder h
     * @param data data
     */
    private void handleReadContent(View view, ViewHolder holder, final BaseUiConversation data) {
        // The label shown before the content is the read-receipt string, or empty when read
        // receipts are off in resources.
        String READ_RECEIPT;
        boolean readReceiptConfig = false;
        try {
            readReceiptConfig = view.getResources().getBoolean(R.bool.rc_read_receipt);
        } catch (Resources.NotFoundException e) {
            RongLog.e(TAG, "rc_read_receipt not configure in rc_config.xml");
            e.printStackTrace();
        }
        if (readReceiptConfig) {
            READ_RECEIPT = view.getContext().getString(R.string.rce_read_receipt_read);
        } else {
            READ_RECEIPT = "";
        }
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final TextView conversationContent = (TextView) holder.getView(R.id.rc_conversation_content);
        // The width check uses 60 pixels but the text is fitted to the width minus 40, so a 300 px
        // view fits the text into 260 px.
        if (conversationContent.getWidth()>60){
            CharSequence ellipsize = TextUtils.ellipsize(READ_RECEIPT + " " + data.mConversationContent
                    , conversationContent.getPaint(), conversationContent.getWidth()-40, TextUtils.TruncateAt.END);
        SpannableString spannableString = new SpannableString(ellipsize);
        // The gray span runs from 0 to the label's length; with an empty label it covers no
        // characters and the text keeps its normal color.
        spannableString.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor( R.color.color_gray_text)),
                0, READ_RECEIPT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString);
        AndroidEmoji.ensure(builder);
        conversationContent.setText(builder, TextView.BufferType.SPANNABLE);
        }else {
            // Deferred until after layout, using the same rules; if the width is still 60 or less,
            // the full label and content are shown unshortened.
            conversationContent.post(new Runnable() {
                @Override
                public void run() {
                   SpannableString spannableString;
                    if (conversationContent.getWidth() > 60) {
                        CharSequence ellipsize = TextUtils.ellipsize(READ_RECEIPT + " " + data.mConversationContent
                                , conversationContent.getPaint(), conversationContent.getWidth() - 40, TextUtils.TruncateAt.END);
                        spannableString = new SpannableString(ellipsize);
                        spannableString.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.color_gray_text)),
                                0, READ_RECEIPT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else {
                        spannableString =new SpannableString(READ_RECEIPT + " " + data.mConversationContent);
                        spannableString.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.color_gray_text)),
                                0, READ_RECEIPT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    builder.append(spannableString);
                    AndroidEmoji.ensure(builder);
                    conversationContent.setText(builder, TextView.BufferType.SPANNABLE);
                }
            });
        }
    }

    /**
     * 处理未读会话列表内容
     *
     * @param view     v
     * @param holder   h
     * @param data     data
     */
    private void handleUnreadContent(View view, ViewHolder holder, final BaseUiConversation data) {
        // Same flow as handleReadContent, but with the unread label and its own color.
        String UNREAD_RECEIPT;
        boolean readReceiptConfig = false;
        try {
            readReceiptConfig = view.getResources().getBoolean(R.bool.rc_read_receipt);
        } catch (Resources.NotFoundException e) {
            RongLog.e(TAG, "rc_read_receipt not configure in rc_config.xml");
            e.printStackTrace();
        }
        if (readReceiptConfig) {
            UNREAD_RECEIPT = view.getContext().getString(R.string.rce_read_receipt_unread);
        } else {
            UNREAD_RECEIPT = "";
        }
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final TextView conversationContent = (TextView) holder.getView(R.id.rc_conversation_content);
        // Here both the check and the fitted width use 60, so a 300 px view fits the text into 240
        // px.
        if (conversationContent.getWidth() > 60) {
            final CharSequence ellipsize = TextUtils.ellipsize(UNREAD_RECEIPT + " " + data.mConversationContent
                    , conversationContent.getPaint(), conversationContent.getWidth() - 60, TextUtils.TruncateAt.END);
            SpannableString spannableString = new SpannableString(ellipsize);
            // Only the unread label gets the unread color; the conversation text after the space
            // keeps the default color.
            spannableString.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.color_read_receipt_unread)),
                    0, UNREAD_RECEIPT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            AndroidEmoji.ensure(builder);
            conversationContent.setText(builder, TextView.BufferType.SPANNABLE);
        }else {
            // After layout the width is checked again; if it is still 60 or less, the text is
            // shown in full with the same coloring.
            conversationContent.post(new Runnable() {
                @Override
                public void run() {
                    SpannableString spannableString;
                    if (conversationContent.getWidth()>60){
                        final CharSequence ellipsize = TextUtils.ellipsize(UNREAD_RECEIPT + " " + data.mConversationContent
                                , conversationContent.getPaint(), conversationContent.getWidth() - 60, TextUtils.TruncateAt.END);
                        spannableString = new SpannableString(ellipsize);
                        spannableString.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.color_read_receipt_unread)),
                                0, UNREAD_RECEIPT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else {
                        spannableString = new SpannableString(UNREAD_RECEIPT + " " + data.mConversationContent);
                        spannableString.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.color_read_receipt_unread)),
                                0, UNREAD_RECEIPT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    builder.append(spannableString);
                    AndroidEmoji.ensure(builder);
                    conversationContent.setText(builder, TextView.BufferType.SPANNABLE);
                }
            });
        }
    }
}
