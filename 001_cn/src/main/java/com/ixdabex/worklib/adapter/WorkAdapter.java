/*
 * RecyclerView adapter that shows WordAllItem entries as an icon, a name and a count badge. The
 * list passed to the constructor drives the rows. A second list, set through setIsList, holds the
 * entries that count as already added. Add mode shows add icons only when a listener has been set
 * with setItemOnClick, and taps are sent to that listener.
 */
package com.ixdabex.worklib.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixdabex.worklib.R;

import java.util.List;

public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.Vh> {
    List<WordAllItem> list;
    Context context;
    AdapterClick click;
    private boolean isImageAddView = false;

    /**
     * Replaces the added-entries list without notifying; the change appears on the next bind.
     */
    public void setIsList(List<WordAllItem> isList) {
        this.isList = isList;
    }

    List<WordAllItem> isList;

    /**
     * Scans isList and matches by id. When isList is null every item counts as absent, so in add
     * mode every row gets the add icon.
     */
    public boolean IsItemVG(WordAllItem target) {

        if (isList == null) {
            return false;
        }
        Log.e("onBindViewHolder", "WordAllItem " + target.getId());
        for (WordAllItem item : isList) {
            if (item.getId().equals(target.getId())) {
                return true;
            }
        }
        return false;
    }

    public WorkAdapter(Context context, List<WordAllItem> list) {

        this.list = list;
        this.context = context;

    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rce_adapter_newoa, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Vh vh, int position) {
        // Marks this holder as not recyclable, so RecyclerView will not put it back in its pool
        // for reuse.
        vh.setIsRecyclable(false);
        vh.textView.setText(list.get(position).getName());
        Glide.with(context).load(list.get(position).getIconUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(vh.imageView);
        if (click != null) {
            // The add icon replaces the badge only when add mode is on and the item is not in
            // isList; otherwise the badge follows the record count.
            if (isImageAddView && !IsItemVG(list.get(position))) {
                vh.image_add.setVisibility(View.VISIBLE);
                vh.tv_oa_app_corner_mark.setVisibility(View.GONE);
            } else {
                vh.image_add.setVisibility(View.GONE);
                // Badge examples: a count of 150 shows "99+", 7 shows "7", and 0 hides the badge
                // and clears its text.
                if (list.get(position).getRecordCount() > 0) {
                    vh.tv_oa_app_corner_mark.setVisibility(View.VISIBLE);

                    if (list.get(position).getRecordCount() > 99) {

                        vh.tv_oa_app_corner_mark.setText("99+");
                    } else {
                        vh.tv_oa_app_corner_mark.setText("" + list.get(position).getRecordCount());
                    }


                } else {
                    vh.tv_oa_app_corner_mark.setVisibility(View.GONE);
                    vh.tv_oa_app_corner_mark.setText("");
                }
            }
        } else {
            // Without a listener the add icon never shows, whatever the add mode is.
            vh.image_add.setVisibility(View.GONE);
            if (list.get(position).getRecordCount() > 0) {
                vh.tv_oa_app_corner_mark.setVisibility(View.VISIBLE);

                if (list.get(position).getRecordCount() > 99) {

                    vh.tv_oa_app_corner_mark.setText("99+");
                } else {
                    vh.tv_oa_app_corner_mark.setText("" + list.get(position).getRecordCount());
                }


            } else {
                vh.tv_oa_app_corner_mark.setVisibility(View.GONE);
                vh.tv_oa_app_corner_mark.setText("");
            }
        }


        // The click handler keeps the position from bind time and passes it to ItemOnclick.
        vh.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemOnclick(position);
            }
        });
    }

    public class Vh extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;
        LinearLayout linearLayout;
        ImageView image_add;
        TextView tv_oa_app_corner_mark;

        public Vh(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.text);
            linearLayout = itemView.findViewById(R.id.item_linear);
            image_add = itemView.findViewById(R.id.image_add);
            tv_oa_app_corner_mark = itemView.findViewById(R.id.tv_oa_app_corner_mark);
        }

        void update() {


        }

    }

    /**
     * Passes type 1, the item and its position to the listener; does nothing when no listener is
     * set.
     */
    public void ItemOnclick(int position) {
        if (click != null) {
            click.item(1, list.get(position), position);
        }

    }

    public boolean isImageAddView() {
        return isImageAddView;
    }

    /**
     * Toggles add mode and rebinds every row so that icons and badges switch together.
     */
    public void setAddItem(boolean isAdd) {
        this.isImageAddView = isAdd;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setItemOnClick(AdapterClick click) {
        this.click = click;
    }

    /**
     * Replaces the list without notifying RecyclerView, so the rows change only after a notify
     * call such as the one in setAddItem.
     */
    public void setNewData(List<WordAllItem> newUrlList) {

        this.list = newUrlList;

    }
}
