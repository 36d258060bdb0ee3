/*
 * Footer row for the result list. It shows a loading-more tip only while more results exist and
 * the shared results list holds items, and records in fadeTips whether the tip was hidden.
 */
package cn.rongcloud.searchx.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.rongcloud.contact.R;

import java.util.List;

/**
 * 结果列表尾：还有更多时提示正在加载，没有更多时隐藏提示（fadeTips）
 */
public class FootViewHolder extends BaseSearchResultViewHolder {
    private final TextView tips;
    private final List<?> results;
    private boolean fadeTips = false;

    public FootViewHolder(View itemView, List<?> results) {
        super(itemView);
        this.results = results;
        tips = itemView.findViewById(R.id.tips);
    }

    public void update(boolean hasMore) {
        // A null or empty results list hides the tip even when hasMore is true, so an empty list
        // never shows the loading text.
        if (hasMore && results != null && !results.isEmpty()) {
            fadeTips = false;
            tips.setText(R.string.zz_common_loading_more);
            tips.setVisibility(View.VISIBLE);
        } else {
            fadeTips = true;
            tips.setVisibility(View.GONE);
        }
    }

    public boolean isFadeTips() {
        return fadeTips;
    }
}
