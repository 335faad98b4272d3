/*
 * Writes one auth value and its IV into the storage's encrypted preferences. The value goes under
 * key and the Base64-encoded IV under key plus "-iv", the pair GetAuthInfoCoroutine reads back. It
 * runs on Dispatchers.IO through EncryptedPreferenceStorage.saveAuthInfo.
 */
package app.keystore;

import android.content.SharedPreferences;
import android.util.Base64;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import androidx.security.crypto.EncryptedSharedPreferences;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.evlanix.photos.android.utils.keystore.EncryptedPreferenceStorage$saveAuthInfo$2", f = "EncryptedPreferenceStorage.kt", l = {}, m = "invokeSuspend")
public final class SaveAuthInfoCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final EncryptedPreferenceStorage storage;

    public final String key;

    public final String value;

    public final byte[] iv;
    public SaveAuthInfoCoroutine(EncryptedPreferenceStorage storage, String key, String value, byte[] iv, Continuation<? super SaveAuthInfoCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.storage = storage;
        this.key = key;
        this.value = value;
        this.iv = iv;
    }

    @Override
    public Object invokeSuspend(Object $result) {
        kotlin.ResultKt.throwOnFailure($result);
        EncryptedSharedPreferences encryptedSharedPreferences = storage.sharedPreferences;
        if (encryptedSharedPreferences != null) {
            // Both entries go through one editor, so they are applied in a single batch rather
            // than as two separate writes.
            SharedPreferences.Editor edit = encryptedSharedPreferences.edit();
            String str = key;
            edit.putString(str, value);
            // The IV is stored as text because these entries are strings; for example, a 12-byte
            // IV becomes 16 Base64 characters plus the line break that DEFAULT appends.
            edit.putString(str + "-iv", Base64.encodeToString(iv, Base64.DEFAULT));
            // apply returns before the disk write finishes.
            edit.apply();
            return Unit.INSTANCE;
        } else {
            // A null sharedPreferences is reported as an uninitialized lateinit property, and
            // nothing is written.
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
    }

    @Override
    public Continuation<Unit> create(Object o, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new SaveAuthInfoCoroutine(storage, key, value, iv, (Continuation) completion);
    }

    @Override
    public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {

        return ((SaveAuthInfoCoroutine) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
