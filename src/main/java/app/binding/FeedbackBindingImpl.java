/*
 * Builds the feedback form binding from a five-slot array. btn_send, edt_feedback and
 * feedback_input (slots 4, 3 and 2) go to FeedbackBinding, while layout_feedback_container in slot
 * 1 is located but not stored. The ScrollView root in slot 0 has its tag cleared, and the binding
 * is registered on root.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import com.evlanix.photos.android.R;

public final class FeedbackBindingImpl extends FeedbackBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_feedback_container, 1);
    sViewsWithIds.put(R.id.feedback_input, 2);
    sViewsWithIds.put(R.id.edt_feedback, 3);
    sViewsWithIds.put(R.id.btn_send, 4);
  }

  public FeedbackBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }
  private FeedbackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The argument order is send button, edit text, input layout, so the slots run 4, 3, 2 rather
    // than ascending.
    super(bindingComponent, root
        , (androidx.appcompat.widget.AppCompatButton) bindings[4]
        , (com.google.android.material.textfield.TextInputEditText) bindings[3]
        , (com.google.android.material.textfield.TextInputLayout) bindings[2]
        );
    ((android.widget.ScrollView) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Sets one dirty bit so the requested rebind has pending work; executeBindings clears it
        // without touching any view.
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
