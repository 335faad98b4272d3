/*
 * Binds an expandable info layout: the constructor collects seven views through mapBindings and
 * hands the recycler, button and layouts to ExpandableListBinding. Changes are tracked as bits in
 * pendingBindingFlags: setExpanded sets bit 1 and invalidateAll sets bit 2, and each then calls
 * requestRebind. executeBindings later takes and clears those bits under the object lock and turns
 * the expanded value into the emptyContainer's visibility.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.evlanix.photos.android.R;

public final class AutoBackupInfoBinding extends ExpandableListBinding {

    /**
     * Maps layout view ids to their index in the array that mapBindings fills; indices 0 and 1 are
     * not in the map, and the constructor reads them as the root layout and a frame layout.
     */
    public static final SparseIntArray VIEW_ID_MAP;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEW_ID_MAP = sparseIntArray;
        sparseIntArray.put(R.id.info_container, 2);
        sparseIntArray.put(R.id.info_icon, 3);
        sparseIntArray.put(R.id.info_header, 4);
        sparseIntArray.put(R.id.autoBackupItems, 5);
        sparseIntArray.put(R.id.doneOrNext, 6);
    }

    /**
     * Dirty bits guarded by synchronized(this): 1 means expanded changed, 2 means everything must
     * be rebound, and 0 means nothing is pending.
     */
    public long pendingBindingFlags;

    public AutoBackupInfoBinding(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 7, null, VIEW_ID_MAP));
    }

    private AutoBackupInfoBinding(DataBindingComponent component, View view, Object[] objects) {
        super(component, view, (RecyclerView) objects[5], (MaterialButton) objects[6], (LinearLayout) objects[2], (FrameLayout) objects[1]);
        // Starts with every bit set; invalidateAll then narrows it to 2 and schedules the first
        // rebind, so the initial expanded value is applied.
        this.pendingBindingFlags = -1L;
        this.emptyContainer.setTag(null);
        ((ConstraintLayout) objects[0]).setTag(null);
        // Lets the binding be looked up again from its root view.
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.pendingBindingFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.pendingBindingFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int index, Object obj, int value) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.pendingBindingFlags;
            this.pendingBindingFlags = 0L;
        }
        boolean expanded = this.expanded;
        int visibility = 0;
        // With expanded false and either bit pending, visibility becomes 8; with expanded true it
        // stays 0 and the container shows.
        if ((3L & flags) != 0L) {
            if ((flags & 3L) != 0L) {
                flags |= expanded ? 8L : 4L;
            }
            // The container is hidden (GONE) while not expanded
            if (!expanded) {
                visibility = 8;
            }
        }
        // The view is only touched when a bit was pending, so a rebind with no changes leaves its
        // visibility as it is.
        if ((3L & flags) != 0L) {
            this.emptyContainer.setVisibility(visibility);
        }
    }

    @Override
    public final void setExpanded(boolean value) {
        // The value is stored before bit 1 is marked, so the rebind that follows reads the new
        // value.
        this.expanded = value;
        synchronized (this) {
            this.pendingBindingFlags |= 1L;
        }
        notifyPropertyChanged(10);
        requestRebind();
    }
}
