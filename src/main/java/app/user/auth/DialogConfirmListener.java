/*
 * Callback with one no-argument method for reacting to a confirmation.
 */
package app.user.auth;

public interface DialogConfirmListener {
    void onConfirm();
}
