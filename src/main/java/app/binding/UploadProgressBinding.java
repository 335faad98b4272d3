/*
 * Binds the gallery app bar with its upload progress indicators and settings button. It has no
 * variables or observables, so once the constructor hands the mapped views to the parent class,
 * each pass only clears the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.evlanix.photos.android.R;

public final class UploadProgressBinding extends GalleryAppBarBinding {

    /**
     * Eleven ids map to slots 1 to 11; slot 0, the root LinearLayout, is found through its layout
     * tag.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.app_bar_layout, 1);
        sViewsWithIds.put(R.id.toolbar_constraint, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.id_settings_button_layout, 4);
        sViewsWithIds.put(R.id.id_preparing_upload_progress, 5);
        sViewsWithIds.put(R.id.id_upload_progressbar, 6);
        sViewsWithIds.put(R.id.settings_btn, 7);
        sViewsWithIds.put(R.id.id_upload_arrow_image, 8);
        sViewsWithIds.put(R.id.idrive_photos_logo, 9);
        sViewsWithIds.put(R.id.progress_bar, 10);
        sViewsWithIds.put(R.id.remote_loading_text, 11);
    }

    public UploadProgressBinding(
            DataBindingComponent bindingComponent,
            View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private UploadProgressBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // Seven of the twelve slots go to the parent: the root, the app bar, the toolbar (3), the
        // settings button layout (4), the preparing-upload progress bar (5), the upload progress
        // bar (6) and the upload arrow image (8).
        super(
                bindingComponent,
                root,
                (LinearLayout) views[0],
                (AppBarLayout) views[1],
                (ProgressBar) views[5],
                (FrameLayout) views[4],
                (ImageView) views[8],
                (ProgressBar) views[6],
                (MaterialToolbar) views[3]);

        // Clears the layout tag left on the parent class's root layout field.
        rootLayout.setTag(null);

        root.setTag(R.id.dataBinding, this);

        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L)
                return true;
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 0 means a full rebind; since no view depends on data, executeBindings clears it
            // without touching any view.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false; // no observable fields
    }
}
