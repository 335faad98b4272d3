/*
 * Kotlin Function0 that is bound to a SettingsFragment and stands for its onLogoutSuccess method;
 * invoke runs that method and returns Unit.
 */
package app.settings;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;

import app.extensions.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/** Function reference to SettingsFragment.onLogoutSuccess. */
public final class OnLogoutSuccessReference extends FunctionReferenceImpl implements Function0 {
    public OnLogoutSuccessReference(Object receiver) {
        // Arity 0 with the receiver bound, and the method name and JVM descriptor identify the
        // target.
        super(0, receiver, SettingsFragment.class, "onLogoutSuccess", "onLogoutSuccess()V", 0);
    }

    @Override
    public final Object invoke() {
        onLogoutSuccess();
        return Unit.INSTANCE;
    }

    /**
     * The logout-success work goes through ViewUtils.runWhenAttached with the fragment given to the
     * constructor.
     */
    public final void onLogoutSuccess() {
        // Throws ClassCastException if the constructor was given something other than a
        // SettingsFragment.
        SettingsFragment fragment = (SettingsFragment) this.receiver;
        ViewUtils.INSTANCE.runWhenAttached(fragment, new OnLogoutSuccessLambda(fragment));
    }
}
