package app.keystore;

import android.content.SharedPreferences;
import android.util.Base64;

import em.CoroutineScope;

import app.util.Unit;

import ll.Continuation;

import m7.EncryptedSharedPreferences;

import app.coroutines.internal.DebugMetadata;
import app.coroutines.internal.SuspendLambda;

import sl.Function2;

import tl.Intrinsics;

/**
 * Writes the value and its IV as two entries through one editor, so a single apply() stores both.
 */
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
        d7.a_2.m($result);
        EncryptedSharedPreferences encryptedSharedPreferences = storage.sharedPreferences;
        if (encryptedSharedPreferences != null) {
            SharedPreferences.Editor edit = encryptedSharedPreferences.edit();
            String str = key;
            edit.putString(str, value);
            // Preferences hold only strings, so the IV is stored as Base64. For example, a 12-byte
            // IV becomes 16 characters plus a trailing newline under DEFAULT. The "-iv" suffix
            // must match the read side.
            edit.putString(str + "-iv", Base64.encodeToString(iv, Base64.DEFAULT));
            edit.apply();
            return Unit.a;
        } else {
            Intrinsics.l("sharedPreferences");
            throw null;
        }
    }

    @Override
    public Continuation<Unit> create(Object o, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new SaveAuthInfoCoroutine(storage, key, value, iv, (Continuation) completion);
    }

    @Override
    public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {

        return ((SaveAuthInfoCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.a);
    }
}
