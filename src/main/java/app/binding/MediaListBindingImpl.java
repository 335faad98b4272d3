/*
 * Binds the media list screen to ListFragmentBinding. A ten-slot array supplies the six views
 * passed to the superclass: the root, id_shared_links_count, lockUI, mylistview, no_files and
 * swipe_refresh. Slots 3, 6, 7 and 8 (dummyview, id_bottom_bar, id_restore, id_selectall) are
 * located by id but not passed on, and executeBindings only clears the dirty flags.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class MediaListBindingImpl extends ListFragmentBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.id_shared_links_count, 1);
    sViewsWithIds.put(R.id.no_files, 2);
    sViewsWithIds.put(R.id.dummyview, 3);
    sViewsWithIds.put(R.id.swipe_refresh, 4);
    sViewsWithIds.put(R.id.mylistview, 5);
    sViewsWithIds.put(R.id.id_bottom_bar, 6);
    sViewsWithIds.put(R.id.id_restore, 7);
    sViewsWithIds.put(R.id.id_selectall, 8);
    sViewsWithIds.put(R.id.lockUI, 9);
  }

  public MediaListBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 10 is one past the highest slot in sViewsWithIds, lockUI at 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }
  private MediaListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass order is slot 0, 1, 9, 5, 2, 4. A view that should be exposed needs an entry
    // both in this list and in sViewsWithIds.
    super(bindingComponent, root
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (android.widget.FrameLayout) bindings[9]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
        );
    // mRootLayout is the superclass field holding slot 0; its tag is cleared after mapping.
    this.mRootLayout.setTag(null);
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
