package app.editor;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment that tells its callback when it is closed, by back (CallbackDialog) or by its
 * close button (ActionClickListener action 0).
 */
public class CallbackDialogFragment extends DialogFragment {
    public Callback callback;

    public interface Callback {
        void onClose();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new CallbackDialog(this, requireContext(), getTheme());
    }
}
