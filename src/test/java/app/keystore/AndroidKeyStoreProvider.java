/*
 * Registers a JCA provider named "AndroidKeyStore" whose KeyGenerator and KeyStore share one
 * static map from alias to AES key. install adds the provider at most once per JVM. Generator
 * reads the alias and key size from the spec in engineInit; engineGenerateKey then fills a random
 * key, stores it under that alias and returns it. Store's lookups, deletes and sets all read or
 * write the same map, so a key generated under an alias replaces any earlier one. Certificate
 * entries are never held: their getters answer null or false, and the byte and certificate setters
 * throw.
 */
package app.keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The platform's "AndroidKeyStore" for the JVM, which Robolectric lacks: KeyGenerator("AES") makes a
 * random AES key under the KeyGenParameterSpec's alias and the KeyStore hands it out by alias. Keys
 * live as long as the JVM; ciphers come from the JVM's own providers, so encryption is real.
 */
public final class AndroidKeyStoreProvider extends Provider {
    /**
     * Static and concurrent, so every Store and Generator instance in the JVM sees the same keys
     * across test classes; an entry leaves only through engineDeleteEntry.
     */
    static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "AES keys by alias, held in memory");
        // These entries map service types to class names, and the JCA framework instantiates Store
        // and Generator from those names by reflection.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    public static void install() {
        // Checked by name, so repeated calls add no second provider.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    public static final class Generator extends KeyGeneratorSpi {
        private String alias;
        /**
         * Stays 256 bits unless the spec reports a positive size; a size of 0 or less keeps the
         * default.
         */
        private int size = 256;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // The provider is installed once a JVM, by the first Robolectric sandbox; a test class in another sandbox
            // (another graphics mode, say) hands in its own loader's KeyGenParameterSpec: read it by its methods.
            try {
                // Both getters are looked up on the argument's runtime class rather than by a
                // cast, so a spec from any class loader works.
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                int keySize = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
                if (keySize > 0) {
                    size = keySize;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("not a KeyGenParameterSpec: " + params, e);
            }
        }

        @Override
        protected void engineInit(SecureRandom random) {
            // Without a spec there is no alias to file the key under, so only the spec overload is
            // accepted.
            throw new UnsupportedOperationException("a KeyGenParameterSpec names the alias");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec names the alias");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // The byte count is the bit size over eight: 256 bits gives 32 bytes, 128 gives 16.
            byte[] bytes = new byte[size / 8];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // engineInit with a spec must already have run, since it sets the alias used as the
            // map key.
            KEYS.put(alias, key);
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored, and an unknown alias answers null.
            return KEYS.get(alias);
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            SecretKey key = KEYS.get(alias);
            // An unknown alias yields no entry rather than an empty one.
            return key == null ? null : new KeyStore.SecretKeyEntry(key);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Only SecretKey values are held; any other Key type fails this cast.
            KEYS.put(alias, (SecretKey) key);
        }

        /**
         * Nothing to read, because keys already live in KEYS for the life of the JVM.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
