/*
 * Click handler that opens a sign-out confirmation dialog. Its message comes from the shared
 * ObjectRef at the moment of the click, so the dialog shows whatever text the fragment last stored
 * there. The positive button hands control to DialogButtonListener with the fragment.
 */
package app.settings;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import app.editor.DialogButtonListener;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.fragments.PasscodeFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SignOutClickListener implements View.OnClickListener {
    /**
     * The fragment owns this reference and may update its element after the listener is built.
     */
    public final Ref.ObjectRef<String> description;
    public final PasscodeFragment fragment;

    public SignOutClickListener(PasscodeFragment fragment, Ref.ObjectRef<String> description) {
        this.fragment = fragment;
        this.description = description;
    }

    @Override
    public final void onClick(View view) {
        // Kotlin null checks on the captured values. A null passed to the constructor surfaces
        // here, on the first click.
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        Intrinsics.checkNotNullParameter(this.description, "$description");
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the click arrives.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.requireContext());
        // The element is read now, not when the listener was built, so text set later still
        // appears. A null element shows no message.
        builder.setMessage(this.description.element);
        // Sign out passes the fragment and 1 to DialogButtonListener. Cancel uses the shared
        // SignOutCancelClickListener.
        builder.setPositiveButton(R.string.alert_dialog_sign_out, new DialogButtonListener(this.fragment, 1))
                .setNegativeButton(R.string.cancel, SignOutCancelClickListener.INSTANCE).create().show();
    }
}
