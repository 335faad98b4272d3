/*
 * Starts restoring the selected media when the selection map is non-empty; an empty selection does
 * nothing. It runs the optional notification-permission check and launches a download job on the
 * view model's IO scope with the selection map. It then reports the click and re-registers the
 * restore status observer on the fragment's view lifecycle.
 */
package app.gallery;

import com.evlanix.photos.android.download.worker.DownloadWorker;
import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;

import java.util.HashMap;

import app.common.AppConstants;
import app.common.Utilities;
import app.extensions.FragmentExtKt;
import app.media.Section;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import media.viewmodel.jobs.DownloadFilesJob;

public final class RestoreGalleryAction extends Lambda implements Function0 {
    public final GalleryFragment fragment;

    public RestoreGalleryAction(GalleryFragment galleryFragment) {
        super(0);
        this.fragment = galleryFragment;
    }

    @Override
    public final Object invoke() {
        if (this.fragment.getGalleryViewModel().selectedMediaMap.size() > 0) {
            GalleryFragment galleryFragment = this.fragment;
            AppConstants appConstants = AppConstants.INSTANCE;
            FragmentExtKt.proceedWithOptionalPermissionCheck(galleryFragment, AppConstants.notificationPermissions);
            GalleryViewModel galleryViewModel = this.fragment.getGalleryViewModel();
            HashMap<String, Section> hashMap = this.fragment.getGalleryViewModel().selectedMediaMap;
            Intrinsics.checkNotNullParameter(hashMap, "selectedMediaMap");
            // The launch is not awaited, so the observer setup below runs while the download job
            // may still be starting.
            kotlinx.coroutines.BuildersKt.launch(galleryViewModel.getIoScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new DownloadFilesJob(galleryViewModel, hashMap).execute(continuation));
            Utilities.logFirebase("restore_galley_click", "success", "RestoreGalleryClick");
            // All earlier observers for this owner are removed first, so repeated taps do not
            // stack several RestoreEventsObserver instances and each message is handled once.
            DownloadWorker.restoreStatusMessage.removeObservers(this.fragment.getViewLifecycleOwner());
            DownloadWorker.restoreStatusMessage.observe(this.fragment.getViewLifecycleOwner(), new RestoreEventsObserver(this.fragment));
        }
        return Unit.INSTANCE;
    }
}
