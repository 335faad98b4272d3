/*
 * Fills a folder row from plain values. Each setter stores its value, sets one dirty bit and asks
 * for a rebind, and executeBindings later takes the accumulated bits and pushes only the affected
 * values into the checkbox, title, subtitle and count views. The constructor maps the inflated
 * hierarchy into nine slots, clears the binding tags and calls invalidateAll so that the first
 * pass writes every view. Dirty bits are read and written under the object's lock, so a bit set
 * during a pass is kept for the next one.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import model.FolderInfo;

import com.evlanix.photos.android.R;

public final class FolderItemViewBinding extends FolderItemBinding  {

    /**
     * Maps view ids to their slot in the array mapBindings returns; slots 0 to 4 are filled from
     * the layout's binding tags instead.
     */
    public static final SparseIntArray VIEW_IDS;
    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.category_sub_folder, 5);
        VIEW_IDS.put(R.id.sub_folder_icon, 6);
        VIEW_IDS.put(R.id.title_container, 7);
        VIEW_IDS.put(R.id.view_divider_bottom, 8);
    }

    @Override
    public final void executeBindings() {
        // The flags are copied and cleared in one locked step, so a setter called during this pass
        // sets a fresh bit and triggers another pass rather than being wiped.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String FolderNameGet = mFolderName;
        FolderInfo FolderInfoGet = mFolderInfo;
        boolean checkedGetBoolean = false;
        java.lang.Boolean CheckedGet = mChecked;
        java.lang.String countTextFolderInfoGetCount = null;
        java.lang.String subTitleTextFolderInfoGetPath;

        // Mask 10 is FolderInfo (0x2) plus invalidateAll (0x8). A null FolderInfo leaves both the
        // count and the path null, so the subtitle and count views are set to null text.
        if ((dirtyFlags & 10) != 0 && FolderInfoGet != null) {
            // read FolderInfoGet.count
            countTextFolderInfoGetCount = java.lang.String.valueOf(FolderInfoGet.getCount());
            // read FolderInfoGet.path
            subTitleTextFolderInfoGetPath = FolderInfoGet.getPath();
        } else {
            subTitleTextFolderInfoGetPath = null;
        }
        long checkedDirtyFlags = dirtyFlags & 12;
        if (checkedDirtyFlags != 0) {
            // safeUnbox turns a null Boolean into false, so setChecked(null) unchecks the box.
            checkedGetBoolean = safeUnbox(CheckedGet);
            if (checkedDirtyFlags != 0) {
                if (checkedGetBoolean) {
                        dirtyFlags |= 32L;
                }
                else {
                        dirtyFlags |= 16L;
                }
            }
        }
        // Mask 12 is Checked (0x4) plus invalidateAll (0x8). After setChecked(true) alone,
        // dirtyFlags is 0x4, 0x4 & 12 is nonzero and the checkbox is rewritten, while 0x4 & 9 and
        // 0x4 & 10 are zero, so both text blocks below are skipped.
        if ((dirtyFlags & 12) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, checkedGetBoolean);
        }
        // Mask 9 is FolderName (0x1) plus invalidateAll (0x8).
        if ((dirtyFlags & 9) != 0) {
            TextViewBindingAdapter.setText(this.titleView, FolderNameGet);
        }
        if ((dirtyFlags & 10) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, subTitleTextFolderInfoGetPath);

            TextViewBindingAdapter.setText(this.countView, countTextFolderInfoGetCount);
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): FolderName
        flag 1 (0x2L): FolderInfo
        flag 2 (0x4L): Checked
        flag 3 (0x8L): invalidateAll
        flag 4 (0x10L): safeUnbox(Checked)
        flag 5 (0x20L): safeUnbox(Checked)
    flag mapping end*/

    public FolderItemViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root FrameLayout at 0, the four bound views at 1 to 4, and the id-mapped
        // views at 5 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, VIEW_IDS));
    }

    private FolderItemViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order must match the base constructor's parameters: slot 5 becomes rootLayout, 4 the
        // checkbox, 2 the title, 3 the subtitle and 1 the count.
        super(bindingComponent, root
            , (ConstraintLayout) bindings[5]
            , (CheckBox) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[1]);
        // Clears the tags the layout used to locate these views, then tags the root with this
        // binding.
        this.checkBox.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.countView.setTag(null);
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with only the invalidateAll bit 0x8. Every mask in
        // executeBindings includes that bit, so the first pass writes all views.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including the 0x8 left by invalidateAll, means executeBindings
            // still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setFolderName(@Nullable java.lang.String FolderName) {
        // The value is stored before the bit is set, so the pass that requestRebind schedules
        // reads the new name; the other two setters use the same order.
        this.mFolderName = FolderName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public final void setFolderInfo(@Nullable FolderInfo folderInfo) {
        this.mFolderInfo = folderInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public final void setChecked(@Nullable java.lang.Boolean Checked) {
        this.mChecked = Checked;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because the base was built with no observer slots, so no observable can
        // report a change.
        return false;
    }
}
