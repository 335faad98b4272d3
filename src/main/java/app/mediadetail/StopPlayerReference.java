package app.mediadetail;

import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;

import app.util.Unit;
import sl.Function0;

/**
 * Zero-argument reference that forwards to stopPlayer on the bound fragment and returns Unit.
 */
public final class StopPlayerReference extends tl.j_2 implements Function0 {
    public StopPlayerReference(Object mediaDetailPagerFragment) {
        super(0, mediaDetailPagerFragment, MediaDetailPagerFragment.class, "stopPlayer", "stopPlayer()V");
    }

    @Override
    public final Object invoke() {
        ((MediaDetailPagerFragment) D).stopPlayer();
        return Unit.INSTANCE;
    }
}
