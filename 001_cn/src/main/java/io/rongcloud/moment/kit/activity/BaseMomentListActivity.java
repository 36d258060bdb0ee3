/*
 * Base screen for a moment feed: it wires a pull-to-refresh container, a RecyclerView and a title
 * bar, and leaves loading to subclasses through initData and bottomRefresh. A pull of type 1 that
 * reaches its trigger starts a loading animation on release; any other release ends it. Reaching
 * the list bottom calls bottomRefresh, and since this is checked on scroll-state changes and on
 * every scroll, it can fire repeatedly. The item list is built as the header cover, then feed
 * items, then the footer. When the keyboard shows for a comment, the list scrolls the item at
 * mAdjustPosition up to the input view, polling through a Handler while that item is off screen.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.rongcloud.common.log.RongLog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.ItemType;
import io.rongcloud.moment.kit.adapter.MomentHeaderModel;
import io.rongcloud.moment.kit.adapter.MomentItemModel;
import io.rongcloud.moment.kit.views.MomentContentFrameLayout;
import io.rongcloud.moment.kit.views.RefreshLayout;
import io.rongcloud.moment.kit.views.WaterMark;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.repo.FeedRepo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMomentListActivity extends BaseActivity
        implements RefreshLayout.OnRefreshListener, MomentContentFrameLayout.OnInputViewTopChangedListener {


    private static final String TAG = BaseMomentListActivity.class.getSimpleName();
    protected RecyclerView mRecyclerView;
    protected List<MomentItemModel> mItemList = new ArrayList<>();
    private MomentContentFrameLayout mContentView;
    private RefreshLayout mRefreshLayout;
    protected ImageButton mBackImgBtn;
    protected TextView mTitleTxtView;
    protected ImageButton mOptImgBtn;
    /**
     * Adapter position of the item being commented on, which must stay visible above the comment
     * input; set through setAdjustPosition.
     */
    private int mAdjustPosition;
    /**
     * Extra pixels added to the alignment distance; adjustViewWhenKeyBoardShow can replace it and
     * re-align.
     */
    private int offsetDistance;
    private boolean mIsKeyBoardShow;
    /**
     * Last reported top of the comment input view, kept so that later re-alignments can reuse it
     * without a new report.
     */
    private int mCommentInputViewTop;
    private Handler mHandler = new Handler();
    /**
     * Step in pixels for each polling scroll while the target item has no view yet.
     */
    private int mDy;
    /**
     * Set when a pull of type 1 reaches its trigger and cleared on release; it decides between the
     * two loading animations.
     */
    private boolean isTriggered;

    /**
     * Paging offset for subclasses, reset to 0 at creation and by resetFeedDataList.
     */
    protected int offsetIndex;
    /**
     * Page size for database reads, taken from the integer resource below or 20.
     */
    protected int countDbRecord;
    protected List<FeedRepo> mFeedBeanList;
    private MomentHeaderModel header;
    private MomentItemModel footer;
    protected boolean isOpenWaterMark;
    protected String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_moment_list);

        mContentView = findViewById(R.id.content_view);
        mContentView.setInputViewTopChangedListener(this);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.addRefreshListener(this);

        mRecyclerView = findViewById(R.id.moment_list_recycler_view);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mBackImgBtn = findViewById(R.id.btn_back);
        mTitleTxtView = findViewById(R.id.title);
        mOptImgBtn = findViewById(R.id.image_view_action);

        this.offsetIndex = 0;
        this.mDy = getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_20);
        // The resource is looked up by name at runtime. If it is absent, getIdentifier returns 0
        // and getInteger throws, so the page size falls back to 20.
        try {
            countDbRecord = getResources().getInteger(getResources().getIdentifier("rcm_obtain_db_result_count", "integer", getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
            countDbRecord = 20;
        }
        mFeedBeanList = new ArrayList<>();
        // Must follow the findViewById calls. With a null listener, the back button simply
        // finishes the activity.
        setBackView(getResources().getDrawable(R.drawable.rcm_nav_back), null);
        // The header and footer are created once and the same instances are appended on every
        // rebuild, so their state carries over between reloads.
        header = new MomentHeaderModel();
        header.setItemType(ItemType.TYPE_HEADER_COVER.getType());
        footer = new MomentItemModel();
        footer.setItemType(ItemType.TYPE_FOOTER_COVER.getType());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 with RESULT_OK reloads the list; every other result is ignored.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * 设置朋友圈默认水印（由现在登陆用户的信息组成）
     */
    protected void setMomentListWaterMark() {
        // The watermark text is the user name plus the last four characters of phoneNum, or of the
        // user id when phoneNum is empty. For example, "Ann" with "13800001234" gives "Ann1234".
        // The callback may run twice, once from the cache and once from the provider, and each run
        // rebuilds the background.
        RongMomentKit.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId(), new RongMomentKit.UserInfoProvider.UserInfoCallback() {
            @Override
            public void getUserInfoCallback(UserInfo userInfo) {
                if (userInfo != null) {
                    if (userInfo != null) {
                        StringBuffer buffer = new StringBuffer(userInfo.getName());
                        if (!TextUtils.isEmpty(phoneNum)) {
                            if (phoneNum.length() <= 4) {
                                buffer.append(phoneNum);
                            } else {
                                buffer.append(phoneNum.substring(phoneNum.length() - 4, phoneNum.length()));
                            }
                        } else if (userInfo.getUserId().length() <= 4) {
                            buffer.append(userInfo.getUserId());
                        } else {
                            buffer.append(userInfo.getUserId().substring(userInfo.getUserId().length() - 4, userInfo.getUserId().length()));
                        }
                        WaterMark waterMark = new WaterMark.Builder(BaseMomentListActivity.this)
                                .setContent(buffer.toString())
                                .build();
                        mRecyclerView.setBackground(waterMark.getBitmapDrawable());
                    }

                }
            }
        });
    }

    /**
     * After a triggered pull it shows the regular loading animation; otherwise the creation-time
     * one.
     */
    protected void topRefresh() {
        if (isTriggered) {
            mContentView.startLoading();
        } else {
            mContentView.startOnCreateLoading();
        }
    }

    protected void setAdjustPosition(int adjustPosition, int offsetDistance) {
        this.mAdjustPosition = adjustPosition;
        this.offsetDistance = offsetDistance;
    }

    /**
     * A null drawable hides the button. A null listener makes a click finish the activity.
     */
    protected void setBackView(Drawable resId, OnImageButtonClick onImageButtonClick) {
        if (resId == null) {
            mBackImgBtn.setVisibility(View.GONE);
        } else {
            mBackImgBtn.setVisibility(View.VISIBLE);
            mBackImgBtn.setImageDrawable(resId);
            mBackImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageButtonClick != null) {
                        onImageButtonClick.onClick();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    protected void setTitleView(String title) {
        mTitleTxtView.setVisibility(View.VISIBLE);
        mTitleTxtView.setText(title);
    }

    /**
     * A null drawable hides the button; with a null listener a click does nothing.
     */
    protected void setOptionView(Drawable resId, OnImageButtonClick onImageButtonClick) {
        if (resId == null) {
            mOptImgBtn.setVisibility(View.GONE);
        } else {
            mOptImgBtn.setVisibility(View.VISIBLE);
            mOptImgBtn.setImageDrawable(resId);
            mOptImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageButtonClick != null) {
                        onImageButtonClick.onClick();
                    }
                }
            });
        }
    }

    @Override
    public void onStartPull(int type, int pixels) {

    }

    @Override
    public void onPulling(int type, int delta) {

    }

    @Override
    public void onTrigger(int type, int distance) {
        if (type == 1) {
            isTriggered = true;
        }
    }

    @Override
    public void onPullRelease(int type, int distance) {
        // A release after the trigger starts the refresh, and one without it just ends the loading
        // animation. The flag is cleared either way, so each pull must reach the trigger again.
        if (type == 1) {
            if (isTriggered) {
                topRefresh();
            } else {
                mContentView.endLoading();
            }
            isTriggered = false;
        }
    }

    @Override
    public void onHoldPosition(int type, int distance) {

    }

    @Override
    public void onScrollingToIdle(int type, int duration) {

    }

    @Override
    public void onScrollingToHoldPosition(int type, int duration) {

    }

    @Override
    public void onScrollingIdleStop(int type, int distance) {

    }

    /**
     * 底部刷新
     */
    protected abstract void bottomRefresh();

    @Override
    public void onInputViewTopChanged(int top, boolean isKeyBoardShow) {
        mIsKeyBoardShow = isKeyBoardShow;
        this.mCommentInputViewTop = top;
        if (isKeyBoardShow) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            View view = layoutManager.findViewByPosition(mAdjustPosition);
            if (view != null) {
                int movingDistance = top - (view.getBottom() - mRefreshLayout.getBeyondTopDistance())
                        + getResources().getDimensionPixelSize(R.dimen.moment_distance_input_view_offset)
                        + offsetDistance;
                mRecyclerView.scrollBy(0, -movingDistance);
            } else {
                // The target item is not laid out, so the list is scrolled step by step until it
                // is (see mRunnable).
                adjustPosition();
            }
        }
    }


    /**
     * Re-aligns with the stored input top and a new offset, using the same arithmetic as
     * onInputViewTopChanged; it does nothing while the keyboard is hidden.
     */
    public void adjustViewWhenKeyBoardShow(int offsetDistance) {
        this.offsetDistance = offsetDistance;
        if (mIsKeyBoardShow) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            View view = layoutManager.findViewByPosition(mAdjustPosition);
            if (view != null) {
                int bottomOffset = view.getBottom() - mRefreshLayout.getBeyondTopDistance();
                int scrollDistance = mCommentInputViewTop - bottomOffset + getResources().getDimensionPixelSize(R.dimen.moment_distance_input_view_offset) + this.offsetDistance;
                mRecyclerView.scrollBy(0, -scrollDistance);
            } else {
                adjustPosition();
            }
        }
    }

    protected void stopLoadingAnimation() {
        mContentView.endLoading();
    }

    /**
     * 设置刷新 icon 的可见性
     */
    protected void setRefreshIconVisible(int visibility) {
        mContentView.setRefreshIconVisibility(visibility);
    }

    private void adjustPosition() {
        mHandler.post(mRunnable);
    }

    /**
     * Scrolls down by mDy every 10 ms until the target item gets a view, then does the same final
     * alignment as onInputViewTopChanged. onDestroy removes any pending run.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            View view = mRecyclerView.getLayoutManager().findViewByPosition(mAdjustPosition);
            if (view == null) {
                mRecyclerView.scrollBy(0, mDy);
                mHandler.postDelayed(mRunnable, 10);
            } else {
                int bottomOffset = mRecyclerView.getLayoutManager().findViewByPosition(mAdjustPosition).getBottom() - mRefreshLayout.getBeyondTopDistance();
                int scrollDistance = mCommentInputViewTop - bottomOffset + getResources().getDimensionPixelSize(R.dimen.moment_distance_input_view_offset) + offsetDistance;
                mRecyclerView.scrollBy(0, -scrollDistance);
            }
        }
    };

    public interface OnImageButtonClick {
        void onClick();
    }

    public boolean isKeyBoardShow() {
        return mIsKeyBoardShow;
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Checked on every state change, including idle, so content shorter than the screen
            // triggers bottomRefresh here.
            if (!recyclerView.canScrollVertically(1)) {
                RongLog.d(TAG, "onScrollStateChanged - bottomRefresh()");
                bottomRefresh();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 已滚动到底部时加载更多
            if (!canScrollVertically(mRecyclerView)) {
                RongLog.d(TAG, "onScrolled - bottomRefresh()");
                bottomRefresh();
            }
        }
    };

    /**
     * Returns false only within one pixel of the bottom. Example: range 3000, extent 1000 and
     * offset 1999 give 1999 < 1999, which is false, so the list counts as at the bottom. A range
     * of 0, meaning the content fits, returns true.
     */
    private boolean canScrollVertically(RecyclerView rv) {
        int offset = rv.computeVerticalScrollOffset();
        int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
        if (range == 0) {
            return true;
        }
        return offset < range - 1;
    }

    protected abstract void initData();


    /**
     * Clears the data without notifying the adapter; callers must rebuild the items and refresh
     * the adapter themselves.
     */
    protected void resetFeedDataList() {
        mFeedBeanList.clear();
        mItemList.clear();
        this.offsetIndex = 0;
    }

    /**
     * 添加朋友圈头部图片
     */
    protected void addHeaderItem(String fileName) {
        // Must be the first item added after a reset, because refreshHeaderCover notifies position
        // 0.
        header.setCoverUrl(RongMomentClient.getInstance().getCoverImageUrl(fileName));
        mItemList.add(header);
    }

    protected void refreshHeaderCover(String coverPath) {
        header.setCoverUrl(coverPath);
        mRecyclerView.getAdapter().notifyItemChanged(0);
    }

    /**
     * 添加底部加载更多布局
     */
    protected void addFooterItem() {
        mItemList.add(footer);
    }

    /**
     * 处理无数据情况
     */
    protected void handleEmptyFeed(boolean isError) {
        // A size of 1 means only the header is present. An error adds the empty item regardless,
        // even after feed items or the footer.
        if (mItemList.size() == 1 || isError) {
            MomentItemModel item = new MomentItemModel();
            item.setItemType(ItemType.TYPE_EMPTY.getType());
            mItemList.add(item);
            mRecyclerView.getAdapter().notifyItemInserted(mItemList.size() - 1);
            RongLog.d(TAG, "Handle the situation of no feed by adding ItemType.TYPE_EMPTY.");
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending polling runnable and the content view's runnables before teardown,
        // so neither touches views after destruction.
        resetRunnable();
        super.onDestroy();
    }

    private void resetRunnable() {
        if (mContentView != null) {
            mContentView.resetRunnable();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

}
