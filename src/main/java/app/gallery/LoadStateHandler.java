/*
 * Maps paging load states onto the grid's loading overlay, emptyContainer, and its empty-state
 * message, noMediaLayout. A refresh in progress shows the overlay over an empty grid and any other
 * refresh state hides it; when appending has reached the end with no items, the message text is
 * picked from the fragment's filter and the message replaces the overlay; otherwise a message left
 * showing is hidden once the adapter holds items. Each call re-reads the adapter count and the
 * current visibilities, so the outcome depends on the order in which load states arrive.
 */
package app.gallery;

import android.view.View;

import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.PagingDataAdapter;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LoadStateHandler extends Lambda implements Function1 {
    public final GalleryFragment fragment;

    public LoadStateHandler(GalleryFragment galleryFragment) {
        super(1);
        this.fragment = galleryFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        CombinedLoadStates combinedLoadStates = (CombinedLoadStates) obj;
        Intrinsics.checkNotNullParameter(combinedLoadStates, "loadState");
        if (combinedLoadStates.getRefresh() instanceof LoadState.Loading) {
            PagingDataAdapter galleryAdapter = this.fragment.galleryAdapter;
            if (galleryAdapter == null) {
                // An unset galleryAdapter throws an uninitialized-property exception here; the
                // throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("galleryAdapter");
                throw null;
            }
            // The overlay appears only over an empty grid
            // that is not showing the empty message, so loading over existing items leaves them
            // visible.
            if (galleryAdapter.getItemCount() < 1 && this.fragment.getBinding().noMediaLayout.getVisibility() != View.VISIBLE) {
                View emptyContainer = this.fragment.getBinding().emptyContainer;
                Intrinsics.checkNotNullExpressionValue(emptyContainer, "binding.emptyContainer");
                emptyContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // NotLoading and Error refresh states both land here, so the overlay disappears once a
            // refresh ends, whatever its outcome.
            View emptyContainer = this.fragment.getBinding().emptyContainer;
            Intrinsics.checkNotNullExpressionValue(emptyContainer, "binding.emptyContainer");
            emptyContainer.setVisibility(View.GONE);
        }
        // The source's append must be idle and the combined append must report the end of
        // pagination, so an empty grid while an append is still running keeps its current views.
        if (combinedLoadStates.getSource().getAppend() instanceof LoadState.NotLoading && combinedLoadStates.getAppend().getEndOfPaginationReached()) {
            PagingDataAdapter galleryAdapter = this.fragment.galleryAdapter;
            if (galleryAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("galleryAdapter");
                throw null;
            }
            if (galleryAdapter.getItemCount() < 1) {
                // Texts are picked by the ordinal of mediaFilter: 0, 3 and 8 share the no-media
                // title, while ordinal 5 and any other value leave both texts as they were yet
                // still show the message.
                switch (this.fragment.mediaFilter.ordinal()) {
                    case 0:
                        this.fragment.getBinding().noPhotosText.setText(R.string.no_media);
                        this.fragment.getBinding().noPhotosMsg.setText(R.string.no_media_message);
                        break;
                    case 1:
                        this.fragment.getBinding().noPhotosText.setText(R.string.no_photos);
                        this.fragment.getBinding().noPhotosMsg.setText(R.string.no_photos_on_filter_msg);
                        break;
                    case 2:
                        this.fragment.getBinding().noPhotosText.setText(R.string.no_videos);
                        this.fragment.getBinding().noPhotosMsg.setText(R.string.no_videos_on_filter_msg);
                        break;
                    case 3:
                        this.fragment.getBinding().noPhotosText.setText(R.string.no_media);
                        this.fragment.getBinding().noPhotosMsg.setText(R.string.no_media_message);
                        break;
                    case 4:
                        // For ordinal 4 the texts are set only when the message is not already on
                        // screen, so a visible message keeps its wording.
                        if (this.fragment.getBinding().noMediaLayout.getVisibility() != View.VISIBLE) {
                            this.fragment.getBinding().noPhotosText.setText(R.string.no_favorite);
                            this.fragment.getBinding().noPhotosMsg.setText(R.string.no_favorite_place_holder_msg);
                        }
                        break;
                    case 6:
                        this.fragment.getBinding().noPhotosText.setText(R.string.no_backed_up);
                        this.fragment.getBinding().noPhotosMsg.setText(R.string.no_backed_up_on_filter_msg);
                        break;
                    case 7:
                        this.fragment.getBinding().noPhotosText.setText(R.string.no_not_backed_up);
                        this.fragment.getBinding().noPhotosMsg.setText(R.string.no_not_backed_up_on_filter_msg);
                        break;
                    case 8:
                        this.fragment.getBinding().noPhotosText.setText(R.string.no_media);
                        this.fragment.getBinding().noPhotosMsg.setText(R.string.no_not_backed_up_on_filter_msg);
                        break;
                    default:
                        break;
                }
                View emptyContainer = this.fragment.getBinding().emptyContainer;
                Intrinsics.checkNotNullExpressionValue(emptyContainer, "binding.emptyContainer");
                emptyContainer.setVisibility(View.GONE);
                View noMediaLayout = this.fragment.getBinding().noMediaLayout;
                Intrinsics.checkNotNullExpressionValue(noMediaLayout, "binding.noMediaLayout");
                noMediaLayout.setVisibility(View.VISIBLE);
                // Returning here skips the final block, which with zero items would change nothing
                // anyway.
                return Unit.INSTANCE;
            }
        }
        View noMediaLayout = this.fragment.getBinding().noMediaLayout;
        Intrinsics.checkNotNullExpressionValue(noMediaLayout, "binding.noMediaLayout");
        boolean noMediaVisible = true;
        if (noMediaLayout.getVisibility() != View.VISIBLE) {
            noMediaVisible = false;
        }
        // Example: after an empty result shows the message, a refresh that brings 12 items reaches
        // this point with the message visible and a count of 12, so the message is hidden.
        if (noMediaVisible) {
            PagingDataAdapter galleryAdapter = this.fragment.galleryAdapter;
            if (galleryAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("galleryAdapter");
                throw null;
            }
            if (galleryAdapter.getItemCount() > 0) {
                View noMediaView = this.fragment.getBinding().noMediaLayout;
                Intrinsics.checkNotNullExpressionValue(noMediaView, "binding.noMediaLayout");
                noMediaView.setVisibility(View.GONE);
            }
        }
        return Unit.INSTANCE;
    }
}
