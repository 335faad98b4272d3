/*
 * A Runnable that reposts itself to scroll the recycler view by autoScrollStep pixels on each tick
 * while one of its auto-scroll flags is set, then schedules the next tick on autoScrollHandler
 * after autoScrollDelay. Once both flags are cleared, run returns without reposting, and that ends
 * the loop.
 */
package imageloader;

import com.evlanix.photos.android.utils.ui.MyRecyclerView;

public final class AutoScrollTask implements Runnable {

    public final MyRecyclerView recyclerView;

    @Override
    public final void run() {
        // Up takes priority over down: if both flags are set, only the upward branch runs.
        if (this.recyclerView.autoScrollUp) {
            MyRecyclerView view = this.recyclerView;
            view.scrollBy(0, -this.recyclerView.autoScrollStep);
            this.recyclerView.autoScrollHandler.postDelayed(this, this.recyclerView.autoScrollDelay);
        } else if (this.recyclerView.autoScrollDown) {
            MyRecyclerView view = this.recyclerView;
            view.scrollBy(0, this.recyclerView.autoScrollStep);
            this.recyclerView.autoScrollHandler.postDelayed(this, this.recyclerView.autoScrollDelay);
        }

    }

    public AutoScrollTask(MyRecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
    }
}
