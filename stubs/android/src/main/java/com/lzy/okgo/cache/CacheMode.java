// Stand-in for the HTTP request library's cache modes; NO_CACHE always asks the network.
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * Only NO_CACHE exists here; OkGo also defines modes that read a cached response.
     */
    NO_CACHE
}
