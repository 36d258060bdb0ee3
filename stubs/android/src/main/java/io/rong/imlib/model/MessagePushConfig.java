// Stand-in for the IM client library's MessagePushConfig, written from its callers.
package io.rong.imlib.model;

/** How a message's push notification is shown. */
public class MessagePushConfig {
    private boolean disablePushTitle;
    private boolean forceShowDetailContent;
    private AndroidConfig androidConfig;
    private IOSConfig iosConfig;

    public static class Builder {
        private final MessagePushConfig c = new MessagePushConfig();

        public Builder setDisablePushTitle(boolean b) { c.disablePushTitle = b; return this; }
        public Builder setForceShowDetailContent(boolean b) { c.forceShowDetailContent = b; return this; }
        public Builder setAndroidConfig(AndroidConfig a) { c.androidConfig = a; return this; }
        public Builder setIOSConfig(IOSConfig i) { c.iosConfig = i; return this; }
        public MessagePushConfig build() { return c; }
    }
}
