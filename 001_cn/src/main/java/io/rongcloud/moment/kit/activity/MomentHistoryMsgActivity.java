/*
 * Shows the signed-in user's moment messages as a paged list, pairing each message with the feed
 * it refers to. onCreate reads the intent options, clears the unread marker and registers for
 * EventBus. It then calls initView before initData, because initView sets the from mode that
 * initData branches on. initData fetches a page of messages, appends it to messageHistoryList and
 * moves the lastMessage cursor. getFeedDataByMsg then looks up the feeds for those messages and
 * gives the joined rows to the adapter. The scrollable flag and the more-messages bar decide when
 * another page loads, performanceNoMsg ends paging, and EventBus handlers update rows whose feed
 * was deleted or changed.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.log.RongLog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.adapter.HistoryMsgAdapter;
import io.rongcloud.moment.kit.event.MomentEvent;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.kit.views.FeedItemDecoration;
import io.rongcloud.moment.kit.views.NpaLinearLayoutManager;
import io.rongcloud.moment.kit.views.WaterMark;
import io.rongcloud.moment.kit.views.dialogs.ItemListDialog;
import io.rongcloud.moment.kit.views.dialogs.NormalDialog;
import io.rongcloud.moment.lib.Event;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.HistoryMsgData;
import io.rongcloud.moment.lib.model.MomentFrom;
import io.rongcloud.moment.lib.model.internal.GsonBaseResult;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.HistoryMsgRepo;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for the back and clear buttons and for the adapter's row clicks and
 * long clicks, so all of those callbacks work on the same adapter and views.
 */
public class MomentHistoryMsgActivity extends BaseActivity
        implements View.OnClickListener, HistoryMsgAdapter.OnItemClickListener,
        HistoryMsgAdapter.OnItemLongClickListener {

    private final String TAG = MomentHistoryMsgActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private RelativeLayout containerView;
    private View viewNoMsg;
    private boolean isOpenWaterMark;
    private String phoneNum;
    private HistoryMsgAdapter adapter;
    private NpaLinearLayoutManager manager;
    private TextView tvTitle;
    private View title;
    private View btnBack;
    private TextView tvOption;
    /**
     * Page size for message requests; a page shorter than the size asked for means no more pages,
     * so the more-messages bar is hidden.
     */
    private final static int MESSAGE_HISTORY_COUNT = 20;
    /**
     * Values for INTENT_KEY_FROM_ACT; only the title text depends on them here, and any other
     * value falls back to the my-posts title.
     */
    public final static int FROM_ACT_MOMENT = 1;
    public final static int FROM_ACT_ALBUM = 2;
    public final static String INTENT_KEY_FROM_ACT = "intent_key_from_act";
    /**
     * Intent key for an optional first-page size, read only outside the unread mode.
     */
    public static final String KEY_HISTORY_MESSAGE_COUNT = "history_message_count";
    private static final int SUCCESS = 20000;
    /**
     * True only while scrolling may fetch another page; it is cleared when a load starts, so one
     * scroll to the bottom triggers one request, and set again after rows arrive.
     */
    private boolean scrollable = false;
    private RelativeLayout rlMoreMsg;
    /**
     * Last message of the most recent non-empty page; its id is the cursor for the next request,
     * and it stays null until the first page arrives.
     */
    private HistoryMsgRepo lastMessage;
    /**
     * Source mode read from the moment_from extra, -1 when absent; matching
     * MomentFrom.UNREAD_MESSAGE switches loading and clearing to the unread list.
     */
    private int from;
    private int fromAct = FROM_ACT_MOMENT;
    /**
     * Every message received so far in paged mode; each load appends to it, and the whole list is
     * joined with feeds again.
     */
    private List<HistoryMsgRepo> messageHistoryList;
    /**
     * Ids of the unread messages last fetched, rebuilt on each unread load, so clearing in the
     * unread mode deletes just those messages.
     */
    private List<String> unReadMessageIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_history_comment_list);
        isOpenWaterMark = getIntent().getBooleanExtra("is_moment_open_water_mark", false);
        phoneNum = getIntent().getStringExtra("user_mobile_phone_num");
        fromAct = getIntent().getIntExtra(INTENT_KEY_FROM_ACT, FROM_ACT_MOMENT);
        // Opening this screen marks unread messages as seen on the client before any list is
        // loaded.
        RongMomentClient.getInstance().clearUnReadMessage();
        // Registered here and unregistered in onDestroy, so the feed delete and update handlers
        // run only while the activity exists.
        EventBus.getDefault().register(this);
        if (messageHistoryList == null) {
            messageHistoryList = new ArrayList<>();
        }
        // initView must run first: it reads the moment_from extra and builds the adapter that
        // initData and its callbacks use.
        initView();
        setMomentHistoryWaterMark();
        initData(false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        containerView = findViewById(R.id.layout_history_moment_container);
        viewNoMsg = findViewById(R.id.tv_no_msg);
        rlMoreMsg = findViewById(R.id.rl_more_msg);
        // Tapping the bar loads the next page by hand, showing a footer row while loading and
        // blocking scroll-triggered loads until rows arrive.
        rlMoreMsg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.addFootView();
                        initData(true);
                        scrollable = false;
                    }
                });
        title = findViewById(R.id.layout_title);
        tvTitle = findViewById(R.id.title);
        if (fromAct == FROM_ACT_ALBUM) {
            tvTitle.setText(getResources().getString(R.string.rc_moment_my_posts));
        } else if (fromAct == FROM_ACT_MOMENT) {
            tvTitle.setText(getResources().getString(R.string.rc_moment_name));
        } else {
            tvTitle.setText(getResources().getString(R.string.rc_moment_my_posts));
        }
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        tvOption = findViewById(R.id.text_view_action);
        tvOption.setText(R.string.rc_moment_clear_message);
        tvOption.setTextColor(
                getResources().getColorStateList(R.color.rcm_select_color_publish));
        tvOption.setVisibility(View.VISIBLE);
        tvOption.setEnabled(true);
        tvOption.setOnClickListener(this);
        recyclerView = findViewById(R.id.history_msg_recycler_view);

        from = getIntent().getIntExtra("moment_from", -1);
        // The unread mode shows one fixed list, so both the paging bar and the clear button are
        // hidden.
        if (from == MomentFrom.UNREAD_MESSAGE.getFrom()) {
            rlMoreMsg.setVisibility(View.GONE);
            tvOption.setVisibility(View.GONE);
        }
        manager = new NpaLinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new FeedItemDecoration(this));
        adapter = new HistoryMsgAdapter();
        adapter.init(this, isOpenWaterMark, manager);
        adapter.setItemClickListener(this);
        adapter.setItemLongClickListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(
                            @NonNull RecyclerView recyclerView, int newState) {
                        // Position plus one equal to the item count means the last row is fully on
                        // screen.
                        if (manager.findLastCompletelyVisibleItemPosition() + 1
                                == adapter.getItemCount()) {
                            // A load starts only when scrolling has stopped, the previous page has
                            // finished and the bar still offers more; hiding the bar is how the
                            // end of the history is signalled.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE
                                    && scrollable
                                    && (rlMoreMsg.getVisibility() == View.VISIBLE)) {
                                adapter.addFootView();
                                scrollable = false;
                                initData(true);
                            }
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
    }

    private void setMomentHistoryWaterMark() {
        // The watermark text is built asynchronously from the current user's info; nothing is
        // drawn when the watermark is off or the user info comes back null.
        if (isOpenWaterMark) {
            RongMomentKit.getInstance()
                    .getUserInfo(
                            RongIMClient.getInstance().getCurrentUserId(),
                            new RongMomentKit.UserInfoProvider.UserInfoCallback() {
                                @Override
                                public void getUserInfoCallback(UserInfo userInfo) {
                                    if (userInfo != null) {
                                        String name = userInfo.getName();
                                        String phone = "";
                                        // The phone number from the intent is preferred; without
                                        // it the user id is used. The whole value is appended to
                                        // the name when it has four characters or fewer, otherwise
                                        // only a tail of it.
                                        if (!TextUtils.isEmpty(phoneNum)) {
                                            phone = phoneNum;
                                        } else {
                                            phone = userInfo.getUserId();
                                        }
                                        if (!TextUtils.isEmpty(phone)) {
                                            if (phone.length() > 4) {
                                                name =
                                                        name
                                                                + phone.substring(
                                                                phone.length()
                                                                        - 4
                                                                        + 1);
                                            } else {
                                                name = name + phone;
                                            }
                                        }
                                        WaterMark watermark =
                                                new WaterMark.Builder(
                                                        MomentHistoryMsgActivity.this)
                                                        .setContent(name)
                                                        .build();
                                        // The watermark becomes the container's background, so it
                                        // sits behind the list.
                                        containerView.setBackground(
                                                watermark.getBitmapDrawable());
                                    }
                                }
                            });
        }
    }

    @Override
    public void onItemClicked(FeedRepo feedRepo) {
        // A missing status, status 1 or an empty user id counts as a deleted feed and only a
        // notice is shown; the delete event handler below sets status 1, so rows for feeds deleted
        // elsewhere land here.
        if ((feedRepo.getStatus() == null || feedRepo.getStatus() == 1)
                || TextUtils.isEmpty(feedRepo.getUserId())) {
            new NormalDialog().showConfirmDialog(
                    this,
                    getString(R.string.rc_moment_feed_deleted),
                    getString(R.string.rc_moment_confirm),
                    true,
                    null);
        } else {
            // Opens the feed detail, passing on the watermark settings and the album origin.
            Intent intent = new Intent(this, DetailMomentActivity.class);
            intent.putExtra("is_moment_open_water_mark", isOpenWaterMark);
            intent.putExtra("user_mobile_phone_num", phoneNum);
            intent.putExtra("feed_id", feedRepo.getFeedId());
            intent.putExtra(INTENT_KEY_FROM_ACT, FROM_ACT_ALBUM);
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClicked(FeedRepo feedRepo, HistoryMsgRepo historyMsg, int postion) {
        ItemListDialog itemListDialog = new ItemListDialog();
        itemListDialog.addItem(
                getResources().getString(R.string.rc_moment_comment_delete),
                new ItemListDialog.OnDialogItemClickListener() {
                    @Override
                    public void onItemClick() {
                        // The row at the given position leaves the adapter at once, before the
                        // server answers the delete by message id.
                        MomentHistoryMsgActivity.this.adapter.removeData(postion);
                        RongMomentClient.getInstance().deleteHistoryByMessageId(historyMsg.getMessageId(), new MomentUICallback<GsonBaseResult>() {
                            @Override
                            public void onSuccessOnUiThread(GsonBaseResult gsonBaseResult) {
                                gsonBaseResult.getCode();
                            }
                        });
                    }
                });
        itemListDialog.show(getFragmentManager(), "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.text_view_action) {
            //Clear History Message
            String title = getResources().getString(R.string.rc_moment_tips_clear_msg);
            String cancel = getResources().getString(R.string.rc_moment_cancel);
            String message = getResources().getString(R.string.rc_moment_clear_message);
            new NormalDialog().showNormalDialog(
                    this,
                    title,
                    cancel,
                    message,
                    true,
                    new NormalDialog.DialogCallback() {
                        @Override
                        public void onOkClick() {
                            // In the unread mode only the unread message ids loaded earlier are
                            // deleted; otherwise the whole message history is cleared. Both
                            // success paths empty the list, disable the button, show the empty
                            // view and hide the more bar.
                            if (from == MomentFrom.UNREAD_MESSAGE.getFrom()) {
                                RongMomentClient.getInstance().deleteHistoryByMessageIds(unReadMessageIds, new MomentUICallback<GsonBaseResult>() {
                                    @Override
                                    public void onSuccessOnUiThread(GsonBaseResult gsonBaseResult) {
                                        MomentHistoryMsgActivity.this.adapter.clearData();
                                        tvOption.setEnabled(false);
                                        viewNoMsg.setVisibility(View.VISIBLE);
                                        rlMoreMsg.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                RongMomentClient.getInstance().clearHistoryMessage(new MomentUICallback<GsonBaseResult>() {
                                    @Override
                                    public void onSuccessOnUiThread(GsonBaseResult gsonBaseResult) {
                                        MomentHistoryMsgActivity.this.adapter.clearData();
                                        tvOption.setEnabled(false);
                                        viewNoMsg.setVisibility(View.VISIBLE);
                                        rlMoreMsg.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Loads messages: with loadMore false it fetches the first page, with true the page after
     * lastMessage. Results go through getFeedDataByMsg, which fills the adapter.
     */
    private void initData(boolean loadMore) {
        if (from == MomentFrom.UNREAD_MESSAGE.getFrom()) {
            if (!loadMore) {
                // The first load in the unread mode fetches the unread messages with no page size,
                // stores their ids for clearing and posts an UnReadCountEvent whether or not any
                // came back.
                RongMomentClient.getInstance().getUnreadMessage(new MomentUICallback<List<HistoryMsgRepo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<HistoryMsgRepo> messageHistory) {
                        if (messageHistory != null && messageHistory.size() > 0) {
                            if (unReadMessageIds == null) {
                                unReadMessageIds = new ArrayList<>();
                            } else {
                                unReadMessageIds.clear();
                            }
                            for (HistoryMsgRepo messageHistory1 : messageHistory) {
                                unReadMessageIds.add(messageHistory1.getMessageId());
                            }
                            // The unread list is joined directly; messageHistoryList is emptied
                            // afterwards, so it holds no paged data in this mode.
                            getFeedDataByMsg(false, messageHistory);
                            if (messageHistoryList.size() > 0) {
                                messageHistoryList.clear();
                            }
                        } else {
                            performanceNoMsg();
                        }
                        EventBus.getDefault().post(new MomentEvent.UnReadCountEvent());
                    }
                });
            } else {
                // Until a page has arrived there is no cursor, and an empty id is sent.
                String messageId = "";
                if (lastMessage != null) {
                    messageId = lastMessage.getMessageId();
                }
                RongMomentClient.getInstance().getMomentMessage(MESSAGE_HISTORY_COUNT, messageId, new MomentUICallback<List<HistoryMsgRepo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<HistoryMsgRepo> messageHistory) {
                        // The loading footer is removed before the result is checked, so it also
                        // goes away on an empty page.
                        adapter.removeFootView();
                        if (messageHistory != null && messageHistory.size() > 0) {

                            if (messageHistory.size() < MESSAGE_HISTORY_COUNT) {
                                rlMoreMsg.setVisibility(View.GONE);
                            }
                            // The new page is appended, then the whole accumulated list is joined
                            // with feeds.
                            messageHistoryList.addAll(messageHistory);
                            lastMessage = messageHistory.get(messageHistory.size() - 1);

                            getFeedDataByMsg(true, messageHistoryList);
                        } else {
                            performanceNoMsg();
                        }
                    }
                });
            }
        } else {
            String messageId = "";
            int count = MESSAGE_HISTORY_COUNT;
            if (!loadMore) {
                // Only the first page may use a caller-supplied size. Later pages always request
                // MESSAGE_HISTORY_COUNT; the short-page test below compares with the size asked for.
                count = getIntent().getIntExtra(KEY_HISTORY_MESSAGE_COUNT, MESSAGE_HISTORY_COUNT);
            }
            // A final copy lets the callback compare the page with the size that was requested.
            final int requestedCount = count;
            if (lastMessage != null) {
                messageId = lastMessage.getMessageId();
            }
            RongMomentClient.getInstance().getMomentMessage(count, messageId, new MomentUICallback<List<HistoryMsgRepo>>() {
                @Override
                public void onSuccessOnUiThread(List<HistoryMsgRepo> messageHistory) {
                    adapter.removeFootView();
                    if (messageHistory != null && messageHistory.size() > 0) {

                        // Example: with a first-page size of 10 from the intent and 7 messages
                        // returned, 7 < 10 hides the bar; a later page that asks for 20 and gets
                        // 20 keeps it.
                        if (messageHistory.size() < requestedCount) {
                            rlMoreMsg.setVisibility(View.GONE);
                        }
                        messageHistoryList.addAll(messageHistory);
                        getFeedDataByMsg(loadMore, messageHistoryList);
                        // The cursor moves to this page's last message, so the next request
                        // continues after it.
                        lastMessage = messageHistory.get(messageHistory.size() - 1);

                    } else {
                        performanceNoMsg();
                    }
                }

                @Override
                public void onFailOnUiThread(MomentErrorCode e) {
                    RongLog.e(TAG, "initData get unread msg error" + e);
                    performanceNoMsg();
                }
            });
        }
    }

    /**
     * Joins messages to their feeds. It collects each message's feed id, fetches those feeds in
     * one request and builds one HistoryMsgData per message in message order. A message whose feed
     * was not returned keeps a null feed bean, and if several returned feeds share its id the last
     * one wins. An empty result ends paging through performanceNoMsg.
     */
    private void getFeedDataByMsg(boolean loadMore, List<HistoryMsgRepo> messageHistoryList) {
        List<String> feedIds = new ArrayList<>();
        for (HistoryMsgRepo messageHistory : messageHistoryList) {
            feedIds.add(messageHistory.getFeedId());
        }
        RongMomentClient.getInstance().getFeedsByFeedIds(feedIds, new MomentUICallback<List<FeedRepo>>() {
            @Override
            public void onSuccessOnUiThread(List<FeedRepo> feedBeans) {
                List<HistoryMsgData> historyMsgBeans = new ArrayList<>();
                for (HistoryMsgRepo messageHistory : messageHistoryList) {
                    HistoryMsgData historyMsgBean = new HistoryMsgData();
                    historyMsgBean.setFootView(false);
                    historyMsgBean.setHistoryMsgRepo(messageHistory);

                    if (feedBeans != null && feedBeans.size() > 0) {
                        for (FeedRepo feedBean : feedBeans) {
                            if (Objects.equals(feedBean.getFeedId(), messageHistory.getFeedId())) {
                                historyMsgBean.setFeedBean(feedBean);
                            }
                        }
                    }
                    historyMsgBeans.add(historyMsgBean);
                }

                if (historyMsgBeans.size() > 0) {
                    adapter.removeFootView();
                     // After a load-more, scrolling may trigger another page straight away.
                     if (loadMore) {
                        adapter.setData(historyMsgBeans);
                        scrollable = true;
                    } else {
                        if (historyMsgBeans.size() == 0) {
                            performanceNoMsg();
                        }
                        adapter.setData(historyMsgBeans);
                        // On the first page, scroll loading is enabled only when the rows are
                        // estimated to fill the screen: row count times the moment_dimens_size_50
                        // height, plus the title height, compared with the screen height. For
                        // example, with 150-pixel rows and a 150-pixel title, 12 rows give 1950,
                        // which reaches a 1920-pixel screen; 11 rows give 1800 and do not.
                        if ((historyMsgBeans.size()
                                * getResources()
                                .getDimensionPixelSize(R.dimen.moment_dimens_size_50)
                                + title.getHeight())
                                >= SystemUtils.getScreenHeight(MomentHistoryMsgActivity.this)) {
                            scrollable = true;
                        }
                    }
                } else {
                    performanceNoMsg();
                }
            }
        });
    }

    // Delete Feed Message.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.DeleteFeedEvent event) {
        // Marks every row showing the deleted feed with status 1 and redraws it, so a later tap
        // shows the deleted notice; several messages can point at one feed, so the loop does not
        // stop at the first match.
        final int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            FeedRepo feed = adapter.getData(i).getFeedBean();
            // Messages whose feed was not returned carry no feed bean
            if (feed != null && event.feedId.equals(feed.getFeedId())) {
                feed.setStatus(1);
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.UpdateFeedEvent event) {
        final int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            FeedRepo feed = adapter.getData(i).getFeedBean();
            if (feed != null && event.feed.getFeedId().equals(feed.getFeedId())) {
                feed.setComments(event.feed.getComments());
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Ends paging: the bar is hidden, the footer removed and scroll loading stopped. The empty
     * view and a disabled clear button appear only when the adapter holds no rows, so pages
     * already loaded stay visible.
     */
    private void performanceNoMsg() {
        rlMoreMsg.setVisibility(View.GONE);
        adapter.removeFootView();
        scrollable = false;
        if (adapter.getItemCount() == 0) {
            viewNoMsg.setVisibility(View.VISIBLE);
            tvOption.setEnabled(false);
        }
    }
}
