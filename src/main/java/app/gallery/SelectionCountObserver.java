/*
 * Updates the gallery's selection action sheet from each SelectionCount: the count label, media
 * visibility while the sheet is hidden, and which bottom actions are enabled.
 */
package app.gallery;

import android.view.View;

import androidx.lifecycle.Observer;

import app.media.selection.SelectionCount;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryFragment;

public final class SelectionCountObserver implements Observer {

    public final GalleryFragment fragment;

    public SelectionCountObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        SelectionCount selectionCount = (SelectionCount) obj;
        int count = selectionCount.count;
        boolean restoreEnabled = true;
        // A negative count leaves the label as it is; exactly 1 uses the singular string, and 0 or
        // 2 and above use the plural one.
        if (count >= 0) {
            if (count == 1) {
                this.fragment.getBinding().actionSheet.selectedMediaCount.setText(this.fragment.getString(R.string.photo_selected, Integer.valueOf(selectionCount.count)));
            } else {
                this.fragment.getBinding().actionSheet.selectedMediaCount.setText(this.fragment.getString(R.string.photos_selected, Integer.valueOf(selectionCount.count)));
            }
        }
        // State 5 means the bottom sheet is hidden.
        if (this.fragment.getBottomSheet().getState() == 5) {
            this.fragment.applyMediaVisibility(true);
        }
        View shareButton = this.fragment.getBinding().actionSheet.bottomShare;
        int shareCount = selectionCount.count;
        // Share, delete and favorite are enabled only for 1 to 500 selected items, so 501 disables
        // them.
        shareButton.setEnabled(1 <= shareCount && shareCount < 501);
        View deleteButton = this.fragment.getBinding().actionSheet.bottomDelete;
        int deleteCount = selectionCount.count;
        deleteButton.setEnabled(1 <= deleteCount && deleteCount < 501);
        int uploadCount = selectionCount.count;
        // Upload also needs some selected media that is not yet uploaded and auto upload off, but
        // it has no upper limit.
        this.fragment.getBinding().actionSheet.bottomUpload.setEnabled(uploadCount > 0 && selectionCount.hasUnUploadedMedia && !selectionCount.autoUpload);
        int albumCount = selectionCount.count;
        this.fragment.getBinding().actionSheet.bottomFavorite.setEnabled(1 <= albumCount && albumCount < 501);
        // Download needs at least one selected item and some selected media that is not yet
        // restored.
        if (selectionCount.count <= 0 || !selectionCount.hasUnRestoredMedia) {
            restoreEnabled = false;
        }
        this.fragment.getBinding().actionSheet.bottomDownload.setEnabled(restoreEnabled);
    }
}
