package app.gallery;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import n8.b_2;

public final class SetActiveFunction extends tl.j_2 implements Function2 {
    public SetActiveFunction(Object galleryFragment) {
        super(2, galleryFragment, GalleryFragment.class, "setActive", "setActive(ZI)V");
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        setActive(((Boolean) obj).booleanValue(), ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    /**
     * Resets the listener's drag fields and, when active, restarts them at position. A request to
     * activate is ignored while the listener's h flag is already true.
     */
    public final void setActive(boolean active, int position) {
        GalleryFragment galleryFragment = (GalleryFragment) this.D;
        b_2 touchListener = galleryFragment.touchListener;
        if (touchListener == null) {
            // A missing listener is an error, so this must not run before the fragment sets
            // touchListener.
            Intrinsics.l("touchListener");
            throw null;
        } else if (!active || !touchListener.h) {
            touchListener.f = -1;
            touchListener.i = -1;
            touchListener.j = -1;
            touchListener.a.removeCallbacks(touchListener.b);
            touchListener.d(false);
            touchListener.n = false;
            touchListener.o = false;
            // Deactivating only clears g. Activating also sets h, g and f, with g and f set to
            // position.
            if (!active) {
                touchListener.g = -1;
            } else {
                touchListener.r.a();
                touchListener.r.b(position, true);
                touchListener.h = active;
                touchListener.g = position;
                touchListener.f = position;
            }
        }
    }
}
