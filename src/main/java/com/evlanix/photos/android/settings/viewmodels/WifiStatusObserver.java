/*
 * Reacts to the isWifiOnly LiveData by setting or clearing the paused-for-Wi-Fi error on the
 * shared progress object. It does so only while backup is not complete and the network monitor
 * reports no Wi-Fi. When the state is BACKUP_COMPLETE it neither changes nor publishes anything.
 * The Wi-Fi check goes through networkMonitor.isWifi(), not through the view model's networkStatus
 * value.
 */
package com.evlanix.photos.android.settings.viewmodels;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIResources;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIStatus;

import java.util.Objects;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public final class WifiStatusObserver implements Observer {
    public final UploadProgressUIResources progress;

    public final SettingsViewModel model;

    public final MediatorLiveData<UploadProgressUIResources> progressMediator;

    @Override
    public final void onChanged(Object it) {
        Boolean bool = (Boolean) it;
        if (this.progress.getProgressStatus() != UploadProgressUIStatus.BACKUP_COMPLETE) {
            // On Wi-Fi the state is left untouched but is still republished.
            if (!this.model.networkMonitor.isWifi()) {
                // Only an explicit FALSE sets the error; TRUE or a null value clears it and resets
                // the status to NONE.
                if (Objects.equals(bool, Boolean.FALSE)) {
                    this.progress.setError(true);
                    this.progress.setDescription(IDrivePhotosApp.Companion.getAppContext().getString(R.string.waiting_for_wifi));
                    this.progress.setTitle(IDrivePhotosApp.Companion.getAppContext().getString(R.string.upload_paused));
                    this.progress.setProgressStatus(UploadProgressUIStatus.ERROR);
                } else {
                    this.progress.setError(false);
                    this.progress.setProgressStatus(UploadProgressUIStatus.NONE);
                }
            }
            this.progressMediator.setValue(this.progress);
        }
    }

    public WifiStatusObserver(UploadProgressUIResources progress, SettingsViewModel model, MediatorLiveData<UploadProgressUIResources> progressMediator) {
        this.progress = progress;
        this.model = model;
        this.progressMediator = progressMediator;
    }
}
