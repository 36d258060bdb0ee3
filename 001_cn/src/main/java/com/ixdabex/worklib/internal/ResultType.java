/*
 * Describes the parameterized type MasterInfo<X> for an X chosen at runtime, so Gson can parse
 * into an envelope whose T is not known at compile time. For example, new ResultType(Result.class)
 * describes MasterInfo<Result>.
 */
package com.ixdabex.worklib.internal;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ResultType implements ParameterizedType {
    @SerializedName("type2")
    private final Type type;

    public ResultType(Type type) {
        this.type = type;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{type};
    }

    @Override
    public Type getRawType() {
        return MasterInfo.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
