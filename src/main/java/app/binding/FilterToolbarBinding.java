/*
 * Binds an app-bar layout that has no data expressions. The constructor maps views by id, passes
 * the root LinearLayout, AppBarLayout and MaterialToolbar up to AppBarBinding, and then marks
 * itself dirty. That single dirty bit keeps hasPendingBindings true until executeBindings runs,
 * and executeBindings does nothing but clear it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.evlanix.photos.android.R;

import androidx.databinding.DataBindingComponent;

public final class FilterToolbarBinding extends AppBarBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root view.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar_layout, 1);
        sViewsWithIds.put(R.id.toolbar_constraint, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.fav_container, 4);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x1, the only
     * flag used here.
     */
    public long dirtyFlags = -1;

    public FilterToolbarBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at 0 plus the four ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private FilterToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (LinearLayout) bindings[0], (AppBarLayout) bindings[1],
                (MaterialToolbar) bindings[3]);
        // views bound by id only; cast to check their types
        FrameLayout favContainer = (FrameLayout) bindings[4];
        ConstraintLayout toolbarConstraint = (ConstraintLayout) bindings[2];
        // Clears the tag that mapBindings used to locate the root view.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view under R.id.dataBinding so it can be looked up from
        // the view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any earlier flags collapse into the single all-dirty
            // bit.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so binding consists only of clearing the dirty
            // flag.
            this.dirtyFlags = 0;
        }
    }
}
