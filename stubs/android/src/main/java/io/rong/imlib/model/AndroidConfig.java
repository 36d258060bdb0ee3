// Stand-in for the IM client library's AndroidConfig (per-vendor push settings of a message), written from its callers.
package io.rong.imlib.model;

public class AndroidConfig {
    private String channelIdHW, channelIdMi, channelIdOPPO, typeVivo;

    public static class Builder {
        private final AndroidConfig c = new AndroidConfig();

        public Builder setChannelIdHW(String id) { c.channelIdHW = id; return this; }
        public Builder setChannelIdMi(String id) { c.channelIdMi = id; return this; }
        public Builder setChannelIdOPPO(String id) { c.channelIdOPPO = id; return this; }
        public Builder setTypeVivo(String type) { c.typeVivo = type; return this; }
        public AndroidConfig build() { return c; }
    }
}
