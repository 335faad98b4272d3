/*
 * Builds the permissions binding from a six-slot array. The button in slot 5 (btn_go_to_settings)
 * and the LinearLayout root in slot 0 go to PermissionsBinding; the message texts and picture in
 * slots 1 to 4 are found but not stored. Nothing is observed, so executeBindings only resets
 * mDirtyFlags.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class PermissionsBindingImpl extends PermissionsBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.allow_access_msg, 1);
    sViewsWithIds.put(R.id.cloud_pic, 2);
    sViewsWithIds.put(R.id.permissions_msg_tv, 3);
    sViewsWithIds.put(R.id.permissions_msg_tv_2, 4);
    sViewsWithIds.put(R.id.btn_go_to_settings, 5);
  }

  public PermissionsBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }
  private PermissionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (androidx.appcompat.widget.AppCompatButton) bindings[5]
        , (android.widget.LinearLayout) bindings[0]
        );
    // permissionsLayout is the root itself (slot 0). Its plain tag is cleared here, while the next
    // line stores the binding under the separate R.id.dataBinding key.
    this.permissionsLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Requests a rebind so the flag set above is cleared on the next pass.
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
