package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class BackupBindingImpl extends BackupBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id_2.text, 1);
    sViewsWithIds.put(R.id_2.text1, 2);
    sViewsWithIds.put(R.id_2.do_not_backup, 3);
    sViewsWithIds.put(R.id_2.backup, 4);
    sViewsWithIds.put(R.id_2.guideline, 5);
  }

  public BackupBindingImpl(x3.e_2 bindingComponent, View root) {
    this(bindingComponent, root, x3.j_2.j(bindingComponent, root, 6, null, sViewsWithIds));
  }
  private BackupBindingImpl(x3.e_2 bindingComponent, View root, Object[] bindings) {
    // Slot 4 (R.id_2.backup) becomes backupText and slot 3 (R.id_2.do_not_backup) becomes
    // doNotBackupText. Slots 1, 2 and 5 are not passed on.
    super(bindingComponent, root
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        );
    ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
    root.setTag(R.id_2.dataBinding, this);
    g();
  }

  @Override
  public final void g() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    m();
  }

  @Override
  public final boolean e() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public final boolean k(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void b() {
    // No data is bound here, so a rebind clears the flags without touching any view.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  public long mDirtyFlags = 0xffffffffffffffffL;
}
