/*
 * Maps the same twelve keypad ids as KeypadBinding into a thirteen-slot array, but passes only the
 * component and the root to the base class, so the found views are not kept in fields. Like the
 * keypad binding, it binds no variables. The dirty flag only records whether a pass is pending,
 * and executeBindings clears it.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanix.photos.android.R;

public final class PinKeypadBinding extends AbstractNoVariableBinding {
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers match KeypadBinding's map, for example key0 at 8 and key_back at 12.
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

    public long mDirtyFlags = -1L;

    public PinKeypadBinding(final DataBindingComponent bindingComponent, final View root) {

        // Thirteen slots: the root at 0 plus the twelve mapped keys.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private PinKeypadBinding(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
        // Only the component and the root go to the base, and the array is used here just to reach
        // the root layout at slot 0.
        super(bindingComponent, root);
        ((LinearLayout) bindings[0]).setTag(null);
        // Registers the binding on the root so the library can look it up from the view.
        root.setTag(R.id.dataBinding, this);
        // Schedules a single pass, which clears the flag.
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
