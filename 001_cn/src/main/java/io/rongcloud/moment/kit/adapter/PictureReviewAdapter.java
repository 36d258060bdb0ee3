/*
 * Shows a grid of picture previews, where each string in the list is either an image source handed
 * to RceGlideManager or the marker ITEM_ADD, drawn as the add-picture tile. Every cell is forced
 * to a square of cellSize by cellSize. A tap reports the tapped adapter position to the listener
 * set through setClickListener. The adapter keeps the caller's list object itself, so the caller
 * must notify the adapter after changing it.
 */
package io.rongcloud.moment.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.lib.glide.RceGlideManager;

import io.rongcloud.moment.R;

import java.util.List;

public class PictureReviewAdapter extends RecyclerView.Adapter<PictureReviewAdapter.ViewHolder> {

    /**
     * Matched with equals, so any entry equal to "ADD" is shown as the add tile and is never
     * loaded as an image.
     */
    public static final String ITEM_ADD = "ADD";
    public static final int TYPE_IMAGE = 100;
    public static final int TYPE_ADD = 101;


    private List<String> data;
    private LayoutInflater mInflater;
    /**
     * Width and height, in pixels, applied to every image view.
     */
    private int cellSize;
    private Context context;

    public PictureReviewAdapter(Context context, int cellSize, List<String> data) {
        this.context = context;
        this.data = data;
        this.cellSize = cellSize;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rcm_moment_create_feed_item_preview, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.imageView = view.findViewById(R.id.image);

        //设置宽高
        ViewGroup.LayoutParams para;
        // Both view types share this layout, so the size is set once per holder and kept when the
        // holder is recycled.
        para = viewHolder.imageView.getLayoutParams();
        para.width = cellSize;
        para.height = cellSize;
        viewHolder.imageView.setLayoutParams(para);
        return viewHolder;
    }

    // binds the data to the ImageView in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Entries must be non-null, because equals is called on each one.
        if (data.get(position).equals(ITEM_ADD)) {
            holder.imageView.setImageResource(R.drawable.rcm_create_feed_add_pic);
        } else {
            RceGlideManager.getInstance().loadPortrait(data.get(position), holder.imageView);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, so a tap anywhere in the cell counts.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while a row is being removed;
            // the listener receives that value unchanged.
            if (clickListener != null) clickListener.onItemClick(getAdapterPosition());
        }
    }

    /**
     * 添加按钮返回 TYPE_ADD，图片返回 TYPE_IMAGE
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        if (!data.get(position).equals(ITEM_ADD)) {
            return TYPE_IMAGE;
        } else {
            return TYPE_ADD;
        }
    }

    // allows clicks events to be caught
    public void setClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Stays null until setClickListener is called; taps before that are ignored.
     */
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        // 点击图片事件监听
        void onItemClick(int position);
    }

}
