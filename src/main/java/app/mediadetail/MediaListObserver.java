/*
 * Reacts to a new media list by handing it to the fragment's adapter and then moving the pager to
 * the item whose name matches the view model's current path. A null list is ignored, and an
 * unassigned adapter throws UninitializedPropertyAccessException.
 */
package app.mediadetail;


import app.media.MediaInfo;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;
import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import kotlin.collections.CollectionsKt;
import java.util.List;

public final class MediaListObserver implements Observer {
    public final MediaDetailPagerFragment fragment;

    public MediaListObserver(MediaDetailPagerFragment mediaDetailPagerFragment) {
        this.fragment = mediaDetailPagerFragment;
    }

    @Override
    public final void onChanged(Object value) {
        List list = (List) value;
        if (list != null) {
            MediaDetailAdapter adapter = this.fragment.mediaDetailAdapter;
            if (adapter != null) {
                // The search runs over the new list, and the pager is repositioned once the adapter
                // has committed it.
                // Stay on the selected index unless the current item is found in the new list
                int position = this.fragment.getViewModel().selectedIndex;
                // Scans every item without stopping early, so when several items share the current
                // path's name the last one wins; for example names [a, b, a] with current path a
                // give position 2.
                Iterator it = list.iterator();
                int index = 0;
                while (true) {
                    if (it.hasNext()) {
                        Object next = it.next();
                        int nextIndex = index + 1;
                        // Guards against the counter wrapping past Integer.MAX_VALUE; it can only
                        // go negative after that many items.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        } else if (Intrinsics.areEqual(((MediaInfo) next).name, this.fragment.getViewModel().getCurrentPath())) {
                            position = index;
                        }
                        index = nextIndex;
                    } else {
                        break;
                    }
                }
                // Copied into a final local so the commit callback can capture it.
                final int target = position;
                // Smooth scroll is off, so the pager jumps straight to the target instead of
                // animating through the pages in between.
                adapter.submitList(list, () -> this.fragment.getBinding().mediaPager.setCurrentItem(target, false));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mediaDetailAdapter");
                throw null;
            }
        }
    }
}
