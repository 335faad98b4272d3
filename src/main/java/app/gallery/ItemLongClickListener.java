/*
 * Long-press handler for one gallery adapter row that switches the adapter into edit mode, passing
 * that row's position.
 */
package app.gallery;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final GalleryAdapter owner;
    public final int position;

    public ItemLongClickListener(GalleryAdapter galleryAdapter, int position) {
        this.owner = galleryAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        GalleryAdapter galleryAdapter = this.owner;
        int position = this.position;
        Intrinsics.checkNotNullParameter(galleryAdapter, "this$0");
        // onScrollEnd runs only when selection mode was not already on, that is, when the press
        // starts selection.
        if (!galleryAdapter.isSelectionMode()) {
            ((Function0) galleryAdapter.getOnScrollEnd()).invoke();
        }
        galleryAdapter.getOnEditModeChanged().invoke(Boolean.TRUE, Integer.valueOf(position));
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
