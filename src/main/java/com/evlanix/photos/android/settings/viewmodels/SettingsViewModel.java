package com.evlanix.photos.android.settings.viewmodels;

import androidx.lifecycle.o_2;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;
import com.evlanix.photos.android.internal.helper.network.NetworkStatus;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIResources;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIStatus;
import com.evlanix.photos.android.user.data.model.remote.help.HelpResponse;

import app.common.Resource;

import app.util.k_2;

import app.media2.LocalDataSource;

import app.logging.AppLogger;

import q4.f_2;
import q4.u_2;
import q4.w_2;
import q4.x_2;

import app.remote.RemoteDataSource;

import sl.a_2;

import photos.upload.store.UploadRepository;

import app.settings.tasks.CheckRemoteDataCoroutine;

import tl.m_2;

import app.upload.notify.FileUploadManager;

import app.user.repository.UserRepository;

import yc.d_2;

import java.util.Objects;

/**
 * Settings screen state. uploadProgress merges the network, isWifiOnly, upload count, media count
 * and first-sync sources into one progress object.
 */
public final class SettingsViewModel extends BaseViewModel {
    public final NetworkMonitor networkMonitor;
    public final UserRepository userRepository;
    public final LocalDataSource localDataSource;
    public final RemoteDataSource settingsStore;
    public final UploadRepository uploadDataSource;
    public final FileUploadManager fileUploadManager;
    public final w_2<Resource<HelpResponse>> helpResponse;
    public final f_2 userEmail;
    public final f_2 userName;
    public final f_2 userPlan;
    public final w_2<String> statusText;
    public final w_2 statusTextLive;
    public final w_2 helpResponseLive;
    public final f_2 isWifiOnly;
    public w_2<Boolean> remoteSyncEnabled;
    public final w_2<Boolean> wifiOnlyEnabled;
    public final w_2 backupEnabledLive;
    public o_2<NetworkStatus> networkStatus;
    public final k_2 progressMediatorLazy;
    public final k_2 firstSyncStatus;
    public u_2<UploadProgressUIResources> uploadProgress;

    public SettingsViewModel(NetworkMonitor networkMonitor, UserRepository userRepository, LocalDataSource localDataSource, RemoteDataSource settingsStore, UploadRepository uploadDataSource, FileUploadManager fileUploadManager) {
        super(networkMonitor);
        this.networkMonitor = networkMonitor;
        this.userRepository = userRepository;
        this.localDataSource = localDataSource;
        this.settingsStore = settingsStore;
        this.uploadDataSource = uploadDataSource;
        this.fileUploadManager = fileUploadManager;
        this.helpResponse = new w_2<>();
        this.userEmail = (f_2) gb.k_2.b(userRepository.observeAccessToken());
        this.userName = (f_2) gb.k_2.b(userRepository.observeSocialLoginFlag());
        this.userPlan = (f_2) gb.k_2.b(userRepository.observeIsPlanFree());
        this.statusText = new w_2<>();
        // statusTextLive is the same object as statusText under a second name. helpResponseLive
        // likewise is the same object as helpResponse.
        this.statusTextLive = this.statusText;
        this.helpResponseLive = this.helpResponse;
        o_2 wifiOnly = gb.k_2.b(userRepository.observeBiometricEnabled());
        this.isWifiOnly = (f_2) wifiOnly;
        gb.k_2.b(userRepository.observeDeviceInfo());
        this.remoteSyncEnabled = (w_2) gb.k_2.b(userRepository.observeWifiOnly());
        // Starts as FALSE. backupEnabledLive is the same object.
        this.wifiOnlyEnabled = new w_2<>(Boolean.FALSE);
        this.backupEnabledLive = this.wifiOnlyEnabled;
        this.networkStatus = networkMonitor.getNetworkStatus();

        // Starts as true and turns false once a help response has been received.
        final class ProgressMediatorInitializer extends m_2 implements a_2 {
            @Override
            public final Object f() {
                u_2<Boolean> result = new u_2<>();
                SettingsViewModel settingsViewModel = SettingsViewModel.this;
                result.j(Boolean.TRUE);
                result.m(settingsViewModel.helpResponse, new NullCheckObserver(result));
                return result;
            }

            public ProgressMediatorInitializer() {
                super(0);
            }
        }
        ProgressMediatorInitializer progressInitializer = new ProgressMediatorInitializer();
        this.progressMediatorLazy = new k_2<>(progressInitializer);

        // This resolves through getProgressMediator, so getFirstSyncStatus yields the flag built
        // by ProgressMediatorInitializer.
        final class FirstSyncStatusInitializer extends m_2 implements a_2 {
            public FirstSyncStatusInitializer() {
                super(0);
            }

            @Override
            public final Object f() {
                return SettingsViewModel.getProgressMediator(SettingsViewModel.this);
            }
        }
        FirstSyncStatusInitializer firstSyncInitializer = new FirstSyncStatusInitializer();
        this.firstSyncStatus = new k_2<>(firstSyncInitializer);

        u_2 mediator = new u_2<>();
        // This one instance is shared by every observer below. Each mutates it in place and
        // republishes it, so a status set by one source stays until another source overwrites it.
        UploadProgressUIResources progress = new UploadProgressUIResources(null, null, 0, 0, 0, false, false, false, false, null, 1023, null);
        mediator.l(progress);
        mediator.m(wifiOnly, new WifiStatusObserver(progress, this, mediator));
        mediator.m(this.networkStatus, new x_2() {
            @Override
            public final void d(Object obj) {
                NetworkStatus it = (NetworkStatus) obj;
                AppLogger logger = AppLogger.INSTANCE;
                logger.log("SVM : Network status");
                SettingsViewModel settingsViewModel = SettingsViewModel.this;
                // Only wifi or cellular counts as connected. Null and any other status fall
                // through to the paused branch.
                boolean isConnected = it == NetworkStatus.NETWORK_WIFI || it == NetworkStatus.NETWORK_CELLULAR;
                if (isConnected) {
                    logger.log("GVM : Checking remote syncing");
                    // A remote data check is launched on every connected emission, whatever the
                    // isWifiOnly value.
                    d_2.y(settingsViewModel.coroutineScope, null, 0, new CheckRemoteDataCoroutine(settingsViewModel, null), 3);
                }
                // A network change never overrides BACKUP_COMPLETE, but the object is still
                // republished below.
                if (progress.getProgressStatus() != UploadProgressUIStatus.BACKUP_COMPLETE) {
                    if (it == NetworkStatus.NETWORK_WIFI) {
                        progress.setError(false);
                        progress.setProgressStatus(UploadProgressUIStatus.NONE);
                    } else if (it == NetworkStatus.NETWORK_CELLULAR) {
                        // Uploads pause on cellular only when isWifiOnly holds exactly FALSE. TRUE
                        // or null clears the error.
                        if (Objects.equals(SettingsViewModel.this.isWifiOnly.d(), Boolean.FALSE)) {
                            progress.setError(true);
                            progress.setProgressStatus(UploadProgressUIStatus.ERROR);
                            progress.setDescription(IDrivePhotosApp.Companion.getAppContext().getString(R.string.waiting_for_wifi));
                            progress.setTitle(IDrivePhotosApp.Companion.getAppContext().getString(R.string.upload_paused));
                        } else {
                            progress.setProgressStatus(UploadProgressUIStatus.NONE);
                            progress.setError(false);
                        }
                    } else {
                        progress.setProgressStatus(UploadProgressUIStatus.ERROR);
                        progress.setError(true);
                        progress.setDescription(IDrivePhotosApp.Companion.getAppContext().getString(R.string.waiting_for_wifi));
                        progress.setTitle(IDrivePhotosApp.Companion.getAppContext().getString(R.string.upload_paused));
                    }
                }
                mediator.j(progress);
            }
        });
        mediator.m(uploadDataSource.getStatusCounts(), new UploadCountObserver(progress, this, mediator));
        mediator.m(localDataSource.observeMediaUploadCounts(), new BackupStatusObserver(progress, mediator));
        mediator.m(gb.k_2.b(userRepository.observePhotoSync()), new FirstSyncObserver(progress));
        this.uploadProgress = mediator;
    }

    /**
     * Overlays the paused error on a status that is already computed. Unlike the network observer,
     * this never clears an error. On wifi, or on cellular with isWifiOnly not FALSE, resources
     * come back unchanged. A null network status counts as offline. The same instance is mutated
     * and returned.
     */
    public static final UploadProgressUIResources applyNetworkError(SettingsViewModel model, UploadProgressUIResources resources) {
        if (model.networkStatus.d() != NetworkStatus.NETWORK_WIFI) {
            if (model.networkStatus.d() == NetworkStatus.NETWORK_CELLULAR) {
                if (Objects.equals(model.isWifiOnly.d(), Boolean.FALSE)) {
                    resources.setError(true);
                    resources.setProgressStatus(UploadProgressUIStatus.ERROR);
                    resources.setDescription(IDrivePhotosApp.Companion.getAppContext().getString(R.string.waiting_for_wifi));
                    resources.setTitle(IDrivePhotosApp.Companion.getAppContext().getString(R.string.upload_paused));
                }
            } else {
                resources.setProgressStatus(UploadProgressUIStatus.ERROR);
                resources.setError(true);
                resources.setDescription(IDrivePhotosApp.Companion.getAppContext().getString(R.string.waiting_for_wifi));
                resources.setTitle(IDrivePhotosApp.Companion.getAppContext().getString(R.string.upload_paused));
            }
        }
        return resources;
    }

    /**
     * Static so that the local initializer class can reach the value.
     */
    public static final u_2 getProgressMediator(SettingsViewModel model) {
        return (u_2) model.progressMediatorLazy.getValue();
    }

    public final o_2<Boolean> getFirstSyncStatus() {
        return (o_2) this.firstSyncStatus.getValue();
    }
}
