/*
 * Searches departments and companies through OrganizationTask and reports the results to
 * SearchManager from a callback on the UI thread, recording the list size as the total. Every row
 * uses one layout id as both view type and inflated layout. A click pushes that organization's
 * member page onto the search back stack. The result listener in the base class is not consulted.
 * The holder shows the highlighted name and an icon chosen by the organization type.
 */
package cn.rongcloud.searchx.modules;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.organization.OrganizationMemberFragment;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;

import java.util.List;

/**
 * 部门与公司搜索，点击在搜索页中打开该部门的成员
 */
public class OrganizationSearchModule extends SimpleSearchModule<SearchOrganizationInfo> {

    @Override
    public void search(final String word) {
        // Stored so getSearchWord returns the word from the latest search.
        searchKeyWord = word;
        OrganizationTask.getInstance().searchOrganization(word, new SimpleResultCallback<List<SearchOrganizationInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchOrganizationInfo> list) {
                // A null list counts as 0.
                totalSearchResultCount = list == null ? 0 : list.size();
                // Reports with the originating word, so the summary page can discard outdated
                // results.
                searchManager.onModuleSearchComplete(OrganizationSearchModule.this, word, list);
            }
        });
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.zz_common_search_organization);
    }

    @Override
    public int getItemViewType(SearchOrganizationInfo item, int position) {
        // All rows share this layout, which SimpleSearchModule inflates using it as the view type.
        return R.layout.rce_searchx_fragment_organization_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType, List<String> list) {
        return new OrganizationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchOrganizationInfo item, boolean hasMore) {
        if (item != null) {
            ((OrganizationViewHolder) holder).update(item);
        }
    }

    @Override
    public int getItemCount(List<SearchOrganizationInfo> items) {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getTotalSearchResultCount(List<SearchOrganizationInfo> items) {
        return totalSearchResultCount;
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchOrganizationInfo itemInfo) {
        // Without a back stack manager the click does nothing. Otherwise the member page goes into
        // searchFragmentContainer under the tag "organization".
        if (backStackManager != null) {
            backStackManager.push(R.id.searchFragmentContainer,
                    OrganizationMemberFragment.newFragment(itemInfo.getId(), false), "organization");
        }
    }

    @Override
    public int getPriority() {
        // Ranks below groups (800), so organizations follow them in the summary.
        return 700;
    }

    private static class OrganizationViewHolder extends BaseResultItemViewHolder<SearchOrganizationInfo> {
        OrganizationViewHolder(View itemView) {
            super(itemView, false);
        }

        @Override
        public void update(SearchOrganizationInfo item) {
            title.setTextAndStyle(item.getName(), item.getNameMatchStart(), item.getNameMatchEnd());
            // Departments get the team icon; every other type gets the organization icon.
            portrait.setImageResource(item.getType() == OrganizationType.DEPARTMENT
                    ? R.drawable.rce_ic_tab_team : R.drawable.rce_ic_my_organize);
        }
    }
}
