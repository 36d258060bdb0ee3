// Stand-in for the IM client library's IHandler (the client service handed to extension modules), written from its callers.
package io.rong.imlib;

public interface IHandler {
}
