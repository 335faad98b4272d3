package app.gallery;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import app.touch.MediaTouchListener;

public final class SetActiveFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements Function2 {
    public SetActiveFunction(Object galleryFragment) {
        super(2, galleryFragment, GalleryFragment.class, "setActive", "setActive(ZI)V", 0);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        setActive(((Boolean) obj).booleanValue(), ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    /**
     * Resets the listener's drag fields and, when active, restarts them at position. A request to
     * activate is ignored while the listener is already active.
     */
    public final void setActive(boolean active, int position) {
        GalleryFragment galleryFragment = (GalleryFragment) this.receiver;
        MediaTouchListener touchListener = galleryFragment.touchListener;
        if (touchListener == null) {
            // A missing listener is an error, so this must not run before the fragment sets
            // touchListener.
            Intrinsics.throwUninitializedPropertyAccessException("touchListener");
            throw null;
        } else if (!active || !touchListener.isActive) {
            touchListener.start = -1;
            touchListener.lastStart = -1;
            touchListener.lastEnd = -1;
            touchListener.scrollHandler.removeCallbacks(touchListener.scrollRunnable);
            touchListener.setAutoScroll(false);
            touchListener.inTopSpot = false;
            touchListener.inBottomSpot = false;
            // Deactivating only clears end. Activating also sets isActive, end and start, with end
            // and start set to position.
            if (!active) {
                touchListener.end = -1;
            } else {
                touchListener.callback.onSelectionEmpty();
                touchListener.callback.onItemChecked(position, true);
                touchListener.isActive = active;
                touchListener.end = position;
                touchListener.start = position;
            }
        }
    }
}
