package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.evlanix.photos.android.R;

public final class SearchBinding extends SearchBaseBinding {
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root ConstraintLayout. Slots 1 to 8 come from these ids.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.ResourceIds.search_container, 1);
        sViewsWithIds.put(R.ResourceIds.toolbar_constraint, 2);
        sViewsWithIds.put(R.ResourceIds.toolbar, 3);
        sViewsWithIds.put(R.ResourceIds.search_container_back, 4);
        sViewsWithIds.put(R.ResourceIds.search_edittext, 5);
        sViewsWithIds.put(R.ResourceIds.search_container_clear, 6);
        sViewsWithIds.put(R.ResourceIds.recycler_view, 7);
        sViewsWithIds.put(R.ResourceIds.no_result_textview, 8);
    }

    public long mDirtyFlags = -1L;

    public SearchBinding(final x3.e_2 bindingComponent, final View root) {
        // Nine slots: the root plus eight mapped views.
        Object[] bindings = x3.j_2.j(bindingComponent, root, 9, null, sViewsWithIds);
        AppBarLayout searchContainer = (AppBarLayout) bindings[1];
        MaterialToolbar toolbar = (MaterialToolbar) bindings[3];
        ConstraintLayout toolbarConstraint = (ConstraintLayout) bindings[2];
        // The no-result text at slot 8 becomes the base's titleView.
        super(bindingComponent, root
            , (TextView) bindings[8]
            , (RecyclerView) bindings[7]
            , (ImageView) bindings[4]
            , (ImageView) bindings[6]
            , (TextInputEditText) bindings[5]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.ResourceIds.dataBinding, this);
        // Called after tagging so the single flag bit 0x1 is set once every field exists.
        g();
    }

    @Override
    public final void b() {
        synchronized(this) {
            mDirtyFlags = 0;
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
            mDirtyFlags = 0x1L;
        }
        m();
    }

    @Override
    public final boolean k(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
