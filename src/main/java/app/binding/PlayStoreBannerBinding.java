/*
 * Binds a banner layout that has no data expressions: the constructor maps eight views, passes the
 * close and redirect image views (slots 7 and 6) to DualImageBinding, and then requests one
 * rebind. Because no variable or observable is bound, executeBindings only clears the pending bits
 * and onFieldChange always reports no change.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.evlanix.photos.android.R;

public final class PlayStoreBannerBinding extends DualImageBinding {

    /**
     * Assigns slots 1 to 7 to id-tagged views; slot 0 is the root RelativeLayout, whose tag the
     * constructor clears.
     */
    public static final SparseIntArray VIEW_ID_MAP;

    static {
        SparseIntArray svIds = new SparseIntArray();
        VIEW_ID_MAP = svIds;
        svIds.put(R.id.text_border, 1);
        svIds.put(R.id.text_container, 2);
        svIds.put(R.id.text_view, 3);
        svIds.put(R.id.idrive_photos_logo, 4);
        svIds.put(R.id.text_contanier, 5);
        svIds.put(R.id.play_store_redirect, 6);
        svIds.put(R.id.close_button, 7);
    }

    /**
     * Only bit 1, set by invalidateAll, is ever used; hasPendingBindings stays true until
     * executeBindings resets the field to 0.
     */
    public long pendingBindingFlags;

    public PlayStoreBannerBinding(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 8, null, VIEW_ID_MAP));
    }

    private PlayStoreBannerBinding(DataBindingComponent component, View view, Object[] objects) {
        super(component, view, (AppCompatImageView) objects[7], (AppCompatImageView) objects[6]);
        this.pendingBindingFlags = -1L;
        ((RelativeLayout) objects[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.pendingBindingFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.pendingBindingFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int index, Object obj, int value) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.pendingBindingFlags = 0L;
        }
    }
}
