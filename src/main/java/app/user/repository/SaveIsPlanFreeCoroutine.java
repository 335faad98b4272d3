/*
 * Suspend block that writes the isPlanFree flag under IS_PLAN_FREE in a MutablePreferences.
 * Calling invoke sends the receiver through create, which makes a new instance with the same flag
 * and that receiver. invokeSuspend on that instance does the write and returns Unit. preferences
 * is shared only within that one instance, filled by create before invokeSuspend reads it.
 */
package app.user.repository;

import app.common.PreferenceKeys;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import androidx.datastore.preferences.core.MutablePreferences;


import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.evlanix.photos.android.user.repository.UserRepoImpl$saveIsPlanFree$2", f = "UserRepoImpl.kt", l = {}, m = "invokeSuspend")
public final class SaveIsPlanFreeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    // Null until create assigns it; invokeSuspend casts it to MutablePreferences.
    public Object preferences;

    public final boolean isPlanFree;

    public SaveIsPlanFreeCoroutine(boolean isPlanFree, Continuation<? super SaveIsPlanFreeCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.isPlanFree = isPlanFree;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((SaveIsPlanFreeCoroutine) (Continuation) create((MutablePreferences) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object receiver, Continuation<?> completion) {
        SaveIsPlanFreeCoroutine saveIsPlanFreeCoroutine = new SaveIsPlanFreeCoroutine(this.isPlanFree, (Continuation) completion);
        saveIsPlanFreeCoroutine.preferences = receiver;
        return (Continuation<Unit>) (Continuation) saveIsPlanFreeCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Throws the stored exception if the result is a failure, skipping the write.
        kotlin.ResultKt.throwOnFailure(result);
        ((MutablePreferences) this.preferences).set(PreferenceKeys.IS_PLAN_FREE, this.isPlanFree);
        return Unit.INSTANCE;
    }
}
