package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class DownloadStatusBindingImpl extends DownloadStatusBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id_2.id_spinner, 1);
    sViewsWithIds.put(R.id_2.id_restore_text, 2);
    sViewsWithIds.put(R.id_2.progressText, 3);
    sViewsWithIds.put(R.id_2.id_download_cancel, 4);
  }

  public DownloadStatusBindingImpl(x3.e_2 bindingComponent, View root) {
    // Length 5 covers the unmapped root at slot 0 and the four mapped views at slots 1 to 4.
    this(bindingComponent, root, x3.j_2.j(bindingComponent, root, 5, null, sViewsWithIds));
  }
  private DownloadStatusBindingImpl(x3.e_2 bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[3]
        );
    this.statusLayout.setTag(null);
    root.setTag(R.id_2.dataBinding, this);
    g();
  }

  @Override
  public final void g() {
    synchronized(this) {
        // 0x2 replaces the all-ones value from the field initializer, which runs before this
        // constructor body calls g().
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
