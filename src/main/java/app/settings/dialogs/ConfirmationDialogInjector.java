/*
 * Single no-argument hook that ConfirmationDialogBase calls once, on first attach.
 */
package app.settings.dialogs;

public interface ConfirmationDialogInjector {

    void injectConfirmationDialog();

}
