// Stand-in for the push library's PushAdapter, written from its callers.
package io.rong.push.platform;

import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public class PushAdapter {
    private static Handler handler;

    /** Takes a push intent before the default handling; true when it handled it. */
    public interface Handler {
        boolean handlePushIntent(PushType pushType, Context context, Intent intent);
    }

    /** The app's handler, asked first about each push intent this library delivers. */
    public static void setHandler(Handler pushHandler) {
        handler = pushHandler;
    }

    public static Handler getHandler() {
        return handler;
    }
}
