package app.elmerex;

import android.content.Context;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;

import app.ui.DialogClickListener;

/** Shows the sign-out confirmation dialog for the given context. */
public final class ShowSignOutDialogLambda extends tl.m_2 implements sl.l_2 {
    public final SettingsFragment $this_showSignOutDialog;

    public ShowSignOutDialogLambda(SettingsFragment settingsFragment) {
        super(1);
        this.$this_showSignOutDialog = settingsFragment;
    }

    @Override
    public final Object c(Object obj) {
        // Any argument that is not a Context throws ClassCastException.
        c((Context) obj);
        return hl.o_2.a;
    }

    public final void c(Context context) {
        tl.l_2.f(context, "$this$isFragmentAttached");
        // Built on the fragment's v0(), not on the context argument.
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.$this_showSignOutDialog.v0());
        SettingsFragment fragment = this.$this_showSignOutDialog;
        String message = fragment.signOutDescription;
        // Read when the dialog is shown, so signOutDescription must be set by then.
        builder.a.f = message;
        // Cancel uses the shared no-op listener and the dialog closes by itself.
        builder.setPositiveButton(R.string.alert_dialog_sign_out, new DialogClickListener(fragment, 1)).setNegativeButton(R.string.cancel, DismissClickListener.INSTANCE).create().show();
    }
}
