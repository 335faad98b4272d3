/*
 * Suspend block that stores an int under CURRENT_APP_VERSION_CODE in a MutablePreferences. invoke
 * casts the receiver and passes it to create, which builds a new instance carrying the same
 * versionCode and that receiver. invokeSuspend on the new instance writes the value and returns
 * Unit. The write happens only on the instance create returns, since only there is preferences
 * set.
 */
package app.user.repository;

import app.common.PreferenceKeys;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import androidx.datastore.preferences.core.MutablePreferences;


import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.evlanix.photos.android.user.repository.UserRepoImpl$saveCurrentAppVersionCode$2", f = "UserRepoImpl.kt", l = {}, m = "invokeSuspend")
public final class SaveAppVersionCodeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object preferences;

    // Copied into each instance create builds, so every run writes the value given at
    // construction.
    public final int versionCode;

    public SaveAppVersionCodeCoroutine(int versionCode, Continuation<? super SaveAppVersionCodeCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.versionCode = versionCode;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((SaveAppVersionCodeCoroutine) (Continuation) create((MutablePreferences) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object receiver, Continuation<?> completion) {
        SaveAppVersionCodeCoroutine saveAppVersionCodeCoroutine = new SaveAppVersionCodeCoroutine(this.versionCode, (Continuation) completion);
        saveAppVersionCodeCoroutine.preferences = receiver;
        return (Continuation<Unit>) (Continuation) saveAppVersionCodeCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown here, so nothing is written.
        kotlin.ResultKt.throwOnFailure(result);
        ((MutablePreferences) this.preferences).set(PreferenceKeys.CURRENT_APP_VERSION_CODE, new Integer(this.versionCode));
        return Unit.INSTANCE;
    }
}
