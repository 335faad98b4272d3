package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class FeedbackBindingImpl extends FeedbackBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    // The edit text comes from slot 3 and its layout from slot 2, matching the map entries
    // edt_feedback and feedback_input.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id_2.layout_feedback_container, 1);
    sViewsWithIds.put(R.id_2.feedback_input, 2);
    sViewsWithIds.put(R.id_2.edt_feedback, 3);
    sViewsWithIds.put(R.id_2.btn_send, 4);
  }

  public FeedbackBindingImpl(x3.e_2 bindingComponent, View root) {
    this(bindingComponent, root, x3.j_2.j(bindingComponent, root, 5, null, sViewsWithIds));
  }
  private FeedbackBindingImpl(x3.e_2 bindingComponent, View root, Object[] bindings) {
    // The casts throw ClassCastException if the view at a slot is not of the named type.
    super(bindingComponent, root
        , (androidx.appcompat.widget.AppCompatButton) bindings[4]
        , (com.google.android.material.textfield.TextInputEditText) bindings[3]
        , (com.google.android.material.textfield.TextInputLayout) bindings[2]
        );
    ((android.widget.ScrollView) bindings[0]).setTag(null);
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
