/*
 * Declares the Continuation-based contract for saving, observing and clearing credentials: writes
 * and the clear return Object and take a Continuation, while observeAuthInfo returns a Flow of
 * SecureAuthInfo.
 */
package app.keystore;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

public interface AuthInfoRepository {

    Object setUserName(String username, Continuation<? super Unit> $completion);

    Object saveCredentials(String userName, String password, String authToken, String passcodeKey, String passcode, Continuation<? super Unit> $completion);

    Object saveSecureAuthInfo(SecureAuthInfo secureAuthInfo, Continuation<? super Unit> $completion);

    Flow<SecureAuthInfo> observeAuthInfo();

    Object clearAuthInfo(Continuation<? super Unit> continuation);
}
