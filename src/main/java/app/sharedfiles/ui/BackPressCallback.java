/*
 * Back-press callback that finishes the whole activity hosting the given fragment whenever back is
 * pressed while the callback is registered and enabled.
 */
package app.sharedfiles.ui;

import androidx.activity.OnBackPressedCallback;

import com.evlanix.photos.android.sharedFiles.ui.SharedFilesFragment;

public final class BackPressCallback extends OnBackPressedCallback {
    public final SharedFilesFragment fragment;

    public BackPressCallback(SharedFilesFragment sharedFilesFragment) {
        // Passing true makes the callback enabled from construction, so it handles back presses as
        // soon as it is added to a dispatcher.
        super(true);
        this.fragment = sharedFilesFragment;
    }

    @Override
    public final void handleOnBackPressed() {
        this.fragment.requireActivity().finish();
    }
}
