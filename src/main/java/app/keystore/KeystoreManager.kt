/*
 * Encrypts a SecureAuthInfo as JSON under an AES key kept in the Android Keystore, and reads it
 * back. Saving serializes with gson, encrypts with CBC and PKCS7 padding, Base64-encodes the
 * ciphertext and hands it with its IV to secureStore; reading reverses those steps. Both paths get
 * the key through getOrCreateSecretKey, which generates it under a fixed alias the first time. One
 * cipher instance is shared by both paths and locked while in use.
 */
package app.keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import app.util.json.gson
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * Manages Android Keystore operations for secure authentication info.
 * Handles key generation, encryption, and decryption.
 */
class KeystoreManager(
    val secureStore: AuthInfoStorage
) {
    /**
     * One Cipher serves both directions; each use re-inits it, so init and doFinal must stay
     * together inside synchronized(cipher).
     */
    private val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
    /**
     * Loaded on first access with load(null), which the AndroidKeyStore provider accepts since it
     * takes no stream or password.
     */
    private val keyStore: KeyStore by lazy {
        KeyStore.getInstance(ANDROID_KEYSTORE).apply {
            load(null)
        }
    }

    /**
     * Cold flow: each collector runs one decryption and gets exactly one value, which is the
     * parsed info, or null when nothing is stored or any step fails.
     */
    fun getSecureAuthInfoFromKeystore(): Flow<SecureAuthInfo?> = flow {
        val authInfo: SecureAuthInfo? = try {
            withContext(Dispatchers.IO) {
                val secretKey = getOrCreateSecretKey()
                // The IV is the one saved next to this ciphertext; CBC decryption needs that same
                // IV.
                val (encryptedData, iv) = secureStore.getAuthInfo()

                encryptedData?.run {
                    val encryptedBytes = Base64.decode(this, Base64.DEFAULT)
                    // A Cipher is not thread-safe, and callers read the auth info side by side.
                    val decryptedBytes = synchronized(cipher) {
                    cipher.init(
                        Cipher.DECRYPT_MODE,
                        secretKey,
                        IvParameterSpec(iv)
                    )
                    cipher.doFinal(encryptedBytes) }
                    String(decryptedBytes, Charsets.UTF_8)
                }?.let { jsonData ->
                    gson.fromJson(
                        jsonData,
                        SecureAuthInfo::class.java
                    )
                }
            }

        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not turned into a null emission by the catch
            // below.
            throw e
        } catch (e: Exception) {
            // Failures emit null, the same as when nothing is stored
            null
        }
        emit(authInfo)
    }

    suspend fun saveSecureAuthInfoToKeystore(authInfo: SecureAuthInfo) {
        withContext(Dispatchers.IO) {
            val serializedData = gson.toJson(authInfo)

            val secretKey = getOrCreateSecretKey()
            // In encrypt mode the cipher makes the IV at init, so it is read only after init and
            // returned with the ciphertext for storing.
            val (iv, encryptedBytes) = synchronized(cipher) {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            val iv = cipher.iv
            val encryptedBytes = cipher.doFinal(
                serializedData.toByteArray(Charsets.UTF_8)
            )
            iv to encryptedBytes }
            val encryptedData = Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
            secureStore.saveAuthInfo(encryptedData, iv)
        }
    }

    private fun getOrCreateSecretKey(): SecretKey {
        // The first call creates the key; later calls reuse it, so stored data stays readable
        // while the alias exists.
        return if (!keyStore.containsAlias(KEY_ALIAS)) {
            createNewSecretKey()
        } else {
            getExistingSecretKey()
        }
    }

    private fun createNewSecretKey(): SecretKey {
        val keyGenerator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            ANDROID_KEYSTORE
        )

        // The purposes, CBC mode and PKCS7 padding set here must match the "AES/CBC/PKCS7Padding"
        // transformation, or cipher.init rejects the key.
        val keyGenParameterSpec = KeyGenParameterSpec.Builder(
            KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        ).apply {
            setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            setRandomizedEncryptionRequired(false)
        }.build()

        keyGenerator.init(keyGenParameterSpec)
        return keyGenerator.generateKey()
    }

    private fun getExistingSecretKey(): SecretKey {
        val entry = keyStore.getEntry(KEY_ALIAS, null) as KeyStore.SecretKeyEntry
        return entry.secretKey
    }

    companion object {
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val KEY_ALIAS = "secure_auth_info"
    }
}
