package app.gallery;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.evlanix.photos.android.media.ui.GalleryActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the update-downloaded snackbar once an in-app update finishes downloading.
 */
public final class InstallUpdateListener implements InstallStateUpdatedListener {

    public final GalleryActivity activity;

    public InstallUpdateListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override // com.google.android.play.core.listener.StateUpdatedListener
    public final void onStateUpdate(InstallState installState) {
        GalleryActivity galleryActivity = this.activity;
        // This fails if the captured activity is null. Every install status other than downloaded
        // is ignored.
        Intrinsics.checkNotNullParameter(galleryActivity, "this$0");
        // 11 is the "downloaded" install status.
        if (installState.installStatus() == 11) {
            galleryActivity.showAppDownloadedSnackbar();
        }
    }
}
