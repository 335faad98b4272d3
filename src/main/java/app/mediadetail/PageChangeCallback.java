/*
 * Keeps the media detail pager, view model and screen in step as the user swipes. Any scroll stops
 * playback; selecting a page records its index and path, updates the title, favourite icon and
 * edit visibility, launches SetUploadObserverAction, and rebinds the current item with payload
 * 101. Outside the File view type, reaching the last page launches LoadImagesAfterDateAction
 * followed by a full adapter refresh, and reaching the first page launches
 * LoadImagesBeforeDateAction followed by a scroll to the selected index and a refresh. Both nested
 * callbacks post their work onto the fragment's lifecycle scope.
 */
package app.mediadetail;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.media.NavItem;
import app.mediadetail.task.LoadImagesAfterDateAction;
import app.mediadetail.task.LoadImagesBeforeDateAction;
import app.mediadetail.task.SetUploadObserverAction;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final MediaDetailPagerFragment fragment;

    /**
     * Passed to the after-date load; each invoke launches AdapterRefreshCoroutine in the
     * fragment's lifecycle scope, so the refresh is cancelled if the fragment is destroyed.
     */
    public static final class RefreshAdapterCallback extends Lambda implements Function0 {
        public final MediaDetailPagerFragment fragment;

        public RefreshAdapterCallback(MediaDetailPagerFragment mediaDetailPagerFragment) {
            super(0);
            this.fragment = mediaDetailPagerFragment;
        }

        @Override
        public final Object invoke() {
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this.fragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AdapterRefreshCoroutine(this.fragment, null));
            return Unit.INSTANCE;
        }
    }

    /**
     * Passed to the before-date load; each invoke launches ScrollToCurrentPageCoroutine in the
     * fragment's lifecycle scope.
     */
    public static final class ScrollToCurrentPageCallback extends Lambda implements Function0 {
        public final MediaDetailPagerFragment fragment;

        public ScrollToCurrentPageCallback(MediaDetailPagerFragment mediaDetailPagerFragment) {
            super(0);
            this.fragment = mediaDetailPagerFragment;
        }

        @Override
        public final Object invoke() {
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this.fragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ScrollToCurrentPageCoroutine(this.fragment, null));
            return Unit.INSTANCE;
        }
    }

    public PageChangeCallback(MediaDetailPagerFragment mediaDetailPagerFragment) {
        this.fragment = mediaDetailPagerFragment;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager2 calls this repeatedly while a page moves, so stopPlayer is run many times per
        // swipe.
        this.fragment.stopPlayer();
    }

    @Override
    public final void onPageSelected(int position) {
        // Stored first so the title, the load callbacks and the list observer all see the new
        // index.
        this.fragment.getViewModel().selectedIndex = position;
        // The path changes only when the queue has an item at this index; otherwise the previous
        // path stays and is still shown as the title.
        if (this.fragment.getViewModel().downloadQueue.size() > position) {
            this.fragment.getViewModel().setCurrentPath(this.fragment.getViewModel().downloadQueue.get(position).name);
        }
        this.fragment.getBinding().titleText.setText(this.fragment.getViewModel().getCurrentPath());
        this.fragment.updateFavoriteIcon();
        this.fragment.updateEditVisibility();
        MediaDetailViewModel viewModel = this.fragment.getViewModel();
        // Launched on the view model's IO scope, so the page change does not wait for it.
        kotlinx.coroutines.BuildersKt.launch(viewModel.getIoScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SetUploadObserverAction(viewModel, null));
        RecyclerView.Adapter adapter = this.fragment.mediaDetailAdapter;
        if (adapter != null) {
            // Rebinds only the current item with payload 101 rather than every page.
            adapter.notifyItemChanged(this.fragment.getBinding().mediaPager.getCurrentItem(), 101);
            // Load more items when the first or last page is reached
            if (this.fragment.getViewModel().viewType != NavItem.File && this.fragment.getViewModel().downloadQueue.size() > 0) {
                // With 20 queued items, position 19 triggers the after-date load and position 0
                // the before-date load; a one-item queue matches this last-index check first, so
                // only the after-date load runs.
                if (position == this.fragment.getViewModel().downloadQueue.size() - 1) {
                    MediaDetailViewModel viewModel2 = this.fragment.getViewModel();
                    RefreshAdapterCallback refreshAdapterCallback = new RefreshAdapterCallback(this.fragment);
                    kotlinx.coroutines.BuildersKt.launch(viewModel2.getIoScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LoadImagesAfterDateAction(viewModel2, refreshAdapterCallback, null));
                } else if (position == 0) {
                    MediaDetailViewModel viewModel3 = this.fragment.getViewModel();
                    ScrollToCurrentPageCallback scrollToCurrentPageCallback = new ScrollToCurrentPageCallback(this.fragment);
                    kotlinx.coroutines.BuildersKt.launch(viewModel3.getIoScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LoadImagesBeforeDateAction(viewModel3, scrollToCurrentPageCallback, null));
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mediaDetailAdapter");
            throw null;
        }
    }
}
