package app.mediadetail;

import androidx.recyclerview.widget.ListAdapter;

import app.media.MediaInfo;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;
import q4.Observer;
import tl.Intrinsics;

import java.util.Iterator;
import java.util.List;

/**
 * Pushes each new media list into the adapter and repositions the pager. A null list is ignored.
 */
public final class MediaListObserver implements Observer {
    public final MediaDetailPagerFragment fragment;

    public MediaListObserver(MediaDetailPagerFragment mediaDetailPagerFragment) {
        this.fragment = mediaDetailPagerFragment;
    }

    @Override
    public final void onChanged(Object value) {
        List list = (List) value;
        if (list != null) {
            ListAdapter adapter = this.fragment.mediaDetailAdapter;
            if (adapter != null) {
                // The list is submitted before the search, so the found position refers to the new
                // list.
                adapter.submitList(list);
                // Stay on the selected index unless the current item is found in the new list
                int position = this.fragment.getViewModel().selectedIndex;
                Iterator it = list.iterator();
                int index = 0;
                while (true) {
                    if (it.hasNext()) {
                        Object next = it.next();
                        int nextIndex = index + 1;
                        if (index < 0) {
                            g0.l_2.m();
                            throw null;
                        } else if (Intrinsics.a(((MediaInfo) next).name, this.fragment.getViewModel().currentName)) {
                            position = index;
                        }
                        index = nextIndex;
                    } else {
                        break;
                    }
                }
                this.fragment.getBinding().viewPager.c(position, false);
            } else {
                Intrinsics.l("mediaDetailAdapter");
                throw null;
            }
        }
    }
}
