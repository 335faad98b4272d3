/*
 * Watches restore status strings for the gallery fragment, logging them and closing the download
 * progress card; null or empty values do nothing.
 */
package app.gallery;

import android.view.View;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import app.logging.AppLogger;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.Observer;

public final class RestoreEventsObserver implements Observer<String> {
    public final GalleryFragment fragment;

    public RestoreEventsObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override
    public final void onChanged(String event) {
        // An empty string is treated like null, so it neither logs nor touches the view.
        if (!(event == null || event.length() == 0)) {
            AppLogger appLogger = AppLogger.instance;
            appLogger.log("restoreEvents: " + event);
            // Any non-empty message hides the card. Messages other than
            // "COMPLETED" are also logged a second time.
            this.fragment.getBinding().downloadProgress.rootLayout.setVisibility(View.GONE);
            if (!Intrinsics.areEqual((Object) event, (Object) "COMPLETED")) {
                appLogger.log(event);
            }
        }
    }
}
