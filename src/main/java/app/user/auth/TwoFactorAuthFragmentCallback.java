/*
 * Single no-argument hook that BaseTwoFactorAuthFragment calls on its component once, at first
 * attach.
 */
package app.user.auth;

public interface TwoFactorAuthFragmentCallback {
    void injectTwoFactorAuthFragment();
}
