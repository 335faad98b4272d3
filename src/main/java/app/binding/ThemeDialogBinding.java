package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evlanix.photos.android.R;

/**
 * Binds the theme dialog. It has no variables, so b() applies nothing and only clears flags.
 */
public final class ThemeDialogBinding extends RadioSelectionBinding {
    public static final SparseIntArray sViewsWithIds;

    static {
        // Values are slots in the bindings array. Slot 0 is the root container.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.ResourceIds.textView, 1);
        sViewsWithIds.put(R.ResourceIds.themes, 2);
        sViewsWithIds.put(R.ResourceIds.default_btn, 3);
        sViewsWithIds.put(R.ResourceIds.light_btn, 4);
        sViewsWithIds.put(R.ResourceIds.dark_btn, 5);
        sViewsWithIds.put(R.ResourceIds.cancel_btn, 6);
    }

    public long mDirtyFlags = -1L;

    public ThemeDialogBinding(final x3.e_2 bindingComponent, final View root) {
        // Seven slots: the root plus the six ids mapped above.
        Object[] bindings = x3.j_2.j(bindingComponent, root, 7, null, sViewsWithIds);
        AppCompatButton cancelButton = (AppCompatButton) bindings[6];
        ConstraintLayout container = (ConstraintLayout) bindings[0];
        RadioButton darkButton = (RadioButton) bindings[5];
        RadioButton defaultButton = (RadioButton) bindings[3];
        RadioButton lightButton = (RadioButton) bindings[4];
        AppCompatTextView titleView = (AppCompatTextView) bindings[1];
        super(bindingComponent, root
            , cancelButton
            , container
            , darkButton
            , defaultButton
            , lightButton
            , (RadioGroup) bindings[2]
            );
        this.optionsContainer.setTag(null);
        root.setTag(R.ResourceIds.dataBinding, this);
        // Runs last so the flag reset follows every field being set.
        g();
    }

    @Override
    public final void b() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public final boolean e() {
        synchronized(this) {
            // True while any flag bit is set, including the all-ones starting value.
            return mDirtyFlags != 0;
        }
    }
    @Override
    public final void g() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        m();
    }

    @Override
    public final boolean k(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
