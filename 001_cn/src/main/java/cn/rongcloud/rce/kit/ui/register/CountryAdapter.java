/*
 * Backs the country list of the calling-code picker, where each row shows a country name and the
 * first row of each initial letter also shows a letter header. Header visibility is worked out per
 * row: the row's position is mapped to a section (its first character), and that section is mapped
 * back to the first position with the same upper-cased character. Tapping a row returns the
 * country's zip code in the "zip" extra with RESULT_OK and finishes the hosting activity, so the
 * context passed in must be an Activity.
 */
package cn.rongcloud.rce.kit.ui.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Every position passed to the adapter indexes into this list, and updateList replaces it
     * wholesale.
     */
    private ArrayList<CountryZipModel> countryList;
    private Context context;

    public CountryAdapter(Context context, ArrayList<CountryZipModel> allCountryList) {
        this.context = context;
        countryList = allCountryList;
    }

    /**
     * Swaps the list reference, for example for a filtered result, without copying it, and then
     * redraws.
     */
    public void updateList(ArrayList<CountryZipModel> list) {
        countryList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return countryList.size();
    }

    @Override
    public Object getItem(int position) {
        return countryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final CountryZipModel countryZipModel = countryList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rce_item_register_country, null);
            viewHolder.tvChar = (TextView) convertView.findViewById(R.id.tv_register_char);
            viewHolder.tvCountry = (TextView) convertView.findViewById(R.id.tv_register_country);
            viewHolder.llFirstChar = (LinearLayout) convertView.findViewById(R.id.ll_firstchar);
            viewHolder.llCountryBg = (LinearLayout) convertView.findViewById(R.id.ll_country_bg);
            convertView.setTag(viewHolder);
        } else {
            // 取出holder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 如果是第一个出现的字母，则绘制字母，否则不绘制
        if (position == getPositionForSection(getSectionForPosition(position))) {
            // The row is the first of its letter. For rows starting A, A, B, the rows at 0 and 2
            // show headers, while row 1 maps to section 65, whose first position is 0, so its
            // header is hidden.
            viewHolder.llFirstChar.setVisibility(View.VISIBLE);
            viewHolder.tvChar.setText(countryZipModel.getFirstChar());
        } else {
            viewHolder.llFirstChar.setVisibility(View.GONE);
        }
        viewHolder.tvCountry.setText(countryZipModel.getCountryName());
        // The listener is rebound on every bind, so a recycled view always returns the zip code of
        // the row it currently shows.
        viewHolder.llCountryBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the adapter's context, which is why the adapter must be built with an
                // Activity.
                Activity activity = (Activity) context;
                Intent intent = new Intent();
                intent.putExtra("zip", countryZipModel.getZipCode());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        return convertView;
    }

    /**
     * The section is the raw first character's code, so "B" gives 66.
     */
    @Override
    public int getSectionForPosition(int position) {
        // 对于首字母进行转换
        return countryList.get(position).getFirstChar().charAt(0);
    }

    /**
     * Scans the list from the start for the first row whose upper-cased first character equals the
     * section. It returns -1 when none matches, which hides that row's header because no position
     * equals -1.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (countryList.get(i).getFirstChar().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // Supplies no section labels; only the two position mappings above are used.
        return new Object[0];
    }

    static final class ViewHolder {
        TextView tvChar;
        TextView tvCountry;
        LinearLayout llFirstChar;
        LinearLayout llCountryBg;
    }
}
