/*
 * Observes an Android lifecycle owner and, while it is alive, turns incoming IM messages into
 * EventBus events. On create it registers the two custom meeting message types with RongIMClient,
 * builds a message router and adds it to the IMTask singleton. On destroy it removes that same
 * router instance.
 */
package cn.rongcloud.sealmeeting.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.bean.message.MeetingMemberMessage;
import cn.rongcloud.sealmeeting.bean.message.MeetingRecordStatusMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.greenrobot.eventbus.EventBus;

public class CallMeetingLifecycle implements LifecycleObserver {

    private IMTask.ReceiveMessageRouter receiveMessageRouter;

    /**
     * The router must be built before it is added, because the field is null until
     * obtainIMReceiveMessageListener runs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        obtainIMReceiveMessageListener();
        IMTask.getInstance().addReceiveMessageRouter(receiveMessageRouter);
    }

    private void obtainIMReceiveMessageListener() {
        // A registration failure is only printed, and the router is still created, so text
        // messages keep being forwarded.
        try {
            RongIMClient.registerMessageType(MeetingMemberMessage.class);
            RongIMClient.registerMessageType(MeetingRecordStatusMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        receiveMessageRouter = new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(final Message message, int left, boolean offline, boolean hasPackage) {
                final MessageContent content = message.getContent();
                // Checks content types in turn and posts one event per matching message; any other
                // content type is ignored.
                if (content instanceof TextMessage) {
                    EventBus.getDefault().post(new Event.OnReceiverMessageEvent(message));
                } else if (content instanceof MeetingMemberMessage) {
                    EventBus.getDefault().post(new Event.OnReceiveMeetingMemberEvent((MeetingMemberMessage) content));
                }else if (content instanceof MeetingRecordStatusMessage){
                    EventBus.getDefault().post(new Event.OnReceiveMeetingRecordStatusChangeEvent((MeetingRecordStatusMessage) content));
                }
                // Returns false for every message, whether or not an event was posted.
                return false;
            }
        };
    }

    /**
     * Removes the exact instance added in onCreate, so the field must not be reassigned in
     * between.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        IMTask.getInstance().removeReceiveMessageRouter(receiveMessageRouter);
    }

}
