/*
 * Binds a photo cell whose only input is the selected Boolean. setSelected stores it, sets bit 0x1
 * and requests a rebind, and executeBindings maps it to the visibility of the name text and the
 * check image. The constructor passes the id-mapped and tagged views up to PhotoItemBinding and
 * starts with a full invalidation, so the first pass applies both visibilities.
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

public final class PhotoItemAltBindingImpl extends PhotoItemBinding {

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
     * Bits: 0x1 selected and 0x4 full invalidation; 0x8/0x10 and 0x20/0x40 record the two branches
     * of selected.
     */
    public long dirtyFlags = -1;

    public PhotoItemAltBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root plus seven views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private PhotoItemAltBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
            if ((dirtyFlags & 0x5L) != 0) {
                if (selectedResult) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            // 0x10 is set exactly when selectedResult is true, so the text is VISIBLE for true and
            // INVISIBLE otherwise.
            nameTextSelectedVISIBLEINVISIBLE = (((dirtyFlags & 0x10L) != 0) ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
            // When not selected the check image gets 8 (GONE) and gives up its layout space; for
            // example, a null selected gives INVISIBLE text and a GONE image.
            checkImageSelectedVISIBLEINVISIBLE = (((dirtyFlags & 0x40L) != 0) ? android.view.View.VISIBLE : 8);
        }

        // 0x5 means selected changed or a full invalidation is pending.
        if ((dirtyFlags & 0x5L) != 0) {
            this.nameText.setVisibility(nameTextSelectedVISIBLEINVISIBLE);
            this.checkImage.setVisibility(checkImageSelectedVISIBLEINVISIBLE);
        }
    }
}
