/*
 * Builds the binding for the download status layout. mapBindings fills five slots, and three go to
 * the superclass: the container (slot 0), the cancel view (slot 4, id_download_cancel) and the
 * progress text (slot 3, progressText). The spinner and restore text in slots 1 and 2 are found
 * but not stored, and executeBindings writes nothing to any view.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class DownloadStatusBindingImpl extends DownloadStatusBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.id_spinner, 1);
    sViewsWithIds.put(R.id.id_restore_text, 2);
    sViewsWithIds.put(R.id.progressText, 3);
    sViewsWithIds.put(R.id.id_download_cancel, 4);
  }

  public DownloadStatusBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The length 5 is one more than the highest slot, 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }
  private DownloadStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[3]
        );
    this.statusLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // 0x2 only has to be nonzero, so that hasPendingBindings returns true until the next
        // executeBindings clears it.
        mDirtyFlags = 0x2L;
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
