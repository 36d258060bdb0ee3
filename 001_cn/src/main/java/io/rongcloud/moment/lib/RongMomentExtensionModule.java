/*
 * Plugs the moments feature into the IM library's extension lifecycle. onCreate caches the
 * RongMomentClient singleton, and every received message is then forwarded to it. The two moments
 * message content types are registered through getMessageContentList. The connection, disconnect
 * and destroy hooks do nothing. onCreate must run before onReceiveMessage, or momentClient is
 * still null when messages arrive.
 */
package io.rongcloud.moment.lib;

import android.content.Context;

import io.rong.imlib.AbstractIMLibExtensionModule;
import io.rong.imlib.IHandler;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rongcloud.moment.lib.message.MomentsCommentMessage;
import io.rongcloud.moment.lib.message.MomentsUpdateMessage;

import java.util.ArrayList;
import java.util.List;

public class RongMomentExtensionModule extends AbstractIMLibExtensionModule {

    private RongMomentClient momentClient;

    @Override
    public void onServiceConnected(Context context, IHandler serviceBinder, IRongCoreListener.OnReceiveMessageListener listener) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onCreate(Context applicationContext, String processName) {
        momentClient = RongMomentClient.getInstance();
    }

    @Override
    public boolean onReceiveMessage(Message message, int nLeft, boolean bMissed, int source) {
        // Every message is handed on and true is returned, whatever the client does with it.
        momentClient.onReceiveMessage(message, nLeft, bMissed, source);
        return true;
    }

    @Override
    public boolean onRequestHardwareResource(HardwareResource.ResourceType resourceType) {
        // The module never claims a hardware resource.
        return false;
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageContentList() {
        // A new list is built on each call, so callers may change it without affecting later
        // calls.
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(MomentsUpdateMessage.class);
        list.add(MomentsCommentMessage.class);
        return list;
    }
}
