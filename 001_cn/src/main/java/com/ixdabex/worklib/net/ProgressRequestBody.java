/*
 * Wraps an OkHttp request body so its bytes pass through a counting sink on their way to the real
 * sink, reporting each new whole percentage.
 */
package com.ixdabex.worklib.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 包装请求体，写出时按已写字节数报告上传进度（百分比）
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressCallback progressCallback;

    public ProgressRequestBody(RequestBody requestBody, ProgressCallback progressCallback) {
        this.requestBody = requestBody;
        this.progressCallback = progressCallback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A length of -1 (unknown) or 0 turns progress reporting off entirely.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written = 0;
            // Starts below 0 so the first percentage, even 0, is reported, and repeats are
            // skipped: with total 2000, writes ending at 500 and 510 bytes report 25 once.
            int last = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (progressCallback != null && total > 0) {
                    int progress = (int) (written * 100 / total);
                    if (progress != last) {
                        last = progress;
                        progressCallback.onProgress(progress);
                    }
                }
            }
        });
        requestBody.writeTo(counting);
        // Without this flush, bytes left in the counting buffer would never reach the real sink
        // and the final percentage would go unreported.
        counting.flush();
    }
}
