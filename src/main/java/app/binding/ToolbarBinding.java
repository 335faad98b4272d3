package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.data.model.ToolBarUIResources;

public final class ToolbarBinding extends AbstractToolbarBinding {
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 and 2, the toolbar and logo, are read below without an entry here.
        sViewsWithIds.put(R.ResourceIds.app_bar_layout, 3);
        sViewsWithIds.put(R.ResourceIds.toolbar_constraint, 4);
        sViewsWithIds.put(R.ResourceIds.progress_bar, 5);
        sViewsWithIds.put(R.ResourceIds.remote_loading_text, 6);
    }

    public long mDirtyFlags = -1L;

    public ToolbarBinding(final x3.e_2 bindingComponent, final View root) {
        Object[] bindings = x3.j_2.j(bindingComponent, root, 7, null, sViewsWithIds);
        LinearLayout layout = (LinearLayout) bindings[0];
        AppBarLayout appBarLayout = (AppBarLayout) bindings[3];
        ImageView logo = (ImageView) bindings[2];
        ProgressBar progressBar = (ProgressBar) bindings[5];
        TextView loadingText = (TextView) bindings[6];
        MaterialToolbar toolbar = (MaterialToolbar) bindings[1];
        ConstraintLayout toolbarConstraint = (ConstraintLayout) bindings[4];
        super(bindingComponent, root, layout, logo, toolbar);
        this.rootLayout.setTag(null);
        this.logoView.setTag(null);
        this.toolbarView.setTag(null);
        root.setTag(R.ResourceIds.dataBinding, this);
        g();
    }

    @Override
    public final void b() {
        // Flags are read and cleared in one locked step. A setter racing this pass therefore keeps
        // its bit for the next pass.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ToolBarUIResources uiResources = this.uiResources;
        // Mask 0xc covers 0x4 (uiResources set) and 0x8 (the initial pass).
        long uiResourcesDirty = dirtyFlags & 0xcL;
        int logoVisibility = View.VISIBLE;
        int toolbarVisibility;
        if (uiResourcesDirty != 0L) {
            boolean diableToolBar;
            boolean iDriveIconVisibility;
            // Null resources count as both flags false, giving a visible toolbar and a hidden
            // logo.
            if (uiResources != null) {
                diableToolBar = uiResources.getDiableToolBar();
                iDriveIconVisibility = uiResources.getIDriveIconVisibility();
            } else {
                iDriveIconVisibility = false;
                diableToolBar = false;
            }
            if (uiResourcesDirty != 0L) {
                // Bits 0x10 to 0x80 only record which branch was taken. No view reads them.
                dirtyFlags |= diableToolBar ? 0x20L : 0x10L;
            }
            if ((dirtyFlags & 0xcL) != 0L) {
                dirtyFlags |= iDriveIconVisibility ? 0x80L : 0x40L;
            }
            // For example, a disabled toolbar with the icon shown gives toolbar GONE and logo
            // VISIBLE.
            toolbarVisibility = diableToolBar ? View.GONE : View.VISIBLE;
            if (!iDriveIconVisibility) {
                logoVisibility = View.GONE;
            }
        } else {
            toolbarVisibility = View.VISIBLE;
        }
        // Views are written only when uiResources changed or on the initial pass.
        if ((dirtyFlags & 0xcL) != 0) {
            this.logoView.setVisibility(logoVisibility);
            this.toolbarView.setVisibility(toolbarVisibility);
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
    public final void setUiResources(final ToolBarUIResources UiResources) {
        this.uiResources = UiResources;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        a(15);
        m();
    }

    @Override
    public final void refresh() {
    }
}
