// Stands in for androidx.security:security-crypto's EncryptedSharedPreferences (not served): entry names
// are encrypted with a DeterministicAead and string values with an Aead (Tink), over a plain preferences file.
package androidx.security.crypto;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.KeyTemplates;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Set;

public final class EncryptedSharedPreferences {
    private static final byte[] ASSOCIATED_DATA = "encrypted_prefs".getBytes(StandardCharsets.UTF_8);

    private final SharedPreferences preferences;
    private final Aead aead;
    private final DeterministicAead deterministicAead;

    public EncryptedSharedPreferences(SharedPreferences preferences, Aead aead, DeterministicAead deterministicAead) {
        this.preferences = preferences;
        this.aead = aead;
        this.deterministicAead = deterministicAead;
    }

    public enum PrefKeyEncryptionScheme {
        AES256_SIV;

        public KeyTemplate getKeyTemplate() throws GeneralSecurityException {
            return KeyTemplates.get("AES256_SIV");
        }
    }

    public enum PrefValueEncryptionScheme {
        AES256_GCM;

        public KeyTemplate getKeyTemplate() throws GeneralSecurityException {
            return KeyTemplates.get("AES256_GCM");
        }
    }

    private String encryptKey(String key) {
        try {
            byte[] encrypted = deterministicAead.encryptDeterministically(key.getBytes(StandardCharsets.UTF_8), ASSOCIATED_DATA);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new SecurityException("Could not encrypt key. " + e.getMessage(), e);
        }
    }

    public String getString(String key, String defValue) {
        String encryptedKey = encryptKey(key);
        String stored = preferences.getString(encryptedKey, null);
        if (stored == null) {
            return defValue;
        }
        try {
            byte[] value = aead.decrypt(Base64.decode(stored, Base64.NO_WRAP), encryptedKey.getBytes(StandardCharsets.UTF_8));
            return new String(value, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new SecurityException("Could not decrypt value. " + e.getMessage(), e);
        }
    }

    public SharedPreferences.Editor edit() {
        return new Editor();
    }

    private final class Editor implements SharedPreferences.Editor {
        private final SharedPreferences.Editor editor = preferences.edit();

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            String encryptedKey = encryptKey(key);
            try {
                byte[] encrypted = aead.encrypt(value.getBytes(StandardCharsets.UTF_8), encryptedKey.getBytes(StandardCharsets.UTF_8));
                editor.putString(encryptedKey, Base64.encodeToString(encrypted, Base64.NO_WRAP));
            } catch (GeneralSecurityException e) {
                throw new SecurityException("Could not encrypt value. " + e.getMessage(), e);
            }
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            editor.remove(encryptKey(key));
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            throw new UnsupportedOperationException();
        }
    }
}
