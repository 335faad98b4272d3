/*
 * Folds a list of MediaUploadCount rows into the shared UploadProgressUIResources and republishes
 * it through the progress mediator. The counts for status 0 and status 1 are summed into the total
 * media item figure. That total, the first-sync flag and the status-0 count then decide whether
 * the state becomes BACKUP_COMPLETE.
 */
package com.evlanix.photos.android.settings.viewmodels;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIResources;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIStatus;

import java.util.Iterator;
import java.util.List;

import app.media.MediaUploadCount;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public final class BackupStatusObserver implements Observer {
    public final UploadProgressUIResources progress;

    public final MediatorLiveData<UploadProgressUIResources> progressMediator;

    @Override
    public final void onChanged(Object it) {
        // Both counts stay 0 when the list is empty or has no row with that status.
        int pendingCount = 0;
        int completedCount = 0;
        Iterator iterator = ((List) it).iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            MediaUploadCount uploadCount = (MediaUploadCount) iterator.next();
            // This is plain assignment, so if a status appears twice the last row wins, and rows
            // with any other status are ignored. Example: rows (0, 3) and (1, 5) give a total of
            // 8.
            if (uploadCount.status == 0) {
                completedCount = uploadCount.count;
            } else if (uploadCount.status == 1) {
                pendingCount = uploadCount.count;
            }
        }
        this.progress.setTotalMediaItem(pendingCount + completedCount);
        // The first-sync flag is written on this same object by FirstSyncObserver, so the outcome
        // depends on what that source delivered last.
        if (this.progress.getFirstLocalSyncRunning() && this.progress.getTotalMediaItem() == 0) {
            this.progress.setTitle(IDrivePhotosApp.Companion.getAppContext().getString(R.string.backup_completed));
            this.progress.setProgressStatus(UploadProgressUIStatus.BACKUP_COMPLETE);
        } else if (completedCount >= 0 || pendingCount > 0) {
            // allBackedUp is true exactly when the status-0 count is 0, and only then is the state
            // forced to BACKUP_COMPLETE.
            this.progress.setAllBackedUp(completedCount == 0);
            if (this.progress.getAllBackedUp()) {
                this.progress.setTitle(IDrivePhotosApp.Companion.getAppContext().getString(R.string.backup_completed));
                this.progress.setProgressStatus(UploadProgressUIStatus.BACKUP_COMPLETE);
            }
        }
        this.progressMediator.setValue(this.progress);
    }

    public BackupStatusObserver(UploadProgressUIResources progress, MediatorLiveData<UploadProgressUIResources> progressMediator) {
        this.progress = progress;
        this.progressMediator = progressMediator;
    }
}
