/*
 * Retrofit converter factory that hands every request and response type to the fastjson-based
 * converters, so it accepts all types.
 */
package base;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 以 fastjson 做请求体和应答体的转换
 */
public class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The target type is passed on so the response converter can parse generic types such as
        // BaseResponse<Object>.
        return new JsonResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The request converter is created without the declared type.
        return new JsonRequestBodyConverter<>();
    }
}
