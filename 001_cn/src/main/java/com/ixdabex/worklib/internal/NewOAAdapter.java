/*
 * RecyclerView adapter that shows each WordAllItem as an icon, a name and a count badge. isList
 * holds the items treated as already added, and IsItemVG matches against it by id. setAddItem
 * switches add mode and rebinds every row. In add mode, with a click listener set, items not yet
 * in isList show the add icon instead of a badge. Row taps go to ItemOnclick, which forwards them
 * to the AdapterClick listener under rules that depend on the hosting Context.
 */
package com.ixdabex.worklib.internal;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.R;
import com.ixdabex.worklib.activity.EditWordActivityALone;
import com.ixdabex.worklib.adapter.AdapterClick;
import com.ixdabex.worklib.adapter.WordAllItem;
import com.ixdabex.worklib.utils.GlideUtils;

import java.util.List;

public class NewOAAdapter extends RecyclerView.Adapter<NewOAAdapter.Vh> {
    List<WordAllItem> list;
    Context context;
    AdapterClick click;
    private boolean isImageAddView = false;
    /**
     * Items already added; null means none, so IsItemVG returns false for everything.
     */
    List<WordAllItem> isList ;

    /**
     * Replaces the reference without refreshing; rows pick it up on their next bind, such as after
     * setAddItem.
     */
    public void setIsList(List<WordAllItem> isList) {
        this.isList = isList;
    }

    /**
     * Linear scan by id with equals, so each isList entry needs a non-null id. Example: with
     * isList ids a and b, a target with id b returns true, and its row shows the badge rather than
     * the add icon.
     */
    public boolean IsItemVG(WordAllItem target) {
        if (null == isList) {
            return false;
        }
        Log.e("onBindViewHolder", "WordAllItem "+target.getId());
        for (WordAllItem w : isList) {
            if(w.getId().equals(target.getId()))
            {
                return true;
            }
        }
        return false;
    }

    public NewOAAdapter(Context context, List<WordAllItem> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rce_adapter_newoa, parent, false);

        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(Vh vh, int position) {
        // Marks the holder non-recyclable, so RecyclerView does not return it to its recycled view
        // pool.
        vh.setIsRecyclable(false);
        vh.textView.setText(list.get(position).getName());

        // 每个系统项使用不同的的图标
        GlideUtils.loadRoundCircleImage(context, list.get(position).getIconUrl(), vh.imageView, 80.0F);

        // 添加模式下，尚未添加的项显示添加图标，否则显示消息角标
        if (null != click) {
            // Reached only when a click listener is set; without one, add mode is ignored and
            // every row takes the badge-only branch.
            if (isImageAddView) {
                if (!IsItemVG(list.get(position))) {
                    vh.image_add.setVisibility(View.VISIBLE);
                    vh.tv_oa_app_corner_mark.setVisibility(View.GONE);
                } else {
                    vh.image_add.setVisibility(View.GONE);
                    // Badge rule: a count of 0 or less hides the badge and clears its text, 1 to
                    // 99 shows the number, and above 99 shows 99+. Example: 150 shows 99+ and 7
                    // shows 7.
                    if (list.get(position).getRecordCount() > 0) {
                        vh.tv_oa_app_corner_mark.setVisibility(View.VISIBLE);
                        if (list.get(position).getRecordCount() > 99)
                            vh.tv_oa_app_corner_mark.setText("99+");
                        else
                            vh.tv_oa_app_corner_mark.setText("" + list.get(position).getRecordCount());
                    } else {
                        vh.tv_oa_app_corner_mark.setVisibility(View.GONE);
                        vh.tv_oa_app_corner_mark.setText("");
                    }
                }
            } else {
                vh.image_add.setVisibility(View.GONE);
                if (list.get(position).getRecordCount() > 0) {
                    vh.tv_oa_app_corner_mark.setVisibility(View.VISIBLE);
                    if (list.get(position).getRecordCount() > 99)
                        vh.tv_oa_app_corner_mark.setText("99+");
                    else
                        vh.tv_oa_app_corner_mark.setText("" + list.get(position).getRecordCount());
                } else {
                    vh.tv_oa_app_corner_mark.setVisibility(View.GONE);
                    vh.tv_oa_app_corner_mark.setText("");
                }
            }
        } else {
            vh.image_add.setVisibility(View.GONE);
            if (list.get(position).getRecordCount() > 0) {
                vh.tv_oa_app_corner_mark.setVisibility(View.VISIBLE);
                if (list.get(position).getRecordCount() > 99)
                    vh.tv_oa_app_corner_mark.setText("99+");
                else
                    vh.tv_oa_app_corner_mark.setText("" + list.get(position).getRecordCount());
            } else {
                vh.tv_oa_app_corner_mark.setVisibility(View.GONE);
                vh.tv_oa_app_corner_mark.setText("");
            }

        }

        vh.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemOnclick(position);
            }
        });
    }

    public void ItemOnclick(int position) {
        // In EditWordActivityALone a tap is forwarded only in add mode and only for items not yet
        // in isList. In any other context every tap is forwarded once a listener is set.
        if (context instanceof EditWordActivityALone) {
            if (null != click && !IsItemVG(list.get(position)) && isImageAddView) {
                Log.e("onBindViewHolder", "position " + position);
                click.item(1, list.get(position), position);
            }
        } else {
            if (null != click) {
                click.item(1, list.get(position), position);
            }
        }
    }

    public boolean isImageAddView() {
        return isImageAddView;
    }

    /**
     * notifyDataSetChanged rebinds every row so the add icons and badges follow the new mode.
     */
    public void setAddItem(boolean imageAddView) {
        this.isImageAddView = imageAddView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // list must be non-null from construction on, since its size is read directly.
        return list.size();
    }

    public class Vh extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        LinearLayout linearLayout;
        ImageView image_add;
        TextView tv_oa_app_corner_mark;//消息总数量

        public Vh(View view) {
            super(view);

            imageView = view.findViewById(R.id.imageView);

            textView = view.findViewById(R.id.text);

            linearLayout = view.findViewById(R.id.item_linear);
            image_add = view.findViewById(R.id.image_add);
            tv_oa_app_corner_mark=view.findViewById(R.id.tv_oa_app_corner_mark);
        }

        void update(){

        }
    }

    public void setItemOnClick(AdapterClick click) {
        this.click = click;
    }

    /**
     * Swaps the list without notifying RecyclerView; a notify call, such as the one in setAddItem,
     * is needed before the rows show it.
     */
    public void setNewData(List<WordAllItem> list) {
        this.list = list;
    }
}
