/*
 * Recomputes the total and remaining upload counts from UploadStatusCount rows and picks the
 * matching title, description and status on the shared progress object. After choosing PREPARING
 * or UPLOADING it runs SettingsViewModel.applyNetworkError, so a missing or unsuitable network
 * overrides that state. It then republishes the object.
 */
package com.evlanix.photos.android.settings.viewmodels;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIResources;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIStatus;
import com.evlanix.photos.android.upload.data.model.UploadStatus;
import com.evlanix.photos.android.upload.data.model.UploadStatusCount;

import java.util.List;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public final class UploadCountObserver implements Observer {
    public final UploadProgressUIResources progress;

    public final SettingsViewModel model;

    public final MediatorLiveData<UploadProgressUIResources> progressMediator;

    @Override
    public final void onChanged(Object it) {
        List list = (List) it;
        // Both counters are reset so each emission is summed from scratch; an empty list leaves
        // both at 0.
        this.progress.setTotalUpload(0);
        this.progress.setRemainingUpload(0);
        for (UploadStatusCount statusCount : (List<UploadStatusCount>) list) {
            UploadStatus status = statusCount.getStatus();
            switch (status) {
                case COMPLETED:
                case FAILED:
                    // Finished items count towards the total only
                    this.progress.setTotalUpload(this.progress.getTotalUpload() + statusCount.getCount());
                    break;
                // Every other status adds to both counters. Example: COMPLETED 4, FAILED 1 and one
                // other status with 2 give a total of 7 and 2 remaining.
                default:
                    this.progress.setTotalUpload(this.progress.getTotalUpload() + statusCount.getCount());
                    this.progress.setRemainingUpload(this.progress.getRemainingUpload() + statusCount.getCount());
                    break;
            }
        }
        // With nothing remaining, an ERROR or BACKUP_COMPLETE state is left as it is; any other
        // state is replaced by PREPARING.
        if (this.progress.getRemainingUpload() == 0) {
            if (this.progress.getProgressStatus() != UploadProgressUIStatus.ERROR && this.progress.getProgressStatus() != UploadProgressUIStatus.BACKUP_COMPLETE) {
                this.progress.setTitle(IDrivePhotosApp.Companion.getAppContext().getString(R.string.upload_preparing));
                this.progress.setDescription("");
                this.progress.setProgressStatus(UploadProgressUIStatus.PREPARING);
                // Runs after PREPARING is set so that a network error can still replace it.
                SettingsViewModel.applyNetworkError(this.model, this.progress);
            }
        } else if (this.progress.getProgressStatus() != UploadProgressUIStatus.ERROR) {
            this.progress.setDescription(IDrivePhotosApp.Companion.getAppContext().getString(R.string.upload_item_left, new Object[]{Integer.valueOf(this.progress.getRemainingUpload())}));
            this.progress.setTitle(IDrivePhotosApp.Companion.getAppContext().getString(R.string.upload_in_progress_txt));
            this.progress.setProgressStatus(UploadProgressUIStatus.UPLOADING);
            SettingsViewModel.applyNetworkError(this.model, this.progress);
        }
        this.progressMediator.setValue(this.progress);
    }

    public UploadCountObserver(UploadProgressUIResources progress, SettingsViewModel model, MediatorLiveData<UploadProgressUIResources> progressMediator) {
        this.progress = progress;
        this.model = model;
        this.progressMediator = progressMediator;
    }
}
