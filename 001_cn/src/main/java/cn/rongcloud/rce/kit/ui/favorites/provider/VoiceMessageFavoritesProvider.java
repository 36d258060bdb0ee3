/*
 * Shows a favorited voice message with its duration and plays it through the shared
 * AudioPlayManager. A tap toggles playback of this message's audio: any other clip is stopped
 * first, and playback is refused during a VoIP call. Each playback gets a
 * VoiceMessagePlayListener, which marks the message listened and switches the icon between an
 * animation and a static image. stopAudioPlay lets the list stop this item's audio from outside.
 */
package cn.rongcloud.rce.kit.ui.favorites.provider;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.message.VoiceMessage;

public class VoiceMessageFavoritesProvider extends SimpleFavoritesDetailProvider {

    /**
     * Set by each bindView, so it holds the icon of the most recently bound item; setAnimation
     * always draws on this view.
     */
    private ImageView imageView;
    private Context context;

    public VoiceMessageFavoritesProvider(Context context) {
        this.context = context;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_favorites_detail_voice_message, null);
        return view;
    }

    @Override
    public void bindView(View view, UIFavoritesInfo data) {
        TextView duration = view.findViewById(R.id.favorites_item_voice_duration);

        VoiceMessage message = (VoiceMessage) data.getMessage().getContent();
        duration.setText(String.format(context.getResources().getString(R.string.rce_favorites_voice_time), message.getDuration()));
        imageView = view.findViewById(R.id.favorites_item_voice_icon);

        // Replaces the manager's current play listener on every bind, tied to this bind's data.
        AudioPlayManager.getInstance().setPlayListener(new VoiceMessagePlayListener(view.getContext(), data, false));

    }

    @Override
    public void onItemClick(View view, UIFavoritesInfo data) {
        VoiceMessage voiceMessage = (VoiceMessage) data.getMessage().getContent();
        if (voiceMessage == null) {
            return;
        }
        // Tapping the item whose audio is already playing stops it and returns; if a different
        // clip is playing, it is stopped and this one starts.
        if (AudioPlayManager.getInstance().isPlaying()) {
            if (AudioPlayManager.getInstance().getPlayingUri().equals(voiceMessage.getUri())) {
                //停止播放
                AudioPlayManager.getInstance().stopPlay();
                return;
            } else {
                AudioPlayManager.getInstance().stopPlay();
            }
        }

        // A toast refuses playback only when the device is out of normal mode because of a VoIP
        // call; in other non-normal modes the audio still plays.
        if (!AudioPlayManager.getInstance().isInNormalMode(view.getContext())) {
            //正在通话，禁止播放语音
            if (AudioPlayManager.getInstance().isInVOIPMode(view.getContext())) {
                Toast.makeText(view.getContext(), view.getContext().getString(io.rong.imkit.R.string.rc_voip_occupying), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        AudioPlayManager.getInstance().startPlay(view.getContext(), voiceMessage.getUri(), new VoiceMessagePlayListener(view.getContext(), data, false));

    }

    @Override
    public void onItemLongClick(View view, UIFavoritesInfo data) {

    }

    /**
     * Receives playback events for one favorite and mirrors them into its UIFavoritesInfo and the
     * voice icon.
     */
    private class VoiceMessagePlayListener implements IAudioPlayListener {

        private Context context;
        private UIFavoritesInfo uiFavoritesInfo;
        private boolean listened;

        public VoiceMessagePlayListener(Context context, UIFavoritesInfo uiFavoritesInfo, boolean listened) {
            this.context = context;
            this.uiFavoritesInfo = uiFavoritesInfo;
            this.listened = listened;
        }

        @Override
        public void onStart(Uri audioUri) {
            uiFavoritesInfo.continuePlayAudio = false;
            uiFavoritesInfo.setListening(true);
            // The listened state is set on the in-memory message and then saved by message id
            // through RongIMClient, with no callback.
            uiFavoritesInfo.getMessage().getReceivedStatus().setListened();
            RongIMClient.getInstance().setMessageReceivedStatus(uiFavoritesInfo.getMessage().getMessageId(),uiFavoritesInfo.getMessage().getReceivedStatus(),null);
            setAnimation(context, true);
        }

        @Override
        public void onStop(Uri audioUri) {
            MessageContent content = uiFavoritesInfo.getMessage().getContent();
            // On stop, the listening flag and animation are cleared only for voice content; on
            // completion they are cleared unconditionally.
            if (content instanceof VoiceMessage) {
                uiFavoritesInfo.setListening(false);
                setAnimation(context, false);
            }
        }

        @Override
        public void onComplete(Uri audioUri) {
            uiFavoritesInfo.setListening(false);
            setAnimation(context, false);
        }
    }

    /**
     * Loads a fresh AnimationDrawable on each call. When playing, that drawable becomes the icon
     * and is started; otherwise the icon is set back to the static voice image.
     */
    private void setAnimation(Context context, boolean playing) {
        AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.rce_an_voice_favorites);
        if (playing) {
            imageView.setImageDrawable(animationDrawable);
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.rce_ic_favorites_voice));
            if (animationDrawable != null) {
                animationDrawable.stop();
            }


        }
    }

    /**
     * Stops playback only if something is playing and its URI equals this message's voice URI;
     * otherwise nothing changes.
     */
    @Override
    public void stopAudioPlay(UIFavoritesInfo data) {

        if (AudioPlayManager.getInstance().isPlaying()) {
            VoiceMessage voiceMessage = (VoiceMessage) data.getMessage().getContent();
            if (AudioPlayManager.getInstance().getPlayingUri().equals(voiceMessage.getUri())) {
                //停止播放
                AudioPlayManager.getInstance().stopPlay();
                return;
            }
        }
    }


}
