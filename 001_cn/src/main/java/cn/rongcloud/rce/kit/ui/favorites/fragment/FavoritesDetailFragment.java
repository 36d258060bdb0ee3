/*
 * Shows one favorite in full: newInstance packs a UIFavoritesInfo into the arguments, and
 * onCreateView reads it back to fill the sender name, the time and a content area. A
 * message-type-specific SimpleFavoritesDetailProvider builds and binds that content view. Clicks,
 * long clicks, delete and forward actions are passed to the same provider. Forwarding a voice
 * favorite is refused with a prompt, and a voice favorite's audio is stopped when the fragment
 * stops.
 */
package cn.rongcloud.rce.kit.ui.favorites.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.provider.GifImageMessageFavoritesProvider;
import cn.rongcloud.rce.kit.ui.favorites.provider.ImageMessageFavoritesProvider;
import cn.rongcloud.rce.kit.ui.favorites.provider.SightMessageFavoritesProvider;
import cn.rongcloud.rce.kit.ui.favorites.provider.SimpleFavoritesDetailProvider;
import cn.rongcloud.rce.kit.ui.favorites.provider.TextMessageFavoritesProvider;
import cn.rongcloud.rce.kit.ui.favorites.provider.VoiceMessageFavoritesProvider;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.widget.PromptDialog;

import io.rong.imlib.model.MessageContent;

public class FavoritesDetailFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    private UIFavoritesInfo uiFavoritesInfo;
    private TextView favoritesName, favoritesTime;
    private FrameLayout contentViewContainer;
    private View contentView, rootView;
    private FavoritesTask.FavoritesMessageType messageType;
    private MessageContent messageContent;
    /**
     * Picked in onCreateView from the message type and used by every later action; it must be set
     * before delete, forward, click or onStop run.
     */
    private SimpleFavoritesDetailProvider provider;

    public static FavoritesDetailFragment newInstance(UIFavoritesInfo uiFavoritesInfo) {
        FavoritesDetailFragment fragment = new FavoritesDetailFragment();
        Bundle args = new Bundle();
        // onCreateView reads the same "item_data" key back, so the fragment must be built through
        // newInstance to have its arguments.
        args.putParcelable("item_data", uiFavoritesInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rce_favorites_detail_fragment, container, false);
        uiFavoritesInfo = getArguments().getParcelable("item_data");
        messageContent = uiFavoritesInfo.getMessage().getContent();

        favoritesName = rootView.findViewById(R.id.favorites_detail_name);
        favoritesTime = rootView.findViewById(R.id.favorites_detail_time);
        contentViewContainer = rootView.findViewById(R.id.favorites_detail_content);

        // The stored numeric type is turned into the enum that chooses the provider below and
        // gates forwarding and audio stopping.
        messageType = FavoritesTask.FavoritesMessageType.setValue(uiFavoritesInfo.getFavoritesInfo().getType());

        // Five message types are mapped here to text, voice, sight, image and GIF image providers.
        if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_TEXT.equals(messageType)) {
            provider = new TextMessageFavoritesProvider(getActivity());
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_VOICE.equals(messageType)) {
            provider = new VoiceMessageFavoritesProvider(getActivity());
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_SIGHT.equals(messageType)) {
            provider = new SightMessageFavoritesProvider(getActivity());
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_IMAGE.equals(messageType)) {
            provider = new ImageMessageFavoritesProvider(getActivity());
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_GIF_IMAGE.equals(messageType)) {
            provider = new GifImageMessageFavoritesProvider(getActivity());
        }

        favoritesName.setText(getName(uiFavoritesInfo));
        // The update date, not the create date, fills the time placeholder in the
        // rce_favorites_time string.
        favoritesTime.setText(String.format(getResources().getString(R.string.rce_favorites_time), getTime(uiFavoritesInfo.getFavoritesInfo().getUpdateDate())));
        // The provider inflates its view into the container, adds it, and then binds the
        // favorite's data to it.
        contentView = provider.newView(getActivity(), contentViewContainer);
        contentViewContainer.addView(contentView);
        provider.bindView(contentView, uiFavoritesInfo);
        // This fragment handles both clicks and long clicks on the content view and passes each to
        // the provider with the favorite.
        contentView.setOnClickListener(this);
        // The long-click listener is set on the content view, the same view that receives clicks.
        contentView.setOnLongClickListener(this);
        return rootView;
    }

    private String getTime(long time) {
        return FavoritesUtils.getFormattingDate(time, getContext());
    }

    private String getName(UIFavoritesInfo info) {
        // The source type decides the naming rule: private and moment sources use the staff name,
        // group sources combine the sender's group display name with the group name, and public
        // service sources use the service name. Any other type, or a lookup that finds nothing in
        // the local database, leaves the empty string.
        FavoritesTask.FavoritesSourceType favoritesSourceType = FavoritesTask.FavoritesSourceType.setValue(info.getFavoritesInfo().getFavoritesContentInfo().getSourceType());
        String senderName = "";
        switch (favoritesSourceType) {
            case SOURCE_TYPE_PRIVATE:
            case SOURCE_TYPE_MOMENT:
                StaffInfo user = UserTask.getInstance().getStaffInfoFromDB(info.getFavoritesInfo().getFavoritesContentInfo().getSenderId());
                if (user != null) {
                    senderName = user.getName();
                }
                break;
            case SOURCE_TYPE_GROUP:
                GroupInfo groupInfo = GroupTask.getInstance().getGroupInfoFromDb(info.getFavoritesInfo().getFavoritesContentInfo().getTargetId());
                if (groupInfo != null) {
                    // Joins the two parts with a dash: a sender shown as "A" in group "B" gives
                    // "A—B". The empty default goes to getDisplayName.
                    senderName = GroupTask.getInstance().getDisplayName(info.getFavoritesInfo().getFavoritesContentInfo().getTargetId(), info.getFavoritesInfo().getFavoritesContentInfo().getSenderId()
                            , "") + "—" + groupInfo.getName();
                }
                break;
            case SOURCE_TYPE_PUBLIC_SERVICE:
                PublicServiceInfo publicServiceInfo = PublicServiceTask.getInstance().getPublicServiceInfoFromDb(info.getFavoritesInfo().getFavoritesContentInfo().getSenderId());
                if (publicServiceInfo != null) {
                    senderName = publicServiceInfo.getName();
                }
                break;
            default:
                break;
        }
        return senderName;
    }

    /**
     * Delete is passed to the provider with the container and the favorite.
     */
    public void onFavoritesDelete() {
        provider.onItemDeleteClick(contentViewContainer, uiFavoritesInfo);
    }

    public void onFavoritesForward() {
        if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_VOICE.equals(messageType)) {
            // Voice favorites cannot be forwarded; the prompt has its cancel option disabled, and
            // the method returns before the provider is called.
            PromptDialog promptDialog = PromptDialog.newInstance(getActivity(), getString(R.string.rce_favorites_voice_forbid_hint));
            promptDialog.disableCancel();
            promptDialog.show();
            return;
        }
        provider.onItemForwardClick(contentViewContainer, uiFavoritesInfo);
    }

    @Override
    public void onClick(View view) {
        provider.onItemClick(view, uiFavoritesInfo);
    }

    @Override
    public boolean onLongClick(View v) {
        provider.onItemLongClick(v, uiFavoritesInfo);
        // Returning false leaves the long press unconsumed, so the view can also deliver a click
        // when the finger lifts.
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the voice provider plays audio, so playback is stopped when the page stops rather
        // than left running in the background.
        if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_VOICE.equals(messageType)) {
            provider.stopAudioPlay(uiFavoritesInfo);
        }
    }
}
