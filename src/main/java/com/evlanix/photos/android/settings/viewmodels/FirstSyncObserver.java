/*
 * Records whether the photo-sync source reports TRUE on the shared progress object, and marks
 * backup complete when that flag is set and no media items are counted. It never publishes to the
 * mediator itself, so the change shows up with the next value another observer publishes.
 */
package com.evlanix.photos.android.settings.viewmodels;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIResources;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIStatus;

import java.util.Objects;

import androidx.lifecycle.Observer;

public final class FirstSyncObserver implements Observer {
    public final UploadProgressUIResources progress;

    @Override
    public final void onChanged(Object it) {
        this.progress.setFirstLocalSyncRunning(Objects.equals((Boolean) it, Boolean.TRUE));
        if (this.progress.getFirstLocalSyncRunning() && this.progress.getTotalMediaItem() == 0) {
            this.progress.setTitle(IDrivePhotosApp.Companion.getAppContext().getString(R.string.backup_completed));
            this.progress.setProgressStatus(UploadProgressUIStatus.BACKUP_COMPLETE);
        }
    }

    public FirstSyncObserver(UploadProgressUIResources progress) {
        this.progress = progress;
    }
}
