/*
 * Hands each non-null link to Utilities.shareLink with the fragment's context, then clears the
 * share event.
 */
package app.gallery;

import androidx.lifecycle.Observer;

import app.common.Utilities;

import com.evlanix.photos.android.media.ui.GalleryFragment;

public final class ShareLinkObserver implements Observer {

    public final GalleryFragment fragment;

    public ShareLinkObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String link = (String) obj;
        GalleryFragment galleryFragment = this.fragment;
        if (link != null) {
            // requireContext throws if the fragment is not attached.
            Utilities.shareLink(galleryFragment.requireContext(), link);
            // setValue clears the event at once, and the null callback that follows is ignored
            // above, so each link is shared once.
            galleryFragment.getShareViewModel().shareLinkEvent.setValue(null);
        }
    }
}
