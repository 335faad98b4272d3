/*
 * Connects a keypad layout to KeypadBaseBinding. mapBindings finds the twelve controls by view id,
 * and the private constructor hands them to the base in digit order. No variables are bound, so
 * the dirty flag only records whether a pass is pending and executeBindings just clears it.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evlanix.photos.android.R;

public final class KeypadBinding extends KeypadBaseBinding {
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each view id maps to its slot in the bindings array, and slot numbers do not match digit
        // values. For example, key0 sits at slot 8 and key9 at slot 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.key1, 1);
        sViewsWithIds.put(R.id.key4, 2);
        sViewsWithIds.put(R.id.key7, 3);
        sViewsWithIds.put(R.id.key_logout, 4);
        sViewsWithIds.put(R.id.key2, 5);
        sViewsWithIds.put(R.id.key5, 6);
        sViewsWithIds.put(R.id.key8, 7);
        sViewsWithIds.put(R.id.key0, 8);
        sViewsWithIds.put(R.id.key3, 9);
        sViewsWithIds.put(R.id.key6, 10);
        sViewsWithIds.put(R.id.key9, 11);
        sViewsWithIds.put(R.id.key_back, 12);
    }

    /**
     * Starts with all bits set, and invalidateAll in the constructor then narrows it to 0x1.
     */
    public long mDirtyFlags = -1L;

    public KeypadBinding(final DataBindingComponent bindingComponent, final View root) {
        // Thirteen slots: the root plus twelve mapped views.
        // Reorders slots into key0 to key9 order (8, 1, 5, 9, 2, 6, 10, 3, 7, 11), then back at 12
        // and logout at 4.

        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private KeypadBinding(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
        super(bindingComponent, root
            , (AppCompatButton) bindings[8]
            , (AppCompatButton) bindings[1]
            , (AppCompatButton) bindings[5]
            , (AppCompatButton) bindings[9]
            , (AppCompatButton) bindings[2]
            , (AppCompatButton) bindings[6]
            , (AppCompatButton) bindings[10]
            , (AppCompatButton) bindings[3]
            , (AppCompatButton) bindings[7]
            , (AppCompatButton) bindings[11]
            , (AppCompatImageButton) bindings[12]
            , (AppCompatTextView) bindings[4]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Attaching the binding to the root under R.id.dataBinding lets the library find it from
        // the view.
        root.setTag(R.id.dataBinding, this);
        // Leaves one pending pass, and that pass only clears the flag.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so clearing the flag is the whole pass, after which
            // hasPendingBindings reports false.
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
            // Any nonzero value marks a pending pass, and 0x1 is the only bit this class sets.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so changes are never handled.
        return false;
    }
}
