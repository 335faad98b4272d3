package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.share.viewmodel.ShareViewModel;

public final class ShareFragmentBinding extends ShareFragmentBinding2 {
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root ConstraintLayout. Slots 1 to 5 come from these ids.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.ResourceIds.share_action_bar, 1);
        sViewsWithIds.put(R.ResourceIds.fragment_close, 2);
        sViewsWithIds.put(R.ResourceIds.selected_item_count, 3);
        sViewsWithIds.put(R.ResourceIds.viewPager, 4);
        sViewsWithIds.put(R.ResourceIds.share_popup, 5);
    }

    public long mDirtyFlags = -1L;

    public ShareFragmentBinding(final x3.e_2 bindingComponent, final View root) {
        // Six slots: the root plus five mapped views.
        Object[] bindings = x3.j_2.j(bindingComponent, root, 6, null, sViewsWithIds);
        AppCompatImageView closeButton = (AppCompatImageView) bindings[2];
        AppCompatTextView countView = (AppCompatTextView) bindings[3];
        LinearLayout actionBar = (LinearLayout) bindings[1];
        super(bindingComponent, root, 0
            , closeButton
            , null
            , countView
            , (ConstraintLayout) bindings[0]
            , (EditText) bindings[5]
            , (RecyclerView) bindings[4]
            );
        this.shareRootLayout.setTag(null);
        root.setTag(R.ResourceIds.dataBinding, this);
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
            // Starts from bit 0x2, unlike the 0x1 used by the other bindings here.
            mDirtyFlags = 0x2L;
        }
        m();
    }

    @Override
    public final boolean k(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void setShareViewModel(final ShareViewModel ShareViewModel) {
        this.mViewModel = ShareViewModel;
    }
}
