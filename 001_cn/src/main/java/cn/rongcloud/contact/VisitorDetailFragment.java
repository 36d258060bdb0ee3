/*
 * Detail page whose content depends on friendship. showDetail rebuilds detailInfoLayout with only
 * a mobile row, and only for a friend who has a number. updateUIWithFriendState sets the friend
 * button, chat button and request area by friendship, reports it to optionShowObserver, and
 * redraws the details. updateFriendInfo marks the relationship as friends when an update for this
 * target arrives.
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
 * 访客（或访客查看的用户）详情：只显示名称；是好友时显示手机号，
 * 否则显示添加好友或同意好友申请的按钮，非好友不能发消息
 */
public class VisitorDetailFragment extends UserDetailBaseFragment {

    public static VisitorDetailFragment newInstance(StaffInfo staffInfo) {
        VisitorDetailFragment fragment = new VisitorDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("staffInfo", staffInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Friendship may not be known yet; updateUIWithFriendState calls showDetail again once it
        // is.
        showDetail();
        return view;
    }

    @Override
    public void upDateStaffInfo(StaffInfo staffInfo) {
        super.upDateStaffInfo(staffInfo);
        showDetail();
    }

    private void showDetail() {
        // Unlike the staff page there is no getView check; a null detailInfoLayout stands for a
        // view that does not exist yet.
        if (staffInfo == null || detailInfoLayout == null) {
            return;
        }
        showName.setText(TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias());
        detailInfoLayout.removeAllViews();
        // An unknown relationship counts as not friends, so the number stays hidden.
        boolean isFriend = friendRelationship != null && friendRelationship.isFriend();
        if (isFriend && !TextUtils.isEmpty(staffInfo.getMobile())) {
            ListItemTextView cellPhone = new ListItemTextView(getActivity());
            cellPhone.setTitle(getString(R.string.zz_common_detail_mobile));
            cellPhone.setDetail(staffInfo.getMobile());
            cellPhone.setArrowVisibility(View.GONE);
            detailInfoLayout.addView(cellPhone);
            initCellPhoneAction(cellPhone);
        }
    }

    @Override
    protected void updateUIWithFriendState() {
        if (friendRelationship == null || btFriend == null) {
            return;
        }
        if (friendRelationship.isFriend()) {
            btFriend.setVisibility(View.GONE);
            // Chat stays hidden when the page was opened from search selection, even for a friend.
            llChatButton.setVisibility(isFromSearchSelect() ? View.GONE : View.VISIBLE);
            setFriendRequestContentVisible(false);
        } else {
            llChatButton.setVisibility(View.GONE);
            // Passes true when the state is INVITED, so the request view offers to accept.
            initFriendRequestView(friendRelationship.getState() == FriendStatus.INVITED);
        }
        if (optionShowObserver != null) {
            // The observer receives the friend flag to show or hide options.
            optionShowObserver.showOption(friendRelationship.isFriend());
        }
        // Redraws so the mobile row appears or disappears with friendship.
        showDetail();
    }

    @Override
    protected void updateFriendInfo(cn.rongcloud.rce.lib.model.FriendInfo friendInfo) {
        // Updates for other users are ignored, and nothing happens while friendRelationship is
        // null; a match is taken to mean the two are now friends.
        if (friendInfo != null && friendRelationship != null && TextUtils.equals(friendInfo.getId(), targetUserId)) {
            friendRelationship.setFriend(true);
            updateUIWithFriendState();
        }
    }
}
