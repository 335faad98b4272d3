/*
 * Reads back what SaveAuthInfoCoroutine wrote: the string under key and the Base64 IV under key
 * plus "-iv", returned together as a Pair. EncryptedPreferenceStorage.getAuthInfo runs it on
 * Dispatchers.IO. If the storage's sharedPreferences is null, it throws
 * UninitializedPropertyAccessException.
 */
package app.keystore;

import android.util.Base64;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.Pair;

import kotlin.coroutines.Continuation;

import androidx.security.crypto.EncryptedSharedPreferences;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.evlanix.photos.android.utils.keystore.EncryptedPreferenceStorage$getAuthInfo$2", f = "EncryptedPreferenceStorage.kt", l = {}, m = "invokeSuspend")
public final class GetAuthInfoCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Pair<? extends String, ? extends byte[]>>, Object> {
    public final EncryptedPreferenceStorage storage;

    public final String key;
    public GetAuthInfoCoroutine(EncryptedPreferenceStorage storage, String key, Continuation<? super GetAuthInfoCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.storage = storage;
        this.key = key;
    }

    @Override
    public Object invokeSuspend(Object $result) {
        kotlin.ResultKt.throwOnFailure($result);
        EncryptedSharedPreferences encryptedSharedPreferences = storage.sharedPreferences;
        byte[] bytes = null;
        // A null field is reported as an uninitialized lateinit property; the helper always
        // throws, and the throw null after it exists only to satisfy the compiler.
        if (encryptedSharedPreferences != null) {
            String authInfo = encryptedSharedPreferences.getString(key, null);
            String iv = null;
            EncryptedSharedPreferences encryptedSharedPreferences2 = storage.sharedPreferences;
            if (encryptedSharedPreferences2 != null) {
                // With key secure_auth_info this reads secure_auth_info-iv, the same name the save
                // path writes.
                String ivKey = key + "-iv";
                iv = encryptedSharedPreferences2.getString(ivKey, null);
                // Decoding uses the same DEFAULT flag as the writer; a missing IV entry gives null
                // bytes instead of a decode attempt.
                bytes = iv != null ? Base64.decode(iv, Base64.DEFAULT) : null;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                throw null;
            }
            // Either half may be null; both are null after clearAuthInfo or before any save.
            return new Pair<>(authInfo, bytes);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
    }

    @Override
    public Continuation<Unit> create(Object o, Continuation<?> completion) {
        // Each run gets a fresh instance that carries the same storage and key.
        return (Continuation<Unit>) (Continuation) new GetAuthInfoCoroutine(storage, key, (Continuation) completion);
    }

    @Override
    public Object invoke(CoroutineScope coroutineScope, Continuation<? super Pair<? extends String, ? extends byte[]>> continuation) {
        return ((GetAuthInfoCoroutine) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
