/*
 * Lets Retrofit service methods return NetStateLiveData by supplying an adapter for that return
 * type.
 */
package cn.rongcloud.common.net.adapter;

import cn.rongcloud.common.net.NetStateLiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * 为返回 NetStateLiveData&lt;NetResult&lt;T&gt;&gt; 的接口方法提供 LiveDataCallAdapter
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so it tries the
        // next factory.
        if (getRawType(returnType) != NetStateLiveData.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("NetStateLiveData must be parameterized");
        }
        // Example: NetStateLiveData<NetResult<User>> yields NetResult<User>. A wildcard such as ?
        // extends X yields X.
        Type resultType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new LiveDataCallAdapter<>(resultType);
    }
}
