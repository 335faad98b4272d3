/*
 * Reacts to a confirmation dialog's result bundle by its REQUEST_KEY and IS_CONFIRMED entries. A
 * confirmed cancel_restore leaves edit mode and cancels the upload; a confirmed Delete launches
 * DeleteJob on the view model's IO scope with the fragment's permission launcher; a declined
 * Delete only leaves edit mode. Every other outcome launches RestoreJob in the view model scope,
 * turning failures of the launch into snackbar messages.
 */
package app.gallery;

import android.os.BaseBundle;
import android.os.Bundle;

import app.common.Utilities;
import app.extensions.FragmentExtKt;
import media.viewmodel.jobs.DeleteJob;
import app.viewmodel.RestoreJob;

import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DialogResultHandler extends Lambda implements Function2 {
    public final GalleryFragment fragment;

    public DialogResultHandler(GalleryFragment galleryFragment) {
        super(2);
        this.fragment = galleryFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        String str = (String) obj;
        BaseBundle bundle = (Bundle) obj2;
        // The first argument, the fragment-result key, is only null-checked; the branch is chosen
        // from REQUEST_KEY inside the bundle.
        Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        // getBoolean returns false when IS_CONFIRMED is absent, so a bundle without it counts as
        // declined.
        boolean confirmed = bundle.getBoolean("IS_CONFIRMED");
        String requestKey = bundle.getString("REQUEST_KEY");
        if (confirmed && requestKey != null && Intrinsics.areEqual(requestKey, "cancel_restore")) {
            this.fragment.getGalleryViewModel().exitEditMode();
            // Edit mode is left before the upload is cancelled, and the outcome is then logged
            // under upload_cancel_galley.
            this.fragment.getGalleryViewModel().cancelUpload();
            Utilities.logFirebase("upload_cancel_galley", "success", "GalleryBottomUploadCancel");
        } else if (confirmed && requestKey != null && Intrinsics.areEqual(requestKey, "Delete")) {
            GalleryFragment galleryFragment = this.fragment;
            GalleryViewModel galleryViewModel = galleryFragment.getGalleryViewModel();
            androidx.activity.result.ActivityResultLauncher launcher = galleryFragment.getPermissionLauncher();
            Intrinsics.checkNotNullParameter(launcher, "launcher");
            // DeleteJob.execute takes no continuation, so the lambda runs it to the end and
            // returns Unit itself.
            kotlinx.coroutines.BuildersKt.launch(galleryViewModel.getIoScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> { new DeleteJob(galleryViewModel, launcher).execute(); return Unit.INSTANCE; });
        } else if (!confirmed && requestKey != null && Intrinsics.areEqual(requestKey, "Delete")) {
            this.fragment.getGalleryViewModel().exitEditMode();
        } else {
            // Reached by a declined cancel_restore, a missing REQUEST_KEY or any key other than
            // the two above.
            try {
                // Lets the IOException handler below compile
                if (false) {
                    throw (IOException) null;
                }
                GalleryViewModel galleryViewModel = this.fragment.getGalleryViewModel();
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(galleryViewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new RestoreJob(galleryViewModel).execute(continuation));
            } catch (IOException e) {
                // launch returns once the coroutine is scheduled, so these handlers see only
                // exceptions thrown while launching, not ones thrown inside RestoreJob; an
                // IOException with a null message shows no snackbar.
                String message = e.getMessage();
                if (message != null) {
                    if (message.contains("Connection refused")) {
                        FragmentExtKt.showSnackbar(this.fragment, "ERROR2132017354");
                    } else {
                        FragmentExtKt.showSnackbar(this.fragment, "ERROR2132017387");
                    }
                }
            } catch (Exception e) {
                FragmentExtKt.showSnackbar(this.fragment, "ERROR2132017154");
            }
        }
        return Unit.INSTANCE;
    }
}
