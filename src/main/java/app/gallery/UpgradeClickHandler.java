/*
 * Handles the upgrade button: launches RestoreJob in the view model scope, logs the click, and
 * shows a snackbar if starting the job throws.
 */
package app.gallery;

import app.common.Utilities;
import app.extensions.FragmentExtKt;
import app.viewmodel.RestoreJob;

import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UpgradeClickHandler extends Lambda implements Function0 {
    public final GalleryFragment fragment;

    public UpgradeClickHandler(GalleryFragment galleryFragment) {
        super(0);
        this.fragment = galleryFragment;
    }

    @Override
    public final Object invoke() {
        try {
            // Lets the IOException handler below compile
            if (false) {
                throw (IOException) null;
            }
            GalleryFragment galleryFragment = this.fragment;
            GalleryViewModel galleryViewModel = galleryFragment.getGalleryViewModel();
            // launch returns without waiting for RestoreJob, so the catch clauses below see only
            // failures of launching itself, and errors inside the job never reach them.
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(galleryViewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new RestoreJob(galleryViewModel).execute(continuation));
            // Logging comes after launch, so a click whose launch throws is not logged.
            Utilities.logFirebase("upgrade_button_clicked", "success", "UpgradeButtonClicked");
        } catch (IOException e) {
            String message = e.getMessage();
            // An IOException without a message shows nothing; otherwise the snackbar text depends
            // on whether the message contains Connection refused.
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
        return Unit.INSTANCE;
    }
}
