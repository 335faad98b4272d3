package app.elmerex;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;

import app.extensions.ViewUtils;

/** Function reference to SettingsFragment.onLogoutSuccess. */
public final class OnLogoutSuccessReference extends tl.j_2 implements sl.a_2 {
    public OnLogoutSuccessReference(Object receiver) {
        super(0, receiver, SettingsFragment.class, "onLogoutSuccess", "onLogoutSuccess()V");
    }

    @Override
    public final Object f() {
        invoke();
        return hl.o_2.a;
    }

    /**
     * The logout-success work goes through ViewUtils.runIfAttached with the fragment given to the
     * constructor.
     */
    public final void invoke() {
        SettingsFragment fragment = (SettingsFragment) this.D;
        ViewUtils.runIfAttached(fragment, new OnLogoutSuccessLambda(fragment));
    }
}
