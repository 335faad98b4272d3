/*
 * Binds a theme-choice dialog to RadioSelectionBinding. mapBindings locates the heading text, the
 * radio group with the default, light and dark buttons, and the cancel button. The private
 * constructor passes the buttons, the group and the root to the base. No variables are bound, so
 * the dirty flag only records whether a pass is pending.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evlanix.photos.android.R;

public final class ThemeDialogBinding extends RadioSelectionBinding {
    public static final SparseIntArray sViewsWithIds;

    static {
        // The heading text at slot 1 is located but not passed to the base.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView, 1);
        sViewsWithIds.put(R.id.themes, 2);
        sViewsWithIds.put(R.id.default_btn, 3);
        sViewsWithIds.put(R.id.light_btn, 4);
        sViewsWithIds.put(R.id.dark_btn, 5);
        sViewsWithIds.put(R.id.cancel_btn, 6);
    }

    public long mDirtyFlags = -1L;

    public ThemeDialogBinding(final DataBindingComponent bindingComponent, final View root) {

        // Seven slots: the root at 0 plus the six mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ThemeDialogBinding(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
        // Base argument order is cancel at slot 6, the root at 0, then dark at 5, default at 3,
        // light at 4 and the group at 2.
        super(bindingComponent, root
            , (AppCompatButton) bindings[6]
            , (ConstraintLayout) bindings[0]
            , (RadioButton) bindings[5]
            , (RadioButton) bindings[3]
            , (RadioButton) bindings[4]
            , (RadioGroup) bindings[2]
            );
        // optionsContainer is a field of the base, and its tag is cleared after mapBindings has
        // used it.
        this.optionsContainer.setTag(null);
        // Registers the binding on the root so the library can find it from the view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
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
            // Sets the single pending bit, which executeBindings clears.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
