/*
 * Binds a favorites search row: formatted update time and source name, with the keyword
 * highlighted when the item asks for it. Unlike the feed row there is no checkbox and no name
 * truncation.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.lib.utils.SearchUtils;
import cn.rongcloud.searchx.common.StyledTextView;

public class BaseSearchViewHolder extends BaseViewHolder {

    protected StyledTextView favoritesName;
    protected TextView favoritesTime;

    /**
     * Keep the values from the latest update call, readable by subclasses afterwards.
     */
    protected String name;
    protected String keyword;
    protected boolean isKeyWordBrightDisplay;
    protected SearchUtils.Range range;
    public BaseSearchViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        favoritesTime = (TextView) itemView.findViewById(R.id.favorites_list_item_time);
        favoritesName = (StyledTextView) itemView.findViewById(R.id.favorites_list_item_name);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        String formattingDate = FavoritesUtils.getFormattingDate(uiFavoritesInfo.getFavoritesInfo().getUpdateDate(), favoritesTime.getContext());
        favoritesTime.setText(formattingDate);
        name = getName(uiFavoritesInfo);
        keyword = uiFavoritesInfo.getKeyWord();
        isKeyWordBrightDisplay =uiFavoritesInfo.isKeyWordBrightDisplay();
        if (isKeyWordBrightDisplay) {//根据关键字显示高亮。
            // A null range means the keyword isn't in the name, so plain text is shown. The end is
            // passed plus one, e.g. range 2..4 gives arguments 2 and 5.
            range = SearchUtils.rangeOfKeyword(name, keyword);
            if (range!=null){
                favoritesName.setTextAndStyle(name,range.getStart(),range.getEnd()+1);
            }else {//不满足关键字
                favoritesName.setText(name);
            }
        } else {//非关键字搜索，直接显示名称
            favoritesName.setText(name);
        }
        // As in the feed row, the message stored here has no content yet.
        uiFavoritesInfo.setMessage(renderMessage(uiFavoritesInfo));
    }
}
