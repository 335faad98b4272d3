/*
 * Builds the concrete binding for the backup dialog. The public constructor collects the layout's
 * views into a six-slot array, and the private one hands two of them to BackupBinding and
 * registers itself on the root. Nothing is observed, so executeBindings only clears the flag that
 * invalidateAll sets.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class BackupBindingImpl extends BackupBinding {
  /**
   * Ids for slots 1 to 5; slot 0, the root ConstraintLayout, has no entry here.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.text, 1);
    sViewsWithIds.put(R.id.text1, 2);
    sViewsWithIds.put(R.id.do_not_backup, 3);
    sViewsWithIds.put(R.id.backup, 4);
    sViewsWithIds.put(R.id.guideline, 5);
  }

  public BackupBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The length 6 must be greater than the highest slot in sViewsWithIds, which is 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }
  private BackupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 4 (R.id.backup) becomes backupText and slot 3 (R.id.do_not_backup) becomes
    // doNotBackupText. Slots 1, 2 and 5 are not passed on.
    super(bindingComponent, root
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        );
    ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
    // Storing the binding under R.id.dataBinding lets DataBindingUtil.getBinding(root) return this
    // object later.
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
  public long mDirtyFlags = 0xffffffffffffffffL;
}
