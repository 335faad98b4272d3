/*
 * Holds the state of a share screen: the injected network monitor, photos API and user repository,
 * an observable loading flag, the current share link, observable shared items and error text, a
 * plain item list, and the selection. Only the constructor has code, so no call order applies. The
 * loading flag is one observable object reachable through two fields.
 */
package com.evlanix.photos.android.share.viewmodel;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

import app.media.MediaInfo;

import app.remote.PhotosApi;

import app.user.repository.UserRepository;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class ShareViewModel extends BaseViewModel {

    public final NetworkMonitor networkMonitor;
    public final PhotosApi remoteDataSource;
    /**
     * Each of these three is checked for null in the constructor before any field of this class is
     * set.
     */
    public final UserRepository userRepo;
    public final MutableLiveData<Boolean> loading;
    /**
     * Refers to the same instance as loading, so a value posted through either field reaches
     * observers of both.
     */
    public final MutableLiveData loadingState;
    /**
     * Starts as an empty string rather than null.
     */
    public String shareLink;

    public MutableLiveData<List<MediaInfo>> sharedItems;
    public MutableLiveData<String> errorMessage;
    public List<MediaInfo> items;

    /**
     * No initializer, so it starts at 0.
     */
    public int selectedIndex;

    public final ArrayList selectedItems;

    /** The share link made for the selection, to hand to another app; reset once handed on. */
    public final MutableLiveData<String> shareLinkEvent = new MutableLiveData<>();

    /** True once a link was made for the selection, false when the server refused. */
    public final MutableLiveData<Boolean> shareSuccess = new MutableLiveData<>();

    public ShareViewModel(NetworkMonitor networkMonitor, PhotosApi remoteDataSource, UserRepository userRepo) {
        super(networkMonitor);
        // Each check throws at once for a null argument, so a half-filled view model is never
        // built.
        Intrinsics.checkNotNullParameter(networkMonitor, "networkMonitor");
        Intrinsics.checkNotNullParameter(remoteDataSource, "remoteDataSource");
        Intrinsics.checkNotNullParameter(userRepo, "userRepo");
        this.networkMonitor = networkMonitor;
        this.remoteDataSource = remoteDataSource;
        this.userRepo = userRepo;
        // Starts at FALSE, so an observer sees "not loading" before any load runs.
        MutableLiveData<Boolean> observable = new MutableLiveData<>(Boolean.FALSE);
        this.loading = observable;
        this.loadingState = observable;
        this.shareLink = "";
        this.sharedItems = new MutableLiveData<>();
        this.errorMessage = new MutableLiveData<>();
        this.selectedItems = new ArrayList<>();
        this.items = new ArrayList<>();
    }
}
