/*
 * Binds the share screen's container visibility to the view model's loadingState LiveData.
 * setShareViewModel stores the model and sets bit 2, invalidateAll sets bit 4, and a change in the
 * registered LiveData reaches onFieldChange and sets bit 1. Each path leads to a rebind, and
 * executeBindings then takes the bits, registers the current loadingState in slot 0 and shows
 * shareContainer only when that value is true.
 */
package app.binding;

import androidx.lifecycle.LiveData;
import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.share.viewmodel.ShareViewModel;

public final class ShareFragmentBindingImpl extends ShareFragmentBaseBinding {

    /**
     * Slots 2 to 6 come from view ids; slot 0 is the root ConstraintLayout and slot 1 the
     * shareContainer frame, and the constructor clears the tags of both.
     */
    public static final SparseIntArray VIEW_ID_MAP;

    static {
        SparseIntArray svIds = new SparseIntArray();
        VIEW_ID_MAP = svIds;
        svIds.put(R.id.share_action_bar, 2);
        svIds.put(R.id.fragment_close, 3);
        svIds.put(R.id.selected_item_count, 4);
        svIds.put(R.id.viewPager, 5);
        svIds.put(R.id.share_popup, 6);
    }

    /**
     * Bits under synchronized(this): 1 means loadingState changed, 2 means the view model was
     * replaced and 4 means a full rebind; executeBindings handles all three the same way.
     */
    public long pendingBindingFlags;

    public ShareFragmentBindingImpl(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 7, null, VIEW_ID_MAP));
    }

    private ShareFragmentBindingImpl(DataBindingComponent component, View view, Object[] objects) {
        super(component, view, 1, (AppCompatImageView) objects[3], (FrameLayout) objects[1], (AppCompatTextView) objects[4], (ConstraintLayout) objects[0], (EditText) objects[6], (RecyclerView) objects[5]);
        this.pendingBindingFlags = -1L;
        this.shareContainer.setTag(null);
        this.shareRootLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.pendingBindingFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.pendingBindingFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int index, Object obj, int value) {
        boolean changed = false;
        // Only registration slot 0 exists, so other indices are ignored; within it only value 0
        // marks the binding dirty, and returning true tells the base class to schedule a rebind.
        if (index != 0) return false;
        LiveData live = (LiveData) obj;
        if (value == 0) {
            synchronized (this) {
                this.pendingBindingFlags |= 1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final void executeBindings() {
        LiveData loading;
        long flags;
        synchronized (this) {
            flags = this.pendingBindingFlags;
            this.pendingBindingFlags = 0L;
        }
        ShareViewModel viewModel = this.mshareViewModel;
        int visibility = 0;
        if ((7L & flags) != 0L) {
            if ((7L & flags) != 0L) {
                if (viewModel != null) {
                    loading = viewModel.loadingState;
                }
                else {
                    loading = null;
                }
                // Registering on every rebind moves the observation to the current LiveData, so
                // replacing the view model stops updates from the old one, and a null loading
                // drops the registration.
                updateLiveDataRegistration(0, loading);
                // safeUnbox turns null into false, so a missing view model, missing LiveData or
                // unset value all give visibility 8; for example, loadingState holding true gives
                // 0 and the container shows.
                boolean visible = safeUnbox(loading != null ? (Boolean) loading.getValue() : null);
                if ((7L & flags) != 0L) {
                    flags |= visible ? 16L : 8L;
                }
                if (!visible) {
                    visibility = 8;
                }
            }
        }
        if ((7L & flags) != 0L) {
            this.shareContainer.setVisibility(visibility);
        }
    }

    @Override
    public final void setShareViewModel(@Nullable ShareViewModel viewModel) {
        this.mshareViewModel = viewModel;
        synchronized (this) {
            this.pendingBindingFlags |= 2L;
        }
        notifyPropertyChanged(17);
        requestRebind();
    }
}
