/*
 * Opens the confirmation dialog that asks whether to cancel the running restore, passing the
 * request key cancel_restore with the prompt and yes and no labels; DialogResultHandler later
 * matches that key in the result bundle.
 */
package app.gallery;

import androidx.fragment.app.Fragment;

import app.extensions.ViewUtils;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CancelRestoreDialogHandler extends Lambda implements Function0 {
    public final GalleryFragment fragment;

    public CancelRestoreDialogHandler(GalleryFragment galleryFragment) {
        super(0);
        this.fragment = galleryFragment;
    }

    @Override
    public final Object invoke() {
        Fragment hostFragment = this.fragment;
        GalleryDirections.GalleryToConfirmationDialog action = GalleryDirections.galleryToConfirmationDialog("cancel_restore", hostFragment.getString(R.string.confirm_cancel_restore),
                hostFragment.getString(R.string.yes), hostFragment.getString(R.string.no));
        ViewUtils.applyPendingAction(androidx.navigation.fragment.FragmentKt.findNavController(hostFragment), action);
        // The Function0 contract requires a return value, so Unit stands for no result.
        return Unit.INSTANCE;
    }
}
