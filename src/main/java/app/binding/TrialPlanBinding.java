/*
 * Binds the trial-plan card. Its one binding rule sets the progress bar's visibility from a
 * Boolean read through observer slot 0. The constructor maps seven slots, hands four of them to
 * TrialPlanBindingBase, clears two tags and invalidates, so the first pass always applies the
 * visibility. A whole-value change reported on slot 0 sets bit 0x1 and triggers another pass.
 */
package app.binding;

import androidx.lifecycle.LiveData;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.evlanix.photos.android.BR;
import com.evlanix.photos.android.R;

public final class TrialPlanBinding extends TrialPlanBindingBase  {

    public static final SparseIntArray VIEW_IDS;
    static {
        // Slots 2 to 6 are found by id; slot 1, the progress bar, is found by its binding tag.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.free_trial_days_left, 2);
        VIEW_IDS.put(R.id.plan_layout, 3);
        VIEW_IDS.put(R.id.photos_plan_txt, 4);
        VIEW_IDS.put(R.id.photos_plan_price, 5);
        VIEW_IDS.put(R.id.upgrade_button, 6);
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean progressBarContentIsLoading0 = false;
        int progressBarContentIsLoadingViewVISIBLEViewGONE = 0;

        // Mask 7 covers 0x1 (slot 0), 0x2 and 0x4 (invalidateAll); no method here sets 0x2.
        if ((dirtyFlags & 7) != 0) {
            // no observable is bound to local field 0, so the value read is always null
            updateLiveDataRegistration(0, null);
            // safeUnbox of null is false, so the value computed below is View.GONE and every pass
            // that gets here hides the progress bar.
            progressBarContentIsLoading0 = safeUnbox((java.lang.Boolean) null);
            if((dirtyFlags & 7) != 0) {
                if(progressBarContentIsLoading0) {
                        dirtyFlags |= 16L;
                }
                else {
                        dirtyFlags |= 8L;
                }
            }

            progressBarContentIsLoadingViewVISIBLEViewGONE = ((progressBarContentIsLoading0) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 7) != 0) {
            // Same mask as above, so the visibility is written only on passes that computed it.
            this.progressBar.setVisibility(progressBarContentIsLoadingViewVISIBLEViewGONE);
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeProgressBarContent((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProgressBarContent(LiveData ProgressBarContent, int fieldId) {
        // Only BR._all marks the slot dirty; returning true makes the framework schedule the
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
        flag 0 (0x1L): local field 0
        flag 2 (0x4L): invalidateAll
        flag 3 (0x8L): progress bar visibility
        flag 4 (0x10L): progress bar visibility
    flag mapping end*/

    public TrialPlanBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: root at 0, progress bar at 1, id-mapped views at 2 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, VIEW_IDS));
    }

    private TrialPlanBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // planLabel gets slot 2 (free_trial_days_left), upgradeButton slot 6, and planLayout slot
        // 0, the root ConstraintLayout.
        super(bindingComponent, root
            , (ProgressBar) bindings[1]
            , (AppCompatTextView) bindings[2]
            , (AppCompatButton) bindings[6]
            , (ConstraintLayout) bindings[0]);
        this.progressBar.setTag(null);
        this.planLayout.setTag(null);
        setRootTag(root);
        // Sets the flags to the invalidateAll bit 0x4, which mask 7 includes, so the first pass
        // always runs the visibility rule.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
