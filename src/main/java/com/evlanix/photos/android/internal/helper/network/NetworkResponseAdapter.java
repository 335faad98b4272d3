/*
 * Retrofit call adapter that wraps each Call<S> in a NetworkResponseCall sharing the given
 * error-body converter, so callers receive a NetworkResponse instead of a raw response.
 * responseType returns the success type, which Retrofit uses to convert a successful body to S.
 */
package com.evlanix.photos.android.internal.helper.network;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;

public final class NetworkResponseAdapter<S, E> implements CallAdapter<S, Call<NetworkResponse<S, E>>> {
    public static final int $stable = 8;
    private final Type successType;
    private final Converter<ResponseBody, E> errorBodyConverter;

    public NetworkResponseAdapter(Type successType, Converter<ResponseBody, E> errorBodyConverter) {
        this.successType = successType;
        this.errorBodyConverter = errorBodyConverter;
    }

    @Override
    public Call<NetworkResponse<S, E>> adapt(Call<S> call) {
        return new NetworkResponseCall<>(call, this.errorBodyConverter);
    }

    @Override
    public Type responseType() {
        return this.successType;
    }
}
