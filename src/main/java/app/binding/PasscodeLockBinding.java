/*
 * Wraps the passcode lock screen, which has no bindable values of its own; its job is to host the
 * included keypad binding. Each pass clears its own flags and runs the keypad's pass. Invalidation
 * and pending checks are forwarded to the keypad, so the pair behave as one binding. A
 * whole-object change on the keypad, reported through observer slot 0, sets bit 0x1 and schedules
 * a rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evlanix.photos.android.BR;
import com.evlanix.photos.android.R;

public final class PasscodeLockBinding extends PasscodeLockBindingBase  {

    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEW_IDS;
    static {
        // Eight slots. The root in slot 0 includes lock_passcode_keyboard, whose binding occupies
        // slot 1.
        INCLUDES = new ViewDataBinding.IncludedLayouts(8);
        INCLUDES.setIncludes(0,
            new String[] {"lock_passcode_keyboard"},
            new int[] {1},
            new int[] {R.layout.lock_passcode_keyboard});
        // The logo, prompt text and four circles are found by id in slots 2 to 7; slot 2 is mapped
        // but not passed to the base.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.lock_idrive_logo, 2);
        VIEW_IDS.put(R.id.lock_enter_passcode_text, 3);
        VIEW_IDS.put(R.id.lock_circle_1, 4);
        VIEW_IDS.put(R.id.lock_circle_2, 5);
        VIEW_IDS.put(R.id.lock_circle_3, 6);
        VIEW_IDS.put(R.id.lock_circle_4, 7);
    }

    @Override
    public final void executeBindings() {
        // Nothing here reads the flags, so they are simply cleared before the keypad's pass runs.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(passcodeKeyboard);
    }
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangePasscodeKeyboard((KeypadBaseBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePasscodeKeyboard(KeypadBaseBinding PasscodeKeyboard, int fieldId) {
        // Only a whole-object change is acted on; other property ids return false and cause no
        // rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): passcodeKeyboard
        flag 1 (0x2L): invalidateAll
    flag mapping end*/

    public PasscodeLockBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, INCLUDES, VIEW_IDS));
    }

    private PasscodeLockBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the base parameter order: keypad from slot 1, circles from slots 4 to 7,
        // prompt text from slot 3.
        super(bindingComponent, root
            , (KeypadBaseBinding) bindings[1], (ImageView) bindings[4], (ImageView) bindings[5], (ImageView) bindings[6], (ImageView) bindings[7], (TextView) bindings[3]);
        // Makes the keypad a contained binding, so its rebinds run through this one.
        setContainedBinding(this.passcodeKeyboard);
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Keeps the keypad's views in step with a full refresh of this binding.
        passcodeKeyboard.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (passcodeKeyboard.hasPendingBindings()) {
            return true;
        }
        return false;
    }
}
