package app.share.pager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * A new one is built on each bind. It holds the adapter so a click can reach its f method and
 * selection callback.
 */
public final class ItemSelectedAction extends Lambda implements Function2 {
    public final ShareViewPagerAdapter host;

    public ItemSelectedAction(ShareViewPagerAdapter host) {
        super(2);
        this.host = host;
    }

    @Override
    public final Object invoke(Object changedIndex, Object position) {
        // Unboxes the arguments; a null or non-Number argument throws before either callback runs.
        this.invoke(((Number) changedIndex).intValue(), ((Number) position).intValue());
        return Unit.INSTANCE;
    }

    // Updates the adapter at the first index, then passes the second one to the toggle callback.
    public final void invoke(int changedIndex, int position) {
        host.notifyItemChanged(changedIndex);
        host.onSelectionToggle.invoke(position);
    }
}
