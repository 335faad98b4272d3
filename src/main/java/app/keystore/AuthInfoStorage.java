/*
 * Contract for storing one auth value with its IV, reading both back, and clearing them.
 */
package app.keystore;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface AuthInfoStorage {

    Object saveAuthInfo(String value, byte[] iv, Continuation $completion);

    Object getAuthInfo(Continuation $completion);

    Object clearAuthInfo(Continuation<? super Unit> $completion);
}
