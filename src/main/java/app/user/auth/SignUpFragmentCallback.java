/*
 * Single no-argument hook that BaseSignUpFragment calls on its component once, at first attach.
 */
package app.user.auth;

public interface SignUpFragmentCallback {
    void injectSignUpFragment();
}
