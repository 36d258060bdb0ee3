/*
 * Keeps copies of the latest statistics and member lists, and builds each row as a single
 * TextView. Each row begins with the member's display name, found by matching user ids, and falls
 * back to the raw uid.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the call screen's debug panel: one line of statistics per sent or received stream,
 * named by the member it belongs to.
 */
public class DebugInfoAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Own lists: replaced whole by setStatusBeanList and never handed out.
     */
    private final List<StatusBean> statusBeans = new ArrayList<>();
    private final List<MeetingRoomUserInfo> userInfos = new ArrayList<>();

    public DebugInfoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements of both lists, so later changes to the caller's lists do not reach the
     * rows until the next call. The statistics list alone sets the row count.
     */
    public void setStatusBeanList(List<StatusBean> statusBeanList, List<MeetingRoomUserInfo> userInfoList) {
        statusBeans.clear();
        statusBeans.addAll(statusBeanList);
        userInfos.clear();
        userInfos.addAll(userInfoList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return statusBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return statusBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView; otherwise a new one is made.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        StatusBean bean = statusBeans.get(position);
        // The uid stays as the label when no member has that id or the matching member has no
        // name.
        String name = bean.uid;
        for (MeetingRoomUserInfo info : userInfos) {
            if (info.getUserId() != null && info.getUserId().equals(bean.uid) && info.getName() != null) {
                name = info.getName();
                break;
            }
        }
        // Example: a received stream at 512 kbps with 1.5 loss reads "<name> <mediaType> rcv
        // 512kbps 1.5%".
        row.setText(name + " " + bean.mediaType + " " + (bean.isSend ? "send" : "rcv") + " " + bean.bitRate + "kbps "
                + bean.packetLostRate + "%");
        return row;
    }
}
