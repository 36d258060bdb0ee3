// Stand-in for the IM UI kit's input bar: text input with send, hold-to-talk voice, emoticon board and the registered plug-ins.
package io.rong.imkit.conversation.extension;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imkit.IMCenter;
import io.rong.imkit.R;
import io.rong.imkit.conversation.extension.component.emoticon.EmojiTab;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.feature.mention.IExtensionEventWatcher;
import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imkit.feature.publicservice.PublicServiceManager;
import io.rong.imkit.feature.reference.ReferenceManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongExtension extends LinearLayout {
    private static final long DESTRUCT_TIME = 10;
    private Fragment mFragment;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private final FrameLayout mAttachedInfoContainer;
    private final FrameLayout mMenuContainer;
    private final EditText mEditText;
    private final ImageView mEmoticonToggle;
    private final ImageView mPluginToggle;
    private final Button mSendButton;
    private final Button mVoiceButton;
    private MediaRecorder mRecorder;
    private File mVoiceFile;
    private long mRecordStart;
    private final FrameLayout mBoard;
    private final List<IPluginModule> mPlugins = new ArrayList<>();
    private IPluginRequestPermissionResultCallback mPermissionCallback;
    private boolean mDestructMode;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
        mAttachedInfoContainer = new FrameLayout(context);
        mAttachedInfoContainer.setVisibility(GONE);
        addView(mAttachedInfoContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMenuContainer = new FrameLayout(context);
        mMenuContainer.setVisibility(GONE);
        addView(mMenuContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(6);
        row.setPadding(pad, pad, pad, pad);
        mEditText = new EditText(context);
        mEditText.setHint(R.string.zz_imkit_input_hint);
        mEditText.setMaxLines(4);
        row.addView(mEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mEmoticonToggle = new ImageView(context);
        mEmoticonToggle.setImageResource(android.R.drawable.star_off);
        row.addView(mEmoticonToggle, new LayoutParams(dp(36), dp(36)));
        mPluginToggle = new ImageView(context);
        mPluginToggle.setImageResource(android.R.drawable.ic_input_add);
        row.addView(mPluginToggle, new LayoutParams(dp(36), dp(36)));
        mSendButton = new Button(context);
        mSendButton.setText(R.string.zz_imkit_send);
        mSendButton.setVisibility(GONE);
        row.addView(mSendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Voice mode: the toggle swaps the text field for a hold-to-talk button.
        ImageView voiceToggle = new ImageView(context);
        voiceToggle.setImageResource(android.R.drawable.ic_btn_speak_now);
        row.addView(voiceToggle, new LayoutParams(dp(36), dp(36)));
        mVoiceButton = new Button(context);
        mVoiceButton.setText(R.string.zz_jobschat_voice_hold);
        mVoiceButton.setVisibility(GONE);
        row.addView(mVoiceButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        voiceToggle.setOnClickListener(v -> {
            boolean voice = mVoiceButton.getVisibility() != VISIBLE;
            mVoiceButton.setVisibility(voice ? VISIBLE : GONE);
            mEditText.setVisibility(voice ? GONE : VISIBLE);
            collapseExtension();
            showSoftInput(!voice);
        });
        mVoiceButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRecord();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                stopRecord(event.getAction() == MotionEvent.ACTION_UP);
            }
            return true;
        });
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.zz_imkit_input_bar_height)));
        mBoard = new FrameLayout(context);
        mBoard.setVisibility(GONE);
        addView(mBoard, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));
        mEditText.addTextChangedListener(new TextWatcher() {
            private int mStart, mCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mStart = start;
                mCount = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = TextUtils.isEmpty(s);
                mSendButton.setVisibility(empty ? GONE : VISIBLE);
                mPluginToggle.setVisibility(empty ? VISIBLE : GONE);
                if (mConversationType == null) {
                    return;
                }
                for (IExtensionEventWatcher watcher : RongExtensionManager.getInstance().getExtensionEventWatcher()) {
                    watcher.onTextChanged(getContext(), mConversationType, mTargetId, mStart, mCount, s.toString());
                }
                RongMentionManager.getInstance().onTextChanged(mConversationType, mTargetId, s, mStart, mCount);
            }
        });
        mEditText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && mConversationType != null) {
                for (IExtensionEventWatcher watcher : RongExtensionManager.getInstance().getExtensionEventWatcher()) {
                    watcher.onDeleteClick(mConversationType, mTargetId, mEditText, mEditText.getSelectionStart());
                }
            }
            return false;
        });
        mEditText.setOnClickListener(v -> collapseExtension());
        mSendButton.setOnClickListener(v -> sendText());
        mPluginToggle.setOnClickListener(v -> toggleBoard(true));
        mEmoticonToggle.setOnClickListener(v -> toggleBoard(false));
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    /** Ties the bar to a conversation: loads the plug-ins and lets the modules attach. */
    public void bindToConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        mFragment = fragment;
        mConversationType = type;
        mTargetId = targetId;
        mPlugins.clear();
        List<IPluginModule> plugins = RongExtensionManager.getInstance().getExtensionConfig().getPluginModules(type, targetId);
        if (plugins != null) {
            mPlugins.addAll(plugins);
        }
        mPluginToggle.setVisibility(mPlugins.isEmpty() ? GONE : VISIBLE);
        RongMentionManager.getInstance().attach(type, targetId, mEditText);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(fragment, this);
        }
        if (type == Conversation.ConversationType.APP_PUBLIC_SERVICE || type == Conversation.ConversationType.PUBLIC_SERVICE) {
            PublicServiceManager.getInstance().getExtensionModule().onAttachedToExtension(this);
        }
        RongExtensionViewModel viewModel = new ViewModelProvider(fragment).get(RongExtensionViewModel.class);
        viewModel.getInputModeLiveData().observe(fragment.getViewLifecycleOwner(), mode -> {
            if (mode == InputMode.TextInput) {
                mBoard.setVisibility(GONE);
                mEditText.requestFocus();
            } else if (mode == InputMode.NormalMode) {
                mBoard.setVisibility(GONE);
            }
        });
        viewModel.getSoftInputState().observe(fragment.getViewLifecycleOwner(), show -> showSoftInput(Boolean.TRUE.equals(show)));
        viewModel.getExtensionBoardState().observe(fragment.getViewLifecycleOwner(), open -> {
            if (!Boolean.TRUE.equals(open)) {
                mBoard.setVisibility(GONE);
            }
        });
    }

    /** Lets the modules detach and tells the watchers the bar is gone. */
    public void onDestroy() {
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onDetachedFromExtension();
        }
        for (IExtensionEventWatcher watcher : RongExtensionManager.getInstance().getExtensionEventWatcher()) {
            watcher.onDestroy(mConversationType, mTargetId);
        }
        RongMentionManager.getInstance().detach(mEditText);
    }

    private void sendText() {
        String text = mEditText.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || mConversationType == null) {
            return;
        }
        TextMessage content = TextMessage.obtain(text);
        content.setMentionedInfo(RongMentionManager.getInstance().buildMentionedInfo(text));
        if (mDestructMode) {
            content.setDestruct(true);
            content.setDestructTime(DESTRUCT_TIME);
        }
        Message message = Message.obtain(mTargetId, mConversationType, content);
        for (IExtensionEventWatcher watcher : RongExtensionManager.getInstance().getExtensionEventWatcher()) {
            watcher.onSendToggleClick(message);
        }
        if (mDestructMode && message.getContent() != content) {
            message.getContent().setDestruct(true);
            message.getContent().setDestructTime(DESTRUCT_TIME);
        }
        IMCenter.getInstance().sendMessage(message, null, null, null);
        mEditText.setText("");
        RongMentionManager.getInstance().clear();
    }

    /** Records from the microphone while the hold-to-talk button is held (asks for the permission first). */
    private void startRecord() {
        if (mFragment == null || mConversationType == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            mFragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }
        File dir = new File(getContext().getCacheDir(), "voice");
        dir.mkdirs();
        mVoiceFile = new File(dir, System.currentTimeMillis() + ".amr");
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mRecordStart = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /** Ends the recording; a released button sends it as a voice message unless it is under a second long. */
    private void stopRecord(boolean send) {
        if (mRecorder == null) {
            return;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - mRecordStart) / 1000);
        try {
            mRecorder.stop();
        } catch (RuntimeException ignored) {
        }
        mRecorder.release();
        mRecorder = null;
        if (!send || seconds < 1) {
            mVoiceFile.delete();
            if (send) {
                Toast.makeText(getContext(), R.string.zz_jobschat_voice_short, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        VoiceMessage content = VoiceMessage.obtain(Uri.fromFile(mVoiceFile), seconds);
        if (mDestructMode) {
            content.setDestruct(true);
            content.setDestructTime(DESTRUCT_TIME + seconds);
        }
        IMCenter.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, content), null, null, null);
    }

    private void toggleBoard(boolean plugins) {
        if (mBoard.getVisibility() == VISIBLE && Boolean.valueOf(plugins).equals(mBoard.getTag())) {
            mBoard.setVisibility(GONE);
            return;
        }
        mBoard.removeAllViews();
        mBoard.setTag(plugins);
        if (plugins) {
            mBoard.addView(buildPluginGrid());
        } else {
            List<IEmoticonTab> tabs = new ArrayList<>();
            Map<String, List<IEmoticonTab>> map = RongExtensionManager.getInstance().getExtensionConfig().getEmoticonTabs(mConversationType, mTargetId);
            if (map != null) {
                for (List<IEmoticonTab> list : map.values()) {
                    tabs.addAll(list);
                }
            }
            if (tabs.isEmpty()) {
                tabs.add(new EmojiTab());
            }
            IEmoticonTab tab = tabs.get(0);
            if (tab instanceof EmojiTab) {
                ((EmojiTab) tab).setInput(mEditText);
            }
            mBoard.addView(tab.obtainTabPager(getContext(), mBoard));
            tab.onTableSelected(0);
        }
        showSoftInput(false);
        mBoard.setVisibility(VISIBLE);
    }

    private View buildPluginGrid() {
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        int cell = dp(80);
        for (int i = 0; i < mPlugins.size(); i++) {
            final int index = i;
            final IPluginModule plugin = mPlugins.get(i);
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(plugin.obtainDrawable(getContext()));
            item.addView(icon, new LayoutParams(dp(48), dp(48)));
            TextView title = new TextView(getContext());
            title.setText(plugin.obtainTitle(getContext()));
            title.setTextSize(12);
            item.addView(title);
            item.setOnClickListener(v -> {
                if (mFragment != null) {
                    plugin.onClick(mFragment, this, index);
                }
            });
            grid.addView(item, new ViewGroup.LayoutParams(cell, cell));
        }
        return grid;
    }

    private void showSoftInput(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            mEditText.requestFocus();
            imm.showSoftInput(mEditText, 0);
        } else {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    public void collapseExtension() {
        mBoard.setVisibility(GONE);
    }

    public EditText getInputEditText() {
        return mEditText;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    /** Shows a view (a quoted message, for instance) above the input row; null removes it. */
    public void setAttachedInfo(View view) {
        mAttachedInfoContainer.removeAllViews();
        if (view == null) {
            mAttachedInfoContainer.setVisibility(GONE);
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mAttachedInfoContainer.addView(view);
        mAttachedInfoContainer.setVisibility(VISIBLE);
        ReferenceManager.getInstance().onReferenceShown(this);
    }

    /** Shows a menu bar (a public service account's menu) above the input row. */
    public void setMenuView(View view) {
        mMenuContainer.removeAllViews();
        if (view != null) {
            mMenuContainer.addView(view);
        }
        mMenuContainer.setVisibility(view == null ? GONE : VISIBLE);
    }

    public boolean isDestructMode() {
        return mDestructMode;
    }

    public void setDestructMode(boolean destructMode) {
        mDestructMode = destructMode;
        mEditText.setBackgroundColor(destructMode ? 0xFFFFE0E0 : 0x00000000);
    }

    /** Starts an activity for a plug-in; the result comes back through {@link #onActivityPluginResult}. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        int position = mPlugins.indexOf(plugin);
        if (position < 0) {
            mPlugins.add(plugin);
            position = mPlugins.size() - 1;
        }
        // A request code of 256 or more is silently cut to its low 8 bits here, unlike the kit,
        // which throws IllegalArgumentException for it. The plug-in's list position plus one goes
        // in the higher bits, so position 0 with code 1 gives 257. onActivityPluginResult splits
        // that back into position 0 and code 1.
        mFragment.startActivityForResult(intent, ((position + 1) << 8) + (requestCode & 0xff));
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int position = (requestCode >> 8) - 1;
        if (position >= 0 && position < mPlugins.size()) {
            mPlugins.get(position).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginRequestPermissionResultCallback callback) {
        mPermissionCallback = callback;
        mFragment.requestPermissions(permissions, requestCode);
    }

    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        IPluginRequestPermissionResultCallback callback = mPermissionCallback;
        mPermissionCallback = null;
        return callback != null && callback.onRequestPermissionResult(mFragment, this, requestCode, permissions, grantResults);
    }
}
