/*
 * Callback with one no-argument method for reacting to a dismissal.
 */
package app.user.auth;

public interface DialogDismissListener {
    void onDismiss();
}
