/*
 * Base holder for search rows with a portrait, a highlightable title and a detail line. Subclasses
 * bind one item of type T in update, and clicks go through the parent holder's click view.
 */
package cn.rongcloud.searchx.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.searchx.common.StyledTextView;

/**
 * 头像、标题（可高亮）、详情三段式的结果条目
 */
public abstract class BaseResultItemViewHolder<T> extends BaseSearchResultViewHolder {
    protected ImageView portrait;
    protected StyledTextView title;
    protected TextView detail;

    public BaseResultItemViewHolder(View itemView, boolean showDetail) {
        super(itemView);
        portrait = itemView.findViewById(R.id.rce_portrait);
        title = itemView.findViewById(R.id.rce_title);
        detail = itemView.findViewById(R.id.rce_detail);
        // Some layouts have no detail view, so visibility is set only when the view was found. A
        // false showDetail uses GONE, so the line takes no space.
        if (detail != null) {
            detail.setVisibility(showDetail ? View.VISIBLE : View.GONE);
        }
    }

    public abstract void update(T item);
}
