/*
 * Reuses the moment-list screen to show one feed. initData and pull-to-refresh both call
 * topRefresh, which fetches the feed and rebuilds the list starting from the header. bottomRefresh
 * only logs, and a delete event for this feed closes the screen.
 */
package io.rongcloud.moment.kit.activity;

import android.os.Bundle;

import cn.rongcloud.common.log.RongLog;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.MomentItemModel;
import io.rongcloud.moment.lib.Event;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一条动态的详情（intent 的 "feed_id"）：与朋友圈列表相同的头部与动态行，可以点赞、评论、删除，
 * 下拉时重新加载这条动态；动态被删除后关闭。
 */
public class DetailMomentActivity extends PublicMomentListActivity {
    private static final String TAG = DetailMomentActivity.class.getSimpleName();
    private String mFeedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so these fields are already set when the parent's
        // setup runs.
        mFeedId = getIntent().getStringExtra("feed_id");
        isOpenWaterMark = getIntent().getBooleanExtra("is_moment_open_water_mark", false);
        phoneNum = getIntent().getStringExtra("user_mobile_phone_num");
        super.onCreate(savedInstanceState);
        setTitleView(getString(R.string.zz_moment_detail));
        setOptionView(null, null);
    }

    @Override
    protected void initData() {
        topRefresh();
    }

    /**
     * Loads the feed from the server and shows it below the header.
     */
    @Override
    protected void topRefresh() {
        RongMomentClient.getInstance().getFeed(mFeedId, new MomentUICallback<FeedRepo>() {
            @Override
            public void onSuccessOnUiThread(FeedRepo feed) {
                // Each load clears the lists and adds the header again, so repeated refreshes do
                // not stack items.
                resetFeedDataList();
                addHeaderItem(RongMomentClient.getInstance().getCurrentUserId());
                // The feed row is added only when a status is present and is not 1; otherwise
                // handleEmptyFeed(true) is called under the header.
                if (feed != null && feed.getStatus() != null && feed.getStatus() != 1) {
                    mFeedBeanList.add(feed);
                    mItemList.add(new MomentItemModel(feed, feed.getFeedType(), false));
                } else {
                    handleEmptyFeed(true);
                }
                // The whole list changed, so the adapter is notified in full.
                mRecyclerView.getAdapter().notifyDataSetChanged();
                stopLoadingAnimation();
            }

            @Override
            public void onFailOnUiThread(MomentErrorCode errorCode) {
                // On failure the current list stays as it was and only the loading animation
                // stops.
                RongLog.e(TAG, "getFeed " + mFeedId + ": " + errorCode);
                stopLoadingAnimation();
            }
        });
    }

    /**
     * A single feed has no further page.
     */
    @Override
    protected void bottomRefresh() {
        RongLog.d(TAG, "bottomRefresh: the detail shows one feed only");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.DeleteFeedEvent event) {
        // The parent handles the event first; the screen then closes only if the deleted feed is
        // this one.
        super.onEventMainThread(event);
        if (mFeedId != null && mFeedId.equals(event.feedId)) {
            finish();
        }
    }
}
