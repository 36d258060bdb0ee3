/*
 * Shows a list of ready-made ImageView instances, one per RecyclerView row, by moving each view
 * into its row's container at bind time. The adapter does not create or style images; it only
 * reparents views that the caller supplies through the constructor or setImageViewList.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.sealmeetingkit.R;

import java.util.List;

/**
 * 将传入的 ImageView 列表逐项展示
 */
public class MeetingCreatePinReceiptAdapter extends RecyclerView.Adapter<MeetingCreatePinReceiptAdapter.MeetingCreatePinReceiptViewHolder> {

    private Context context;
    /**
     * Holds the views themselves, not image data; a view can be attached to only one row at a
     * time, so binding it elsewhere detaches it from its old parent.
     */
    private List<ImageView> ImageViewList;

    /**
     * Without a list, the adapter reports zero rows until setImageViewList is called.
     */
    public MeetingCreatePinReceiptAdapter(Context context) {
        this.context = context;
    }

    public MeetingCreatePinReceiptAdapter(Context context, List<ImageView> ImageViewList) {
        this.context = context;
        this.ImageViewList = ImageViewList;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setImageViewList(List<ImageView> ImageViewList) {
        this.ImageViewList = ImageViewList;
        notifyDataSetChanged();
    }


    @Override
    public MeetingCreatePinReceiptAdapter.MeetingCreatePinReceiptViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_create_pin_receipt, viewGroup, false);
        return new MeetingCreatePinReceiptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MeetingCreatePinReceiptAdapter.MeetingCreatePinReceiptViewHolder holder, int i) {
        holder.bind(i);
    }

    @Override
    public int getItemCount() {
        return ImageViewList == null ? 0 : ImageViewList.size();
    }


    class MeetingCreatePinReceiptViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearLayout;

        MeetingCreatePinReceiptViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.item_create_pin_receipt);
        }

        /**
         * Binding position 2, for example, empties this row and then adds the third view in the
         * list, after pulling that view out of any other row that still holds it.
         */
        void bind(final int i) {
            // Android requires the ImageView to have no parent yet, otherwise addView throws. A
            // recycled row first drops the views added by its earlier binds.
            ImageView imageView = ImageViewList.get(i);
            linearLayout.removeAllViews();
            if (imageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            linearLayout.addView(imageView);
        }


    }

}
