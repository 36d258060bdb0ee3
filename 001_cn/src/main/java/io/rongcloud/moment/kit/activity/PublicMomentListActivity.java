/*
 * Shows the public moment feed as a vertical RecyclerView of rows held in the inherited mItemList:
 * a header row, feed rows and, at times, a footer or empty-state row. initData first fills the
 * list from the local database and then calls topRefresh, which rebuilds the list from the newest
 * server page. bottomRefresh appends older feeds through getOldFeeds, which reads the database
 * first and asks the server only when that returns nothing, using a feed id from mFeedBeanList as
 * the anchor. Praise, comment and delete actions from the adapter change the local models and
 * redraw the bound view holders, either before or after the server replies depending on the
 * action. A single comment input view is shared by all feeds; it is aimed at mCurrentFeedPosition,
 * and unsent text is kept per feed id in mCommentDrafts.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.networkstatus.NetWorkChangeManager;
import cn.rongcloud.common.networkstatus.NetWorkMonitor;
import cn.rongcloud.common.networkstatus.NetWorkState;

import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.ItemType;
import io.rongcloud.moment.kit.adapter.MomentItemModel;
import io.rongcloud.moment.kit.adapter.PublicMomentAdapter;
import io.rongcloud.moment.kit.adapter.viewholder.BaseFeedViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.PublicHeaderViewHolder;
import io.rongcloud.moment.kit.listener.OnMomentClickListener;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.kit.views.CommentInputEditText;
import io.rongcloud.moment.kit.views.CommentInputView;
import io.rongcloud.moment.kit.views.PCPopupWindows;
import io.rongcloud.moment.kit.views.dialogs.ItemListDialog;
import io.rongcloud.moment.kit.views.dialogs.NormalDialog;
import io.rongcloud.moment.lib.Event;
import io.rongcloud.moment.lib.IUpdateMomentObserver;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.FeedBeansSection;
import io.rongcloud.moment.lib.model.MediaData;
import io.rongcloud.moment.lib.model.MomentFrom;
import io.rongcloud.moment.lib.model.repo.CommentIdRepo;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;
import io.rongcloud.moment.lib.model.repo.UnreadCountRepo;
import io.rongcloud.moment.lib.model.req.PraiseReq;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives row callbacks from PublicMomentAdapter, send clicks from CommentInputView, unread-count
 * updates from RongMomentClient, EventBus events and Wi-Fi changes from NetWorkChangeManager, and
 * turns each one into edits of mItemList followed by adapter notifications.
 */
public class PublicMomentListActivity
        extends BaseMomentListActivity
        implements IUpdateMomentObserver,
                PublicMomentAdapter.OnItemClickListener,
                CommentInputView.OnClickListener {

    private static final String TAG = PublicMomentListActivity.class.getSimpleName();
    private PublicMomentAdapter mAdapter;
    private CommentInputView mCommentInputView;
    /**
     * Adapter position of the feed that the comment input, the praise popup and the unread-count
     * refresh act on. onPopUpWindowClicked and onCommentItemClicked set it, and
     * onCommentButtonClicked uses whatever value the last of those left. Position 0 is the header
     * row, so onUnReadMsgCountChanged treats 0 as "no feed chosen".
     */
    private int mCurrentFeedPosition = 0;
    /**
     * Maps a row position to that row's top pixel offset when its text was expanded, so that
     * collapsing can scroll the row back to the same place.
     */
    private HashMap<Integer, Integer> mExpandRecords = new HashMap<>();
    /**
     * Unsent comment text keyed by the feed id as a string. hideCommentInputView writes to it,
     * showCommentInputView reads it, and onSendBtnClicked removes the entry for a feed once its
     * comment is sent.
     */
    private Map<String, String> mCommentDrafts = new HashMap<>();
    /**
     * User id of the comment author being replied to; null means a plain comment on the feed.
     * onSendBtnClicked sends it as an empty string when it is null.
     */
    private String mReplyToId;
    /**
     * Number of feeds requested from the server, both for the top refresh and for the server
     * fallback when loading older feeds.
     */
    private final int PAGE_SIZE = 20;
    /**
     * For each feed id, the ids of the users whose praise is already in that feed's praise list.
     * addPraiseLocal and updateFeedBeanPraises check it so that the same user is not added twice.
     * initPraiseList fills it after a top refresh, and other methods create entries on demand. It
     * is never cleared, so entries for feeds from earlier loads remain.
     */
    private ArrayMap<String, List<String>> praiseUserInFeed = new ArrayMap<>();
    /**
     * How far back from the end of mFeedBeanList getOldFeeds looks to pick its server anchor: 1
     * means the last feed. It goes up by one after each FEED_NOT_EXISTED failure and returns to 1
     * after a successful page.
     */
    private int retryCount = 1;
    /**
     * End flag from the most recent server page. While it is true, bottomRefresh starts no further
     * loads. It is also passed on to the empty-state handling.
     */
    private boolean isReallyEnd;
    /**
     * Set to true when the unread-history screen is opened from the header.
     */
    private boolean isBackFromHistory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this call
        // comes ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Registration happens before initView creates mAdapter, so EventBus handlers that touch
        // the adapter can run while it is still null. The UserInfo handler checks for that case.
        EventBus.getDefault().register(this);
        // Runs before the watermark check below, because that check reads the isOpenWaterMark
        // value this call may set from the launch URI.
        handleIntent();
        initView();
        initData();
        // Registers for moment update callbacks such as onCommendsUpdate and onPraisesUpdate.
        // onDestroy removes the registration.
        RongMomentClient.getInstance().addMomentUpdateObserver(this);
        RongMomentClient.getInstance().notifyUnReadMessage();
        if (isOpenWaterMark) {
            setMomentListWaterMark();
        }
        // Lets NetWorkChangeManager call the @NetWorkMonitor method onNetWorkStateChange.
        // onDestroy unregisters it.
        NetWorkChangeManager.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding here also stores any typed text as a draft for the current feed, so leaving the
        // screen does not lose it.
        hideCommentInputView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes each of the three registrations made in onCreate, so the client, EventBus and
        // network manager stop calling into this destroyed activity.
        RongMomentClient.getInstance().removeMomentUpdateObserver(this);
        EventBus.getDefault().unregister(this);
        NetWorkChangeManager.getInstance().unregister(this);
        super.onDestroy();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only an ACTION_VIEW intent that carries a data URI changes the watermark flag and phone
        // number. Any other launch leaves the inherited values as they are.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                // Boolean.parseBoolean returns false for a missing parameter, so an absent query
                // key turns the watermark off.
                isOpenWaterMark =
                        Boolean.parseBoolean(uri.getQueryParameter("is_moment_open_water_mark"));
                phoneNum = uri.getQueryParameter("user_mobile_phone_num");
            }
        }
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Later code changes mItemList and then notifies mAdapter, so it treats the adapter as
        // reading this same list.
        mAdapter = new PublicMomentAdapter(mItemList, this);
        mRecyclerView.setAdapter(mAdapter);
        // Any touch on the list closes the input, saving the draft, and forgets the reply target.
        // Returning false lets the RecyclerView still scroll and handle clicks.
        mRecyclerView.setOnTouchListener(
                (v, event) -> {
                    hideCommentInputView();
                    mReplyToId = null;
                    return false;
                });

        mCommentInputView = findViewById(R.id.comment_input);
        // The back key inside the edit text behaves like a touch on the list. Returning false lets
        // the back press continue to be handled normally.
        mCommentInputView
                .getEditText()
                .setOnBackPressedListener(
                        () -> {
                            hideCommentInputView();
                            mReplyToId = null;
                            return false;
                        });

        mCommentInputView.setOnClickListener(this);
        mCommentInputView.setOnTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Cuts comment text down to the configured limit. For example, with a
                        // limit of 140 and 142 chars: the chars at indexes 139 and 140 are saved,
                        // and everything from index 140 on is deleted. If those two chars were one
                        // surrogate pair, such as an emoji, the now-lone high surrogate is deleted
                        // too, leaving 139 chars.
                        int limitCharsCountForComment =
                                getResources()
                                        .getInteger(R.integer.rcm_max_chars_count_comment);
                        if (s.length() > limitCharsCountForComment) {
                            char[] limitChars = new char[2];
                            limitChars[0] = s.charAt(limitCharsCountForComment - 1);
                            limitChars[1] = s.charAt(limitCharsCountForComment);
                            // Deleting inside afterTextChanged fires this watcher again. The text
                            // is then within the limit, so the second call does nothing and there
                            // is no loop.
                            s.delete(limitCharsCountForComment, s.length());
                            // Checks the pair saved before the delete, because the char at the
                            // limit is already gone from s.
                            if (Character.isLowSurrogate(limitChars[1])
                                    && Character.isSurrogatePair(limitChars[0], limitChars[1])) {
                                s.delete(s.length() - 1, s.length());
                            }
                            String tip =
                                    getResources()
                                            .getString(
                                                    R.string.rc_moment_limit_chars_for_comment,
                                                    limitCharsCountForComment);
                            // The tip tells the user the limit that was just enforced.
                            SystemUtils.showMomentToast(PublicMomentListActivity.this, tip);
                        }
                    }
                });
        setTitleView(getResources().getString(R.string.rc_moment_name));
        Drawable drawable = getResources().getDrawable(R.drawable.rc_create_feed_button_selector);
        setOptionView(
                drawable,
                new OnImageButtonClick() {
                    @Override
                    public void onClick() {
                        Intent intent =
                                new Intent(PublicMomentListActivity.this, CreateNewFeedActivity.class);
                        // Opens the new-feed editor as an activity that returns a result, with
                        // request code 2.
                        startActivityForResult(intent, 2);
                    }
                });
    }

    @Override
    protected void initData() {
        // Starts from an empty list each time; offsetIndex 0 makes the database read begin at its
        // first record.
        resetFeedDataList();
        offsetIndex = 0;
        // Every later list operation expects a header row at position 0.
        addHeaderItem(RongMomentClient.getInstance().getCurrentUserId());
        RongMomentClient.getInstance()
                .getPublicFeedsFromDB(
                        offsetIndex,
                        countDbRecord,
                        new MomentUICallback<List<FeedRepo>>() {
                            @Override
                            public void onSuccessOnUiThread(List<FeedRepo> feedRepos) {
                                int length = feedRepos.size();
                                RongLog.d(
                                        TAG,
                                        "initData() - Feeds from Db - size() = "
                                                + length
                                                + ", offsetIndex = "
                                                + offsetIndex);
                                // offsetIndex moves forward by the requested count countDbRecord,
                                // not by the number returned. For example, with countDbRecord 20
                                // and 7 feeds returned, the next database read starts at 20.
                                if (length > 0) {
                                    offsetIndex = offsetIndex + countDbRecord;
                                    addNewFeedData(feedRepos);
                                } else {
                                    // An empty database result shows the empty state, using
                                    // whatever end flag the last server page left.
                                    handlePublicEmptyFeed(isReallyEnd);
                                }
                                mAdapter.notifyDataSetChanged();
                                RongMomentClient.getInstance().notifyUnReadMessage();
                                // Runs in both success and failure, so cached feeds appear first
                                // and are then replaced by the server page, or remain if the
                                // server call fails.
                                topRefresh();
                            }

                            @Override
                            public void onFailOnUiThread(MomentErrorCode errorCode) {
                                topRefresh();
                            }
                        });
    }

    @Override
    protected void topRefresh() {
        super.topRefresh();
        RongMomentClient.getInstance()
                .getPublicFeedsFromServer(
                        "",
                        PAGE_SIZE,
                        true,
                        new MomentUICallback<FeedBeansSection>() {
                            @Override
                            public void onSuccessOnUiThread(FeedBeansSection feedBeansSection) {
                                int length = feedBeansSection.getFeedBeans().size();
                                RongLog.d(
                                        TAG,
                                        "topRefresh() - Feeds from Server - size() = " + length);
                                isReallyEnd = feedBeansSection.isEnd();
                                // Throws away the rows built from the database, since the server
                                // page replaces them entirely.
                                resetFeedDataList();
                                // The list is rebuilt from the server page, so offsetIndex
                                // restarts at the server page size.
                                offsetIndex = length;
                                addHeaderItem(RongMomentClient.getInstance().getCurrentUserId());
                                addNewFeedData(feedBeansSection.getFeedBeans());
                                // Adjusts row dividers and the empty state for the freshly built
                                // list. The header row added just above keeps the list non-empty,
                                // as this method needs.
                                handlePublicEmptyFeed(isReallyEnd);
                                mAdapter.notifyDataSetChanged();
                                stopLoadingAnimation();
                                // Rebuilds the praise-user lists for the feeds on this page, so
                                // later praise adds and removals can check for duplicates against
                                // server data.
                                initPraiseList(feedBeansSection.getFeedBeans());
                                RongMomentKit.getInstance().clearMomentUpdate();
                            }

                            @Override
                            public void onFailOnUiThread(MomentErrorCode errorCode) {
                                RongLog.d(
                                        TAG,
                                        "getPublicFeedsFromServer - errorCode: " + errorCode);
                                // On failure the current rows, for example those loaded from the
                                // database, stay on screen; only the loading animation stops.
                                stopLoadingAnimation();
                            }
                        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.UpdateFeedEvent event) {
        // Replaces the feed bean of the matching row and redraws only that row. Rows with no feed
        // bean, such as the header and footer, are skipped. The search runs from the end and stops
        // at the first match.
        if (event.feed != null) {
            for (int i = mItemList.size() - 1; i >= 0; i--) {
                FeedRepo item = mItemList.get(i).getFeedBean();
                if (item == null) continue;
                if (event.feed.getFeedId().equals(item.getFeedId())) {
                    MomentItemModel dismissItem = mItemList.get(i);
                    dismissItem.setFeedBean(event.feed);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.DeleteFeedEvent event) {
        // Removes the first matching row found from the end and animates the removal. Only
        // mItemList is changed; mFeedBeanList keeps the feed.
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            FeedRepo item = mItemList.get(i).getFeedBean();
            if (item == null) continue;
            if (item.getFeedId().equals(event.feedId)) {
                mItemList.remove(i);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.ChangedCoverEvent event) {
        // The header shows the new cover right away. The server is updated only when the event
        // does not come from the private moment screen, and a server failure shows a toast while
        // the header keeps the new image.
        refreshHeaderCover(event.coverUrl);
        if (!event.isPrivateActivity) {
            RongMomentClient.getInstance()
                    .setMomentCover(
                            event.coverUrl,
                            new MomentUICallback<String>() {
                                @Override
                                public void onSuccessOnUiThread(String picUrl) {
                                    RongLog.d(TAG, "Modifying cover is OK");
                                }

                                @Override
                                public void onFailOnUiThread(MomentErrorCode errorCode) {
                                    SystemUtils.showMomentToast(
                                            getApplicationContext(),
                                            getResources()
                                                    .getString(
                                                            R.string.rc_moment_change_cover_failed));
                                    RongLog.e(TAG, "Modifying cover is failed");
                                }
                            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo event) {
        // NOTE: refresh user info cache
        RongMomentKit.getInstance().refreshUserInfoCache(event);
        // mAdapter is null until initView runs, and this subscriber is registered before that in
        // onCreate.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCoverClicked(View v) {
        ItemListDialog dialog = new ItemListDialog();
        dialog.addItem(
                getResources().getString(R.string.rc_moment_change_cover),
                new ItemListDialog.OnDialogItemClickListener() {
                    @Override
                    public void onItemClick() {
                        Intent intent =
                                new Intent(PublicMomentListActivity.this, ChangeCoverActivity.class);
                        // The false extra tells ChangeCoverActivity that the request comes from
                        // the public list and not from the private moment list.
                        intent.putExtra(
                                "change_cover_from_private_moment_list_activity", false);
                        startActivity(intent);
                    }
                });
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onPopUpWindowClicked(PCPopupWindows pcPopupWindows, int feedPosition) {
        // The position is recorded before the checks, so a comment started from this popup targets
        // this feed.
        mCurrentFeedPosition = feedPosition;
        String userId = RongMomentClient.getInstance().getCurrentUserId();
        // A negative position means the clicked view no longer maps to an adapter row. The whole
        // list is redrawn and no popup state is set.
        if (feedPosition < 0) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        if (mAdapter.getItem(feedPosition) == null) return;
        boolean isLiked = false;
        List<PraiseRepo> praises = mAdapter.getItem(feedPosition).getPraises();
        // The popup offers "cancel praise" if the current user already appears among the feed's
        // praises, and "praise" otherwise.
        for (PraiseRepo praise : praises) {
            if (praise.getUserId().equals(userId)) {
                isLiked = true;
                break;
            }
        }
        if (isLiked) {
            pcPopupWindows.showCancelPraise();
        } else {
            pcPopupWindows.showPraise();
        }
    }

    @Override
    public void onPopUpWindowShow() {
        // Closes the input without saving a draft, so text typed at that moment is discarded.
        hideCommentInputViewAndClearDraft();
    }

    @Override
    public void onContentLongClicked(String content) {
        ItemListDialog dialog = new ItemListDialog();
        dialog.addItem(
                getResources().getString(R.string.rc_moment_copy),
                () -> SystemUtils.copyToClipboard(this, content));
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onCommentButtonClicked(int feedViewsPosition) {
        // Passes the feed position and comment index 0 to the base class, which uses them to place
        // the list when the keyboard opens. The input opens for mCurrentFeedPosition, as set by
        // the last popup click.
        setAdjustPosition(feedViewsPosition, 0);
        showCommentInputView();
        String commentHint = getResources().getString(R.string.rc_moment_comment);
        mCommentInputView.getEditText().setHint(commentHint);
        // Clearing the reply target makes the next send a top-level comment.
        mReplyToId = null;
    }

    @Override
    public void onCommentItemClicked(int feedViewsPosition, String commentId, int itemPosition) {
        // A missing comment id or a negative row position ends the click. A negative position also
        // forces a full redraw, as in the other handlers.
        if (commentId == null) return;
        if (feedViewsPosition < 0) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        if (mAdapter.getItem(feedViewsPosition) == null) {
            return;
        }
        // If the keyboard is already open, the list is moved at once so the clicked comment stays
        // visible. Otherwise the positions are handed to the base class for when the keyboard
        // appears.
        if (isKeyBoardShow()) {
            adjustViewWhenKeyBoardShow(itemPosition);
        } else {
            setAdjustPosition(feedViewsPosition, itemPosition);
        }
        mCurrentFeedPosition = feedViewsPosition;
        List<CommentRepo> commentList = mAdapter.getItem(feedViewsPosition).getComments();
        String mCurrentUserId = RongMomentClient.getInstance().getCurrentUserId();
        CommentRepo clickedComment = null;
        // Finds the clicked comment by id in the feed's comment list; the loop stops at the first
        // match.
        for (CommentRepo comment : commentList) {
            if (comment.getCommentId().equals(commentId)) {
                clickedComment = comment;
                break;
            }
        }
        // A click on the user's own comment offers deletion. A click on anyone else's comment
        // starts a reply to its author.
        if (mCurrentUserId.equals(clickedComment.getUserId())) {
            ItemListDialog dialog = new ItemListDialog();
            CommentRepo finalClickedComment = clickedComment;
            dialog.addItem(
                    getResources().getString(R.string.rc_moment_comment_delete),
                    new ItemListDialog.OnDialogItemClickListener() {
                        @Override
                        public void onItemClick() {
                            // The comment is removed locally before the server call. If the server
                            // answers false it is put back; a failure callback only logs, so the
                            // comment stays removed locally.
                            removeCommendLocal(feedViewsPosition, finalClickedComment);
                            if (feedViewsPosition < 0) {
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                            final String feedId =
                                    mAdapter.getItem(feedViewsPosition).getFeedId();
                            RongMomentClient.getInstance()
                                    .deleteComment(
                                            feedId,
                                            commentId,
                                            new MomentUICallback<Boolean>() {
                                                @Override
                                                public void onSuccessOnUiThread(Boolean res) {
                                                    RongLog.i(TAG, "remove comment success");
                                                    if (!res) {
                                                        addCommendLocal(
                                                                feedViewsPosition, finalClickedComment);
                                                    }
                                                }

                                                @Override
                                                public void onFailOnUiThread(MomentErrorCode code) {
                                                    RongLog.i(
                                                            TAG,
                                                            "remove comment fail : " + code.getCode());
                                                }
                                            });
                        }
                    });
            dialog.show(getFragmentManager(), "");
        } else {
            // The reply target is set before the input opens, so the send that follows carries
            // this author id.
            mReplyToId = clickedComment.getUserId();
            showCommentInputView();
            String replyHint = getResources().getString(R.string.rc_reply);
            String replyColon = getResources().getString(R.string.rc_reply_colon);
            UserInfo userInfo =
                    RongMomentKit.getInstance().getUserInfoFromCache(clickedComment.getUserId());
            // When the author is not in the user cache, the hint falls back to the raw user id.
            if (userInfo == null) {
                String userName = clickedComment.getUserId();
                mCommentInputView
                        .getEditText()
                        .setHint(replyHint + userName + replyColon);
            } else {
                mCommentInputView
                        .getEditText()
                        .setHint(replyHint + userInfo.getName() + replyColon);
            }
        }
    }

    @Override
    public void onCommentItemLongClicked(String text) {
        ItemListDialog dialog = new ItemListDialog();
        dialog.addItem(
                getResources().getString(R.string.rc_moment_copy),
                new ItemListDialog.OnDialogItemClickListener() {
                    @Override
                    public void onItemClick() {
                        SystemUtils.copyToClipboard(PublicMomentListActivity.this, text);
                    }
                });
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onPraiseButtonClicked(int feedViewsPosition) {
        if (feedViewsPosition < 0) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        String mCurrentUserId = RongMomentClient.getInstance().getCurrentUserId();
        boolean isLiked = false;
        PraiseRepo clickedPraise = null;
        List<PraiseRepo> praises = mAdapter.getItem(feedViewsPosition).getPraises();
        // Looks for the current user's own praise on this feed, to decide between cancelling and
        // adding one.
        for (PraiseRepo praise : praises) {
            if (praise.getUserId().equals(mCurrentUserId)) {
                isLiked = true;
                clickedPraise = praise;
                break;
            }
        }
        // Cancelling sends the feed id and the like id of the user's praise. The local praise is
        // removed only after the server confirms, and a failure leaves the list unchanged.
        if (isLiked) {
            final String feedId = mAdapter.getItem(feedViewsPosition).getFeedId();
            String likeId = clickedPraise.getLikeId();
            PraiseRepo finalClickedPraise = clickedPraise;
            RongMomentClient.getInstance()
                    .cancelLike(
                            feedId,
                            likeId,
                            new MomentUICallback<Boolean>() {
                                @Override
                                public void onSuccessOnUiThread(Boolean res) {
                                    RongLog.i(TAG, "remove praise success");
                                    removePraiseLocal(feedViewsPosition, finalClickedPraise);
                                }

                                @Override
                                public void onFailOnUiThread(MomentErrorCode code) {
                                    RongLog.i(TAG, "remove praise fail : " + code.getCode());
                                }
                            });
        } else {
            // Adding a praise is local only after success, using the PraiseRepo returned by the
            // server, so the like id needed for a later cancel is present.
            PraiseReq req = new PraiseReq();
            req.setFeedId(mAdapter.getItem(feedViewsPosition).getFeedId());
            RongMomentClient.getInstance()
                    .publishLike(
                            req,
                            new MomentUICallback<PraiseRepo>() {
                                @Override
                                public void onSuccessOnUiThread(PraiseRepo praiseRepo) {
                                    RongLog.i(TAG, "praise success : " + praiseRepo);
                                    addPraiseLocal(feedViewsPosition, praiseRepo);
                                }

                                @Override
                                public void onFailOnUiThread(MomentErrorCode code) {
                                    RongLog.i(TAG, "praise fail : " + code.getCode());
                                    // Only a deleted-feed error gets a message for the user; other
                                    // errors are just logged.
                                    if (code == MomentErrorCode.DELETED_FEED) {
                                        SystemUtils.showMomentToast(
                                                PublicMomentListActivity.this,
                                                getResources()
                                                        .getString(R.string.rc_moment_feed_deleted));
                                    }
                                }
                            });
        }
    }

    @Override
    public void onNameOrPortraitClicked(View view, String userId) {
        // Closes the input, saving the draft, then hands the click to the app-level listener.
        // Nothing else happens when no listener is set.
        hideCommentInputView();
        OnMomentClickListener onMomentClickListener =
                RongMomentKit.getInstance().getOnMomentClick();
        if (onMomentClickListener != null) {
            onMomentClickListener.onClick(view, userId);
        }
    }

    @Override
    public void onHeaderPortraitClick() {
        try {
            // The profile screen is looked up by class name, so this module holds no compile-time
            // reference to it. If the class is not in the app, the exception is caught and no
            // screen opens.
            Class clazz = Class.forName("cn.rongcloud.contact.UserDetailActivity");
            Intent intent = new Intent(PublicMomentListActivity.this, clazz);
            intent.putExtra("from_moment", true);
            intent.putExtra("USER_ID", RongMomentClient.getInstance().getCurrentUserId());
            intent.putExtra("is_moment_open_water_mark", isOpenWaterMark);
            intent.putExtra("user_mobile_phone_num", phoneNum);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContentExpandClick(int itemPosition, boolean isExpand) {
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // On expand, the row's current top offset is stored. On collapse, the list scrolls that
        // row back to the stored offset and the record is dropped. For example, row 5 expanded at
        // top 300 is restored with scrollToPositionWithOffset(5, 300). This needs the row to be on
        // screen when it expands and an expand record to exist when it collapses.
        if (isExpand) {
            View parentView = layoutManager.findViewByPosition(itemPosition);
            int top = parentView.getTop();
            mExpandRecords.put(itemPosition, top);
        } else {
            layoutManager.scrollToPositionWithOffset(
                    itemPosition, mExpandRecords.get(itemPosition));
            mExpandRecords.remove(itemPosition);
        }
    }

    @Override
    public void onContainerItemClicked(int feedPosition, int imgPosition, String url) {
        // feedPosition indexes mItemList directly and imgPosition indexes that feed's media list.
        // All media URLs are passed so the viewer can page through them, starting from the tapped
        // one.
        List<MediaData> uriList = mItemList.get(feedPosition).getFeedBean().getContentBean().getMediaData();
        ArrayList<String> imgList = new ArrayList<>();
        for (MediaData uri : uriList) {
            imgList.add(uri.getUrl());
        }
        Intent intent = new Intent(this, ScanPicturesActivity.class);
        intent.putStringArrayListExtra("image_uri_all", imgList);
        intent.putExtra("image_uri_current", imgList.get(imgPosition));
        startActivity(intent);
        hideCommentInputView();
    }

    @Override
    public void onSendBtnClicked(String text) {
        // The comment is shown at once, before the server replies, and it is taken back out if
        // publishing fails.
        final CommentRepo comment = new CommentRepo();
        comment.setContent(text);
        comment.setFeedId(mAdapter.getItem(mCurrentFeedPosition).getFeedId());
        comment.setUserId(RongMomentClient.getInstance().getCurrentUserId());
        // The server request uses an empty string, not null, for a top-level comment.
        comment.setReplyToId(mReplyToId != null ? mReplyToId : "");
        comment.setCommentType(0);
        addCommendLocal(mCurrentFeedPosition, comment);
        // hideCommentInputView stores the typed text as a draft, so the draft is removed right
        // after; otherwise the sent text would come back the next time the input opens.
        hideCommentInputView();
        final String postId = "" + mAdapter.getItem(mCurrentFeedPosition).getFeedId();
        mCommentDrafts.remove(postId);
        mAdapter.notifyDataSetChanged();
        // The position is copied because mCurrentFeedPosition may point to another feed by the
        // time the callback runs.
        final int position = mCurrentFeedPosition;
        RongMomentClient.getInstance()
                .publishComment(
                        comment,
                        new MomentUICallback<CommentIdRepo>() {
                            @Override
                            public void onSuccessOnUiThread(CommentIdRepo commentIdRepo) {
                                RongLog.i(TAG, "comment success : " + commentIdRepo);
                            }

                            @Override
                            public void onFailOnUiThread(MomentErrorCode code) {
                                RongLog.i(TAG, "comment fail : " + code.getCode());
                                // Removal matches the list element by equals, so it takes out the
                                // comment object added above.
                                removeCommendLocal(position, comment);
                                if (code == MomentErrorCode.DELETED_FEED) {
                                    SystemUtils.showMomentToast(
                                            PublicMomentListActivity.this,
                                            getResources()
                                                    .getString(R.string.rc_moment_feed_deleted));
                                }
                            }
                        });
    }

    @Override
    public void onDeleteFeedClicked(int feedPosition) {
        showConfirmDialog(feedPosition);
    }

    @Override
    public void onMessageUnReadClicked(int unReadCount) {
        RongLog.i(TAG, "onMessageUnReadClicked()");
        Intent intent = new Intent();
        // Passes the unread count plus the watermark and phone values, so the history screen can
        // show the same watermark as this list.
        intent.putExtra("history_message_count", unReadCount);
        intent.putExtra("intent_key_from_act", 1);
        intent.putExtra("is_moment_open_water_mark", isOpenWaterMark);
        intent.putExtra("user_mobile_phone_num", phoneNum);
        intent.putExtra("moment_from", MomentFrom.UNREAD_MESSAGE.getFrom());
        intent.setClass(this, MomentHistoryMsgActivity.class);
        startActivity(intent);
        isBackFromHistory = true;
    }

    @Override
    public void onUnReadMsgCountChanged(String userId, int unReadMsgCount) {
        // refresh moment list header view
        PublicHeaderViewHolder headerViewHolder =
                (PublicHeaderViewHolder)
                        mRecyclerView.findViewHolderForAdapterPosition(0);
        if (headerViewHolder != null) {
            headerViewHolder.showUnReadMsg(userId, unReadMsgCount);
            RongLog.i(
                    TAG,
                    "onUnReadMsgCountChanged() - creatorId:" + userId + " count:" + unReadMsgCount);
        }
        // refresh feed item view
        if (mCurrentFeedPosition != 0) {
            RecyclerView.ViewHolder viewHolder =
                    mRecyclerView.findViewHolderForAdapterPosition(mCurrentFeedPosition);
            if (viewHolder != null && viewHolder instanceof BaseFeedViewHolder) {
                ((BaseFeedViewHolder) viewHolder).updateUnReadMsgCount(unReadMsgCount);
            }
        }
    }

    @Override
    public void onCommendsUpdate(CommentRepo commentBean) {
        // The new comment itself is not shown here. The server unread count is fetched, and the
        // header and current row are updated with the comment author's id. A failed fetch changes
        // nothing.
        RongMomentClient.getInstance()
                .getUnreadCount(
                        new MomentUICallback<UnreadCountRepo>() {
                            @Override
                            public void onSuccessOnUiThread(UnreadCountRepo unreadCount) {
                                int result = unreadCount.getCount();
                                onUnReadMsgCountChanged(commentBean.getUserId(), result);
                            }
                        });
    }

    @Override
    public void onPraisesUpdate(PraiseRepo praiseBean) {
        // Same as onCommendsUpdate, but with the id of the praising user.
        RongMomentClient.getInstance()
                .getUnreadCount(
                        new MomentUICallback<UnreadCountRepo>() {
                            @Override
                            public void onSuccessOnUiThread(UnreadCountRepo unreadCount) {
                                int result = unreadCount.getCount();
                                onUnReadMsgCountChanged(praiseBean.getUserId(), result);
                            }
                        });
    }

    @Override
    protected void bottomRefresh() {
        // A footer as the last row marks a load already in progress, so a second scroll to the
        // bottom starts nothing until it is removed. Loading also stops once the server reported
        // the end.
        if (mItemList.get(mItemList.size() - 1).getItemType()
                        != ItemType.TYPE_FOOTER_COVER.getType()
                && !isReallyEnd) {
            addFooterItem();
            mAdapter.notifyItemInserted(mItemList.size() - 1);
            getOldFeeds();
        }
    }

    private void getOldFeeds() {
        // Older feeds come from the database at offsetIndex first. The server is asked only when
        // the database returns nothing. This read handles only success.
        RongMomentClient.getInstance()
                .getPublicFeedsFromDB(
                        offsetIndex,
                        countDbRecord,
                        new MomentUICallback<List<FeedRepo>>() {
                            @Override
                            public void onSuccessOnUiThread(List<FeedRepo> feedRepos) {
                                int length = feedRepos.size();
                                RongLog.d(
                                        TAG,
                                        "bottomRefresh() - Feeds from Db - size() = "
                                                + length
                                                + ", offsetIndex = "
                                                + offsetIndex);
                                if (length > 0) {
                                    offsetIndex = offsetIndex + countDbRecord;
                                    updateBottomData(feedRepos);
                                } else {
                                    // The anchor is the feed retryCount places from the end of
                                    // mFeedBeanList. For example, with 25 feeds and retryCount 1
                                    // it is index 24, and after one FEED_NOT_EXISTED it is index
                                    // 23. An empty list, or a retryCount larger than the list,
                                    // gives an empty anchor.
                                    final String lastFeedId =
                                            mFeedBeanList != null
                                                            && !mFeedBeanList.isEmpty()
                                                            && mFeedBeanList.size() - retryCount
                                                                    >= 0
                                                    ? mFeedBeanList
                                                            .get(mFeedBeanList.size() - retryCount)
                                                            .getFeedId()
                                                    : "";
                                    RongMomentClient.getInstance()
                                            .getPublicFeedsFromServer(
                                                    lastFeedId,
                                                    PAGE_SIZE,
                                                    false,
                                                    new MomentUICallback<FeedBeansSection>() {
                                                        @Override
                                                        public void onSuccessOnUiThread(
                                                                FeedBeansSection feedBeansSection) {
                                                            int length =
                                                                    feedBeansSection
                                                                            .getFeedBeans()
                                                                            .size();
                                                            RongLog.d(
                                                                    TAG,
                                                                    "bottomRefresh() - Feeds from"
                                                                            + " Server - size() ="
                                                                            + " "
                                                                            + length);
                                                            isReallyEnd =
                                                                    feedBeansSection.isEnd();
                                                            // offsetIndex moves forward by the number of server
                                                            // feeds received, so the next database read starts
                                                            // past them.
                                                            offsetIndex = offsetIndex + length;
                                                            updateBottomData(
                                                                    feedBeansSection
                                                                            .getFeedBeans());
                                                            retryCount = 1;
                                                        }

                                                        @Override
                                                        public void onFailOnUiThread(
                                                                MomentErrorCode errorCode) {
                                                            RongLog.d(
                                                                    TAG,
                                                                    "getPublicFeedsFromServer -"
                                                                            + " errorCode: "
                                                                            + errorCode);
                                                            // With null, the footer is removed and the empty
                                                            // state redone after the delay, so the list leaves
                                                            // its loading state.
                                                            updateBottomData(null);
                                                            if (errorCode.getCode()
                                                                    == MomentErrorCode
                                                                            .FEED_NOT_EXISTED
                                                                            .getCode()) {
                                                                // The anchor feed is unknown to the server, so the
                                                                // load is retried one feed further back. The retry
                                                                // again reads the database first.
                                                                retryCount++;
                                                                getOldFeeds();
                                                            }
                                                        }
                                                    });
                                }
                            }
                        });
    }

    private void updateBottomData(List<FeedRepo> feedBeans) {
        // New feeds are added only if the last row is the footer from bottomRefresh. The footer is
        // removed, any empty-state row just above it is removed, and the feeds are appended after
        // the remaining last row.
        if (feedBeans != null && feedBeans.size() != 0) {
            int index = mItemList.size() - 1;
            MomentItemModel item = mItemList.get(index);
            RongLog.d(
                    TAG,
                    "updateBottomData() - the FeedType of last item is " + item.getItemType());
            if (item.getItemType() == ItemType.TYPE_FOOTER_COVER.getType()) {
                mItemList.remove(index);
                mAdapter.notifyItemRemoved(index);
                index = mItemList.size() - 1;
                MomentItemModel itemModel = mItemList.get(index);
                if (itemModel.getItemType() == ItemType.TYPE_EMPTY.getType()) {
                    mItemList.remove(index);
                    mAdapter.notifyItemRemoved(index);
                    index = mItemList.size() - 1;
                }

                int size = addNewFeedData(feedBeans);
                // The inserted range starts after the last kept row, and its length is the number
                // of rows actually added, not the number of feeds. For example, 21 rows left after
                // removing the footer and 15 visible feeds give notifyItemRangeInserted(21, 15).
                mAdapter.notifyItemRangeInserted(index + 1, size);
                handlePublicEmptyFeed(isReallyEnd);
            }
        } else {
            RongLog.d(TAG, "updateBottomItemsData() - feedBeans.size() = 0");
            // With nothing to add, the footer stays visible for 2 seconds. It is then removed if
            // it is still last, and the dividers, empty state and whole list are refreshed. The
            // no-argument Handler posts to the looper of the calling thread, here the UI thread of
            // the callback.
            new Handler()
                    .postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    int index = mItemList.size() - 1;
                                    MomentItemModel item = mItemList.get(index);
                                    if (item.getItemType()
                                            == ItemType.TYPE_FOOTER_COVER.getType()) {
                                        mItemList.remove(index);
                                    }

                                    handlePublicEmptyFeed(isReallyEnd);
                                    mAdapter.notifyDataSetChanged();
                                }
                            },
                            2000);
        }
    }

    private void showCommentInputView() {
        // Nothing opens unless the current position maps to a feed. A stored draft for that feed
        // is restored with the cursor at its end.
        if (mAdapter.getItem(mCurrentFeedPosition) == null) return;
        mCommentInputView.setVisibility(View.VISIBLE);
        CommentInputEditText editText = mCommentInputView.getEditText();
        String postId = "" + mAdapter.getItem(mCurrentFeedPosition).getFeedId();
        String cachedText = mCommentDrafts.get(postId);
        if (cachedText != null) {
            editText.setText(cachedText);
            editText.setSelection(editText.length());
        }

        // When the emoji panel is showing, the soft keyboard is left closed.
        if (mCommentInputView.getEmojiViewVisibility() == View.GONE) {
            SystemUtils.showSoftKeyboard(PublicMomentListActivity.this, editText);
        }
    }

    private void hideCommentInputView() {
        CommentInputEditText editText = mCommentInputView.getEditText();
        // Non-empty text is stored as the current feed's draft before the field is cleared. Empty
        // text leaves mCommentDrafts unchanged.
        FeedRepo feedBean = mAdapter.getItem(mCurrentFeedPosition);
        if (feedBean != null && !TextUtils.isEmpty(editText.getText().toString())){
            String postId = "" + feedBean.getFeedId();
            mCommentDrafts.put(postId, editText.getText().toString());
        }

        mCommentInputView.setVisibility(View.GONE);
        // The field is cleared so the next feed's input starts empty or with its own draft.
        editText.setText("");
        SystemUtils.hideSoftKeyboard(this, editText);
    }

    private void hideCommentInputViewAndClearDraft() {
        // Unlike hideCommentInputView, the typed text is not saved. Drafts already stored in
        // mCommentDrafts stay as they are.
        CommentInputEditText editText = mCommentInputView.getEditText();

        mCommentInputView.setVisibility(View.GONE);
        editText.setText("");
        SystemUtils.hideSoftKeyboard(this, editText);
    }

    private void showConfirmDialog(int position) {
        final NormalDialog dialog = new NormalDialog();
        String content =
                getResources().getString(R.string.rc_moment_feed_delete_for_sures);
        String sureString =
                getResources().getString(R.string.rc_moment_comment_delete);
        String cancelString = getResources().getString(R.string.rc_moment_cancel);
        // The cancel label is passed before the confirm label. Only the confirm button leads to
        // deleteFeed.
        dialog.showNormalDialog(
                PublicMomentListActivity.this,
                content,
                cancelString,
                sureString,
                true,
                new NormalDialog.DialogCallback() {
                    @Override
                    public void onOkClick() {
                        deleteFeed(position);
                    }
                });
    }

    private void deleteFeed(int feedPosition) {
        // The row switches to the delete item type before the request, so it changes on screen at
        // once. If the server answers false, the row is switched to TYPE_IMAGE and a failure toast
        // appears.
        mItemList.get(feedPosition).setItemType(ItemType.TYPE_DELETE.getType());
        mAdapter.notifyItemChanged(feedPosition);
        RongMomentClient.getInstance()
                .deleteFeed(
                        mItemList.get(feedPosition).getFeedBean().getFeedId(),
                        new MomentUICallback<Boolean>() {
                            @Override
                            public void onSuccessOnUiThread(Boolean res) {
                                if (!res) {
                                    mItemList
                                            .get(feedPosition)
                                            .setItemType(ItemType.TYPE_IMAGE.getType());
                                    mAdapter.notifyItemChanged(feedPosition);
                                    SystemUtils.showMomentToast(
                                            PublicMomentListActivity.this,
                                            getResources()
                                                    .getString(R.string.rc_moment_feed_delete_failed));
                                }
                            }
                        });
    }

    /**
     * Appends the comment to every row whose feed id matches and redraws those rows if they are
     * bound. Rows without a feed bean are skipped, and a matching row's holder is cast to
     * BaseFeedViewHolder.
     */
    private synchronized void updateFeedBeanComments(CommentRepo commentBean) {
        String feedId = commentBean.getFeedId();
        int size = mItemList.size();
        for (int i = 0; i < size; i++) {
            if (mItemList.get(i).getFeedBean() == null) continue;
            if (feedId.equals(mItemList.get(i).getFeedBean().getFeedId())) {
                mItemList.get(i).getFeedBean().getComments().add(commentBean);
                BaseFeedViewHolder feedViewHolder =
                        (BaseFeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                if (feedViewHolder != null) {
                    feedViewHolder.updateCommentAndPraise();
                }
            }
        }
    }

    /**
     * Like updateFeedBeanComments, but the praise is added only if its user is not yet in
     * praiseUserInFeed for that feed. Bound rows are redrawn either way.
     */
    private synchronized void updateFeedBeanPraises(PraiseRepo praiseBean) {
        String feedId = praiseBean.getFeedId();
        int size = mItemList.size();
        for (int i = 0; i < size; i++) {
            if (mItemList.get(i).getFeedBean() == null) continue;
            if (feedId.equals(mItemList.get(i).getFeedBean().getFeedId())) {
                FeedRepo feedBean = mItemList.get(i).getFeedBean();
                List<String> praiseUsers = praiseUserInFeed.get(feedBean.getFeedId());
                if (praiseUsers == null) {
                    praiseUsers = new ArrayList<>();
                    praiseUserInFeed.put(feedBean.getFeedId(), praiseUsers);
                }
                if (!praiseUsers.contains(praiseBean.getUserId())) {
                    feedBean.getPraises().add(praiseBean);
                    praiseUsers.add(praiseBean.getUserId());
                }
                BaseFeedViewHolder feedViewHolder =
                        (BaseFeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                if (feedViewHolder != null) {
                    feedViewHolder.updateCommentAndPraise();
                }
            }
        }
    }

    /**
     * 在adapter添加对应的评论
     */
    private void addCommendLocal(int feedPosition, CommentRepo commentBean) {
        // Appends to the feed at this adapter position, refreshes its bound holder, and then also
        // redraws the whole list.
        mAdapter.getItem(feedPosition).getComments().add(commentBean);
        BaseFeedViewHolder feedViewHolder =
                (BaseFeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(feedPosition);
        if (feedViewHolder != null) {
            feedViewHolder.updateCommentAndPraise();
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 在adapter添加对应的点赞
     */
    private void addPraiseLocal(int feedPosition, PraiseRepo praiseBean) {
        // Adds the praise only if its user is not already recorded for this feed, so a duplicate
        // from an update callback is ignored. Only the bound holder is refreshed.
        FeedRepo feed = mAdapter.getItem(feedPosition);
        List<String> praiseUser = praiseUserInFeed.get(feed.getFeedId());
        if (praiseUser == null) {
            praiseUser = new ArrayList<>();
            praiseUserInFeed.put(feed.getFeedId(), praiseUser);
        }
        if (!praiseUser.contains(praiseBean.getUserId())) {
            mAdapter.getItem(feedPosition).getPraises().add(praiseBean);
            praiseUser.add(praiseBean.getUserId());
        }
        BaseFeedViewHolder feedViewHolder =
                (BaseFeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(feedPosition);
        if (feedViewHolder != null) {
            feedViewHolder.updateCommentAndPraise();
        }
    }

    /**
     * Replaces each feed's user list with the users in its current praise list.
     */
    private void initPraiseList(List<FeedRepo> feedRepos) {
        for (FeedRepo feed : feedRepos) {
            List<String> user = new ArrayList<>();
            for (PraiseRepo praise : feed.getPraises()) {
                user.add(praise.getUserId());
            }
            praiseUserInFeed.put(feed.getFeedId(), user);
        }
    }

    /**
     * 删除某个元素的评论
     */
    private void removeCommendLocal(int feedPosition, CommentRepo repo) {
        // List.remove(Object) takes out the first element equal to repo. Only the bound holder is
        // refreshed; an off-screen row shows the change when it is next bound.
        mItemList.get(feedPosition).getFeedBean().getComments().remove(repo);
        BaseFeedViewHolder feedViewHolder =
                (BaseFeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(feedPosition);
        if (feedViewHolder != null) {
            feedViewHolder.updateCommentAndPraise();
        }
    }

    /**
     * 删除某个元素的点赞信息
     */
    private void removePraiseLocal(int feedPosition, PraiseRepo repo) {
        // If this feed has no user list yet, one is built from its current praises. The praise is
        // then removed only when its user is listed, keeping the list and the user ids in step.
        FeedRepo data = mItemList.get(feedPosition).getFeedBean();
        List<String> praiseUser = praiseUserInFeed.get(data.getFeedId());
        if (praiseUser == null) {
            praiseUser = new ArrayList<>();
            for (PraiseRepo praise : data.getPraises()) {
                praiseUser.add(praise.getUserId());
            }
            praiseUserInFeed.put(data.getFeedId(), praiseUser);
        }
        if (praiseUser.contains(repo.getUserId())) {
            mItemList.get(feedPosition).getFeedBean().getPraises().remove(repo);
            praiseUser.remove(repo.getUserId());
        }
        BaseFeedViewHolder feedViewHolder =
                (BaseFeedViewHolder) mRecyclerView.findViewHolderForAdapterPosition(feedPosition);
        if (feedViewHolder != null) {
            feedViewHolder.updateCommentAndPraise();
        }
    }

    private int addNewFeedData(List<FeedRepo> feedRepos) {
        // Every feed goes into mFeedBeanList, which getOldFeeds uses for its paging anchor, but
        // rows are made only for feeds whose status is not 1. For example, 20 feeds with 3 at
        // status 1 add 20 beans and 17 rows, and 17 is returned.
        mFeedBeanList.addAll(feedRepos);
        int count = 0;
        for (FeedRepo feedBean : feedRepos) {
            // feeds with status 1 are kept in mFeedBeanList but not shown
            if (feedBean.getStatus() == 1) {
                continue;
            }
            boolean divider = false;
            int feedType = feedBean.getFeedType();
            // Rows start without a divider; handlePublicEmptyFeed sets the dividers after the list
            // is built.
            MomentItemModel model = new MomentItemModel(feedBean, feedType, divider);
            mItemList.add(model);
            count += 1;
        }
        return count;
    }

    @Override
    protected void resetFeedDataList() {
        super.resetFeedDataList();
        // mAdapter is null until initView runs.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void addHeaderItem(String userId) {
        // The userId argument is ignored; the header is always built for the current user. The
        // cover is fetched separately, the header updates when it arrives, and a failed fetch
        // leaves it unchanged.
        super.addHeaderItem(RongMomentClient.getInstance().getCurrentUserId());
        RongMomentClient.getInstance()
                .getMomentCover(
                        RongMomentClient.getInstance().getCurrentUserId(),
                        new MomentUICallback<String>() {
                            @Override
                            public void onSuccessOnUiThread(String picUrl) {
                                refreshHeaderCover(picUrl);
                            }
                        });
    }

    private void handlePublicEmptyFeed(boolean isEnd) {
        // The last row is read first, so mItemList must hold at least one row, such as the header
        // added before each call in initData and topRefresh.
        int index = mItemList.size() - 1;
        MomentItemModel item = mItemList.get(index);
        int itemType = item.getItemType();
        index = 0;
        // Turns the divider on for every row that lacks one and redraws each row it changes.
        for (MomentItemModel item1 : mItemList) {
            if (!item1.isShowDivider()) {
                item1.setDividerVisible(true);
                mAdapter.notifyItemChanged(index);
            }
            index++;
        }
        // When the list ends with a feed row (text, image, video or text-and-image), that last
        // row's divider is turned off. A trailing footer or empty row keeps its divider.
        if (itemType == ItemType.TYPE_TEXT.getType()
                || itemType == ItemType.TYPE_IMAGE.getType()
                || itemType == ItemType.TYPE_VIDEO.getType()
                || itemType == ItemType.TYPE_TEXT_AND_IMAGE.getType()) {
            index = mItemList.size() - 1;
            MomentItemModel itemModel = mItemList.get(index);
            itemModel.setDividerVisible(false);
            mAdapter.notifyItemChanged(index);
        }
        handleEmptyFeed(isEnd);
    }

    @NetWorkMonitor(monitorFilter = NetWorkState.WIFI)
    public void onNetWorkStateChange(NetWorkState netWorkState) {
        if (netWorkState == NetWorkState.WIFI) {
            topRefresh();
        }
    }

    @Override
    public void onMomentUpdate(String userId) {

    }
}
