/*
 * Searches private, group and app public service conversations for a keyword, then fills in each
 * hit's display name, portrait and group type from local lookups before reporting the list to
 * searchManager. search builds one wrapper per matching conversation and files it by target id
 * into one map per conversation type. It then starts one lookup per non-empty map. A
 * CountDownLatch is counted down by every lookup, whether it succeeds or fails, and the callback
 * that brings it to zero reports the list. The maps and the reported list share the same wrapper
 * objects, so each lookup enriches the reported items in place. The view holder draws each
 * wrapper, highlighting the keyword in the latest message text when exactly one message matched,
 * and a click either opens the conversation or starts a message search limited to that
 * conversation.
 */
package cn.rongcloud.searchx.modules;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.search.newSearch.ConversationMessageSearchModule;
import cn.rongcloud.search.newSearch.MessageSearchModule;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.SubSearchableModule;
import cn.rongcloud.searchx.common.StyledTextView;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.FileMessage;
import io.rong.message.ReferenceMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ConversationSearchModule extends SimpleSearchModule<ConversationSearchModule.ConversationSearchResultWrapper> {

    /**
     * Replaced with a fresh list at the start of each search. Each search fills and hands to
     * searchManager only its own list, so a new search leaves earlier reported lists untouched.
     */
    ArrayList<ConversationSearchResultWrapper> modelList = new ArrayList<>();

    @Override
    public void search(final String keyword) {
        // The callbacks below capture this local list rather than the field, so what they fill and
        // report belongs to this search alone.
        final ArrayList<ConversationSearchResultWrapper> modelList = new ArrayList<>();
        this.modelList = modelList;
        // Only these three types are searched, and the result loop below sorts each hit into the
        // map for its type.
        Conversation.ConversationType conversationTypes[] = {
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.APP_PUBLIC_SERVICE
        };

        // 目前只支持下面消息类型
        String objectNames[] = {
                "RC:TxtMsg",
                "RC:ImgTextMsg",
                "RC:FileMsg",
                "RCE:GrpNoticeNtfy",
                "RCE:ReferenceMsg"
        };

        // All the work happens in the result callback, so this method returns before any result is
        // reported.
        IMTask.IMLibApi.searchConversations(keyword, conversationTypes, objectNames, new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
            @Override
            public void onSuccess(List<SearchConversationResult> searchConversationResults) {

                // 按会话类型和id归类会话列表
                Map<String, ConversationSearchResultWrapper> groupMap = new HashMap<>();
                Map<String, ConversationSearchResultWrapper> privateMap = new HashMap<>();
                Map<String, ConversationSearchResultWrapper> appMap = new HashMap<>();
                // A second hit with the same type and target id replaces the first in its map,
                // while both stay in modelList. Only the wrapper left in the map gets a name and
                // portrait from the lookups.
                for (SearchConversationResult result : searchConversationResults) {
                    // Each wrapper takes its id, type, sent time and latest message from the hit's
                    // conversation. The match count decides later how the row is drawn and what a
                    // click does.
                    ConversationSearchResultWrapper temp = new ConversationSearchResultWrapper(keyword, result.getConversation(), result.getMatchCount());
                    if (result.getConversation().getConversationType() == Conversation.ConversationType.GROUP) {
                        groupMap.put(result.getConversation().getTargetId(), temp);
                    } else if (result.getConversation().getConversationType() == Conversation.ConversationType.PRIVATE) {
                        privateMap.put(result.getConversation().getTargetId(), temp);
                    } else if (result.getConversation().getConversationType() == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
                        appMap.put(result.getConversation().getTargetId(), temp);
                    }
                    modelList.add(temp);
                }

                // Null is reported instead of an empty list, and getItemCount and
                // getTotalSearchResultCount treat null as zero items.
                if (modelList.size() == 0) {
                    // 没有数据, 直接调用方法
                    searchManager.onModuleSearchComplete(ConversationSearchModule.this, keyword, null);
                    return;
                }

                // One count per lookup kind (groups, staff, apps), plus one for the file transfer
                // robot when its conversation is among the private hits. For example, with group
                // hits and ordinary private hits but no app hit, the count starts at 3. The empty
                // app branch takes it to 2 at once, and whichever of the group and staff callbacks
                // finishes later brings it to 0 and reports.
                CountDownLatch countDownLatch;
                // This is true only when privateMap holds the robot's id, so privateMap is then
                // non-empty and the robot lookup below runs to use up the extra count.
                boolean isFileTransSearch = privateMap.containsKey(FeatureConfigManager.getInstance().getFileTransferRobotId());
                if (isFileTransSearch) {
                    // 有文件助手会话
                    countDownLatch = new CountDownLatch(4);
                } else {
                    // 没有文件助手会话
                    countDownLatch = new CountDownLatch(3);
                }

                // 群信息, 使用Callback
                if (groupMap.isEmpty()) {
                    // Empty branches count down without checking for zero, so completion is
                    // reported only from an asynchronous callback.
                    countDownLatch.countDown();
                } else {
                    // Group names, portraits and group types are copied onto the wrappers by group
                    // id before the count goes down.
                    GroupTask.getInstance().getGroupInfosFromDb(new ArrayList<>(groupMap.keySet()), new Callback<List<GroupInfo>>() {
                        @Override
                        public void onSuccess(List<GroupInfo> groupInfos) {
                            for (GroupInfo groupInfo : groupInfos) {
                                ConversationSearchResultWrapper temp = groupMap.get(groupInfo.getId());
                                temp.name = groupInfo.getName();
                                temp.portraitUrl = groupInfo.getPortraitUrl();
                                temp.groupType = groupInfo.getType();
                            }
                            countDownLatch.countDown();
                            // Checking the count right after counting down lets the report be made
                            // once the last outstanding lookup has finished. Every callback below
                            // repeats this check.
                            if (countDownLatch.getCount() == 0) {
                                searchManager.onModuleSearchComplete(ConversationSearchModule.this, keyword, modelList);
                            }
                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            // A failed lookup still counts down, so the list is reported anyway,
                            // with the fields this lookup would have set left unset.
                            countDownLatch.countDown();
                            if (countDownLatch.getCount() == 0) {
                                searchManager.onModuleSearchComplete(ConversationSearchModule.this, keyword, modelList);
                            }
                        }
                    });
                }

                // 文件助手信息 SimpleResultCallback
                if (privateMap.isEmpty()) {
                    countDownLatch.countDown();
                } else {
                    if (isFileTransSearch) {
                        // The robot is looked up by its configured id, and this result sets the
                        // name and portrait on the robot's wrapper.
                        UserTask.getInstance().getRobotUserInfo(FeatureConfigManager.getInstance().getFileTransferRobotId(), new SimpleResultCallback<UserBasicInfo>() {
                            @Override
                            public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                                Uri defaultAvatarUri;
                                // When the robot has no portrait URL, a default avatar is
                                // generated from its name and id, so the wrapper gets a generated
                                // portrait string rather than an empty one.
                                if (TextUtils.isEmpty(userBasicInfo.getPortraitUrl())) {
                                    defaultAvatarUri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(userBasicInfo.getName(), userBasicInfo.getId()));
                                } else {
                                    defaultAvatarUri = Uri.parse(userBasicInfo.getPortraitUrl());
                                }
                                // The staff lookup below is also given the robot id. If it returns
                                // that id too, whichever callback runs later decides the robot
                                // wrapper's name and portrait.
                                ConversationSearchResultWrapper temp = privateMap.get(FeatureConfigManager.getInstance().getFileTransferRobotId());
                                temp.name = userBasicInfo.getName();
                                temp.portraitUrl = defaultAvatarUri.toString();
                                countDownLatch.countDown();
                                if (countDownLatch.getCount() == 0) {
                                    searchManager.onModuleSearchComplete(ConversationSearchModule.this, keyword, modelList);
                                }
                            }

                            @Override
                            public void onFailOnUiThread(RceErrorCode error) {
                                super.onFailOnUiThread(error);
                                countDownLatch.countDown();
                                if (countDownLatch.getCount() == 0) {
                                    searchManager.onModuleSearchComplete(ConversationSearchModule.this, keyword, modelList);
                                }
                            }
                        });
                    }
                    // 用户信息 Callback
                    // Runs for all private targets, including the robot, and always takes one
                    // latch count whenever privateMap is non-empty.
                    UserTask.getInstance().getStaffInfoList(new ArrayList<>(privateMap.keySet()), new Callback<List<StaffInfo>>() {
                        @Override
                        public void onSuccess(List<StaffInfo> staffInfos) {
                            // Only users returned by the lookup are filled in; private targets
                            // missing from the result keep a null name and portrait.
                            for (StaffInfo info : staffInfos) {
                                ConversationSearchResultWrapper temp = privateMap.get(info.getUserId());
                                temp.name = info.getName();
                                temp.portraitUrl = info.getPortraitUrl();
                            }
                            countDownLatch.countDown();
                            if (countDownLatch.getCount() == 0) {
                                searchManager.onModuleSearchComplete(ConversationSearchModule.this, keyword, modelList);
                            }
                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            countDownLatch.countDown();
                            if (countDownLatch.getCount() == 0) {
                                searchManager.onModuleSearchComplete(ConversationSearchModule.this, keyword, modelList);
                            }
                        }
                    });
                }

                // 应用服务信息 Callback
                if (appMap.isEmpty()) {
                    countDownLatch.countDown();
                } else {
                    // Public service names and portraits are matched back to their wrappers by
                    // service id.
                    PublicServiceTask.getInstance().getPublicServiceInfoList(new ArrayList<>(appMap.keySet()), new Callback<List<PublicServiceInfo>>() {
                        @Override
                        public void onSuccess(List<PublicServiceInfo> publicServiceInfos) {
                            for (PublicServiceInfo info : publicServiceInfos) {
                                ConversationSearchResultWrapper temp = appMap.get(info.getId());
                                temp.name = info.getName();
                                temp.portraitUrl = info.getPortraitUrl();
                            }
                            countDownLatch.countDown();
                            if (countDownLatch.getCount() == 0) {
                                searchManager.onModuleSearchComplete(ConversationSearchModule.this, keyword, modelList);
                            }
                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            countDownLatch.countDown();
                            if (countDownLatch.getCount() == 0) {
                                searchManager.onModuleSearchComplete(ConversationSearchModule.this, keyword, modelList);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RongLog.e("searchConversations onError, code = ", errorCode.toString());
            }
        });
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_conversation_category);
    }

    @Override
    public int getItemViewType(ConversationSearchResultWrapper resultItem, int position) {
        // Every row gets the same view type, which is the layout resource id itself.
        return R.layout.rce_searchx_conversation_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType, List list) {
        return new ConversationItemViewHolder(view, true);
    }

    @Override
    public int getTotalSearchResultCount(List list) {
        // search reports null when nothing matched.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public int getItemCount(List list) {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }

    @Override
    public void changeOffset() {

    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ConversationSearchResultWrapper resultItem, boolean hasClick) {
        ConversationItemViewHolder itemViewHolder = (ConversationItemViewHolder) holder;
        // The holder comes from onCreateViewHolder of this module, so the cast matches.
        itemViewHolder.update(resultItem);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, ConversationSearchResultWrapper resultItem) {
        // The single-match path converts the stored int type back into a conversation type and
        // opens at the latest message's sent time, recorded in the wrapper constructor. The sub
        // search reuses the keyword that produced this hit.
        if (resultItem.matchCount == 1) {
            // 搜索到一条匹配消息，进入到所在会话
            IMTask.IMKitApi.startConversation(context, Conversation.ConversationType.setValue(resultItem.type), resultItem.id, resultItem.name, resultItem.msgSentTime);
        } else {
            // 搜索到多条匹配结果，进入新的子搜索页面
            SubSearchableModule<MessageSearchModule.MessageSearchResultWrapper> module = new ConversationMessageSearchModule(context, resultItem.conversation.getConversationType(), resultItem.conversation.getTargetId(), resultItem.name);
            // The sub module gets searchManager through onInit before startSubSearch runs it.
            module.onInit(searchManager, context);
            searchManager.startSubSearch(this, module, resultItem.searchStr);
        }
    }

    @Override
    public int getPriority() {
        return 600;
    }

    @Override
    public String getSearchWord() {
        return null;
    }

    /**
     * Draws one conversation row: the portrait, a group badge, the title, and a detail line that
     * either highlights the keyword in the matched text or shows the match count.
     */
    private static class ConversationItemViewHolder extends BaseResultItemViewHolder<ConversationSearchResultWrapper> {

        private TextView groupTypeTextView;

        public ConversationItemViewHolder(View itemView, boolean showDetail) {
            super(itemView, showDetail);
            groupTypeTextView = itemView.findViewById(
                    R.id.iv_group_type);
        }

        @Override
        public void update(ConversationSearchResultWrapper resultItem) {
            setConversationPortraitUrl(resultItem.id, resultItem.name, resultItem.portraitUrl, resultItem.type, portrait);
            //群头像角标
            GroupInfo.GroupType groupType = resultItem.groupType;
            // Only group wrappers whose group lookup succeeded carry a groupType. Private rows,
            // app rows and CUSTOM groups therefore hide the badge.
            if (groupType != null && !groupType.equals(GroupInfo.GroupType.CUSTOM)) {
                groupTypeTextView.setVisibility(View.VISIBLE);
                if (groupType.equals(GroupInfo.GroupType.DEPARTMENT)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_department);
                } else if (groupType.equals(GroupInfo.GroupType.COMPANY)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_company);
                } else if (groupType.equals(GroupInfo.GroupType.ALL)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_all);
                }
            } else {
                groupTypeTextView.setVisibility(View.GONE);
            }
            title.setText(resultItem.name);
            // Highlighting needs exactly one match plus a non-empty keyword and text. Otherwise
            // the detail line shows the match count, which includes latest messages of types the
            // constructor does not read, since matchStr stays null for them.
            if (resultItem.matchCount == 1 && resultItem.searchStr != null && !resultItem.searchStr.isEmpty() && resultItem.matchStr != null && !resultItem.matchStr.isEmpty()) {
                RongLog.d("resultItem.matchStr :", resultItem.matchStr);
                // The keyword is found without regard to case. When it is absent, indexStartNum is
                // -1, both substrings below stay empty, and the range given to setTextAndStyle
                // starts at -1.
                int indexStartNum = resultItem.matchStr.toLowerCase().indexOf(resultItem.searchStr.toLowerCase());
                int indexEndNum = indexStartNum + resultItem.searchStr.length();
                String subForeStr = "";
                String subBehindStr = "";
                if (indexStartNum >= 0) {
                    // Both substrings contain the keyword: subForeStr runs from the start through
                    // the keyword's end, and subBehindStr from the keyword's start to the end. For
                    // "hello world" and keyword "wor", the start is 6 and the end 9, so subForeStr
                    // is "hello wor" and subBehindStr is "world".
                    subForeStr = resultItem.matchStr.substring(0, indexStartNum + resultItem.searchStr.length());
                    subBehindStr = resultItem.matchStr.substring(indexStartNum, resultItem.matchStr.length());
                }
                TextPaint textPaint = detail.getPaint();
                float strWidth = textPaint.measureText(resultItem.matchStr);
                Resources res = MultiDexApp.getContext().getResources();
                // The text width is assumed to be the screen width minus the sum of these six
                // dimension resources; the TextView's own width is not measured.
                int matchStrWidthTotal = res.getDimensionPixelSize(R.dimen.rce_dimen_size_36)
                        + res.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                        + res.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                        + res.getDimensionPixelSize(R.dimen.rce_dimen_size_7)
                        + res.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                        + res.getDimensionPixelSize(R.dimen.rce_dimen_size_7);

                float availWidth = getScreenWidth() - matchStrWidthTotal; // TextView可以展现文字的最大宽度
                // Widths come from the detail view's paint, so they follow its current text size.
                if (strWidth > availWidth && textPaint.measureText(subBehindStr) < availWidth) {
                    // 单行放不下，但匹配串后的子串能放得下时，将匹配串放置在可显示的宽度内，多余字符使用省略号
                    detail.setEllipsize(TextUtils.TruncateAt.valueOf("START"));
                    ((StyledTextView) detail).setTextAndStyle(resultItem.matchStr, indexStartNum, indexEndNum);
                } else if (textPaint.measureText(subForeStr.toString()) > availWidth - textPaint.measureText("...")
                        && textPaint.measureText(subBehindStr.toString()) > availWidth - textPaint.measureText("...")) {
                    // 前后子串都放不下时，取匹配串前最多11个字符，前面加省略号
                    String newStr = "..." + resultItem.matchStr.substring(Math.max(0, indexStartNum - 11), indexStartNum) + subBehindStr;
                    // Match indices are recomputed in the shortened string. With a keyword at
                    // index 20, characters 9 to 19 are kept, so the keyword starts at 3 + 11 = 14.
                    // When the keyword sits less than 11 characters from the start, Math.max keeps
                    // everything before it.
                    int newMatchStartIndex = newStr.toLowerCase().indexOf(resultItem.searchStr.toLowerCase());
                    int newMatchEndIndex = newMatchStartIndex + resultItem.searchStr.length();
                    detail.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    ((StyledTextView) detail).setTextAndStyle(newStr, newMatchStartIndex, newMatchEndIndex);
                } else {
                    // When neither case above applies, the full text is shown with the original
                    // indices and cut at the end if it overflows.
                    detail.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    ((StyledTextView) detail).setTextAndStyle(resultItem.matchStr, indexStartNum, indexEndNum);
                }

            } else {
                // The chat-records string is formatted with the match count.
                detail.setText(MultiDexApp.getContext().getString(R.string.search_item_chat_records, resultItem.matchCount));
            }
        }

        protected void setConversationPortraitUrl(String targetId, String name, String portraitUrl, int type, ImageView portrait) {
            // The target id goes into the view's tag before any asynchronous load starts, so group
            // portrait callbacks can compare it with the conversation they were started for.
            portrait.setTag(R.id.rce_portrait, targetId);
            if (type == Conversation.ConversationType.GROUP.getValue()) {
                setGroupPortraitUrl(targetId, portraitUrl, portrait);
            } else {
                setUserPortraitUrl(targetId, name, portraitUrl, portrait);
            }
        }

        protected void setUserPortraitUrl(String targetId, String name, String portraitUrl, ImageView portrait) {
            // Users without a portrait URL get a generated default avatar, which is loaded on the
            // UI thread once it is ready.
            if (TextUtils.isEmpty(portraitUrl)) {
                DefaultPortraitGenerate.generateDefaultAvatarAsync(name, targetId, new DefaultPortraitGenerate.PortraitResultCallback() {
                    @Override
                    public void onPortraitUriOnUiThread(String s) {
                        RceGlideManager.getInstance().loadPortrait(s, portrait);
                    }
                });
            } else {
                RceGlideManager.getInstance().loadPortrait(portraitUrl, portrait);
            }
        }

        protected void setGroupPortraitUrl(String targetId, String portraitUrl, ImageView portrait) {
            // If the stored group portrait is missing, one is generated and loaded asynchronously,
            // only while the row still shows that conversation.
            boolean isGroupPortraitExist = GroupTask.getInstance().isGroupPortraitExist(portraitUrl);
            if (!isGroupPortraitExist) {
                GroupTask.getInstance().generateAndRefreshGroupPortrait(targetId, new SimpleResultCallback<Uri>() {
                    @Override
                    public void onSuccessOnUiThread(Uri uri) {
                        if (targetId.equals(portrait.getTag(R.id.rce_portrait))) {
                            RceGlideManager.getInstance().loadPortrait(uri, portrait);
                        }
                    }
                });
            } else {
                RceGlideManager.getInstance().loadPortrait(portraitUrl, portrait);
            }
        }

        /**
         * The display width comes from the application context, so every row uses the same
         * available width.
         */
        protected int getScreenWidth() {
            Resources resources = MultiDexApp.getContext().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            return dm.widthPixels;
        }
    }

    /**
     * Carries one conversation hit. Identity, type and sent time come from the Conversation, the
     * keyword and match count from the search, and name, portrait and group type are filled in
     * later by the lookups in search.
     */
    public static class ConversationSearchResultWrapper {
        public Conversation conversation;
        public int matchCount;
        public String id;
        public String searchStr;
        public String name;
        public String portraitUrl;
        public GroupInfo.GroupType groupType;
        public int type;
        public String matchStr;
        public long msgSentTime;

        /**
         * matchStr is taken from the conversation's latest message, and update highlights it only
         * when matchCount is 1. Message types not handled below leave it null.
         */
        public ConversationSearchResultWrapper(String searchStr, Conversation conversation, int count) {
            this.id = conversation.getTargetId();
            this.conversation = conversation;
            this.matchCount = count;
            this.searchStr = searchStr;
            this.type = conversation.getConversationType().getValue();
            this.msgSentTime = conversation.getSentTime();
            MessageContent messageContent = conversation.getLatestMessage();
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                this.matchStr = textMessage.getContent();
            } else if (messageContent instanceof FileMessage) {
                FileMessage fileMessage = (FileMessage) messageContent;
                // File hits read as the file prefix string followed by the file name. Rich content
                // hits read as their own prefix, then the title, a space and the content.
                this.matchStr = MultiDexApp.getContext().getString(R.string.rce_search_file_prefix) + fileMessage.getName();
            } else if (messageContent instanceof RichContentMessage) {
                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                this.matchStr = richContentMessage.getTitle() + " " + richContentMessage.getContent();
                this.matchStr = MultiDexApp.getContext().getString(R.string.rce_search_rich_content_prefix) + this.matchStr;
            } else if (messageContent instanceof GroupNoticeMessage) {
                GroupNoticeMessage groupNoticeMessage = (GroupNoticeMessage) messageContent;
                this.matchStr = groupNoticeMessage.getContent();
            } else if (messageContent instanceof ReferenceMessage) {
                ReferenceMessage referenceMessage = (ReferenceMessage) messageContent;
                this.matchStr = referenceMessage.getEditSendText();
            }
        }
    }
}
