/*
 * Searches one conversation's messages through RongIMClient.searchMessages, one page of pageSize
 * at a time, and hands each page to the search manager as result wrappers. Paging is driven from
 * outside. resetOffset starts again from the newest message, and changeOffset moves beginTime to
 * the sent time of the last message returned, so the next search call continues before it. A
 * running count, and whether the last page was full, feed the total that the results list uses to
 * decide on more loading.
 */
package cn.rongcloud.search.newSearch;

import android.content.Context;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.contact.R;
import cn.rongcloud.searchx.SubSearchableModule;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 在一个会话内搜索消息，按时间从新到旧分页加载
 */
public class ConversationMessageSearchModule extends MessageSearchModule implements SubSearchableModule<MessageSearchModule.MessageSearchResultWrapper> {
    private static final String TAG = "ConversationMessageSearchModule";
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String conversationName;
    /** 下一页从这个时间之前开始，0 表示从最新开始 */
    private long beginTime;
    /**
     * Sent time of the last message in the most recent page; it becomes beginTime on changeOffset.
     */
    private long lastSentTime;
    /**
     * Messages received across all pages since the last reset.
     */
    private int loadedCount;
    /**
     * True when the last page returned at least pageSize messages, which suggests more may follow.
     */
    private boolean lastPageFull;

    public ConversationMessageSearchModule(Context context, Conversation.ConversationType conversationType, String targetId, String conversationName) {
        this.context = context;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationName = conversationName;
    }

    @Override
    public void search(final String keyword) {
        searchKeyWord = keyword;
        // pageSize and searchManager come from the base module; a beginTime of 0 requests the
        // first page.
        RongIMClient.getInstance().searchMessages(conversationType, targetId, keyword, pageSize, beginTime,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        List<MessageSearchResultWrapper> result = new ArrayList<>();
                        if (messages != null) {
                            for (Message message : messages) {
                                result.add(new MessageSearchResultWrapper(keyword, message, conversationName));
                                // Overwritten on each pass, so it ends as the sent time of the
                                // final message in the page.
                                lastSentTime = message.getSentTime();
                            }
                        }
                        loadedCount += result.size();
                        // Example with pageSize 20: a page of 20 gives true and a reported total
                        // of loadedCount + 1, while a page of 7 gives false.
                        lastPageFull = result.size() >= pageSize;
                        searchManager.onModuleSearchComplete(ConversationMessageSearchModule.this, keyword, result);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RongLog.e(TAG, "search messages error: " + errorCode);
                        lastPageFull = false;
                        // An empty list is still reported so the manager can mark this module as
                        // finished.
                        searchManager.onModuleSearchComplete(ConversationMessageSearchModule.this, keyword, new ArrayList<>());
                    }
                });
    }

    /**
     * 最后一页已满时多算一条，使结果页认为还有更多
     */
    @Override
    public int getTotalSearchResultCount(List<MessageSearchResultWrapper> items) {
        return lastPageFull ? loadedCount + 1 : loadedCount;
    }

    @Override
    public void changeOffset() {
        // Only meaningful after a completed search; before any page, lastSentTime is 0 and the
        // first page is loaded again.
        beginTime = lastSentTime;
    }

    @Override
    public void resetOffset() {
        // Clears all paging state; SearchManager calls this before each new keyword.
        beginTime = 0;
        lastSentTime = 0;
        loadedCount = 0;
        lastPageFull = false;
    }

    @Override
    public int getPageOffset() {
        return loadedCount;
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.zz_common_search_chat_records);
    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.zz_common_search_chat_records_hint);
    }

    @Override
    public String getTitle() {
        return conversationName;
    }
}
