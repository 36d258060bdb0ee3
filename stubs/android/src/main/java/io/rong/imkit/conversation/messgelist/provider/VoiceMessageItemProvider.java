// Stand-in for the IM UI kit's voice message row: duration, tap to play or stop.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HQVoiceMessage;
import io.rong.message.VoiceMessage;

/**
 * This stub draws VoiceMessage and HQVoiceMessage in one card row, while the IM UI kit gives
 * high-quality voice messages their own provider.
 */
public class VoiceMessageItemProvider extends CardLikeProvider<MessageContent> {
    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, MessageContent content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        int res = uiMessage.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_lock_silent_mode_off;
        bindCard(holder, null, res, duration(content) + "\"", null);
    }

    @Override
    protected boolean onItemClick(final ViewHolder holder, MessageContent content, final UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        Uri uri = uri(content);
        AudioPlayManager player = AudioPlayManager.getInstance();
        if (player.isPlaying() && uri != null && uri.equals(player.getPlayingUri())) {
            player.stopPlay();
            return true;
        }
        if (uri == null) {
            return true;
        }
        player.startPlay(holder.getContext(), uri, new IAudioPlayListener() {
            @Override
            public void onStart(Uri audioUri) {
                // Starting playback here only flags the row as playing, whereas the kit's play
                // listener also marks an unheard received voice message as listened.
                uiMessage.setPlaying(true);
                holder.setText(R.id.zz_imkit_card_title, duration(uiMessage.getContent()) + "\"");
            }

            @Override
            public void onStop(Uri audioUri) {
                uiMessage.setPlaying(false);
            }

            @Override
            public void onComplete(Uri audioUri) {
                uiMessage.setPlaying(false);
            }
        });
        return true;
    }

    private static int duration(MessageContent content) {
        return content instanceof VoiceMessage ? ((VoiceMessage) content).getDuration() : ((HQVoiceMessage) content).getDuration();
    }

    private static Uri uri(MessageContent content) {
        if (content instanceof VoiceMessage) {
            return ((VoiceMessage) content).getUri();
        }
        HQVoiceMessage hq = (HQVoiceMessage) content;
        return hq.getLocalPath() != null ? hq.getLocalPath() : hq.getMediaUrl();
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof VoiceMessage || messageContent instanceof HQVoiceMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, MessageContent content) {
        return new SpannableString(context.getString(R.string.zz_imkit_summary_voice));
    }
}
