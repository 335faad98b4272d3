/*
 * Bound function reference that updates the view model's toolbar-hidden flag and fades the toolbar
 * to match. With the first flag true it flips the stored state; otherwise the second flag sets it
 * directly. The fade runs only once the pager has an adapter, animating alpha to 0 when hidden and
 * 1 when shown, with start and end actions that receive the target alpha.
 */
package app.mediadetail;

import kotlin.jvm.internal.FunctionReferenceImpl;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ToggleToolbarReference extends FunctionReferenceImpl implements Function2 {
    public ToggleToolbarReference(Object mediaDetailPagerFragment) {
        super(2, mediaDetailPagerFragment, MediaDetailPagerFragment.class, "toggleToolbar", "toggleToolbar(ZZ)V", 0);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        boolean toggle = (Boolean) p1;
        boolean hide = (Boolean) p2;
        MediaDetailPagerFragment fragment = (MediaDetailPagerFragment) this.receiver;
        // Either flip the current state or apply the requested one
        if (toggle) {
            fragment.getViewModel().toolbarHidden = !fragment.getViewModel().toolbarHidden;
        } else {
            fragment.getViewModel().toolbarHidden = hide;
        }
        // Before the pager has an adapter only the flag changes; the toolbar keeps its current
        // look until a later call.
        if (fragment.getBinding().mediaPager.getAdapter() != null) {
            float alpha;
            if (fragment.getViewModel().toolbarHidden) {
                alpha = 0.0F;
            } else {
                alpha = 1.0F;
            }
            fragment.getBinding().toolbar.animate().alpha(alpha)
                    .withStartAction(new AppBarStartAlphaRunnable(fragment, alpha))
                    .withEndAction(new AppBarEndAlphaRunnable(fragment, alpha)).start();
        }
        return Unit.INSTANCE;
    }
}
