package app.sharedfiles.ui;

import androidx.activity.callbacks.w_2;

import com.evlanix.photos.android.sharedFiles.ui.SharedFilesFragment;

public final class BackPressCallback extends w_2 {
    public final SharedFilesFragment fragment;

    public BackPressCallback(SharedFilesFragment sharedFilesFragment) {
        // Starts enabled, so it takes back presses as soon as it is registered.
        super(true);
        this.fragment = sharedFilesFragment;
    }

    @Override
    public final void b() {
        this.fragment.t0().finish();
    }
}
