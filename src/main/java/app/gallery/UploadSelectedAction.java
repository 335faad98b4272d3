/*
 * Uploads the selected items that are not yet uploaded; an empty selection only shows a snackbar.
 * With a non-empty selection it runs the optional notification-permission check and copies the
 * entries whose media info is not marked uploaded into a new map. If that map is empty, it reports
 * that everything is already uploaded and toggles edit mode. Otherwise it launches a BackupNowJob
 * on the IO scope with that map. The upload trigger is reported in both cases.
 */
package app.gallery;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.common.AppConstants;
import app.common.Utilities;
import app.extensions.FragmentExtKt;
import app.media.Section;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import media.viewmodel.jobs.BackupNowJob;

public final class UploadSelectedAction extends Lambda implements Function0 {
    public final GalleryFragment fragment;

    public UploadSelectedAction(GalleryFragment galleryFragment) {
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
            HashMap<String, Section> hashMap = galleryViewModel.selectedMediaMap;
            // A new LinkedHashMap keeps the selection map's iteration order, and later edits to
            // the selection map do not change which entries the job gets.
            Map linkedHashMap = new LinkedHashMap();
            for (Map.Entry entry : hashMap.entrySet()) {
                // Header entries are tested through their media info too, so a header whose media
                // info is not uploaded is passed on as well; with two items, one uploaded, the job
                // receives one entry.
                if (!((Section) entry.getValue()).getMediaInfo().isUploaded) {
                    linkedHashMap.put(entry.getKey(), entry.getValue());
                }
            }
            if (linkedHashMap.isEmpty()) {
                // The message comes from the application context and is shown through the view
                // model, not as a fragment snackbar.
                String message = IDrivePhotosApp.Companion.getAppContext().getString(R.string.already_uploaded);
                Intrinsics.checkNotNullExpressionValue(message, "IDrivePhotosApp.appConte….string.already_uploaded)");
                galleryViewModel.showMessage(message);
                galleryViewModel.switchEditMode();
            } else {
                // The isUploadAllowed result is taken on the calling thread before the launch and
                // handed to the job as a flag.
                boolean uploadReady = galleryViewModel.isUploadAllowed(false, true);
                kotlinx.coroutines.BuildersKt.launch(galleryViewModel.getIoScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new BackupNowJob(linkedHashMap, galleryViewModel, uploadReady).execute(continuation));
            }
            Utilities.logFirebase("upload_trigger", "success", "GallerySelectiveUpload");
        } else {
            GalleryFragment galleryFragment2 = this.fragment;
            String message = galleryFragment2.getString(R.string.least_one_item_upload);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.least_one_item_upload)");
            FragmentExtKt.showSnackbar(galleryFragment2, message);
        }
        return Unit.INSTANCE;
    }
}
