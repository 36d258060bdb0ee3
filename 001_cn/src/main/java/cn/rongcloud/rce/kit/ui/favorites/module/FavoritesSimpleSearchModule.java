/*
 * Runs favorites searches for one set of message types, and opens or forwards a result the user
 * taps. search() asks FavoritesTask for favorites that match the keyword and the subclass's
 * getSearchType() list, then hands the results to the SearchManager on the UI thread. Subclasses
 * supply a layout id as the view type and a BaseSearchViewHolder that decodes each result's
 * message when it is bound. onInit must run before any search or view creation, because it sets
 * the context, the manager and the lists and registers with EventBus; onDeInit unregisters. A
 * sticky forward event changes item clicks: instead of opening a viewer, they show a confirm
 * dialog that resends the favorite to the target conversation and, when a target id is set, closes
 * the hosting Activity.
 */
package cn.rongcloud.rce.kit.ui.favorites.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RceRouterForSdkUtil;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesDetailActivity;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesWebViewActivity;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.widget.FilePromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.ImagePromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.ImageTextPromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.SightPromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.TextPromptDialog;
import cn.rongcloud.rce.kit.ui.file.RceFilePreviewActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.OnSearchResultItemClickListener;
import cn.rongcloud.searchx.SearchManager;
import cn.rongcloud.searchx.SearchableModule;
import cn.rongcloud.widget.PromptDialog;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.picture.entity.LocalMedia;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FavoritesSimpleSearchModule
        implements SearchableModule<UIFavoritesInfo> {
    /**
     * Set in onInit and used to build dialogs and view holders. It is cast to Activity when a
     * forward finishes, so on that path it must be an Activity.
     */
    protected Context context;
    protected SearchManager searchManager;
    protected OnSearchResultItemClickListener<UIFavoritesInfo>
            onSearchResultItemClickListener;
    protected List<UIFavoritesInfo> resultList;
    /**
     * Subclasses reuse this list in getSearchType, clearing and refilling it on every call, so
     * each search receives the same list instance.
     */
    protected List<String> typesList;
    /**
     * Copied from the manager in onInit and reported by getAttachTag. Both subclasses here give
     * setAttachTag an empty body, so for them it keeps that first value.
     */
    private long attachTag;
    /**
     * Forward mode and its target are filled only by the sticky SupportSingleForwardEvent. Until
     * one arrives, clicks open viewers and the target fields stay null.
     */
    private boolean supportSingleForward;
    private String conversationTargetId;
    private Conversation.ConversationType conversationType;

    /**
     * Calls getSearchType() once for each search, so the subclass rebuilds its type list every
     * time. The favorites list passes to the manager unchanged, together with the keyword that
     * produced it.
     */
    @Override public void search(String keyword) {
        List<String> searchType = getSearchType();
        FavoritesTask.getInstance()
                .searchFavoriteByType(keyword, searchType,
                        new SimpleResultCallback<List<FavoritesInfo>>() {
                            @Override
                            public void onSuccessOnUiThread(
                                    List<FavoritesInfo> favoritesInfoList) {
                                searchManager.onModuleSearchComplete(
                                        FavoritesSimpleSearchModule.this, keyword,
                                        favoritesInfoList);
                            }
                        });
    }

    @Override public void cancelSearch() {

    }

    /**
     * The defaults are zero priority and an empty hint; both subclasses here override getHint with
     * their own category hint.
     */
    @Override public int getPriority() {
        return 0;
    }

    @Override public String getHint(Context context) {
        return "";
    }

    /**
     * Taps on results are handled by onItemClick; long taps are turned off, which leaves
     * onItemLongClick without work.
     */
    @Override public boolean enableItemClick(UIFavoritesInfo searchResult) {
        return true;
    }

    @Override public boolean enableItemLongClick(UIFavoritesInfo searchResult) {
        return false;
    }

    public void setOnSearchResultItemClickListener(
            OnSearchResultItemClickListener<UIFavoritesInfo> listener) {
        onSearchResultItemClickListener = listener;
    }

    public OnSearchResultItemClickListener<UIFavoritesInfo>
    getOnSearchResultItemClickListener() {
        return onSearchResultItemClickListener;
    }

    /**
     * Must run before search or view creation, since it sets the context and manager that the
     * callbacks use. Registering here at once delivers any sticky SupportSingleForwardEvent
     * already posted, so forward mode is known before the first click.
     */
    @Override public void onInit(SearchManager manager, Context context) {
        this.context = context;
        this.searchManager = manager;
        typesList = new ArrayList<>();
        resultList = new ArrayList<>();
        this.attachTag = manager.getAttachTag();

        EventBus.getDefault().register(this);
    }

    /**
     * Matches the registration in onInit; without it EventBus keeps holding a reference to this
     * module.
     */
    @Override public void onDeInit() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A sticky subscription on the main thread: EventBus keeps the latest event and delivers it on
     * registration, and each later event overwrites all three fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true) public void onEventMainThread(
            Event.SupportSingleForwardEvent event) {
        supportSingleForward = event.isSupportSingleForward();
        conversationTargetId = event.getConversationTargetId();
        conversationType = event.getConversationType();
    }

    @Override public long getAttachTag() {
        return attachTag;
    }

    @Override public void setAttachTag(long attachTag) {
        this.attachTag = attachTag;
    }

    /**
     * viewType is a layout resource id, because the subclasses' getItemViewType return R.layout
     * values. It is inflated directly and stored as the view's tag before the subclass wraps the
     * view.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType, List payloads) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        view.setTag(viewType);
        return onCreateViewHolder(view);
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(View view);

    public abstract List<String> getSearchType();

    /**
     * Every holder the subclasses create extends BaseSearchViewHolder, so the cast holds for them.
     * Their update also stores the decoded message on the item, and onItemClick reads that message
     * later.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder,
            UIFavoritesInfo item, boolean isKeyWordBrightDisplay) {
        BaseSearchViewHolder sentenceSearchViewHolder =
                (BaseSearchViewHolder) holder;
        sentenceSearchViewHolder.update(item);
    }

    /**
     * Depends on the item having been bound first, because update sets the Message that is read
     * here. With forward mode on, every type goes to the confirm dialog. Otherwise the favorite's
     * stored type string picks the viewer, and types with no branch open FavoritesDetailActivity.
     */
    @Override
    public void onItemClick(Context context, BackStackManager backStackManager,
            UIFavoritesInfo item) {
        MessageContent messageContent = item.getMessage().getContent();

        if (supportSingleForward) {
            showSingleForwardDialog(item);
        } else {
            String favoritesInfoType = item.getFavoritesInfo().getType();
            if ("RC:FileMsg".equals(favoritesInfoType)) {
                if (messageContent instanceof FileMessage) {
                    FileMessage message = ((FileMessage) messageContent);
                    // The file URL goes through the network isolation check first. An intercepted
                    // URL stops with a toast; otherwise the URL the check returns replaces the
                    // message's file URL before the message is handed to the preview screen.
                    NetIsolationUtil.IsolationResult detection =
                            NetIsolationUtil.isIMIsolationDetection(
                                    message.getFileUrl().toString());
                    if (detection.isIntercept()) {
                        ToastUtil.showToast(
                                R.string.current_environment_can_not_access);
                        return;
                    }
                    if (Uri.parse(detection.getUrl()) == null) {
                        Toast.makeText(context, "fileUrl is null",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String url = detection.getUrl();
                    message.setFileUrl(Uri.parse(url));
                    Intent intent =
                            new Intent(context, RceFilePreviewActivity.class);
                    intent.putExtra(Const.MESSAGE_START_UPPER_CASE,
                            item.getMessage());
                    intent.putExtra(Const.FILE_MESSAGE, message);
                    intent.putExtra("item_data", item);
                    intent.putExtra(Const.SHOW_LEFT_MENU, true);
                    context.startActivity(intent);
                }
            } else if ("RC:ImgTextMsg".equals(favoritesInfoType)) {
                // Under the image-text type, ImageMessage content is checked against its media
                // URL. The checked URL is then passed to the web view and stored back on the
                // ImageMessage.
                if (messageContent instanceof ImageMessage) {
                    NetIsolationUtil.IsolationResult detection =
                            NetIsolationUtil.isIMIsolationDetection(
                                    ((ImageMessage) messageContent).getMediaUrl()
                                            .toString());
                    if (detection.isIntercept()) {
                        ToastUtil.showToast(
                                R.string.current_environment_can_not_access);
                        return;
                    }
                    Intent intent = new Intent(context,
                            FavoritesWebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    detection = NetIsolationUtil.isIMIsolationDetection(
                            ((ImageMessage) messageContent).getMediaUrl()
                                    .toString());
                    intent.putExtra("url", detection.getUrl());
                    ImageMessage message = (ImageMessage) messageContent;
                    message.setMediaUrl(Uri.parse(detection.getUrl()));
                    intent.putExtra("item_data", item);
                    context.startActivity(intent);
                } else if (messageContent instanceof RichContentMessage) {
                    Intent intent = new Intent(context,
                            FavoritesWebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url",
                            ((RichContentMessage) item.getMessage().getContent())
                                    .getUrl());
                    intent.putExtra("item_data", item);
                    context.startActivity(intent);
                }
            } else if ("RC:ImgMsg".equals(favoritesInfoType)) {
                // Image favorites are checked but not rewritten: the detail screen receives the
                // item itself, not the checked URL.
                if (messageContent instanceof ImageMessage) {
                    NetIsolationUtil.IsolationResult detection =
                            NetIsolationUtil.isIMIsolationDetection(
                                    ((ImageMessage) messageContent).getMediaUrl()
                                            .toString());
                    if (detection.isIntercept()) {
                        ToastUtil.showToast(
                                R.string.current_environment_can_not_access);
                        return;
                    }
                    Intent intent =
                            new Intent(context, FavoritesDetailActivity.class);
                    intent.putExtra("item_data", item);
                    context.startActivity(intent);
                }
            } else if ("RC:LBSMsg".equals(favoritesInfoType)) {
                // Any exception from the cast or the router, such as content that is not a
                // LocationMessage, is printed and the click then does nothing.
                try {
                    RceRouterForSdkUtil.startToLocationPage(context,
                            (LocationMessage) item.getMessage().getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = new Intent(context, FavoritesDetailActivity.class);
                intent.putExtra("item_data", item);
                context.startActivity(intent);
            }
        }
    }

    @Override public void onItemLongClick(Context context,
            UIFavoritesInfo searchResult) {

    }

    /**
     * Maps the favorite's type string to a FavoritesMessageType and shows a preview dialog built
     * from that type's content; only the positive button acts, by forwarding. Voice favorites get
     * a notice with cancel disabled and are not forwarded, and a type with no branch shows
     * nothing. The casts assume the content matches the type string; for example,
     * MESSAGE_TYPE_FILE content must be a FileMessage.
     */
    public void showSingleForwardDialog(final UIFavoritesInfo
            uiFavoritesInfo) {
        FavoritesTask.FavoritesMessageType type =
                FavoritesTask.FavoritesMessageType.setValue(
                        uiFavoritesInfo.getFavoritesInfo().getType());
        MessageContent messageContent =
                uiFavoritesInfo.getMessage().getContent();
        if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_TEXT.equals(type)) {
            TextPromptDialog textPromptDialog =
                    TextPromptDialog.newInstance(context,
                            ((TextMessage) messageContent).getContent());
            textPromptDialog.setPromptButtonClickedListener(
                    new TextPromptDialog.OnPromptButtonClickedListener() {
                        @Override public void onPositiveButtonClicked() {
                            startSingleFrowardMessage(uiFavoritesInfo);
                        }

                        @Override public void onNegativeButtonClicked() {
                        }
                    });
            textPromptDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_IMAGE.equals(type)) {
            ImagePromptDialog imagePromptDialog =
                    ImagePromptDialog.newInstance(context,
                            ((ImageMessage) messageContent).getMediaUrl());
            imagePromptDialog.setPromptButtonClickedListener(
                    new ImagePromptDialog.OnPromptButtonClickedListener() {
                        @Override public void onPositiveButtonClicked() {
                            startSingleFrowardMessage(uiFavoritesInfo);
                        }

                        @Override public void onNegativeButtonClicked() {
                        }
                    });
            imagePromptDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_VOICE.equals(type)) {
            PromptDialog promptDialog =
                    PromptDialog.newInstance(context, context.getString(
                            R.string.rce_favorites_voice_forbid_hint));
            promptDialog.disableCancel();
            promptDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_SIGHT.equals(type)) {
            SightPromptDialog sightPromptDialog =
                    SightPromptDialog.newInstance(context,
                            ((SightMessage) messageContent).getThumbUri(),
                            ((SightMessage) messageContent).getDuration());
            sightPromptDialog.setPromptButtonClickedListener(
                    new SightPromptDialog.OnPromptButtonClickedListener() {
                        @Override public void onPositiveButtonClicked() {
                            startSingleFrowardMessage(uiFavoritesInfo);
                        }

                        @Override public void onNegativeButtonClicked() {
                        }
                    });
            sightPromptDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_LOCATION.equals(
                type)) {
            ImageTextPromptDialog imageTextPromptDialog =
                    ImageTextPromptDialog.newInstance(context,
                            String.format(Locale.US, "drawable://%d",
                                    R.drawable.rce_ic_favorites_location),
                            ((LocationMessage) messageContent).getPoi());
            imageTextPromptDialog.setDefaultImageRes(
                    R.drawable.rce_ic_favorites_location);
            imageTextPromptDialog.setPromptButtonClickedListener(
                    new ImageTextPromptDialog.OnPromptButtonClickedListener() {
                        @Override public void onPositiveButtonClicked() {
                            startSingleFrowardMessage(uiFavoritesInfo);
                        }

                        @Override public void onNegativeButtonClicked() {
                        }
                    });
            imageTextPromptDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_FILE.equals(type)) {
            FilePromptDialog filePromptDialog = FilePromptDialog.newInstance(
                    context, ((FileMessage) messageContent).getName(),
                    ((FileMessage) messageContent).getSize());
            filePromptDialog.setPromptButtonClickedListener(
                    new FilePromptDialog.OnPromptButtonClickedListener() {
                        @Override public void onPositiveButtonClicked() {
                            startSingleFrowardMessage(uiFavoritesInfo);
                        }

                        @Override public void onNegativeButtonClicked() {
                        }
                    });
            filePromptDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_RICH_CONTENT.equals(
                type)) {
            // For rich content the dialog shows the message's image URL and title, with the
            // default rich-content drawable set as its default image.
            ImageTextPromptDialog imageTextPromptDialog =
                    ImageTextPromptDialog.newInstance(context,
                            ((RichContentMessage) messageContent).getImgUrl(),
                            ((RichContentMessage) messageContent).getTitle());
            imageTextPromptDialog.setDefaultImageRes(
                    R.drawable.rc_ic_def_rich_content);
            imageTextPromptDialog.setPromptButtonClickedListener(
                    new ImageTextPromptDialog.OnPromptButtonClickedListener() {
                        @Override public void onPositiveButtonClicked() {
                            startSingleFrowardMessage(uiFavoritesInfo);
                        }

                        @Override public void onNegativeButtonClicked() {
                        }
                    });
            imageTextPromptDialog.show();
        }
    }

    /**
     * Resends the favorite's content to the target taken from the forward event, picking the send
     * path by content type, then finishes the hosting Activity when a target id is set.
     */
    private void startSingleFrowardMessage(UIFavoritesInfo uiFavoritesInfo) {
        Message message = uiFavoritesInfo.getMessage();

        // Clearing the attached user info keeps the original sender's details off the forwarded
        // copy.
        if (message != null && message.getContent() != null) {
            message.getContent().setUserInfo(null);
        }

        // A contact card is rebuilt, not resent. It keeps the same contact id and name, and the
        // current user becomes the sender, named from the cached staff info or left empty when
        // none is cached.
        if (message.getContent() != null
                && message.getContent() instanceof ContactMessage) {
            String imageUrl =
                    ((ContactMessage) message.getContent()).getImgUrl();

            // Local file avatars are not forwarded
            if (TextUtils.isEmpty(imageUrl) || imageUrl.toLowerCase()
                    .startsWith("file://")) {
                imageUrl = null;
            }
            StaffInfo staffInfo =
                    CacheTask.getInstance().getMyStaffInfo();
            String name = "";
            if (staffInfo != null) {
                name = staffInfo.getName();
            }
            String currentUserId = RongIM.getInstance().getCurrentUserId();
            ContactMessage contactMessage = ContactMessage.obtain(
                    ((ContactMessage) message.getContent()).getId(),
                    ((ContactMessage) message.getContent()).getName(), imageUrl,
                    currentUserId, name, null);
            Message newMessage =
                    Message.obtain(conversationTargetId, conversationType,
                            contactMessage);
            IMTask.IMKitApi.sendMessage(newMessage, null, null, null);
        } else if (message.getContent() != null
                && message.getContent() instanceof LocationMessage) {
            Message newMessage =
                    Message.obtain(conversationTargetId, conversationType,
                            message.getContent());
            IMTask.IMKitApi.sendLocationMessage(newMessage, null, null, null);
        } else {
            // Favorites whose source is a moment are treated as images and resent from their local
            // file through SendImageManager, which requires a non-null local URI.
            if (FavoritesTask.FavoritesSourceType.SOURCE_TYPE_MOMENT.equals(
                    uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo()
                            .getSourceType())) {
                ImageMessage imageMessage =
                        (ImageMessage) message.getContent();
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(imageMessage.getLocalUri().toString());
                SendImageManager.getInstance()
                        .sendImage(conversationType, conversationTargetId,
                                localMedia, false);
            } else {
                // All other content is wrapped unchanged in a new Message addressed to the forward
                // target.
                Message newMessage =
                        Message.obtain(conversationTargetId, conversationType,
                                message.getContent());
                IMTask.IMKitApi.sendMessage(newMessage, null, null, null);
            }
        }
        // The hosting screen closes only when the forward event set a target. context is cast to
        // Activity here, so onInit must have received one.
        if (conversationTargetId != null) {
            ((Activity) context).finish();
        }
    }
}
