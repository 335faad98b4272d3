/*
 * Builds the binding for an FAQ row. mapBindings returns a two-slot array: the TextView in slot 1
 * (faq_name) goes to FaqItemBinding, and the RelativeLayout root in slot 0 has its tag cleared. No
 * data is observed, so each rebind only clears mDirtyFlags.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class FaqItemBindingImpl extends FaqItemBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.faq_name, 1);
  }

  public FaqItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The length 2 covers the root slot and faq_name at slot 1.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }
  private FaqItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (android.widget.TextView) bindings[1]
        );
    ((android.widget.RelativeLayout) bindings[0]).setTag(null);
    // Storing the binding under R.id.dataBinding on the root lets DataBindingUtil.getBinding
    // return it from the view.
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
