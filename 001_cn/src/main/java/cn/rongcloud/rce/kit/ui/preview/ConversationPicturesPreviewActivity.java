/*
 * Shows the image and short-video messages of one conversation as a four-column grid under month
 * and week headings, and lets the user select up to nine of them to forward, delete or save.
 * Loading starts from one anchor message, taken from the intent or fetched for a private or group
 * conversation; two history queries then fill the rows before and after it, and countTask scrolls
 * to the anchor once both have reported. After that, the scroll listener pages in more messages
 * whenever the grid reaches its top or bottom edge. The activity and ShowImageAdapter share one
 * mData list of Module rows, so every change to that list must be followed by the matching adapter
 * notify call.
 */
package cn.rongcloud.rce.kit.ui.preview;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.config.SightModule;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;
import cn.rongcloud.widget.PromptDialog;

import com.bumptech.glide.Glide;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.ExecutorHelper;
import io.rong.imkit.utils.KitStorageUtils;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ConversationPicturesPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the forward screen. onActivityResult leaves select mode only when this
     * request comes back with RESULT_OK.
     */
    private static final int FORWARD_REQUEST = 0;
    /**
     * Media type string handed to KitStorageUtils.saveMediaToPublicDir when an image is saved.
     */
    private static final String IMAGE = "image";
    /**
     * FILE, HTTP and HTTPS are prefixes tested with startsWith against a URI scheme in
     * savePicToLocal. A scheme of "https" already passes the HTTP test.
     */
    private static final String FILE = "file";
    private static final String HTTP = "http";
    private static final String HTTPS = "https";
    /**
     * Page size for the two initial queries. It is also the threshold for later pages: any result
     * shorter than this marks that end of the history as reached.
     */
    private static final int GET_MESSAGE_INIT = 500;
    private static final int GET_MESSAGE_COUNT = 500;
    private static final String TAG = "ConversationPicturesPreviewActivity";

    /**
     * TARGET_ID and CONVERSATION_TYPE are intent extra keys. They are read only when no message
     * extra is supplied.
     */
    public static final String TARGET_ID = "target_id";
    public static final String CONVERSATION_TYPE = "conversation_type";
    /**
     * Number of grid columns. Image rows take one column each, and header-like rows span all four.
     */
    private static final int RECYCLER_VIEW_SPAN_COUNT = 4;
    private static final long HIDE_ANIMATOR_DURATION = 800;

    private ImageView mDeleteButton;
    private ImageView mTransButton;
    private ImageView mSaveButton;
    private LinearLayout mTopBar;
    private Button mOptionButton;
    /**
     * Set while a top page is in flight, so scroll callbacks cannot start a second one. It is
     * cleared only at the end of a non-null upDateTopRefresh.
     */
    private boolean isTopRefreshing;
    private TextView mActionBarTitle;
    private View mEmptyContainer;
    private RecyclerView mRecyclerView;
    private LinearLayout mBottomBar;
    private View mBack;
    private TextView mDateBar;
    /**
     * Backing list shared by reference with mAdapter. Row order is top of the grid first.
     */
    List<Module> mData = new ArrayList<>();
    /**
     * Object-name filter passed to every history query, so only image and sight messages are
     * returned.
     */
    private ArrayList<String> mObjectNames;
    private ShowImageAdapter mAdapter;
    private Message mCurrentMessage;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Becomes true on the first real scroll after both initial loads have finished. Until then
     * refreshIfNeeded does nothing and notifyTopChanged does not reposition the grid.
     */
    private boolean isInit;
    /**
     * Number of initial loads (top and bottom) still outstanding. Each upDate*Refresh call
     * decrements it through countTask; it stops at zero, so later pages do not change it.
     */
    private int mTaskCount = 2;
    private boolean isTopEnd;
    private boolean isBottomEnd;
    /**
     * Row of the anchor message, which countTask scrolls into view once loading completes.
     */
    private ImageModule mCurrentModule;
    /**
     * Fade used to hide mDateBar. setHideDateBar replaces it on each idle scroll, and
     * setVisiableBar cancels it.
     */
    private AlphaAnimation mHideAnimation;


    /**
     * Builds the views and the adapter, then picks the anchor message and starts loading. The
     * adapter and layout manager must exist before initData runs, because the query callbacks
     * write into mData and notify mAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.rl_actionbar).setVisibility(View.GONE);
        findViewById(R.id.action_bar_divider).setVisibility(View.GONE);
        setContentView(R.layout.rce_fr_photo_grid);
        mTopBar = findViewById(R.id.rc_actionbar_container);
        mActionBarTitle = mTopBar.findViewById(R.id.rc_action_bar_title);
        mOptionButton = mTopBar.findViewById(R.id.rc_action_bar_ok);
        mDeleteButton = findViewById(R.id.bottom_delete);
        mTransButton = findViewById(R.id.bottom_transfer);
        mSaveButton = findViewById(R.id.bottom_save);
        mRecyclerView = findViewById(R.id.recycle_view);
        mBottomBar = findViewById(R.id.toolbar_bottom);
        mDateBar = findViewById(R.id.date_bar);
        mEmptyContainer = findViewById(R.id.empty_container);
        mBack = findViewById(R.id.rc_action_bar_back);

        mActionBarTitle.setText(getResources().getString(R.string.rce_title_picture));
        mActionBarTitle.setTextColor(Color.WHITE);
        mOptionButton.setText(getResources().getString(R.string.rc_picprev_select));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        closeDefaultAnimator(mRecyclerView);
        mDeleteButton.setOnClickListener(this);
        mOptionButton.setOnClickListener(this);
        mTransButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // Initial instance, created so that setVisiableBar has an animation to cancel even before
        // the first idle scroll.
        mHideAnimation = new AlphaAnimation(mDateBar.getAlpha(), 0);
        mHideAnimation.setDuration(HIDE_ANIMATOR_DURATION);
        mHideAnimation.setFillAfter(true);

        // RC:ImgMsg and RC:SightMsg select image messages and short-video (sight) messages
        // respectively.
        mObjectNames = new ArrayList<String>();
        mObjectNames.add("RC:ImgMsg");
        mObjectNames.add("RC:SightMsg");
        // The adapter is created before initAdapter because the span lookup installed there reads
        // view types from it.
        mAdapter = new ShowImageAdapter(mData, this, mRecyclerView);
        initAdapter();

        // A message extra takes priority. Without one, a non-empty target id with PRIVATE or GROUP
        // type triggers a lookup. In any other case no query starts, and the grid stays as laid
        // out.
        mCurrentMessage = getIntent().getParcelableExtra(Const.MESSAGE);
        Conversation.ConversationType type = Conversation.ConversationType.setValue(getIntent().getIntExtra(CONVERSATION_TYPE, 0));
        String targetId = getIntent().getStringExtra(TARGET_ID);
        if (mCurrentMessage != null) {
            initData(mCurrentMessage);
        } else if (!TextUtils.isEmpty(targetId) && (type == Conversation.ConversationType.PRIVATE || type == Conversation.ConversationType.GROUP)) {
            initData(type, targetId);
        }

        // 下载dialog
        mProgressDownLoadDialog = new Dialog(this, R.style.RcDialog);
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        View view = getLayoutInflater().inflate(R.layout.rce_picture_download_dialog, null, false);
        // Progress dialog shown during saving. Touching outside does not close it; only
        // tryToDismissDownloadDialog does, once every selected item has reported success or
        // failure.
        mProgressDownLoadDialog.setContentView(view);
        mProgressDownLoadDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from both scroll callbacks. Once isInit is set, mData holds at least the anchor row,
     * so the index reads find a row. A TYPE_REFRESH row at either end means a load in that
     * direction is already running. A new page is requested only when the grid can no longer
     * scroll toward that end.
     */
    private void refreshIfNeeded() {
        if (isInit) {
            if (!isTopEnd && (mData.get(0).getType() != Module.TYPE_REFRESH)) {
                if (!mRecyclerView.canScrollVertically(-1)) {
                    topRefresh(getTopMessage());
                }
            }
        }
        if (isInit && !isBottomEnd) {
            if (mData.get(mData.size() - 1).getType() != Module.TYPE_REFRESH) {
                if (!mRecyclerView.canScrollVertically(1)) {
                    bottomRefresh(getBottomMessage());
                }
            }
        }

    }

    /**
     * 上拉刷新 更新顶部数据
     *
     */
    private void topRefresh(Message currentMessage) {
        // Loads the page above the topmost image, using that image's sent time and the FRONT
        // direction. No placeholder row is added at the top; isTopRefreshing alone blocks
        // overlapping requests. Errors are dropped without feedback, as the existing comment
        // notes.
        if (isTopRefreshing) {
            return;
        }
        isTopRefreshing = true;

        RongIMClient.getInstance().getHistoryMessages(currentMessage.getConversationType(), currentMessage.getTargetId(), mObjectNames, currentMessage.getSentTime(), GET_MESSAGE_COUNT, RongCommonDefine.GetMessageDirection.FRONT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                upDateTopRefresh(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                /** 有网断网刷新失败无提示 **/
            }
        });
    }

    /**
     * 下拉刷新.更新底部数据
     *
     * @param currentMessage
     */
    private void bottomRefresh(Message currentMessage) {
        // A spinner row is appended at the end before the query and stays there while it runs,
        // which is how refreshIfNeeded and this method detect an in-flight bottom load.
        if (mData.get(mData.size() - 1).getType() == Module.TYPE_REFRESH) {
            return;
        }
        mData.add(new RefreshModule());
        mAdapter.notifyItemInserted(mData.size() - 1);
        RongIMClient.getInstance().getHistoryMessages(currentMessage.getConversationType(), currentMessage.getTargetId(), mObjectNames, currentMessage.getSentTime(), GET_MESSAGE_COUNT, RongCommonDefine.GetMessageDirection.BEHIND, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // The spinner is removed before appending, so getBottomMessage in
                // upDateBottomRefresh sees the real last image and the range notify starts at the
                // right index.
                int position = mData.size() - 1;
                mData.remove(position);
                mAdapter.notifyItemRemoved(position);
                upDateBottomRefresh(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                RongLog.e("ConversationPicturesPreviewActivity", "bottomRefresh ErrorCode: " + e);
            }
        });
    }

    /**
     * Rows were inserted above the visible ones, so every position has shifted. The whole set is
     * rebound, and once initialised the grid scrolls to the row that was previously first.
     */
    private void notifyTopChanged(final int position) {
        if (isInit) {
            // One-shot listener. On the first scroll callback where the target row is laid out, it
            // scrolls by the viewport height minus that row's bottom, then removes itself.
            // Example: a height of 1600 and a row bottom of 400 give scrollBy(0, 1200).
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int scrollX, int scrollY) {
                    RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        int offset = holder.itemView.getBottom();
                        int recyclerViewHeight = mRecyclerView.getMeasuredHeight();
                        mRecyclerView.scrollBy(0, recyclerViewHeight - offset);
                        mRecyclerView.removeOnScrollListener(this);
                    }
                }
            });
        }
        mAdapter.notifyDataSetChanged();
        if (isInit) {
            mGridLayoutManager.scrollToPosition(position);
        }
    }

    /**
     * Prepends a page of older rows. Each message is inserted at index 0, so the last message in
     * the list ends up at the very top. Headings are recomputed as groups change. A null result
     * means the top of the history has been reached, and only the missing top heading is added.
     */
    private void upDateTopRefresh(List<Message> topMessages) {
        // With null, the top group may still lack its heading. One is added only if row 0 is an
        // image and not already a heading.
        if (topMessages == null) {
            isTopEnd = true;
            if (mData.get(0).getType() == Module.TYPE_IMAGE) {
                Message message = (Message) mData.get(0).getContent();
                addTitleAtLest(message);
            }
            countTask();
            return;
        }
        // The current top heading is removed because the rows about to be prepended may belong to
        // the same group; the heading is re-added wherever the group boundary now falls.
        if (mData.get(0).getType() == Module.TYPE_TITLE) {
            mData.remove(0);
        }

        long currentTime = System.currentTimeMillis();
        int currentTimeMonth = getMonth(currentTime);
        int currentTimeWeek = getWeek(currentTime);

        // With that heading gone, row 0 is the topmost image, which is the message topRefresh or
        // initTop queried from.
        ImageModule imageModule = (ImageModule) mData.get(0);
        Message firstMessage = (Message) imageModule.getContent();
        int firstTimeMonth = getMonth(firstMessage.getSentTime());
        int firstTimeWeek = getWeek(firstMessage.getSentTime());

        // lastTime holds a time inside the group just below the insertion point. It is used to
        // format that group's month heading when a month boundary is crossed.
        long lastTime = firstMessage.getSentTime();
        // Example with now in June, week 3, and row 0 dated June 18 (week 3): a June 5 message
        // (week 1) is in the same month but a different week, and the lower group is the current
        // week, so "this week" goes above June 18. A following May 30 message changes the month
        // while the lower group is the current month, so "this month" is inserted above June 5.
        for (Message message : topMessages) {
            long curTime = message.getSentTime();
            int curTimeMonth = getMonth(curTime);
            int curTimeWeek = getWeek(curTime);
            if (firstTimeMonth != curTimeMonth) {
                String title;
                if (currentTimeMonth == firstTimeMonth) {
                    title = getString(R.string.rce_title_this_month);
                } else {
                    title = formatDate(lastTime);
                }
                firstTimeMonth = curTimeMonth;
                lastTime = curTime;
                mData.add(0, new TitleModule(title));
            } else if (currentTimeMonth == firstTimeMonth) {
                if ((firstTimeWeek != curTimeWeek) && (firstTimeWeek == currentTimeWeek)) {
                    mData.add(0, new TitleModule(getString(R.string.rce_title_this_week)));
                    firstTimeWeek = curTimeWeek;
                }
            }
            mData.add(0, new ImageModule(message));
        }
        // A short page means there is nothing older. addTitleAtLest puts the heading for the
        // topmost group above row 0 and sets isTopEnd.
        if (topMessages.size() < GET_MESSAGE_INIT) {
            // mData 首位为 imageModule
            Message message = (Message) mData.get(0).getContent();
            addTitleAtLest(message);
        }
        // New index of the former top image. Example: if five rows were prepended, it moves from 0
        // to 5, and notifyTopChanged scrolls there to keep the user's place.
        int position = mData.indexOf(imageModule);
        notifyTopChanged(position);
        RongLog.i("ConversationPicturesPreviewActivity", "after upDateTopRefresh data size :" + mData.size());
        isTopRefreshing = false;

        countTask();
    }

    /**
     * Inserts the heading for the group starting at row 0, using the same rule as
     * formatTitle(long): same month and week gives "this week", same month gives "this month",
     * otherwise the formatted month. It then marks the top as finished, so refreshIfNeeded stops
     * asking for older messages.
     */
    private void addTitleAtLest(Message message) {
        long currentTime = System.currentTimeMillis();
        int currentTimeMonth = getMonth(currentTime);
        int currentTimeWeek = getWeek(currentTime);
        long lastTime = message.getSentTime();
        int curTimeMonth = getMonth(lastTime);
        int curTimeWeek = getWeek(lastTime);
        if (currentTimeMonth == curTimeMonth) {
            if (currentTimeWeek == curTimeWeek) {
                mData.add(0, new TitleModule(getString(R.string.rce_title_this_week)));
            } else {
                mData.add(0, new TitleModule(getString(R.string.rce_title_this_month)));
            }
        } else {
            mData.add(0, new TitleModule(formatDate(lastTime)));
        }
        isTopEnd = true;
    }

    /*初始化时需加载两次  在加载完成后定位到当前item*/
    private void countTask() {
        // Calls beyond the first two do nothing. The offset centres the anchor: (height − row
        // dimension) / 2, so a height of 1800 and a dimension of 300 give an offset of 750 from
        // the top.
        if (mTaskCount > 0) {
            mTaskCount--;
            if (mTaskCount == 0) {
                RongLog.i("ConversationPicturesPreviewActivity", "after init data size :" + mData.size());
                int offset = (mRecyclerView.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.rce_dimen_size_102)) / 2;
                mGridLayoutManager.scrollToPositionWithOffset(mData.indexOf(mCurrentModule), offset);
            }
        }
    }

    /**
     * Switches to the empty placeholder. Used when the conversation lookup returns no message, and
     * after a delete leaves only the footer. The select button is disabled, so select mode cannot
     * be entered.
     */
    private void updateRecyclerViewEmptyView() {
        mDateBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mEmptyContainer.setVisibility(View.VISIBLE);

        mOptionButton.setText(getResources().getString(R.string.rc_picprev_select));
        mOptionButton.setEnabled(false);
        mActionBarTitle.setText(getResources().getString(R.string.rce_title_picture));
        mBottomBar.setVisibility(View.GONE);
    }

    /**
     * Appends a page of newer rows in the order received. A heading is added whenever the month
     * changes, or when, inside the current month, the week moves into the current week. A null or
     * empty result only appends the footer and ends bottom paging.
     */
    private void upDateBottomRefresh(List<Message> bottomMessages) {
        if (bottomMessages == null || bottomMessages.size() == 0) {
            isBottomEnd = true;
            mData.add(new BottomModule());
            mAdapter.notifyItemInserted(mData.size() - 1);
            countTask();
            return;
        }
        // originPosition and count together define the inserted range. count tracks headings and
        // the footer, on top of one row per message.
        int originPosition = mData.size();
        int count = 0;
        // During initial loading this is the anchor, since it is the only image in mData. Later it
        // is the last image row, above any footer.
        Message dataLastMessage = getBottomMessage();
        int dataLastMonth = getMonth(dataLastMessage.getSentTime());
        int dataLastWeek = getWeek(dataLastMessage.getSentTime());
        long currentTime = System.currentTimeMillis();
        int currentTimeMonth = getMonth(currentTime);
        int currentTimeWeek = getWeek(currentTime);
        for (Message message : bottomMessages) {
            long curTime = message.getSentTime();
            int curTimeMonth = getMonth(curTime);
            int curTimeWeek = getWeek(curTime);
            // Unlike the top path, a month boundary here is labelled by the new message's own
            // month, because the heading sits above that message.
            if (dataLastMonth != curTimeMonth) {
                String title;
                if (currentTimeMonth == curTimeMonth) {
                    title = getString(R.string.rce_title_this_month);
                } else {
                    title = formatDate(curTime);
                }
                dataLastMonth = curTimeMonth;
                mData.add(new TitleModule(title));
                count++;
            } else if (currentTimeMonth == curTimeMonth) {
                if ((dataLastWeek != curTimeWeek) && (curTimeWeek == currentTimeWeek)) {
                    mData.add(new TitleModule(getString(R.string.rce_title_this_week)));
                    count++;
                    dataLastWeek = curTimeWeek;
                }
            }
            mData.add(new ImageModule(message));
        }
        // The short final page gets the footer. Example: three messages, one new heading and the
        // footer give notifyItemRangeInserted(origin, 3 + 2).
        if (bottomMessages.size() < GET_MESSAGE_INIT) {
            isBottomEnd = true;
            mData.add(new BottomModule());
            count++;
        }
        mAdapter.notifyItemRangeInserted(originPosition, bottomMessages.size() + count);
        countTask();
    }


    /**
     * Zero-based Calendar month in the default time zone and locale. Only the month field is
     * returned.
     */
    private int getMonth(long timeStamp) {
        Date date = new Date(timeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH);
    }

    /**
     * Week number within the month, as Calendar.WEEK_OF_MONTH. Its value depends on the locale's
     * first day of the week, and it is compared only between dates already known to share a month.
     */
    private int getWeek(long timeStamp) {
        Date date = new Date(timeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * Builds a formatter from the month-title pattern resource on each call.
     */
    private String formatDate(long sentTime) {
        String title_format = getResources().getString(R.string.rce_title_format_month);
        SimpleDateFormat formatter = new SimpleDateFormat(title_format);
        // DateFormat.format(Object) receives the boxed long as a Number and treats it as epoch
        // milliseconds.
        return formatter.format(sentTime);
    }

    /**
     * Any count below 2, including 0, uses the singular format. Example: 0 and 1 use the single
     * string, and 3 uses the plural one.
     */
    private String formatTitle(int selectedCount) {
        if (selectedCount < 2) {
            return String.format(getString(R.string.rce_selected_count_format_single), selectedCount);
        }
        return String.format(getString(R.string.rce_selected_count_format_plurals), selectedCount);
    }

    /**
     * First image row from the top, skipping headings. Returns null when mData holds no image.
     */
    private Message getTopMessage() {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getType() == Module.TYPE_IMAGE) {
                return (Message) mData.get(i).getContent();
            }
        }
        return null;
    }

    /**
     * Last image row, skipping the footer and the spinner. Returns null when there is none.
     */
    private Message getBottomMessage() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).getType() == Module.TYPE_IMAGE) {
                return (Message) mData.get(i).getContent();
            }
        }
        return null;
    }

    /**
     * Seeds mData with the anchor row only. initTop and initBottom then run concurrently, each
     * reporting through its upDate*Refresh method and then countTask.
     */
    private void initData(Message message) {
        mCurrentModule = new ImageModule(message);
        mData.add(mCurrentModule);
        mAdapter.setInitMessageId(message.getMessageId());
        long lastTime = message.getSentTime();
        mDateBar.setText(formatTitle(lastTime));
        initTop(message);
        initBottom(message);
    }

    /***
     * 格式化标题
     *
     * @param sentTime
     * @return
     */
    private String formatTitle(long sentTime) {
        // Picks the date-bar or heading text for a time. Example with now on June 18, week 3: June
        // 16 in week 3 gives "this week", June 2 gives "this month", and May 30 gives the
        // formatted month.
        String currentTitle;
        long currentTime = System.currentTimeMillis();
        int currentTimeMonth = getMonth(currentTime);
        int currentTimeWeek = getWeek(currentTime);
        int curTimeMonth = getMonth(sentTime);
        int curTimeWeek = getWeek(sentTime);
        if (currentTimeMonth == curTimeMonth) {
            if (currentTimeWeek == curTimeWeek) {
                currentTitle = getResources().getString(R.string.rce_title_this_week);
            } else {
                currentTitle = getResources().getString(R.string.rce_title_this_month);
            }
        } else {
            currentTitle = formatDate(sentTime);
        }
        return currentTitle;
    }

    /**
     * Fetches up to GET_MESSAGE_INIT messages in the FRONT direction from the anchor's sent time.
     * Success is handled like any top page.
     */
    private void initTop(Message message) {
        RongIMClient.getInstance().getHistoryMessages(message.getConversationType(), message.getTargetId(), mObjectNames, message.getSentTime(), GET_MESSAGE_INIT, RongCommonDefine.GetMessageDirection.FRONT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                upDateTopRefresh(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                RongLog.i("ConversationPicturesPreviewActivity", "initTop ErrorCode: " + e);
            }
        });
    }

    /**
     * Counterpart of initTop for the BEHIND direction. Its result is appended below the anchor.
     */
    private void initBottom(Message message) {
        RongIMClient.getInstance().getHistoryMessages(message.getConversationType(), message.getTargetId(), mObjectNames, message.getSentTime(), GET_MESSAGE_INIT, RongCommonDefine.GetMessageDirection.BEHIND, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                upDateBottomRefresh(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                RongLog.i("ConversationPicturesPreviewActivity", "initBottom ErrorCode: " + e);
            }
        });
    }

    /**
     * Asks for a single message with sent time 0 in the FRONT direction and uses whatever comes
     * back as the anchor. Any result other than exactly one message shows the empty view instead.
     */
    private void initData(Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance().getHistoryMessages(type, targetId, mObjectNames, 0, 1, RongCommonDefine.GetMessageDirection.FRONT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages != null && messages.size() == 1) {
                    mCurrentMessage = messages.get(0);
                    mEmptyContainer.setVisibility(View.GONE);
                    initData(mCurrentMessage);
                } else {
                    updateRecyclerViewEmptyView();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                RongLog.i("ConversationPicturesPreviewActivity", "topRefresh ErrorCode: " + e);
            }
        });
    }

    private void initAdapter() {
        // Rows with an image type take one of the four columns. Headings, the footer and the
        // spinner span all four, so each starts its own line. Any other type falls back to one
        // column.
        mGridLayoutManager = new GridLayoutManager(this, RECYCLER_VIEW_SPAN_COUNT);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getItemViewType(position) == Module.TYPE_IMAGE ? 1 :
                        (
                                mAdapter.getItemViewType(position) == Module.TYPE_BOTTOM
                                        || mAdapter.getItemViewType(position) == Module.TYPE_REFRESH
                                        || mAdapter.getItemViewType(position) == Module.TYPE_TITLE
                        ) ? RECYCLER_VIEW_SPAN_COUNT : 1;
            }
        });
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // For an image message whose media URL is intercepted by the network-isolation check, a
        // toast is shown and the pager is not opened. Sight messages always open the pager.
        mAdapter.setOnItemClickListener(new ShowImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int positon, final ImageModule module) {
                Message message = (Message) module.getContent();
                if (message.getContent() instanceof ImageMessage) {
                    if (((ImageMessage) message.getContent()).getMediaUrl() != null && NetIsolationUtil.isIMIsolationDetection(((ImageMessage) message.getContent()).getMediaUrl().toString()).isIntercept()) {
                        ToastUtil.showToast(R.string.current_environment_can_not_access);
                    } else {
                        gotoConversationPicturesPagerActivity(message);
                    }
                } else {
                    gotoConversationPicturesPagerActivity(message);
                }
            }
        });
        mAdapter.setOnItemCheckedListener(new ShowImageAdapter.OnItemCheckChangedListener() {
            @Override
            public void OnItemCheckChanged(View v, int position, boolean status, int selectedItemCount) {
                // The title shows the selection count. The three bottom buttons are enabled only
                // while at least one row is checked.
                mActionBarTitle.setText(formatTitle(selectedItemCount));
                if (selectedItemCount == 0) {
                    updateButtonStatus(false);
                } else {
                    updateButtonStatus(true);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Opens the pager with an explicit intent, passing the tapped message and this class's simple
     * name under "startFrom".
     */
    private void gotoConversationPicturesPagerActivity(Message message) {
        Intent intent = new Intent(this, ConversationPicturesPagerActivity.class);
        intent.setPackage(getPackageName());
        intent.putExtra(Const.MESSAGE, message);
        intent.putExtra("startFrom", ConversationPicturesPreviewActivity.class.getSimpleName());
        startActivity(intent);
    }

    private void updateButtonStatus(boolean isEnable) {
        mSaveButton.setEnabled(isEnable);
        mTransButton.setEnabled(isEnable);
        mDeleteButton.setEnabled(isEnable);
    }

    /**
     * Dispatches by view id: select toggle, forward, delete confirm, save, or back.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rc_action_bar_ok) {
            switchSelectMode();
        } else if (v.getId() == R.id.bottom_transfer) {
            startForWardActivity();
        } else if (v.getId() == R.id.bottom_delete) {
            popDeleteConfirmDialog();
        } else if (v.getId() == R.id.bottom_save) {
            downLoadSelectedImages();
        } else if (v.getId() == R.id.rc_action_bar_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The confirm text is singular only for exactly one checked row. The delete button is disabled
     * at zero, so the plural text covers two or more. Deletion runs only on the positive button.
     */
    private void popDeleteConfirmDialog() {
        int selectedItemCount = mAdapter.getCheckedMessageList().size();
        String message;
        if (selectedItemCount == 1) {
            message = getString(R.string.rce_delete_picture_confirm_single);
        } else {
            message = getString(R.string.rce_delete_picture_confirm_plurals);
        }
        final PromptDialog dialog = PromptDialog.newInstance(
                this,
                "",
                message,
                getResources().getString(R.string.rce_OK),
                getResources().getString(R.string.rce_cancel)
        );

        dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                deleteSelectedMessage();
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClicked() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Every toggle, in either direction, clears all check flags in the data. Entering select mode
     * shows a count of 0 and disables the bottom buttons; leaving it hides the bottom bar.
     */
    private void switchSelectMode() {
        mAdapter.setSelectMode(!mAdapter.isSelectMode());
        mAdapter.clearCheckStatus();
        if (mAdapter.isSelectMode()) {
            mActionBarTitle.setText(formatTitle(0));
            mOptionButton.setText(R.string.rc_cancel);
            mBottomBar.setVisibility(View.VISIBLE);
            updateButtonStatus(false);
        } else {
            mOptionButton.setText(getResources().getString(R.string.rc_picprev_select));
            mActionBarTitle.setText(getResources().getString(R.string.rc_picsel_toolbar));
            mBottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Implicit intent for the forward action, limited to this app's package. It carries the
     * checked messages in top-to-bottom order and a flag of false under "single_transmit".
     */
    private void startForWardActivity() {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("cn.rongcloud.action.Forward");
        intent.putParcelableArrayListExtra("message_list", mAdapter.getCheckedMessageList());
        intent.putExtra("single_transmit", false);
        startActivityForResult(intent, FORWARD_REQUEST);
    }

    private void deleteSelectedMessage() {
        // The conversation of the first checked message is used for the whole batch. This holds
        // because every row comes from the one conversation queried for this grid.
        ArrayList<Message> messages = mAdapter.getCheckedMessageList();
        int len = messages.size();
        final int[] imagePosition = new int[len];
        Message[] messageArrays = new Message[messages.size()];
        for (int i = 0; i < len; i++) {
            messageArrays[i] = messages.get(i);
        }
        Message message = messages.get(0);
        RongIM.getInstance().deleteRemoteMessages(message.getConversationType(), message.getTargetId(), messageArrays, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // Positions arrive in descending order, so removing a row never shifts a position
                // still waiting to be removed. A heading dropped at position − 1 is also above
                // every later target, because headings cannot be checked.
                ArrayList<Integer> checkedPositions = mAdapter.getCheckedPosition();
                Iterator<Integer> iterator = checkedPositions.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    int position = iterator.next();
                    index = position;
                    mAdapter.removeModuleOnPosition(index);
                }
                // The last entry is the smallest removed position. Rows from there down are
                // rebound so their stored tag positions match again. Example: checked 2, 5 and 9
                // are removed as 9, 5 and 2, then rows from 2 to the end are refreshed.
                index = checkedPositions.get(checkedPositions.size() - 1);
                mAdapter.notifyItemRangeChanged(index, mData.size() - index);
                mActionBarTitle.setText(formatTitle(0));
                updateButtonStatus(false);
                // Only the footer left means every media row has been deleted.
                if (mData.size() == 1 && mData.get(0).getType() == Module.TYPE_BOTTOM) {
                    updateRecyclerViewEmptyView();
                    mOptionButton.setEnabled(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });

    }

    /**
     * downLoadCount is the number of selected items in the current save batch. The two volatile
     * counters are incremented on the disk thread for images and in download callbacks for sights.
     * The batch ends when success plus failure reaches downLoadCount.
     */
    private int downLoadCount;
    private volatile int downLoadSuccessCount;
    private volatile int downLoadFailedCount;
    private Dialog mProgressDownLoadDialog;

    /**
     * When requestPermissions reports the permissions as not held, nothing is saved. Sights are
     * copied into the tofile directory under external storage, while images go through
     * savePicToLocal to the public media folder.
     */
    private void downLoadSelectedImages() {

        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean hasPermission = PermissionCheckUtil.requestPermissions(this, permissions);
        if (!hasPermission) {
            return;
        }
        File sdRoot = Environment.getExternalStorageDirectory();
        String dir = getString(R.string.rc_image_default_saved_path);
        String imagePath = dir + "DemoWorkspace" + File.separator;
        final File tofile = new File(sdRoot, imagePath);
        if (!tofile.exists()) {
            tofile.mkdirs();
        }
        List<Message> messages = mAdapter.getCheckedMessageList();
        // The target is set before the loop starts. An already-downloaded sight that finishes
        // inside the loop cannot close the dialog early, because the sum stays below the target
        // until the last item reports.
        downLoadCount = messages.size();
        mProgressDownLoadDialog.show();
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            if (message.getContent() instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) message.getContent();
                // The local URI is preferred, and the remote URI is used only when there is no
                // local copy.
                Uri uri = imageMessage.getLocalUri();
                if (uri == null) {
                    uri = imageMessage.getRemoteUri();
                }
                savePicToLocal(uri);
            } else {
                if (SightModule.isSightDownloaded(message.getContent())) {
                    downLoadSuccessCount++;
                    SightModule.copySightFile(message.getContent(), tofile, ConversationPicturesPreviewActivity.this);
                    tryToDismissDownloadDialog(tofile);
                } else {
                    RongIM.getInstance().downloadMediaMessage(message, new IRongCallback.IDownloadMediaMessageCallback() {
                        @Override
                        public void onSuccess(Message message) {
                            SightModule.copySightFile(message.getContent(), tofile, ConversationPicturesPreviewActivity.this);
                            downLoadSuccessCount++;
                            tryToDismissDownloadDialog(tofile);
                        }

                        @Override
                        public void onProgress(Message message, int i) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            downLoadFailedCount++;
                            tryToDismissDownloadDialog(tofile);
                        }

                        @Override
                        public void onCanceled(Message message) {
                            downLoadFailedCount++;
                            tryToDismissDownloadDialog(tofile);
                        }
                    });

                }
            }

        }
    }

    /**
     * Runs on the main thread, because it touches the dialog and shows toasts. The counters are
     * reset so the next batch starts from zero. Example: three items with two successes and one
     * failure give the failure toast. Either way, select mode is left. The toFile parameter is not
     * read.
     */
    private void tryToDismissDownloadDialog(File toFile) {
        if (downLoadCount == (downLoadSuccessCount + downLoadFailedCount)) {
            mProgressDownLoadDialog.dismiss();
            boolean hasFailed = downLoadFailedCount > 0;
            downLoadCount = 0;
            downLoadFailedCount = 0;
            downLoadSuccessCount = 0;
            if (hasFailed) {
                Toast.makeText(this, getString(R.string.rce_save_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.rce_save_success), Toast.LENGTH_LONG).show();
            }
            switchSelectMode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful forward leaves select mode; a cancelled forward keeps the selection.
        if (resultCode == RESULT_OK && requestCode == FORWARD_REQUEST) {
            switchSelectMode();
        }
    }

    /**
     * Setting every item-animator duration to zero makes paged inserts, spinner removals and
     * deletions take effect without animation.
     */
    public void closeDefaultAnimator(RecyclerView recycleView) {
        recycleView.getItemAnimator().setAddDuration(0);
        recycleView.getItemAnimator().setChangeDuration(0);
        recycleView.getItemAnimator().setMoveDuration(0);
        recycleView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recycleView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Resolves the URI to a local file on the disk IO executor, then copies it to the public media
     * folder. Each outcome increments exactly one counter before the completion check is posted to
     * the main thread.
     */
    private void savePicToLocal(final Uri saveUri) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean hasPermission = PermissionCheckUtil.requestPermissions(this, permissions);
        if (!hasPermission)
            return;

        ExecutorHelper.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                File fileName = null;
                if (saveUri.getScheme().startsWith(HTTP) || saveUri.getScheme().startsWith(HTTPS)) {
                    try {
                        // An http or https URI is fetched through Glide as a cached file, blocking
                        // this worker for at most 10 seconds. Execution errors and timeouts leave
                        // fileName null, which is counted as a failure below.
                        fileName = Glide
                                .with(ConversationPicturesPreviewActivity.this)
                                .asFile()
                                .load(saveUri)
                                .submit()
                                .get(10, TimeUnit.SECONDS);
                    } catch (ExecutionException e) {
                    } catch (InterruptedException e) {
                        // Restores the thread's interrupt flag, which Future.get clears when it
                        // throws.
                        Thread.currentThread().interrupt();
                    } catch (TimeoutException e) {
                    }
                } else if (saveUri.getScheme().startsWith(FILE)) {
                    fileName = new File(saveUri.toString().substring(7));
                } else {
                    // Any other scheme string is used as the file path unchanged.
                    fileName = new File(saveUri.toString());
                }
                String tip = "";
                // A missing file and a failed copy both count as failures.
                if (fileName != null && fileName.exists()) {
                    if (KitStorageUtils.saveMediaToPublicDir(ConversationPicturesPreviewActivity.this, fileName, IMAGE)) {
                        tip = getString(R.string.rc_save_picture_at);
                        downLoadSuccessCount++;
                    } else {
                        tip = getString(R.string.rc_src_file_not_found);
                        downLoadFailedCount++;
                    }
                } else {
                    tip = getString(R.string.rc_src_file_not_found);
                    downLoadFailedCount++;
                }
                // The completion check is moved to the main thread, because it updates the dialog
                // and UI.
                ExecutorHelper.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        tryToDismissDownloadDialog(null);
                    }
                });

            }
        });
    }

    /**
     * 监听scrollerView 加载最新数据
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        // Drives paging and the floating date bar. Layout passes report onScrolled with dy equal
        // to 0, so isInit waits for a scroll with real movement after both initial loads have
        // ended.
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (!isInit && dy != 0 && mTaskCount == 0) {
                isInit = true;
            }
            refreshIfNeeded();

            GridLayoutManager glm = (GridLayoutManager) recyclerView.getLayoutManager();
            int position = glm.findFirstVisibleItemPosition();
            // The date bar follows the first visible row. A heading shows its own text, and an
            // image shows formatTitle of its time. The footer and the spinner leave the text
            // unchanged.
            Module data = mData.get(position);

            if (data instanceof TitleModule) {
                TitleModule titleModule = (TitleModule) data;
                mDateBar.setText(((String) titleModule.getContent()));
            } else if (data.getType() == Module.TYPE_IMAGE) {
                Message message = (Message) data.getContent();
                mDateBar.setText(formatTitle(message.getSentTime()));
            }


        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // State changes also check the edges. Dragging shows the date bar, and going idle
            // fades it out over 800 ms.
            refreshIfNeeded();
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    setHideDateBar(mDateBar, 800);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    setVisiableBar(mDateBar);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    };


    /***
     * 隐藏dateBar
     *
     * @param anchorView 锚点
     * @param duration
     */

    private void setHideDateBar(View anchorView, int duration) {
        // Skipped when only the footer remains, because the grid is empty then. Each call cancels
        // the previous fade and starts a new one from full opacity. fillAfter keeps the bar at
        // alpha 0, and the end listener sets it to GONE.
        if (duration < 0 || mData.size() == 1 && mData.get(0).getType() == Module.TYPE_BOTTOM) {
            return;
        }
        if (mHideAnimation != null) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1, 0);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anchorView.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anchorView.startAnimation(mHideAnimation);
    }

    /**
     * Cancels any running fade and makes the bar visible again, except when the grid holds only
     * the footer.
     */
    void setVisiableBar(View anchorView) {
        if (mData.size() == 1 && mData.get(0).getType() == Module.TYPE_BOTTOM) {
            return;
        }
        mHideAnimation.cancel();
        if (mData.size() != 0) {
            anchorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Footer row marking the end of the newer history. It has no content, and setCheck is ignored,
     * so it never appears in checked lists.
     */
    private class BottomModule implements Module {
        @Override
        public Object getContent() {
            return null;
        }

        @Override
        public int getType() {
            return TYPE_BOTTOM;
        }

        @Override
        public boolean isCheck() {
            return false;
        }

        @Override
        public void setCheck(boolean check) {

        }
    }

    /**
     * Temporary spinner row appended during a bottom page load and removed when that load
     * succeeds.
     */
    private class RefreshModule implements Module {
        @Override
        public Object getContent() {
            return null;
        }

        @Override
        public int getType() {
            return TYPE_REFRESH;
        }

        @Override
        public boolean isCheck() {
            return false;
        }

        @Override
        public void setCheck(boolean check) {

        }
    }


    /**
     * Heading row. Its content is the display string, which the adapter and the date bar cast back
     * to String.
     */
    private class TitleModule implements Module {
        private String title;

        TitleModule(String title) {
            this.title = title;
        }

        @Override
        public Object getContent() {
            return title;
        }

        @Override
        public int getType() {
            return TYPE_TITLE;
        }

        @Override
        public boolean isCheck() {
            return false;
        }

        @Override
        public void setCheck(boolean check) {

        }
    }

    /**
     * The only checkable row type. Its content is the Message shown in that cell.
     */
    private class ImageModule implements Module {
        private Message message;
        private boolean isCheck;

        ImageModule(Message message) {
            this.message = message;
        }

        @Override
        public Object getContent() {
            return message;
        }

        @Override
        public boolean isCheck() {
            return isCheck;
        }

        @Override
        public void setCheck(boolean check) {
            isCheck = check;
        }

        @Override
        public int getType() {
            return TYPE_IMAGE;
        }
    }

    /**
     * The type constants double as RecyclerView view types, and getContent returns a String for
     * headings and a Message for images.
     */
    protected interface Module {
        int TYPE_TITLE = 0;
        int TYPE_IMAGE = 1;
        int TYPE_BOTTOM = 2;
        int TYPE_REFRESH = 3;

        Object getContent();

        int getType();

        boolean isCheck();

        void setCheck(boolean check);
    }

    /**
     * Binds Module rows to four layouts, tracks check state on the modules themselves, and caps
     * the selection at MAX_CHECKED_SIZE. Item positions are stored as view tags at bind time and
     * read back in the click and check callbacks.
     */
    private static class ShowImageAdapter extends RecyclerView.Adapter<ShowImageAdapter.ItemHolder>
            implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private static final int MAX_CHECKED_SIZE = 9;
        private boolean isSelectMode = false;
        private Context context;
        private List<Module> data;
        private LayoutInflater mInflater;
        private OnItemClickListener itemClickListener;
        private RecyclerView recyclerView;
        private OnItemCheckChangedListener itemCheckChangedListener;
        private int initMessageId;

        public ShowImageAdapter(List<Module> data, Context context, RecyclerView recyclerView) {
            this.data = data;
            this.context = context;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.recyclerView = recyclerView;
            initImageLoader();
        }

        /**
         * Inflates one layout per row type. Only image holders get checkbox views and the check
         * listener. Every item view uses this adapter as its click listener, and onClick ignores
         * rows that are not images.
         */
        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            ItemHolder holder = null;
            switch (viewType) {
                case Module.TYPE_TITLE:
                    view = mInflater.inflate(R.layout.rce_fr_image_title_item, parent, false);
                    holder = new ItemHolder(view);
                    holder.title = view.findViewById(R.id.title_date);
                    break;
                case Module.TYPE_IMAGE:
                    view = mInflater.inflate(R.layout.rce_fr_image_image_item, parent, false);
                    holder = new ItemHolder(view);
                    holder.imageView = view.findViewById(R.id.imageView);
                    holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox_image_fr);
                    holder.checkBox.setOnCheckedChangeListener(this);
                    holder.sightInfo = view.findViewById(R.id.sight_info_container);
                    holder.duration = view.findViewById(R.id.duration);
                    holder.sightIcon = view.findViewById(R.id.sight_icon);
                    break;
                case Module.TYPE_BOTTOM:
                    view = mInflater.inflate(R.layout.rce_fr_image_bottom_item, parent, false);
                    holder = new ItemHolder(view);
                    break;
                case Module.TYPE_REFRESH:
                    view = mInflater.inflate(R.layout.rce_fr_image_title_refresh, parent, false);
                    holder = new ItemHolder(view);
                    break;
            }
            view.setOnClickListener(this);
            return holder;
        }

        /**
         * Binds a row by position. Headings only receive their text, and footer and spinner rows
         * need no binding.
         */
        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            switch (getItemViewType(position)) {
                case Module.TYPE_TITLE:
                    TitleModule titleModule = (TitleModule) data.get(position);
                    holder.title.setText(((String) titleModule.getContent()));
                    break;
                case Module.TYPE_BOTTOM:
                    break;
                case Module.TYPE_REFRESH:
                    break;
                case Module.TYPE_IMAGE:
                    ImageModule imageModule = (ImageModule) data.get(position);
                    Message message = (Message) imageModule.getContent();
                    // On API 21 and above, the message id is used as the shared-element transition
                    // name.
                    if (Build.VERSION.SDK_INT >= 21) {
                        holder.imageView.setTransitionName(String.valueOf(message.getMessageId()));
                    }
                    loadImage(holder.imageView, message, position);

                    holder.checkBox.setVisibility(isSelectMode ? View.VISIBLE : View.INVISIBLE);
                    // The tag is set before setChecked. setChecked fires onCheckedChanged only
                    // when the state differs, and that callback reads this tag to write the
                    // module's own value back to the correct row.
                    holder.checkBox.setTag(position);
                    holder.checkBox.setChecked(imageModule.isCheck());
                    // Image cells hide the duration strip, and sight cells show it with the
                    // formatted length.
                    if (message.getContent() instanceof ImageMessage) {
                        holder.sightInfo.setVisibility(View.GONE);
                    } else if (message.getObjectName().equals("RC:SightMsg")) {
                        holder.sightInfo.setVisibility(View.VISIBLE);
                        holder.duration.setText(formatDuration(SightModule.getSightDuration(message.getContent())));
                    }
                    break;
            }

            holder.itemView.setTag(position);
        }

        /**
         * Example: 75 seconds gives "01:15". 3725 seconds gives 62 minutes, which is at least 60,
         * so it splits into 1 hour, 2 minutes and 5 seconds: "01:02:05". Anything of 100 hours or
         * more (360000 seconds) returns the fixed maximum.
         */
        private String formatDuration(int seconds) {
            if (seconds <= 0) {
                return "00:00";
            }

            int minutes = seconds / 60;
            if (minutes < 60) {
                int sec = seconds % 60;
                return unitFormat(minutes) + ":" + unitFormat(sec);
            }

            int hours = minutes / 60;
            if (hours > 99) {
                return "99:59:59";
            }

            minutes = minutes % 60;
            int sec = seconds - hours * 3600 - minutes * 60;
            return unitFormat(hours) + ":" + unitFormat(minutes) + ":" + unitFormat(sec);
        }

        // i 小于两位数的前面补0
        private String unitFormat(int i) {
            // Negative values, and values of two or more digits, are returned without padding.
            String retStr = "";
            if (i >= 0 && i < 10) {
                retStr = "0" + Integer.toString(i);
            } else {
                retStr = "" + i;
            }
            return retStr;
        }

        public void setInitMessageId(int initMessageId) {
            this.initMessageId = initMessageId;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public int getItemViewType(int position) {
            return data.get(position).getType();
        }

        public boolean isSelectMode() {
            return isSelectMode;
        }

        /**
         * Updates only the holders currently on screen. Off-screen rows pick up the mode in
         * onBindViewHolder, because isSelectMode is read there.
         */
        public void setSelectMode(boolean selectMode) {
            isSelectMode = selectMode;
            GridLayoutManager glm = (GridLayoutManager) recyclerView.getLayoutManager();
            if (glm == null) {
                return;
            }
            int firstVisiablePosition = glm.findFirstVisibleItemPosition();
            int lastVisiablePosition = glm.findLastVisibleItemPosition();
            for (int position = firstVisiablePosition; position <= lastVisiablePosition; position++) {
                ItemHolder holder = (ItemHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null && getItemViewType(position) == Module.TYPE_IMAGE) {
                    if (selectMode) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.checkBox.setChecked(data.get(position).isCheck());
                    } else {
                        holder.checkBox.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The position comes from the tag set in onBindViewHolder.
            int position = (int) view.getTag();
            Module module = data.get(position);
            if (module.getType() != Module.TYPE_IMAGE) {
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, position, (ImageModule) module);
            }
        }

        /**
         * Stores the new state and then recounts every checked row. Example: with nine checked,
         * checking a tenth gives a size of 10, which is more than 9, so that row is unchecked
         * again, the count drops back to 9, the cell is rebound and the limit dialog appears. The
         * listener receives the module's final state.
         */
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            int position = (int) button.getTag();

            data.get(position).setCheck(isChecked);
            Module module = data.get(position);
            int size = getCheckedMessageList().size();
            if (size > MAX_CHECKED_SIZE) {
                data.get(position).setCheck(false);
                --size;
                notifyItemChanged(position);
                popSelectConfirmDialog();
            }
            itemCheckChangedListener.OnItemCheckChanged(button, position, module.isCheck(), size);
        }

        /**
         * A notice with a single button. Cancel is disabled, and the negative label is empty.
         */
        private void popSelectConfirmDialog() {
            final PromptDialog dialog = PromptDialog.newInstance(
                    context,
                    "",
                    context.getResources().getString(R.string.rce_picsel_selected_max),
                    context.getResources().getString(R.string.rce_ok_i_know),
                    ""
            );
            dialog.disableCancel();
            dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClicked() {
                }
            });
            dialog.show();
        }

        /**
         * Resets only the model. Visible checkboxes change on their next bind or through
         * setSelectMode.
         */
        public void clearCheckStatus() {
            for (Module module : data) {
                module.setCheck(false);
            }
        }

        /**
         * Chooses a thumbnail source and loads it through RceGlideManager. An image intercepted by
         * the isolation check gets a grey placeholder, posted to the view, and no load. Otherwise
         * images use the thumbnail URI and sights use the sight thumbnail, with the local path as
         * fallback when that URI is empty. The media URL is tried only when the local path exists
         * but gives an empty string.
         */
        public void loadImage(final ImageView imageView, Message message, int index) {
            MessageContent content = message.getContent();
            Uri uri = null;
            if (content instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) content;
                boolean isInterCept = imageMessage.getMediaUrl() != null && NetIsolationUtil.isIMIsolationDetection(imageMessage.getMediaUrl().toString()).isIntercept();
                if (isInterCept) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rce_fg_grey_isolation));
                        }
                    });
                    return;
                }

                uri = imageMessage.getThumUri();
            } else if (message.getObjectName().equals("RC:SightMsg")) {
                uri = SightModule.getSightThumbUri(message.getContent());
            }
            String url = "";
            if (uri != null) {
                url = uri.toString();
            }

            if (TextUtils.isEmpty(url)) {
                Uri localPath = ((MediaMessageContent) message.getContent()).getLocalPath();
                if (localPath != null) {
                    url = localPath.toString();

                    if (TextUtils.isEmpty(url)) {
                        url = ((MediaMessageContent) message.getContent()).getMediaUrl().toString();

                    }
                }

            }
            RceGlideManager.getInstance().loadPortrait(url, imageView);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.itemClickListener = onItemClickListener;
        }


        public void setOnItemCheckedListener(OnItemCheckChangedListener onItemCheckChangedListener) {
            this.itemCheckChangedListener = onItemCheckChangedListener;
        }

        private void initImageLoader() {
        }

        interface OnItemClickListener {
            void onItemClick(View view, int position, ImageModule dataItem);
        }


        /**
         * Returns a new list of checked messages in grid order, top to bottom.
         */
        public ArrayList<Message> getCheckedMessageList() {
            ArrayList<Message> messages = new ArrayList<>();
            for (Module module : data) {
                if (module.isCheck()) {
                    messages.add((Message) module.getContent());
                }
            }
            return messages;
        }

        /**
         * Returns the indices of checked rows in descending order, so a caller removing them one
         * by one never invalidates an index still to come.
         */
        public ArrayList<Integer> getCheckedPosition() {
            ArrayList<Integer> messages = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isCheck()) {
                    messages.add(i);
                }
            }
            Collections.reverse(messages);
            return messages;
        }

        /**
         * Removes one item. If this leaves a heading with no images, because it is followed by
         * another heading, the footer or nothing, the heading is removed too.
         */
        public void removeModuleOnPosition(int position) {
            // Example: rows [heading A, img, heading B, img2, footer]. Removing the img at 1
            // leaves heading B at 1 and heading A at 0, so heading A is removed as well.
            data.remove(position);
            notifyItemRemoved(position);
            if (position > 0 && getItemViewType(position - 1) == Module.TYPE_TITLE && (position == data.size() || getItemViewType(position) == Module.TYPE_TITLE || Module.TYPE_BOTTOM == getItemViewType(position))) {
                data.remove(position - 1);
                notifyItemRemoved(position - 1);
            }
        }

        /**
         * The item id is the current position, so it changes whenever rows are inserted or
         * removed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fields are filled only for the matching view type: title for headings, and the rest for
         * image rows.
         */
        static class ItemHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            CheckBox checkBox;
            TextView title;
            LinearLayout sightInfo;
            ImageView sightIcon;
            TextView duration;

            public ItemHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * count is the number of checked rows after the nine-item cap has been applied.
         */
        interface OnItemCheckChangedListener {
            void OnItemCheckChanged(View v, int position, boolean checked, int count);
        }
    }
}
