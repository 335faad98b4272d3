/*
 * Injection hook that ChooseThemeDialogBase calls once per dialog through its component.
 */
package app.settings;

public interface ThemeDialogInjector {
    void injectChooseThemeDialog();
}
