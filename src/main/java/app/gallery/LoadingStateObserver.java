/*
 * Copies the loading flag onto the swipe-refresh spinner and, on every change whatever its value,
 * hides the initial progress bar and the remote-loading text.
 */
package app.gallery;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingStateObserver implements Observer {

    public final GalleryFragment fragment;

    public LoadingStateObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        SwipeRefreshLayout swipeRefreshLayout = this.fragment.getBinding().swipeRefresh;
        // A null value throws here, so the source must only emit non-null booleans.
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        swipeRefreshLayout.setRefreshing(bool.booleanValue());
        this.fragment.getBinding().progressBar.setVisibility(View.GONE);
        this.fragment.getBinding().remoteLoadingText.setVisibility(View.GONE);
    }
}
