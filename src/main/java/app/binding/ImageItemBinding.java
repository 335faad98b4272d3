/*
 * Binds a selectable image cell from two Boolean inputs, overlayVisible and checkedState. Each
 * setter marks its own dirty bit and asks for a rebind, and executeBindings later reads the bits
 * and pushes padding, checkbox state and visibility to the views. The dirty word is read and
 * cleared under the object's lock, so a setter called during a pass leaves its bit for the next
 * pass. Bit 0x1 belongs to overlayVisible, 0x2 to checkedState and 0x8 to a full invalidation.
 */
package app.binding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evlanix.photos.android.R;

public final class ImageItemBinding extends ImageSelectBaseBinding {
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps the full-image view id to slot 5 of the bindings array. The other slots are filled
        // by mapBindings from the layout's binding tags.
        sViewsWithIds.put(R.id.fullImage, 5);
    }

    /**
     * Starts with all bits set, and the constructor's invalidateAll then narrows it to 0x8.
     */
    public long mDirtyFlags = -1L;

    public ImageItemBinding(final DataBindingComponent bindingComponent, final View root) {
        // Six slots: index 0 is the root layout, 1 to 4 are the tagged views and 5 is the full
        // image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ImageItemBinding(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
        // Slot order differs from argument order: slot 1 is the frame, 5 the image, 0 the root, 4
        // the title, 2 the checkbox and 3 the badge.
        super(bindingComponent, root
            , (FrameLayout) bindings[1]
            , (AppCompatImageView) bindings[5]
            , (ConstraintLayout) bindings[0]
            , (AppCompatTextView) bindings[4]
            , (AppCompatCheckBox) bindings[2]
            , (AppCompatImageView) bindings[3]
            );
        // Clears the tags that mapBindings used to find these views. The full image was found by
        // id, so it is left alone.
        this.frameContainer.setTag(null);
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.selectCheckBox.setTag(null);
        this.badgeImage.setTag(null);
        // Registering the binding on the root under R.id.dataBinding lets the library look it up
        // from the view later.
        root.setTag(R.id.dataBinding, this);
        // Forces a first pass, which applies the false defaults of both inputs to every view.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each input is read once, so a setter racing with this pass cannot change its value
        // between the checks below.
        final java.lang.Boolean overlayVisible = this.overlayVisible;
        final java.lang.Boolean checkedState = this.checkedState;
        int titleVisibility = 0;
        int badgeVisibility = 0;
        int padding = 0;
        boolean isOverlayVisible = false;

        // The mask 0x9 is overlayVisible's bit 0x1 or the full-invalidation bit 0x8. safeUnbox
        // turns null into false, so a null overlay gives no padding and an unchecked box.
        if ((dirtyFlags & 0x9L) != 0) {
            isOverlayVisible = safeUnbox(overlayVisible);

            if ((dirtyFlags & 0x9L) != 0) {

                if (isOverlayVisible) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }
            // Example: overlayVisible true gives 14 and false gives 0, and the padding adapter
            // applies that value to all four sides of the frame.
            padding = (isOverlayVisible) ? (14):(0);
        }
        // The mask 0xa is checkedState's bit 0x2 or 0x8, and a null checkedState unboxes to false.
        if ((dirtyFlags & 0xaL) != 0) {
            boolean isChecked = safeUnbox(checkedState);

            if ((dirtyFlags & 0xaL) != 0) {

                if (isChecked) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                }
            }
            // When unchecked, the title becomes INVISIBLE and keeps its layout space, while the
            // badge becomes GONE and gives up its space. When checked, both are shown.
            titleVisibility = (isChecked) ? (View.VISIBLE):(View.INVISIBLE);
            badgeVisibility = (isChecked) ? (View.VISIBLE):(View.GONE);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            ViewBindingAdapter.setPadding(this.frameContainer, padding);

            // The checkbox follows overlayVisible, not checkedState.
            CompoundButtonBindingAdapter.setChecked(this.selectCheckBox, isOverlayVisible);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.titleText.setVisibility(titleVisibility);
            this.badgeImage.setVisibility(badgeVisibility);
        }
    }
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Sets only 0x8, which both the 0x9 and 0xa masks include, so the next pass rewrites
            // every view.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so there is no field change to react to.
        return false;
    }

    @Override
    public final void setOverlayVisible(final java.lang.Boolean OverlayVisible) {
        this.overlayVisible = OverlayVisible;
        synchronized(this) {
            // Bit 0x1 feeds only the 0x9 mask, so just the padding and the checkbox are updated.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        requestRebind();
    }
    @Override
    public final void setChecked(final java.lang.Boolean Checked) {
        this.checkedState = Checked;
        synchronized(this) {
            // Bit 0x2 feeds only the 0xa mask, so a checked-state change leaves the padding and
            // the checkbox untouched unless overlayVisible also changed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        requestRebind();
    }
}
