/*
 * Sets the host activity's title from an observed String; a null value leaves the current title,
 * and requireActivity throws if the fragment is not attached.
 */
package app.gallery;

import androidx.lifecycle.Observer;

import com.evlanix.photos.android.media.ui.GalleryFragment;

public final class TitleObserver implements Observer {
    public final GalleryFragment fragment;

    public TitleObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        String title = (String) obj;
        if (title != null) {
            this.fragment.requireActivity().setTitle(title);
        }
    }
}
