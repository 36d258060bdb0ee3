/*
 * Lists group invitations with inviter, time, group name and status, and lets the user accept or
 * decline each one through UserAuthTask. Status is a numeric string used as an index into
 * statusList. After a successful accept or decline the adapter notifies the listener from
 * setItemClick with an empty string and leaves its own list unchanged; failures only show a toast.
 */
package com.ixdabex.workstudio.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.internal.GroupInviteList;
import com.ixdabex.workstudio.minterface.OnClickListen;

public class GroupInviteAdapter extends BaseRecycleAdapter<GroupInviteList> implements View.OnClickListener {


    public GroupInviteAdapter(BaseRecycleItem<GroupInviteList> items) {
        super(items);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_group_inviteitem;
    }
    /**
     * Indexed by the numeric status; index 0 is the only state that shows the accept button.
     */
    String [] statusList={"未处理","已同意","不同意","已过期"};
    @Override
    public void onContentData(BaseViewHolder holder, GroupInviteList bean, int position) {
        View apply_ok=holder.itemView.findViewById(R.id.apply_ok);
        View apply_no=holder.itemView.findViewById(R.id.apply_no);
        TextView title=holder.itemView.findViewById(R.id.title);
        TextView time=holder.itemView.findViewById(R.id.time);
        TextView invite=holder.itemView.findViewById(R.id.invite);
        invite.setText("邀请人："+bean.getInviterName());
        time.setText("邀请时间："+bean.getCreateTime());
        TextView status=holder.itemView.findViewById(R.id.status);
        // A non-numeric status skips both the visibility and text updates; a number outside 0 to 3
        // sets visibility but throws on the array lookup. Either way the exception is swallowed
        // and the row keeps its previous status text.
        try {
            int statusIndex=Integer.parseInt(bean.getStatus());
            if(statusIndex==0){
                apply_ok.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the button's space, so the decline button does not shift between
                // rows.
                apply_ok.setVisibility(View.INVISIBLE);
            }
            status.setText("当前状态："+statusList[statusIndex]);
        }catch (Exception e){
        }
        title.setText("群名称："+bean.getGroupName());
        apply_ok.setOnClickListener(this);
        apply_no.setOnClickListener(this);
        apply_ok.setTag(position);
        apply_no.setTag(position);
    }

    @Override
    public void onClick(View view) {
        // The position tag set in onContentData selects the invitation; both buttons are told
        // apart by view id.
        int position=(int)view.getTag();
        GroupInviteList groupInviteList=getList().get(position);
        switch (view.getId()){
            case R.id.apply_ok:
                Agree(groupInviteList.getId());
                break;
            case R.id.apply_no:
                NoAgree(groupInviteList.getId());
                break;
        }
    }

    /**
     * The response body is ignored; any success shows a toast and notifies the listener through
     * onItemClick.
     */
    private void Agree(String id){
        UserAuthTask.getInstance().GetGroupAgree(id, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String res) {
                ToastUtil.showToast("已同意");
                onItemClick();
            }

            @Override
            public void onFailOnUiThread(ErrorCode error) {
                super.onFailOnUiThread(error);
                ToastUtil.showToast("访问失败");
            }
        });
    }

    private void NoAgree(String id){
        UserAuthTask.getInstance().GetGroupDisagree(id, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String res) {
                onItemClick();
                ToastUtil.showToast("已拒绝");
            }

            @Override
            public void onFailOnUiThread(ErrorCode error) {
                super.onFailOnUiThread(error);
                ToastUtil.showToast("访问失败");
            }
        });
    }



    /**
     * Optional; when null, successful responses only show a toast.
     */
    OnClickListen clickListen;

    public void setItemClick(OnClickListen clickListen){
        this.clickListen =clickListen;
    }

    public void onItemClick(){
        if(clickListen==null)return;
        clickListen.onSucceed("");
    }
}
