/*
 * Binds the plan upgrade layout and drives one property, the progress bar's visibility, from a
 * loading flag in observed-field slot 0. onFieldChange routes slot-0 changes to
 * onChangeViewModelIsLoading, which marks bit 0x1; invalidateAll marks 0x4. executeBindings reads
 * the flag, picks a visibility and applies it when any bit in 0x7 is set.
 */
package app.binding;

import androidx.lifecycle.LiveData;
import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class PlanUpgradeBindingImpl extends PlanUpgradeBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.id_plan_header, 2);
    sViewsWithIds.put(R.id.id_plan_details, 3);
    sViewsWithIds.put(R.id.custom_upgrade_button, 4);
  }

  public PlanUpgradeBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }
  private PlanUpgradeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (androidx.appcompat.widget.AppCompatButton) bindings[4]
        , (android.widget.ProgressBar) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[3]
        );
    // Slot 1, the progress bar, has no id entry and is found by its tag; that tag and the root's
    // tag are cleared here.
    this.progressBar.setTag(null);
    this.planContainer.setTag(null);
    root.setTag(R.id.dataBinding, this);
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

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Slot 0 is the only observed field, so any other localFieldId returns false.
        return onChangeViewModelIsLoading(((LiveData) object), fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelIsLoading(LiveData ViewModelIsLoading,
      int fieldId) {
    // Only fieldId 0 marks bit 0x1; returning true makes the superclass request a rebind.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    int viewModelIsLoadingViewVISIBLEViewGONE = 0;
    boolean viewModelIsLoadingGetValue = false;

    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    if ((dirtyFlags & 0x7L) != 0) {
      // no LiveData is registered in slot 0, so the unboxed value is read from null
      updateLiveDataRegistration(0, null);
      // safeUnbox turns a null Boolean into false, so viewModelIsLoadingGetValue is false here.
      viewModelIsLoadingGetValue = safeUnbox((Boolean) null);

      if ((dirtyFlags & 0x7L) != 0) {
        // Bits 0x10 and 0x8 record which branch was taken, and they are set only in the local
        // copy, not in mDirtyFlags.
        dirtyFlags |= viewModelIsLoadingGetValue ? 0x10L : 0x8L;
      }
      // With false the visibility becomes 0x8, the value of View.GONE; it stays 0, View.VISIBLE,
      // only when the flag is true.
      if (!viewModelIsLoadingGetValue) {
        viewModelIsLoadingViewVISIBLEViewGONE = 0x8;
      }
    }
    if ((dirtyFlags & 0x7L) != 0) {
      this.progressBar.setVisibility(viewModelIsLoadingViewVISIBLEViewGONE);
    }
  }
  public long mDirtyFlags = 0xffffffffffffffffL;
}
