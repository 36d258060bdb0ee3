// Stand-in for the IM client library's SSLUtils, written from its callers (imported, no member used).
package io.rong.common.utils;

/**
 * Empty here; the client library's class holds its SSL setup methods.
 */
public class SSLUtils {
}
