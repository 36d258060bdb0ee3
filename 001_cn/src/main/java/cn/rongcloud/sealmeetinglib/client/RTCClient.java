/*
 * Wraps the RTC engine singleton for one meeting client. joinRtcRoom sets up the engine with
 * hardware codecs and the default video and audio stream settings, then joins a room and stores it
 * in rtcRoom. The subscribe and unsubscribe methods later act through that room's local user.
 * Engine results come back in asynchronous callbacks, which log through SLog and are passed on to
 * the caller's callback when it is non-null. Connection stats and received audio levels are posted
 * to EventBus as RTCEvent objects. CacheManager holds the shared publish state:
 * publishDefaultStream sets it, leaveRoom clears it, and startCamera reads it so the default
 * streams are published the first time the camera starts.
 */
package cn.rongcloud.sealmeetinglib.client;

import android.content.Context;
import android.media.AudioManager;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.sealmeetinglib.common.IJoinRTCRoomCallBack;
import cn.rongcloud.sealmeetinglib.common.IPublishCustomStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.ISubscribeStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.IUnPublishCustomStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.IUnSubscribeStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.LeaveRoomCallBack;
import cn.rongcloud.sealmeetinglib.common.RTCEventsListenerAdapter;
import cn.rongcloud.sealmeetinglib.event.RTCEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton. rtcRoom is assigned only in the join success callback, so every method
 * that reads it needs a successful joinRtcRoom first, and it keeps that room until a later join
 * replaces it.
 */
public class RTCClient {
    private int lastSpeakingLevel;
    /**
     * Substring checked against output stream tags in publishDefaultStream, so a tiny video stream
     * is never cached as the host stream.
     */
    public static final String TAG_STREAM_TINY = "tiny";
    /**
     * The room from the last successful join. It is the default for subscribeStream and the only
     * room used by the subscribe and unsubscribe helpers.
     */
    private RCRTCRoom rtcRoom;

    /**
     * Private, so getInstance is the only way to get a client.
     */
    private RTCClient() {
    }

    /**
     * Returns the same instance on every call; it is created the first time the holder class below
     * is used.
     */
    public static RTCClient getInstance() {
        return RTCClientHelper.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialized, and JVM class
     * initialization runs once even when several threads call getInstance.
     */
    private static class RTCClientHelper {
        private static final RTCClient INSTANCE = new RTCClient();
    }

    /**
     * Sets a fixed media server URL on the engine. It reads and writes no field of this client and
     * does not depend on having joined a room.
     */
    public void initMediaServer() {
        String url = "https://media-server.example:30001/file";
        RCRTCEngine.getInstance().setMediaServerUrl(url);
    }

    /**
     * Called only from joinRtcRoom, so the engine is initialized again with the same settings on
     * every join.
     */
    private void init(Context context, RCRTCConfig config) {
        RCRTCEngine.getInstance().init(context, config);
    }

    public void unInit() {
        RCRTCEngine.getInstance().unInit();
    }

    /**
     * Order matters: the engine is initialized first, then the default video and audio stream
     * settings are applied, then the room is joined. The stream settings are therefore in place
     * before any stream is published from the joined room. The engine gets the application
     * context, not the context passed in.
     */
    public void joinRtcRoom(Context context, String RTCRoomId, IJoinRTCRoomCallBack joinRTCRoomCallBack) {
        //build default config
        RCRTCConfig config = RCRTCConfig.Builder.create()
                .enableHardwareDecoder(true)
                .enableHardwareEncoder(true)
                .build();
        //do init
        init(context.getApplicationContext(), config);

        // Default camera stream: 480x640 resolution at 30 fps, with a minimum rate of 200 and a
        // maximum rate of 900 passed to the builder.
        RCRTCVideoStreamConfig videoConfig = RCRTCVideoStreamConfig.Builder.create()
                .setVideoResolution(RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640)
                .setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_30)
                .setMinRate(200)
                .setMaxRate(900)
                .build();
        // Guards against a null result from the builder before it is applied to the engine's
        // default video stream.
        if (videoConfig != null) {
            RCRTCEngine.getInstance().getDefaultVideoStream().setVideoConfig(videoConfig);
        }


        //set config
        RCRTCAudioStreamConfig audioConfig = RCRTCAudioStreamConfig.Builder.create()
                .setNoiseSuppression(RCRTCParamsType.NSMode.NS_MODE3)
                .setNoiseSuppressionLevel(RCRTCParamsType.NSLevel.NS_HIGH)
                .setEchoCancel(RCRTCParamsType.AECMode.AEC_MODE2)
                .enableEchoFilter(true)
                .build();
        // Same guard for the audio settings: high noise suppression, the chosen echo-cancel mode,
        // and the echo filter turned on.
        if (audioConfig != null) {
            RCRTCEngine.getInstance().getDefaultAudioStream().setAudioConfig(audioConfig);
        }
        // Asynchronous join: exactly one of onSuccess or onFailed reports the outcome, and only
        // the failure path always reaches the caller's callback.
        RCRTCEngine.getInstance().joinRoom(RTCRoomId, new IRCRTCResultDataCallback<RCRTCRoom>() {
            @Override
            public void onSuccess(RCRTCRoom rtcRoom) {
                // A null room is only logged. Neither onJoinSuccess nor onJoinFail is called, and
                // rtcRoom keeps its earlier value, so callers waiting on the callback get no
                // result.
                if (rtcRoom == null) {
                    SLog.e("SealMeetingRTC", "Failed to join RTC room");
                    return;
                }
                // Stored before the caller is told of success, so code inside onJoinSuccess can
                // already use the methods that go through rtcRoom.
                RTCClient.this.rtcRoom = rtcRoom;
                SLog.e("SealMeetingRTC", "Join RTC room successfully");
                //register room listener
                rtcRoom.registerRoomListener(new RTCEventsListenerAdapter());
                // The caller receives the same room object now held in rtcRoom.
                if (joinRTCRoomCallBack != null) {
                    joinRTCRoomCallBack.onJoinSuccess(rtcRoom);
                }

                // Registered on each successful join, after the caller's callback returns. Every
                // report from the engine is turned into an EventBus post, so subscribers receive
                // it on whatever thread EventBus delivers to.
                RCRTCEngine.getInstance().registerStatusReportListener(new IRCRTCStatusReportListener() {
                    @Override
                    public void onConnectionStats(StatusReport statusReport) {
                        super.onConnectionStats(statusReport);
                        // The whole StatusReport is passed on. parseToDebugInfoList can turn it
                        // into a flat list for display.
                        EventBus.getDefault().post(new RTCEvent.NetStateChangeEvent(statusReport));
                    }

                    @Override
                    public void onAudioReceivedLevel(HashMap<String, String> hashMap) {
                        super.onAudioReceivedLevel(hashMap);
                        // The level map is wrapped as received; its keys and values are not read
                        // or changed here.
                        EventBus.getDefault().post(new RTCEvent.RoomAudioChangeEvent(hashMap));
                    }
                });
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                // The failure is logged with the error's value and reason before onJoinFail is
                // called. rtcRoom is left unchanged.
                SLog.e("SealMeetingRTC", "Failed to join RTC room: code:" + rtcErrorCode.getValue() + "--" + rtcErrorCode.getReason());
                if (joinRTCRoomCallBack != null) {
                    joinRTCRoomCallBack.onJoinFail(rtcErrorCode);
                }
            }
        });

    }

    /**
     * Adjourn RTC.
     *
     * @param RTCRoomId        RTC room id.
     * @param leaveRoomCallBack callback.
     */
    public void leaveRoom(String RTCRoomId, LeaveRoomCallBack leaveRoomCallBack) {
        // Leaves the engine's current room. Cleanup runs only after the engine reports success.
        RCRTCEngine.getInstance().leaveRoom(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "RTC exit successful");
                // Resets the published and in-call flags, so after leaving, the next successful
                // camera start publishes the default streams again. The room event listener and
                // the status report listener are unregistered next, which stops the EventBus posts
                // set up in joinRtcRoom.
                CacheManager.getInstance().cacheMeetingPublishDefStatus(false);
                CacheManager.getInstance().cacheMeetingCallStatus(false);
                //unregister event listener
                RCRTCEngine.getInstance().unregisterEventListener();
                //unregister statusReport listener
                RCRTCEngine.getInstance().unregisterStatusReportListener();
                // The caller hears of success only after the cache and listeners have been reset.
                if (leaveRoomCallBack != null) {
                    leaveRoomCallBack.leaveSuccess();
                }
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                // On failure the cached flags and both listeners stay as they were; only the
                // caller's leaveFail is called.
                SLog.e("SealMeetingRTC", "Exit RTC failed: " + rtcErrorCode.getValue());
                if (leaveRoomCallBack != null) {
                    leaveRoomCallBack.leaveFail(rtcErrorCode);
                }
            }
        });
    }


    /**
     * Publish the default live resource.
     *
     * @param rcrtcLiveRoom call room.
     */
    public void publishDefaultLiveStream(final RCRTCRoom rcrtcLiveRoom) {
        // A null room returns silently with no log and no callback.
        if (rcrtcLiveRoom == null) {
            return;
        }
        // Publishes the local user's default live streams. Both results are ignored, so the caller
        // cannot tell whether the publish worked.
        rcrtcLiveRoom.getLocalUser().publishDefaultLiveStreams(new IRCRTCResultDataCallback<RCRTCLiveInfo>() {
            @Override
            public void onSuccess(RCRTCLiveInfo rcrtcLiveInfo) {

            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
            }
        });
    }


    /**
     * Fire-and-forget unsubscribe from a user's live stream; the result is only logged.
     * unsubscribeLiveAVStream does the same but hands the result to the caller.
     */
    public void unSubscribeLiveStream(String remoteUserId) {
        // Unsubscribe from the live audio and video stream of the anchor
        RCRTCEngine.getInstance().unsubscribeLiveStream(remoteUserId, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "Unsubscribe anchor successful");
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                SLog.e("SealMeetingRTC", "Unsubscribe anchor failed：" + errorCode.getValue() + "-" + errorCode.getReason());
            }
        });
    }

    /**
     * Publishes the local user's default audio and video streams and, on success, records in
     * CacheManager that they are published and which stream is the host video.
     */
    public void publishDefaultStream(final RCRTCRoom rcrtcRoom) {
        if (null == rcrtcRoom) {
            SLog.e("SealMeetingRTC", "The published resource RCRTCRoom is null");
            return;
        }
        rcrtcRoom.getLocalUser().publishDefaultStreams(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "The default resource was published successfully");
                // The flag is set before the stream scan. startCamera checks it, so a failed
                // publish leaves it false and the next camera start tries again.
                CacheManager.getInstance().cacheMeetingPublishDefStatus(true);
                //Cache the stream id of the published normal (non-tiny) video stream
                for (RCRTCOutputStream rcrtcOutputStream : rcrtcRoom.getLocalUser().getStreams()) {
                    // Keeps only normal-state video streams whose tag does not contain "tiny".
                    // Example: video "RongCloudRTC" is kept, a tiny video stream is skipped, and
                    // an audio stream is skipped. If several streams match, each one overwrites
                    // the cache, so the last match wins.
                    if (rcrtcOutputStream.getMediaType() == RCRTCMediaType.VIDEO && rcrtcOutputStream.getResourceState() == RCRTCResourceState.NORMAL && !rcrtcOutputStream.getTag().contains(TAG_STREAM_TINY)) {
                        String userId = rcrtcOutputStream.getStreamId();
                        CacheManager.getInstance().cacheMeetingHostStreamUserId(userId);
                    }
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                SLog.e("SealMeetingRTC", "Failed to publish the default resource：" + errorCode.getValue() + errorCode.getReason());
            }
        });
    }


    /**
     * A null room or stream returns without logging and without calling the callback.
     */
    public void publishCustomStream(final RCRTCRoom rcrtcLiveRoom, RCRTCOutputStream resource, final IPublishCustomStreamCallBack iPublishCustomStreamCallBack) {
        if (rcrtcLiveRoom == null || resource == null) {
            return;
        }
        // Publishes one caller-built output stream. The result goes to onSuccess or onError when a
        // callback is given.
        rcrtcLiveRoom.getLocalUser().publishStream(resource, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "Publish custom stream success");
                if (iPublishCustomStreamCallBack != null) {
                    iPublishCustomStreamCallBack.onSuccess();
                }
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                SLog.e("SealMeetingRTC", "Publish a custom stream failed. Value： code:" + rtcErrorCode.getValue() + "__message:" + rtcErrorCode.getReason());
                if (iPublishCustomStreamCallBack != null) {
                    iPublishCustomStreamCallBack.onError(rtcErrorCode);
                }
            }
        });
    }


    /**
     * Only the room is checked for null here; the stream is passed straight to unpublishStream.
     */
    public void unPublishCustomStream(final RCRTCRoom rcrtcLiveRoom, RCRTCOutputStream resource, final IUnPublishCustomStreamCallBack isUnPublishCustomStreamCallBack) {
        if (rcrtcLiveRoom == null) {
            return;
        }
        rcrtcLiveRoom.getLocalUser().unpublishStream(resource, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "Unpublish custom stream successfully");
                if (isUnPublishCustomStreamCallBack != null) {
                    isUnPublishCustomStreamCallBack.unPublishSuccess();
                }
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                SLog.e("SealMeetingRTC", "Unpublish a custom stream failed. Value： code:" + rtcErrorCode.getValue() + "__message:" + rtcErrorCode.getReason());
                if (isUnPublishCustomStreamCallBack != null) {
                    isUnPublishCustomStreamCallBack.unPublishError(rtcErrorCode);
                }
            }
        });
    }


    /**
     * Unsubscribe from the audio and video stream of remote user.
     *
     * @param rcrtcRemoteUser Remote User.
     */
    public void unSubscribeStreams(RCRTCRemoteUser rcrtcRemoteUser) {
        // A null user or a user with no streams returns at once. Otherwise every stream of the
        // user, audio and video, is removed in one batch request through rtcRoom, whose result is
        // only logged.
        if (rcrtcRemoteUser == null || rcrtcRemoteUser.getStreams().isEmpty()) {
            return;
        }
        //Get all streams under user
        rtcRoom.getLocalUser().unsubscribeStreams(rcrtcRemoteUser.getStreams(), new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "Unsubscribe successful");
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                SLog.e("SealMeetingRTC", "Unsubscribe failed：" + rtcErrorCode.getValue() + rtcErrorCode.getReason());
            }
        });
    }

    /**
     * Sends one unsubscribe request for each video stream of the user, so the callback fires once
     * per video stream, possibly mixing successes and failures. A user with no video streams gets
     * no callback at all.
     */
    public void unSubScribeVideoStream(RCRTCRemoteUser remoteUser, final IUnSubscribeStreamCallBack iUnSubscribeStreamCallBack) {
        if (remoteUser == null) {
            SLog.e("SealMeetingRTC", "Unsubscribe Video error,rcrtcRemoteUser is null");
            return;
        }
        //Get all streams under user
        List<RCRTCInputStream> inputStreams = remoteUser.getStreams();
        for (RCRTCInputStream rcrtcInputStream : inputStreams) {
            //Unsubscribe from video
            if (rcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                rtcRoom.getLocalUser().unsubscribeStream(rcrtcInputStream, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        SLog.e("SealMeetingRTC", "Unsubscribe Video successfully");
                        if (iUnSubscribeStreamCallBack != null) {
                            iUnSubscribeStreamCallBack.unSubscribeSuccess();
                        }
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        SLog.e("SealMeetingRTC", "Unsubscribe Video failed：" + errorCode.getValue() + errorCode.getReason());
                        if (iUnSubscribeStreamCallBack != null) {
                            iUnSubscribeStreamCallBack.unSubscribeFail(errorCode);
                        }
                    }
                });
            }
        }
    }

    /**
     * Single-stream form: a non-video stream is ignored with no callback. inputStream is
     * dereferenced without a null check, so callers must pass a stream.
     */
    public void unSubScribeVideoStream(RCRTCInputStream inputStream, final IUnSubscribeStreamCallBack iUnSubscribeStreamCallBack) {
        if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
            rtcRoom.getLocalUser().unsubscribeStream(inputStream, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    SLog.e("SealMeetingRTC", "Unsubscribe Video successfully");
                    if (iUnSubscribeStreamCallBack != null) {
                        iUnSubscribeStreamCallBack.unSubscribeSuccess();
                    }
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    SLog.e("SealMeetingRTC", "Unsubscribe Video failed：" + errorCode.getValue() + errorCode.getReason());
                    if (iUnSubscribeStreamCallBack != null) {
                        iUnSubscribeStreamCallBack.unSubscribeFail(errorCode);
                    }
                }
            });
        }
    }

    /**
     * Batch unsubscribe from the "RongCloudRTC" video streams of remote users
     *
     * @param rcrtcRemoteUserList remote user.
     */
    public void unSubScribeVideoStreams(List<RCRTCRemoteUser> rcrtcRemoteUserList, final IUnSubscribeStreamCallBack iUnSubscribeStreamCallBack) {
        // A null or empty list returns with no callback. Only video streams tagged exactly
        // "RongCloudRTC" are collected and removed in a single request, so the callback fires at
        // most once for the whole batch.
        if (rcrtcRemoteUserList == null || rcrtcRemoteUserList.size() <= 0) {
            return;
        }
        List<RCRTCInputStream> videoStreamList = new ArrayList<>();
        for (RCRTCRemoteUser rcrtcRemoteUser : rcrtcRemoteUserList) {
            // Users that are null or have no streams are skipped, so one bad entry does not stop
            // the rest of the batch.
            if (rcrtcRemoteUser == null || rcrtcRemoteUser.getStreams() == null || rcrtcRemoteUser.getStreams().size() <= 0) {
                continue;
            }
            for (RCRTCInputStream inputStream : rcrtcRemoteUser.getStreams()) {
                if (inputStream.getMediaType() == RCRTCMediaType.VIDEO && inputStream.getTag().equals("RongCloudRTC")) {
                    videoStreamList.add(inputStream);
                }
            }
        }
        // If no matching video stream was found, no request is sent and the callback is never
        // called.
        if (videoStreamList.size() > 0) {
            //Unsubscribe in batches
            rtcRoom.getLocalUser().unsubscribeStreams(videoStreamList, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    SLog.e("SealMeetingRTC", "Batch Unsubscribe Video successfully");
                    if (iUnSubscribeStreamCallBack != null) {
                        iUnSubscribeStreamCallBack.unSubscribeSuccess();
                    }
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    SLog.e("SealMeetingRTC", "Batch Unsubscribe Video failed：" + errorCode.getValue() + errorCode.getReason());
                    if (iUnSubscribeStreamCallBack != null) {
                        iUnSubscribeStreamCallBack.unSubscribeFail(errorCode);
                    }
                }
            });
        }
    }

    /**
     * subscribe to the remote user audio stream.
     *
     * @param streamList remote audio stream
     */
    public void subscribeAudioStream(List<RCRTCInputStream> streamList, final ISubscribeStreamCallBack iSubscribeStreamCallBack) {
        // Each audio stream in the list gets its own subscribe request, so the callback runs once
        // per audio stream. Non-audio entries are skipped, and a null or empty list returns with
        // no callback.
        if (streamList == null || streamList.size() <= 0) {
            return;
        }
        for (RCRTCInputStream inputStream : streamList) {
            if (inputStream.getMediaType() == RCRTCMediaType.AUDIO) {
                rtcRoom.getLocalUser().subscribeStream(inputStream, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        SLog.i("SealMeetingRTC", "Subscriber's single audio resource successfully subscribed");
                        if (iSubscribeStreamCallBack != null) {
                            iSubscribeStreamCallBack.subscribeSuccess();
                        }
                    }

                    @Override
                    public void onFailed(RTCErrorCode rtcErrorCode) {
                        SLog.e("SealMeetingRTC", "Subscriber failed to subscribe to a single audio resource : " + rtcErrorCode.getReason());
                        if (iSubscribeStreamCallBack != null) {
                            iSubscribeStreamCallBack.subscribeFail(rtcErrorCode);
                        }
                    }
                });
            }
        }
    }


    /**
     * Tag filter: with isRongCloudRtcMsg true only the "RongCloudRTC" stream passes; with false
     * only streams with any other tag pass. A rejected stream returns silently and no callback is
     * made. The media type is not checked.
     */
    public void subscribeVideoStream(RCRTCInputStream inputStream, boolean isRongCloudRtcMsg, final ISubscribeStreamCallBack iSubscribeStreamCallBack) {
        if (isRongCloudRtcMsg) {
            if (!inputStream.getTag().equals("RongCloudRTC")) return;
        } else {
            if (inputStream.getTag().equals("RongCloudRTC")) return;
        }
        rtcRoom.getLocalUser().subscribeStream(inputStream, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "Subscriber's single video resource successfully subscribed");
                if (iSubscribeStreamCallBack != null) {
                    // Both results are posted to the UI thread through ThreadManager, so the
                    // callback may safely update views. The other overload below calls its
                    // callback directly from the engine callback.
                    ThreadManager.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            iSubscribeStreamCallBack.subscribeSuccess();
                        }
                    });

                }
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                SLog.e("SealMeetingRTC", "Subscriber failed to subscribe to a single video resource : " + rtcErrorCode.getReason());
                if (iSubscribeStreamCallBack != null) {
                    ThreadManager.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            iSubscribeStreamCallBack.subscribeFail(rtcErrorCode);
                        }
                    });
                }
            }
        });
    }

    /**
     * No tag or media-type filter: any stream passed in is subscribed through rtcRoom. The
     * callback runs on the engine's callback thread, not on the UI thread.
     */
    public void subscribeVideoStream(RCRTCInputStream inputStream, final ISubscribeStreamCallBack iSubscribeStreamCallBack) {
        rtcRoom.getLocalUser().subscribeStream(inputStream, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "Subscriber's single video resource successfully subscribed");
                if (iSubscribeStreamCallBack != null) {
                    iSubscribeStreamCallBack.subscribeSuccess();
                }
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                SLog.e("SealMeetingRTC", "Subscriber failed to subscribe to a single video resource : " + rtcErrorCode.getReason());
                if (iSubscribeStreamCallBack != null) {
                    iSubscribeStreamCallBack.subscribeFail(rtcErrorCode);
                }
            }
        });

    }


    /**
     * Batch subscribe to the "RongCloudRTC" video streams of remote users.
     *
     * @param rcrtcRemoteUserList remote user.
     */
    public void subScribeVideoStreams(List<RCRTCRemoteUser> rcrtcRemoteUserList, final IUnSubscribeStreamCallBack iUnSubscribeStreamCallBack) {
        // Collects "RongCloudRTC"-tagged video streams from all users, as the batch unsubscribe
        // does, and subscribes them in one request. The result is reported through the callback's
        // unSubscribeSuccess and unSubscribeFail methods.
        if (rcrtcRemoteUserList == null || rcrtcRemoteUserList.size() <= 0) {
            return;
        }
        List<RCRTCInputStream> videoStreamList = new ArrayList<>();
        for (RCRTCRemoteUser rcrtcRemoteUser : rcrtcRemoteUserList) {
            if (rcrtcRemoteUser == null || rcrtcRemoteUser.getStreams() == null || rcrtcRemoteUser.getStreams().size() <= 0) {
                continue;
            }
            for (RCRTCInputStream inputStream : rcrtcRemoteUser.getStreams()) {
                if (inputStream.getMediaType() == RCRTCMediaType.VIDEO && inputStream.getTag().equals("RongCloudRTC")) {
                    videoStreamList.add(inputStream);
                }

            }
        }
        // An empty collection sends no request, so the callback is never called.
        if (videoStreamList.size() > 0) {
            //Batch subscribe
            rtcRoom.getLocalUser().subscribeStreams(videoStreamList, new IRCRTCResultCallback() {

                @Override
                public void onSuccess() {
                    SLog.e("SealMeetingRTC", "Batch Subscribe Video successfully");
                    if (iUnSubscribeStreamCallBack != null) {
                        iUnSubscribeStreamCallBack.unSubscribeSuccess();
                    }
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    SLog.e("SealMeetingRTC", "Batch Subscribe Video failed：" + errorCode.getValue() + errorCode.getReason());
                    if (iUnSubscribeStreamCallBack != null) {
                        iUnSubscribeStreamCallBack.unSubscribeFail(errorCode);
                    }
                }
            });
        }
    }


    /**
     * Subscribe for remote user resources.
     *
     * @param rcrtcRoom        live room, the current room is used when null.
     * @param rcrtcInputStream resource to be subscribed.
     */
    public void subscribeStream(RCRTCRoom rcrtcRoom, RCRTCInputStream rcrtcInputStream) {
        // A null room falls back to rtcRoom, which then must have been set by a successful join.
        // The result is only logged.
        RCRTCRoom room = rcrtcRoom == null ? this.rtcRoom : rcrtcRoom;
        room.getLocalUser().subscribeStream(rcrtcInputStream, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingRTC", "Single resource of remote user subscribed successfully");
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                SLog.e("SealMeetingRTC", "Failed to subscribe to a single resource for a remote user：" + rtcErrorCode.getValue() + rtcErrorCode.getReason());
            }
        });
    }

    /**
     * Switch the video stream of a remote user between normal and tiny stream.
     *
     * @param rcrtcRemoteUser remote user, nothing happens when null.
     * @param type            stream type to be switched.
     */
    public void switchRemoteStreamType(RCRTCRemoteUser rcrtcRemoteUser, RCRTCStreamType type) {
        // A null user or type does nothing. Any type other than NORMAL or TINY also makes no call,
        // since neither branch matches.
        if (rcrtcRemoteUser == null || type == null) {
            return;
        }
        //Switch to the normal stream
        if (type == RCRTCStreamType.NORMAL) {
            // Asks the remote user to switch to the normal video stream; the outcome is only
            // logged.
            rcrtcRemoteUser.switchToNormalStream(new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    SLog.e("SealMeetingRTC", "Switch video streams to stream success");
                }

                @Override
                public void onFailed(RTCErrorCode rtcErrorCode) {
                    SLog.e("SealMeetingRTC", "Switch video stream to stream failure:" + rtcErrorCode.getValue() + rtcErrorCode.getReason());
                }
            });
        } else if (type == RCRTCStreamType.TINY) {
            // Switches the remote user to the tiny video stream; the outcome is only logged.
            rcrtcRemoteUser.switchToTinyStream(new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    SLog.e("SealMeetingRTC", "Successfully switch video stream to small stream");
                }

                @Override
                public void onFailed(RTCErrorCode rtcErrorCode) {
                    SLog.e("SealMeetingRTC", "Failed to switch video stream to small stream:" + rtcErrorCode.getValue() + rtcErrorCode.getReason());
                }
            });
        }
    }

    /**
     * Select the Camera.
     *
     * @param isCameraFront is front camera.
     */
    private void chooseCamera(boolean isCameraFront, CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler) {
        // Maps the flag to switchCamera arguments: front gives id 1 with auto-publish true, back
        // gives id 0 with auto-publish false.
        if (isCameraFront) {
            switchCamera(1, true, cameraSwitchHandler);
        } else {
            switchCamera(0, false, cameraSwitchHandler);
        }
    }

    /**
     * true starts the camera facing the given way; false stops it, and isCameraFront is then
     * ignored.
     */
    public void setCameraStatus(boolean cameraStatus, boolean isCameraFront) {
        if (cameraStatus) {
            startCamera(isCameraFront);
        } else {
            stopCamera();
        }
    }

    /**
     * Switch Camera.
     *
     * @param cameraSwitchHandler callback.
     */
    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler) {
        SLog.e("SealMeetingRTC", "The current user switches the camera");
        // Lets the engine choose the next camera; the handler reports the outcome.
        RCRTCEngine.getInstance().getDefaultVideoStream().switchCamera(cameraSwitchHandler);
    }

    /**
     * Switch Camera.
     *
     * @param cameraId            Camera ID.
     * @param isNeedAutoPublished boolean.
     * @param cameraSwitchHandler callback.
     */
    private void switchCamera(int cameraId, boolean isNeedAutoPublished, CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler) {
        SLog.e("SealMeetingRTC", "The current user switches the camera. Value: " + cameraId);
        // Passes the camera id and auto-publish flag to the engine's default video stream
        // unchanged.
        RCRTCEngine.getInstance().getDefaultVideoStream().switchCamera(cameraId, isNeedAutoPublished, cameraSwitchHandler);
    }

    /**
     * Start Camera.
     */
    private void startCamera(boolean isFront) {
        SLog.e("SealMeetingRTC", "Camera on");
        // Passes -1 and the facing flag to the engine unchanged. Once the camera is running, it
        // publishes the default streams through rtcRoom if they are not yet marked as published.
        RCRTCEngine.getInstance().getDefaultVideoStream()
                .startCamera(-1, isFront, new IRCRTCResultDataCallback<Boolean>() {
                    /**
                     * Enables the result.
                     *
                     * @param aBoolean enables successful.
                     */
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        SLog.e("SealMeetingRTC", "Camera on successfully");
                        // publishDefaultStream sets this flag on success and leaveRoom clears it.
                        // So repeated camera starts in one room publish only once, while a failed
                        // publish is retried on the next start.
                        if (!CacheManager.getInstance().getMeetingPublishDefStatus()) {
                            publishDefaultStream(rtcRoom);
                        }
                    }

                    /**
                     * Enables failure result callback.
                     *
                     * @param errorCode error cause.
                     */
                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        // On failure only a log is written; nothing is published and the cached
                        // flag is unchanged.
                        SLog.e("SealMeetingRTC", "Camera failed to start：" + errorCode.getValue() + errorCode.getReason());
                    }
                });

    }

    /**
     * Close the Camera.
     */
    private void stopCamera() {
        // Stops capture on the default video stream. No republish or cache change follows, so the
        // stream stays marked as published.
        RCRTCEngine.getInstance().getDefaultVideoStream().stopCamera();
        SLog.e("SealMeetingRTC", "Camera off");
    }

    /**
     * Mute the default video stream and turn off the camera when muted.
     *
     * @param mute is mute.
     */
    public void stopVideoPublish(boolean mute) {
        // Muting also stops the camera. Unmuting only unmutes the stream and does not restart
        // capture; setCameraStatus(true, ...) does that.
        RCRTCEngine.getInstance().getDefaultVideoStream().mute(mute);
        if (mute) {
            stopCamera();
        }
    }

    /**
     * Unsubscribe live A/V stream (current user)
     *
     * @param remoteUserId remoteUserId
     * @param listener     callback
     */
    public void unsubscribeLiveAVStream(String remoteUserId, IRCRTCResultCallback listener) {
        // Unlike unSubScribeLiveStream, this passes the caller's listener straight to the engine,
        // so the caller sees the result.
        RCRTCEngine.getInstance().unsubscribeLiveStream(remoteUserId, listener);
    }

    /**
     * Turn the microphone on or off.
     *
     * @param on control.
     */
    public void setLocalMicEnable(boolean on) {
        SLog.e("SealMeetingRTC", "The current user's microphone state has changed. Value: " + on);
        // The flag is inverted because the engine call takes a disable flag: on = true disables
        // nothing, on = false disables the microphone.
        RCRTCEngine.getInstance().getDefaultAudioStream().setMicrophoneDisable(!on);
    }

    /**
     * Speaker state.
     *
     * @param enabled true on, false off.
     */
    public void setSpeakerEnable(boolean enabled) {
        SLog.e("SealMeetingRTC", "Current user speaker state changed, Value: " + enabled);
        // Passed to the engine as is; no state is cached here.
        RCRTCEngine.getInstance().enableSpeaker(enabled);
    }

    /**
     * get speaker state, true on, false off.
     *
     * @return boolean
     */
    public boolean isSpeakerphoneOn(Context context) {
        // Reads the system AudioManager directly rather than the engine, so it shows the device
        // routing at the moment of the call. It returns false when the service cannot be obtained.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            return audioManager.isSpeakerphoneOn();
        }
        return false;
    }


    /**
     * Parsing data
     *
     * @param report StatusReport
     * @return List<StatusBean>
     */
    public List<StatusBean> parseToDebugInfoList(StatusReport report) {
        // Flattens the four stat maps in a fixed order: received video, sent video, sent audio,
        // then received audio. Keys are dropped. A report with all four maps empty gives an empty
        // list; a null map would throw.
        List<StatusBean> list = new ArrayList<>();
        for (Map.Entry<?, ? extends StatusBean> entry : report.statusVideoRcvs.entrySet()) {
            StatusBean sb = entry.getValue();
            list.add(sb);
        }
        for (Map.Entry<?, ? extends StatusBean> entry : report.statusVideoSends.entrySet()) {
            StatusBean sb = entry.getValue();
            list.add(sb);
        }
        for (Map.Entry<?, ? extends StatusBean> entry : report.statusAudioSends.entrySet()) {
            StatusBean sb = entry.getValue();
            list.add(sb);
        }
        for (Map.Entry<?, ? extends StatusBean> entry : report.statusAudioRcvs.entrySet()) {
            StatusBean sb = entry.getValue();
            list.add(sb);
        }
        return list;
    }
}
