package com.evlanix.photos.android.internal.helper.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gives a NetworkResponseAdapter for calls whose result is NetworkResponse<S, E> (a suspend method
 * returns it through Call<NetworkResponse<S, E>>); the error body is read with the converter that
 * comes after this factory for E.
 */
public final class NetworkResponseAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Call.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        Type callType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(callType) != NetworkResponse.class || !(callType instanceof ParameterizedType)) {
            return null;
        }
        Type successType = getParameterUpperBound(0, (ParameterizedType) callType);
        Type errorType = getParameterUpperBound(1, (ParameterizedType) callType);
        Converter<ResponseBody, Object> errorBodyConverter = retrofit.nextResponseBodyConverter(null, errorType, annotations);
        return new NetworkResponseAdapter<>(successType, errorBodyConverter);
    }
}
