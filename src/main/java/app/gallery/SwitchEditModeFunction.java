/*
 * Binds the view model's switchEditMode as a no-argument function object, so a callback can toggle
 * edit mode on the view model given to the constructor; invoke always returns Unit.
 */
package app.gallery;

import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SwitchEditModeFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements Function0 {
    public SwitchEditModeFunction(Object galleryViewModel) {
        super(0, galleryViewModel, GalleryViewModel.class, "switchEditMode", "switchEditMode()V", 0);
    }

    @Override
    public final Object invoke() {
        switchEditMode();
        return Unit.INSTANCE;
    }

    public final void switchEditMode() {
        ((GalleryViewModel) this.receiver).switchEditMode();
    }
}
