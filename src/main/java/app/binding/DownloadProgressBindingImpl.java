package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class DownloadProgressBindingImpl extends DownloadProgressBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id_2.progress_download_files, 1);
    sViewsWithIds.put(R.id_2.progress_download_title, 2);
  }

  public DownloadProgressBindingImpl(x3.e_2 bindingComponent, View root) {
    // Length 3 covers the root at slot 0 and the two mapped views at slots 1 and 2.
    this(bindingComponent, root, x3.j_2.j(bindingComponent, root, 3, null, sViewsWithIds));
  }
  private DownloadProgressBindingImpl(x3.e_2 bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
    this.rootLayout.setTag(null);
    root.setTag(R.id_2.dataBinding, this);
    g();
  }

  @Override
  public final void g() {
    synchronized(this) {
        // 0x2 is the only bit this binding sets. e() reports pending work until b() resets the
        // flags to 0.
        mDirtyFlags = 0x2L;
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
