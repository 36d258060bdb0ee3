/*
 * Forwards the favorites checked in a FavoritesListFragment by opening ForwardActivity with their
 * messages. onClick filters each entry with allowForward. It then either forwards directly, asks
 * the user whether to forward only the allowed part, or shows a notice when nothing can be
 * forwarded.
 */
package cn.rongcloud.rce.kit.ui.favorites.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.fragment.FavoritesListFragment;
import cn.rongcloud.rce.kit.ui.favorites.widget.TextPromptDialog;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.widget.PromptDialog;

import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class FavoritesForwardClickAction implements IClickActions {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rce_selector_multi_forward);
    }

    @Override
    public void onClick(final Fragment curFragment) {
        // The cast assumes the action is only attached to a FavoritesListFragment.
        FavoritesListFragment favoritesListFragment = (FavoritesListFragment) curFragment;
        List<UIFavoritesInfo> checkedFavorites = favoritesListFragment.getCheckedFavorites();
        final List<Message> allowMessagesList = new ArrayList<>();
        // Stays true only if no checked entry is rejected; an empty selection leaves it true.
        boolean isAllAllow = true;
        for(UIFavoritesInfo favoritesInfo : checkedFavorites){
            if(allowForward(favoritesInfo.getMessage())){
                allowMessagesList.add(favoritesInfo.getMessage());
            }else {
                isAllAllow = false;
            }
        }

        // Cases with 4 checked: if all 4 are allowed, they are forwarded at once. If 3 are
        // allowed, the user is asked first and those 3 are forwarded on confirm. If none are
        // allowed, the voice hint is shown. If nothing is checked at all, nothing happens.
        if(allowMessagesList.size()>0){
            if(isAllAllow){
                gotoForwardActivity(curFragment,allowMessagesList);
            }else {
                final String message = curFragment.getString(R.string.favorite_list_vc_forward_alert_message);
                TextPromptDialog promptDialog = TextPromptDialog.newInstance(curFragment.getContext(), message);
                promptDialog.setPromptButtonClickedListener(new TextPromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        gotoForwardActivity(curFragment,allowMessagesList);
                    }
                    @Override
                    public void onNegativeButtonClicked() {
                    }
                });
                promptDialog.show();
            }
        }else {
            if(!isAllAllow){
                PromptDialog promptDialog = PromptDialog.newInstance(curFragment.getContext(),
                        curFragment.getString(R.string.rce_favorites_voice_forbid_hint));
                promptDialog.disableCancel();
                promptDialog.show();
            }
        }
    }

    private void gotoForwardActivity(Fragment fragment,List<Message> messages){
        Intent intent = new Intent(fragment.getActivity(), ForwardActivity.class);
        // The cast succeeds because the only caller passes the ArrayList built in onClick.
        intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, (ArrayList<? extends Parcelable>) messages);
        intent.putExtra(ForwardConst.SINGLE_FORWARD, false);
        // Started from the fragment, so the result is delivered to the fragment's onActivityResult
        // under request code 53.
        fragment.startActivityForResult(intent, 53);
    }

    @Override
    public boolean filter(UiMessage uiMessage) {
        // Answers false for every message.
        return false;
    }

    /**
     * Rejects voice messages and messages whose send failed or was canceled. A null message or
     * null content counts as allowed.
     */
    private boolean allowForward(Message message) {
        boolean allow = true;
        if (message != null) {
            MessageContent content = message.getContent();
            if (content != null) {
                if (content instanceof VoiceMessage || message.getSentStatus() == Message.SentStatus.FAILED
                        || message.getSentStatus() == Message.SentStatus.CANCELED) {
                    allow = false;
                }
            }
        }
        return allow;
    }
}
