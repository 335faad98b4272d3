/*
 * Binds a shared-item row that has no data expressions. It maps nine view slots, hands the views
 * in slots 7 and 6 to TextImageItemBinding as icon and label, and keeps one dirty bit that
 * executeBindings only clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlanix.photos.android.R;

import androidx.databinding.DataBindingComponent;

public final class SharedItemBindingImpl extends TextImageItemBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        // Every view except the root is found by id, in slots 1 to 8; slot 0 is the root
        // RelativeLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.topLayout, 1);
        sViewsWithIds.put(R.id.id_imagelayout, 2);
        sViewsWithIds.put(R.id.id_sharedbymeimage, 3);
        sViewsWithIds.put(R.id.relativeLayout, 4);
        sViewsWithIds.put(R.id.id_sharedon, 5);
        sViewsWithIds.put(R.id.id_shared_date, 6);
        sViewsWithIds.put(R.id.id_delete_share, 7);
        sViewsWithIds.put(R.id.view_divider, 8);
    }

    /**
     * Replaced by 0x1 in the constructor's invalidateAll; no other bit is used.
     */
    public long dirtyFlags = -1;

    public SharedItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root plus eight id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private SharedItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // icon is the view with id_delete_share and label is the one with id_shared_date.
        super(bindingComponent, root
                , (ImageView) bindings[7]
                , (TextView) bindings[6]);
        // views bound by id only; cast to check their types
        RelativeLayout imageLayout = (RelativeLayout) bindings[2];
        ImageView sharedByMeImage = (ImageView) bindings[3];
        TextView sharedOn = (TextView) bindings[5];
        RelativeLayout relativeLayout = (RelativeLayout) bindings[4];
        RelativeLayout topLayout = (RelativeLayout) bindings[1];
        View viewDivider = (View) bindings[8];
        ((RelativeLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view under R.id.dataBinding so it can be found from the
        // view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never lead to a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, binding only clears the flag.
            this.dirtyFlags = 0;
        }
    }
}
