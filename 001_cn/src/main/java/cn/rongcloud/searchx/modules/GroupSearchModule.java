/*
 * Searches groups through GroupTask and reports to SearchManager from a callback that runs on the
 * UI thread, recording the result size as the total. Every row uses one layout id, which also
 * serves as the view type that SimpleSearchModule inflates. A click goes to the result listener if
 * one is set, and otherwise opens the group conversation through RongIM. The holder shows the
 * highlighted name, the member count and a portrait. The portrait is loaded directly when it
 * exists and generated asynchronously when it does not.
 */
package cn.rongcloud.searchx.modules;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 群组搜索（本地数据），点击进入群聊
 */
public class GroupSearchModule extends SimpleSearchModule<SearchGroupInfo> {

    @Override
    public void search(final String word) {
        // Stored so getSearchWord returns the word from the latest search.
        searchKeyWord = word;
        GroupTask.getInstance().searchGroupFromDb(word, false, new SimpleResultCallback<List<SearchGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchGroupInfo> searchGroupInfos) {
                // A null result counts as 0; otherwise the total is the full list size.
                totalSearchResultCount = searchGroupInfos == null ? 0 : searchGroupInfos.size();
                // Reports the word this search started with, which lets the summary page drop
                // stale results.
                searchManager.onModuleSearchComplete(GroupSearchModule.this, word, searchGroupInfos);
            }
        });
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.zz_common_search_group);
    }

    @Override
    public int getItemViewType(SearchGroupInfo item, int position) {
        // The same for every item, so all group rows share one layout and one holder type.
        return R.layout.rce_searchx_group_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType, List<String> list) {
        // The view is already inflated from the layout returned by getItemViewType.
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchGroupInfo item, boolean hasMore) {
        // A null item leaves the holder showing whatever it last bound.
        if (item != null) {
            ((GroupViewHolder) holder).update(item);
        }
    }

    @Override
    public int getItemCount(List<SearchGroupInfo> items) {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getTotalSearchResultCount(List<SearchGroupInfo> items) {
        // The items argument is ignored; the count recorded by the last search is returned.
        return totalSearchResultCount;
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchGroupInfo item) {
        // A result listener, when set, replaces opening the conversation.
        if (onSearchResultItemClickListener != null) {
            onSearchResultItemClickListener.onResultItemClick(item);
        } else {
            RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, item.getId(), item.getGroupName());
        }
    }

    @Override
    public int getPriority() {
        // 800 is above the organization module's 700, so group results come first in the summary.
        return 800;
    }

    private static class GroupViewHolder extends BaseResultItemViewHolder<SearchGroupInfo> {
        GroupViewHolder(View itemView) {
            super(itemView, true);
        }

        @Override
        public void update(final SearchGroupInfo item) {
            title.setTextAndStyle(item.getGroupName(), item.getNameMatchStart(), item.getNameMatchEnd());
            // Tags the portrait with the item now shown, so the async callback below can check it.
            portrait.setTag(R.id.rce_portrait, item);
            if (GroupTask.getInstance().isGroupPortraitExist(item.getGroupPortraitUrl())) {
                RceGlideManager.getInstance().loadPortrait(item.getGroupPortraitUrl(), portrait, R.drawable.rce_ic_group_portrait);
            } else {
                GroupTask.getInstance().generateAndRefreshGroupPortrait(item.getId(), new SimpleResultCallback<Uri>() {
                    @Override
                    public void onSuccessOnUiThread(Uri uri) {
                        // If the holder was rebound to another item before generation finished,
                        // the tag no longer matches and the image is dropped.
                        if (portrait.getTag(R.id.rce_portrait) == item) {
                            RceGlideManager.getInstance().loadPortrait(uri, portrait);
                        }
                    }
                });
            }
            // Only set when the layout has a detail view.
            if (detail != null) {
                detail.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural), item.getMemberCnt()));
            }
        }
    }
}
