/*
 * Abstract data-binding class for the share screen that keeps the screen's views as final fields,
 * each set once by the constructor. It also declares setShareViewModel, which a subclass
 * implements to store the view model and schedule a rebind.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanix.photos.android.share.viewmodel.ShareViewModel;

public abstract class ShareFragmentBaseBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE;

    @NonNull
    public final AppCompatImageView fragmentCloseButton;

    @NonNull
    public final FrameLayout shareContainer;

    @NonNull
    public final AppCompatTextView selectedItemCount;

    @NonNull
    public final ConstraintLayout shareRootLayout;

    @NonNull
    public final EditText sharePopup;

    @NonNull
    public final RecyclerView pagerList;

    /**
     * Nullable, so bindings must cope with it being unset; the implementation treats a missing
     * view model as not loading.
     */
    @Nullable
    public ShareViewModel mshareViewModel;

    static {
        DEFAULT_VALUE = 0;
    }

    public ShareFragmentBaseBinding(Object obj, View view, int i, AppCompatImageView appCompatImageView, FrameLayout frameLayout, AppCompatTextView appCompatTextView, ConstraintLayout constraintLayout, EditText editText, RecyclerView recyclerView) {
        // The count i is the number of observed-field slots the base class reserves; the share
        // implementation passes 1 for its loading LiveData.
        super(obj, view, i);
        this.fragmentCloseButton = appCompatImageView;
        this.shareContainer = frameLayout;
        this.selectedItemCount = appCompatTextView;
        this.shareRootLayout = constraintLayout;
        this.sharePopup = editText;
        this.pagerList = recyclerView;
    }

    public abstract void setShareViewModel(@Nullable ShareViewModel shareViewModel);
}
