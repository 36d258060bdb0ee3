// Stand-in for the IM client library's IMLibExtensionModuleManager, written from its callers.
package io.rong.imlib;

import android.content.Context;
import android.util.Log;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Loads extension modules by class name and hands them the client's events. */
public class IMLibExtensionModuleManager {
    private static final IMLibExtensionModuleManager INSTANCE = new IMLibExtensionModuleManager();
    private final List<AbstractIMLibExtensionModule> modules = new ArrayList<>();
    private final Set<AbstractIMLibExtensionModule> started = new HashSet<>();

    public static IMLibExtensionModuleManager getInstance() { return INSTANCE; }

    public void registerModulesByName(List<String> names) {
        for (String name : names) {
            boolean known = false;
            for (AbstractIMLibExtensionModule m : modules()) known |= m.getClass().getName().equals(name);
            if (known) continue;
            try {
                AbstractIMLibExtensionModule m = (AbstractIMLibExtensionModule) Class.forName(name).getDeclaredConstructor().newInstance();
                synchronized (modules) {
                    modules.add(m);
                }
                if (RongIMClient.context != null) start(m, RongIMClient.context, RongIMClient.appKey);
            } catch (Exception e) {
                Log.e("IMLibExtension", "cannot load module " + name, e);
            }
        }
    }

    /** Creates a module once (the client may be initialised more than once) and registers its message types. */
    private void start(AbstractIMLibExtensionModule m, Context context, String appKey) {
        synchronized (modules) {
            if (!started.add(m)) return;
        }
        m.onCreate(context, appKey);
        register(m.getMessageContentList());
        register(m.getCmdMessageContentList());
    }

    private static void register(List<Class<? extends MessageContent>> types) {
        if (types != null) for (Class<? extends MessageContent> t : types) RongIMClient.registerMessageType(t);
    }

    List<AbstractIMLibExtensionModule> modules() {
        synchronized (modules) {
            return new ArrayList<>(modules);
        }
    }

    void onInit(Context context, String appKey) {
        for (AbstractIMLibExtensionModule m : modules()) start(m, context, appKey);
    }

    void onLogin(String userId, String token) {
        for (AbstractIMLibExtensionModule m : modules()) m.onLogin(userId, token);
    }

    void onDisconnect(boolean logout) {
        for (AbstractIMLibExtensionModule m : modules()) {
            if (logout) m.onLogout(); else m.onDisconnect();
        }
    }

    void onReceiveMessage(Message message, int left, boolean offline) {
        // hasPackage is always false in this stub; in the real client it tells whether more
        // packages of messages still wait on the server.
        for (AbstractIMLibExtensionModule m : modules()) m.onReceiveMessage(message, left, false, offline ? 1 : 0);
    }
}
