/*
 * Process-wide static holder for a SecureAuthInfo reference, which stays null until a caller
 * assigns it, and for the coroutine IO dispatcher.
 */
package app.common;

import app.keystore.SecureAuthInfo;

public final class SharedComponents {
   public static SecureAuthInfo component;
   public static final SharedComponents INSTANCE = new SharedComponents();
   public static final kotlinx.coroutines.CoroutineDispatcher scheduler = kotlinx.coroutines.Dispatchers.getIO();
}
