/*
 * Bound no-argument function reference that calls stopPlayer on the fragment it was created with
 * and returns Unit, so it can be passed wherever a Function0 is expected.
 */
package app.mediadetail;

import kotlin.jvm.internal.FunctionReferenceImpl;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StopPlayerReference extends FunctionReferenceImpl implements Function0 {
    public StopPlayerReference(Object mediaDetailPagerFragment) {
        super(0, mediaDetailPagerFragment, MediaDetailPagerFragment.class, "stopPlayer", "stopPlayer()V", 0);
    }

    @Override
    public final Object invoke() {
        ((MediaDetailPagerFragment) this.receiver).stopPlayer();
        return Unit.INSTANCE;
    }
}
