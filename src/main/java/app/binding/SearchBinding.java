/*
 * Binds a search layout to SearchBaseBinding. mapBindings collects eight views by id into slots 1
 * to 8, and the private constructor passes five of them to the base. The container, toolbar row
 * and toolbar are located but not stored. With no variables, the dirty flag only records whether a
 * pass is pending.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.evlanix.photos.android.R;

public final class SearchBinding extends SearchBaseBinding {
    public static final SparseIntArray sViewsWithIds;

    static {
        // Only the slot numbers matter, since the constructor reads the views back by slot. The
        // order of these puts has no effect.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.search_container, 1);
        sViewsWithIds.put(R.id.toolbar_constraint, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.search_container_back, 4);
        sViewsWithIds.put(R.id.search_edittext, 5);
        sViewsWithIds.put(R.id.search_container_clear, 6);
        sViewsWithIds.put(R.id.recycler_view, 7);
        sViewsWithIds.put(R.id.no_result_textview, 8);
    }

    public long mDirtyFlags = -1L;

    public SearchBinding(final DataBindingComponent bindingComponent, final View root) {
        // Nine slots: the root plus eight mapped views.
        // The no-result text at slot 8 becomes the base's titleView.

        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private SearchBinding(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
        // Arguments follow the base constructor, not slot order: slot 8 first, then 7 for the
        // list, 4 for back, 6 for clear and 5 for the text input.
        super(bindingComponent, root
            , (TextView) bindings[8]
            , (RecyclerView) bindings[7]
            , (ImageView) bindings[4]
            , (ImageView) bindings[6]
            , (TextInputEditText) bindings[5]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Registers the binding on the root so the library can find it from the view.
        root.setTag(R.id.dataBinding, this);
        // Schedules one pass, and that pass only clears the flag.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // With nothing bound, clearing the flag is the whole pass.
            mDirtyFlags = 0;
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
            // One bit marks a pass as pending until executeBindings clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
