/*
 * Binding for a layout whose only mapped view is its root LinearLayout. It has no variables or
 * observables, so a rebind just clears the dirty flag.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.evlanix.photos.android.R;

public final class SingleLayoutBindingImpl
        extends AbstractSingleLayoutBinding {

    public long dirtyFlags = -1L;

    public SingleLayoutBindingImpl(
            DataBindingComponent bindingComponent,
            View root) {
        // One slot with no id table: index 0 is the root, which becomes the container field.
        super(
                bindingComponent,
                root,
                (LinearLayout) mapBindings(bindingComponent, root, 1, null, null)[0]);

        container.setTag(null);

        root.setTag(R.id.dataBinding, this);

        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L)
                return true;
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 0 means a full rebind; setting it keeps hasPendingBindings true until the next
            // executeBindings.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false; // no observable fields in our XML
    }
}
