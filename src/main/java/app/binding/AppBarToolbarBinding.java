/*
 * Binds a ToolBarUIResources value to the toolbar's visibility. setUiResources stores the value,
 * sets dirty bit 0x4 and schedules a rebind. executeBindings then takes and clears the flags under
 * the lock, reads getDiableToolBar() and sets the toolbar to GONE or VISIBLE. The constructor maps
 * the views, registers itself on the root view and calls invalidateAll, so the first pass always
 * runs under the full-rebind bit 0x8.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.data.model.ToolBarUIResources;

public final class AppBarToolbarBinding extends ToolbarBaseBinding {

    /**
     * Maps view ids to binding slots 2 and 3. mapBindings is given a count of 4, so slots 0 and 1
     * hold the tagged container and toolbar that the private constructor casts.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar_layout, 2);
        sViewsWithIds.put(R.id.toolbar_constraint, 3);
    }

    // dirty flags, one bit per bound variable; 0x8 requests a full rebind
    public long mDirtyFlags = -1L;

    public AppBarToolbarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private AppBarToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (android.widget.LinearLayout) bindings[0]
                , (com.google.android.material.appbar.MaterialToolbar) bindings[1]
        );
        // These tags were only needed for mapBindings to find the views, so they are cleared after
        // mapping.
        this.containerLayout.setTag(null);
        this.toolbar.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Setting 0x8 here makes the first executeBindings update the toolbar even if
        // setUiResources is never called.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Reads the flags under the same lock the setter and executeBindings use, so a bit set on
        // another thread is seen here.
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void setUiResources(ToolBarUIResources uiResources) {
        this.mUiResources = uiResources;
        synchronized(this) {
                mDirtyFlags |= 0x4L;
        }
        // Property-change listeners are told about property 15 before the rebind is requested.
        notifyPropertyChanged(15);
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshotting and clearing inside the lock means a setter call made during this pass
            // sets a fresh bit and gets its own later pass.
            mDirtyFlags = 0L;
        }
        com.evlanix.photos.android.user.data.model.ToolBarUIResources uiResources = mUiResources;
        // 0xc covers 0x4 (new uiResources) and 0x8 (full rebind). For example, right after
        // construction the flags are 0x8, so 0x8 & 0xc is non-zero and the toolbar is set VISIBLE
        // while uiResources is still null.
        long uiResourcesDirty = dirtyFlags & 0xcL;
        int toolbarVisibility = 0;

        if (uiResourcesDirty != 0L) {
                    boolean uiResourcesGetDiableToolBar;
                    if (uiResources != null) {
                        // read uiResources.getDiableToolBar()
                        uiResourcesGetDiableToolBar = uiResources.getDiableToolBar();
                    } else {
                        // A null uiResources counts as not disabled, so the toolbar stays visible.
                        uiResourcesGetDiableToolBar = false;
                    }


                if (uiResourcesDirty != 0L) {
                    dirtyFlags |= uiResourcesGetDiableToolBar ? 0x20L : 0x10L;
                }

                // uiResources.getDiableToolBar() ? View.GONE : View.VISIBLE
                if (uiResourcesGetDiableToolBar) {
                    // 8 is View.GONE. Otherwise the value stays 0, which is View.VISIBLE.
                    toolbarVisibility = 8;
                }
            }
        // The same mask as the computation guards the write, so a pass with neither bit set leaves
        // the toolbar untouched.
        if ((dirtyFlags & 0xcL) != 0L) {
            this.toolbar.setVisibility(toolbarVisibility);
        }
    }
}
