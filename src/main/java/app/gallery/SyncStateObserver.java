/*
 * Reacts to the remote sync state string. While it is "true" on the Gallery filter, the
 * remote-loading indicators are shown until the first remote sync completes. Any other non-null
 * value hides them when the view model's state is empty, clears the fresh-login flag once and runs
 * the optional notification permission check.
 */
package app.gallery;


import android.view.View;
import androidx.lifecycle.Observer;

import app.media.NavItem;
import app.common.AppConstants;
import app.common.CommonData;
import app.extensions.FragmentExtKt;
import app.logging.AppLogger;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SyncStateObserver implements Observer {

    public final GalleryFragment fragment;

    public SyncStateObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        GalleryFragment galleryFragment = this.fragment;
        String syncState = (String) obj;
        if (syncState != null) {
            AppLogger appLogger = AppLogger.instance;
            appLogger.log(Intrinsics.stringPlus("isRemoteDataSyncing ", syncState));
            // The comparison is against the string "true", so "false", "" or "true" on another
            // filter all fall to the else branch.
            if (Intrinsics.areEqual(syncState, "true") && galleryFragment.mediaFilter == NavItem.Gallery) {
                if (!CommonData.INSTANCE.isFirstRemoteSyncingCompleted()) {
                    galleryFragment.getBinding().progressBar.setVisibility(View.VISIBLE);
                    galleryFragment.getBinding().remoteLoadingText.setVisibility(View.VISIBLE);
                }
            } else {
                // Re-reads the view model's current value rather than the delivered one.
                if (Intrinsics.areEqual(galleryFragment.getGalleryViewModel().getRemoteDataSyncing().getValue(), "")) {
                    galleryFragment.getBinding().progressBar.setVisibility(View.GONE);
                    galleryFragment.getBinding().remoteLoadingText.setVisibility(View.GONE);
                }
                if (galleryFragment.getGalleryViewModel().isFreshLogin) {
                    galleryFragment.getGalleryViewModel().isFreshLogin = false;
                    appLogger.log("onFreshLogin");
                }
                // Runs on every update that is not "true", not only after a fresh login.
                FragmentExtKt.proceedWithOptionalPermissionCheck(galleryFragment, AppConstants.notificationPermissions);
            }
        }
    }
}
