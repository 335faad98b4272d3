/*
 * Concrete binding for the media-detail bottom bar. It maps six slots and hands the root
 * ConstraintLayout and the five id-mapped buttons to BottomBarBaseBinding in that constructor's
 * parameter order. No variables are bound, so executeBindings only clears the flags.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evlanix.photos.android.R;

public final class MediaDetailBottomBarBinding extends BottomBarBaseBinding {

    /**
     * Ids fill slots 1 to 5 (download, favorite, share, edit, delete). Slot 0 is the root
     * ConstraintLayout, found by its tag.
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

    public MediaDetailBottomBarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private MediaDetailBottomBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reordered to match the base parameters (delete, download, edit, favorite,
        // share). For example, bindings[5] holds bottom_delete and becomes deleteButton, and
        // bindings[1] holds bottom_download and becomes downloadButton.
        super(bindingComponent, root
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        );
        // The root's tag was only needed so mapBindings could find slot 0. The five buttons were
        // found by id, so their tags are left alone.
        this.bottomBarLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit used. It keeps hasPendingBindings true until the first pass
                // clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // The pass has no views to update, so resetting the flags is all it does.
            mDirtyFlags = 0L;
            return;
        }
    }
}
