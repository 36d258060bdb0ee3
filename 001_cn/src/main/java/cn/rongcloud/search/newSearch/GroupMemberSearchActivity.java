/*
 * Searches the members of one group, named by the groupId extra, and returns the chosen member to
 * the calling activity. The base search activity obtains its single module from
 * onResolveSearchableModule. That module loads the member list from the local database once,
 * filters it with GroupMemberSearchFragment.match, and reports all matches as one page. Tapping a
 * row builds a UserInfo from the member's alias or name and portrait, sets RESULT_OK and finishes.
 */
package cn.rongcloud.search.newSearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.R;
import cn.rongcloud.group.search.fragments.GroupMemberSearchFragment;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.BaseSearchActivity;
import cn.rongcloud.searchx.SearchableModule;
import cn.rongcloud.searchx.modules.SimpleSearchModule;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;

import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 在群成员中搜索要 @ 的人，选中后以 Const.USER_INFO 返回
 */
public class GroupMemberSearchActivity extends BaseSearchActivity {
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so groupId is already set if the base onCreate resolves the
        // module.
        groupId = getIntent().getStringExtra("groupId");
        super.onCreate(savedInstanceState);
    }

    @Override
    public SearchableModule onResolveSearchableModule() {
        return new MemberModule(groupId);
    }

    private static class MemberModule extends SimpleSearchModule<SearchStaffInfo> {
        private final String groupId;
        /**
         * Loaded on the first search and reused for later keywords, so membership is read from the
         * database only once per module.
         */
        private List<GroupMemberInfo> members;

        MemberModule(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public void search(String keyword) {
            searchKeyWord = keyword;
            // If the database returns null, members stays null and the next search queries it
            // again.
            if (members == null) {
                members = GroupTask.getInstance().getGroupMembersFromDb(groupId);
            }
            // Matching is synchronous, so results are reported on the calling thread; the manager
            // still posts them to the UI thread.
            List<SearchStaffInfo> result = GroupMemberSearchFragment.match(members, keyword);
            // All matches arrive in one page, so the total is simply the list size.
            totalSearchResultCount = result.size();
            searchManager.onModuleSearchComplete(this, keyword, result);
        }

        @Override
        public String getCategoryName(Context context) {
            return context.getString(R.string.zz_common_search_group_member);
        }

        @Override
        public String getHint(Context context) {
            return context.getString(R.string.zz_common_search_group_member_hint);
        }

        @Override
        public int getItemViewType(SearchStaffInfo item, int position) {
            return R.layout.rce_searchx_fragment_staff_result_item;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType, List<String> list) {
            return new MemberViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchStaffInfo item, boolean hasMore) {
            if (item != null) {
                ((MemberViewHolder) holder).update(item);
            }
        }

        @Override
        public int getItemCount(List<SearchStaffInfo> items) {
            // No footer row is added, unlike message search.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getTotalSearchResultCount(List<SearchStaffInfo> items) {
            return totalSearchResultCount;
        }

        @Override
        public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo item) {
            // The alias wins when present, as it does in the row title.
            String name = TextUtils.isEmpty(item.getAlias()) ? item.getName() : item.getAlias();
            // Without a portrait URL, the returned UserInfo carries a null Uri.
            Uri portrait = TextUtils.isEmpty(item.getPortraitUrl()) ? null : Uri.parse(item.getPortraitUrl());
            Intent intent = new Intent();
            intent.putExtra(Const.ALL_MEMBER, false);
            intent.putExtra(Const.USER_INFO, new UserInfo(item.getId(), name, portrait));
            // The click context must be this activity, or the cast fails; the result and finish
            // both act on it.
            Activity activity = (Activity) context;
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    private static class MemberViewHolder extends BaseResultItemViewHolder<SearchStaffInfo> {
        MemberViewHolder(View itemView) {
            super(itemView, false);
        }

        @Override
        public void update(SearchStaffInfo info) {
            // A negative alias match start means the keyword matched the name. Otherwise the row
            // shows "alias(name)", and because the alias comes first, its match indices still line
            // up.
            if (info.getAliasMatchStart() >= 0) {
                title.setTextAndStyle(info.getAlias() + "(" + info.getName() + ")", info.getAliasMatchStart(), info.getAliasMatchEnd());
            } else {
                title.setTextAndStyle(info.getName(), info.getNameMatchStart(), info.getNameMatchEnd());
            }
            // Without a URL, the member id is passed to the portrait loader instead, with the
            // default portrait as placeholder.
            RceGlideManager.getInstance().loadPortrait(TextUtils.isEmpty(info.getPortraitUrl()) ? info.getId() : info.getPortraitUrl(),
                    portrait, R.drawable.rce_default_portrait);
        }
    }
}
