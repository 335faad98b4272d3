/*
 * Holds the LiveData a settings screen reads: flags converted from UserRepository flows, holders
 * for the help response and status text, the network status, and one combined upload progress
 * stream. The constructor creates a single UploadProgressUIResources object and registers five
 * sources on one MediatorLiveData. Each source's observer mutates that same object, and most of
 * them then set it again as the mediator's value, so the latest emission of any source decides the
 * shown state. applyNetworkError lets the upload-count observer impose the network rules after it
 * picks a status.
 */
package com.evlanix.photos.android.settings.viewmodels;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;
import com.evlanix.photos.android.internal.helper.network.NetworkStatus;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIResources;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIStatus;
import com.evlanix.photos.android.user.data.model.remote.help.HelpResponse;

import app.common.Resource;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.media2.LocalDataSource;

import app.logging.AppLogger;


import app.remote.RemoteDataSource;

import kotlin.jvm.functions.Function0;

import photos.upload.store.UploadRepository;

import app.settings.tasks.CheckRemoteDataCoroutine;

import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;

import app.upload.notify.FileUploadManager;

import app.user.repository.UserRepository;


import java.util.Objects;

public final class SettingsViewModel extends BaseViewModel {
    public final NetworkMonitor networkMonitor;
    public final UserRepository userRepository;
    public final LocalDataSource localDataSource;
    public final RemoteDataSource settingsStore;
    public final UploadRepository uploadDataSource;
    public final FileUploadManager fileUploadManager;
    public final MutableLiveData<Resource<HelpResponse>> helpResponse;
    public final LiveData userEmail;
    public final LiveData userName;
    public final LiveData userPlan;
    public final MutableLiveData<String> statusText;
    /**
     * This is the same object as statusText, exposed under a second name; helpResponseLive
     * likewise aliases helpResponse.
     */
    public final MutableLiveData statusTextLive;
    public final MutableLiveData helpResponseLive;
    public final LiveData isWifiOnly;
    public MutableLiveData<Boolean> remoteSyncEnabled;
    public final MutableLiveData<Boolean> wifiOnlyEnabled;
    /**
     * Alias of wifiOnlyEnabled, which starts as FALSE.
     */
    public final MutableLiveData backupEnabledLive;
    public LiveData<NetworkStatus> networkStatus;
    /**
     * Built on first read by ProgressMediatorInitializer; firstSyncStatus resolves to the same
     * mediator.
     */
    public final Lazy progressMediatorLazy;
    public final Lazy firstSyncStatus;
    /**
     * The combined progress stream; every value it carries is the single progress object created
     * in the constructor.
     */
    public MediatorLiveData<UploadProgressUIResources> uploadProgress;

    /**
     * The desktop token of the upgrade page, once fetched.
     */
    public final MutableLiveData<String> tokenLiveData = new MutableLiveData<>();

    public SettingsViewModel(NetworkMonitor networkMonitor, UserRepository userRepository, LocalDataSource localDataSource, RemoteDataSource settingsStore, UploadRepository uploadDataSource, FileUploadManager fileUploadManager) {
        super(networkMonitor);
        this.networkMonitor = networkMonitor;
        this.userRepository = userRepository;
        this.localDataSource = localDataSource;
        this.settingsStore = settingsStore;
        this.uploadDataSource = uploadDataSource;
        this.fileUploadManager = fileUploadManager;
        this.helpResponse = new MutableLiveData<>();
        // asLiveData collects each flow only while the resulting LiveData is observed.
        this.userEmail = (LiveData) FlowLiveDataConversions.asLiveData(userRepository.observeAccessToken());
        this.userName = (LiveData) FlowLiveDataConversions.asLiveData(userRepository.observeSocialLoginFlag());
        this.userPlan = (LiveData) FlowLiveDataConversions.asLiveData(userRepository.observeIsPlanFree());
        this.statusText = new MutableLiveData<>();
        this.statusTextLive = this.statusText;
        this.helpResponseLive = this.helpResponse;
        // Kept in a local because this same LiveData is registered as a mediator source below, and
        // the network observer reads its value.
        LiveData wifiOnly = FlowLiveDataConversions.asLiveData(userRepository.observeBiometricEnabled());
        this.isWifiOnly = wifiOnly;
        FlowLiveDataConversions.asLiveData(userRepository.observeDeviceInfo());
        this.remoteSyncEnabled = (MutableLiveData) FlowLiveDataConversions.asLiveData(userRepository.observeWifiOnly());
        // Starts at FALSE rather than null, so readers see a value before anything sets it.
        this.wifiOnlyEnabled = new MutableLiveData<>(Boolean.FALSE);
        this.backupEnabledLive = this.wifiOnlyEnabled;
        this.networkStatus = networkMonitor.getNetworkStatus_2();

        // Starts as true and turns false once a help response has been received.
        final class ProgressMediatorInitializer extends Lambda implements Function0 {
            @Override
            public final Object invoke() {
                MediatorLiveData<Boolean> result = new MediatorLiveData<>();
                SettingsViewModel settingsViewModel = SettingsViewModel.this;
                result.setValue(Boolean.TRUE);
                result.addSource(settingsViewModel.helpResponse, new NullCheckObserver(result));
                return result;
            }

            public ProgressMediatorInitializer() {
                super(0);
            }
        }
        ProgressMediatorInitializer progressInitializer = new ProgressMediatorInitializer();
        // Kotlin's lazy is synchronized by default, so the mediator and its help-response source
        // are created once, on first access.
        this.progressMediatorLazy = LazyKt.lazy(progressInitializer);

        // Returns the progress mediator itself, so getFirstSyncStatus and getProgressMediator hand
        // out one instance, and whichever is read first creates it.
        final class FirstSyncStatusInitializer extends Lambda implements Function0 {
            public FirstSyncStatusInitializer() {
                super(0);
            }

            @Override
            public final Object invoke() {
                return SettingsViewModel.getProgressMediator(SettingsViewModel.this);
            }
        }
        FirstSyncStatusInitializer firstSyncInitializer = new FirstSyncStatusInitializer();
        this.firstSyncStatus = LazyKt.lazy(firstSyncInitializer);

        MediatorLiveData mediator = new MediatorLiveData<>();
        UploadProgressUIResources progress = new UploadProgressUIResources();
        // The initial value is set before any source is added, so observers get a non-null object
        // immediately.
        mediator.setValue(progress);
        // wifiOnly is the same LiveData that is stored in isWifiOnly.
        mediator.addSource(wifiOnly, new WifiStatusObserver(progress, this, mediator));
        mediator.addSource(this.networkStatus, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                NetworkStatus it = (NetworkStatus) obj;
                AppLogger logger = AppLogger.INSTANCE;
                logger.log("SVM : Network status");
                SettingsViewModel settingsViewModel = SettingsViewModel.this;
                // Only Wi-Fi and cellular count as connected, and each such emission launches a
                // new CheckRemoteDataCoroutine in the view model's coroutine scope.
                boolean isConnected = it == NetworkStatus.NETWORK_WIFI || it == NetworkStatus.NETWORK_CELLULAR;
                if (isConnected) {
                    logger.log("GVM : Checking remote syncing");
                    BuildersKt.launch(settingsViewModel.getCoroutineScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CheckRemoteDataCoroutine(settingsViewModel, null));
                }
                // A BACKUP_COMPLETE state is never changed here, but it is still republished
                // below.
                if (progress.getProgressStatus() != UploadProgressUIStatus.BACKUP_COMPLETE) {
                    if (it == NetworkStatus.NETWORK_WIFI) {
                        progress.setError(false);
                        progress.setProgressStatus(UploadProgressUIStatus.NONE);
                    } else if (it == NetworkStatus.NETWORK_CELLULAR) {
                        // Objects.equals treats a null isWifiOnly value like TRUE, so the else
                        // branch clears the error.
                        if (Objects.equals(SettingsViewModel.this.isWifiOnly.getValue(), Boolean.FALSE)) {
                            progress.setError(true);
                            progress.setProgressStatus(UploadProgressUIStatus.ERROR);
                            progress.setDescription(IDrivePhotosApp.Companion.getAppContext().getString(R.string.waiting_for_wifi));
                            progress.setTitle(IDrivePhotosApp.Companion.getAppContext().getString(R.string.upload_paused));
                        } else {
                            progress.setProgressStatus(UploadProgressUIStatus.NONE);
                            progress.setError(false);
                        }
                    } else {
                        // Any other status, including a null value, pauses the upload with an
                        // error.
                        progress.setProgressStatus(UploadProgressUIStatus.ERROR);
                        progress.setError(true);
                        progress.setDescription(IDrivePhotosApp.Companion.getAppContext().getString(R.string.waiting_for_wifi));
                        progress.setTitle(IDrivePhotosApp.Companion.getAppContext().getString(R.string.upload_paused));
                    }
                }
                mediator.setValue(progress);
            }
        });
        // Upload status counts drive the total and remaining counts and the PREPARING or UPLOADING
        // state; see UploadCountObserver.
        mediator.addSource(uploadDataSource.getStatusCounts(), new UploadCountObserver(progress, this, mediator));
        // Media upload counts feed BackupStatusObserver, which can mark backup complete.
        mediator.addSource(localDataSource.observeMediaUploadCounts(), new BackupStatusObserver(progress, mediator));
        // FirstSyncObserver only updates the shared object and does not republish it.
        mediator.addSource(FlowLiveDataConversions.asLiveData(userRepository.observePhotoSync()), new FirstSyncObserver(progress));
        this.uploadProgress = mediator;
    }

    /**
     * Applies the network rules to a progress object and returns that same object. Wi-Fi leaves it
     * unchanged. Cellular sets the paused error only when isWifiOnly is exactly FALSE. Any other
     * network value, null included, always sets it. Unlike the network observer, this method never
     * clears an error, so an earlier error stays.
     */
    public static final UploadProgressUIResources applyNetworkError(SettingsViewModel model, UploadProgressUIResources resources) {
        if (model.networkStatus.getValue() != NetworkStatus.NETWORK_WIFI) {
            if (model.networkStatus.getValue() == NetworkStatus.NETWORK_CELLULAR) {
                if (Objects.equals(model.isWifiOnly.getValue(), Boolean.FALSE)) {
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
     * Static accessor used by FirstSyncStatusInitializer; the first call runs
     * ProgressMediatorInitializer.
     */
    public static final MediatorLiveData getProgressMediator(SettingsViewModel model) {
        return (MediatorLiveData) model.progressMediatorLazy.getValue();
    }

    /**
     * Returns the same lazily built help-response mediator as getProgressMediator, which holds
     * true until a non-null help response arrives.
     */
    public final LiveData<Boolean> getFirstSyncStatus() {
        return (LiveData) this.firstSyncStatus.getValue();
    }
}
