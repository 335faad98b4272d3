/*
 * Holds the state of a rating dialog: the chosen rating as LiveData starting at 0, and a plain
 * flag for whether the user rated the app. rating is the same object as mutableRating, exposed
 * without a type parameter.
 */
package com.evlanix.photos.android.settings.viewmodels;

import app.user.repository.UserRepository;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class RatingBSDialogViewModel extends BaseViewModel {
    public final UserRepository userRepo;
    public final MutableLiveData<Integer> mutableRating;
    public final MutableLiveData rating;

    public RatingBSDialogViewModel(NetworkMonitor networkMonitor, UserRepository userRepo) {
        super(networkMonitor);
        Intrinsics.checkNotNullParameter(networkMonitor, "networkMonitor");
        Intrinsics.checkNotNullParameter(userRepo, "userRepo");
        this.userRepo = userRepo;
        // Starts at 0 so observers get a value before the user picks a rating.
        this.mutableRating = new MutableLiveData<>(0);
        this.rating = this.mutableRating;
    }

    /**
     * Whether the user went on to rate the app in the store.
     */
    public boolean rated;

    public final void setRated(boolean rated) {
        this.rated = rated;
    }
}
