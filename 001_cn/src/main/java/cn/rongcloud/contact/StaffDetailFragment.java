/*
 * Detail page for a staff member, built on UserDetailBaseFragment. The header shows the alias when
 * one is set. detailInfoLayout is rebuilt from scratch with one row per non-empty field, then the
 * manager row is added. It draws at creation and again whenever the base class pushes new staff
 * info. The friend-state hook shows the request view only for a pending incoming request and
 * otherwise hides the friend button.
 */
package cn.rongcloud.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.widget.ListItemTextView;

/**
 * 员工详情：姓名、手机、座机、邮箱、部门、职务和上级
 */
public class StaffDetailFragment extends UserDetailBaseFragment {

    public static StaffDetailFragment newInstance(StaffInfo staffInfo) {
        StaffDetailFragment fragment = new StaffDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("staffInfo", staffInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates and binds the shared views, so showDetail runs after
        // detailInfoLayout exists.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        showDetail(view);
        return view;
    }

    @Override
    public void upDateStaffInfo(StaffInfo staffInfo) {
        super.upDateStaffInfo(staffInfo);
        // getView is null before the view is created or after it is destroyed; showDetail then
        // returns early.
        showDetail(getView());
    }

    private void showDetail(View view) {
        // If any of these is null, the view is not ready or there is no data, so nothing is drawn.
        if (view == null || staffInfo == null || detailInfoLayout == null) {
            return;
        }
        showName.setText(TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias());
        // Cleared first so repeated calls do not stack duplicate rows.
        detailInfoLayout.removeAllViews();
        // hideFullName removes only this row; the header still shows the alias or name.
        if (!hideFullName) {
            addRow(R.string.zz_common_detail_name, staffInfo.getName());
        }
        ListItemTextView cellPhone = addRow(R.string.zz_common_detail_mobile, staffInfo.getMobile());
        // cellPhone is null when there is no mobile number and is passed on as null.
        initCellPhoneAction(cellPhone);
        addRow(R.string.zz_common_detail_tel, staffInfo.getTel());
        addRow(R.string.zz_common_detail_email, staffInfo.getEmail());
        addRow(R.string.zz_common_detail_department, staffInfo.getDepartmentName());
        addRow(R.string.zz_common_detail_duty, staffInfo.getDuty());
        // The base class handles the manager row, given the manager id.
        updateManagerInfo(staffInfo.getManagerId(), view);
    }

    /**
     * 内容为空时不添加该行
     */
    private ListItemTextView addRow(int titleRes, String detail) {
        // Callers get null for an empty field and must handle it.
        if (TextUtils.isEmpty(detail)) {
            return null;
        }
        ListItemTextView row = new ListItemTextView(getActivity());
        row.setTitle(getString(titleRes));
        row.setDetail(detail);
        // Rows are display only, so the arrow is hidden.
        row.setArrowVisibility(View.GONE);
        detailInfoLayout.addView(row);
        return row;
    }

    /**
     * 非好友的员工也可发消息；收到对方好友申请时显示同意按钮
     */
    @Override
    protected void updateUIWithFriendState() {
        if (friendRelationship == null || btFriend == null) {
            return;
        }
        // Only a non-friend in state INVITED gets the request view, opened with true.
        if (!friendRelationship.isFriend() && friendRelationship.getState() == FriendStatus.INVITED) {
            initFriendRequestView(true);
        } else {
            btFriend.setVisibility(View.GONE);
            setFriendRequestContentVisible(false);
        }
    }
}
