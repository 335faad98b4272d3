package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class SettingsToolbarBindingImpl extends SettingsToolbarBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id_2.setting_toolbar, 1);
  }

  public SettingsToolbarBindingImpl(x3.e_2 bindingComponent, View root) {
    // Length 2 holds the AppBarLayout root at slot 0 and the setting_toolbar view at slot 1, which
    // is looked up but not kept.
    this(bindingComponent, root, x3.j_2.j(bindingComponent, root, 2, null, sViewsWithIds));
  }
  private SettingsToolbarBindingImpl(x3.e_2 bindingComponent, View root, Object[] bindings) {
    // The superclass takes no views, so only the root's tag is cleared here.
    super(bindingComponent, root);
    ((com.google.android.material.appbar.AppBarLayout) bindings[0]).setTag(null);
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
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  public long mDirtyFlags = 0xffffffffffffffffL;
}
