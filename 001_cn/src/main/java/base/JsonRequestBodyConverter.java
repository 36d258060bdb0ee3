/*
 * Serializes any request object to JSON bytes with fastjson and sends them as a body tagged
 * application/json with a UTF-8 charset.
 */
package base;

import com.alibaba.fastjson.JSON;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 *
 * 将上传数据转成输入流
 */
public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(T value) {
        return RequestBody.create(jsonMediaType, JSON.toJSONBytes(value));
    }
}
