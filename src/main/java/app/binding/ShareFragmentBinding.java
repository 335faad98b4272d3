/*
 * Binds a share screen layout to ShareFragmentBaseBinding, which receives views found by id and a
 * ShareViewModel through setShareViewModel. Six slots are mapped, and the action bar at slot 1 is
 * located but not passed on. executeBindings only clears the dirty flag, so nothing from the view
 * model is pushed into the views here.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.share.viewmodel.ShareViewModel;

public final class ShareFragmentBinding extends ShareFragmentBaseBinding {
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.share_action_bar, 1);
        sViewsWithIds.put(R.id.fragment_close, 2);
        sViewsWithIds.put(R.id.selected_item_count, 3);
        sViewsWithIds.put(R.id.viewPager, 4);
        sViewsWithIds.put(R.id.share_popup, 5);
    }

    public long mDirtyFlags = -1L;

    public ShareFragmentBinding(final DataBindingComponent bindingComponent, final View root) {

        // Six slots: the root at 0 and the five ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ShareFragmentBinding(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
        // Base argument order is close at slot 2, then a null view argument that no slot fills,
        // then the count at 3, the root at 0, the popup edit text at 5 and the pager list at 4.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[2]
            , null
            , (AppCompatTextView) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (EditText) bindings[5]
            , (RecyclerView) bindings[4]
            );
        // Clears the tag on the base's shareRootLayout view.
        this.shareRootLayout.setTag(null);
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
            // Starts at 0x2 rather than 0x1, and executeBindings clears whatever bit is set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void setShareViewModel(final ShareViewModel ShareViewModel) {
        // Stores the model only. No dirty bit is set and no rebind or property change is
        // requested, so this call alone does not start a binding pass.
        this.mshareViewModel = ShareViewModel;
    }
}
