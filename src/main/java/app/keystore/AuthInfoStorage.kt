package app.keystore

/**
 * Suspending storage of the encrypted auth info and its IV. Declared in Kotlin so that Kotlin
 * callers and implementations see suspend functions (AuthInfoStorage.java is the same interface as
 * Java sees it).
 */
interface AuthInfoStorage {
    suspend fun saveAuthInfo(value: String, iv: ByteArray)

    suspend fun getAuthInfo(): Pair<String?, ByteArray?>

    suspend fun clearAuthInfo()
}
