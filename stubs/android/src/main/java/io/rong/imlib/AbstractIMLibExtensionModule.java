// Stand-in for the IM client library's AbstractIMLibExtensionModule, written from its callers.
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * A module the client loads by class name (see {@link IMLibExtensionModuleManager}): it registers
 * its message types and hears sign-in, sign-out and every received message.
 */
public abstract class AbstractIMLibExtensionModule {
    public abstract void onCreate(Context context, String appKey);

    public abstract void onServiceConnected(Context context, IHandler handler, IRongCoreListener.OnReceiveMessageListener listener);

    public abstract boolean onReceiveMessage(Message message, int left, boolean hasPackage, int offline);

    public abstract boolean onRequestHardwareResource(HardwareResource.ResourceType resourceType);

    public abstract List<Class<? extends MessageContent>> getMessageContentList();

    public abstract void onDisconnect();

    public abstract void onDestroy();

    /** Command types (not stored); none unless a module lists some. */
    public List<Class<? extends MessageContent>> getCmdMessageContentList() { return null; }

    public void onLogin(String userId, String token) {}

    public void onLogout() {}
}
