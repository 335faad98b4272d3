/*
 * Declares a single onDismiss notification with no arguments or result.
 */
package app.user.auth;

public interface DismissListener {
   void onDismiss();
}
