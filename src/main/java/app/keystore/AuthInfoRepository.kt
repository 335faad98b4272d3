package app.keystore

import kotlinx.coroutines.flow.Flow

/**
 * Suspending access to stored credentials, plus a stream of the current SecureAuthInfo. Declared in
 * Kotlin so that Kotlin callers and implementations see suspend functions (AuthInfoRepository.java
 * is the same interface as Java sees it).
 */
interface AuthInfoRepository {
    suspend fun setUserName(username: String)

    suspend fun saveCredentials(userName: String?, password: String?, authToken: String?, passcodeKey: String?, passcode: String?)

    suspend fun saveSecureAuthInfo(secureAuthInfo: SecureAuthInfo)

    /**
     * Emits the stored auth info.
     */
    fun observeAuthInfo(): Flow<SecureAuthInfo?>

    suspend fun clearAuthInfo()
}
