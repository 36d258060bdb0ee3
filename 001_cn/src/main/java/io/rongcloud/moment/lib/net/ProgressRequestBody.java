/*
 * Wraps an OkHttp RequestBody so that upload progress is reported while it is written. Content
 * type and length come from the wrapped body, and writeTo passes the bytes through a counting sink
 * that turns bytes sent into a percentage.
 */
package io.rongcloud.moment.lib.net;

import io.rongcloud.moment.lib.net.callback.ProgressCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    private RequestBody requestBody;// 实际请求实体
    private ProgressCallback progressCallback;
    private CountingSink countingSink;

    public ProgressRequestBody(RequestBody requestBody, ProgressCallback progressCallback) {
        this.requestBody = requestBody;
        this.progressCallback = progressCallback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return requestBody.contentLength();// 获取总长度
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns -1 when the wrapped body cannot report its length.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh sink is built on each write, so a body written again restarts its count at zero.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        // The flush pushes the last buffered bytes through the counting sink, so the final
        // percentage is reported.
        bufferedSink.flush();
    }

    private final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0L;

        /**
         * okio.ForwardingSink是okio为方便用户扩展请求体的功能的类
         * 通过okio.Sink完成数据从内存拷贝至套接字
         * @param delegate
         */
        CountingSink(Sink delegate) {
            super(delegate);
        }

        /**
         * 参数buffer:缓冲区; byteCount:待发送数据在缓冲区中所占的byte数
         * @param buffer
         * @param byteCount
         * @throws IOException
         */
        @Override
        public void write(Buffer buffer, long byteCount) throws IOException {
            super.write(buffer, byteCount);
            if (progressCallback != null) {
                bytesWritten += byteCount;

                // Cumulative percentage, e.g. 512 of 2048 bytes sent gives 25; the length is read
                // again on each write.
                progressCallback.onProgress((int) (100F * bytesWritten / contentLength()));// 回调上传接口

            }
        }
    }

}
