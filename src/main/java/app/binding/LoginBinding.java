/*
 * Binding for a login layout that has no variables. The constructor maps six slots, clears the
 * root ScrollView's tag, registers itself on the root and calls invalidateAll. executeBindings
 * only clears the flags, so a pass ends the pending state without touching any view.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import com.evlanix.photos.android.R;

public final class LoginBinding extends AbstractNoVariableBinding {

    /**
     * Ids fill slots 1 to 5. Slot 0 is the root ScrollView, which is found by its tag, and that is
     * why mapBindings gets a count of 6.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.login_email, 1);
        sViewsWithIds.put(R.id.login_password, 2);
        sViewsWithIds.put(R.id.sign_in_button, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
        sViewsWithIds.put(R.id.privacy_policy_textview, 5);
    }

    // dirty flags; 0x2 requests a full rebind
    public long mDirtyFlags = -1L;

    public LoginBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private LoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        ((android.widget.ScrollView) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit ever set. It exists so hasPendingBindings reports true until
                // the first pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no notification can mark this binding dirty.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the pass's only effect. Afterwards hasPendingBindings returns
            // false until invalidateAll runs again.
            mDirtyFlags = 0L;
            return;
        }
    }
}
