/*
 * Turns the album header's two Boolean inputs into view state: headerEnabled picks the root
 * padding and whether the checkbox is shown, and placeEnabled sets whether it is checked. Each
 * setter records a dirty bit under the object lock and then asks for a rebind. executeBindings
 * takes and clears the bits in one locked step and updates only the views those bits touch. No
 * observable fields are registered, and onFieldChange always returns false, so field callbacks
 * mark nothing dirty.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.evlanix.photos.android.R;

public final class AlbumHeaderBindingImpl extends AbstractAlbumHeaderBinding {

    /**
     * Maps the header and place text view ids to binding slots 2 and 3. Slots 0 (the root) and 1
     * (the checkbox) are found through their layout tags instead.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // bit 0: headerEnabled, bit 1: placeEnabled, bit 2: full rebind
    public long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.album_header_text, 2);
        sViewsWithIds.put(R.id.album_place, 3);
    }

    public AlbumHeaderBindingImpl(
            DataBindingComponent bindingComponent,
            View root) {
        // Four slots are mapped, and the resulting array goes to the private constructor, which
        // casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private AlbumHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(
                bindingComponent,
                root,
                (AppCompatTextView) views[2],
                (AppCompatTextView) views[3],
                (CheckBox) views[1],
                (ConstraintLayout) views[0]);

        // Clears the layout tags that mapBindings used to find these views, so the views carry no
        // binding tags after setup.
        selectBox.setTag(null);
        rootLayout.setTag(null);

        // Registers this binding on the root view so the binding can later be looked up from the
        // view.
        root.setTag(R.id.dataBinding, this);

        // Replaces the initial all-ones flags with only the full-rebind bit, so the first pass
        // sets the padding, visibility and checked state.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a setter that runs during the pass re-marks
        // its bit for the next pass instead of losing it.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Boolean headerEnabled = this.headerEnabled;
        Boolean placeEnabled = this.placeEnabled;

        // Mask 0x5 is headerEnabled's bit or the full-rebind bit.
        long dirty0Boolean = dirtyFlags & 0x5L;
        float dirty0Dimension2 = 0f;
        boolean dirty1Checked = false;
        float dirty0Dimension3;
        int dirty0Visibility;

        if (dirty0Boolean != 0L) {
            boolean boolHeader = safeUnbox(headerEnabled);

            if (dirty0Boolean != 0L) {
                // The bits set here sit above both masks tested below, so they only record which
                // branch was taken.
                if (boolHeader)
                    dirtyFlags |= 0x10L | 0x40L | 0x100L;
                else
                    dirtyFlags |= 0x8L | 0x20L | 0x80L;
            }

            // Example: headerEnabled true gives 8dp top and 5dp bottom padding with the checkbox
            // visible; false or null gives 16dp and 10dp with the checkbox GONE.
            dirty0Dimension2 = rootLayout.getResources().getDimension(boolHeader ? R.dimen._8dp : R.dimen._16dp);
            dirty0Dimension3 = rootLayout.getResources().getDimension(boolHeader ? R.dimen._5dp : R.dimen._10dp);
            dirty0Visibility = boolHeader ? 0 : View.GONE;
        } else {
            dirty0Dimension3 = 0f;
            dirty0Visibility = 0;
        }

        // Mask 0x6 is placeEnabled's bit or the full-rebind bit; a null value unboxes to false and
        // leaves the checkbox unchecked.
        long dirty1Boolean = dirtyFlags & 0x6L;
        if (dirty1Boolean != 0L) {
            dirty1Checked = safeUnbox(placeEnabled);
            if (dirty1Boolean != 0L) {
                dirtyFlags |= dirty1Checked ? 0x400L : 0x200L;
            }
        }

        // After invalidateAll (flags 0x4), both this block and the next one run, so every bound
        // property is written.
        if ((0x6L & dirtyFlags) != 0L) {
            CompoundButtonBindingAdapter.setChecked(selectBox, dirty1Checked);
        }

        if ((dirtyFlags & 0x5L) != 0L) {
            selectBox.setVisibility(dirty0Visibility);
            ViewBindingAdapter.setPaddingTop(rootLayout, dirty0Dimension2);
            ViewBindingAdapter.setPaddingBottom(rootLayout, dirty0Dimension3);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // This is true from construction until the first executeBindings, because the
            // constructor leaves the full-rebind bit set.
            if (dirtyFlags != 0L)
                return true;
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final void setHeaderEnabled(Boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Listeners on this binding hear of the property change before the rebind is requested.
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void setPlaceEnabled(Boolean placeEnabled) {
        this.placeEnabled = placeEnabled;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
