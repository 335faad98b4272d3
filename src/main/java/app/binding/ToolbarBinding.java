/*
 * Applies a ToolBarUIResources object to a toolbar layout. setUiResources stores it, sets dirty
 * bit 0x4 and requests a rebind, and executeBindings later reads two Boolean getters to decide
 * whether the material toolbar and the logo are shown. The dirty flags are swapped to zero under
 * the object's lock before use, so a setter call during a pass leaves its bit for the next one.
 * The refresh method has an empty body.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.data.model.ToolBarUIResources;

public final class ToolbarBinding extends AbstractToolbarBinding {
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only views without bindings are mapped by id, at slots 3 to 6. Slots 0 to 2, which the
        // constructor reads, are filled by mapBindings from the layout's binding tags.
        sViewsWithIds.put(R.id.app_bar_layout, 3);
        sViewsWithIds.put(R.id.toolbar_constraint, 4);
        sViewsWithIds.put(R.id.progress_bar, 5);
        sViewsWithIds.put(R.id.remote_loading_text, 6);
    }

    /**
     * Starts with all bits set, and the constructor's invalidateAll then narrows it to 0x8.
     */
    public long mDirtyFlags = -1L;

    public ToolbarBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ToolbarBinding(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
        // Slot 0 is the root row, 2 is the logo and 1 is the toolbar, and the base takes them in
        // root, logo, toolbar order.
        super(bindingComponent, root, (LinearLayout) bindings[0], (ImageView) bindings[2], (MaterialToolbar) bindings[1]);
        this.rootLayout.setTag(null);
        this.logoView.setTag(null);
        this.toolbarView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Sets bit 0x8, so the first pass runs with uiResources still null and shows both views.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ToolBarUIResources uiResources = this.uiResources;
        // The mask 0xc covers 0x4 from setUiResources and 0x8 from invalidateAll.
        long uiResourcesDirty = dirtyFlags & 0xcL;
        int logoVisibility = View.VISIBLE;
        int toolbarVisibility;
        if (uiResourcesDirty != 0L) {
            boolean diableToolBar;
            boolean iDriveIconVisibility;
            // A null resources object counts as both flags false, which leaves both views visible.
            if (uiResources != null) {
                diableToolBar = uiResources.getDiableToolBar();
                iDriveIconVisibility = uiResources.getIDriveIconVisibility();
            } else {
                iDriveIconVisibility = false;
                diableToolBar = false;
            }
            if (uiResourcesDirty != 0L) {
                dirtyFlags |= diableToolBar ? 0x20L : 0x10L;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= iDriveIconVisibility ? 0x80L : 0x40L;
            }
            // Example: diableToolBar true with the icon flag false hides both the toolbar and the
            // logo. Both flags false shows the toolbar and hides the logo. The logo shows only
            // when the icon flag is true.
            toolbarVisibility = diableToolBar ? View.GONE : View.VISIBLE;
            if (!iDriveIconVisibility) {
                logoVisibility = View.GONE;
            }
        } else {
            // This value is never written when the mask is clear, because the view updates below
            // are skipped then.
            toolbarVisibility = View.VISIBLE;
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.logoView.setVisibility(logoVisibility);
            this.toolbarView.setVisibility(toolbarVisibility);
        }
    }
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // 0x8 lies within the 0xc mask, so the next pass reapplies both visibilities.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void setUiResources(final ToolBarUIResources UiResources) {
        this.uiResources = UiResources;
        synchronized(this) {
            // Only this bit and 0x8 drive the view updates.
            mDirtyFlags |= 0x4L;
        }
        // Notifies property listeners before the rebind is scheduled.
        notifyPropertyChanged(15);
        requestRebind();
    }

    @Override
    public final void refresh() {
    }
}
