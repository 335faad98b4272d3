/*
 * Binds a photo cell from the selected Boolean. setSelected stores it, sets bit 0x1 and requests a
 * rebind, and executeBindings turns it into the visibility of the name text and the check image.
 * Both views become VISIBLE when selected and INVISIBLE otherwise, so they keep their layout
 * space.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import uk.co.senab.photoview.PhotoView;
import com.evlanix.photos.android.R;

import androidx.databinding.DataBindingComponent;

public final class PhotoItemBindingImpl extends PhotoItemBinding {

    /**
     * Ids for views without binding tags, in slots 3 to 7; slots 0 to 2 are the tagged container,
     * name text and check image.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fullImage, 3);
        sViewsWithIds.put(R.id.not_uploaded_img, 4);
        sViewsWithIds.put(R.id.id_checkbox_image, 5);
        sViewsWithIds.put(R.id.playerViewLayout, 6);
        sViewsWithIds.put(R.id.progressBar, 7);
    }

    /**
     * Bits: 0x1 selected and 0x4 full invalidation; 0x8 and 0x10 record whether selected was false
     * or true.
     */
    public long dirtyFlags = -1;

    public PhotoItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root plus seven views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private PhotoItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (PhotoView) bindings[3], (ConstraintLayout) bindings[0],
                (AppCompatTextView) bindings[2], (RelativeLayout) bindings[6], (ProgressBar) bindings[7],
                (AppCompatImageView) bindings[1]);
        // views bound by id only; cast to check their types
        AppCompatImageView checkboxImage = (AppCompatImageView) bindings[5];
        AppCompatImageView notUploadedImage = (AppCompatImageView) bindings[4];
        this.container.setTag(null);
        this.nameText.setTag(null);
        this.checkImage.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with the full-invalidation bit.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setSelected(Boolean selected) {
        this.selected = selected;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Cleared under the lock, so a setSelected that arrives during binding leaves a fresh
            // bit for the next pass.
            this.dirtyFlags = 0;
        }
        Boolean selected = this.selected;
        int checkImageSelectedVISIBLEINVISIBLE = 0;
        int nameTextSelectedVISIBLEINVISIBLE = 0;
        boolean selectedResult = false;

        if ((dirtyFlags & 0x5L) != 0) {
            // null becomes false.
            selectedResult = safeUnbox(selected);
            if ((dirtyFlags & 0x5L) != 0) {
                if (selectedResult) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // Example: true sets 0x10 and both views get VISIBLE; false or null sets 0x8 and both
            // get INVISIBLE.
            nameTextSelectedVISIBLEINVISIBLE = (((dirtyFlags & 0x10L) != 0) ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
            checkImageSelectedVISIBLEINVISIBLE = (((dirtyFlags & 0x10L) != 0) ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        }

        // 0x5 means selected changed or a full invalidation is pending.
        if ((dirtyFlags & 0x5L) != 0) {
            this.nameText.setVisibility(nameTextSelectedVISIBLEINVISIBLE);
            this.checkImage.setVisibility(checkImageSelectedVISIBLEINVISIBLE);
        }
    }
}
