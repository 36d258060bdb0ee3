/*
 * Lets the user forward content that another app shared through an ACTION_SEND intent (an image, a
 * GIF or text containing a web URL) to one of their private or group conversations. onCreateView
 * builds the conversation list and shows a loading dialog. It then runs initIM and initData,
 * syncing feature configuration first when MainActivity has not been created. initIM connects if
 * needed and loads the list; initData copies the shared file locally or fetches a link preview and
 * records shareType. Tapping a row opens a confirm dialog, and confirming calls sendShareMessage,
 * which finishes the host activity on success.
 */
package cn.rongcloud.rce.kit.share;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.GlideLoadInfo;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.share.linktask.Callback;
import cn.rongcloud.rce.kit.share.linktask.LinkPreviewTask;
import cn.rongcloud.rce.kit.share.model.Link;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.util.FileUtils;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.widget.LoadingDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

/**
 * 分享列表
 */

public class ShareListFragment extends Fragment {
    /**
     * The MIME type from the content resolver is compared against exactly these two spellings; any
     * other casing takes the bitmap path and is shared as a plain image.
     */
    public static final String GIF_TYPE = "image/gif";
    public static final String GIF_TYPE_UPPER_CASE = "image/GIF";
    private static final String TAG = ShareListFragment.class.getSimpleName();
    private LinearLayout noResultLayout;
    /**
     * Starts empty and is handed to the adapter. It is later replaced by the list the IM client
     * returns, so pruning that list also prunes this field. Row positions from clicks index into
     * it when a share is confirmed.
     */
    private List<Conversation> conversationList = new ArrayList<>();
    private Uri imgUrl;
    /**
     * Stays 0 until initData sets it. 0 matches none of the ShareType codes (1, 2, 3), so row
     * clicks do nothing until the shared data has been read.
     */
    private int shareType;
    private ShareAdapter adapter;
    private IMTask.ConnectStateObserver connectStateObserver;
    private LoadingDialog loadingDialog;
    /**
     * These four fields are written by the link preview callback and read when the link dialog and
     * rich message are built; they stay null if the preview fails.
     */
    private String linkImage;
    private String description;
    private String linkTitle;
    private String linkUrl;
    /**
     * The first URL-shaped substring of the shared text; this, not linkUrl from the preview, is
     * the address placed in the sent message.
     */
    private String link;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_fragment_conversation_list_extension, container, false);
        noResultLayout = view.findViewById(R.id.rc_conversation_list_empty_layout);
        loadingDialog = LoadingDialog.create(getActivity());
        // Shown before any loading starts; it is dismissed by initData once the image copy
        // finishes or the preview answers, and is shown again while a share is being sent.
        loadingDialog.show();
        RecyclerView recyclerView = view.findViewById(R.id.rce_share_rv);
        adapter = new ShareAdapter(conversationList, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // MainActivity 未创建时，先同步配置再初始化
        if (!MainActivity.isCreate) {
            // On failure only a log line is written; neither initIM nor initData runs in that
            // case.
            TaskManager.getInstance().syncConfigIfNeed(new TaskManager.SyncConfigCallback() {
                @Override
                public void onSuccessSyncConfig() {
                    RongLog.e(TAG, "onSuccessSyncConfig: ");
                    // Portrait helpers are initialised before initIM so conversation portraits can
                    // be resolved during the lookups that follow.
                    PortraitUtils.init(getContext());
                    initIM();
                    initData();
                }

                @Override
                public void onFailSyncConfig(RceErrorCode errorCode) {
                    RongLog.e(TAG, "Retrieving feature configurations fails.");
                }
            });
        } else {
            initIM();
            initData();
        }
        // Dispatches on the type recorded by initData; shareType holds one value, so at most one
        // branch runs for a click.
        adapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (ShareType.IMG.getShareType() == shareType) {
                    shareImg(position, ShareType.IMG);
                }
                if (ShareType.GIF.getShareType() == shareType) {
                    shareImg(position, ShareType.GIF);
                }
                if (ShareType.LINK.getShareType() == shareType) {
                    shareLink(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        return view;
    }

    /**
     * When the client is already CONNECTED it only loads the list. Otherwise it initialises
     * TaskManager with an app-server config. On success it logs in from cached credentials, loads
     * the list and registers the connection observer. That observer fetches the list again
     * whenever the state turns CONNECTED.
     */
    private void initIM() {
        RongLog.e("share", "initIM");

        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            initIMConversationListView();
            RongLog.e("share", "CONNECTED");
        } else {
            //进入应用核心
            EABConfig config = new EABConfig.Builder()
                    .setAppServer("https://im-server.example:30001/api")
                    .build();
            TaskManager.init(getActivity(), config, null, true, new TaskManager.SyncConfigCallback() {
                @Override
                public void onSuccessSyncConfig() {
                    AuthTask.getInstance().loginWithCache();
                    initIMConversationListView();
                    initListener();
                    RongLog.e("share", "onSuccessSyncConfig");
                }

                @Override
                public void onFailSyncConfig(RceErrorCode errorCode) {
                    RongLog.e(TAG, "get config failure cause of " + errorCode);
                    RongLog.e("share", "onFailSyncConfig");

                }
            });
        }
    }

    /**
     * Returns early when the fragment has no activity. Only ACTION_SEND intents with extras are
     * read; any other intent leaves shareType at 0.
     */
    private void initData() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = getActivity().getIntent();
        Bundle intentExtras = intent.getExtras();
        String action = intent.getAction();
        ContentResolver cr = getActivity().getContentResolver();
        if (Intent.ACTION_SEND.equals(action) && intentExtras != null) {
            if (intentExtras.containsKey(Intent.EXTRA_STREAM)) {
                imgUrl = (Uri) intentExtras.getParcelable(Intent.EXTRA_STREAM);
                // The type is read from the resolver before decoding, because the file is saved
                // differently for GIF and non-GIF content.
                String type = cr.getType(imgUrl);
                Bitmap sourceImg = null;

                try {
                    // Decodes the full image even for GIFs, but the decoded bitmap is only used on
                    // the non-GIF branch.
                    sourceImg = BitmapFactory.decodeStream(cr.openInputStream(imgUrl), null, new BitmapFactory.Options());
                    if (GIF_TYPE.equals(type) || GIF_TYPE_UPPER_CASE.equals(type)) {
                        imgUrl = Uri.parse("file://" + FileUtils.saveGifCopyToDisk(getContext(), imgUrl.toString()));
                        shareType = ShareType.GIF.getShareType();
                    } else {
                        imgUrl = Uri.parse("file://" + FileUtils.saveBitmapToLocal(getContext(), sourceImg, imgUrl.toString()));
                        shareType = ShareType.IMG.getShareType();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                loadingDialog.dismiss();
            }

            // Checked after EXTRA_STREAM, so when an intent carries both extras shareType ends as
            // LINK while imgUrl still points at the saved copy.
            if (intentExtras.containsKey(Intent.EXTRA_TEXT)) {
                shareType = ShareType.LINK.getShareType();
                CharSequence text = intentExtras.getCharSequence(Intent.EXTRA_TEXT);
                // A null text becomes an empty string, so the matcher simply finds nothing. In
                // that case link stays at its previous value, null on first use, and the preview
                // task is started with it.
                String string = text == null ? "" : text.toString();
                Matcher matcher = Patterns.WEB_URL.matcher(string);
                if (matcher.find()) {
                    link = matcher.group(0);
                }
                // The preview runs asynchronously; until onSuccess fires, the link fields are null
                // and the link dialog shows empty text.
                LinkPreviewTask task = new LinkPreviewTask(getActivity(), link, new Callback() {
                    @Override
                    public void onSuccess(Link metaData) {
                        linkImage = metaData.getImage();
                        description = metaData.getDescription();
                        linkTitle = metaData.getTitle();
                        linkUrl = metaData.getUrl();

                        // The loading dialog also closes when the preview fails or the URL is
                        // malformed.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailed() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onMalformedUrl() {
                        loadingDialog.dismiss();
                    }
                });
                task.start();

            }
        }
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. The conversation is looked
     * up when OK is pressed, not when the dialog opens, so it reflects the list as it stands at
     * that moment.
     */
    private void shareImg(int position, final ShareType shareType) {
        final Dialog imgDialog = new Dialog(requireActivity());
        imgDialog.setContentView(R.layout.rce_share_img_dialog);
        imgDialog.setCancelable(false);
        ImageView img = imgDialog.findViewById(R.id.share_image);
        img.setImageURI(imgUrl);

        Button okBtn = imgDialog.findViewById(R.id.share_ok);
        Button cancelBtn = imgDialog.findViewById(R.id.share_cancel);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Conversation conversation = conversationList.get(position);
                sendShareMessage(shareType, conversation.getConversationType(), conversation.getTargetId());
                imgDialog.dismiss();
                // Shown after the send has been started; every send callback that reports success
                // or error dismisses it again.
                loadingDialog.show();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgDialog.dismiss();
            }
        });
        imgDialog.show();
    }

    /**
     * Fills the confirm dialog from the preview fields: linkTitle as content, linkUrl as the
     * source line and linkImage loaded through GlideManager. The title view is hidden, and the
     * same position-at-confirm lookup as shareImg is used.
     */
    private void shareLink(int position) {
        final Dialog linkDialog = new Dialog(requireActivity());
        linkDialog.setContentView(R.layout.rce_share_link_dialog);
        linkDialog.setCancelable(false);
        TextView title = linkDialog.findViewById(R.id.share_title);
        LinearLayout fromLayout = linkDialog.findViewById(R.id.share_from_layout);
        TextView content = linkDialog.findViewById(R.id.share_content);
        content.setText(linkTitle);
        TextView from = linkDialog.findViewById(R.id.share_from);
        fromLayout.setVisibility(View.VISIBLE);
        from.setText(linkUrl);
        ImageView shareImg = linkDialog.findViewById(R.id.share_link_image);
        GlideManager.getInstance().loadImgBase(new GlideLoadInfo(linkImage), shareImg, 0, 0, null);
        title.setVisibility(View.GONE);

        final Button okBtn = linkDialog.findViewById(R.id.share_ok);
        Button cancelBtn = linkDialog.findViewById(R.id.share_cancel);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Conversation conversation = conversationList.get(position);
                sendShareMessage(ShareType.LINK, conversation.getConversationType(), conversation.getTargetId());
                linkDialog.dismiss();
                loadingDialog.show();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkDialog.dismiss();
            }
        });
        linkDialog.show();
    }

    /**
     * Keeps the observer in a field so onDestroy can unregister it. It is only created on the
     * TaskManager.init success path; when the client was already connected, the field stays null.
     */
    private void initListener() {
        connectStateObserver = new IMTask.ConnectStateObserver() {
            @Override
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    initIMConversationListView();
                }
            }
        };
        IMTask.getInstance().addConnectStateObserver(connectStateObserver);
    }

    /**
     * Requests only PRIVATE and GROUP conversations. An empty or null result shows the empty
     * layout and returns, leaving conversationList and the adapter unchanged.
     */
    private void initIMConversationListView() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(final List<Conversation> conversations) {
                if (conversations == null || conversations.size() == 0) {
                    noResultLayout.setVisibility(View.VISIBLE);
                    return;
                }
                noResultLayout.setVisibility(View.GONE);

                // The raw list is shown at once; rows are then updated one by one as their titles
                // and portraits arrive.
                conversationList = conversations;
                adapter.refresh(conversationList);

                // The latch is used only as a counter of outstanding lookups and is never awaited.
                // Example: with 3 conversations where two come from the kit cache, the count drops
                // 3→2→1 inside the loop, and the third lookup's later callback takes it to 0. This
                // works because every lookup path calls done exactly once.
                final CountDownLatch conversationsCount = new CountDownLatch(conversations.size());
                for (int i = 0; i < conversations.size(); i++) {
                    final Conversation con = conversations.get(i);
                    getConversationInfoByKit(con, new OnRefreshListener() {
                        @Override
                        public void done(Conversation conversation) {
                            adapter.refreshItem(conversation);
                            conversationsCount.countDown();
                            // Once every title and portrait lookup has answered, the list is
                            // pruned and the adapter refreshed.
                            if (conversationsCount.getCount() == 0) {
                                // Removes items from the same list object conversationList refers
                                // to, so the refresh that follows shows the pruned list.
                                pruneConversations(conversations);
                                adapter.refresh(conversationList);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                RongLog.e(TAG, "getConversationList was failed with error code:" + e);
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
    }

    /**
     * Iterator.remove deletes while walking, which avoids the ConcurrentModificationException a
     * for-each removal would throw.
     */
    private void pruneConversations(List<Conversation> conversations) {
        Iterator<Conversation> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            Conversation item = iterator.next();
            // Conversations with no title, and those whose last message has the object
            // name "RCE:GrpRcvNtfy", are dropped.
            if (TextUtils.isEmpty(item.getConversationTitle()) || "RCE:GrpRcvNtfy".equals(item.getObjectName())) {
                iterator.remove();
            }
        }
    }

    /**
     * Server fallback for conversations the kit cache could not fill. PRIVATE targets are looked
     * up as staff; any other type is treated as a group. Failures still call done with the
     * conversation unchanged, so the latch reaches zero and untitled items are pruned.
     */
    private void getConversationInfo(final Conversation conversation, final OnRefreshListener onRefreshListener) {
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserTask.getInstance().getStaffInfo(conversation.getTargetId(), new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    conversation.setConversationTitle(staffInfo.getName());
                    conversation.setPortraitUrl(staffInfo.getPortraitUrl());
                    onRefreshListener.done(conversation);
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    onRefreshListener.done(conversation);
                }
            });
        } else {
            GroupTask.getInstance().getGroupInfo(conversation.getTargetId(), new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(final GroupInfo groupInfo) {
                    String portraitUrl = groupInfo != null ? groupInfo.getPortraitUrl() : null;
                    // A missing group, or a group without a portrait URL, has a portrait generated
                    // first; the title is set only after that generation succeeds.
                    if (groupInfo == null || TextUtils.isEmpty(portraitUrl)) {
                        GroupTask.getInstance().generateAndRefreshGroupPortrait(groupInfo, new SimpleResultCallback<Uri>() {
                            @Override
                            public void onSuccessOnUiThread(Uri uri) {
                                conversation.setPortraitUrl(String.valueOf(uri));
                                conversation.setConversationTitle(groupInfo.getName());
                                onRefreshListener.done(conversation);
                            }

                            @Override
                            public void onFailOnUiThread(RceErrorCode errorCode) {
                                onRefreshListener.done(conversation);
                            }
                        });
                    } else {
                        // Group already has a portrait URL, so title and portrait are copied
                        // directly and the listener is told synchronously.
                        conversation.setConversationTitle(groupInfo.getName());
                        conversation.setPortraitUrl(groupInfo.getPortraitUrl());
                        onRefreshListener.done(conversation);
                    }
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    onRefreshListener.done(conversation);
                }
            });
        }
    }

    /**
     * Checks the kit's user or group cache first and uses it only when both a non-empty portrait
     * Uri and a non-empty name are present. Otherwise it falls back to getConversationInfo. A
     * cache hit calls done synchronously, inside the caller's loop.
     */
    private void getConversationInfoByKit(final Conversation conversation, final OnRefreshListener onRefreshListener) {
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            if (userInfo != null && userInfo.getPortraitUri() != null && !TextUtils.isEmpty(userInfo.getPortraitUri().toString()) &&
                    !TextUtils.isEmpty(userInfo.getName())) {
                conversation.setConversationTitle(userInfo.getName());
                conversation.setPortraitUrl(String.valueOf(userInfo.getPortraitUri()));
                onRefreshListener.done(conversation);
            } else {
                getConversationInfo(conversation, onRefreshListener);
            }
        } else {
            Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            if (groupInfo != null && groupInfo.getPortraitUri() != null && !TextUtils.isEmpty(groupInfo.getPortraitUri().toString()) &&
                    !TextUtils.isEmpty(groupInfo.getName())) {
                conversation.setConversationTitle(groupInfo.getName());
                conversation.setPortraitUrl(String.valueOf(groupInfo.getPortraitUri()));
                onRefreshListener.done(conversation);
            } else {
                getConversationInfo(conversation, onRefreshListener);
            }
        }

    }

    private void sendRemindMessage(Conversation.ConversationType conversationType, String targetId, String content) {
        RongIM.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(content), null, null, null);
    }

    /**
     * 发送消息
     *
     * @param shareType 消息类型
     */
    private void sendShareMessage(ShareType shareType, Conversation.ConversationType type, final String targetId) {

        new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                Toast.makeText(getActivity(), R.string.rce_share_success, Toast.LENGTH_SHORT).show();
                if (getActivity() != null) {
                    getActivity().finish();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode e) {
                if (e.getValue() == 34003) {
                    GIFMessage gifMessage = (GIFMessage) message.getContent();
                    long gifDataSize = gifMessage.getGifDataSize();
                    RongLog.e(TAG, "Gif图片过大，当前大小:" + gifDataSize);
                    Toast.makeText(getActivity(), R.string.rce_share_gif_to_large, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.rce_share_error, Toast.LENGTH_SHORT).show();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onProgress(Message message, int i) {
            }
        };

        // Used for the GIF branch. On success it toasts, finishes the host activity and dismisses
        // the loading dialog. On error value 34003 it reads the content as a GIFMessage, logs its
        // data size and shows the too-large toast; any other error shows the generic toast.
        IRongCallback.ISendMediaMessageCallback gifCallBack = new IRongCallback.ISendMediaMessageCallback() {

            @Override
            public void onSuccess(Message message) {
                Toast.makeText(getActivity(), R.string.rce_share_success, Toast.LENGTH_SHORT).show();
                if (getActivity() != null) {
                    getActivity().finish();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode e) {
                if (e.getValue() == 34003) {
                    GIFMessage gifMessage = (GIFMessage) message.getContent();
                    long gifDataSize = gifMessage.getGifDataSize();
                    RongLog.e(TAG, "Gif图片过大，当前大小:" + gifDataSize);
                    Toast.makeText(getActivity(), R.string.rce_share_gif_to_large, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.rce_share_error, Toast.LENGTH_SHORT).show();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onProgress(Message message, int i) {

            }

            @Override
            public void onCanceled(Message message) {

            }

            @Override
            public void onAttached(Message message) {
            }
        };

        // The branches compare integer codes, and each ShareType has a distinct code, so exactly
        // one send runs per call. Images are sent as an ImageMessage built from the local file
        // Uri.
        if (ShareType.IMG.getShareType() == shareType.getShareType()) {
            ImageMessage imageMessage = ImageMessage.obtain(imgUrl, imgUrl, true);
            // Success and error handling mirror gifCallBack: toast, finish the host activity on
            // success, and always dismiss the loading dialog.
            RongIM.getInstance().sendMediaMessage(Message.obtain(targetId, type, imageMessage), null, null, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    Toast.makeText(getActivity(), R.string.rce_share_success, Toast.LENGTH_SHORT).show();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode e) {
                    if (e.getValue() == 34003) {
                        GIFMessage gifMessage = (GIFMessage) message.getContent();
                        long gifDataSize = gifMessage.getGifDataSize();
                        RongLog.e(TAG, "Gif图片过大，当前大小:" + gifDataSize);
                        Toast.makeText(getActivity(), R.string.rce_share_gif_to_large, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.rce_share_error, Toast.LENGTH_SHORT).show();
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onProgress(Message message, int i) {

                }

                @Override
                public void onCanceled(Message message) {

                }
            });
        }
        if (ShareType.GIF.getShareType() == shareType.getShareType()) {
            io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId, type, GIFMessage.obtain(imgUrl));
            RongIM.getInstance().sendMediaMessage(message, null, null, gifCallBack);
        }

        if (ShareType.LINK.getShareType() == shareType.getShareType()) {
            // Null or empty title and description are sent as empty strings. The image may stay
            // null, and the URL is the one extracted from the shared text.
            RichContentMessage richContentMessage = RichContentMessage.obtain(TextUtils.isEmpty(linkTitle) ? "" : linkTitle,
                    TextUtils.isEmpty(description) ? "" : description, linkImage, link);
            RongIM.getInstance().sendMessage(type, targetId, richContentMessage, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    Toast.makeText(getActivity(), R.string.rce_share_success, Toast.LENGTH_SHORT).show();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    // Link send errors show only the generic error toast; there is no
                    // size-specific case here.
                    Toast.makeText(getActivity(), R.string.rce_share_error, Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            });
        }
    }


    /**
     * Unregisters the connection observer so it stops reloading the list after the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        IMTask.getInstance().removeConnectStateObserver(connectStateObserver);
    }

    /**
     * Maps each share kind to the integer stored in shareType; the default 0 matches none of them.
     */
    private enum ShareType {
        IMG(1), LINK(2), GIF(3);
        private int shareType;

        ShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }
    }

    /**
     * Called once per lookup with the conversation after its title and portrait have been set, or
     * unchanged when the lookup failed.
     */
    interface OnRefreshListener {
        void done(Conversation conversation);
    }
}
