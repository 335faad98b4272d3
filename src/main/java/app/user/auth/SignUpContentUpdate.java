/*
 * Recomposition callback for SignUpFragment.signUpScreen. It ignores its own integer argument and
 * calls signUpScreen again with the flags it captured, with the lowest bit set.
 */
package app.user.auth;

import androidx.compose.runtime.Composer;

import com.evlanix.photos.android.user.ui.SignUpFragment;

public final class SignUpContentUpdate extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final SignUpFragment fragment;
    public final int changedFlags;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The captured flags are OR-ed with 1 before being passed on. For example, captured flags
        // 6 become 7, and 7 stays 7.
        SignUpFragment.signUpScreen(this.fragment, composer, this.changedFlags | 1);
        return kotlin.Unit.INSTANCE;
    }

    public SignUpContentUpdate(SignUpFragment fragment, int changedFlags) {
        super(2);
        this.fragment = fragment;
        this.changedFlags = changedFlags;
    }
}
