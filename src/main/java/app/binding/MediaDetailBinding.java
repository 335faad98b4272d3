/*
 * Drives the media detail screen from a MediaDetailViewModel held in the base class. setViewModel
 * marks the binding dirty, and each binding pass re-registers an observer on the model's
 * deleteState LiveData in slot 0. Later value changes then come back through onFieldChange, which
 * sets a dirty bit and triggers another pass. The included pager_bottom_sheet binding is
 * registered as a contained binding. Invalidation, pending-work checks and the lifecycle owner are
 * all forwarded to it, so the two bindings stay in step.
 */
package app.binding;

import androidx.lifecycle.LiveData;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.evlanix.photos.android.BR;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel;

/**
 * Binds the media detail screen. The view model's deleteState controls detailContainer's visibility,
 * and the included bottom bar is rebound in the same pass.
 */
public final class MediaDetailBinding extends MediaDetailBaseBinding  {

    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEW_IDS;
    static {
        // Fifteen slots in all. The include table says the view in slot 0 hosts one
        // pager_bottom_sheet include, whose binding lands in slot 2.
        INCLUDES = new ViewDataBinding.IncludedLayouts(15);
        INCLUDES.setIncludes(0,
            new String[] {"pager_bottom_sheet"},
            new int[] {2},
            new int[] {R.layout.pager_bottom_sheet});
        // Views found by id rather than by binding tag, in slots 3 to 14.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.viewPager, 3);
        VIEW_IDS.put(R.id.snackbar_layout, 4);
        VIEW_IDS.put(R.id.medium_viewer_appbar, 5);
        VIEW_IDS.put(R.id.medium_viewer_toolbar, 6);
        VIEW_IDS.put(R.id.toolbar_title, 7);
        VIEW_IDS.put(R.id.loading, 8);
        VIEW_IDS.put(R.id.progress, 9);
        VIEW_IDS.put(R.id.progress_layout, 10);
        VIEW_IDS.put(R.id.txt_restoring, 11);
        VIEW_IDS.put(R.id.progress_export, 12);
        VIEW_IDS.put(R.id.restoring_percentage, 13);
        VIEW_IDS.put(R.id.btn_cancel, 14);
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.deleteState
        flag 1 (0x2L): bottomBarBinding
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): invalidateAll
        flag 4 (0x10L): viewModel.deleteState.getValue() ? View.VISIBLE : View.GONE
        flag 5 (0x20L): viewModel.deleteState.getValue() ? View.VISIBLE : View.GONE
    flag mapping end*/

    @Override
    public final void executeBindings() {
        // Flags are copied and cleared under the lock before any view is touched, so changes that
        // arrive mid-pass schedule a new pass.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaDetailViewModel viewModel = this.viewModel;
        // Mask 13 is deleteState (0x1), viewModel (0x4) and invalidateAll (0x8). The bottom-bar
        // bit 0x2 is left out, so a bottom-bar change on its own leaves the visibility untouched.
        long viewModelDirtyFlags = dirtyFlags & 13;
        // Starts at 0, the value of View.VISIBLE, and is set to GONE only when deleteState is
        // false or missing.
        int viewModelVisibilityAndroidViewViewGONE = 0;

        if (viewModelDirtyFlags != 0) {
            java.lang.Boolean viewModelDeleteStateValue = null;
            LiveData viewModelDeleteState;
            if (viewModel != null) {
                // read viewModel.deleteState
                viewModelDeleteState = viewModel.deleteState;
            } else {
                viewModelDeleteState = null;
            }
            // Points slot 0 at the current deleteState and drops any observer on a previous view
            // model's LiveData; with a null view model the slot is cleared.
            updateLiveDataRegistration(0, viewModelDeleteState);

            // A null view model, a null LiveData or a null value all unbox to false. Example: if
            // getValue() returns Boolean.TRUE, visibility stays 0 and detailContainer is shown;
            // any of the nulls gives GONE.
            boolean viewModelDeleteStateGetValue = safeUnbox(viewModelDeleteState != null
                ? (java.lang.Boolean) viewModelDeleteState.getValue() : viewModelDeleteStateValue);
            if (viewModelDirtyFlags != 0) {
                dirtyFlags |= viewModelDeleteStateGetValue ? 32L : 16L;
            }
            if (!viewModelDeleteStateGetValue) {
                viewModelVisibilityAndroidViewViewGONE = View.GONE;
            }
        }
        if ((dirtyFlags & 13) != 0) {
            this.detailContainer.setVisibility(viewModelVisibilityAndroidViewViewGONE);
        }
        // Runs on every pass, whatever bits were set, so the included binding's pending work is
        // handled along with this one.
        executeBindingsOn(bottomBarBinding);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the deleteState LiveData and slot 1 the bottom-bar binding; any other id
        // reports no change.
        switch (localFieldId) {
        case 0 :
            return onChangeViewModelDeleteState((LiveData) object, fieldId);
        case 1 :
            return onChangeBottomBarBinding((BottomBarBaseBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDeleteState(LiveData ViewModelDeleteState, int fieldId) {
        // Only BR._all, a whole-value change, counts. Returning true makes the framework schedule
        // a rebind, while other ids return false and leave the flags as they were.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBottomBarBinding(BottomBarBaseBinding BottomBarBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The contained binding gets the same owner, so its own LiveData observers follow the same
        // lifecycle as this screen.
        super.setLifecycleOwner(lifecycleOwner);
        this.bottomBarBinding.setLifecycleOwner(lifecycleOwner);
    }

    public MediaDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots, matching the size given to INCLUDES.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, INCLUDES, VIEW_IDS));
    }

    private MediaDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the parameter order of MediaDetailBaseBinding's constructor.
        super(bindingComponent, root
            , (BottomBarBaseBinding) bindings[2]
            , (AppCompatButton) bindings[14]
            , (ConstraintLayout) bindings[0]
            , (FrameLayout) bindings[8]
            , (FrameLayout) bindings[1]
            , (AppBarLayout) bindings[5]
            , (MaterialToolbar) bindings[6]
            , (ProgressBar) bindings[12]
            , (LinearLayout) bindings[10]
            , (AppCompatTextView) bindings[13]
            , (CoordinatorLayout) bindings[4]
            , (TextView) bindings[7]
            , (ViewPager2) bindings[3]);
        // Links the included binding to this one, so its rebinds are coordinated through this
        // parent.
        setContainedBinding(this.bottomBarBinding);
        this.contentLayout.setTag(null);
        this.detailContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        // Invalidating the child as well makes sure its views are fully rewritten on the next
        // pass, which reaches it through executeBindingsOn.
        bottomBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The binding counts as pending if either it or the included bottom bar still has work.
        if (bottomBarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void setViewModel(@Nullable MediaDetailViewModel ViewModel) {
        // Stores the model before setting 0x4; the next pass re-reads deleteState from it and
        // moves the slot 0 observer.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
}
