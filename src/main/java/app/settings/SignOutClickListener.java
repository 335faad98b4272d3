package app.settings;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import app.editor.DialogButtonListener;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.fragments.PasscodeFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Opens the sign-out confirmation dialog for PasscodeFragment. The message comes from a shared
 * ref.
 */
public final class SignOutClickListener implements View.OnClickListener {
    public final Ref.ObjectRef<String> description;
    public final PasscodeFragment fragment;

    public SignOutClickListener(PasscodeFragment passcodeFragment, Ref.ObjectRef<String> objectRef) {
        this.fragment = passcodeFragment;
        this.description = objectRef;
    }

    @Override
    public final void onClick(View view) {
        // The message is read through the ref at click time, so later updates to description show
        // up.
        Fragment passcodeFragment = this.fragment;
        Ref.ObjectRef<String> objectRef = this.description;
        Intrinsics.checkNotNullParameter(passcodeFragment, "this$0");
        Intrinsics.checkNotNullParameter(objectRef, "$description");
        AlertDialog.Builder builder = new AlertDialog.Builder(passcodeFragment.requireContext());
        builder.setMessage(objectRef.element);
        // Sign out passes the fragment and 1 to DialogButtonListener. Cancel uses the shared
        // PasscodeDialogClickListener.
        builder.setPositiveButton(R.string.alert_dialog_sign_out, new DialogButtonListener(passcodeFragment, 1))
                .setNegativeButton(R.string.cancel, PasscodeDialogClickListener.INSTANCE).create().show();
    }
}
