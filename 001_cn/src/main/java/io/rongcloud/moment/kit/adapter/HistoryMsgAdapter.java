/*
 * Shows history message rows in a RecyclerView, with an optional trailing "more" row that is a
 * HistoryMsgData whose foot-view flag is set. init must run before any data call, because it
 * creates the backing list and stores the layout manager that addFootView scrolls with.
 * getItemViewType reads the foot-view flag to choose between two layouts and holders. Only message
 * rows are bound and given the click and long-click listeners.
 */
package io.rongcloud.moment.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.viewholder.HistoryMsgMoreViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.HistoryMsgViewHolder;
import io.rongcloud.moment.kit.views.NpaLinearLayoutManager;
import io.rongcloud.moment.lib.model.HistoryMsgData;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.HistoryMsgRepo;

import java.util.ArrayList;
import java.util.List;

public class HistoryMsgAdapter extends RecyclerView.Adapter {

    private List<HistoryMsgData> data;
    private Context context;
    /**
     * When true, message rows get a transparent selector background in onCreateViewHolder; the
     * footer row never does.
     */
    private boolean isOpenWaterMark;

    /**
     * These are the only values getItemViewType returns; onCreateViewHolder would return a null
     * holder for any other value.
     */
    private static final int MESSAGE_TYPE = 0;
    private static final int FOOT_VIEW = 1;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    private NpaLinearLayoutManager linearLayoutManager;

    public HistoryMsgAdapter() {

    }

    /**
     * Creates a fresh empty list, so calling it again drops every row without notifying the view.
     */
    public void init(Context context, boolean isOpenWaterMark, NpaLinearLayoutManager linearLayoutManager) {
        this.context = context;
        data = new ArrayList<>();
        this.isOpenWaterMark = isOpenWaterMark;
        this.linearLayoutManager = linearLayoutManager;
    }


    /**
     * Clears and refills the existing list instead of keeping newData, so later changes to newData
     * do not reach the adapter.
     */
    public void setData(List<HistoryMsgData> newData) {
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Appends after all current rows, so a footer added earlier stays in the middle of the list
     * unless removeFootView runs first.
     */
    public void addData(List<HistoryMsgData> newData) {
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        // Valid positions run from 0 to size-1; for a 3-row list, both -1 and 3 are ignored and
        // nothing is notified.
        if (position < 0 || position > data.size() - 1) {
            return;
        }
        data.remove(position);
        notifyItemRemoved(position);
    }
    public void clearData() {
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {

        View view;
        RecyclerView.ViewHolder holder = null;
        if (viewType == MESSAGE_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.rcm_item_layout_history_msg, parent, false);
            holder = new HistoryMsgViewHolder(view);
        } else if (viewType == FOOT_VIEW) {
            view = LayoutInflater.from(context).inflate(R.layout.rcm_item_layout_history_more, parent, false);
            holder = new HistoryMsgMoreViewHolder(view);
        }

        // The instanceof check leaves the footer holder out and also skips a null holder.
        if (isOpenWaterMark && holder instanceof HistoryMsgViewHolder) {
            holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rcm_transparent_bg_selector_item));
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Footer holders get no binding. Listeners are set again on every bind, so a listener set
        // after rows are on screen takes effect when each row is next bound.
        if (holder instanceof HistoryMsgViewHolder) {
            HistoryMsgViewHolder historyMsgViewHolder = (HistoryMsgViewHolder) holder;
            historyMsgViewHolder.bindView(data.get(position));
            historyMsgViewHolder.setItemClickListener(itemClickListener);
            historyMsgViewHolder.setItemLongClickListener(itemLongClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before init has created the list.
        return data == null ? 0 : data.size();
    }

    public HistoryMsgData getData(int position) {

        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry would throw here; removeFootView is where null entries are stripped out.
        return data.get(position).isFootView() ? FOOT_VIEW : MESSAGE_TYPE;
    }

    public void addFootView() {
        HistoryMsgData footView = new HistoryMsgData();
        footView.setFootView(true);
        data.add(footView);
        notifyDataSetChanged();

        // Offset 0 puts the new last row, the footer, at the start edge of the list.
        linearLayoutManager.scrollToPositionWithOffset(data.size() - 1, 0);
    }



    public void removeFootView() {
        if(getItemCount()==0){
            return;
        }
        boolean isChanged = false;
        for(int i=0;i<data.size();i++){
            HistoryMsgData messageInfo = data.get(i);
            // Null entries are removed in the same pass as footer rows.
            if(messageInfo==null || messageInfo.isFootView()){
                data.remove(messageInfo);
                // Steps back so the element that shifted into index i is also checked: for [a,
                // foot, b], removing foot at i=1 moves b to index 1, i drops to 0, and the loop
                // increment brings it back to 1 to check b.
                i--;
                isChanged = true;
            }
        }
        // Notifies only when something was removed, so there is no full rebind when no footer
        // existed.
        if(isChanged){
            notifyDataSetChanged();
        }
    }


    public interface OnItemClickListener {
        void onItemClicked(FeedRepo feedRepo);
    }

    public interface OnItemLongClickListener {
        void onItemLongClicked(FeedRepo feedRepo, HistoryMsgRepo historyMsgRepo, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

}
