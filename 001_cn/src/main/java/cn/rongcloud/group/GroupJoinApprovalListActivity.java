/*
 * Shows group join requests in a list built in code and lets the user pass or remove them.
 * onCreate sets up a RecyclerView and loads the list. It also asks the server to clear the
 * approval unread count and posts a ClearApprovalUnreadCount event on EventBus when that succeeds.
 * Each load replaces the shared approvals list, dropping REMOVED entries, and redraws the adapter.
 * Every successful pass or remove triggers a full reload rather than a local edit. Each row first
 * shows the requester id and swaps in the staff name once the lookup returns.
 */
package cn.rongcloud.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.base.BaseActivity;
import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupJoinApprovalInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 入群申请列表（来自审批机器人会话）：待审批的申请可同意或删除（删除后不再列出），进入时清除未读数
 */
public class GroupJoinApprovalListActivity extends BaseActivity {
    /**
     * Backing list for the adapter. Only the success callback of loadApprovals replaces its
     * contents.
     */
    private final List<GroupJoinApprovalInfo> approvals = new ArrayList<>();
    private ApprovalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ApprovalAdapter();
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        loadApprovals();
        // Runs alongside the load. The event is posted only on a true result; a false result does
        // nothing here.
        GroupTask.getInstance().clearApprovalUnreadCount(new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                EventBus.getDefault().post(new Event.ClearApprovalUnreadCount());
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.zz_common_group_join_approval);
    }

    private void loadApprovals() {
        GroupTask.getInstance().getGroupJoinApprovalList(new SimpleResultCallback<List<GroupJoinApprovalInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupJoinApprovalInfo> list) {
                // Cleared only on success, so a failed reload leaves the earlier rows on screen.
                approvals.clear();
                // A null list gives an empty screen instead of an exception.
                if (list != null) {
                    for (GroupJoinApprovalInfo info : list) {
                        // 已删除的申请不再列出
                        if (info.getStatus() != GroupJoinApprovalInfo.GroupJoinApprovalStatus.REMOVED) {
                            approvals.add(info);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Both PASS and REMOVE go through here. On success the whole list is fetched again, so new
     * statuses and removals come from the server. On failure a toast appears and the list stays as
     * it was.
     */
    private void operate(final GroupJoinApprovalInfo info, final GroupTask.GroupApproveOperation operation) {
        GroupTask.getInstance().groupJoinApproveOperation(info.getGroupId(), info.getRequesterId(), operation, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                loadApprovals();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                // Calls super so the base callback's own failure handling runs before the toast.
                super.onFalseOnUiThread(errorCode);
                Toast.makeText(GroupJoinApprovalListActivity.this, R.string.rce_operation_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class ApprovalAdapter extends RecyclerView.Adapter<ApprovalAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView detail;
            final TextView status;
            final TextView accept;
            final TextView remove;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.zz_common_approval_title);
                detail = itemView.findViewById(R.id.zz_common_approval_detail);
                status = itemView.findViewById(R.id.zz_common_approval_status);
                accept = itemView.findViewById(R.id.zz_common_approval_accept);
                remove = itemView.findViewById(R.id.zz_common_approval_remove);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zz_common_group_approval_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            final GroupJoinApprovalInfo info = approvals.get(position);
            // Shows the raw requester id until the staff lookup returns.
            holder.title.setText(getString(R.string.zz_common_group_join_request, info.getRequesterId(), info.getGroupName()));
            UserTask.getInstance().getStaffInfo(info.getRequesterId(), new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    // When the lookup returns, the holder may have been recycled or the list
                    // reloaded. The name is written only if the holder still has a position and
                    // that slot still holds this same info object, compared by identity.
                    if (staffInfo != null && holder.getAdapterPosition() >= 0
                            && approvals.get(holder.getAdapterPosition()) == info) {
                        holder.title.setText(getString(R.string.zz_common_group_join_request, staffInfo.getName(), info.getGroupName()));
                    }
                }
            });
            // join_info is JSON for the app, not text for the user
            holder.detail.setVisibility(View.GONE);
            // Only pending requests show the accept button; every other status shows a status text
            // instead.
            boolean pending = info.getStatus() == GroupJoinApprovalInfo.GroupJoinApprovalStatus.PENDING_APPROVAL;
            holder.accept.setVisibility(pending ? View.VISIBLE : View.GONE);
            holder.status.setVisibility(pending ? View.GONE : View.VISIBLE);
            // APPROVED gets the approved string, and every other non-pending status gets the
            // expired one. REMOVED never reaches here, because loadApprovals filters it out.
            holder.status.setText(info.getStatus() == GroupJoinApprovalInfo.GroupJoinApprovalStatus.APPROVED
                    ? R.string.zz_common_group_join_approved : R.string.zz_common_group_join_expired);
            // Listeners are set again on every bind, so a recycled holder acts on the info it
            // currently shows.
            holder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operate(info, GroupTask.GroupApproveOperation.PASS);
                }
            });
            // The remove button's visibility is never changed here, so it is offered for every
            // listed status, pending or not.
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operate(info, GroupTask.GroupApproveOperation.REMOVE);
                }
            });
        }

        @Override
        public int getItemCount() {
            return approvals.size();
        }
    }
}
