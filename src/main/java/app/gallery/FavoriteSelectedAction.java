/*
 * Marks or unmarks the selected items as favorites. Inside the Favorites filter the selection is
 * unfavorited, in any other filter it is favorited, and an empty selection only shows a snackbar.
 */
package app.gallery;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryFragment;

import app.extensions.FragmentExtKt;
import app.media.NavItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FavoriteSelectedAction extends Lambda implements Function0 {
    public final GalleryFragment fragment;

    public FavoriteSelectedAction(GalleryFragment galleryFragment) {
        super(0);
        this.fragment = galleryFragment;
    }

    @Override
    public final Object invoke() {
        if (this.fragment.getGalleryViewModel().selectedMediaMap.size() > 0) {
            // The current filter picks the direction, not the items' own state, so outside
            // Favorites updateFavorite(true) is called even when some items are already marked.
            if (this.fragment.mediaFilter == NavItem.Favorites) {
                this.fragment.getGalleryViewModel().updateFavorite(false);
            } else {
                this.fragment.getGalleryViewModel().updateFavorite(true);
            }
        } else {
            GalleryFragment galleryFragment = this.fragment;
            String message = galleryFragment.getString(R.string.least_one_item_favorite);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.least_one_item_favorite)");
            FragmentExtKt.showSnackbar(galleryFragment, message);
        }
        return Unit.INSTANCE;
    }
}
