package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evlanix.photos.android.R;

public final class KeypadBinding extends KeypadBaseBinding {
    public static final SparseIntArray sViewsWithIds;

    static {
        // Same slot layout as PinKeypadBinding, in column order: key0 is slot 8, key9 is slot 11,
        // back is 12 and logout is 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.ResourceIds.key1, 1);
        sViewsWithIds.put(R.ResourceIds.key4, 2);
        sViewsWithIds.put(R.ResourceIds.key7, 3);
        sViewsWithIds.put(R.ResourceIds.key_logout, 4);
        sViewsWithIds.put(R.ResourceIds.key2, 5);
        sViewsWithIds.put(R.ResourceIds.key5, 6);
        sViewsWithIds.put(R.ResourceIds.key8, 7);
        sViewsWithIds.put(R.ResourceIds.key0, 8);
        sViewsWithIds.put(R.ResourceIds.key3, 9);
        sViewsWithIds.put(R.ResourceIds.key6, 10);
        sViewsWithIds.put(R.ResourceIds.key9, 11);
        sViewsWithIds.put(R.ResourceIds.key_back, 12);
    }

    public long mDirtyFlags = -1L;

    public KeypadBinding(final x3.e_2 bindingComponent, final View root) {
        // Thirteen slots: the root plus twelve mapped views.
        Object[] bindings = x3.j_2.j(bindingComponent, root, 13, null, sViewsWithIds);
        // Reorders slots into key0 to key9 order (8, 1, 5, 9, 2, 6, 10, 3, 7, 11), then back at 12
        // and logout at 4.
        super(bindingComponent, root
            , (AppCompatButton) bindings[8]
            , (AppCompatButton) bindings[1]
            , (AppCompatButton) bindings[5]
            , (AppCompatButton) bindings[9]
            , (AppCompatButton) bindings[2]
            , (AppCompatButton) bindings[6]
            , (AppCompatButton) bindings[10]
            , (AppCompatButton) bindings[3]
            , (AppCompatButton) bindings[7]
            , (AppCompatButton) bindings[11]
            , (AppCompatImageButton) bindings[12]
            , (AppCompatTextView) bindings[4]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.ResourceIds.dataBinding, this);
        g();
    }

    @Override
    public final void b() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public final boolean e() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public final void g() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        m();
    }

    @Override
    public final boolean k(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
