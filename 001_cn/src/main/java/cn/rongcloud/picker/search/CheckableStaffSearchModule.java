/*
 * Staff search module whose rows show a checkbox that reflects PickManager; tapping a row toggles
 * that person. The layout id doubles as the view type, so onCreateViewHolder and onBindViewHolder
 * branch on it to pick either the footer or the checkable row.
 */
package cn.rongcloud.picker.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.modules.StaffSearchModule;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.searchx.viewHolder.FootViewHolder;

import java.util.List;

/**
 * 可勾选的人员搜索：点击结果切换该人员在 PickManager 中的选中状态
 */
public class CheckableStaffSearchModule extends StaffSearchModule {

    @Override
    public int getItemViewType(SearchStaffInfo item, int position) {
        return position == 1 ? R.layout.rce_searchx_item_footview : R.layout.zz_common_searchx_staff_checkable_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view, int type, List<String> keyWordList) {
        if (type == R.layout.rce_searchx_item_footview) {
            return new FootViewHolder(view, keyWordList);
        }
        return new CheckableStaffViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchStaffInfo item, boolean hasMore) {
        if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).update(hasMore);
        } else {
            ((CheckableStaffViewHolder) holder).update(item);
        }
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo item) {
        // Uncheckable people and picks over the limit stay unchanged; the limit case also posts
        // the over-limit callback.
        PickManager.getInstance().toggleStaff(item.getId());
    }

    private static class CheckableStaffViewHolder extends BaseResultItemViewHolder<SearchStaffInfo> {
        private final ImageView checkbox;

        CheckableStaffViewHolder(View itemView) {
            super(itemView, false);
            checkbox = itemView.findViewById(R.id.rce_checkbox);
        }

        @Override
        public void update(SearchStaffInfo info) {
            // The alias leads the title, as in "Lily(Wang Li)", so an alias match range of 0 to 2
            // still points at the right characters; otherwise the name range is used.
            if (!TextUtils.isEmpty(info.getAlias()) && info.getAliasMatchStart() >= 0) {
                title.setTextAndStyle(info.getAlias() + "(" + info.getName() + ")", info.getAliasMatchStart(), info.getAliasMatchEnd());
            } else {
                title.setTextAndStyle(info.getName(), info.getNameMatchStart(), info.getNameMatchEnd());
            }
            // Without a portrait URL, the user id is passed instead.
            RceGlideManager.getInstance().loadPortrait(TextUtils.isEmpty(info.getPortraitUrl()) ? info.getId() : info.getPortraitUrl(),
                    portrait, R.drawable.rce_default_portrait);
            // Read at bind time, so the icon follows PickManager only when the row is bound again.
            checkbox.setImageResource(PickManager.checkboxRes(PickManager.getInstance().getStaffCheckStatus(info.getId())));
        }
    }
}
