/*
 * Lets the user pick group members and remove them from the group, reusing the parent's list and
 * search screens. Group info and members load from separate sources, and isDataReady hands them to
 * the parent only once both are present. Checked ids live in checkedList, which drives the check
 * marks, a horizontal preview strip and the delete bar. Every toggle goes through
 * switchCheckStatus and notifyDateSetChanged, and confirming a deletion sends checkedList to the
 * server and closes with RESULT_OK on success.
 */
package cn.rongcloud.group.search.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.group.search.adapters.RemovedMembersRecyclerAdapter;
import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.widget.LoadingDialog;
import cn.rongcloud.widget.PromptDialog;

import io.rong.imkit.userinfo.model.GroupUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除群成员列表页
 */
public class GroupMemberListEditActivity extends GroupMemberListActivity implements RemovedMembersRecyclerAdapter.RemoveRecycleItemClickListener {
    /**
     * Latest member list: filled first from the database, then replaced by the server result.
     */
    private List<GroupMemberInfo> memberTemp;
    /**
     * Group info loaded in initData; until it arrives, isDataReady does nothing.
     */
    private GroupInfo mGroupInfoTemp;
    private FrameLayout mSelectPreview;
    private TextView deleteTextView;
    private RemovedMembersRecyclerAdapter removeMembersRecyclerAdapter;
    private String title;
    /**
     * Ids of the members marked for removal, in the order they were checked; the preview adapter
     * is handed this list.
     */
    private ArrayList<String> checkedList = new ArrayList<>();
    private View bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that getTargetId() returns the id the parent read from the
        // Intent.
        initData();
        initRemovedMemberRecycler();
    }

    private void initData() {
        // The title comes from the group info: in select mode it is a fixed remove label,
        // otherwise a member-count format filled with getMemberCnt().
        GroupTask.getInstance().getGroupInfo(getTargetId(), new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo info) {
                mGroupInfoTemp = info;
                if (isSelected()) {
                    title = getString(R.string.rce_remove_group_member);
                } else {
                    title = String.format(getString(R.string.rce_group_members), mGroupInfoTemp.getMemberCnt());
                }
                updateActionBar(false, null, null, title);
                isDataReady();
            }
        });

        // The database read gives members at once. The server call later overwrites memberTemp and
        // calls isDataReady again, so the list can be rebuilt more than once.
        memberTemp = GroupTask.getInstance().getGroupMembersFromDb(getTargetId());
        isDataReady();
        GroupTask.getInstance().getGroupMembersFromServer(getTargetId(), new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfos) {
                memberTemp = groupMemberInfos;
                isDataReady();
            }
        });
    }

    /**
     * Both values are needed because the parent's onDataReady reads the manager id from the group
     * info while it orders the members.
     */
    private void isDataReady() {
        if (mGroupInfoTemp != null && memberTemp != null) {
            onDataReady(mGroupInfoTemp, memberTemp);
        }
    }

    @Override
    public void onGroupMemberItemCheck(String id, boolean isChecked) {
        switchCheckStatus(id);
    }

    /**
     * Toggles one id: CHECKED removes it from checkedList and UN_CHECKED appends it. List
     * checkboxes, search results and preview items all go through here, so the three views stay in
     * step.
     */
    public void switchCheckStatus(String id) {
        CheckStatus checkStatus = getGroupMemberCheckStatus(id);
        switch (checkStatus) {
            case CHECKED:
                checkedList.remove(id);
                break;
            case UN_CHECKED:
                checkedList.add(id);
                break;
            default:
                break;
        }
        notifyDateSetChanged();
    }

    @Override
    public void onGroupMemberItemClick(String uid) {
        GroupMemberInfo member = getMemberInfoById(uid);
        startStaffDetail(member);
    }

    /**
     * Starts the staff lookup and the detail screen without either waiting for the other. The
     * detail screen is opened by an implicit Intent with a fixed action and the member id in the
     * "id" extra. The lookup leads to a nickname refresh only for users who are not ROBOT.
     */
    private void startStaffDetail(GroupMemberInfo groupMemberInfo) {
        UserTask.getInstance().getStaffInfo(groupMemberInfo.getMemberId(), new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                if (staffInfo.getUserType() != UserType.ROBOT) {
                    updateNickName(staffInfo, groupMemberInfo);
                }
            }
        });

        Intent intent = new Intent();
        intent.setAction("com.example.app.Details");
        intent.putExtra("id", groupMemberInfo.getMemberId());
        startActivity(intent);

    }

    /**
     * Refreshes the IM kit's group user cache, then copies the server nickname onto the local
     * member and redraws. This is skipped only when the old nickname is non-empty and equal to the
     * new one. For example, old "Li" with new "Li" returns, while an empty old nickname is always
     * overwritten.
     */
    private void updateNickName(final StaffInfo staffInfo, final GroupMemberInfo oldGourpMemberInfo) {
        GroupTask.getInstance().getGroupMemberNickNameFromServer(getTargetId(), staffInfo.getUserId(), new SimpleResultCallback<GroupSingleMemberInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupSingleMemberInfo info) {
                if (info != null) {
                    GroupUserInfo groupUserInfo = GroupTask.getInstance().getGroupUserInfo(staffInfo, info);
                    if (groupUserInfo != null) {
                        IMTask.IMKitApi.refreshGroupUserInfoCache(groupUserInfo);
                        String oldNickName = oldGourpMemberInfo.getNickName();
                        if (!TextUtils.isEmpty(oldNickName) && oldNickName.equals(info.getNickName())) {
                            return;
                        } else {
                            oldGourpMemberInfo.setNickName(info.getNickName());
                            notifyDateSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Override
    public CheckStatus getGroupMemberCheckStatus(String userId) {
        // Only these two states are returned, so switchCheckStatus always takes one of its two
        // branches.
        if (checkedList.contains(userId)) {
            return CheckStatus.CHECKED;
        } else {
            return CheckStatus.UN_CHECKED;
        }
    }

    @Override
    protected int onResolveContentLayout() {
        return R.layout.rce_module_search_group_activity_layout;
    }

    private void initRemovedMemberRecycler() {
        bottomLayout = findViewById(R.id.tag_relative_layout_container);
        mSelectPreview = findViewById(R.id.tag_recycler_view_container);
        deleteTextView = findViewById(R.id.tag_delete_container);

        // The same views are looked up again as locals. The preview RecyclerView is created in
        // code, given a horizontal layout and added to the container.
        FrameLayout previewLayout = findViewById(R.id.tag_recycler_view_container);
        TextView deleteTitle = findViewById(R.id.tag_delete_container);
        RecyclerView recyclerView = new RecyclerView(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        previewLayout.addView(recyclerView);
        removeMembersRecyclerAdapter = new RemovedMembersRecyclerAdapter(this, this);
        // The adapter is given checkedList, and notifyDateSetChanged refreshes it after each
        // toggle.
        removeMembersRecyclerAdapter.setData(checkedList);
        recyclerView.setAdapter(removeMembersRecyclerAdapter);

        deleteTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog promptDialog = PromptDialog.newInstance(GroupMemberListEditActivity.this, "", getString(R.string.rce_remove_selected_member));
                promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        final LoadingDialog loadingDialog = LoadingDialog.create(GroupMemberListEditActivity.this).show();
                        // Sends all checked ids in one call. On failure the dialog closes and the
                        // server message is shown, and the selection is left as it was so the user
                        // can retry.
                        GroupTask.getInstance().removeMemberFromGroup(getTargetId(), checkedList, new BooleanResultCallback() {
                            @Override
                            public void onTrueOnUiThread() {
                                loadingDialog.dismiss();
                                Toast.makeText(GroupMemberListEditActivity.this, R.string.rce_remove_success, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // Returns RESULT_OK with an Intent that carries no extras, then
                                // finishes.
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onFalseOnUiThread(RceErrorCode e) {
                                super.onFalseOnUiThread(e);
                                loadingDialog.dismiss();
                                Toast.makeText(GroupMemberListEditActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                    }
                }).show();
            }
        });
    }

    /**
     * Shows the delete bar only while at least one member is checked; it hides again when the last
     * one is unchecked.
     */
    public void updateBottomLayout() {
        if (checkedList.size() > 0) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds two steps to the parent refresh: the bottom bar is set directly on the calling thread,
     * and a refresh of the preview adapter is posted to the UI handler.
     */
    @Override
    public void notifyDateSetChanged() {
        super.notifyDateSetChanged();
        updateBottomLayout();
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                removeMembersRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Always passes the stored title instead of the title argument, which is ignored. Before
     * initData's callback has run, that stored title is null.
     */
    @Override
    public void updateActionBar(boolean showBack, String onClickBack, String onClickFunc, String title) {
        super.updateActionBar(showBack, onClickBack, onClickFunc, this.title);
    }

    /**
     * A tapped preview item is always a checked id, so the toggle removes it from checkedList.
     */
    @Override
    public void onRemoveRecycleItemClick(String userId) {
        switchCheckStatus(userId);
    }
}
