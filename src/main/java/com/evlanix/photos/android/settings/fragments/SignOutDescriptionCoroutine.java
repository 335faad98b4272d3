/*
 * A suspend lambda, run as a coroutine, that stores the sign-out description string in the
 * fragment's signOutDescription field. SettingsFragment launches it from onCreateView on the
 * default dispatcher. invoke builds a fresh copy through create and runs its body at once with
 * Unit. The body has no suspension points, so it finishes in one step.
 */
package com.evlanix.photos.android.settings.fragments;

import com.evlanix.photos.android.R;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.evlanix.photos.android.settings.fragments.SettingsFragment$onCreateView$20", f = "SettingsFragment.kt", l = {}, m = "invokeSuspend")
public final class SignOutDescriptionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SettingsFragment fragment;

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((SignOutDescriptionCoroutine) (Continuation) this.create((CoroutineScope) object, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows at once if the coroutine is resumed with a failure result, before any work is
        // done.
        ResultKt.throwOnFailure(obj);
        this.fragment.signOutDescription = this.fragment.getString(R.string.sign_out_description_upload_restore);
        return Unit.INSTANCE;
    }

    public SignOutDescriptionCoroutine(SettingsFragment settingsFragment, Continuation<? super SignOutDescriptionCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = settingsFragment;
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> continuation) {
        // Each run gets its own instance bound to the same fragment and the given continuation.
        return (Continuation<Unit>) (Continuation) new SignOutDescriptionCoroutine(this.fragment, (Continuation) continuation);
    }

}
