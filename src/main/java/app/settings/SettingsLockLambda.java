/*
 * Callback taking a Context that hides the settings progress overlay, clears the main view model's
 * lockUiShown flag, and restarts MainActivity at the root of a new task. It reads the fragment's
 * binding when invoked, and throws if the binding was never set.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.binding.SettingsBindingBase;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import com.evlanix.photos.android.user.ui.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SettingsLockLambda extends Lambda implements Function1 {
    public final SettingsFragment fragment;

    public SettingsLockLambda(SettingsFragment settingsFragment) {
        super(1);
        this.fragment = settingsFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Context argument fails this cast with ClassCastException.
        Context context = (Context) obj;
        // Kotlin receiver check, so a null context throws here before any UI change.
        Intrinsics.checkNotNullParameter(context, "$this$isFragmentAttached");
        SettingsBindingBase settingsBindingBase = this.fragment.binding;
        if (settingsBindingBase != null) {
            View view = settingsBindingBase.progressFrame;
            Intrinsics.checkNotNullExpressionValue(view, "binding.progressFrame");
            // GONE, so the overlay also stops taking layout space.
            view.setVisibility(View.GONE);
            // The flag is cleared before the restart, so the relaunched MainActivity sees the lock
            // UI as not shown.
            SettingsFragment.getMainViewModel(this.fragment).lockUiShown = false;
            // The intent is built from the fragment's context but started from the passed-in
            // context.
            Intent intent = new Intent(this.fragment.requireContext(), MainActivity.class);
            // NEW_TASK together with CLEAR_TASK ends the activities already in the task, so
            // MainActivity starts alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            return Unit.INSTANCE;
        }
        // Reached only when binding is null. This throws UninitializedPropertyAccessException, and
        // the next line is never executed.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
