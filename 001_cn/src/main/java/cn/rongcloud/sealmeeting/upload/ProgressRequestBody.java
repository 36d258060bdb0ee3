/*
 * Wraps another request body so the bytes written while sending are counted and reported as a
 * percentage. Type and length come from the wrapped body. writeTo routes the output through a
 * counting sink and flushes it so every byte reaches the real sink.
 */
package cn.rongcloud.sealmeeting.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody{
    //实际的待包装请求体
    private RequestBody requestBody;
    //进度回调接口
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
            return requestBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -1 stands for an unknown length when the wrapped body throws.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new counter is made on each call, so a resent request counts again from zero.
        countingSink = new CountingSink(sink);
        //包装完成的BufferedSink
        BufferedSink bufferedSink  = Okio.buffer(countingSink);
        //写入
        requestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    private final class CountingSink extends ForwardingSink {
        private long bytesWritten= 0;
        CountingSink(Sink delegate) {
            super(delegate);
        }
        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            if(progressCallback != null){
                bytesWritten += byteCount;
                progressCallback.onProgress((int) (bytesWritten * 100f / contentLength()));
            }
        }
    }
}
