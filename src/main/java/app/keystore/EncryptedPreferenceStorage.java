/*
 * Keeps auth data in an encrypted SharedPreferences file backed by an Android Keystore key. The
 * constructor checks an AES-256 GCM key spec, creates the key only if the keystore lacks it, then
 * opens the encrypted file into sharedPreferences. Each storage method runs a coroutine lambda on
 * Dispatchers.IO through withContext. Those lambdas read sharedPreferences, so the constructor
 * must finish before any call.
 */
package app.keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import kotlin.Unit;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.ProviderException;
import java.util.Arrays;
import java.util.Objects;

import javax.crypto.KeyGenerator;

import kotlin.coroutines.Continuation;

import androidx.security.crypto.EncryptedSharedPreferences;


import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;


import kotlin.jvm.functions.Function2;


public final class EncryptedPreferenceStorage implements AuthInfoStorage {

    /**
     * SaveAuthInfoCoroutine and GetAuthInfoCoroutine read this field directly. It is assigned only
     * at the end of the constructor, and any earlier failure aborts construction.
     */
    public EncryptedSharedPreferences sharedPreferences;

    public EncryptedPreferenceStorage(Context context) {
        try {
            context.getApplicationContext();
            // Requests a 256-bit AES key for both encryption and decryption, in GCM mode with no
            // padding and no user authentication; the checks below reject any spec that differs.
            KeyGenParameterSpec keyGenParameterSpec =
                    new KeyGenParameterSpec.Builder("_androidx_security_master_key_",
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).
                            setBlockModes("GCM")
                            .setEncryptionPaddings("NoPadding")
                            .setKeySize(256)
                            .build();
            Objects.requireNonNull(keyGenParameterSpec, "KeyGenParameterSpec was null after build() check");
            if (keyGenParameterSpec.getKeySize() != 256) {
                throw new IllegalArgumentException("invalid key size, want 256 bits got "
                        + keyGenParameterSpec.getKeySize() + " bits");
            }
            if (!Arrays.equals(keyGenParameterSpec.getBlockModes(), new String[]{"GCM"})) {
                throw new IllegalArgumentException("invalid block mode, want GCM got "
                        + Arrays.toString(keyGenParameterSpec.getBlockModes()));
            }
            // PURPOSE_ENCRYPT is 1 and PURPOSE_DECRYPT is 2, so the OR of both gives 3; any other
            // set of purposes fails here.
            if (keyGenParameterSpec.getPurposes() != 3) {
                throw new IllegalArgumentException("invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got "
                        + keyGenParameterSpec.getPurposes());
            }
            if (!Arrays.equals(keyGenParameterSpec.getEncryptionPaddings(), new String[]{"NoPadding"})) {
                throw new IllegalArgumentException("invalid padding mode, want NoPadding got "
                        + Arrays.toString(keyGenParameterSpec.getEncryptionPaddings()));
            }
            // Rejects specs that need authentication before every use; this spec sets none, so the
            // check passes.
            if (keyGenParameterSpec.isUserAuthenticationRequired()
                    && keyGenParameterSpec.getUserAuthenticationValidityDurationSeconds() < 1) {
                throw new IllegalArgumentException("per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)");
            }
            String keystoreAlias = keyGenParameterSpec.getKeystoreAlias();
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded, with a null parameter, before
            // containsAlias can be queried.
            keyStore.load(null);
            // The key is generated only when absent, so later launches reuse it; a new key under
            // the same alias would leave values written earlier unreadable.
            if (!keyStore.containsAlias(keystoreAlias)) {
                try {
                    KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                    keyGenerator.init(keyGenParameterSpec);
                    keyGenerator.generateKey();
                } catch (ProviderException providerException) {
                    // ProviderException is unchecked; wrapping it keeps the original as the cause
                    // before the outer catch rethrows it.
                    throw new GeneralSecurityException(providerException.getMessage(), providerException);
                }
            }
            String masterKeyAlias = keyGenParameterSpec.getKeystoreAlias();
            EncryptedSharedPreferences.PrefKeyEncryptionScheme keyScheme =
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV;
            EncryptedSharedPreferences.PrefValueEncryptionScheme valueScheme =
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM;
            Context applicationContext = context.getApplicationContext();

            // Key names use AES256_SIV, which is deterministic, so the same preference key always
            // finds the same stored entry; values use AES256_GCM.
            sharedPreferences = (EncryptedSharedPreferences) EncryptedSharedPreferences.create(
                    "idrive_photos_encrypted_prefs", masterKeyAlias, applicationContext, keyScheme, valueScheme);

        } catch (Throwable throwable) {
            // Every throwable, checked or not, leaves the constructor as is, without wrapping.
            throw sneakyThrow(throwable);
        }

    }

    @Override
    public Object saveAuthInfo(String value, byte[] iv, Continuation $completion) {
        // When withContext suspends it returns COROUTINE_SUSPENDED, which must be passed back so
        // the caller resumes later; a finished call reports Unit. The data goes under the key
        // secure_auth_info.
        Object saveData = BuildersKt.withContext(Dispatchers.getIO(), new SaveAuthInfoCoroutine(this, "secure_auth_info", value, iv, null), $completion);
        return saveData == CoroutineSingletons.COROUTINE_SUSPENDED ? saveData : Unit.INSTANCE;
    }

    @Override
    public Object getAuthInfo(Continuation $completion) {
        // Returns either the suspension marker or GetAuthInfoCoroutine's Pair, read from the same
        // key that saveAuthInfo writes.
        return BuildersKt.withContext(Dispatchers.getIO(), new GetAuthInfoCoroutine(this, "secure_auth_info", null), $completion);
    }

    @Override
    public Object clearAuthInfo(Continuation<? super Unit> $completion) {
        // The lambda clears every entry in the preferences file, not only the secure_auth_info
        // pair.
        Object clearInfo = BuildersKt.withContext(Dispatchers.getIO(), new ClearAuthInfoCoroutine(null), $completion);
        return clearInfo == CoroutineSingletons.COROUTINE_SUSPENDED ? clearInfo : Unit.INSTANCE;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @DebugMetadata(c = "com.evlanix.photos.android.utils.keystore.EncryptedPreferenceStorage$clearPreference$2", f = "EncryptedPreferenceStorage.kt", l = {}, m = "invokeSuspend")
    final class ClearAuthInfoCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

        public ClearAuthInfoCoroutine(Continuation<? super ClearAuthInfoCoroutine> continuation) {
            super(2, (Continuation) continuation);
        }

        @Override
        public Object invokeSuspend(Object $result) {
            kotlin.ResultKt.throwOnFailure($result);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.clear();
            // apply updates the in-memory map at once and writes to disk asynchronously, so this
            // returns without waiting for the write.
            edit.apply();
            return Unit.INSTANCE;

        }

        @Override
        public Continuation<Unit> create(Object o, Continuation<?> completion) {
            return (Continuation<Unit>) (Continuation) new ClearAuthInfoCoroutine((Continuation) completion);
        }

        @Override
        public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
            // The body has no suspension points, so a fresh instance runs to completion and
            // returns Unit directly.
            return ((ClearAuthInfoCoroutine) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }
}
