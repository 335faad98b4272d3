/*
 * Drives bannerContainer's visibility from an UpgradeBannerViewModel's bannerVisible LiveData.
 * setViewModel stores the model and schedules a pass. The pass re-registers observable slot 0 on
 * the current LiveData, so later value changes come back through onFieldChange, and then writes
 * VISIBLE or GONE. The constructor maps sixteen slots and passes four of the mapped views to the
 * abstract base.
 */
package app.binding;

import androidx.lifecycle.LiveData;
import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.upload.viewmodel.UpgradeBannerViewModel;

/**
 * Shows or hides bannerContainer from viewModel.bannerVisible. The dirty bits are 0x1 when the visible
 * observable changed, 0x2 when viewModel is replaced, and 0x4 for a full rebind. executeBindings() reacts to any
 * of the three.
 */
public final class UpgradeBannerBinding extends AbstractUpgradeBannerBinding {

    /**
     * Ids fill slots 2 to 15. Slots 0 (root ConstraintLayout) and 1 (the banner container) are
     * found by tag, and that is why mapBindings gets a count of 16.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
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

    // dirty flags, one bit per bound variable; 0x4 requests a full rebind
    public long mDirtyFlags = -1L;

    public UpgradeBannerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }

    private UpgradeBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor receives bindings[15] (close_button), bindings[9] (the upgrade-now
        // layout), bindings[1] (the tagged container) and bindings[4] (subscription_msg).
        super(bindingComponent, root
                , (ImageView) bindings[15]
                , (LinearLayout) bindings[9]
                , (FrameLayout) bindings[1]
                , (TextView) bindings[4]
        );
        // Only the two tag-found views have their tags cleared, because their tags existed just
        // for mapping.
        this.bannerContainer.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // invalidateAll sets 0x4 so the first pass registers the observer and sets visibility even
        // before a model is supplied.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Checked under the same lock the writers use, so a bit set by onFieldChange on
            // another thread is seen.
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    /**
     * Only local field 0, with field id 0, sets 0x1; executeBindings() registers local field 0 for
     * viewModel.bannerVisible. Any other notification is ignored and returns false.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        if (localFieldId != 0) {
            return false;
        }
        LiveData viewModelVisible = (LiveData) object;
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    changed = true;
            }
        }
        return changed;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags in one locked step means a notification that arrives
            // mid-pass sets a new bit and triggers another pass.
            mDirtyFlags = 0L;
        }
        UpgradeBannerViewModel viewModel = this.viewModel;
        // 0x7 joins all three bits, so an observable change, a new model and a full rebind all
        // recompute the same value.
        long viewModelDirty = dirtyFlags & 0x7L;
        int booleanViewVISIBLEViewGONE = 0;

        if (viewModelDirty != 0L) {
                    java.lang.Boolean visibleValue = null;
                    LiveData viewModelVisible;
                    if (viewModel != null) {
                        // read viewModel.bannerVisible
                        viewModelVisible = viewModel.bannerVisible;
                    } else {
                        viewModelVisible = null;
                    }
                    // Registering on every dirty pass moves the listener off an old model's
                    // LiveData and onto the new one, or drops it when the model is null.
                    updateLiveDataRegistration(0, viewModelVisible);

                    // A null model, a null LiveData or a null value all unbox to false. For
                    // example, before setViewModel runs the banner ends up GONE.
                    boolean visible = safeUnbox(viewModelVisible != null ? (java.lang.Boolean) viewModelVisible.getValue() : visibleValue);

                if (viewModelDirty != 0L) {
                    dirtyFlags |= visible ? 0x10L : 0x8L;
                }

                // visible ? View.VISIBLE : View.GONE
                if (!visible) {
                    // 8 is View.GONE. A true value leaves 0, which is View.VISIBLE.
                    booleanViewVISIBLEViewGONE = 8;
                }
            }
        // For example, bannerVisible posts true, onFieldChange sets 0x1, and this pass sees 0x1 &
        // 0x7 != 0 and calls setVisibility(0).
        if ((dirtyFlags & 0x7L) != 0L) {
            this.bannerContainer.setVisibility(booleanViewVISIBLEViewGONE);
        }
    }

    @Override
    public final void setViewModel(UpgradeBannerViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
                mDirtyFlags |= 0x2L;
        }
        // Listeners hear about property 17 before the rebind is requested.
        notifyPropertyChanged(17);
        requestRebind();
    }
}
