/*
 * Wraps the view model's getIsSelected as a one-argument function object bound to the view model
 * given to the constructor, so it can be handed out as a callback.
 */
package app.gallery;

import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;

import app.media.Section;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class IsSelectedFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements Function1 {
    public IsSelectedFunction(Object galleryViewModel) {
        super(1, galleryViewModel, GalleryViewModel.class, "getIsSelected", "getIsSelected(Lcom/evlanix/photos/android/media/data/model/MediaItem;)Z", 0);
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a non-null Section: a null fails the check below and any other type
        // fails this cast.
        return Boolean.valueOf(getIsSelected((Section) obj));
    }

    public final boolean getIsSelected(Section section) {
        Intrinsics.checkNotNullParameter(section, "p0");
        return ((GalleryViewModel) this.receiver).getIsSelected(section);
    }
}
