/*
 * Shows a conversation's image and short-video messages in a swipeable pager. It starts from the
 * message passed in the intent and offers saving, forwarding and QR-code recognition on long
 * press. Messages sit in a 10000-slot list whose middle slot holds the start message. Two history
 * queries fill slots leftward with older messages and rightward with newer ones, up to six at a
 * time, moving left_cursor and right_cursor outward. The adapter is created only after both first
 * queries have answered, and later page selections at either filled edge start the next query for
 * that side. A subclass can instead supply a ready list through onResolveData, which skips history
 * loading; destruct messages lock swiping and close the screen when their countdown reaches zero.
 */
package cn.rongcloud.rce.kit.ui.preview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.rongcloud.common.listener.LoadImgListener;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.GlideLoadInfo;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.util.FileUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.QRCodeResultActivity;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.kit.ui.RceWebActivity;
import cn.rongcloud.rce.kit.ui.group.JoinGroupStatusActivity;
import cn.rongcloud.rce.kit.ui.preview.adapters.ImageViewPagerAdapter;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;

import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.Result;

import io.rong.common.FileUtils;
import io.rong.imkit.RongIM;
import io.rong.imkit.feature.destruct.DestructManager;
import io.rong.imkit.utils.KitStorageUtils;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConversationPicturesPagerActivity extends BaseNoActionbarActivity {
    private static final String TAG = "ConversationPicturesPagerActivity";
    /**
     * Request code for the forward screen; onActivityResult closes this screen only for
     * REQUEST_JOIN_GROUP, so returning from a forward leaves the pager open.
     */
    private static final int FORWARD_REQUEST = 0;
    /**
     * Page size of every history query; a reply with fewer messages than this marks that side as
     * ended.
     */
    private static final int GET_MESSAGE_COUNT = 6;
    public static final String START_FROM = "startFrom";
    /**
     * Public static flag that onDestroy resets to false; nothing else in this class reads or sets
     * it.
     */
    public static boolean isOOM = false;
    //从数据获取会话ID 用户ID ，这里触发加载相关会话图片 ，直接获取 开始位置 对应position
    private static final int INIT_START_POSITION = 5000;
    private static final int INIT_START_POSITION_LEFT = INIT_START_POSITION;
    /**
     * The start message is written at slot 5000 by setLeftDate, so the first newer message goes to
     * 5001.
     */
    private static final int INIT_START_POSITION_RIGHT = INIT_START_POSITION_LEFT + 1;
    /**
     * Total slots: with the start at 5000, indexes 0..4999 take older messages and 5001..9999 take
     * newer ones.
     */
    private static final int INIT_CAPACITY = 10000;
    /**
     * Index of the next empty slot on the left; the lowest filled slot is always left_cursor + 1.
     */
    private int left_cursor = INIT_START_POSITION_LEFT;
    /**
     * Index of the next empty slot on the right; the highest filled slot is always right_cursor -
     * 1.
     */
    private int right_cursor = INIT_START_POSITION_RIGHT;
    private ControlDragViewPager mViewPager;
    /**
     * A null entry marks a slot that has not been loaded yet. In the custom path this list is
     * replaced by the subclass list.
     */
    private ArrayList<Message> mData = new ArrayList<>(INIT_CAPACITY);
    private ImageViewPagerAdapter mAdapter;
    private int mLastPosition;
    private int mCurrentPosition;
    private int mStartPosition;
    /**
     * Type identifiers passed to every history query, so only image and sight messages come back.
     */
    private ArrayList<String> mObjectNames;
    private int mTaskCount = 2;
    /**
     * Set when a query returns nothing or fewer than GET_MESSAGE_COUNT messages; onPageSelected
     * then stops requesting that side.
     */
    private boolean isLeftEnd,isRightEnd;
    /**
     * True when onResolveData supplied the list; setCurrentItem then treats its argument as an
     * absolute index.
     */
    private boolean isCustom;
    /**
     * Message from the intent: the anchor for the first two queries, and its conversation type
     * decides whether page changes are handled at all.
     */
    private Message mCurrentMessage;
    /**
     * Message on the selected page, written by onPageSelected and read by the image loader
     * callbacks to set button visibility and start destruction.
     */
    private Message mCurrentLoadMessage;
    /**
     * Each flag blocks a second query on its side while one is still pending.
     */
    private boolean isLeftLoading, isRightLoading;
    private ImageButton mDownLoad; // 下载按钮
    private ImageButton mMore;
    /**
     * When this equals the simple name of ConversationPicturesPreviewActivity, the More button
     * stays hidden.
     */
    private String mStartFrom;
    private Button mShowOriginalButton;//显示原始图
    private TextView mRcePhotoCountDown;
    private static final int REQUEST_JOIN_GROUP = 1;

    /**
     * Subclass hook: a non-empty list replaces history loading. The default null keeps loading
     * around the intent message.
     */
    protected ArrayList<Message> onResolveData() {
        return null;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongLog.i(TAG, "onCreate()");
        setContentView(R.layout.rce_photo_viewpager_preview);
        // initParams runs first because the listeners and initData read mCurrentMessage and
        // mObjectNames. Views are found before initListener and initData, which both use them; the
        // custom path builds the adapter and sets the page at once.
        initParams();
        initView();
        initListener();
        initData();
        setViewVisibility();
    }

    private void initParams() {
        mObjectNames = new ArrayList<>();
        mObjectNames.add("RC:ImgMsg");
        mObjectNames.add("RC:SightMsg");
        mCurrentMessage = getIntent().getParcelableExtra(Const.MESSAGE);
        mStartFrom = getIntent().getStringExtra(START_FROM);
    }

    private void initView() {
        mViewPager = (ControlDragViewPager)findViewById(R.id.viewpager);
        mDownLoad = (ImageButton)findViewById(R.id.download);
        mMore = (ImageButton)findViewById(R.id.more); // 更多按钮
        mShowOriginalButton = (Button)findViewById(R.id.show_original);
        mRcePhotoCountDown = (TextView) findViewById(R.id.rce_photo_count_down);
    }

    private void initListener() {

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

            }

            @Override
            public void onPageSelected(int position) {
                // In encrypted conversations page changes do nothing: no edge loading and no
                // button updates.
                if(mCurrentMessage.getConversationType() == Conversation.ConversationType.ENCRYPTED){
                    return;
                }
                // Example: swiping from 5000 to 4999 makes mLastPosition 5000 and mCurrentPosition
                // 4999.
                mLastPosition = mCurrentPosition;
                mCurrentPosition = position;
                // A null previous slot ends the handler early, so neither edge loading nor button
                // updates happen for this change.
                Message item =  mData.get(mLastPosition);
                if(item == null){
                    return;
                }
                // Playback is stopped only when leaving a sight message by exactly one page.
                if((item.getContent() instanceof SightMessage) && mAdapter != null
                        && Math.abs(mLastPosition - mCurrentPosition) == 1){// 只有左右滑动
                    mAdapter.stopPlay(mLastPosition);
                }
                // Reaching the lowest filled slot asks for older messages anchored on that
                // message's sent time. Example: after a first page of six, slots 4994..4999 are
                // filled and left_cursor is 4993, so selecting 4994 loads up to six messages
                // before it.
                if(position == left_cursor + 1 && !isLeftEnd){
                    //当加载到第一个的时候开始加载更多数据
                    getLeftMessages(mData.get(left_cursor+1), mObjectNames);
                }
                // Mirror of the left case: selecting the highest filled slot asks for messages
                // newer than it.
                if(position == right_cursor - 1 && !isRightEnd){
                    getRightMessages(mData.get(right_cursor - 1), mObjectNames);
                }
                Message message = mData.get(mCurrentPosition);
                mCurrentLoadMessage = message;
                // An unloaded page stops here, after any edge loading, and leaves the buttons as
                // they were.
                if(message == null)return;
                // Destruct messages lock swiping and hide every action button until the countdown
                // closes the screen.
                if (message.getContent().isDestruct()) {
                    mViewPager.setScrollEnabled(false);
                    mDownLoad.setVisibility(View.GONE);
                    mMore.setVisibility(View.GONE);
                    mShowOriginalButton.setVisibility(View.GONE);
                } else {
                    mViewPager.setScrollEnabled(true);
                    // Sights get neither download nor original-image buttons; the More button
                    // keeps its current state.
                    if(message.getContent() instanceof SightMessage){
                        mDownLoad.setVisibility(View.GONE);
                        mShowOriginalButton.setVisibility(View.GONE);
                    }else if(message.getContent() instanceof ImageMessage){
                        // The original-image button is offered only when Utils.isShowImageThumb
                        // reports the thumbnail is shown for this message.
                        if(Utils.isShowImageThumb(message)){
                            mShowOriginalButton.setVisibility(View.VISIBLE);
                        }else{
                            mShowOriginalButton.setVisibility(View.GONE);
                        }
                        mDownLoad.setVisibility(View.VISIBLE);
                        // Restores the More button, unless this screen was opened from the preview
                        // activity.
                        setViewVisibility();
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mDownLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The pager index is also the mData index, because the adapter is built on the
                // same list.
                int currentItem = mViewPager.getCurrentItem();
                downloadImage(mData.get(currentItem));
            }
        });

        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConversationPicturesPagerActivity.this, ConversationPicturesPreviewActivity.class);
                intent.putExtra(Const.MESSAGE, mData.get(mViewPager.getCurrentItem()));
                startActivity(intent);
            }
        });
        mShowOriginalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示原始图
                int currentItem = mViewPager.getCurrentItem();
                // Asks the adapter to reload this page's image with the original flag set, then
                // hides the button so it works once per page.
                ImageViewPagerAdapter.ViewHolder viewHolder = mAdapter.getViewHolder(currentItem);
                mAdapter.divideLoadImage(viewHolder, currentItem, true);
                mShowOriginalButton.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        ArrayList<Message> messages = onResolveData();
        if(messages == null || messages.size() == 0){
            // With neither a custom list nor an intent message, nothing is loaded and no adapter
            // is ever created.
            if(mCurrentMessage == null){
                return;
            }
        }else{
            mData = messages;
            // Custom path: no padding and no history queries. mTaskCount is never counted down,
            // and the adapter starts at index 0.
            isCustom = true;
            initAdapter(mData, 0);
            mAdapter.notifyDataSetChanged();
            return;
        }
        // 设置最大容量,用于判定当前item是否为空
        for (int i = 0; i < INIT_CAPACITY; i++) {
            mData.add(null);
        }
        // Read before setLeftDate moves the cursor, so mStartPosition is 5000, the start message's
        // slot.
        mStartPosition = left_cursor;
        setLeftDate(mCurrentMessage);
        // Both first queries are anchored on the start message's sent time; each answer, success
        // or error, counts down once, and the second one builds the adapter.
        getLeftMessages(mCurrentMessage,mObjectNames);
        getRightMessages(mCurrentMessage,mObjectNames);
    }

    /**
     * Only the More button depends on where the screen was opened from.
     */
    private void setViewVisibility() {
        if (!TextUtils.isEmpty(mStartFrom) && mStartFrom.equals(ConversationPicturesPreviewActivity.class.getSimpleName())) {
            mMore.setVisibility(View.GONE);
        } else {
            mMore.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Lets subclasses move the pager. In the history path the argument is an offset from the start
     * slot, so 2 selects 5002; in the custom path it is the list index.
     */
    protected void setCurrentItem(int messagesCount) {
        if(isCustom){
            mViewPager.setCurrentItem(messagesCount);
        }else{
            mViewPager.setCurrentItem(mStartPosition+messagesCount);
        }
    }

    /**
     * Writes at the cursor, then moves it one slot down, so the next older message lands just
     * before this one.
     */
    private void setLeftDate(Message message) {
        mData.set(left_cursor, message);
        left_cursor--;
    }

    /**
     * Writes at the cursor, then moves it one slot up, so the next newer message lands just after
     * this one.
     */
    private void setRightDate(Message message) {
        mData.set(right_cursor, message);
        right_cursor++;
    }

    /**
     * FRONT asks for up to GET_MESSAGE_COUNT messages in the same conversation sent before the
     * anchor's sent time, filtered to the type names.
     */
    private void getLeftMessages(Message currentMessage, ArrayList<String> objectNames) {
        if (isLeftLoading || objectNames == null || objectNames.size() == 0) {// 正在加载，或者没有可查询的消息类型，直接返回
            return;
        }
        isLeftLoading = true;
        RongIMClient.getInstance().getHistoryMessages(currentMessage.getConversationType(), currentMessage.getTargetId(), objectNames, currentMessage.getSentTime(),
                GET_MESSAGE_COUNT, RongCommonDefine.GetMessageDirection.FRONT, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        upDateLeftRefresh(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        RongLog.e(TAG, "LeftRefresh ErrorCode: " + e);
                        // Clearing the flag lets a later edge selection retry, and countDownTask
                        // still builds the adapter with whatever else loaded.
                        isLeftLoading = false;
                        countDownTask();
                    }
                });
    }

    /**
     * Same as getLeftMessages, but BEHIND asks for messages sent after the anchor.
     */
    private void getRightMessages(Message currentMessage, ArrayList<String> objectNames) {
        if (isRightLoading || objectNames == null || objectNames.size() == 0) {// 正在加载，或者没有可查询的消息类型，直接返回
            return;
        }
        isRightLoading = true;
        RongIMClient.getInstance().getHistoryMessages(currentMessage.getConversationType(), currentMessage.getTargetId(), objectNames, currentMessage.getSentTime(),
                GET_MESSAGE_COUNT, RongCommonDefine.GetMessageDirection.BEHIND, new RongIMClient.ResultCallback<List<Message>>() {

                    @Override
                    public void onSuccess(List<Message> messages) {
                        upDateRightRefresh(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        RongLog.e(TAG, "RightRefresh ErrorCode: " + e);
                        // Same as the left error path: a later selection may retry, and the
                        // countdown still runs.
                        isRightLoading = false;
                        countDownTask();
                    }
                });
    }

    /**
     * An empty reply marks the left side ended. It leaves isLeftLoading set, but with isLeftEnd
     * true onPageSelected asks no more. Otherwise each message is placed one slot lower, in the
     * order the list gives.
     */
    private void upDateLeftRefresh(List<Message> list) {
        if (list == null || list.size() == 0) {
            isLeftEnd = true;
            mViewPager.setRealLeftPosition(left_cursor + 1,INIT_START_POSITION);
            countDownTask();
            return;
        }
        for (Message message : list) {
            setLeftDate(message);
        }
        // Example: a reply of 4 messages is fewer than 6, so the left side is marked ended after
        // they are placed.
        if (list.size() < GET_MESSAGE_COUNT) {
            isLeftEnd = true;
        }
        // Passes the pager the lowest filled slot and the start slot.
        mViewPager.setRealLeftPosition(left_cursor + 1,INIT_START_POSITION_LEFT);
        countDownTask();
        // The flag is cleared after countDownTask, so a first-time adapter build runs while the
        // flag is still set.
        isLeftLoading = false;
    }

    /**
     * Mirror of upDateLeftRefresh: messages go one slot higher each, and the highest filled slot
     * is passed to the pager.
     */
    private void upDateRightRefresh(List<Message> list) {
        if (list == null || list.size() == 0) {
            isRightEnd = true;
            mViewPager.setRealRightPosition(right_cursor - 1,INIT_START_POSITION_LEFT);
            countDownTask();
            return;
        }
        for (Message message : list) {
            setRightDate(message);
        }
        if (list.size() < GET_MESSAGE_COUNT) {
            isRightEnd = true;
        }

        mViewPager.setRealRightPosition(right_cursor - 1,INIT_START_POSITION_LEFT);
        countDownTask();
        isRightLoading = false;
    }

    /**
     * mTaskCount starts at 2, one for each initial side query, and the adapter is created when it
     * reaches zero. Later page loads also call this method, but once the count is zero it does
     * nothing, so the adapter is never rebuilt. A failed query counts down too, so the adapter is
     * still set with what loaded.
     */
    private void countDownTask() {
        if (mTaskCount > 0) {
            mTaskCount--;
            if (mTaskCount == 0) {
                initAdapter(mData, mStartPosition);
            }
        }
    }

    /**
     * Builds one adapter over the whole slot list. index tells it the start page, and the
     * callbacks tie page clicks, image loading and destruct ticks back to this screen.
     */
    private void initAdapter(ArrayList<Message> messages, int index){
        mAdapter = new ImageViewPagerAdapter(ConversationPicturesPagerActivity.this, messages, index);
        mAdapter.setCurrentMessage(mCurrentMessage);
        mAdapter.setPagerItemClickListener(new ImageViewPagerAdapter.OnViewPagerChangedListener() {

            @Override
            public void onPlayerCloseClicked() {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onItemClick(View view) {
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {
                mediaLongClick(position);
            }
        });
        mViewPager.setAdapter(mAdapter);
        // Both positions start at the start slot, so the first page change measures its one-page
        // swipe from there.
        mLastPosition = mStartPosition;
        mCurrentPosition = mStartPosition;
        // Jumps straight to the start slot without smooth scrolling through the empty slots before
        // it.
        mViewPager.setCurrentItem(mLastPosition, false);
        mAdapter.setImageLoaderListener(new ImageViewPagerAdapter.OnImageLoaderListener() {

            @Override
            public void onLoadingStarted()
            {
                mDownLoad.setVisibility(View.GONE);
                mMore.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed()
            {
                mDownLoad.setVisibility(View.GONE);
                mMore.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete()
            {
                // mCurrentLoadMessage is written only in onPageSelected; when it is null or a
                // sight, the download button stays hidden.
                if (mCurrentLoadMessage == null || mCurrentLoadMessage.getContent() instanceof SightMessage) {
                    mDownLoad.setVisibility(View.GONE);
                    return;
                }
                // Destruction starts only once the image has finished loading, so the countdown
                // begins after it is visible.
                if (mCurrentLoadMessage.getContent().isDestruct()) {
                    DestructManager.getInstance().startDestruct(mCurrentLoadMessage);
                    mDownLoad.setVisibility(View.GONE);
                    mMore.setVisibility(View.GONE);
                } else {
                    mDownLoad.setVisibility(View.VISIBLE);
                    setViewVisibility();
                }

            }

            @Override
            public void onLoadingCancelled()
            {
                mDownLoad.setVisibility(View.GONE);
                mMore.setVisibility(View.GONE);
            }

        });

        mAdapter.setOnDestructListener(new ImageViewPagerAdapter.OnDestructListener() {
            @Override
            public void onTick(long millisUntilFinished, String messageId) {
                mRcePhotoCountDown.setVisibility(View.VISIBLE);
                // Shows the remaining milliseconds, clamped at zero, and closes the screen at zero
                // unless it is already finishing.
                mRcePhotoCountDown.setText(String.valueOf(Math.max(millisUntilFinished, 0)));
                if (millisUntilFinished == 0 && !isFinishing()) {
                    finish();
                }
            }

            @Override
            public void onStop(String messageId) {

            }
        });
    }
    private void mediaLongClick(final int position) {
        // The adapter reports the position as an mData index.
        final Message item = mData.get(position);
        if (item.getContent() instanceof ImageMessage) {
            final String[] strings = ((ImageMessage) item.getContent()).getThumUri().toString().split("file://");
            QRCodeManager.discernImage(strings[1], new QRCodeManager.AnalyzeCallback() {
                @Override
                public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                    refreshDialog(item, result);
                }

                @Override
                public void onAnalyzeFailed() {
                    // When the first decode attempt fails, a second scan runs off the UI thread,
                    // and refreshDialog then creates its dialog back on the UI thread, so the
                    // worker thread ends once the scan is done.
                    new Thread(new Runnable() { //解析二维码
                        @Override
                        public void run() {
                            Result result = QRCodeManager.scanningImage(strings[1]);
                            runOnUiThread(() -> {
                                if (result != null && !TextUtils.isEmpty(result.toString())) {
                                    refreshDialog(item, result.toString());
                                } else {
                                    refreshDialog(item, null);
                                }
                            });

                        }
                    }).start();
                }
            });

        } else {
            // Sights skip QR decoding, so their dialog has no recognize option.
            refreshDialog(item, null);
        }
    }

    /**
     * Builds the long-press menu. Destruct messages get no menu at all.
     */
    private void refreshDialog(final Message message, final String resultString) {
        if (message.getContent() != null && message.getContent().isDestruct()) {
            return;
        }
        final String itemSavePicture = getString(R.string.rce_save_picture);
        final String itemTransferPicture = getString(R.string.rce_transfer_picture);
        final String itemDistinguishPicture = getString(R.string.rce_distinguish_picture);
        final String itemCancel = getString(R.string.rce_cancel);
        final List<String> optionItems = new ArrayList<>();
        optionItems.add(itemSavePicture);
        // Forwarding is offered only for messages not in the FAILED or CANCELED send state.
        if(message.getSentStatus() != Message.SentStatus.FAILED && message.getSentStatus() != Message.SentStatus.CANCELED){
            optionItems.add(itemTransferPicture);
        }
        // Recognize appears only when QR decoding produced text.
        if (!TextUtils.isEmpty(resultString)) {
            optionItems.add(itemDistinguishPicture);
        }
        optionItems.add(itemCancel);
        final OptionsPopupDialog dialog = OptionsPopupDialog.newInstance(this, optionItems.toArray(new String[optionItems.size()]));
        dialog.setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which < 0 || which >= optionItems.size()) {
                    return;
                }
                // Options are matched by label, not index, because positions shift when options
                // are left out. Example: a failed send with no QR text gives save and cancel, so
                // index 1 is cancel.
                String selected = optionItems.get(which);
                if (selected.equals(itemSavePicture)) {
                    if (message.getContent() != null) {
                        if(message.getContent() instanceof SightMessage){
                            saveSight(message);
                        }else{
                            downloadImage(message);
                        }
                    }
                } else if (selected.equals(itemTransferPicture)) {
                    startForWardActivity(message);
                } else if (selected.equals(itemDistinguishPicture)) {
                    if (!Utils.isNetWorkAvailable(ConversationPicturesPagerActivity.this)) {
                        Utils.showToastCenter(ConversationPicturesPagerActivity.this, getString(R.string.rce_tips_net_work_error));
                        return;
                    }
                    // Group QR codes first check membership on the server; members go straight to
                    // the group chat and this screen closes.
                    if (QRCodeManager.isQRGroupAction(resultString)) {
                        final String groupId = QRCodeManager.getGroupIdByEncodeString(resultString);
                        GroupTask.getInstance().getGroupMemberFromServer(groupId,
                                CacheTask.getInstance().getUserId(), new SimpleResultCallback<GroupSingleMemberInfo>() {
                                    @Override
                                    public void onSuccessOnUiThread(GroupSingleMemberInfo member) {
                                        // 查看是否为群成员，若是，跳转至聊天界面
                                        if (member != null && member.getStatus() == GroupSingleMemberInfo.GroupMemberStatus.MEMBER) {
                                            GroupInfo queryInfo = GroupTask.getInstance().getGroupInfoFromDb(groupId);
                                            // The group id stands in as the chat title when the
                                            // group is not cached in the local database.
                                            String targetName = groupId;
                                            if (queryInfo != null) {
                                                targetName = queryInfo.getName();
                                            }
                                            IMTask.IMKitApi.startGroupChat(ConversationPicturesPagerActivity.this, groupId, targetName);
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onFailOnUiThread(RceErrorCode error) {
                                        super.onFailOnUiThread(error);
                                        // A non-member is sent to the join screen for a result;
                                        // onActivityResult closes this screen when the join
                                        // succeeds.
                                        if (RceErrorCode.GROUP_MEMBER_NOT_FOUND == error) {
                                            Intent intent = new Intent(ConversationPicturesPagerActivity.this, JoinGroupStatusActivity.class);
                                            intent.putExtra("INTENT_JOIN_RESULT", resultString);
                                            startActivityForResult(intent, REQUEST_JOIN_GROUP);
                                        } else if (RceErrorCode.GROUP_NOT_FOUND == error) {
                                        }
                                    }
                                });
                    } else {
                        final String url = resultString.toLowerCase();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            Intent intent = new Intent(ConversationPicturesPagerActivity.this, QRCodeResultActivity.class);
                            intent.putExtra("qr_result", resultString);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent2 = new Intent(ConversationPicturesPagerActivity.this, RceWebActivity.class);
                            intent2.setPackage(getPackageName());
                            intent2.putExtra("url", resultString);
                            startActivity(intent2);
                            finish();
                        }
                    }


                } else if (selected.equals(itemCancel)) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        // The dialog is shown only while the activity is alive, since this can run from the QR
        // decode callbacks after the screen has closed.
        if (!isActivityDestroy(this)) {
            dialog.show();
        }

    }

    private boolean isActivityDestroy(Activity activity) {
        // isDestroyed exists from API 17; on older versions only isFinishing is checked.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }
    /**
     * Forwards through an implicit action limited to this app's package, sending a one-message
     * list with single_transmit set to false.
     */
    private void startForWardActivity(Message currentMessage){

        ArrayList<Message> messages = new ArrayList<>();
        messages.add(currentMessage);
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("cn.rongcloud.action.Forward");
        intent.putParcelableArrayListExtra("message_list", messages);
        intent.putExtra("single_transmit", false);
        startActivityForResult(intent, FORWARD_REQUEST);
    }

    @Override
    protected void onPause() {
        // The adapter is told about the visible page before the base pause; onResume tells it
        // after the base resume.
        if(mAdapter != null){
            mAdapter.onPause(mViewPager.getCurrentItem());
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mAdapter != null){
            mAdapter.onResume(mViewPager.getCurrentItem());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // JoinGroupStatusActivity.JOIN_SUCCESS is accepted along with RESULT_OK, but only the join-group request closes
        // this screen.
        if (resultCode == RESULT_OK || resultCode == JoinGroupStatusActivity.JOIN_SUCCESS) {
            if (requestCode == REQUEST_JOIN_GROUP) {
                finish();
            }
        }
    }
    private void saveSight(Message message) {

        // Asks for both storage permissions; if they are not granted at call time, the method
        // returns without saving.
        boolean hasPermission = PermissionCheckUtil.requestPermissions(ConversationPicturesPagerActivity.this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (!hasPermission) {
            return;
        }
        final SightMessage rongVCMessage = (SightMessage) message.getContent();
        // An already downloaded sight is copied at once. Otherwise it is downloaded behind a
        // progress dialog that is dismissed on success, error and cancel, and copied after
        // success.
        if (Utils.isSightDownloaded(rongVCMessage)) {
            copySightFile(rongVCMessage);
        } else {

            ProgressBar progressBar = new ProgressBar(this);
            progressBar.setBackgroundColor(Color.TRANSPARENT);
            final Dialog dialog = new Dialog(this, R.style.RcDialog);
            dialog.setContentView(progressBar);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            RongIM.getInstance().downloadMediaMessage(message, new IRongCallback.IDownloadMediaMessageCallback() {
                @Override
                public void onSuccess(Message message) {
                    copySightFile((SightMessage) message.getContent());
                    dialog.dismiss();

                }

                @Override
                public void onProgress(Message message, int progress) {

                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode code) {
                    dialog.dismiss();
                }

                @Override
                public void onCanceled(Message message) {
                    dialog.dismiss();
                }

            });

        }
    }

    private void copySightFile(SightMessage content) {
        String sightPath = content.getLocalPath().toString();
        if (sightPath.startsWith("file://")) {
            sightPath = sightPath.substring(7);
        }
        File from = new File(sightPath);
        String imageSaveDir = KitStorageUtils.getImageSavePath(this);
        // The timestamp name keeps each save from overwriting an earlier one.
        String imageSaveName = System.currentTimeMillis() + ".mp4";
        File to = FileUtils.copyFile(from, imageSaveDir + File.separator, imageSaveName);

        if (to != null && to.exists()) {
            // Scans the new file so gallery apps can list it.
            MediaScannerConnection.scanFile(ConversationPicturesPagerActivity.this,
                    new String[]{imageSaveDir + File.separator + imageSaveName}, null, null);
        }

        Toast.makeText(ConversationPicturesPagerActivity.this, ConversationPicturesPagerActivity.this.getString(R.string.rce_save_success), Toast.LENGTH_LONG).show();

    }
    private void downloadImage(Message message) {
        boolean hasPermission = PermissionCheckUtil.requestPermissions(ConversationPicturesPagerActivity.this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (!hasPermission) {
            return;
        }

        // Only images are saved here; sights go through saveSight.
        if (!(message.getContent() instanceof ImageMessage)) return;

        ImageMessage imageMessage = (ImageMessage) message.getContent();
        final Uri uri;
        // A local copy is preferred, and the remote URI is used only when there is none.
        if (imageMessage.getLocalUri() == null) {
            uri = imageMessage.getRemoteUri();
        } else {
            uri = imageMessage.getLocalUri();
        }

        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            Toast.makeText(this, getString(R.string.rc_src_file_not_found), Toast.LENGTH_SHORT).show();
            return;
        }
        //download image
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        final Dialog dialog = new Dialog(this, R.style.RcDialog);
        dialog.setContentView(progressBar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Glide loads the bitmap from the URI string, with 0 passed for both size arguments.
        GlideManager.getInstance().loadImgBase(new GlideLoadInfo(uri.toString()), null, 0, 0, new LoadImgListener() {
            @Override
            public void onCompleted(Bitmap resource, Transition<? super Bitmap> transition) {
                // The bitmap is cached under conversation_img in the disk cache dir and named by
                // the message UId; the directory is created before the worker starts.
                final String path = cn.rongcloud.rce.kit.ui.util.FileUtils.getDiskCacheDir(ConversationPicturesPagerActivity.this)
                        + File.separator + "conversation_img/";
                final String name = message.getUId();
                File dirFile = new File(path);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        // The file is written on a worker thread, and the gallery save runs back
                        // on the UI thread; both save outcomes dismiss the dialog.
                        final File file = FileUtils.convertBitmap2File(resource, path, name);
                        ThreadManager.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                FileUtil.saveImageToGallery(ConversationPicturesPagerActivity.this,
                                        file, new FileUtil.SaveImageCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        Toast.makeText(ConversationPicturesPagerActivity.this,
                                                getString(R.string.rce_save_picture_at), Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(Drawable errorDrawable) {
                // The toast is posted to the main looper, so it shows whatever thread this
                // callback runs on.
                dialog.dismiss();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ConversationPicturesPagerActivity.this, getString(R.string.rc_src_file_not_found), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onLoadStarted() {

            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any pending download of the visible sight; an unloaded slot is skipped.
        Message message = mData.get(mViewPager.getCurrentItem());
        if (message != null) {
            MessageContent content = message.getContent();
            if (content != null && content instanceof SightMessage) {
                RongIM.getInstance().cancelDownloadMediaMessage(message, null);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static flag and drops the pager and adapter references.
        isOOM = false;
        mViewPager = null;
        mAdapter = null;
    }
}
