/*
 * Sends a refreshed push token to the server as one coroutine step. invoke makes a fresh copy
 * through create and starts it, so each run has its own label; invokeSuspend then sends the token
 * once and finishes when the profile update completes.
 */
package com.evlanix.photos.android.fcm;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Started by FCMService.onNewToken: registers the refreshed push token with the server.
 */
public final class TokenRefreshBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FCMService service;
    public final String token;
    /**
     * 0 until the request is sent, 1 afterwards, so a resumed run goes straight to the end and
     * does not send again.
     */
    public int label;

    public TokenRefreshBlock(FCMService service, String token, Continuation<? super TokenRefreshBlock> completion) {
        super(2, (Continuation) completion);
        this.service = service;
        this.token = token;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation) new TokenRefreshBlock(service, token, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((TokenRefreshBlock) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        if (label == 0) {
            ResultKt.throwOnFailure(result);
            label = 1;
            Object registered = service.dataSource.updateProfile(new FcmTokenRequest(token), this);
            // A suspended update returns the marker so the caller unwinds; the update later
            // resumes this object with label 1.
            if (registered == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return registered;
            }
        } else {
            ResultKt.throwOnFailure(result);
        }
        return Unit.INSTANCE;
    }
}
