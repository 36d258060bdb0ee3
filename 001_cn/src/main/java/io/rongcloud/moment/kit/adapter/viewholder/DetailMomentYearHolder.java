/*
 * Shows a year heading row: bindView reads the feed's creation time through TimeUtils.getCalendar
 * and sets the text to the calendar year number followed by the localized year string.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.MomentItemModel;
import io.rongcloud.moment.kit.utils.TimeUtils;

import java.util.Calendar;

public class DetailMomentYearHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    public DetailMomentYearHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.title_year);
    }

    public void bindView(MomentItemModel mome) {
        // The year always comes from the bound item's feed creation time, so the item must carry a
        // feed.
        Calendar time = TimeUtils.getCalendar(mome.getFeedBean().getCreateDt());
        textView.setText(time.get(Calendar.YEAR) + textView.getContext().getString(R.string.year));
    }

}
