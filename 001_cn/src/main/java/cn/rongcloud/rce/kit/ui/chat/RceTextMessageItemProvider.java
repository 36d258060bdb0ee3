/*
 * Renders chat text messages in two ways. In the three configured system conversations, incoming
 * messages appear as a notification card filled from JSON in the message extra, and outgoing ones
 * appear as plain text. Every other conversation shows plain text whose mentions are highlighted.
 * Binding stores the holder's views in fields that the helper methods then write to, so those
 * helpers must run after bindMessageContentViewHolder has set the fields. Mention handling gathers
 * user ids, looks each member up and writes coloured, clickable '@name' runs into one
 * SpannableString that goes to both the view and the UiMessage.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.util.TimeUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.chat.mentioned.MentionedInfoBean;
import cn.rongcloud.rce.kit.ui.chat.provider.spannable.CustomClickableSpan;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import com.google.gson.Gson;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RceTextMessageItemProvider extends TextMessageItemProvider {
    /**
     * Compared against single characters of the message text when scanning for mention starts.
     */
    private static final String CALL_TARGET_USER_SYMBOL = "@";
    private static final String HTTP = "http";
    private static final String HTTPS = "https";
    //@成员名规则，允许汉字、字母数字、_和-
    private static final String FILTER_AT = "@[\\u4e00-\\u9fa5\\w\\-]+";
    //链接地址规则
    private static final String FILTER_URL = "((http|https|ftp|ftps):\\/\\/)?([a-zA-Z0-9-]+\\.){1,5}(com|cn|net|org|hk|tw)((\\/(\\w|-)+(\\.([a-zA-Z]+))?)+)?(\\/)?"
            + "(\\??([\\.%:a-zA-Z0-9_-]+=[#\\.%:a-zA-Z0-9_-]+(&amp;)?)+)?";

    /**
     * Plain text view of the most recently bound holder. The helpers write to this field instead
     * of their holder argument, so they rely on the bind having assigned it first.
     */
    private TextView msgText;

    /**
     * Card views, fetched again on every bind; they are shown only for incoming messages in the
     * system conversations.
     */
    private TextView text_title;    //标题
    private TextView text_sub_title;    //子标题
    private TextView text_org;  //部门
    private TextView text_staff;    //发起人
    private TextView text_time; //时间
    private TextView text_details;  //详情
    private View item_ll;   //内容布局

    /**
     * Reused across binds and cleared at the start of each mention pass, so it holds only the ids
     * gathered for the message being bound.
     */
    private List<String> userIds;

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // The layout holds both the plain text view and the card layout; binding decides which one
        // is visible.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_me_text_message_item,
                parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextMessage textMessage, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        if (uiMessage.getTargetId().equals("7WV2fnC5QPYgxyjakyOQt0")) {

        }

        // Runs before the view lookups below, so anything this provider sets on these views comes
        // after the superclass binding.
        super.bindMessageContentViewHolder(holder, parentHolder, textMessage, uiMessage, i, list, iViewProviderListener);

        msgText = holder.getView(R.id.rc_text);
        // Tagging the text view with the message id lets the span writers confirm that the view
        // still shows this message before calling setText.
        msgText.setTag(uiMessage.getMessageId());

        text_title = holder.getView(R.id.text_title);
        text_sub_title = holder.getView(R.id.text_sub_title);
        text_org = holder.getView(R.id.text_org);
        text_staff = holder.getView(R.id.text_staff);
        text_time = holder.getView(R.id.text_time);
        text_details = holder.getView(R.id.text_details);

        item_ll = holder.getView(R.id.item_ll);

        // Messages in the three system conversations take the card path; all others get mention
        // highlighting only.
        if (uiMessage.getTargetId().equals(ProviderConfig.MessageIdDaiban) ||
                uiMessage.getTargetId().equals(ProviderConfig.MessageIdAuto) ||
                uiMessage.getTargetId().equals(ProviderConfig.MessageIdMail)) {

            setTextViewContent(holder,uiMessage,textMessage);
        } else {
            //获取@人的名字
            setMentionMemberName(holder,textMessage,uiMessage);
        }

        //邮件系统
        if(uiMessage.getTargetId().equals(ProviderConfig.MessageIdMail)){
            // Mail notifications hide the subtitle whatever the message direction.
            text_sub_title.setVisibility(View.GONE);
        }
    }

    /**
     * 点击文本消息放大显示
     */
    @Override
    protected boolean onItemClick(ViewHolder holder, TextMessage textMessage, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Passes the whole Message to the zoom screen; returning true marks the click as handled.
        Intent intent = new Intent(holder.getContext(), MessageZoomActivity.class);
        intent.putExtra(MessageZoomActivity.MESSAGEZOOM, uiMessage.getMessage());
        holder.getContext().startActivity(intent);
        return true;
    }

    /**
     * Gathers the mentioned user ids, highlights each member's name through requestUserInfoSetData
     * and, when at least one id was found, installs the link click handler on msgText.
     */
    private void setMentionMemberName(ViewHolder holder, TextMessage textMessage, UiMessage uiMessage) {
        String targetId = uiMessage.getTargetId();
        String text = textMessage.getContent();
        MentionedInfo mentionedInfo = textMessage.getMentionedInfo();

        // Nothing is highlighted unless the text contains an '@' and the message carries a mention
        // type.
        if(text == null || !text.contains("@") || mentionedInfo == null || mentionedInfo.getType() == null){
            return;
        }

        // One SpannableString is shared by filterAll and every requestUserInfoSetData call, so
        // spans from each member accumulate on it.
        SpannableString spannable = new SpannableString(text);

        //extra中保存@成员id列表(json)
        String att_user_id = textMessage.getExtra();

        boolean mentioned_user = false;
        // An empty extra means the ids come from MentionedInfo. A non-empty extra is parsed as
        // JSON only for ALL mentions, so a PART mention whose extra is set adds no ids.
        if (att_user_id == null || att_user_id.isEmpty()) {
            mentioned_user = true;
        }

        if (userIds == null) {
            userIds = new ArrayList<>();
        } else userIds.clear();

        // For example, an ALL mention whose extra JSON has a userIdList of two ids adds both ids,
        // then colours the everyone keyword.
        if (att_user_id != null && !att_user_id.isEmpty() && mentionedInfo.getType() == MentionedInfo.MentionedType.ALL) {
            //被@人的id
            MentionedInfoBean mentionedInfoBean = new Gson().fromJson(att_user_id, MentionedInfoBean.class);
            if (mentionedInfoBean != null) {
                List<String> ids = mentionedInfoBean.getUserIdList();
                if (ids != null)
                    userIds.addAll(ids);
            }
            //过滤所有人
            filterAll(uiMessage, msgText, spannable, text);
        } else if (mentioned_user && mentionedInfo.getType() == MentionedInfo.MentionedType.ALL) {
            //被@人的id
            if (mentionedInfo.getMentionedUserIdList() != null)
                userIds.addAll(mentionedInfo.getMentionedUserIdList());
            //过滤所有人
            filterAll(uiMessage, msgText, spannable, text);
        } else if (mentioned_user && mentionedInfo.getType() == MentionedInfo.MentionedType.PART) {
            //被@人的id
            if (mentionedInfo.getMentionedUserIdList() != null) {
                userIds.addAll(mentionedInfo.getMentionedUserIdList());
            }
        }

        // With no ids, the text is left as the superclass rendered it and no link handler is
        // installed.
        if (userIds != null && !userIds.isEmpty()) {
            for (String user : userIds
            ) {
                requestUserInfoSetData(uiMessage, msgText, spannable, text, targetId, user);
            }
            setOnMsgClick(holder,textMessage,uiMessage);
        }
    }

    /**
     * Replaces the movement method of msgText so that taps on clickable spans and links go through
     * this listener.
     */
    private void setOnMsgClick(ViewHolder holder, TextMessage message, UiMessage uiMessage) {
        msgText.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                if (TextUtils.isEmpty(link)) {
                    return false;
                }
                //回调开发者设置的点击事件
                boolean isDealt = false;
                // A conversation click listener registered in RongConfigCenter gets the first
                // chance; when it returns true, nothing else happens.
                if (RongConfigCenter.conversationConfig().getConversationClickListener() != null) {
                    isDealt = RongConfigCenter.conversationConfig().getConversationClickListener().onMessageLinkClick(holder.getContext(), link, uiMessage.getMessage());
                }
                if (isDealt) {
                    return true;
                }

                // Otherwise, links whose lowercase form starts with http open in the kit's web
                // activity; any other link returns false.
                if (link.toLowerCase().startsWith("http") || link.toLowerCase().startsWith("https")) {
                    RouteUtils.routeToWebActivity(holder.getContext(), link);
                    isDealt = true;
                }
                return isDealt;
            }
        }));
    }

    /**
     * Looks up one member in the local group member table by conversation id and user id. It then
     * colours each '@' run that equals '@' plus the member's real name and makes it clickable. The
     * group nickname is tried only when '@' plus the real name does not appear in the text.
     */
    private void requestUserInfoSetData(UiMessage uiMessage, TextView msgText, SpannableString spannable, String text, String targetId, String user) {
        GroupMemberInfo userInfo = GroupTask.getInstance().getGroupMemberFromDb(targetId, user);
        String byName_at = userInfo.getName(); //真实名字@
        String byNickName_at = TextUtils.isEmpty(userInfo.getNickName()) ? "" : userInfo.getNickName(); //群昵称@

        boolean isKey_at;
        if(text.contains("@"+byName_at)){
            isKey_at = true;
        }else{
            isKey_at = false;
        }

        if (isKey_at) {
            //处理高亮
            int id = R.color.color_008AF3;
            // Checks every '@' character; endPos is exclusive. Example: text '@abc hi' (length 7)
            // with name 'abc': at i=0 endPos is 4, which is not past 6, and substring(0,4) is
            // '@abc', so characters 0 to 3 get the blue colour and a CustomClickableSpan carrying
            // the member id.
            for (int i = 0; i < text.length() - 1; i++) {
                String first_str = String.valueOf(text.charAt(i));
                if (first_str.equals(CALL_TARGET_USER_SYMBOL)) {
                    int startPos = i;
                    int endPos = i + 1 + byName_at.length();
                    if(endPos > text.length()-1){
                        // This breaks rather than skips, so the first '@' whose run would reach
                        // the end of the text ends the whole scan.
                        break;
                    }
                    String key = text.substring(startPos,endPos);
                    if(key.equals("@"+byName_at)){
                        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(MultiDexApp.getContext(), id));
                        spannable.setSpan(mForegroundColorSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        //可点击
                        spannable.setSpan(new CustomClickableSpan(userInfo.getMemberId()), startPos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }else{
            // Same scan using the nickname, which is the empty string when the member has none.
            boolean isKey_nickName_at;
            if(text.contains("@"+byNickName_at)){
                isKey_nickName_at = true;
            }else{
                isKey_nickName_at = false;
            }
            //处理高亮
            if (isKey_nickName_at) {
                int id = R.color.color_008AF3;
                for (int i = 0; i < text.length() - 1; i++) {
                    String first_str = String.valueOf(text.charAt(i));
                    if (first_str.equals(CALL_TARGET_USER_SYMBOL)) {
                        int startPos = i;
                        int endPos = i + 1 + byNickName_at.length();
                        if(endPos > text.length()-1){
                            break;
                        }
                        String key = text.substring(startPos,endPos);
                        if(key.equals("@"+byNickName_at)){
                            ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(MultiDexApp.getContext(), id));
                            spannable.setSpan(mForegroundColorSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            //可点击
                            spannable.setSpan(new CustomClickableSpan(userInfo.getMemberId()), startPos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }

        //处理完毕
        if(msgText.getTag().equals(uiMessage.getMessageId())){
            SpannableStringBuilder builder = new SpannableStringBuilder(spannable);
            uiMessage.setContentSpannable(builder);
            msgText.setText(builder);
        }

    }


    /**
     * 过滤所有人
     */
    private void filterAll(UiMessage uiMessage, TextView msgText, SpannableString spannable, String text) {

        // Only one keyword is coloured: '@所有人' is checked first, and '@All' only when the Chinese
        // form is absent. Both keywords are four characters long, so startPos + 4 covers exactly
        // one occurrence.
        if (text.contains("@所有人")) {
            List<Integer> keyIndex = getKeyWordIndex(text, "@所有人");
            for (int i = 0; i < keyIndex.size(); i++) {
                // indexOf starting at the stored index returns that same index, so each occurrence
                // is coloured once.
                int startPos = text.indexOf("@所有人", keyIndex.get(i));
                int endPos = startPos + 4; //@nnnn
                int id = R.color.color_008AF3;
                ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(MultiDexApp.getContext(), id));
                spannable.setSpan(mForegroundColorSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else if (text.contains("@All")) {
            List<Integer> keyIndex = getKeyWordIndex(text, "@All");
            for (int i = 0; i < keyIndex.size(); i++) {
                int startPos = text.indexOf("@All", keyIndex.get(i));
                int endPos = startPos + 4; //@nnnn
                int id = R.color.color_008AF3;
                ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(MultiDexApp.getContext(), id));
                spannable.setSpan(mForegroundColorSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        //处理完毕
        if(msgText.getTag().equals(uiMessage.getMessageId())){
            // Same tag guard as in requestUserInfoSetData. This write happens before the member
            // loop, which later replaces it with a copy that also holds the member spans.
            SpannableStringBuilder builder = new SpannableStringBuilder(spannable);
            uiMessage.setContentSpannable(builder);
            msgText.setText(builder);
        }
    }

    private List<Integer> getKeyWordIndex(String targetString, String keyWord) {
        String temp = targetString;
        int lenght = keyWord.length();
        List<Integer> list = new ArrayList<>();
        int targetLength = temp.length();
        while (temp.indexOf(keyWord) != -1) {
            int index = temp.indexOf(keyWord);
            if (list.isEmpty()) {
                list.add(index);
            } else {
                list.add(targetLength - temp.length() + index);
            }

            temp = temp.substring(index + lenght);
        }
        return list;
    }

    /**
     * 设置消息内容
     */
    void setTextViewContent(ViewHolder holder,UiMessage message, TextMessage messageContent) {
        String extra = "";
        // Outgoing messages in system conversations show as plain text with mention handling and
        // skip the card entirely.
        boolean isOutgoing = message.getMessage().getMessageDirection().equals(Message.MessageDirection.SEND);
        if(isOutgoing){
            item_ll.setVisibility(View.GONE);
            msgText.setVisibility(View.VISIBLE);
            setMentionMemberName(holder,messageContent,message);
            return;
        }else{
            item_ll.setVisibility(View.VISIBLE);
            msgText.setVisibility(View.GONE);
        }

        String title = "";
        String dept =  "";
        String staff = "";
        String businessTypeName = "";
        try {
            // The three keys are read in order, and getString throws on a missing key. On any
            // failure staff is cleared and no label prefixes are added; businessTypeName survives
            // only when the department key alone is missing.
            JSONObject extraJson = new JSONObject(messageContent.getExtra());
            staff = extraJson.getString("fromUserName");
            businessTypeName = extraJson.getString("businessTypeName");
            dept = extraJson.getString("createDeptName");

            if(!TextUtils.isEmpty(staff)){
                staff = "创建人员：" + staff;
            }

            if(!TextUtils.isEmpty(dept)){
                dept = "创建部门：" + dept;
            }
        } catch (JSONException | NullPointerException e) {
            staff = "";
            e.printStackTrace();
        }

        title = messageContent.getContent();

        // Example: type 'B' with content 'T' gives 'B -(标题：T)'; without a type, the title is the
        // plain content.
        if(!TextUtils.isEmpty(businessTypeName)){
            title = businessTypeName + " -(标题：" + title + ")";
        }

        String time = TimeUtil.formatTimeSimpleToString(message.getSentTime(),"yyyy/MM/dd-HH:mm");

        // The details label is a blue '阅读详情' when the message has any extra and a grey '暂无详情'
        // otherwise.
        if (!TextUtils.isEmpty(message.getContent().getExtra())) {
            text_details.setTextColor(text_details.getResources().getColor(R.color.blue));
            extra = "阅读详情";
        } else {
            text_details.setTextColor(text_details.getResources().getColor(R.color.color999999));
            extra = "暂无详情";
        }

        text_details.setText(extra);

        text_title.setText(title);

        // Empty department or creator rows are hidden instead of being shown blank.
        if(TextUtils.isEmpty(dept)){
            text_org.setVisibility(View.GONE);
        }else{
            text_org.setVisibility(View.VISIBLE);
            text_org.setText(dept);
        }

        if(TextUtils.isEmpty(staff)){
            text_staff.setVisibility(View.GONE);
        }else{
            text_staff.setText(staff);
            text_staff.setVisibility(View.VISIBLE);
        }

        text_time.setText("创建时间：" + time);

        // mConfig comes from the superclass. Because outgoing messages returned early, isOutgoing
        // is false here and the left bubble is used.
        if (mConfig.showContentBubble) {
            int bubble = R.drawable.rc_ic_bubble_right;
            if (isOutgoing) {
                bubble = R.drawable.rc_ic_bubble_right;
            } else {
                bubble = R.drawable.rc_ic_bubble_left;
            }

            item_ll.setBackgroundResource(bubble);
        }
    }

    /**
     * Builds the whole notification as one styled string in msgText instead of using the card
     * views. The string holds a grey heading, the type and title, smaller grey department, creator
     * and time lines, and the details label.
     */
    void setTextContent(UiMessage message, TextMessage messageContent){

        String extra = "";

        String title = "";
        String content = "部门收文";
        String dept =  "";
        String staff = "";
        String time = "";

        title = messageContent.getContent();
        JSONObject asJsonObject = null;
        try {
            asJsonObject = new JSONObject(messageContent.getExtra());
            staff = asJsonObject.getString("fromUserName");
            String businessTypeName = asJsonObject.getString("businessTypeName");
            String deptName = asJsonObject.getString("createDeptName");
            if(!TextUtils.isEmpty(businessTypeName)){
                content = businessTypeName;
            }

            if(!TextUtils.isEmpty(deptName)){
                dept = deptName;
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        // When the JSON gives no sender, the auto and mail conversations get a fixed system name;
        // other conversations keep the sender empty.
        if(TextUtils.isEmpty(staff)){
            if(message.getTargetId().equals(ProviderConfig.MessageIdAuto)){
                staff = "车辆系统";
            }else if(message.getTargetId().equals(ProviderConfig.MessageIdMail)){
                staff = "邮件系统";
            }
        }

        time = TimeUtil.formatTimeSimpleToString(message.getSentTime(),"yyyy/MM/dd-HH:mm");

        if (!TextUtils.isEmpty(message.getContent().getExtra())) {
            extra = "\n阅读详情";
        } else {
            extra = "\n暂无详情";
        }

        String strContent1 = "有流程到达";
        String strContent2 = "\n\n" + content + "-(标题： " + title + ")\n\n创建部门：" + dept + "\n创建人：" + staff + "\n创建时间：" + time + "\n------------------------" + extra;

        // 1. 创建基本字符串
        String fullText = strContent1 + strContent2;

        // 2. 获取关键文本的索引位置
        int extraStart = fullText.indexOf("创建部门：");
        // Exactly one of these two labels is in fullText, so the other index is -1. The '> 1'
        // tests below act as presence checks, because either label sits well past index 1.
        int timeStart = fullText.indexOf("阅读详情");
        int timeEnd = fullText.indexOf("暂无详情");

        // 3. 创建SpannableString
        SpannableString spannableString = new SpannableString(fullText);

        // 4. 设置开头文字为灰色
        spannableString.setSpan(
                new ForegroundColorSpan(Color.GRAY),
                0, strContent1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 5. 从"创建部门："起到详情前的文字设为灰色并缩小
        if (timeStart > 1) {
            // Size and colour run from '创建部门：' up to whichever details label is present, leaving
            // the label itself at normal size.
            spannableString.setSpan(new RelativeSizeSpan(0.9f), extraStart, timeStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (timeEnd > 1) {
            spannableString.setSpan(new RelativeSizeSpan(0.9f), extraStart, timeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (timeStart > 1) {
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), extraStart, timeStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (timeEnd > 1) {
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), extraStart, timeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (timeStart > 1) {

            // 6. 设置"阅读详情"格式为蓝色
            int detailColor = Color.BLUE;
            // Blue runs from '阅读详情' to the end of the text; '暂无详情' keeps the default colour.
            spannableString.setSpan(
                    new ForegroundColorSpan(detailColor),
                    timeStart, fullText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        // 7. 设置到TextView
        msgText.setText(spannableString);
    }
}
