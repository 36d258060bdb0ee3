/*
 * Reads the whole response body as UTF-8 text, closes the source, and parses the text with
 * fastjson into the Type given at construction.
 */
package base;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

/**
 *
 * 实现json序列化的转化器
 */
public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    /**
     * This is a full Type rather than a Class, so generic targets such as List<Foo> keep their
     * type arguments when parsed.
     */
    public final Type type;

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        BufferedSource bufferedSource = null;
        bufferedSource = Okio.buffer(value.source());
        String jsonString = bufferedSource.readUtf8();
        bufferedSource.close();
        return JSON.parseObject(jsonString,type);
    }
}
