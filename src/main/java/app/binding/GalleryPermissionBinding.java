/*
 * Binds the gallery permission screen. Its own views carry no bound values, and the work goes to
 * two included child bindings, a toolbar and a bottom sheet. The constructor registers both
 * children as contained bindings. executeBindings, hasPendingBindings and invalidateAll each
 * handle this object's dirty flags and then pass through to the children. Child change
 * notifications arrive in onFieldChange by local slot and only set this binding's bits.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;

import com.evlanix.photos.android.R;

public final class GalleryPermissionBinding
        extends DualControlBinding {

    /**
     * Sized for the twelve binding slots. Each setIncludes call names the parent view slot that
     * holds the include (0 and 1 here), the included layout, and the slot it fills.
     */
    public static final IncludedLayouts sIncludes = new IncludedLayouts(12);

    public static final SparseIntArray sViewsWithIds;

    // bit 0: bottom sheet changed, bit 1: toolbar changed, bit 2: full rebind
    public long dirtyFlags = -1L;

    static {
        sIncludes.setIncludes(
                0, // include slot index
                new String[]{"gallery_action_bottom_sheet"}, // included layout name
                new int[]{3}, // view index of the include
                new int[]{R.layout.gallery_action_bottom_sheet}); // layout resource

        sIncludes.setIncludes(
                1, // include slot index
                new String[]{"setting_toolbar"}, // included layout name
                new int[]{2}, // view index of the include
                new int[]{R.layout.setting_toolbar}); // layout resource

        // Slots 4 to 11 are looked up by id; slots 0 and 1 are the tagged containers, and slots 2
        // and 3 are the included layouts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.permission_layout, 4);
        sViewsWithIds.put(R.id.allow_access_msg, 5);
        sViewsWithIds.put(R.id.cloud_pic, 6);
        sViewsWithIds.put(R.id.permissions_msg_tv, 7);
        sViewsWithIds.put(R.id.permissions_msg_tv_2, 8);
        sViewsWithIds.put(R.id.btn_go_to_settings, 9);
        sViewsWithIds.put(R.id.media_fast_scroller, 10);
        sViewsWithIds.put(R.id.recycler_view, 11);
    }

    public GalleryPermissionBinding(
            DataBindingComponent bindingComponent,
            View root) {
        // Walks the already inflated tree and, through sIncludes, also creates the child bindings
        // that fill slots 2 and 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private GalleryPermissionBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(
                bindingComponent,
                root,
                (BottomBarBinding) views[3],
                (SettingsToolbarBinding) views[2]);

        // Links each child to this binding, so a child's rebind request is routed here instead of
        // scheduling its own pass.
        setContainedBinding(actionSheet);
        setContainedBinding(overlayControl);

        ((CoordinatorLayout) views[0]).setTag(null);
        ((LinearLayoutCompat) views[1]).setTag(null);

        root.setTag(R.id.dataBinding, this);

        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // No variables of its own are bound, so clearing the flags is all the local work;
            // after that the children run in turn, toolbar first.
            dirtyFlags = 0L;
        }
        executeBindingsOn(overlayControl);
        executeBindingsOn(actionSheet);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L)
                return true;
        }
        // Pending work in either child counts as pending here, even when this binding's own flags
        // are zero.
        if (overlayControl.hasPendingBindings())
            return true;
        if (actionSheet.hasPendingBindings())
            return true;
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        // The children are invalidated as well, so the next pass redraws them fully rather than
        // only their dirty parts.
        overlayControl.invalidateAll();
        actionSheet.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        switch (localFieldId) {
            case 0: // notification from the bottom sheet (actionSheet)
                // Only fieldId 0 sets a bit; any other id from the same slot returns false and is
                // ignored.
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x1L;
                        changed = true;
                    }
                }
                return changed;
            case 1: // notification from the toolbar (overlayControl)
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x2L;
                        changed = true;
                    }
                }
                return changed;
        }
        return false;
    }
}
