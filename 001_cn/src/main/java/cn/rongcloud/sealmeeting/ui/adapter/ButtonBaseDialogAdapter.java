/*
 * Fills each dialog list row with one string and shows the divider under every row except the
 * last.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.sealmeetingkit.R;

public class ButtonBaseDialogAdapter extends BaseDialogListAdapter {

    /**
     * initView reads labels from this array; setDatas swaps it and redraws the list.
     */
    private String[] datas;
    private Context context;
    private static final String TAG="ButtonBaseDialogAdapter";

    public ButtonBaseDialogAdapter(Context context, int resource,String [] datas) {
        super(context,resource,datas);
        this.datas=datas;
        this.context=context;
    }

    public void setDatas(String [] datas){
        this.datas=datas;
        notifyDataSetChanged();
    }

    @Override
    public void initView(final int position, View  parentView) {
        try {
            final TextView textView = parentView.findViewById(R.id.share_list_item);
            textView.setText(datas[position]);
            final View view = parentView.findViewById(R.id.share_list_view);
            // The last row has no divider: with three strings, position 2 hides it and positions 0
            // and 1 show it.
            if(position==datas.length-1){
                view.setVisibility(View.GONE);
            }else {
                view.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            // A missing view id or an index outside the array is logged here instead of stopping
            // the list from drawing.
            RongLog.e(TAG, "initView: ", e.fillInStackTrace());
            e.fillInStackTrace();
        }
    }
}
