/*
 * Turns the view model's one-shot favorite result into a snackbar and a logged event. What the
 * Boolean means depends on the current filter: in the Favorites view true means removed and false
 * means the removal failed, elsewhere true means added and false means already a favorite. After
 * handling, the result is set back to null so it is not replayed.
 */
package app.gallery;

import androidx.lifecycle.Observer;

import app.common.Utilities;
import app.extensions.FragmentExtKt;
import app.media.NavItem;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryFragment;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteResultObserver implements Observer {
    public final GalleryFragment fragment;

    public FavoriteResultObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        // Null is the cleared state written at the end of this method, so it is skipped rather
        // than handled again.
        if (bool != null) {
            GalleryFragment galleryFragment = this.fragment;
            if (bool) {
                if (galleryFragment.mediaFilter == NavItem.Favorites) {
                                        String message = galleryFragment.getString(R.string.removed_from_favorites);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.removed_from_favorites)");
                    FragmentExtKt.showSnackbar(galleryFragment, message);
                    Utilities.logFirebase("favorite_galley_add", "success", "FavoriteGalleryADD");
                } else {
                    String message = galleryFragment.getString(R.string.added_to_favorites);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.added_to_favorites)");
                    FragmentExtKt.showSnackbar(galleryFragment, message);
                                    }
                Utilities.logFirebase("favorite_galley_remove", "success", "FavoriteGalleryRemove");
            } else if (galleryFragment.mediaFilter == NavItem.Favorites) {
                String message = galleryFragment.getString(R.string.failed_remove_from_favorites);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.failed_remove_from_favorites)");
                FragmentExtKt.showSnackbar(galleryFragment, message);
                Utilities.logFirebase("favorite_galley_remove_fail", "success", "FavoriteGalleryRemoveFail");
            } else {
                String message = galleryFragment.getString(R.string.already_favorites);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.already_favorites)");
                FragmentExtKt.showSnackbar(galleryFragment, message);
                Utilities.logFirebase("favorite_galley_already_exist", "success", "FavoriteGalleryAlreadyAdded");
            }
            // Clearing the value keeps an observer attached later, such as after the view is
            // recreated, from receiving the last result again and repeating the snackbar.
            galleryFragment.getGalleryViewModel().favoriteResult.setValue(null);
        }
    }
}
