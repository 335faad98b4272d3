package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class WebViewBindingImpl extends WebViewBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id_2.web_view, 1);
  }

  public WebViewBindingImpl(x3.e_2 bindingComponent, View root) {
    // Length 2 covers slot 0, the ConstraintLayout root, and slot 1, the WebView mapped from
    // R.id_2.web_view.
    this(bindingComponent, root, x3.j_2.j(bindingComponent, root, 2, null, sViewsWithIds));
  }
  private WebViewBindingImpl(x3.e_2 bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (android.webkit.WebView) bindings[1]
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
    // No value is bound into the WebView here. A rebind only clears the pending flags.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  public long mDirtyFlags = 0xffffffffffffffffL;
}
