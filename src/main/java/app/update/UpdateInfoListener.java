package app.update;

import android.content.IntentSender;

import com.evlanix.photos.android.media.ui.GalleryActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import app.logging.AppLogger;

/**
 * On create: when the store offers a newer version that may be downloaded in the background, the
 * flexible update flow starts; its result comes back under the activity's updateRequestCode.
 */
public final class UpdateInfoListener implements OnSuccessListener<AppUpdateInfo> {

    public final GalleryActivity activity;

    public UpdateInfoListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override
    public final void onSuccess(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                activity.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, activity.updateRequestCode);
            } catch (IntentSender.SendIntentException e) {
                AppLogger.instance.log("update flow: " + e.getMessage());
            }
        }
    }
}
