/*
 * Click callback for the "existing user" link on the sign-up screen. Its integer argument is read
 * and ignored. It passes the sign-up-to-login action to ViewUtils.applyPendingAction along with
 * the fragment's NavController.
 */
package app.user.auth;

import androidx.navigation.fragment.NavHostFragment;

import androidx.navigation.ActionOnlyNavDirections;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.ui.SignUpFragment;

import app.extensions.ViewUtils;

public final class NavigateToLoginAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final SignUpFragment fragment;

    public NavigateToLoginAction(SignUpFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        ((Number) obj).intValue();
        int i = SignUpFragment.NO_FLAGS;
        // NavHostFragment.findNavController needs the fragment to sit inside a navigation host.
        // Outside one, it throws.
        ViewUtils.applyPendingAction(NavHostFragment.findNavController(this.fragment), new ActionOnlyNavDirections(R.id.action_signUpFragment_to_loginFragment));
        return kotlin.Unit.INSTANCE;
    }
}
