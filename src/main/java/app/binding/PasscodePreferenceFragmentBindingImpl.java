/*
 * Wraps a passcode preference layout: a root LinearLayout plus two TextViews handed to
 * TwoLineTextBindingBase. With nothing bound, invalidateAll sets its single bit and schedules a
 * pass, and executeBindings only clears the bit.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanix.photos.android.R;

/**
 * Binding with no bound variables. Slots 1 and 2 are found by resource id and nothing is observed,
 * so onFieldChange() always returns false.
 */
public final class PasscodePreferenceFragmentBindingImpl extends TwoLineTextBindingBase {


    /**
     * Slot 0, the root LinearLayout, is not in this table; the constructor asks mapBindings for 3
     * slots.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.turn_passcode, 1);
        sViewsWithIds.put(R.id.change_password, 2);
    }


    public long mDirtyFlags;


    public PasscodePreferenceFragmentBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 3, null, sViewsWithIds));
    }

    private PasscodePreferenceFragmentBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {

        // Slot 2 (change_password) is passed before slot 1 (turn_passcode), in the order the base
        // constructor takes them.
        super(dataBindingComponent, view,
                (TextView) bindings[2],
                (TextView) bindings[1]);
        // All bits stay set only until invalidateAll replaces them with 1.
        this.mDirtyFlags = -1L;

        ((LinearLayout) bindings[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);

        invalidateAll();
    }


    @Override
    public final void executeBindings() {

        synchronized (this) {

            // Clearing the flags is the whole pass, and it ends the pending work that
            // hasPendingBindings reports.
            this.mDirtyFlags = 0L;

        }
    }


    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }


    /**
     * 1 is the single full-rebind bit. Any nonzero value makes hasPendingBindings() report pending work.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }


    @Override
    public final boolean onFieldChange(int i, Object obj, int j) {
        return false;
    }

}
