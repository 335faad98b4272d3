/*
 * Allows pull-to-refresh only while the gallery list rests at its top and no refresh or load is
 * running. The check runs again on every scroll event, and the listener writes nothing but
 * swipeRefresh.isEnabled.
 */
package app.gallery

import androidx.recyclerview.widget.RecyclerView
import com.evlanix.photos.android.media.ui.GalleryFragment
import com.evlanix.photos.android.utils.ui.MyGridLayoutManager

class GalleryScrollListener(private val fragment: GalleryFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
        // Starts as true, so a list with no child views leaves refresh enabled; only the checks
        // below turn it off.
        var isScrollToTop = true

        val layoutManager = fragment.binding.recyclerView.layoutManager
        // The recycler view must use MyGridLayoutManager for this cast to succeed.
        val myLayoutManager = layoutManager as MyGridLayoutManager

        // 1️⃣ Skip while refreshing or unless loading is known to have finished
        if (fragment.binding.swipeRefresh.isRefreshing || fragment.galleryViewModel.loading.value != false) {
            isScrollToTop = false
        }
        // 2️⃣ Check if first child exists
        else if (fragment.binding.recyclerView.getChildAt(0) != null) {

            // The row at position 0 must be fully visible. A partly scrolled first row, or -1 when
            // no row is fully visible, keeps refresh disabled.
            val firstVisibleItem = myLayoutManager.findFirstCompletelyVisibleItemPosition()

            isScrollToTop = firstVisibleItem == 0
        }

        // 3️⃣ Enable or disable swipe refresh
        fragment.binding.swipeRefresh.isEnabled = isScrollToTop
    }
}
