/*
 * Suspend block that stores the isSocialLogin flag under IS_SOCIAL_LOGIN in a MutablePreferences.
 * invoke hands its receiver and completion to create, which returns a new instance holding the
 * flag and the receiver. invoke then runs invokeSuspend on it to write the flag and return Unit.
 * Because create builds a fresh instance, the instance invoke is called on is left unchanged.
 */
package app.user.repository;

import app.common.PreferenceKeys;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import androidx.datastore.preferences.core.MutablePreferences;


import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.evlanix.photos.android.user.repository.UserRepoImpl$saveIsSocialLogin$2", f = "UserRepoImpl.kt", l = {}, m = "invokeSuspend")
public final class SaveIsSocialLoginCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object preferences;

    public final boolean isSocialLogin;

    public SaveIsSocialLoginCoroutine(boolean isSocialLogin, Continuation<? super SaveIsSocialLoginCoroutine> continuation) {
        // The arity of 2 matches the receiver-plus-completion shape of Function2.
        super(2, (Continuation) continuation);
        this.isSocialLogin = isSocialLogin;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((SaveIsSocialLoginCoroutine) (Continuation) create((MutablePreferences) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object receiver, Continuation<?> completion) {
        SaveIsSocialLoginCoroutine saveIsSocialLoginCoroutine = new SaveIsSocialLoginCoroutine(this.isSocialLogin, (Continuation) completion);
        saveIsSocialLoginCoroutine.preferences = receiver;
        return (Continuation<Unit>) (Continuation) saveIsSocialLoginCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result rethrows here before the flag is written.
        kotlin.ResultKt.throwOnFailure(result);
        ((MutablePreferences) this.preferences).set(PreferenceKeys.IS_SOCIAL_LOGIN, this.isSocialLogin);
        return Unit.INSTANCE;
    }
}
