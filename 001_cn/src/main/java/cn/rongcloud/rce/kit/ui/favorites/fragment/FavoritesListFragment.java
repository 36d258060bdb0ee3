/*
 * Shows the user's favorited messages as a list that is loaded one page of twenty at a time from
 * FavoritesTask. Each entry is wrapped with a layout chosen by its message type and handed to
 * FavoritesListAdapter. A tap either opens a per-type preview screen, or, in single-forward mode
 * with a target conversation, shows a confirmation dialog and then sends the message to that
 * conversation. A long press offers forward, delete or a multi-select mode, and the multi-select
 * mode uses the MoreActionLayout bar. EventBus delete and update events keep favoritesList, the
 * list shared with the adapter, in step; registration lasts from onCreateView to onDestroyView.
 */
package cn.rongcloud.rce.kit.ui.favorites.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.IntentRequestCode;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesItemWrapper;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.action.FavoritesDeleteClickAction;
import cn.rongcloud.rce.kit.ui.favorites.action.FavoritesForwardClickAction;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesAMapPreviewActivity;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesDetailActivity;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesListActivity;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesWebViewActivity;
import cn.rongcloud.rce.kit.ui.favorites.adapter.FavoritesListAdapter;
import cn.rongcloud.rce.kit.ui.favorites.widget.FilePromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.ImagePromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.ImageTextPromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.OnItemClickListener;
import cn.rongcloud.rce.kit.ui.favorites.widget.OnItemLongClickListener;
import cn.rongcloud.rce.kit.ui.favorites.widget.SightPromptDialog;
import cn.rongcloud.rce.kit.ui.favorites.widget.SwipeRefreshRecyclerView;
import cn.rongcloud.rce.kit.ui.favorites.widget.TextPromptDialog;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;
import cn.rongcloud.widget.PromptDialog;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.picture.entity.LocalMedia;
import io.rong.imkit.widget.MoreActionLayout;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoritesListFragment extends Fragment implements OnItemClickListener, OnItemLongClickListener, SwipeRefreshRecyclerView.LoadMoreListener {
    /**
     * Page size used for both the request count and the offset: page n starts at n * 20, so the
     * third request (currentPage 2) asks for items 40 to 59. A page shorter than this is treated
     * as the last one.
     */
    private static final int ITEM_COUNT_PER_PAGE = 20;
    /**
     * Matched in onActivityResult for a preview screen that returns an updated file message for
     * one favorite, identified by its uid.
     */
    private static final int REQUEST_CODE_PREVIEW = 1;

    private SwipeRefreshRecyclerView recyclerView;
    private LinearLayout emptyView;
    private MoreActionLayout moreActionLayout;

    private FavoritesListAdapter adapter;
    /**
     * The fragment's own copy of the loaded entries, passed whole to the adapter on each refresh.
     * Click positions index straight into it, so it must stay in the same order as what the
     * adapter shows.
     */
    private List<FavoritesItemWrapper> favoritesList;

    /**
     * Count of non-empty pages loaded so far. It only advances when a page returns items, so an
     * empty page leaves the offset unchanged for the next load-more.
     */
    private int currentPage = 0;
    /**
     * When true, the list is a picker: taps forward to conversationTargetId instead of opening
     * previews, and long-press menus are not registered.
     */
    private boolean supportSingleForward;
    private String conversationTargetId;
    private Conversation.ConversationType conversationType;

    /**
     * Packs the mode and target into the arguments bundle; onCreateView reads them back with the
     * same keys. The conversation type travels as an int and is rebuilt with
     * ConversationType.setValue.
     */
    public static FavoritesListFragment newInstance(boolean supportSingleForward, String conversationTargetId, int conversationType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("support_single_forward", supportSingleForward);
        bundle.putString("conversation_target_id", conversationTargetId);
        bundle.putInt("conversation_type", conversationType);

        FavoritesListFragment fragment = new FavoritesListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_favorites_list_fragment, container, false);
        Bundle bundle = getArguments();
        // Arguments must be read before initView, because initView decides from
        // supportSingleForward whether to register the long-click listener.
        supportSingleForward = bundle.getBoolean("support_single_forward", false);
        conversationTargetId = bundle.getString("conversation_target_id");
        conversationType = Conversation.ConversationType.setValue(bundle.getInt("conversation_type"));
        // Posted sticky so that subscribers registering later still receive the current forwarding
        // mode and target.
        EventBus.getDefault().postSticky(new Event.SupportSingleForwardEvent(supportSingleForward, conversationTargetId, conversationType));
        // initView must run before addMorClickActions and loadData, which use moreActionLayout,
        // the adapter and recyclerView that it creates.
        initView(view);
        addMorClickActions();
        loadData();
        EventBus.getDefault().register(this);

        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view_favorites_list);
        emptyView = view.findViewById(R.id.favorites_empty_view);
        moreActionLayout = view.findViewById(R.id.favorites_list_more_action);
        favoritesList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnItemClickListener(this);
        // Multi-select and the long-press menu exist only in normal browsing mode; in picker mode
        // a long press does nothing.
        if (!supportSingleForward) {
            recyclerView.setOnItemLongClickListener(this);
        }
        recyclerView.setLoadMoreListener(this);
        adapter = new FavoritesListAdapter(getActivity());
        // The adapter gets the same click listener as the recycler view, so onItemClick can be
        // reached from either.
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Installs forward and delete into the bottom action bar and gives the bar this fragment; the
     * bar stays hidden until setMoreActionState shows it.
     */
    private void addMorClickActions() {
        List<IClickActions> actions = new ArrayList<>();
        FavoritesForwardClickAction forward = new FavoritesForwardClickAction();
        FavoritesDeleteClickAction delete = new FavoritesDeleteClickAction();
        actions.add(forward);
        actions.add(delete);
        moreActionLayout.setFragment(this);
        moreActionLayout.addActions(actions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 53: single forward request, FORWARD_SUCCESS: single forward succeeded
        if (requestCode == 53) {
            // After a successful forward from multi-select, leave selection mode so the checkboxes
            // and bar disappear.
            if (resultCode == IntentRequestCode.FORWARD_SUCCESS) {
                if (isMoreActionShown()) {
                    resetMoreActionState();
                }
            }
        } else if (requestCode == REQUEST_CODE_PREVIEW && resultCode == Activity.RESULT_OK) {
            // Replaces the message content of every entry whose uid matches; the loop does not
            // stop at the first match. The adapter is not refreshed here.
            String uid = data.getStringExtra("identify_id");
            FileMessage fileMessage = data.getParcelableExtra("file_message");
            if (fileMessage != null) {
                for (FavoritesItemWrapper favoritesItemWrapper : favoritesList) {
                    if (TextUtils.equals(favoritesItemWrapper.getItemValue().getFavoritesInfo().getUid(), uid)) {
                        favoritesItemWrapper.getItemValue().getMessage().setContent(fileMessage);
                    }
                }
            }
        }
        // Runs for every result, cancelled ones included, and restores the action bar option
        // hidden when selection mode or a preview started. The cast assumes the host is
        // FavoritesListActivity.
        FavoritesListActivity listActivity = (FavoritesListActivity) getActivity();
        if (listActivity != null)
            listActivity.actionBar.setOptionVisible(View.VISIBLE);
    }

    /**
     * Requests the next page at offset currentPage * 20. The callback runs on the UI thread,
     * appends the mapped entries to favoritesList and refreshes the adapter, the load-more state
     * and the empty view.
     */
    private void loadData() {
        int start = currentPage * ITEM_COUNT_PER_PAGE;
        SimpleResultCallback callback = new SimpleResultCallback<List<FavoritesInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavoritesInfo> result) {
                // An empty page ends loading and may reveal the empty view when nothing was loaded
                // before.
                if (result.size() == 0) {
                    recyclerView.loadMoreFinish(true, false);
                    updateEmptyView();
                    return;
                }
                // Fewer than 20 items, for example 7, means the server has no further page.
                if (result.size() < ITEM_COUNT_PER_PAGE) {
                    recyclerView.loadMoreFinish(false, false);
                }
                currentPage++;
                FavoritesItemWrapper itemWrapper = null;
                Iterator<FavoritesInfo> favoritesInfoIterator = result.iterator();
                while (favoritesInfoIterator.hasNext()) {
                    FavoritesInfo favoritesInfo = favoritesInfoIterator.next();
                    // Entries whose type FavoritesMessageType does not define are removed from the
                    // result and never shown.
                    if (!FavoritesTask.FavoritesMessageType.isDefined(favoritesInfo.getType())) {
                        favoritesInfoIterator.remove();
                        continue;
                    }
                    // Picks the row layout from the message type; normal and high-quality voice
                    // share one voice layout.
                    switch (FavoritesTask.FavoritesMessageType.setValue(favoritesInfo.getType())) {
                        case MESSAGE_TYPE_TEXT:
                            itemWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_text, UIFavoritesInfo.obtain(favoritesInfo));
                            break;
                        case MESSAGE_TYPE_VOICE:
                        case MESSAGE_TYPE_HQ_VOICE:
                            itemWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_voice, UIFavoritesInfo.obtain(favoritesInfo));
                            break;
                        case MESSAGE_TYPE_IMAGE:
                            itemWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_image, UIFavoritesInfo.obtain(favoritesInfo));
                            break;
                        case MESSAGE_TYPE_SIGHT:
                            itemWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_sight, UIFavoritesInfo.obtain(favoritesInfo));
                            break;
                        case MESSAGE_TYPE_LOCATION:
                            itemWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_location, UIFavoritesInfo.obtain(favoritesInfo));
                            break;

                        case MESSAGE_TYPE_FILE:
                            itemWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_file, UIFavoritesInfo.obtain(favoritesInfo));
                            break;

                        case MESSAGE_TYPE_RICH_CONTENT:
                            itemWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_rich_content, UIFavoritesInfo.obtain(favoritesInfo));
                            break;
                        case MESSAGE_TYPE_GIF_IMAGE:
                            itemWrapper = new FavoritesItemWrapper(R.layout.rce_favorites_item_gif_image, UIFavoritesInfo.obtain(favoritesInfo));
                            break;
                        default:
                            break;
                    }
                    favoritesList.add(itemWrapper);
                }
                // The adapter always receives the whole accumulated list, not just the new page.
                adapter.notifyDataSetChanged(favoritesList);
                recyclerView.loadMoreFinish(false, true);
                updateEmptyView();
            }
        };
        FavoritesTask.getInstance().getFavoriteListByPage(ITEM_COUNT_PER_PAGE, start, callback);
    }

    /**
     * Toggles between the list and the placeholder from the adapter's item count, so it must run
     * after the adapter has been given the current list.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores positions beyond the list, for example a click that arrives after a deletion has
        // shrunk it.
        if (favoritesList.size() <= 0 || favoritesList.size() <= position) {
            return;
        }
        final UIFavoritesInfo uiFavoritesInfo = favoritesList.get(position).getItemValue();
        // Picker mode needs a target id as well; without one, taps fall through to normal preview
        // handling.
        if (supportSingleForward && conversationTargetId != null)
            showSingleForwardDialog(uiFavoritesInfo);
        else {
            FavoritesTask.FavoritesMessageType favoritesMessageType = FavoritesTask.FavoritesMessageType.setValue(uiFavoritesInfo.getFavoritesInfo().getType());
            if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_FILE.equals(favoritesMessageType)) {
                // The file URL goes through the network isolation check. An intercepted URL only
                // shows a toast; otherwise the URL returned by the check, not the original, is
                // opened.
                NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(((FileMessage) uiFavoritesInfo.getMessage().getContent()).getFileUrl().toString());
                if (isolationResult.isIntercept()) {
                    ToastUtil.showToast(R.string.current_environment_can_not_access);
                } else {
                    Uri uri = Uri.parse(isolationResult.getUrl());
                    if (uri == null) {
                        Toast.makeText(getContext(), "fileUrl is null", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), FavoritesWebViewActivity.class);
                    // NEW_TASK is added for the web view and map launches but not for the detail
                    // screen launches.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", isolationResult.getUrl());
                    intent.putExtra("item_data", favoritesList.get(position).getItemValue());
                    startActivity(intent);
                }
            } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_RICH_CONTENT.equals(favoritesMessageType)) {
                // Rich content URLs open directly, without the isolation check applied to files
                // and media.
                Intent intent = new Intent(getActivity(), FavoritesWebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", ((RichContentMessage) uiFavoritesInfo.getMessage().getContent()).getUrl());
                intent.putExtra("item_data", favoritesList.get(position).getItemValue());
                startActivity(intent);
            } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_LOCATION.equals(favoritesMessageType)) {
                // Passes the LocationMessage itself so the map screen can show the point.
                Intent intent = new Intent(getActivity(), FavoritesAMapPreviewActivity.class);
                intent.putExtra("location", (LocationMessage) uiFavoritesInfo.getMessage().getContent());
                intent.putExtra("item_data", favoritesList.get(position).getItemValue());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_IMAGE.equals(favoritesMessageType)) {
                // The image's remote URI is overwritten with the checked URL before the detail
                // screen opens. This changes the message held in favoritesList, so later uses see
                // the rewritten URI.
                NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(((ImageMessage) uiFavoritesInfo.getMessage().getContent()).getMediaUrl().toString());
                if (isolationResult.isIntercept()) {
                    ToastUtil.showToast(R.string.current_environment_can_not_access);
                } else {
                    ((ImageMessage) uiFavoritesInfo.getMessage().getContent()).setRemoteUri(Uri.parse(isolationResult.getUrl()));
                    Intent intent = new Intent(getActivity(), FavoritesDetailActivity.class);
                    intent.putExtra("item_data", uiFavoritesInfo);
                    startActivity(intent);
                }
            } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_SIGHT.equals(favoritesMessageType)) {
                // Same pattern as images: the sight video URL is checked, rewritten in place, then
                // shown in the detail screen.
                NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(((SightMessage) uiFavoritesInfo.getMessage().getContent()).getMediaUrl().toString());
                if (isolationResult.isIntercept()) {
                    ToastUtil.showToast(R.string.current_environment_can_not_access);
                } else {
                    ((SightMessage) uiFavoritesInfo.getMessage().getContent()).setMediaUrl(Uri.parse(isolationResult.getUrl()));
                    Intent intent = new Intent(getActivity(), FavoritesDetailActivity.class);
                    intent.putExtra("item_data", uiFavoritesInfo);
                    startActivity(intent);
                }
            } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_GIF_IMAGE.equals(favoritesMessageType)) {
                // Same pattern for GIFs, rewriting the media URL in place.
                NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(((GIFMessage) uiFavoritesInfo.getMessage().getContent()).getMediaUrl().toString());
                if (isolationResult.isIntercept()) {
                    ToastUtil.showToast(R.string.current_environment_can_not_access);
                } else {
                    ((GIFMessage) uiFavoritesInfo.getMessage().getContent()).setMediaUrl(Uri.parse(isolationResult.getUrl()));
                    Intent intent = new Intent(getActivity(), FavoritesDetailActivity.class);
                    intent.putExtra("item_data", uiFavoritesInfo);
                    startActivity(intent);
                }
            } else {
                // Text, voice and other remaining types open the detail screen with the entry
                // unchanged.
                Intent intent = new Intent(getActivity(), FavoritesDetailActivity.class);
                intent.putExtra("item_data", favoritesList.get(position).getItemValue());
                startActivity(intent);
            }
        }
    }

    /**
     * Chooses a confirmation dialog that previews the content by type, and a positive click sends
     * it through startSingleFrowardMessage. Voice only gets an informational dialog with no send.
     * GIFs go through the isolation check first. Types matching no branch show nothing.
     */
    public void showSingleForwardDialog(final UIFavoritesInfo uiFavoritesInfo) {
        FavoritesTask.FavoritesMessageType favoritesMessageType = FavoritesTask.FavoritesMessageType.setValue(uiFavoritesInfo.getFavoritesInfo().getType());
        MessageContent messageContent = uiFavoritesInfo.getMessage().getContent();
        if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_TEXT.equals(favoritesMessageType)) {
            TextPromptDialog dialog = TextPromptDialog.newInstance(getActivity(), ((TextMessage) messageContent).getContent());
            dialog.setPromptButtonClickedListener(new TextPromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(uiFavoritesInfo);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            dialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_IMAGE.equals(favoritesMessageType)) {
            ImagePromptDialog dialog = ImagePromptDialog.newInstance(getActivity(), ((ImageMessage) messageContent).getMediaUrl());
            dialog.setPromptButtonClickedListener(new ImagePromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(uiFavoritesInfo);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            dialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_VOICE.equals(favoritesMessageType)) {
            // Only MESSAGE_TYPE_VOICE is blocked here; high-quality voice matches no branch and so
            // gets no dialog.
            PromptDialog promptDialog = PromptDialog.newInstance(getActivity(), getString(R.string.rce_favorites_voice_forbid_hint));
            promptDialog.disableCancel();
            promptDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_SIGHT.equals(favoritesMessageType)) {
            SightPromptDialog sightPromptDialog = SightPromptDialog.newInstance(getActivity(), ((SightMessage) messageContent).getThumbUri(), ((SightMessage) messageContent).getDuration());
            sightPromptDialog.setPromptButtonClickedListener(new SightPromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(uiFavoritesInfo);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            sightPromptDialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_LOCATION.equals(favoritesMessageType)) {
            ImageTextPromptDialog dialog = ImageTextPromptDialog.newInstance(getActivity(), String.format(Locale.US, "drawable://%d", R.drawable.rce_ic_favorites_location), ((LocationMessage) messageContent).getPoi());
            dialog.setDefaultImageRes(R.drawable.rce_ic_favorites_location);
            dialog.setPromptButtonClickedListener(new ImageTextPromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(uiFavoritesInfo);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            dialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_FILE.equals(favoritesMessageType)) {
            FilePromptDialog dialog = FilePromptDialog.newInstance(getActivity(), ((FileMessage) messageContent).getName(), ((FileMessage) messageContent).getSize());
            dialog.setPromptButtonClickedListener(new FilePromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(uiFavoritesInfo);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            dialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_RICH_CONTENT.equals(favoritesMessageType)) {
            ImageTextPromptDialog dialog = ImageTextPromptDialog.newInstance(getActivity(), ((RichContentMessage) messageContent).getImgUrl(), ((RichContentMessage) messageContent).getTitle());
            // Rich content falls back to a default picture when its image URL cannot be shown.
            dialog.setDefaultImageRes(R.drawable.rc_ic_def_rich_content);
            dialog.setPromptButtonClickedListener(new ImageTextPromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startSingleFrowardMessage(uiFavoritesInfo);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            dialog.show();
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_GIF_IMAGE.equals(favoritesMessageType) && (messageContent instanceof GIFMessage)) {
            NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(((GIFMessage) messageContent).getMediaUrl().toString());
            if (isolationResult.isIntercept()) {
                ToastUtil.showToast(R.string.current_environment_can_not_access);
            } else {
                showImagePromptDialog(((GIFMessage) messageContent), uiFavoritesInfo);
            }
        }
    }

    /**
     * Same flow as the image branch, but previews the GIF's media URL.
     */
    private void showImagePromptDialog(GIFMessage messageContent, final UIFavoritesInfo uiFavoritesInfo) {
        ImagePromptDialog dialog = ImagePromptDialog.newInstance(getActivity(), messageContent.getMediaUrl());
        dialog.setPromptButtonClickedListener(new ImagePromptDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                startSingleFrowardMessage(uiFavoritesInfo);
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
        dialog.show();
    }

    /**
     * Opens the forward picker in single-forward mode through the host activity, with request code
     * 53, which onActivityResult checks for.
     */
    private void toForwardActivity(UIFavoritesInfo uiFavoritesInfo) {
        Intent intent = new Intent(getActivity(), ForwardActivity.class);
        intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
        intent.putExtra(ForwardConst.FORWARD_MESSAGE, uiFavoritesInfo.getMessage());
        getActivity().startActivityForResult(intent, 53);
    }

    /**
     * Sends the favorite to conversationTargetId, using a send path chosen by content type, then
     * closes the host. Contact cards are rebuilt, locations use the location API, moment favorites
     * are resent as local images, and everything else is re-wrapped in a new Message.
     */
    private void startSingleFrowardMessage(UIFavoritesInfo uiFavoritesInfo) {
        Message message = uiFavoritesInfo.getMessage();
        if (null != message
                && null != message.getContent()) {
            // Clears the attached user info on the stored content itself, so the favorite's
            // message stays changed after sending.
            message.getContent().setUserInfo(null);
        }
        if (message.getContent() != null && message.getContent() instanceof ContactMessage) {
            final ContactMessage temp = (ContactMessage) message.getContent();
            String imgUrl = temp.getImgUrl();
            if (TextUtils.isEmpty(imgUrl) || imgUrl.toLowerCase().startsWith("file://")) {
                imgUrl = null;
            }
            StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
            // The sender name stays empty when the current user's staff info is not cached.
            String sendName = "";
            if (staffInfo != null) {
                sendName = staffInfo.getName();
            }

            ContactMessage contactMessage = ContactMessage.obtain(temp.getId(), temp.getName(), imgUrl, RongIM.getInstance().getCurrentUserId(), sendName, null);
            Message msgSend = Message.obtain(conversationTargetId, conversationType, contactMessage);
            IMTask.IMKitApi.sendMessage(msgSend, null, null, (IRongCallback.ISendMediaMessageCallback) null);
        } else if (message.getContent() != null && message.getContent() instanceof LocationMessage) {
            Message msgSend = Message.obtain(conversationTargetId, conversationType, message.getContent());
            IMTask.IMKitApi.sendLocationMessage(msgSend, null, null, null);
        } else if (FavoritesTask.FavoritesSourceType.SOURCE_TYPE_MOMENT.equals(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getSourceType())) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(imageMessage.getLocalUri().toString());
            SendImageManager.getInstance().sendImage(conversationType, conversationTargetId, localMedia, false);
        } else {
            Message msgSend = Message.obtain(conversationTargetId, conversationType, message.getContent());
            IMTask.IMKitApi.sendMessage(msgSend, null, null, (IRongCallback.ISendMediaMessageCallback) null);
        }
        // The host activity is finished after sending; onItemClick only reaches this path with a
        // non-null target.
        if (conversationTargetId != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemLongClick(View rootView, int position) {
        // A long press does nothing while checkboxes are shown, so the selection cannot be
        // restarted mid-way.
        if (adapter.isShowCheckbox()) {
            return;
        }
        showMoreActionDialog(position);
    }

    /**
     * Returns null before initView has created the adapter, otherwise the entries the adapter
     * reports as checked.
     */
    public List<UIFavoritesInfo> getCheckedFavorites() {
        if (adapter != null) {
            return adapter.getCheckedMessage();
        }
        return null;
    }

    public void showMoreActionDialog(final int position) {
        // The item order defines the indices handled below: 0 forwards, 1 deletes, 2 enters
        // multi-select.
        String[] items = new String[]{getResources().getString(R.string.rce_transfer_picture), getResources().getString(R.string.rce_remove), getResources().getString(R.string.rce_more_operation)};

        OptionsPopupDialog.newInstance(getActivity(), items).setOptionsPopupDialogListener(
                new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            UIFavoritesInfo uiFavoritesInfo = favoritesList.get(position).getItemValue();
                            // Disallowed messages get the same hint dialog used for voice in
                            // picker mode.
                            if (allowForward(uiFavoritesInfo.getMessage())) {
                                toForwardActivity(uiFavoritesInfo);
                            } else {
                                PromptDialog promptDialog = PromptDialog.newInstance(getContext(), getString(R.string.rce_favorites_voice_forbid_hint));
                                promptDialog.disableCancel();
                                promptDialog.show();
                            }
                        } else if (which == 1) {
                            // Deletes on the server and, on success, removes the entry by the
                            // position captured when the menu opened.
                            FavoritesTask.getInstance().deleteSingleFavorite(favoritesList.get(position).getItemValue().getFavoritesInfo().getUid(), new BooleanResultCallback() {
                                @Override
                                public void onTrueOnUiThread() {
                                    Toast.makeText(getActivity(), R.string.rce_delete_success, Toast.LENGTH_SHORT).show();
                                    favoritesList.remove(position);
                                    adapter.notifyDataSetChanged(favoritesList);
                                    updateEmptyView();
                                }
                            });
                        } else if (which == 2) {
                            // Enters multi-select with the long-pressed entry already checked, and
                            // hides the action bar option until the mode is left.
                            setMoreActionState(adapter.getItem(position).getItemValue());
                            setActionBarOptionVisible(View.GONE);
                        }
                    }
                }
        ).show();
    }

    /**
     * Voice messages and messages whose send status is FAILED or CANCELED cannot be forwarded. A
     * null message or null content counts as forwardable.
     */
    private boolean allowForward(Message message) {
        if (message != null
                && message.getContent() != null &&
                (message.getContent() instanceof VoiceMessage
                        || message.getSentStatus() == Message.SentStatus.FAILED
                        || message.getSentStatus() == Message.SentStatus.CANCELED)) {
            return false;
        }
        return true;
    }

    /**
     * Clears every check first so no selection survives from an earlier session. It then wires the
     * adapter's check-change callback to enable or disable the bar, shows the bar and checkboxes,
     * and checks the given entry.
     */
    public void setMoreActionState(UIFavoritesInfo messageCheckedChanged) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.getItem(i).getItemValue().setChecked(false);
        }
        adapter.setMessageCheckedChanged(new FavoritesListAdapter.OnMessageCheckedChanged() {
            @Override
            public void onCheckedEnable(boolean checkedEnable) {
                setMoreActionEnable(checkedEnable);
            }
        });
        moreActionLayout.setVisibility(View.VISIBLE);
        adapter.setShowCheckbox(true);
        messageCheckedChanged.setChecked(true);
        adapter.notifyDataSetChanged();
    }

    public void hideMoreActionLayout() {
        moreActionLayout.setVisibility(View.GONE);
    }

    /**
     * The null check lets this run before initView, for example from onActivityResult or
     * onBackPressed.
     */
    public boolean isMoreActionShown() {
        return moreActionLayout != null && moreActionLayout.getVisibility() == View.VISIBLE;
    }

    public void setMoreActionEnable(boolean enable) {
        moreActionLayout.refreshView(enable);
    }

    /**
     * Leaves selection mode without clearing the checked flags; setMoreActionState clears them
     * when the mode is entered again.
     */
    public void resetMoreActionState() {
        hideMoreActionLayout();
        adapter.setShowCheckbox(false);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    final public void onEventMainThread(final FavoritesEvent.FavoritesBatchDeleteEvent event) {
        List<String> uidList = event.getUidList();
        if (favoritesList != null && favoritesList.size() > 0) {
            Iterator<FavoritesItemWrapper> iterator = favoritesList.iterator();
            while (iterator.hasNext()) {
                FavoritesItemWrapper next = iterator.next();
                if (uidList.contains(next.getItemValue().getFavoritesInfo().getUid())) {
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged(favoritesList);
            updateEmptyView();
            if (isMoreActionShown()) {
                resetMoreActionState();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoritesEvent.FavoritesSingleDeleteEvent deleteEvent) {
        if (favoritesList != null && favoritesList.size() > 0) {
            Iterator<FavoritesItemWrapper> iterator = favoritesList.iterator();
            while (iterator.hasNext()) {
                FavoritesItemWrapper next = iterator.next();
                if (deleteEvent.getUid().equals(next.getItemValue().getFavoritesInfo().getUid())) {
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged(favoritesList);
            updateEmptyView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    final public void onEventMainThread(FavoritesEvent.FavoritesUpdateEvent favoritesEvent) {
        // Scans from the end and replaces only the last entry with a matching uid, then returns.
        // The adapter is not notified here.
        for (int i = favoritesList.size() - 1; i >= 0; i--) {
            FavoritesItemWrapper next = favoritesList.get(i);
            if (TextUtils.equals(next.getItemValue().getFavoritesInfo().getUid(), favoritesEvent.uiFavoritesInfo.getFavoritesInfo().getUid())) {
                next.setItemValue(favoritesEvent.uiFavoritesInfo);
                return;
            }
        }
    }

    /**
     * Returns true when it consumed the back press by leaving selection mode and restoring the
     * action bar option, and false otherwise.
     */
    public boolean onBackPressed() {
        if (isMoreActionShown()) {
            resetMoreActionState();
            setActionBarOptionVisible(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView, so each newly created view registers once and
        // unregisters when that view is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when the fragment is detached; otherwise it assumes the host is
     * FavoritesListActivity.
     */
    private void setActionBarOptionVisible(int visibility) {
        FavoritesListActivity listActivity = (FavoritesListActivity) getActivity();
        if (listActivity != null) {
            listActivity.actionBar.setOptionVisible(visibility);
        }
    }
}
