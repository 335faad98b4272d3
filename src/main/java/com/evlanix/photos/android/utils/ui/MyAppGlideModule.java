package com.evlanix.photos.android.utils.ui;

import android.content.Context;

import app.security.ssl.SslUtils;

import bn.b_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import i9.a_2;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import om.w_2;

import tl.l_2;

public final class MyAppGlideModule extends a_2 {
    /**
     * Registers an OkHttpUrlLoader so that Glide loads InputStream sources through a client built
     * with the socket factory from SslUtils and the default trust manager.
     */
    @Override
    public final void b(Context context, Glide glide, Registry registry) {
        l_2.f(glide, "glide");
        b_2 loggingInterceptor = new b_2(null, 1, null);
        loggingInterceptor.b = 1;
        SSLSocketFactory socketFactory = SslUtils.certificateHelper.createSocketFactory();
        // Without a socket factory, nothing is registered and a RuntimeException ends setup.
        if (socketFactory != null) {
            w_2.a_2 builder = new w_2.a_2();
            builder.c.add(loggingInterceptor);
            builder.f = true;
            TimeUnit unit = TimeUnit.MINUTES;
            builder.a(1L);
            builder.b(1L);
            builder.d(1L);
            builder.c(socketFactory, SslUtils.CertificateHelper.getDefaultTrustManager());
            Class<InputStream> inputType = InputStream.class;
            w_2 client = new w_2(builder);
            registry.j(inputType, new OkHttpUrlLoader.Factory(client));
            return;
        }
        throw new RuntimeException("SSL Certificate ERROR while Building client");
    }
}
