/*
 * Implements AuthInfoRepository over KeystoreManager: reads use its flow, saves go through
 * saveSecureAuthInfoToKeystore, and clearing goes to its secureStore. saveCredentials merges the
 * given fields into the stored info and writes only when one changed.
 */
package app.keystore

import app.common.SharedComponents
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class SecureAuthRepo(
    private val keystoreManager: KeystoreManager
) : AuthInfoRepository {

    /**
     * Does nothing when SharedComponents.component is null; the argument is written to
     * passcodeKey.
     */
    override suspend fun setUserName(passcode: String) {
        SharedComponents.component?.let {
            it.passcodeKey = passcode
            saveSecureAuthInfo(it)
        }
    }

    override fun observeAuthInfo(): Flow<SecureAuthInfo?> = keystoreManager.getSecureAuthInfoFromKeystore()

    override suspend fun clearAuthInfo() = keystoreManager.secureStore.clearAuthInfo()

    override suspend fun saveCredentials(
        userName: String?,
        password: String?,
        authToken: String?,
        passcodeKey: String?,
        encPassword: String?
    ) {
        // Only non-null, non-empty arguments count; e.g. ("", null, "t", null, null) changes just
        // authToken and saves.
        var modify = false
        // Get current auth info or create new one
        val currentAuthInfo = this.observeAuthInfo().first() ?: SecureAuthInfo()

        // Update only non-empty values
        userName?.takeIf { it.isNotEmpty() }?.let {
            currentAuthInfo.userName = it
            modify = true
        }
        password?.takeIf { it.isNotEmpty() }?.let {
            currentAuthInfo.password = it
            modify = true
        }
        authToken?.takeIf { it.isNotEmpty() }?.let {
            currentAuthInfo.authToken = it
            modify = true
        }

        passcodeKey?.takeIf { it.isNotEmpty() }?.let {
            currentAuthInfo.passcodeKey = it
            modify = true
        }

        encPassword?.takeIf { it.isNotEmpty() }?.let {
            currentAuthInfo.encPassword = it
            modify = true
        }

        // Save updated auth info
        if (modify) {
            // Dropping the shared component makes setUserName a no-op until something sets it
            // again.
            SharedComponents.component = null
            saveSecureAuthInfo(currentAuthInfo)
        }
    }

    override suspend fun saveSecureAuthInfo(authInfo: SecureAuthInfo) {
        keystoreManager.saveSecureAuthInfoToKeystore(authInfo)
    }
}
