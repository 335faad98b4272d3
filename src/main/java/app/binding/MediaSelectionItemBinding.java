/*
 * Binds a selectable media cell from two Boolean inputs. setOverlayVisible and setChecked each
 * store a value, OR in a bit and request a rebind, and executeBindings then applies only the parts
 * whose bits are set. The overlay flag drives the frame padding and the checkbox state, while the
 * checked flag drives the visibility of the title text and the badge image.
 */
package app.binding;

import androidx.databinding.adapters.ViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evlanix.photos.android.R;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.DataBindingComponent;

public final class MediaSelectionItemBinding extends ImageSelectBaseBinding {

    /**
     * Only fullImage is found by id, in slot 5; slots 1 to 4 are views located through their
     * binding tags.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fullImage, 5);
    }

    /**
     * Bits: 0x1 overlayVisible, 0x2 checked and 0x8 full invalidation; the higher bits record
     * branches inside executeBindings.
     */
    public long dirtyFlags = -1;

    public MediaSelectionItemBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root plus five views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private MediaSelectionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (FrameLayout) bindings[1], (AppCompatImageView) bindings[5],
                (ConstraintLayout) bindings[0], (AppCompatTextView) bindings[4],
                (AppCompatCheckBox) bindings[2], (AppCompatImageView) bindings[3]);
        this.frameContainer.setTag(null);
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.selectCheckBox.setTag(null);
        this.badgeImage.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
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
    public final void setOverlayVisible(Boolean overlayVisible) {
        this.overlayVisible = overlayVisible;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        requestRebind();
    }

    @Override
    public final void setChecked(Boolean checked) {
        // Stored in checkedState, which affects only the visibility of the title and badge, never
        // the checkbox.
        this.checkedState = checked;
        synchronized (this) {
            dirtyFlags |= 0x2L;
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
        Boolean overlayVisible = this.overlayVisible;
        Boolean checked = this.checkedState;
        int checkedVal3 = 0;
        int overlayVisibleVal1;
        boolean overlayVisibleValResult;
        int checkedValTitleTextViewTitleSelectedTitleNotSelectedIntegers = 0;

        // 0x9 means overlayVisible changed or a full invalidation is pending.
        if ((dirtyFlags & 0x9L) != 0) {
            // null unboxes to false, which gives padding 0 and an unchecked box.
            overlayVisibleValResult = unboxSafe(overlayVisible);
            if (overlayVisibleValResult) {
                dirtyFlags |= 0x200L;
            } else {
                dirtyFlags |= 0x100L;
            }
            // true applies 14 as the padding on every side of the frame.
            overlayVisibleVal1 = overlayVisibleValResult ? 14 : 0;
        } else {
            // These defaults are never applied, because the writes below check the same 0x9 mask.
            overlayVisibleValResult = false;
            overlayVisibleVal1 = 0;
        }

        // 0xa means checked changed or a full invalidation is pending.
        if ((dirtyFlags & 0xaL) != 0) {
            boolean checkedValResult = unboxSafe(checked);
            if (checkedValResult) {
                dirtyFlags |= 0x20L | 0x80L;
            } else {
                dirtyFlags |= 0x10L | 0x40L;
            }
            // true gives VISIBLE (0); false gives INVISIBLE (4) for the title, which keeps its
            // space.
            checkedValTitleTextViewTitleSelectedTitleNotSelectedIntegers = checkedValResult ? 0 : 4;
            // false gives GONE (8) for the badge, which then takes no space.
            checkedVal3 = checkedValResult ? 0 : 8;
        }

        if ((dirtyFlags & 0x9L) != 0) {
            ViewBindingAdapter.setPadding(this.frameContainer, overlayVisibleVal1);
            // The checkbox follows overlayVisible, not checkedState.
            CompoundButtonBindingAdapter.setChecked(this.selectCheckBox, overlayVisibleValResult);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.titleText.setVisibility(checkedValTitleTextViewTitleSelectedTitleNotSelectedIntegers);
            this.badgeImage.setVisibility(checkedVal3);
        }
    }

    /**
     * Wraps safeUnbox, which maps null to false.
     */
    private static boolean unboxSafe(Boolean value) {
        return safeUnbox(value);
    }
}
