/*
 * Shows a favorited short-video item. update decodes the stored content into a sight message and
 * attaches it to the item. It then shows either an isolation placeholder or the thumbnail with a
 * formatted duration and a play icon. getSightDuration and unitFormat turn a duration in seconds
 * into "mm:ss" or "hh:mm:ss".
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavAsyncImageView;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

/**
 * 收藏小视频的ViewHolder
 *
 */
public class SightFavoritesViewHolder extends BaseFeedViewHolder {

    private FavAsyncImageView imageView;
    private TextView textView;
    private ImageView startImageView;


    public SightFavoritesViewHolder(Context context, View itemView) {
        super(context, itemView);
        imageView = itemView.findViewById(R.id.rc_sight_thumb);
        textView = itemView.findViewById(R.id.rc_sight_time);
        startImageView = itemView.findViewById(R.id.rc_sight_start);
    }

    @Override
    public void update(UIFavoritesInfo favoritesInfo) {
        super.update(favoritesInfo);
        
        Message message = renderMessage(favoritesInfo);
        SightMessage messageContent = (SightMessage) FavoritesUtils.renderByteToMessageContent(getContext(),
                message, favoritesInfo.getFavoritesInfo().getType(),
                favoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
        message.setContent(messageContent);
        favoritesInfo.setMessage(message);


        // The check runs on the media URL, not on the thumbnail. When it intercepts, the duration
        // and play icon are hidden. The else branch makes them visible again because the same
        // holder may be rebound after it has shown the placeholder.
        if (NetIsolationUtil.isIMIsolationDetection(messageContent.getMediaUrl().toString()).isIntercept()) {
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(),R.drawable.rce_fg_grey_isolation));
            textView.setVisibility(View.GONE);
            startImageView.setVisibility(View.GONE);
        } else {
            // The thumbnail loads from the URL returned by the detection result for the thumb URI,
            // not from the URI directly.
            imageView.setResource(Uri.parse(NetIsolationUtil.isIMIsolationDetection(messageContent.getThumbUri().toString()).getUrl()));
            textView.setText(getSightDuration(messageContent.getDuration()));
            textView.setVisibility(View.VISIBLE);
            startImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pads only 0 to 9 with a leading zero, so 7 gives "07" while 42 or 123 stay as they are.
     */
    public String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10) {
            retStr = "0" + i;
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * Zero or a negative value gives "00:00". Below one hour the result is mm:ss, e.g. 75 gives
     * second 15 and temp 1, so "01:15". From one hour on the result is hh:mm:ss, e.g. 3725 gives
     * temp 62, hour 1, min 2 and second 3725-3600-120=5, so "01:02:05". Once hour exceeds 99
     * (duration 360000 or more) the text is capped at "99:59:59".
     */
    public String getSightDuration(int duration) {
        String value = "";
        if (duration <= 0) {
            value = "00:00";
        } else {
            int second = duration % 60;
            int temp = duration / 60;
            if (temp < 60) {
                // temp is below 60 here, so temp % 60 equals temp.
                int min = temp % 60;
                value = unitFormat(min) + ":" + unitFormat(second);
            } else {
                int hour = (temp) / 60;
                if (hour > 99) {
                    value = "99:59:59";
                } else {
                    int min = (temp) % 60;
                    second = duration - hour * 3600 - min * 60;
                    value = unitFormat(hour) + ":" + unitFormat(min) + ":" + unitFormat(second);
                }
            }
        }
        return value;
    }
}
