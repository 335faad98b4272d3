/*
 * Abstract binding for the gallery fragment layout. It holds twelve views and five included layout
 * bindings as final fields, plus a mutable viewModel. A concrete subclass supplies them all
 * through the constructor and implements setViewModel, and inflate builds the binding from
 * R.layout.fragment_gallery.
 */
package app.binding;

import com.evlanix.photos.android.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;
import com.evlanix.photos.android.utils.ui.MyRecyclerView;
import com.evlanix.photos.android.utils.ui.RecyclerViewFastScroller;

import androidx.databinding.ViewDataBinding;

public abstract class MediaGalleryBinding extends ViewDataBinding {

    public final CardView cardView;
    public final ProgressBar progressBar;
    public final PermissionsBinding permissionLayout;
    public final DownloadStatusBinding restoreProgress;
    public final BottomBarBinding actionSheet;
    public final DownloadProgressBinding downloadProgress;
    public final CoordinatorLayout coordinatorLayout;
    public final LinearLayoutCompat controlBar;
    public final FrameLayout emptyContainer;
    public final RecyclerViewFastScroller fastScroller;
    public final RelativeLayout noMediaLayout;
    public final TextView noPhotosText;
    public final TextView noPhotosMsg;
    public final MyRecyclerView recyclerView;
    public final TextView remoteLoadingText;
    public final SwipeRefreshLayout swipeRefresh;
    public final TrialPlanBindingBase upgradeNow;
    /**
     * Not final: it is set through setViewModel, whose implementation also marks the binding dirty
     * so that the screen rebinds.
     */
    public GalleryViewModel viewModel;

    public MediaGalleryBinding(Object _bindingComponent, View _root,
                               CardView cardView, ProgressBar progressBar, PermissionsBinding permissionLayout,
                               DownloadStatusBinding restoreProgress,
                               BottomBarBinding actionSheet, DownloadProgressBinding downloadProgress,
                               CoordinatorLayout coordinatorLayout, LinearLayoutCompat controlBar,
                               FrameLayout emptyContainer,
                               RecyclerViewFastScroller fastScroller, RelativeLayout noMediaLayout,
                               TextView noPhotosText, TextView noPhotosMsg,
                               MyRecyclerView recyclerView,
                               TextView remoteLoadingText, SwipeRefreshLayout swipeRefresh,
                               TrialPlanBindingBase upgradeNow) {
        // Six local observable slots; the subclass uses them for the networkBuffering LiveData and
        // the five included bindings.
        super(_bindingComponent, _root, 6);
        this.cardView = cardView;
        this.progressBar = progressBar;
        this.permissionLayout = permissionLayout;
        this.restoreProgress = restoreProgress;
        this.actionSheet = actionSheet;
        this.downloadProgress = downloadProgress;
        this.coordinatorLayout = coordinatorLayout;
        this.controlBar = controlBar;
        this.emptyContainer = emptyContainer;
        this.fastScroller = fastScroller;
        this.noMediaLayout = noMediaLayout;
        this.noPhotosText = noPhotosText;
        this.noPhotosMsg = noPhotosMsg;
        this.recyclerView = recyclerView;
        this.remoteLoadingText = remoteLoadingText;
        this.swipeRefresh = swipeRefresh;
        this.upgradeNow = upgradeNow;
    }

    public static final int NO_FLAGS = 0;

    /**
     * Implementations store the view model, flag it dirty and request a rebind; assigning the
     * field directly skips that.
     */
    public abstract void setViewModel(GalleryViewModel viewModel);

    /**
     * Inflates R.layout.fragment_gallery under root and returns its binding; attachToRoot decides
     * whether the inflated view is added to root.
     */
    public static MediaGalleryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.fragment_gallery, root, attachToRoot, null);
    }
}
