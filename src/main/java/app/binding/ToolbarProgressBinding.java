/*
 * Binds a toolbar layout that has an upload progress area and a settings button but no variables.
 * The class only does the setup a data binding needs: mapping the views, clearing the root's tag,
 * registering itself on the root view, and scheduling a first pass, which clears its flag and
 * nothing else.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.google.android.material.appbar.AppBarLayout;
import com.evlanix.photos.android.R;

public final class ToolbarProgressBinding
        extends AbstractNoVariableBinding {

    /**
     * Maps eight view ids to slots 1 to 8; slot 0 is the root AppBarLayout, found by its layout
     * tag.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.id_settings_button_layout, 2);
        sViewsWithIds.put(R.id.id_preparing_upload_progress, 3);
        sViewsWithIds.put(R.id.id_upload_progressbar, 4);
        sViewsWithIds.put(R.id.settings_btn, 5);
        sViewsWithIds.put(R.id.id_upload_arrow_image, 6);
        sViewsWithIds.put(R.id.idrive_photos_logo, 7);
        sViewsWithIds.put(R.id.progress_bar, 8);
    }

    public ToolbarProgressBinding(
            DataBindingComponent bindingComponent,
            View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    /**
     * The mapped array is read only for the root here, since the parent class exposes no view
     * fields.
     */
    private ToolbarProgressBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root);

        ((AppBarLayout) views[0]).setTag(null);

        root.setTag(R.id.dataBinding, this);

        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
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
            // Bit 0 is the only flag: executeBindings clears it, and only invalidateAll sets it
            // again.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false; // no observables
    }
}
