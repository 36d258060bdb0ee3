/*
 * Binds the header row of one user's moment timeline: cover image, portrait, name, and a "create
 * moment" entry that is shown only when the timeline belongs to the logged-in user. The target
 * userId and the click listener are fixed at construction. bindView looks up views on each call,
 * wires the cover, portrait and create clicks to the listener, and fetches the user's staff info
 * asynchronously. If that lookup fails with NOT_PERMITTED, it retries with a server batch fetch
 * for the single id, and either success path ends in updatePortraitImage.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.MomentHeaderModel;
import io.rongcloud.moment.kit.adapter.PrivateMomentAdapter;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.kit.utils.TimeUtils;

import java.util.Collections;
import java.util.List;

public class PrivateHeaderViewHolder extends RecyclerView.ViewHolder {

    private View itemView;
    private String userId;
    private PrivateMomentAdapter.OnItemClickListener onCoverClicked;

    // ui
    private ImageView mCoverImage;
    private TextView mName;
    private ImageView mPortrait;

    /**
     * Views are not resolved here. mName and mPortrait are assigned only in bindView, which must
     * run before updatePortraitImage can use them.
     */
    public PrivateHeaderViewHolder(View itemView, String userId, PrivateMomentAdapter.OnItemClickListener onCoverClicked) {
        super(itemView);
        this.itemView = itemView;
        this.userId = userId;
        this.onCoverClicked = onCoverClicked;
    }

    public void bindView(MomentHeaderModel headerModel) {
        // bind cover image
        mCoverImage = itemView.findViewById(R.id.img_background);
        RceGlideManager.getInstance().loadPortrait(headerModel.getCoverUrl(), mCoverImage, R.drawable.rcm_header_background);

        // bind name
        mName = itemView.findViewById(R.id.header_name);
        mPortrait = itemView.findViewById(R.id.header_portrait);

        View createMomentContainer = itemView.findViewById(R.id.create_moment_container);
        ImageView createIv = itemView.findViewById(R.id.moment_create_iv);
        String currentUserId = RongIMClient.getInstance().getCurrentUserId();

        // When the header belongs to another user, the create entry is hidden and none of the date
        // views below are filled.
        if (!currentUserId.equals(userId)) {
            createMomentContainer.setVisibility(View.GONE);
        } else {
            createMomentContainer.setVisibility(View.VISIBLE);
            TextView timeNow = itemView.findViewById(R.id.moment_time_now);
            LinearLayout rencetLayout = itemView.findViewById(R.id.moment_time_recent_ll);
            TextView time_day = itemView.findViewById(R.id.moment_time_recent_day);
            TextView time_month = itemView.findViewById(R.id.moment_time_recent_month);
            // A Chinese app language shows a single "today" label. Any other language hides it and
            // shows the current day number and month, both derived from
            // System.currentTimeMillis().
            if ("zh".equals(SystemUtils.getAppLanguage(itemView.getContext()))) {
                timeNow.setVisibility(View.VISIBLE);
                rencetLayout.setVisibility(View.GONE);
                timeNow.setText(R.string.rc_moment_today);
            } else {
                timeNow.setVisibility(View.GONE);
                rencetLayout.setVisibility(View.VISIBLE);
                time_day.setText(String.format(itemView.getContext().getResources().getString(R.string.rc_moment_day),
                        TimeUtils.formatDate(itemView.getContext(), System.currentTimeMillis(), R.string.rc_moment_time_format_day)));
                time_month.setText(Month.valueOf(TimeUtils.getDateMonth(System.currentTimeMillis())));
            }
        }

        // Each bind sets the listeners again, replacing the earlier ones rather than adding to
        // them.
        mCoverImage.setOnClickListener(v -> {
            if (onCoverClicked != null) {
                onCoverClicked.onCoverClicked(v);
            }
        });

        mPortrait.setOnClickListener(v -> {
            if (onCoverClicked != null) {
                onCoverClicked.onPortraitClicked(v, userId);
            }
        });

        createIv.setOnClickListener(v -> {
            if (onCoverClicked != null) {
                onCoverClicked.onCreateFeedClicked();
            }
        });

        UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                // The portrait URI comes from DefaultPortraitGenerate applied to the staff info,
                // and a missing alias becomes an empty string.
                Uri uri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
                UserInfo userInfo = new UserInfo(userId, staffInfo.getName(), uri);
                userInfo.setAlias(!TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getAlias() : "");
                updatePortraitImage(userInfo);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // Only NOT_PERMITTED triggers the server fallback. Any other error leaves the name
                // and portrait as they were.
                if (errorCode == RceErrorCode.NOT_PERMITTED) {
                    UserTask.getInstance().getBatchStaffInfoFromServer(Collections.singletonList(userId), new SimpleResultCallback<List<StaffInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                            // A null or empty result is ignored, and only the first entry is used.
                            if (staffInfos != null && staffInfos.size() > 0) {
                                StaffInfo staffInfo = staffInfos.get(0);
                                Uri uri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
                                UserInfo userInfo = new UserInfo(userId, staffInfo.getName(), uri);
                                userInfo.setAlias(!TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getAlias() : "");
                                updatePortraitImage(userInfo);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A null URI skips the image load but still sets the name. An empty URL string loads using the
     * user id instead. Nothing happens for a null info.
     */
    private void updatePortraitImage(UserInfo info) {
        if (info != null) {
            if (info.getPortraitUri() != null) {
                String url = info.getPortraitUri().toString();
                if (!TextUtils.isEmpty(url)) {
                    RceGlideManager.getInstance().loadPortrait(url, mPortrait, R.drawable.rc_default_portrait);
                } else {
                    RceGlideManager.getInstance().loadPortrait(info.getUserId(), mPortrait, R.drawable.rc_default_portrait);
                }
            }
            mName.setText(info.getName());
        }
    }
}
