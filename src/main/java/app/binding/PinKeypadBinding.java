package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanix.photos.android.R;

public final class PinKeypadBinding extends AbstractToolbarBinding2 {
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slots follow the layout columns, not digit order: key1, key4, key7, logout, then key2
        // and onward. So key0 ends up at slot 8.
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

    /**
     * All bits are set until g() narrows this to 0x1, so e() reports pending work from the start.
     */
    public long mDirtyFlags = -1L;

    public PinKeypadBinding(final x3.e_2 bindingComponent, final View root) {
        // Thirteen slots: the root layout plus twelve mapped keys.
        Object[] bindings = x3.j_2.j(bindingComponent, root, 13, null, sViewsWithIds);
        Button key0 = (Button) bindings[8];
        Button key1 = (Button) bindings[1];
        Button key2 = (Button) bindings[5];
        Button key3 = (Button) bindings[9];
        Button key4 = (Button) bindings[2];
        Button key5 = (Button) bindings[6];
        Button key6 = (Button) bindings[10];
        Button key7 = (Button) bindings[3];
        Button key8 = (Button) bindings[7];
        Button key9 = (Button) bindings[11];
        ImageButton backKey = (ImageButton) bindings[12];
        TextView logoutText = (TextView) bindings[4];
        super(bindingComponent, root);
        ((LinearLayout) bindings[0]).setTag(null);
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
