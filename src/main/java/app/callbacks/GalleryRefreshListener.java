/*
 * Handles a swipe-to-refresh gesture for a gallery fragment held as a plain Object. If the view
 * model already reports loading, it only hides the spinner. Otherwise it shows the spinner, posts
 * refreshStarted as true and calls refresh.
 */
package app.callbacks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class GalleryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final Object owner;

    @Override
    public final void onRefresh() {
        // The owner must be a GalleryFragment, or the cast throws.
        GalleryFragment fragment = (GalleryFragment) this.owner;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Object refreshing = fragment.getGalleryViewModel().loadingState.getValue();
        Boolean isTrue = Boolean.TRUE;
        // areEqual accepts a null loading state, which counts as not loading and starts a refresh.
        if (Intrinsics.areEqual(refreshing, isTrue)) {
            fragment.getBinding().swipeRefresh.setRefreshing(false);
        } else {
            fragment.getBinding().swipeRefresh.setRefreshing(true);
            GalleryViewModel viewModel = fragment.getGalleryViewModel();
            viewModel.refreshStarted.postValue(isTrue);
            viewModel.refresh();
        }
    }

    public GalleryRefreshListener(Object me) {
        this.owner = me;
    }
}
