/*
 * Shows group join applications with their approval state and, when enabled, approve and reject
 * buttons on pending rows. Status "0" is pending, "1" approved and "2" rejected; approved and
 * rejected rows show approver, date and comment. A button tap opens GroupApplyDialog for that
 * record, and the dialog's success callback updates the record in memory and redraws the list
 * rather than re-fetching it here.
 */
package com.ixdabex.workstudio.adapter;

import android.view.View;
import android.widget.TextView;

import cn.rongcloud.common.util.TimeUtil;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.internal.GroupApplyList;
import com.ixdabex.workstudio.minterface.OnClickListen;
import com.ixdabex.workstudio.ui.setting.GroupApplyDialog;

public class GroupApplyAdapter extends BaseRecycleAdapter<GroupApplyList.RecordsBean> implements View.OnClickListener {

    public GroupApplyAdapter(BaseRecycleItem<GroupApplyList.RecordsBean> items) {
        super(items);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_group_apply;
    }
    /**
     * When false, onContentData leaves the button row's visibility untouched, so it keeps what the
     * layout or an earlier binding set.
     */
    boolean showGroupApply;
    public void setShowGroupApply(boolean bo){
        showGroupApply=bo;
    }

    @Override
    public void onContentData(BaseViewHolder holder, GroupApplyList.RecordsBean bean, int position) {
        TextView groupName=holder.itemView.findViewById(R.id.group_name);
        TextView groupUserName=holder.itemView.findViewById(R.id.group_user_name);
        TextView groupUserIsOk=holder.itemView.findViewById(R.id.group_user_is_ok);
        TextView groupUserTime=holder.itemView.findViewById(R.id.group_user_time);
        TextView groupDesc=holder.itemView.findViewById(R.id.group_desc);
        View groupApply=holder.itemView.findViewById(R.id.group_apply_ll);
        View groupOk=holder.itemView.findViewById(R.id.group_approval_ll);
        TextView applyName=holder.itemView.findViewById(R.id.group_approval_name);
        TextView applyDesc=holder.itemView.findViewById(R.id.group_approval_desc);
        TextView applyTime=holder.itemView.findViewById(R.id.group_approval_time);
        TextView apply_no=holder.itemView.findViewById(R.id.apply_no);
        // openDialog reads this position tag back to find the record; both buttons share this
        // adapter as listener and are told apart by view id.
        apply_no.setOnClickListener(this);
        apply_no.setTag(position);
        TextView apply_ok=holder.itemView.findViewById(R.id.apply_ok);
        apply_ok.setOnClickListener(this);
        apply_ok.setTag(position);

        // An empty group name is shown as the placeholder "123".
        groupName.setText(bean.getGroupName().isEmpty() ? "123" : bean.getGroupName());
        groupUserName.setText(bean.getUserName());

        // A status other than "0", "1" or "2" leaves the label, colour and approval row as this
        // recycled view last had them.
        if(bean.getStatus().equals("0")){
            groupOk.setVisibility(View.GONE);
            groupUserIsOk.setText("未审批");
            groupUserIsOk.setTextColor(groupUserIsOk.getResources().getColor(R.color.colorB0B4B6));
        }else if(bean.getStatus().equals("1")) {
            groupUserIsOk.setText("审批通过");
            groupUserIsOk.setTextColor(groupUserIsOk.getResources().getColor(R.color.white_board_pencil_color_green));
            groupOk.setVisibility(View.VISIBLE);
            // The approval date is formatted as yyyy/MM/dd and joined to the approver name after
            // three spaces.
            String perID="   审批时间："+ TimeUtil.formatTimeSimpleToString(bean.getApprovalDate(),"yyyy/MM/dd");
            applyName.setText("审批人："+ bean.getApproveName()+perID );
            applyDesc.setText("意见："+ bean.getApprovalDesc());
        }else if(bean.getStatus().equals("2")){
            groupUserIsOk.setText("已驳回");
            groupUserIsOk.setTextColor(groupUserIsOk.getResources().getColor(R.color.white_board_pencil_color_red));
            String perID="   审批时间："+ TimeUtil.formatTimeSimpleToString(bean.getApprovalDate(),"yyyy/MM/dd");
            applyName.setText("审批人："+ bean.getApproveName()+perID );
            applyDesc.setText("意见："+ bean.getApprovalDesc());
            groupOk.setVisibility(View.VISIBLE);
        }
        groupDesc.setText(bean.getCreateDesc());
        groupUserTime.setText(TimeUtil.formatTimeSimpleToString(bean.getCreateTime(),"yyyy/MM/dd"));

        // Only pending rows get the approve and reject buttons, and only when
        // setShowGroupApply(true) was called.
        if(showGroupApply){
            if(bean.getStatus().equals("0")){
                groupApply.setVisibility(View.VISIBLE);
            }else{
                groupApply.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.apply_no:
                openDialog(v,"2");
                break;
            case R.id.apply_ok:
                openDialog(v,"1");
                break;
        }
    }

    /**
     * status is "2" for reject and "1" for approve, the same values onContentData renders. On
     * success the record takes that status, the dialog's returned text as comment, the cached user
     * name as approver and the current time in milliseconds as approval date; the full redraw then
     * shows the approval row and, when showGroupApply is on, hides the buttons since the status is
     * no longer "0".
     */
    void openDialog(View v,String status ){
        int position=(int)v.getTag();
        final GroupApplyList.RecordsBean bean=getList().get(position);
        String id=bean.getId();
        GroupApplyDialog applyDialog=new GroupApplyDialog(v.getContext());
        applyDialog.setonClick(new OnClickListen() {
            @Override
            public void onSucceed(String name) {
                long time=System.currentTimeMillis();
                bean.setStatus(status);
                bean.setApprovalDesc(name);
                bean.setApproveName(UserCache.getHongXinDongLiUserCache(v.getContext(),"name") );
                bean.setApprovalDate(time);
                notifyDataSetChanged();
            }
        });
        applyDialog.setGroupID(id,status);
        applyDialog.show();
    }
}
