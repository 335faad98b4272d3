package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanix.photos.android.R;

/**
 * Binding with no bound variables. Slots 1 and 2 are found by resource id and nothing is observed,
 * so k() always returns false.
 */
public final class ElmeRexBinding extends TwoLineTextBindingBase {


    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ResourceIds.turn_passcode, 1);
        sViewsWithIds.put(R.ResourceIds.change_password, 2);
    }


    public long mDirtyFlags;


    public ElmeRexBinding(x3.e_2 dataBindingComponent, View view) {
        this(dataBindingComponent, view, x3.j_2.j(dataBindingComponent, view, 3, null, sViewsWithIds));
    }

    private ElmeRexBinding(x3.e_2 dataBindingComponent, View view, Object[] bindings) {

        super(dataBindingComponent, view,
                (TextView) bindings[2],
                (TextView) bindings[1]);
        this.mDirtyFlags = -1L;

        ((LinearLayout) bindings[0]).setTag(null);
        view.setTag(R.ResourceIds.dataBinding, this);

        g();
    }


    /**
     * Only clears the pending bits, because there are no values to apply.
     */
    @Override
    public final void b() {

        synchronized (this) {

            this.mDirtyFlags = 0L;

        }
    }


    @Override
    public final boolean e() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }


    /**
     * 1 is the single full-rebind bit. Any nonzero value makes e() report pending work.
     */
    @Override
    public final void g() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        m();
    }


    @Override
    public final boolean k(int i, Object obj, int j) {
        return false;
    }

}
