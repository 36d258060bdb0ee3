/*
 * Builds the shareable invitation text for a meeting as newline-separated label and value lines. A
 * start time equal to the localized "now" string is replaced by the current time; the duration and
 * password lines are optional, and the text ends with a link line.
 */
package cn.rongcloud.sealmeeting.util;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.sealmeetingkit.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PinUtil {
    /**
     * 会议开始时间的格式：yyyy/MM/dd HH:mm:ss
     */
    public static final String SIMPLE_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

    public static final String SHARE_TIME_FORMAT = "yyyy/MM/dd HH:mm";
    private static final String LINE_PREFIX = "\n";
    private static final String START_PREFIX = "-";
    private static final String COMMA = "，";
    private static final String START_MEETING = "meeting://";

    /**
     * Any start time other than the localized "now" string is inserted exactly as given. The
     * password line is omitted when meetingPWD is null or empty.
     */
    public static String createPinContent(
            Context context,
            String meetingTitle,
            String meetingStartTime,
            String duration,
            String meetingPWD,
            String meetingNumber,
            String videoURL) {
        if (context.getResources().getString(R.string.meeting_now).equals(meetingStartTime)) { // 处理点击”现在“会议情况
            Date date = new Date(System.currentTimeMillis());
            // Formats the current time with SIMPLE_DATE_FORMAT in the China locale, so the value
            // fills the same start-time line a scheduled meeting uses.
            SimpleDateFormat formatter = new SimpleDateFormat(SIMPLE_DATE_FORMAT, Locale.CHINA);
            meetingStartTime = formatter.format(date);
        }
        StringBuilder content = new StringBuilder();
        content.append("PIN的内容：")
                .append(context.getResources().getString(R.string.meeting_pin_content_title))
                .append(LINE_PREFIX)
                .append("会议主题：")
                .append(meetingTitle)
                .append(LINE_PREFIX)
                .append("开始时间：")
                .append(meetingStartTime)
                .append(LINE_PREFIX);
        // A duration that begins with a minus sign omits the whole duration line. duration must
        // not be null, since startsWith is called on it.
        if (!duration.startsWith(START_PREFIX)) {
            content.append("持续时间：").append(duration).append(LINE_PREFIX);
        }

        if (!TextUtils.isEmpty(meetingPWD)) {
            content.append("入会密码：").append(meetingPWD).append(LINE_PREFIX);
        }

        return content.append("会议号：")
                .append(meetingNumber)
                .append(LINE_PREFIX)
                .append("会议链接：")
                .append(START_MEETING)
                .append(videoURL)
                .append(COMMA)
                .append("点击链接可直接参会。")
                .append(LINE_PREFIX)
                .toString();
    }
}
