package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evlanix.photos.android.R;

public final class MediaDetailBottomBarBinding extends BottomBarBaseBinding {

    /**
     * Slots are download 1, favorite 2, share 3, edit 4 and delete 5. The constructor reads these
     * same slots, and the count 6 covers slots 0 to 5.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.bottom_download, 1);
        sViewsWithIds.put(R.id.bottom_favorite, 2);
        sViewsWithIds.put(R.id.bottom_share, 3);
        sViewsWithIds.put(R.id.bottom_edit, 4);
        sViewsWithIds.put(R.id.bottom_delete, 5);
    }

    // dirty flags; 0x1 requests a full rebind
    public long mDirtyFlags = -1L;

    public MediaDetailBottomBarBinding(x3.e_2 bindingComponent, View root) {
        this(bindingComponent, root, x3.j_2.j(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private MediaDetailBottomBarBinding(x3.e_2 bindingComponent, View root, Object[] bindings) {
        // The argument order follows the base constructor, so delete comes from slot 5 although it
        // is passed second.
        super(bindingComponent, root
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        );
        this.bottomBarLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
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
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean k(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No variables are bound. A pass only clears the flags, including the 0x1 rebind bit from g().
     */
    @Override
    public final void b() {
        synchronized(this) {
            mDirtyFlags = 0L;
            return;
        }
    }
}
