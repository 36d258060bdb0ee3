// Stand-in for the IM client library's IOSConfig (iOS push settings of a message), written from its callers.
package io.rong.imlib.model;

public class IOSConfig {
    private final String threadId;
    private final String apnsCollapseId;

    public IOSConfig(String threadId, String apnsCollapseId) {
        this.threadId = threadId;
        this.apnsCollapseId = apnsCollapseId;
    }
}
