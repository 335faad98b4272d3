/*
 * Wraps a Retrofit call so that each outcome reaches the callback as a successful Response holding
 * a NetworkResponse. A 2xx with a body gives Success, and a failed status with a convertible error
 * body gives ApiError with that body and the status code. An IOException gives NetworkError, and
 * every other case gives UnknownError. Only asynchronous use through enqueue works, since execute
 * throws; cancellation, timeout, request and executed state forward to the delegate.
 */
package com.evlanix.photos.android.internal.helper.network;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.ResponseBody;

import okio.Timeout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

public final class NetworkResponseCall<S, E> implements Call<NetworkResponse<S, E>> {
    private final Call<S> delegate;
    final Converter<ResponseBody, E> errorConverter;

    public NetworkResponseCall(Call<S> delegate, Converter<ResponseBody, E> errorConverter) {
        this.delegate = delegate;
        this.errorConverter = errorConverter;
    }

    @Override
    public void enqueue(Callback callback) {
        this.delegate.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                Object body = response.body();
                int code = response.code();
                ResponseBody errorBody = response.errorBody();
                if (response.isSuccessful()) {
                    // A successful status with a null body, such as 204 No Content, becomes
                    // UnknownError(null) rather than Success.
                    if (body != null) {
                        NetworkResponse success = new NetworkResponse.Success(response);
                        callback.onResponse(NetworkResponseCall.this, Response.success(success));
                    } else {
                        NetworkResponse error = new NetworkResponse.UnknownError(null);
                        callback.onResponse(NetworkResponseCall.this, Response.success(error));
                    }
                } else {
                    Object convertedBody = null;
                    // A known length of zero skips conversion; an unknown length (-1) is still
                    // tried.
                    if (errorBody != null && errorBody.contentLength() != 0L) {
                        try {
                            convertedBody = NetworkResponseCall.this.errorConverter.convert(errorBody);
                        } catch (Exception e) {
                            convertedBody = null;
                        }
                    }

                    if (convertedBody != null) {
                        NetworkResponse apiError = new NetworkResponse.ApiError(convertedBody, code);
                        callback.onResponse(NetworkResponseCall.this, Response.success(apiError));
                    } else {
                        callback.onResponse(NetworkResponseCall.this, Response.success(new NetworkResponse.UnknownError(null)));
                    }
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // I/O failures map to NetworkError; any other throwable is kept inside
                // UnknownError.
                NetworkResponse error = t instanceof IOException ? new NetworkResponse.NetworkError((IOException) t) : new NetworkResponse.UnknownError(t);
                callback.onResponse(NetworkResponseCall.this, Response.success(error));
            }
        });
    }

    @Override
    public NetworkResponseCall<S, E> clone() {
        // Clones the delegate so the copy can be enqueued again; the error converter is shared.
        Call<S> cloned = this.delegate.clone();
        return new NetworkResponseCall<>(cloned, this.errorConverter);
    }

    public Response<NetworkResponse<S, E>> execute() {
        throw new UnsupportedOperationException("NetworkResponseCall doesn't support execute");
    }

    @Override
    public boolean isExecuted() {
        return this.delegate.isExecuted();
    }

    @Override
    public void cancel() {
        this.delegate.cancel();
    }

    @Override
    public Timeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public boolean isCanceled() {
        return this.delegate.isCanceled();
    }

    @Override
    public Request request() {
        return this.delegate.request();
    }
}
