/*
 * Wires the bottom action bar layout to BottomBarBinding. mapBindings fills a seven-slot array
 * from the ids below, and the private constructor passes the root LinearLayout, five image views
 * and the count text to the superclass. No data is observed, so executeBindings only resets the
 * dirty flags that invalidateAll sets.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class BottomBarBindingImpl extends BottomBarBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.selected_media_count, 1);
    sViewsWithIds.put(R.id.bottom_upload, 2);
    sViewsWithIds.put(R.id.bottom_download, 3);
    sViewsWithIds.put(R.id.bottom_favorite, 4);
    sViewsWithIds.put(R.id.bottom_share, 5);
    sViewsWithIds.put(R.id.bottom_delete, 6);
  }

  public BottomBarBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The length 7 is one past the highest slot, bottom_delete at 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }
  private BottomBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments are not in slot order: slot 6, bottom_delete, goes first and slot 1,
    // selected_media_count, goes last. Any new view must match the superclass parameter order.
    super(bindingComponent, root
        , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
        , (android.widget.LinearLayout) bindings[0]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
    // bottomBarLayout holds slot 0, the root; its tag is cleared once the array is built.
    this.bottomBarLayout.setTag(null);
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
   * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x1, because
   * field initializers run right after super returns.
   */
  public long mDirtyFlags = 0xffffffffffffffffL;
}
