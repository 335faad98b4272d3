/*
 * Injection hook that WebViewFragmentBase calls on its component. It receives no fragment.
 */
package app.settings;

public interface WebViewFragmentInjector {
    void injectWebViewFragment();
}
