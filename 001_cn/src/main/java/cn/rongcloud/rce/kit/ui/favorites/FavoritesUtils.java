/*
 * Converts chat messages to and from the favorites storage format and formats favorite timestamps.
 * renderFavoritesInfoFromMessage and renderFavoritesInfoFromMoment build a FavoritesInfo, using
 * getSearchContent for the searchable text and renderMessageContentToJson for the stored body.
 * renderByteToMessageContent goes the other way, rebuilding typed content from the stored type
 * name and bytes. Both directions pick a RceMessageHandler by object name: encodeMessage runs
 * before serializing and decodeMessage after parsing. A type added to one switch therefore also
 * needs a matching entry in the other.
 */
package cn.rongcloud.rce.kit.ui.favorites;

import android.content.Context;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.handler.DefaultMessageHandler;
import cn.rongcloud.rce.kit.ui.favorites.handler.GifImageMessageHandler;
import cn.rongcloud.rce.kit.ui.favorites.handler.ImageMessageHandler;
import cn.rongcloud.rce.kit.ui.favorites.handler.LocationMessageHandler;
import cn.rongcloud.rce.kit.ui.favorites.handler.RceMessageHandler;
import cn.rongcloud.rce.kit.ui.favorites.handler.SightMessageHandler;
import cn.rongcloud.rce.kit.ui.favorites.handler.VoiceMessageHandler;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.model.FavoritesContentInfo;
import cn.rongcloud.rce.lib.model.FavoritesInfo;

import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FavoritesUtils {

    /**
     * Serializes a message's content to a string for storage. The object name is mapped first to a
     * small index and then to a handler. Image, voice, sight and location messages get their own
     * handlers; every other name, including an unknown one that leaves i at -1, falls to
     * DefaultMessageHandler. encodeMessage runs before the content is encoded, so anything it
     * changes on the message is reflected in the returned string.
     */
    public static String renderMessageContentToJson(Context context, Message message) {
        String objectName = message.getObjectName();
        int i = -1;
        switch (objectName) {
            case "RC:ImgMsg":
                i = 0;
                break;
            case "RC:VcMsg":
                i = 1;
                break;
            case "RC:SightMsg":
                i = 2;
                break;
            case "RC:LBSMsg":
                i = 3;
                break;
        }

        RceMessageHandler handler;
        switch (i) {
            case 0:
                handler = new ImageMessageHandler(context);
                break;
            case 1:
                handler = new VoiceMessageHandler(context);
                break;
            case 2:
                handler = new SightMessageHandler(context);
                break;
            case 3:
                handler = new LocationMessageHandler(context);
                break;
            default:
                // 对于不重新定义其他的 message，直接将自己的序列化存入
                handler = new DefaultMessageHandler(context);
        }
        handler.encodeMessage(message);

        byte[] bytes = message.getContent().encode();
        // new String(bytes) decodes with the platform default charset, which is UTF-8 on Android.
        return new String(bytes);
    }

    /**
     * Rebuilds typed content from the stored bytes and the stored object name, lets the matching
     * handler decode it against message, then attaches the content to message. The caller's
     * Message and the returned value therefore share one content object. Nine object names are
     * recognized.
     */
    public static MessageContent renderByteToMessageContent(Context context, Message message, String messageType, byte[] content) {
        MessageContent messageContent = null;
        RceMessageHandler handler = null;
        switch (messageType) {
            case "RC:ImgMsg": //图片消息
                messageContent = new ImageMessage(content);
                handler = new ImageMessageHandler(context);
                break;
            case "RC:VcMsg": //语音消息
                messageContent = new VoiceMessage(content);
                handler = new VoiceMessageHandler(context);
                break;
            case "RC:HQVCMsg": // stored as HQ voice JSON; shown and played as a voice message from its media file
                HQVoiceMessage hqVoice = new HQVoiceMessage(content);
                // The remote URL is preferred; the local path is used only when getMediaUrl()
                // returns null.
                messageContent = VoiceMessage.obtain(hqVoice.getMediaUrl() != null ? hqVoice.getMediaUrl() : hqVoice.getLocalPath(), hqVoice.getDuration());
                handler = new VoiceMessageHandler(context);
                break;
            case "RC:SightMsg": //视频消息
                messageContent = new SightMessage(content);
                handler = new SightMessageHandler(context);
                break;
            case "RC:LBSMsg": //位置消息
                messageContent = new LocationMessage(content);
                handler = new LocationMessageHandler(context);
                break;
            case "RC:GIFMsg"://GIF消息
                messageContent = new GIFMessage(content);
                handler = new GifImageMessageHandler(context);
                break;
            case "RC:TxtMsg":
                messageContent = new TextMessage(content);
                handler = new DefaultMessageHandler(context);
                break;
            case "RC:FileMsg":
                messageContent = new FileMessage(content);
                handler = new DefaultMessageHandler(context);
                break;
            case "RC:ImgTextMsg":
                messageContent = new RichContentMessage(content);
                handler = new DefaultMessageHandler(context);
                break;
        }
        // Decoding runs before setContent, so the handler sees message still holding its previous
        // content, with the new content passed to it separately.
        handler.decodeMessage(message, messageContent);
        message.setContent(messageContent);
        return messageContent;
    }

    /**
     * Builds a favorite record for a chat message. Creation time is the message's sent time and
     * update time is now. Scope is "message", type is the object name, and source type comes from
     * getSourceType, so conversation types other than private, group or public service throw to
     * the caller.
     */
    public static FavoritesInfo renderFavoritesInfoFromMessage(Context context, Message message) {
        FavoritesInfo favoritesInfo = new FavoritesInfo();
        // 先使用消息的发送时间
        favoritesInfo.setCreateDate(message.getSentTime());
        // 设置更新时间为当前时间
        favoritesInfo.setUpdateDate(System.currentTimeMillis());
        String type = message.getObjectName();
        favoritesInfo.setScope("message");
        favoritesInfo.setType(type);
        favoritesInfo.setSearchContent(getSearchContent(message));
        FavoritesContentInfo favoritesContentInfo = new FavoritesContentInfo();
        favoritesContentInfo.setSenderId(message.getSenderUserId());
        favoritesContentInfo.setSourceType(getSourceType(message.getConversationType()));
        favoritesContentInfo.setTargetId(message.getTargetId());
        favoritesContentInfo.setContentId(message.getUId());
        // The sent time is written back from the record's creation date just before serializing.
        // It is the same value read above, so the stored content and the record agree on the time.
        message.setSentTime(favoritesInfo.getCreateDate());
        favoritesContentInfo.setContent(renderMessageContentToJson(context, message));
        favoritesInfo.setFavoritesContentInfo(favoritesContentInfo);
        return favoritesInfo;
    }

    /**
     * Builds a favorite record for a moments post. Both create and update times are the current
     * time. The source type is fixed to the moment value instead of being derived from a
     * conversation. Image posts also store their remote URI as the record's URL.
     */
    public static FavoritesInfo renderFavoritesInfoFromMoment(Context context, Message message) {
        FavoritesInfo favoritesInfo = new FavoritesInfo();
        // 创建时间使用当前时间
        favoritesInfo.setCreateDate(System.currentTimeMillis());
        // 设置更新时间为当前时间
        favoritesInfo.setUpdateDate(favoritesInfo.getCreateDate());
        String type = message.getObjectName();
        favoritesInfo.setScope("message");
        favoritesInfo.setType(type);
        favoritesInfo.setSearchContent(getSearchContent(message));
        FavoritesContentInfo favoritesContentInfo = new FavoritesContentInfo();
        favoritesContentInfo.setSenderId(message.getSenderUserId());
        favoritesContentInfo.setSourceType(FavoritesTask.FavoritesSourceType.SOURCE_TYPE_MOMENT.getValue());
        favoritesContentInfo.setTargetId(message.getTargetId());
        favoritesContentInfo.setContentId(message.getUId());
        // Only ImageMessage content sets a URL; any other moment content leaves the URL unset.
        if (message.getContent() instanceof ImageMessage){
            favoritesContentInfo.setUrl(((ImageMessage)message.getContent()).getRemoteUri().toString());
        }
        message.setSentTime(message.getSentTime());
        favoritesContentInfo.setContent(renderMessageContentToJson(context, message));
        favoritesInfo.setFavoritesContentInfo(favoritesContentInfo);
        return favoritesInfo;
    }

    /**
     * Picks the text a favorite is searched by: the text body, file name, location POI or
     * rich-content title. Any other content type yields an empty string. A matching type returns
     * null when its own field is null.
     */
    public static String getSearchContent(Message message) {
        String message_content = "";
        if (message.getContent() instanceof TextMessage) {
            message_content = ((TextMessage) message.getContent()).getContent();
        } else if (message.getContent() instanceof FileMessage) {
            message_content = ((FileMessage) message.getContent()).getName();
        } else if (message.getContent() instanceof LocationMessage) {
            message_content = ((LocationMessage) message.getContent()).getPoi();
        } else if (message.getContent() instanceof RichContentMessage) {
            message_content = ((RichContentMessage) message.getContent()).getTitle();
        }
        return message_content;
    }

    /**
     * Maps a conversation type to the stored source-type int. Only private, group and
     * public-service conversations are supported; any other type throws IllegalStateException.
     */
    public static int getSourceType(Conversation.ConversationType conversationType) {
        FavoritesTask.FavoritesSourceType sourceType;
        switch (conversationType){
            case PRIVATE:
                sourceType = FavoritesTask.FavoritesSourceType.SOURCE_TYPE_PRIVATE;
                break;
            case GROUP:
                sourceType = FavoritesTask.FavoritesSourceType.SOURCE_TYPE_GROUP;
                break;
            case APP_PUBLIC_SERVICE:
                sourceType = FavoritesTask.FavoritesSourceType.SOURCE_TYPE_PUBLIC_SERVICE;
                break;
            default:
                throw new IllegalStateException("favorites does not support this type of conversation");
        }
        return sourceType.getValue();
    }

    /**
     * Produces display text by comparing the calendar fields of the given time and of now, in the
     * default time zone, from year down to hour. The same hour gives minute-based text and the
     * same day gives an hour-minute format. The previous day of the same month gives the yesterday
     * format, and anything else gives the calendar format.
     */
    public static String getFormattingDate(long time , Context context) {
        long now = System.currentTimeMillis();
        Calendar sendTime = getCalendar(time);
        Calendar nowCalendar = getCalendar(now);
        if (sendTime.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
            if (sendTime.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)) {
                if (sendTime.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH)) {
                    if (sendTime.get(Calendar.HOUR_OF_DAY) == nowCalendar.get(Calendar.HOUR_OF_DAY)) {
                        // Example: sent at 10:05 with now at 10:06 gives 1, which is below 2, so
                        // the single-minute string is used. Now at 10:20 gives 15, which fills the
                        // minutes string. A time later in the current hour gives a negative value,
                        // which is also below 2.
                        long timeBetween = nowCalendar.get(Calendar.MINUTE) - sendTime.get(Calendar.MINUTE);
                        if (timeBetween < 2) {
                            return context.getResources().getString(R.string.rce_favorites_time_format_minute);
                        }
                        return String.format(context.getResources().getString(R.string.rce_favorites_time_format_minutes),timeBetween);
                    }
                    return formatDate(context, time, R.string.rce_favorites_time_format_hour_minute);
                }
                // Example: sent on the 14th with today the 15th of the same month gives the
                // yesterday format. Sent on the 30th of last month with today the 1st fails the
                // month check above and gets the calendar format.
                if ((sendTime.get(Calendar.DAY_OF_MONTH) ==
                        (nowCalendar.get(Calendar.DAY_OF_MONTH) - 1))) {
                    return formatDate(context, time, R.string.rce_favorites_time_yesterday);
                }
                return formatDate(context, time, R.string.rce_favorites_time_format_this_year_calendar);
            }
            // This branch and the one below use the same format as the same-month fallback, so a
            // different month and a different year render alike.
            return formatDate(context, time, R.string.rce_favorites_time_format_this_year_calendar);
        }
        return formatDate(context, time, R.string.rce_favorites_time_format_this_year_calendar);
    }



    /**
     * Wraps a millisecond timestamp in a Calendar for the default locale and time zone; the long
     * arguments are auto-boxed to Long.
     */
    private static Calendar getCalendar(Long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static String formatDate(Context context, long messageSentTime, int style) {
        // The pattern comes from a string resource, so resources decide the displayed format,
        // while Locale.CHINA fixes month and day names whatever the device locale. Each call
        // builds a new SimpleDateFormat, so no instance of that non-thread-safe class is shared.
        return new SimpleDateFormat(context.getString(style), Locale.CHINA).format(messageSentTime);
    }
}
