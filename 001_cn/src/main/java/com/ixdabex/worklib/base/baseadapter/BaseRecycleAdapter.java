/*
 * Base RecyclerView adapter that shows an optional head row, then the items of mData, then an
 * optional foot row. A subclass supplies getLayout, and turns on a head or foot by returning a
 * non-zero getHeadLayout or getFootLayout. getItemViewType tags each position, and
 * onCreateViewHolder inflates the matching layout and stores the tag in the holder.
 * onBindViewHolder switches on that stored tag to call onContentData or the head and foot hooks.
 * getSoleHeadLayout decides whether content indexes skip the head row.
 */
package com.ixdabex.worklib.base.baseadapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;

import java.util.List;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleAdapter<T>.BaseViewHolder> {
    public List<T> mData;

    public  String head_data;
    public  String bottom_data;


    public BaseRecycleAdapter(BaseRecycleItem<T> items) {
        mData= items.getList();
        head_data=items.getHead_data();
        bottom_data=items.getBottom_data();
    }



    protected abstract int getLayout();

    /**
     * A return of 0 turns the foot row off; getItemViewType tests for a non-zero id and
     * getItemCount for a positive one.
     */
    protected int getFootLayout(){
        return 0;
    }
    protected int getHeadLayout(){
        return 0;
    }

    Object tag;
    public static String TAG = "BaseRecycleAdapter";

    @NonNull
    @Override
    public BaseRecycleAdapter<T>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View v = null;

        Context context = parent.getContext();
        Log.e(TAG, "onContentData: onCreateViewHolder");

        switch (viewType) {
            case RecycleViewHead:
                v = LayoutInflater.from(context).inflate(getHeadLayout(), parent, false);
                break;
            case RecycleViewContent:
                v = LayoutInflater.from(context).inflate(getLayout(), parent, false);
                break;
        case RecycleViewFoot:
                v = LayoutInflater.from(context).inflate(getFootLayout(), parent, false);
                break;
        default:
                // Reached only for view types other than the three constants, for example from an
                // overriding getItemViewType; it inflates the content layout through the
                // overridable RecycleViewContent().
                v = LayoutInflater.from(context).inflate(RecycleViewContent(), parent, false);
                break;

        }


        // The holder keeps viewType, so binding switches on what was inflated rather than on a
        // type recomputed from the position.
        return new BaseViewHolder(v, viewType);
    }

    public  int RecycleViewContent(){

        return getLayout();
    }



    public static final int RecycleViewHead = 669;
    public static final int RecycleViewFoot = 996;
    public static final int RecycleViewContent = 666;

    @Override
    public int getItemViewType(int position) {
        int some = 0;
        // Example with a head, a foot and 3 items: position 0 is head, positions 1 to 3 are
        // content, and position 4 is foot because 4 >= 3 + 1; without a head the foot test at
        // position 3 is 3 >= 3.
        if (position == 0 && getHeadLayout() != 0) {
            some = RecycleViewHead;
        } else if (getFootLayout() != 0 && position >= (mData.size() + (getHeadLayout() != 0 ? 1 : 0))) {
            some = RecycleViewFoot;
        } else {
            some = RecycleViewContent;
        }

        return some;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseRecycleAdapter<T>.BaseViewHolder holder, int position) {

        Log.e(TAG, "onContentData: onBindViewHolder");

        switch (holder.ViewType) {
            case RecycleViewContent:
                if (mData == null) return;
                // The item index is the position minus one when a head exists and
                // getSoleHeadLayout is true, and the position itself otherwise; for example, a
                // head, 3 items and position 3 give a = 2. The size test skips positions past the
                // end of the list instead of throwing.
                if (mData.size() > 0 && mData.size() > position - (getHeadLayout() != 0 && getSoleHeadLayout() ? 1 : 0)) {
                    int a=position;

                    if (getHeadLayout() != 0&&getSoleHeadLayout()) {
                            a--;
                    }

                    onContentData(holder, mData.get(a), a);
                }
                break;

            case RecycleViewHead:
                onHeadData(holder, position, head_data);
                // The head row sits at position 0, so it receives the first item when the list is
                // non-empty and null when it is empty.
                onHeadDataObject(holder, position, position < mData.size() ? mData.get(position) : null);
                break;
            case RecycleViewFoot:
                onFootData(holder, position, bottom_data);
                // With the default view types the foot position is mData.size() plus the head row,
                // so this test fails and null is passed.
                onFootDataObject(holder, position, position < mData.size() ? mData.get(position) : null);
                break;
            default:
                // Custom view types index mData with the raw position, without the head offset.
                RecycleViewContentData(holder, mData.get(position), position);
                break;
        }
    }

    /**
     * 需要更改的话复写此方法
     */
    public void RecycleViewContentData(BaseViewHolder hodler,T item,int position){

    }

    /**
     * false的时候，内容索引不计算头部长度
     *  默认true，有头部时内容索引减一
     */
    public boolean getSoleHeadLayout() {
        return true;
    }

    public void onFootDataObject(BaseViewHolder holder, int position, T t) {
    }

    public void onHeadDataObject(BaseViewHolder holder, int position, T t) {

    }

    public void onFootData(BaseViewHolder holder, int position, String foot_data) {

    }

    public void onHeadData(BaseViewHolder holder, int position, String head_data) {

    }

    public abstract void onContentData(BaseViewHolder holder, T t, int position);


    @Override
    public int getItemCount() {
        int item = 0;
        // A null list gives a count of 0 even when head or foot layouts are set, so no rows are
        // shown.
        if (mData != null) {
            int i = 0;
            if (getFootLayout() > 0)
                i++;
            int j = 0;
            if (getHeadLayout() > 0)
                j++;
            item = i + j;
            item += mData.size();
        }
        return item;
    }

    public List<T> getList() {
        return mData;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * 最好用这个BaseViewholder，也可以用你自己的
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        private int ViewType;
        private SparseArray<View> mViewSparseArray = new SparseArray<>();

        public BaseViewHolder(View itemView, int ViewType) {
            super(itemView);
            this.ViewType = ViewType;
        }

        public View getView(int id) {
            View view = mViewSparseArray.get(id);
            // On a miss the id is looked up under itemView, and the result is stored for the next
            // call.
            if (view == null) {
                view = itemView.findViewById(id);
                mViewSparseArray.put(id, view);
            }
            return view;
        }
    }
}
