/*
 * Shows only the group members whose ids arrived in the "selectedContacts" extra, and draws each
 * of them as checked. Tapping a member unchecks it and records it in removedIds; tapping it again
 * restores it. The parent list activity is forced into select mode, and on finish the removed ids
 * are returned as the result.
 */
package cn.rongcloud.group.search.activities;

import android.content.Intent;
import android.os.Bundle;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.R;
import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选群成员：列出 "selectedContacts" 中的成员，取消勾选即移除；
 * 关闭时把移除的成员 id 以 Const.REMOVE 返回
 */
public class GroupMemberSelectedRemovedActivity extends GroupMemberListActivity {
    private ArrayList<String> selectedIds;
    private final ArrayList<String> removedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both the flag and selectedIds are set before super.onCreate, because onDataReady filters
        // against selectedIds and cannot run with it null.
        getIntent().putExtra(Const.IS_SELECT, true);
        selectedIds = getIntent().getStringArrayListExtra("selectedContacts");
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        super.onCreate(savedInstanceState);
        updateActionBar(false, null, null, getString(R.string.zz_common_selected_members));
    }

    @Override
    protected void onDataReady(GroupInfo groupInfo, List<GroupMemberInfo> members) {
        List<GroupMemberInfo> selected = new ArrayList<>();
        if (members != null) {
            for (GroupMemberInfo member : members) {
                if (selectedIds.contains(member.getMemberId())) {
                    selected.add(member);
                }
            }
        }
        super.onDataReady(groupInfo, selected);
    }

    @Override
    public CheckStatus getGroupMemberCheckStatus(String userId) {
        // Every listed member starts checked; only ids in removedIds are shown unchecked.
        return removedIds.contains(userId) ? CheckStatus.UN_CHECKED : CheckStatus.CHECKED;
    }

    @Override
    public void onGroupMemberItemCheck(String userId, boolean isChecked) {
        // isChecked is the state before the click, so a checked member becomes removed and an
        // unchecked one is restored.
        if (isChecked) {
            removedIds.add(userId);
        } else {
            removedIds.remove(userId);
        }
        notifyDateSetChanged();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // A copy is returned; an empty list means no member was removed.
        intent.putStringArrayListExtra(Const.REMOVE, new ArrayList<>(removedIds));
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
