// Stand-in for the IM client library's RongCoreClient, written from its callers.
package io.rong.imlib;

public class RongCoreClient {
    /** Version of this stand-in client. */
    private static final String VERSION = "1.0.0";

    public static String getVersion() { return VERSION; }
}
