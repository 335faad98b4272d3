package app.update;

import com.evlanix.photos.android.media.ui.GalleryActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.InstallStatus;

/**
 * On resume: an update that finished downloading while the app was away is offered for install.
 */
public final class ResumeUpdateInfoListener implements OnSuccessListener<AppUpdateInfo> {

    public final GalleryActivity activity;

    public ResumeUpdateInfoListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override
    public final void onSuccess(AppUpdateInfo info) {
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            activity.showAppDownloadedSnackbar();
        }
    }
}
