/*
 * Injection hook that HelpFragmentBase calls once per fragment through its component.
 */
package app.settings;

public interface HelpFragmentInjector {
    void injectHelpFragment();
}
