/*
 * Single no-argument hook that ChangePasswordDialogBase calls once on first attach.
 */
package app.settings.dialogs;

public interface ChangePasswordInjector {

    void injectChangePasswordDialog();

}
