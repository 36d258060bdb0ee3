/*
 * Supplies rows for a dialog's list from a string array: each call to getView inflates a new row
 * from the given layout resource and hands it to the subclass's initView, which fills it for that
 * position.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Dialog 列表的基础适配器
 */
public abstract class BaseDialogListAdapter extends BaseAdapter {

    private String[] mDatas;
    private Context mContext;
    private int mResource;

    public BaseDialogListAdapter(Context context, int resource,String [] datas) {
        this.mContext = context;
        this.mResource=resource;
        this.mDatas=datas;
    }

    @Override
    public int getCount() {
        return mDatas.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the raw string at i, or null when no array was given.
        return mDatas != null ? mDatas[i] : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView = LayoutInflater.from(mContext).inflate(mResource, viewGroup, false);
        initView(i,convertView);
        return convertView;
    }
    /*view的初始化*/
    public abstract void initView(int position,View convertView);

}
