/*
 * Binds the help screen's progress bar and list. The list is found by id and the progress bar by
 * its layout tag. The only bound state is the progress bar's visibility, which comes from local
 * slot 0. Since this class registers no LiveData in that slot, each rebind computes false and sets
 * the bar to GONE.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanix.photos.android.R;

public final class HelpBindingImpl extends AbstractHelpBinding {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Starts as all ones; the constructor's invalidateAll narrows it to the full-rebind bit 0x4.
     */
    public long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.recycle_view_help, 2);
    }

    public HelpBindingImpl(
            DataBindingComponent bindingComponent,
            View root) {
        // Three slots: 0 is the root, 1 is the progress bar found by tag, and 2 is the recycler
        // view found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private HelpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(
                bindingComponent,
                root,
                (ProgressBar) views[1],
                (RecyclerView) views[2]);

        ((ConstraintLayout) views[0]).setTag(null);
        progressBar.setTag(null);

        root.setTag(R.id.dataBinding, this);

        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Mask 0x7 covers a change from slot 0, bit 1, or a full rebind.
        long dirty0Mask = dirtyFlags & 0x7L;
        int dirty0Value = 0;

        if (dirty0Mask != 0L) {
            // no LiveData is bound here, so the progress bar stays hidden
            updateLiveDataRegistration(0, null);
            // safeUnbox turns null into false, so loading is false on every pass. Trace: after
            // construction the flags are 0x4, the mask is non-zero, and the bar is set to GONE.
            boolean loading = safeUnbox((Boolean) null);
            if (dirty0Mask != 0L) {
                dirtyFlags |= loading ? 0x10L : 0x8L;
            }
            if (!loading) {
                dirty0Value = View.GONE;
            }
        }

        // Visibility is written only when a bit in 0x7 was set; otherwise the bar keeps whatever
        // visibility it already had.
        if ((dirtyFlags & 0x7L) != 0L) {
            progressBar.setVisibility(dirty0Value);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L)
                return true;
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        switch (localFieldId) {
            case 0:
                // A change at slot 0 marks bit 0 and returns true so the base class schedules a
                // rebind.
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x1L;
                        changed = true;
                    }
                }
                return changed;
        }
        return false;
    }
}
