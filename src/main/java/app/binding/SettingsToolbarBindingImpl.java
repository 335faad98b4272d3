/*
 * Builds the settings toolbar binding from a two-slot array. The AppBarLayout root in slot 0 has
 * its tag cleared, while setting_toolbar in slot 1 is located but not stored, since the superclass
 * takes no views. invalidateAll and executeBindings only set and clear the pending flag.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class SettingsToolbarBindingImpl extends SettingsToolbarBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.setting_toolbar, 1);
  }

  public SettingsToolbarBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The length 2 leaves room for the root and the one id mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }
  private SettingsToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root);
    ((com.google.android.material.appbar.AppBarLayout) bindings[0]).setTag(null);
    // Registering under R.id.dataBinding lets DataBindingUtil.getBinding(root) find this binding.
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
    return false;
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  /**
   * Overwritten by invalidateAll during construction, so hasPendingBindings sees 0x1, not all
   * ones.
   */
  public long mDirtyFlags = 0xffffffffffffffffL;
}
