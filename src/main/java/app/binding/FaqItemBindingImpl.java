package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class FaqItemBindingImpl extends FaqItemBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id_2.faq_name, 1);
  }

  public FaqItemBindingImpl(x3.e_2 bindingComponent, View root) {
    // Length 2 holds the RelativeLayout root at slot 0 and the faq_name TextView at slot 1.
    this(bindingComponent, root, x3.j_2.j(bindingComponent, root, 2, null, sViewsWithIds));
  }
  private FaqItemBindingImpl(x3.e_2 bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (android.widget.TextView) bindings[1]
        );
    ((android.widget.RelativeLayout) bindings[0]).setTag(null);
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
    // A rebind only clears the flags. This binding never sets the name text.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  public long mDirtyFlags = 0xffffffffffffffffL;
}
