// Stand-in for the RTC client's engine: a plain stand-in with no media device or server. It keeps the default
// camera and microphone streams of the signed-in IM user, joins rooms on this machine (see RCRTCRoom) and, while
// in a room, reports the state of the sent and received streams every two seconds.
package cn.rongcloud.rtc.api;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RTCErrorCode;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;

public class RCRTCEngine {
    /** The default streams' tag, which the meeting screens look for. */
    static final String DEFAULT_TAG = "RongCloudRTC";
    private static final long REPORT_INTERVAL_MS = 2000;
    /** kbit/s of a sent or received audio stream. */
    private static final int AUDIO_RATE = 32;

    private static final RCRTCEngine INSTANCE = new RCRTCEngine();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private RCRTCCameraOutputStream videoStream;
    private RCRTCMicOutputStream audioStream;
    private RCRTCRoom room;
    private IRCRTCStatusReportListener statusListener;
    private final Runnable reporter = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    private RCRTCEngine() {
    }

    public static RCRTCEngine getInstance() {
        return INSTANCE;
    }

    /**
     * The config is ignored here, unlike the RTC client, which applies its settings.
     */
    public synchronized void init(Context context, RCRTCConfig config) {
        this.context = context.getApplicationContext();
    }

    /** Leaves the room and drops the default streams. */
    public void unInit() {
        leaveRoom(null);
        synchronized (this) {
            context = null;
            videoStream = null;
            audioStream = null;
        }
    }

    /**
     * Empty here: the URL is not used, while the RTC client takes it as its media server address.
     */
    public void setMediaServerUrl(String url) {
    }

    /** The signed-in user's camera stream (made again when another user signs in). */
    public synchronized RCRTCCameraOutputStream getDefaultVideoStream() {
        String userId = currentUserId();
        if (videoStream == null || !videoStream.getUserId().equals(userId)) {
            videoStream = new RCRTCCameraOutputStream(userId, DEFAULT_TAG, videoStream == null ? null : videoStream.getVideoConfig());
        }
        return videoStream;
    }

    public synchronized RCRTCMicOutputStream getDefaultAudioStream() {
        String userId = currentUserId();
        if (audioStream == null || !audioStream.getUserId().equals(userId)) audioStream = new RCRTCMicOutputStream(userId, DEFAULT_TAG);
        return audioStream;
    }

    /** A video stream of the signed-in user fed by the caller (for example a screen share), named by tag. */
    public RCRTCVideoOutputStream createVideoStream(String tag, RCRTCVideoStreamConfig config) {
        return new RCRTCVideoOutputStream(currentUserId(), tag, config);
    }

    /** Joins the room as the signed-in IM user, leaving the room that user was in; joining the same room returns it again. */
    public void joinRoom(String roomId, IRCRTCResultDataCallback<RCRTCRoom> callback) {
        String userId = currentUserId();
        RTCErrorCode error = context == null ? RTCErrorCode.NOT_INITIALIZED
                : userId.isEmpty() ? RTCErrorCode.IM_NOT_CONNECTED
                : roomId == null || roomId.isEmpty() ? RTCErrorCode.PARAMETER_ERROR : null;
        if (error != null) {
            if (callback != null) callback.onFailed(error);
            return;
        }
        RCRTCRoom r;
        synchronized (this) {
            r = room;
        }
        // A room of another user is dropped from this engine without leaving it, so that user's
        // local user stays in the room.
        if (r != null && !r.getLocalUser().getUserId().equals(userId)) {
            // Another user signed in on this machine: the earlier user's session stays in its room.
            r = null;
        } else if (r != null && !r.getRoomId().equals(roomId)) {
            leaveRoom(null);
            r = null;
        }
        if (r == null) {
            r = RCRTCRoom.join(roomId, userId);
            synchronized (this) {
                room = r;
            }
            scheduleReport();
        }
        if (callback != null) callback.onSuccess(r);
    }

    public void leaveRoom(IRCRTCResultCallback callback) {
        RCRTCRoom r;
        synchronized (this) {
            r = room;
            room = null;
        }
        if (r == null) {
            if (callback != null) callback.onFailed(RTCErrorCode.NOT_IN_ROOM);
            return;
        }
        r.leave(false);
        handler.removeCallbacks(reporter);
        if (callback != null) callback.onSuccess();
    }

    public synchronized RCRTCRoom getRoom() {
        return room;
    }

    /** Drops the room listener of the current room. */
    public void unregisterEventListener() {
        RCRTCRoom r = getRoom();
        if (r != null) r.registerRoomListener(null);
    }

    public synchronized void registerStatusReportListener(IRCRTCStatusReportListener listener) {
        statusListener = listener;
        scheduleReport();
    }

    public synchronized void unregisterStatusReportListener() {
        statusListener = null;
    }

    /** Stops receiving the given user's streams. */
    public void unsubscribeLiveStream(String userId, IRCRTCResultCallback callback) {
        RCRTCRoom r = getRoom();
        RCRTCRemoteUser user = r == null || userId == null ? null : r.getRemoteUser(userId);
        if (user == null) {
            if (callback != null) callback.onFailed(r == null ? RTCErrorCode.NOT_IN_ROOM : RTCErrorCode.LIVE_STREAM_NOT_FOUND);
            return;
        }
        r.getLocalUser().unsubscribeStreams(user.getStreams(), callback);
    }

    /** Routes the call audio to the loudspeaker or to the earpiece. */
    public void enableSpeaker(boolean enable) {
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) am.setSpeakerphoneOn(enable);
    }

    private static String currentUserId() {
        String id = RongIMClient.getInstance().getCurrentUserId();
        return id == null ? "" : id;
    }

    private void scheduleReport() {
        handler.removeCallbacks(reporter);
        handler.postDelayed(reporter, REPORT_INTERVAL_MS);
    }

    /** Reports what the room's streams carry now; the room is on this machine, so nothing is lost or delayed. */
    private void report() {
        RCRTCRoom r;
        IRCRTCStatusReportListener l;
        synchronized (this) {
            r = room;
            l = statusListener;
        }
        if (r == null) return;
        if (l != null) {
            StatusReport report = new StatusReport();
            HashMap<String, String> levels = new HashMap<>();
            for (RCRTCOutputStream s : r.getLocalUser().getStreams()) {
                StatusBean b = bean(s, true);
                if (s.getMediaType() == RCRTCMediaType.VIDEO) report.statusVideoSends.put(b.id, b);
                else report.statusAudioSends.put(b.id, b);
                report.bitRateSend += b.bitRate;
            }
            for (RCRTCInputStream s : r.getLocalUser().getSubscribed()) {
                StatusBean b = bean(s, false);
                if (s.getMediaType() == RCRTCMediaType.VIDEO) {
                    report.statusVideoRcvs.put(b.id, b);
                } else {
                    report.statusAudioRcvs.put(b.id, b);
                    // The stand-in microphone captures no sound, so every received level is silence.
                    levels.put(s.getUserId(), "0");
                }
                report.bitRateRcv += b.bitRate;
            }
            l.onConnectionStats(report);
            l.onAudioReceivedLevel(levels);
        }
        handler.postDelayed(reporter, REPORT_INTERVAL_MS);
    }

    private static StatusBean bean(RCRTCStream s, boolean send) {
        StatusBean b = new StatusBean();
        b.id = s.getStreamId();
        b.uid = s.getUserId();
        b.isSend = send;
        b.mediaType = s.getMediaType() == RCRTCMediaType.VIDEO ? "video" : "audio";
        if (s instanceof RCRTCVideoOutputStream) {
            RCRTCVideoOutputStream v = (RCRTCVideoOutputStream) s;
            RCRTCParamsType.RCRTCVideoResolution r = v.getVideoConfig().getVideoResolution();
            b.bitRate = v.isSending() ? videoRate(v.getVideoConfig(), r.getWidth(), r.getHeight()) : 0;
        } else if (s instanceof RCRTCVideoInputStream) {
            RCRTCVideoInputStream v = (RCRTCVideoInputStream) s;
            b.bitRate = v.isReceiving() ? videoRate(v.getVideoConfig(), v.getFrameWidth(), v.getFrameHeight()) : 0;
        } else {
            // A fixed rate for a normal audio stream, while the RTC client reports measured
            // traffic.
            b.bitRate = s.getResourceState() == RCRTCResourceState.NORMAL ? AUDIO_RATE : 0;
        }
        return b;
    }

    /** The configured top rate, scaled down for frames smaller than the configured size (the tiny stream). */
    private static long videoRate(RCRTCVideoStreamConfig c, int width, int height) {
        RCRTCParamsType.RCRTCVideoResolution r = c.getVideoResolution();
        return (long) c.getMaxRate() * width * height / (r.getWidth() * r.getHeight());
    }
}
