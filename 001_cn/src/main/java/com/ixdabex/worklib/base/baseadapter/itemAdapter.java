/*
 * Abstract RecyclerView adapter that sorts each position into head, content or foot and counts
 * rows using the same layout hooks and tag values as BaseRecycleAdapter. Holder creation and
 * binding are left empty at this level. There is no constructor, so mData has to be assigned
 * before getItemCount or getItemViewType runs, since both read mData.size().
 */
package com.ixdabex.worklib.base.baseadapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class itemAdapter<T,VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    public List<T> mData;
    public  String head_data;
    public  String bottom_data;
    protected abstract int getLayout();
    protected int getFootLayout(){ return 0; }
    protected int getHeadLayout(){ return 0; }

    abstract public void onContentData(BaseRecycleAdapter.BaseViewHolder holder, T t, int position);
    public void onHeadData(BaseRecycleAdapter.BaseViewHolder holder, int position,String head_data) {

    }
    public void onFootData(BaseRecycleAdapter.BaseViewHolder holder, int position,String foot_data) {

    }
    public int  RecycleViewContent(){

        return getLayout();
    }

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return  null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
    }


    private static final int RecycleViewHead=669;
    private static final int RecycleViewFoot=996;
    private static final int RecycleViewContent=666;

    public int getItemViewType(int position) {
        if (position == 0 && getHeadLayout() != 0) {
            return RecycleViewHead;
        }
        if (getFootLayout() != 0 && position >= (mData.size() + (getHeadLayout() != 0 ? 1 : 0))) {

            return RecycleViewFoot;
        } else {
            return RecycleViewContent;
        }

    }

    @Override
    public int getItemCount() {
        int i=0;
        if (getFootLayout()>0)
            i++;
        int j=0;
        if (getHeadLayout()>0)
            j++;

        // Adds one row each for a positive head or foot id; for example, a head, a foot and 4
        // items give 6.
        return i+j+mData.size();
    }
}
