/*
 * Single no-argument hook that BaseValidateEncFragment calls on its component once, at first
 * attach.
 */
package app.user.auth;

public interface ValidateEncFragmentCallback {
    void inject();
}
