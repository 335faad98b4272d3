/*
 * Function object of arity one. The generic invoke casts its argument to Context, delegates and
 * returns Unit, and the typed invoke builds an AlertDialog from the fragment's signOutDescription
 * with two buttons.
 */
package app.settings;

import android.content.Context;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;

import app.editor.SecondaryDialogClickListener;

/** Shows the sign-out confirmation dialog for the given context. */
public final class ShowSignOutDialogLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final SettingsFragment fragment;

    public ShowSignOutDialogLambda(SettingsFragment settingsFragment) {
        super(1);
        this.fragment = settingsFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        invoke((Context) obj);
        return kotlin.Unit.INSTANCE;
    }

    public final void invoke(Context context) {
        // A null context throws NullPointerException here, even though the dialog never uses this
        // argument.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "$this$isFragmentAttached");
        // Built on the fragment's requireContext(), not on the context argument.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.fragment.requireContext());
        String message = this.fragment.signOutDescription;
        builder.setMessage(message);
        // The positive button hands off to SecondaryDialogClickListener with this fragment, and
        // the negative button uses the shared no-op listener.
        builder.setPositiveButton(R.string.alert_dialog_sign_out, new SecondaryDialogClickListener(this.fragment, 1)).setNegativeButton(R.string.cancel, DismissClickListener.INSTANCE).create().show();
    }
}
