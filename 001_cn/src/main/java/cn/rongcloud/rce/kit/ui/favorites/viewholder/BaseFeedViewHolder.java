/*
 * Binds the fields every favorites feed row shares: selection checkbox, formatted update time and
 * source name. Subclasses call update first, then fill their own views.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.searchx.common.StyledTextView;

public class BaseFeedViewHolder extends BaseViewHolder {
    /**
     * Longer names are cut to 16 characters plus "...", so a 20-character name shows its first 16
     * and then the dots.
     */
    private static final int NAME_MAX_LENGTH = 16;

    public CheckBox favoritesCheck;
    protected StyledTextView favoritesName;
    protected TextView favoritesTime;
    public BaseFeedViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);

        favoritesCheck = (CheckBox) itemView.findViewById(R.id.favorites_list_item_checkbox);
        favoritesTime = (TextView) itemView.findViewById(R.id.favorites_list_item_time);
        favoritesName = (StyledTextView) itemView.findViewById(R.id.favorites_list_item_name);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        favoritesCheck.setChecked(uiFavoritesInfo.isChecked());
        String formattingDate = FavoritesUtils.getFormattingDate(uiFavoritesInfo.getFavoritesInfo().getUpdateDate(), favoritesTime.getContext());
        favoritesTime.setText(formattingDate);
        String name = getName(uiFavoritesInfo);
        if (name.length() > NAME_MAX_LENGTH) {
            favoritesName.setText(name.substring(0, NAME_MAX_LENGTH) + "...");
        } else {
            favoritesName.setText(name);
        }
        // Puts a message with no content on the item; content subclasses replace it after calling
        // super.
        uiFavoritesInfo.setMessage(renderMessage(uiFavoritesInfo));
    }
}
