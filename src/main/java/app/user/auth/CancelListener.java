/*
 * Declares a single onCancel notification with no arguments or result.
 */
package app.user.auth;

public interface CancelListener {
   void onCancel();
}
