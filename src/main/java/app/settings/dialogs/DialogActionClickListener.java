/*
 * Click handler for views whose action depends on type: type 0 dismisses a dialog owner, and any
 * other type opens the system screen for ignoring battery optimization from a settings fragment
 * owner.
 */
package app.settings.dialogs;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import kotlin.jvm.internal.Intrinsics;

public final class DialogActionClickListener
        implements View.OnClickListener {

    /**
     * Chooses the action; 0 is the only value with its own branch.
     */
    public final int type;
    public final Fragment owner;

    @Override
    public final void onClick(View view) {
        // Type 0 requires the owner to be a dialog (the rating sheet's close button). Every other
        // value requires a SettingsFragment, and a mismatched owner throws ClassCastException.
        switch (this.type) {
            case 0: {
                DialogFragment ratingBSDialogFragment = (DialogFragment) this.owner;
                Intrinsics.checkNotNullParameter(ratingBSDialogFragment, "this$0");
                ratingBSDialogFragment.dismiss();
                return;
            }
            default: {
                SettingsFragment settingsFragment = (SettingsFragment) this.owner;
                int defaultIndex = SettingsFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                // The intent names only an action, so the system picks the activity that handles
                // that settings screen.
                Intent intent = new Intent();
                intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                Context context = settingsFragment.getActivity();
                // getActivity is null when the fragment is not attached to an activity, and then
                // the click does nothing.
                if (context != null) {
                    context.startActivity(intent);
                }
                return;
            }
        }
    }

    public DialogActionClickListener(Fragment fragmentHost, int type) {
        this.type = type;
        this.owner = fragmentHost;
    }
}
