/*
 * Runs the gallery's delete command for the current selection. With nothing selected it shows a
 * snackbar. With more than 500 selected it shows a limit snackbar and toggles edit mode through
 * the view model. Otherwise it navigates to a confirmation dialog. It reads both the selection map
 * and the selectionCount value from the fragment's view model, so the selection code must keep
 * those two in step.
 */
package app.gallery;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryFragment;

import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;
import app.media.selection.SelectionCount;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeleteSelectedAction extends Lambda implements Function0 {
    public final GalleryFragment fragment;

    public DeleteSelectedAction(GalleryFragment galleryFragment) {
        super(0);
        this.fragment = galleryFragment;
    }

    @Override
    public final Object invoke() {
        // The map's size decides whether anything is selected, but the 500 limit below is checked
        // against selectionCount, which counts as 0 when its value is null.
        if (this.fragment.getGalleryViewModel().selectedMediaMap.size() > 0) {
            SelectionCount selectionCount = this.fragment.getGalleryViewModel().selectionCount.getValue();
            // Exactly 500 still goes to the confirmation dialog, while 501 gets the limit message.
            if ((selectionCount != null ? selectionCount.count : 0) > 500) {
                GalleryFragment galleryFragment = this.fragment;
                String message = galleryFragment.requireContext().getString(R.string.delete_files_limit_message);
                Intrinsics.checkNotNullExpressionValue(message, "requireContext().getStri…lete_files_limit_message)");
                FragmentExtKt.showSnackbar(galleryFragment, message);
                this.fragment.getGalleryViewModel().switchEditMode();
            } else {
                // The dialog gets its title, message, confirm and cancel strings here; no deletion
                // is started in this method.
                GalleryDirections.GalleryToConfirmationDialog galleryToConfirmationDialog = new GalleryDirections.GalleryToConfirmationDialog(this.fragment.getString(R.string.delete), this.fragment.getString(R.string.CONFIRM_MESSAGE_DELETE_ITEM_FORMATTED), this.fragment.getString(R.string.delete), this.fragment.getString(R.string.cancel));
                ViewUtils.applyPendingAction(androidx.navigation.fragment.FragmentKt.findNavController(this.fragment), galleryToConfirmationDialog);
            }
        } else {
            GalleryFragment galleryFragment2 = this.fragment;
            String message = galleryFragment2.getString(R.string.least_one_item_delete);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.least_one_item_delete)");
            FragmentExtKt.showSnackbar(galleryFragment2, message);
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
