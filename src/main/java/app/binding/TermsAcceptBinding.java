/*
 * Binds the terms-acceptance screen, which has no variables or expressions. The constructor maps
 * the layout only to clear the root's binding tag and attach itself, and each pass just clears the
 * dirty flags. invalidateAll and hasPendingBindings still follow the usual flag protocol, so
 * callers can treat it like any other binding.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.evlanix.photos.android.R;

public final class TermsAcceptBinding extends AbstractNoVariableBinding  {

    /**
     * The toolbar, logo, policy text, terms layout, checkbox and button take slots 1 to 7; they
     * are located but no field keeps them.
     */
    public static final SparseIntArray VIEW_IDS;
    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.layout_toolbar, 1);
        VIEW_IDS.put(R.id.toolbar, 2);
        VIEW_IDS.put(R.id.id_idrive_logo, 3);
        VIEW_IDS.put(R.id.privacy_policy_textview, 4);
        VIEW_IDS.put(R.id.termsLayout, 5);
        VIEW_IDS.put(R.id.accept_check_box, 6);
        VIEW_IDS.put(R.id.accept_button, 7);
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidateAll
    flag mapping end*/

    public TermsAcceptBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // Eight slots with the root at 0; the array is used only to reach the root and is dropped
        // afterwards.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, null, VIEW_IDS);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // False for every slot, since nothing is observed.
        return false;
    }
}
