package app.gallery;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.MediaGalleryBinding;

/**
 * Keeps the binding so it can read and scroll the gallery RecyclerView. Only the start of a change
 * matters, and count is ignored.
 */
public final class ScrollToTopListener extends RecyclerView.AdapterDataObserver {
    public final MediaGalleryBinding binding;

    public ScrollToTopListener(MediaGalleryBinding mediaGalleryBinding) {
        this.binding = mediaGalleryBinding;
    }

    @Override
    public final void onItemRangeInserted(int start, int count) {
        // Keeps the list at the top when the changed range begins at the first position and the list is already at the top
        if (start == 0 && this.binding.recyclerView.computeVerticalScrollOffset() == 0) {
            this.binding.recyclerView.scrollToPosition(0);
        }
    }
}
