package app.gallery;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import app.logging.AppLogger;
import g7.e_2;
import kotlin.jvm.internal.Intrinsics;
import q4.x_2;

public final class RestoreEventsObserver implements x_2 {
    public final GalleryFragment fragment;

    public RestoreEventsObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override
    public final void d(Object obj) {
        String str = (String) obj;
        // Null or empty messages are ignored and leave the progress card as it is.
        if (!(str == null || str.length() == 0)) {
            AppLogger appLogger = AppLogger.INSTANCE;
            appLogger.log("restoreEvents: " + str);
            // Any non-empty message hides the card (8 is View.GONE). Messages other than
            // "COMPLETED" are also logged a second time.
            this.fragment.getBinding().downloadProgress.cardView.setVisibility(8);
            if (!Intrinsics.areEqual((Object) str, (Object) "COMPLETED")) {
                appLogger.log(str);
            } else {
                int i = e_2.E;
            }
        }
    }
}
