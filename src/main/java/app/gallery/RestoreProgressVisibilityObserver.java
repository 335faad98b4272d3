/*
 * Switches between the restore progress card and the media view on a Boolean flag. True hides the
 * activity's action bar, if there is one, and shows the card; false hides the card and passes
 * applyMediaVisibility true only in edit mode with at least one item selected.
 */
package app.gallery;

import android.view.View;

import androidx.lifecycle.Observer;

import app.media.selection.SelectionCount;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import kotlin.jvm.internal.Intrinsics;

public final class RestoreProgressVisibilityObserver implements Observer {
    public final GalleryFragment fragment;

    public RestoreProgressVisibilityObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        // A null flag throws here.
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        boolean showMedia = false;
        if (bool) {
            // getActivity returns null while the fragment is detached, so the action bar step is
            // skipped then instead of failing.
            androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) this.fragment.getActivity();
            if (activity != null) {
                androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
            this.fragment.getBinding().cardView.setVisibility(View.VISIBLE);
        } else {
            GalleryFragment galleryFragment = this.fragment;
            if (Intrinsics.areEqual(galleryFragment.getGalleryViewModel().editMode.getValue(), Boolean.TRUE)) {
                SelectionCount selectionCount = this.fragment.getGalleryViewModel().selectionCount.getValue();
                Integer count;
                if (selectionCount != null) {
                    count = selectionCount.count;
                } else {
                    count = null;
                }
                // In edit mode a missing selectionCount value makes this throw; outside edit mode
                // the count is never read.
                Intrinsics.checkNotNull(count);
                if (count.intValue() > 0) {
                    showMedia = true;
                }
            }
            galleryFragment.applyMediaVisibility(showMedia);
            this.fragment.getBinding().cardView.setVisibility(View.GONE);
        }
    }
}
