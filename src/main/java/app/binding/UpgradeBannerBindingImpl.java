/*
 * Shows or hides the upgrade banner's container from the view model's bannerVisible LiveData.
 * setViewModel stores the model and marks bit 1. executeBindings then registers that LiveData in
 * local slot 0, reads its current value, and sets the container to VISIBLE or GONE. Later changes
 * to the LiveData come back through onFieldChange, which marks bit 0 so the next pass reads the
 * value again. Every state change sets a dirty bit under the object lock and then requests a
 * rebind.
 */
package app.binding;

import androidx.lifecycle.LiveData;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.upload.viewmodel.UpgradeBannerViewModel;

public final class UpgradeBannerBindingImpl extends AbstractUpgradeBannerBinding {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // bit 0: banner LiveData changed, bit 1: viewModel set, bit 2: full rebind
    public long dirtyFlags = -1L;

    static {
        // Slots 2 to 15 are found by id; slots 0 (the root) and 1 (the FrameLayout container) come
        // from layout tags.
        sViewsWithIds.put(R.id.full_backup_title, 2);
        sViewsWithIds.put(R.id.full_backup_icon, 3);
        sViewsWithIds.put(R.id.subscription_msg, 4);
        sViewsWithIds.put(R.id.upgrade_title, 5);
        sViewsWithIds.put(R.id.summary_layout, 6);
        sViewsWithIds.put(R.id.summary1, 7);
        sViewsWithIds.put(R.id.summary2, 8);
        sViewsWithIds.put(R.id.id_banner_upgrade_now_layout, 9);
        sViewsWithIds.put(R.id.id_save_text, 10);
        sViewsWithIds.put(R.id.ninty_percent, 11);
        sViewsWithIds.put(R.id.star, 12);
        sViewsWithIds.put(R.id.percent, 13);
        sViewsWithIds.put(R.id.cancel_msg, 14);
        sViewsWithIds.put(R.id.close_button, 15);
    }

    public UpgradeBannerBindingImpl(
            DataBindingComponent bindingComponent,
            View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }

    private UpgradeBannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
        // Slot 15 (close_button) becomes bannerIcon, slot 9 the upgrade-now layout, slot 1 the
        // container, and slot 4 (subscription_msg) bannerText.
        super(
                bindingComponent,
                root,
                (ImageView) views[15],
                (LinearLayout) views[9],
                (FrameLayout) views[1],
                (TextView) views[4]);

        this.bannerContainer.setTag(null);
        ((ConstraintLayout) views[0]).setTag(null);

        root.setTag(R.id.dataBinding, this);

        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        UpgradeBannerViewModel viewModel = this.viewModel;

        // Mask 0x7 means the LiveData changed, a new view model was set, or a full rebind was
        // requested.
        long dirty0Mask = dirtyFlags & 0x7L;
        int dirty0Value = 0;

        if (dirty0Mask != 0L) {
            Boolean dirty0ObservableStatic1 = null;
            LiveData dirty0Observable0;
            if (viewModel != null) {
                dirty0Observable0 = viewModel.bannerVisible;
            } else {
                dirty0Observable0 = null;
            }

            // Points the observer in slot 0 at the current LiveData, or drops it when the model is
            // null, so a replaced view model stops driving this view; updates arrive only once a
            // lifecycle owner is set on the binding.
            updateLiveDataRegistration(0, dirty0Observable0);
            // Example: with no view model, or with a LiveData holding null or false, the result is
            // false and the container goes GONE; a LiveData holding true leaves the value 0, which
            // is VISIBLE.
            boolean visible = safeUnbox(dirty0Observable0 != null
                    ? (Boolean) dirty0Observable0.getValue()
                    : dirty0ObservableStatic1);
            if (dirty0Mask != 0L) {
                // These bits sit above the 0x7 mask, so they don't change whether the write below
                // happens.
                dirtyFlags |= visible ? 0x10L : 0x8L;
            }
            if (!visible) {
                dirty0Value = View.GONE;
            }
        }

        // Written only when a bit in 0x7 is set; otherwise the container keeps its current
        // visibility.
        if ((dirtyFlags & 0x7L) != 0L) {
            this.bannerContainer.setVisibility(dirty0Value);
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
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        switch (localFieldId) {
            case 0: // the view model's banner visibility LiveData
                // Returning true lets the base class schedule a rebind that picks up the new
                // LiveData value.
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x1L;
                        changed = true;
                    }
                }
                return changed;
        }
        return false;
    }

    @Override
    public final void setViewModel(
            UpgradeBannerViewModel viewModel) {
        // The field is assigned before the bit is set, so any pass that sees bit 1 also sees the
        // new model.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // Listeners on this binding hear of the property change before the rebind is requested.
        notifyPropertyChanged(17);
        requestRebind();
    }
}
