/*
 * Glide setup that routes every GlideUrl-to-InputStream load through a dedicated OkHttp client.
 * The client has basic logging, retry on connection failure, one-minute connect, read and write
 * timeouts, and an SSL socket factory from SslUtils. If that factory cannot be made, registration
 * fails with a RuntimeException instead of leaving Glide's default loader in place.
 */
package com.evlanix.photos.android.utils.ui;

import android.content.Context;

import app.security.ssl.SslException;
import app.security.ssl.SslUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;


import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;


import kotlin.jvm.internal.Intrinsics;

public final class MyAppGlideModule extends AppGlideModule {
    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        Intrinsics.checkNotNullParameter(glide, "glide");
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs each request and response line, not headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        SSLSocketFactory socketFactory;
        try {
            socketFactory = SslUtils.certificateHelper.createSocketFactory();
        } catch (SslException e) {
            // An SslException is folded into the null case, so both end in the same
            // RuntimeException below.
            socketFactory = null;
        }
        if (socketFactory != null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(loggingInterceptor);
            builder.retryOnConnectionFailure(true);
            TimeUnit unit = TimeUnit.MINUTES;
            builder.connectTimeout(1L, unit);
            builder.readTimeout(1L, unit);
            builder.writeTimeout(1L, unit);
            builder.sslSocketFactory(socketFactory, SslUtils.INSTANCE.getDefaultTrustManager());
            Class<InputStream> inputType = InputStream.class;
            OkHttpClient client = builder.build();
            // replace drops Glide's existing GlideUrl loaders for InputStream, so images load only
            // through this client.
            registry.replace(GlideUrl.class, inputType, new OkHttpUrlLoader.Factory(client));
            return;
        }
        throw new RuntimeException("SSL Certificate ERROR while Building client");
    }
}
