/*
 * Forwards the content type and length to the wrapped body and builds its buffered source once,
 * lazily. Each read through that source adds to a running byte count and reports a percentage to
 * the callback, if one is given.
 */
package io.rongcloud.moment.lib.net;

import io.rongcloud.moment.lib.net.callback.ProgressCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a ResponseBody so the bytes read from the network are reported as a percentage.
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressCallback progressCallback;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressCallback progressCallback) {
        this.responseBody = responseBody;
        this.progressCallback = progressCallback;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Created on the first call and reused afterwards, so the byte count lives across calls; a
        // new source per call would restart it at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long bytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // The end of the stream returns -1, which must not lower the count.
                    bytesRead += read != -1 ? read : 0;
                    long total = contentLength();
                    // An unknown length (-1) reports 100 only once the stream ends.
                    if (progressCallback != null && total > 0) {
                        // Multiplying as a float before the int cast keeps small ratios; for
                        // example, 512 of 2048 bytes gives 25.
                        progressCallback.onProgress((int) (100F * bytesRead / total));
                    } else if (progressCallback != null && read == -1) {
                        progressCallback.onProgress(100);
                    }
                    return read;
                }
            });
        }
        return bufferedSource;
    }
}
