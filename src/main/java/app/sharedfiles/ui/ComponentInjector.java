/*
 * Single no-argument hook that a generated component exposes to perform injection.
 */
package app.sharedfiles.ui;

public interface ComponentInjector {
    void inject();
}
