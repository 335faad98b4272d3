/*
 * Binds a trial-plan layout the same way TrialPlanBinding does, over the same TrialPlanBindingBase
 * fields and slot layout. Its single rule sets the progress bar's visibility from a Boolean read
 * through observer slot 0. Construction maps seven slots, passes four to the base, clears two tags
 * and invalidates, so the first pass applies the visibility. A whole-value change on slot 0 sets
 * bit 0x1 and triggers another pass.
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

public final class TrialPlanLayoutBinding extends TrialPlanBindingBase  {

    public static final SparseIntArray VIEW_IDS;
    static {
        // Views found by id in slots 2 to 6; the progress bar in slot 1 comes from its binding
        // tag.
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
        // Defaults that hold when no relevant bit is set; in that case neither is used, because
        // the write below is guarded by the same mask.
        boolean progressBarContentIsLoading0 = false;
        int progressBarContentIsLoadingViewVISIBLEViewGONE = 0;

        // Mask 7 is 0x1 (slot 0), 0x2 and 0x4 (invalidateAll); no method here sets 0x2, so in
        // practice a slot 0 change or an invalidateAll enters this block.
        if ((dirtyFlags & 7) != 0) {
            // no observable is bound to local field 0, so the value read is always null
            updateLiveDataRegistration(0, null);
            // With a null Boolean, safeUnbox yields false, so the visibility chosen is View.GONE
            // on each pass that reaches this line.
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
        // Other property ids are ignored and return false, so only a whole-value change sets 0x1
        // and, by returning true, has the framework schedule a rebind.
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

    public TrialPlanLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: root at 0, progress bar at 1, and the id-mapped views at 2 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, VIEW_IDS));
    }

    private TrialPlanLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match TrialPlanBindingBase: progress bar from slot 1, plan label
        // from slot 2, upgrade button from slot 6, and the root from slot 0 as planLayout.
        super(bindingComponent, root
            , (ProgressBar) bindings[1]
            , (AppCompatTextView) bindings[2]
            , (AppCompatButton) bindings[6]
            , (ConstraintLayout) bindings[0]);
        this.progressBar.setTag(null);
        this.planLayout.setTag(null);
        // Tags the root with this binding after its layout tag has been cleared through
        // planLayout.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting flags with only 0x4, which mask 7 includes, so
                // the first pass sets the visibility.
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
