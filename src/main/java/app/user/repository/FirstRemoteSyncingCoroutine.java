/*
 * Suspend block that writes one boolean under FIRST_REMOTE_SYNCING into a MutablePreferences.
 * invoke casts the receiver and passes it to create, which builds a fresh instance holding the
 * same flag plus that receiver. invokeSuspend on that fresh instance performs the write and
 * returns Unit. Each call therefore works on its own copy, and invokeSuspend depends on create
 * having set preferences first.
 */
package app.user.repository;

import app.common.PreferenceKeys;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import androidx.datastore.preferences.core.MutablePreferences;


import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.evlanix.photos.android.user.repository.UserRepoImpl$firstRemoteSyncing$2", f = "UserRepoImpl.kt", l = {}, m = "invokeSuspend")
public final class FirstRemoteSyncingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    // Set only by create. An instance made just by the constructor leaves it null, so
    // invokeSuspend on it would throw.
    public Object preferences;

    public final boolean firstRemoteSyncing;

    public FirstRemoteSyncingCoroutine(boolean firstRemoteSyncing, Continuation<? super FirstRemoteSyncingCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.firstRemoteSyncing = firstRemoteSyncing;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((FirstRemoteSyncingCoroutine) (Continuation) create((MutablePreferences) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object receiver, Continuation<?> completion) {
        FirstRemoteSyncingCoroutine firstRemoteSyncingCoroutine = new FirstRemoteSyncingCoroutine(this.firstRemoteSyncing, (Continuation) completion);
        firstRemoteSyncingCoroutine.preferences = receiver;
        return (Continuation<Unit>) (Continuation) firstRemoteSyncingCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure if the resumed result holds one, before any write.
        kotlin.ResultKt.throwOnFailure(result);
        ((MutablePreferences) this.preferences).set(PreferenceKeys.FIRST_REMOTE_SYNCING, this.firstRemoteSyncing);
        return Unit.INSTANCE;
    }
}
