package app.binding;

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
        // Only the full image needs an id. Slots 1 to 4 are read without an entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.ResourceIds.fullImage, 5);
    }

    public long mDirtyFlags = -1L;

    public ImageItemBinding(final x3.e_2 bindingComponent, final View root) {
        Object[] bindings = x3.j_2.j(bindingComponent, root, 6, null, sViewsWithIds);
        super(bindingComponent, root
            , (FrameLayout) bindings[1]
            , (AppCompatImageView) bindings[5]
            , (ConstraintLayout) bindings[0]
            , (AppCompatTextView) bindings[4]
            , (AppCompatCheckBox) bindings[2]
            , (AppCompatImageView) bindings[3]
            );
        this.frameContainer.setTag(null);
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.selectCheckBox.setTag(null);
        this.badgeImage.setTag(null);
        root.setTag(R.ResourceIds.dataBinding, this);
        g();
    }

    @Override
    public final void b() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final java.lang.Boolean overlayVisible = this.overlayVisible;
        final java.lang.Boolean checkedState = this.checkedState;
        int titleVisibility = 0;
        int badgeVisibility = 0;
        // These defaults stay only for groups whose bits are clear, and those groups are not
        // written to any view.
        int padding = 0;
        boolean isOverlayVisible = false;

        // Mask 0x9 is overlay (0x1) plus the initial pass (0x8). Mask 0xa is checked (0x2) plus
        // the initial pass.
        if ((dirtyFlags & 0x9L) != 0) {
            isOverlayVisible = x3.j_2.n(overlayVisible);

            if ((dirtyFlags & 0x9L) != 0) {

                if (isOverlayVisible) {
                    // Bits 0x10 to 0x200 only record the branch taken. Nothing below reads them.
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }
            // An overlay adds 14 padding to the frame; otherwise the padding is 0.
            padding = (isOverlayVisible) ? (14):(0);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            boolean isChecked = x3.j_2.n(checkedState);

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
            // When unchecked, the title is hidden with INVISIBLE and keeps its space, while the
            // badge is removed with GONE.
            titleVisibility = (isChecked) ? (View.VISIBLE):(View.INVISIBLE);
            badgeVisibility = (isChecked) ? (View.VISIBLE):(View.GONE);
        }
        // Each group writes its views only when its own setter or the initial pass marked it.
        if ((dirtyFlags & 0x9L) != 0) {
            y3.LayoutBindingAdapter.setPadding(this.frameContainer, padding);

            y3.CheckBoxBindingAdapters.setChecked(this.selectCheckBox, isOverlayVisible);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.titleText.setVisibility(titleVisibility);
            this.badgeImage.setVisibility(badgeVisibility);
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
            mDirtyFlags = 0x8L;
        }
        m();
    }

    @Override
    public final boolean k(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void setOverlayVisible(final java.lang.Boolean OverlayVisible) {
        this.overlayVisible = OverlayVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        a(7);
        m();
    }
    @Override
    public final void setChecked(final java.lang.Boolean Checked) {
        this.checkedState = Checked;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        a(9);
        m();
    }
}
