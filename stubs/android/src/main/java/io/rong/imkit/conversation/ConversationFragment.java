// Stand-in for the IM UI kit's conversation screen: message list, input bar and multi-select actions.
package io.rong.imkit.conversation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.MessageItemLongClickAction;
import io.rong.imkit.MessageItemLongClickActionManager;
import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.RongExtensionViewModel;
import io.rong.imkit.conversation.messgelist.viewmodel.IMessageViewModelProcessor;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.State;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.MoreActionLayout;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.message.FileMessage;

public class ConversationFragment extends Fragment implements IViewProviderListener<UiMessage> {
    private static final int UNREAD_BAR_MIN = 10;
    protected MessageViewModel mMessageViewModel;
    protected RongExtensionViewModel mRongExtensionViewModel;
    protected RongExtension mRongExtension;
    protected RecyclerView mList;
    protected LinearLayoutManager mLinearLayoutManager;
    protected MessageListAdapter mAdapter;
    protected MoreActionLayout mMoreActionLayout;
    protected TextView mNewMessageBar;
    protected TextView mUnreadBar;
    protected Conversation.ConversationType mConversationType;
    protected String mTargetId;
    protected long mFixedSentTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = onResolveAdapter();
    }

    protected MessageListAdapter onResolveAdapter() {
        return new MessageListAdapter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mList = new RecyclerView(inflater.getContext());
        mLinearLayoutManager = new LinearLayoutManager(inflater.getContext());
        mLinearLayoutManager.setStackFromEnd(true);
        mList.setLayoutManager(mLinearLayoutManager);
        if (mAdapter == null) {
            mAdapter = onResolveAdapter();
        }
        mList.setAdapter(mAdapter);
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0 && mLinearLayoutManager.findFirstVisibleItemPosition() == 0 && mMessageViewModel != null) {
                    mMessageViewModel.loadMoreHistory();
                }
            }
        });
        FrameLayout listFrame = new FrameLayout(inflater.getContext());
        listFrame.addView(mList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mNewMessageBar = new TextView(inflater.getContext());
        mNewMessageBar.setText("\u2193");
        mNewMessageBar.setTextSize(18);
        mNewMessageBar.setGravity(Gravity.CENTER);
        mNewMessageBar.setBackgroundColor(0xCCFFFFFF);
        mNewMessageBar.setVisibility(View.GONE);
        mNewMessageBar.setOnClickListener(v -> {
            mNewMessageBar.setVisibility(View.GONE);
            if (mAdapter.getItemCount() > 0) {
                mList.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        });
        int bar = (int) (40 * inflater.getContext().getResources().getDisplayMetrics().density);
        listFrame.addView(mNewMessageBar, new FrameLayout.LayoutParams(bar, bar, Gravity.BOTTOM | Gravity.END));
        mUnreadBar = new TextView(inflater.getContext());
        mUnreadBar.setTextSize(14);
        mUnreadBar.setPadding(bar / 4, bar / 8, bar / 4, bar / 8);
        mUnreadBar.setBackgroundColor(0xCCFFFFFF);
        mUnreadBar.setVisibility(View.GONE);
        listFrame.addView(mUnreadBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        root.addView(listFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mMoreActionLayout = new MoreActionLayout(inflater.getContext());
        mMoreActionLayout.setVisibility(View.GONE);
        root.addView(mMoreActionLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRongExtension = new RongExtension(inflater.getContext());
        mRongExtension.setId(R.id.rc_extension);
        root.addView(mRongExtension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resolveConversation();
        mMessageViewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        mRongExtensionViewModel = new ViewModelProvider(this).get(RongExtensionViewModel.class);
        mMessageViewModel.getUiMessageLiveData().observe(getViewLifecycleOwner(), list -> {
            mAdapter.setDataCollection(list);
            mMoreActionLayout.refreshView(!mMessageViewModel.getSelectedUiMessages().isEmpty());
        });
        mMessageViewModel.getScrollToBottomLiveData().observe(getViewLifecycleOwner(), scroll -> {
            int count = mAdapter.getItemCount();
            if (count == 0) {
                return;
            }
            // Away from the bottom, a new message only shows the jump mark when that mark is enabled.
            int last = mLinearLayoutManager.findLastVisibleItemPosition();
            boolean atBottom = last < 0 || last >= count - 3;
            if (atBottom || !RongConfigCenter.conversationConfig().isShowNewMessageBar()) {
                mList.scrollToPosition(count - 1);
            } else {
                mNewMessageBar.setVisibility(View.VISIBLE);
            }
        });
        mMessageViewModel.getScrollToPositionLiveData().observe(getViewLifecycleOwner(), position -> {
            if (position != null && position < mAdapter.getItemCount()) {
                mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        });
        mMessageViewModel.getUnreadOnOpenLiveData().observe(getViewLifecycleOwner(), unread -> {
            // Many unread messages on opening show a mark that jumps up to the first of them.
            if (unread == null || unread < UNREAD_BAR_MIN || !RongConfigCenter.conversationConfig().isShowHistoryMessageBar()) {
                return;
            }
            mUnreadBar.setText("\u2191 " + unread);
            mUnreadBar.setVisibility(View.VISIBLE);
            mUnreadBar.setOnClickListener(v -> {
                mUnreadBar.setVisibility(View.GONE);
                mList.scrollToPosition(Math.max(0, mAdapter.getItemCount() - unread));
            });
        });
        mMessageViewModel.IsEditStatusLiveData().observe(getViewLifecycleOwner(), edit -> {
            boolean on = Boolean.TRUE.equals(edit);
            // Only a change of mode swaps the bars, so an input bar the app hid stays hidden.
            if (on == (mMoreActionLayout.getVisibility() == View.VISIBLE)) {
                return;
            }
            mMoreActionLayout.setVisibility(on ? View.VISIBLE : View.GONE);
            mRongExtension.setVisibility(on ? View.GONE : View.VISIBLE);
        });
        mMoreActionLayout.setFragment(this);
        mMoreActionLayout.addActions(RongConfigCenter.conversationConfig().getMoreClickActions());
        if (mConversationType != null && !TextUtils.isEmpty(mTargetId)) {
            mMessageViewModel.bindConversation(mConversationType, mTargetId, getArguments(), mFixedSentTime);
            mRongExtension.bindToConversation(this, mConversationType, mTargetId);
        }
    }

    /** Reads the conversation from the arguments, else from the hosting activity's intent. */
    private void resolveConversation() {
        Bundle args = getArguments();
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        mTargetId = args == null ? null : args.getString(RouteUtils.TARGET_ID);
        String type = args == null ? null : args.getString(RouteUtils.CONVERSATION_TYPE);
        if (intent != null) {
            if (TextUtils.isEmpty(mTargetId)) {
                mTargetId = intent.getStringExtra(RouteUtils.TARGET_ID);
            }
            if (TextUtils.isEmpty(type)) {
                type = intent.getStringExtra(RouteUtils.CONVERSATION_TYPE);
            }
            mFixedSentTime = intent.getLongExtra(RouteUtils.FIXED_MSG_SENT_TIME, 0);
            Uri data = intent.getData();
            if (data != null && data.getPathSegments().size() >= 2) {
                if (TextUtils.isEmpty(mTargetId)) {
                    mTargetId = data.getQueryParameter(RouteUtils.TARGET_ID);
                }
                if (TextUtils.isEmpty(type)) {
                    type = data.getLastPathSegment();
                }
            }
        }
        if (!TextUtils.isEmpty(type)) {
            try {
                mConversationType = Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                mConversationType = null;
            }
        }
    }

    public MessageViewModel getMessageViewModel() {
        return mMessageViewModel;
    }

    /** True when the back press closed the multi-select mode or the input board. */
    public boolean onBackPressed() {
        if (mMessageViewModel != null && Boolean.TRUE.equals(mMessageViewModel.IsEditStatusLiveData().getValue())) {
            mMessageViewModel.quitEditMode();
            return true;
        }
        return false;
    }

    @Override
    public void onViewClick(int clickType, UiMessage data) {
        IMessageViewModelProcessor processor = RongConfigCenter.conversationConfig().getViewModelProcessor();
        if (processor != null && processor.onViewClick(mMessageViewModel, clickType, data)) {
            return;
        }
        // A file bubble whose provider leaves the tap to the kit opens the file preview screen the app routes to.
        if (clickType == State.CLICK_CONTENT && data.getContent() instanceof FileMessage && getContext() != null) {
            RouteUtils.routeToFilePreviewActivity(getContext(), data.getMessage(), (FileMessage) data.getContent(), data.getProgress());
            return;
        }
        mMessageViewModel.onViewClick(clickType, data);
    }

    @Override
    public boolean onViewLongClick(int clickType, final UiMessage data) {
        IMessageViewModelProcessor processor = RongConfigCenter.conversationConfig().getViewModelProcessor();
        if (processor != null && processor.onViewLongClick(mMessageViewModel, clickType, data)) {
            return true;
        }
        final List<MessageItemLongClickAction> actions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(data);
        if (actions.isEmpty() || getContext() == null) {
            return false;
        }
        List<String> titles = new ArrayList<>();
        for (MessageItemLongClickAction action : actions) {
            titles.add(action.getTitle(getContext()));
        }
        OptionsPopupDialog.newInstance(getContext(), titles.toArray(new String[0])).setOptionsPopupDialogListener(which -> {
            MessageItemLongClickAction action = actions.get(which);
            if (action.getListener() != null && getActivity() != null) {
                action.getListener().onMessageItemLongClick(getActivity(), data);
            }
        }).show();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mRongExtension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mRongExtension != null && mRongExtension.onRequestPermissionResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        if (mRongExtension != null) {
            mRongExtension.onDestroy();
        }
        super.onDestroyView();
    }
}
