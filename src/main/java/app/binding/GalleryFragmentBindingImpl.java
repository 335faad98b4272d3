/*
 * Binds the gallery screen. It maps twenty view slots, wraps five included layouts as child
 * bindings, and shows or hides the empty container from the view model's networkBuffering
 * LiveData. Setters and change callbacks only OR bits into dirtyFlags and request a rebind.
 * executeBindings later snapshots and clears those bits, recomputes the visibility when the view
 * model, the LiveData or a full invalidation is dirty, and then runs every child binding.
 * invalidateAll, hasPendingBindings and setLifecycleOwner fan out to the same five children.
 */
package app.binding;

import androidx.lifecycle.LiveData;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;
import com.evlanix.photos.android.utils.ui.MyRecyclerView;
import com.evlanix.photos.android.utils.ui.RecyclerViewFastScroller;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public final class GalleryFragmentBindingImpl extends MediaGalleryBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Twenty slots, matching the count passed to mapBindings; the included layouts fill slots
        // 3 to 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // Layouts included directly under slot 0, the root, go into slots 4 to 7 in the listed
        // order.
        sIncludes.setIncludes(0,
                new String[]{"download_init_progress", "restore_bottom_progress", "gallery_action_bottom_sheet", "permission_layout"},
                new int[]{4, 5, 6, 7},
                new int[]{R.layout.download_init_progress,
                        R.layout.restore_bottom_progress, R.layout.gallery_action_bottom_sheet,
                        R.layout.permission_layout});
        // The upgrade_now layout is included under slot 1, the control bar, and lands in slot 3.
        sIncludes.setIncludes(1,
                new String[]{"upgrade_now"},
                new int[]{3},
                new int[]{R.layout.upgrade_now});
        // Views found by id take slots 8 to 19; slots 0 to 2 are the tagged root, control bar and
        // empty container.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh, 8);
        sViewsWithIds.put(R.id.cancel_edit, 9);
        sViewsWithIds.put(R.id.remote_sync_container, 10);
        sViewsWithIds.put(R.id.horizontal_progress_bar, 11);
        sViewsWithIds.put(R.id.remote_loading_text, 12);
        sViewsWithIds.put(R.id.no_media_layout, 13);
        sViewsWithIds.put(R.id.take_picture, 14);
        sViewsWithIds.put(R.id.no_photos_txt, 15);
        sViewsWithIds.put(R.id.no_photos_msg_tv, 16);
        sViewsWithIds.put(R.id.media_fast_scroller, 17);
        sViewsWithIds.put(R.id.recycler_view, 18);
        sViewsWithIds.put(R.id.md, 19);
    }

    /**
     * Bit map: 0x1 downloadProgress, 0x2 networkBuffering LiveData, 0x4 actionSheet, 0x8
     * restoreProgress, 0x10 permissionLayout, 0x20 upgradeNow, 0x40 viewModel and 0x80 full
     * invalidation; 0x100 and 0x200 record the buffering branch inside executeBindings.
     */
    public long dirtyFlags = -1;

    public GalleryFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The slot count of 20 here must match the size given to sIncludes, or included layouts
        // would not fit the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private GalleryFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (CardView) bindings[9], (ProgressBar) bindings[11]
                , (PermissionsBinding) bindings[7], (DownloadStatusBinding) bindings[5]
                , (BottomBarBinding) bindings[6], (DownloadProgressBinding) bindings[4]
                , (CoordinatorLayout) bindings[0], (LinearLayoutCompat) bindings[1]
                , (FrameLayout) bindings[2], (RecyclerViewFastScroller) bindings[17]
                , (RelativeLayout) bindings[13], (TextView) bindings[16], (TextView) bindings[15]
                , (MyRecyclerView) bindings[18], (TextView) bindings[12]
                , (SwipeRefreshLayout) bindings[8]
                , (TrialPlanBindingBase) bindings[3]);
        // views bound by id only; cast to check their types
        FrameLayout mdLayout = (FrameLayout) bindings[19];
        ConstraintLayout remoteSyncContainer = (ConstraintLayout) bindings[10];
        ImageView takePicture = (ImageView) bindings[14];
        // Marks each included binding as contained by this one, so its rebind requests are routed
        // through this binding.
        setContainedBinding(this.permissionLayout);
        setContainedBinding(this.restoreProgress);
        setContainedBinding(this.actionSheet);
        setContainedBinding(this.downloadProgress);
        // Clears the tags that mapBindings used to find these three views.
        this.coordinatorLayout.setTag(null);
        this.controlBar.setTag(null);
        this.emptyContainer.setTag(null);
        setContainedBinding(this.upgradeNow);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x80 alone stands for everything dirty, and the 0xc2 mask in executeBindings
            // includes it.
            dirtyFlags = 0x80L;
        }
        // Children keep their own flags, so each one has to be invalidated separately.
        upgradeNow.invalidateAll();
        downloadProgress.invalidateAll();
        restoreProgress.invalidateAll();
        actionSheet.invalidateAll();
        permissionLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Also reports pending work when any included binding still has changes it has not
        // executed.
        if (upgradeNow.hasPendingBindings()) {
            return true;
        }
        if (downloadProgress.hasPendingBindings()) {
            return true;
        }
        if (restoreProgress.hasPendingBindings()) {
            return true;
        }
        if (actionSheet.hasPendingBindings()) {
            return true;
        }
        if (permissionLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void setViewModel(GalleryViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x40 makes the next executeBindings read networkBuffering from the new view model
            // and re-register its observer.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(17);
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by local slot: slot 1 is the networkBuffering LiveData registered in
        // executeBindings, and the other slots map to the included bindings.
        switch (localFieldId) {
            case 1:
                return onChangeViewModelNetworkBuffering((LiveData) object, fieldId);
            case 2:
                return onChangeActionSheet((BottomBarBinding) object, fieldId);
            case 3:
                return onChangeRestoreProgress((DownloadStatusBinding) object, fieldId);
            case 4:
                return onChangePermissionLayout((PermissionsBinding) object, fieldId);
            case 0:
                return onChangeDownloadProgress((DownloadProgressBinding) object, fieldId);
            case 5:
                return onChangeUpgradeNow((TrialPlanBindingBase) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelNetworkBuffering(LiveData ViewModelNetworkBuffering, int fieldId) {
        // fieldId 0 means the whole observed object changed; returning true, after the bit is set,
        // tells the caller a rebind is needed.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x4, which no expression here reads, so the resulting pass only re-runs the child
     * bindings.
     */
    private boolean onChangeActionSheet(BottomBarBinding ActionSheet, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRestoreProgress(DownloadStatusBinding RestoreProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDownloadProgress(DownloadProgressBinding DownloadProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePermissionLayout(PermissionsBinding PermissionLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUpgradeNow(TrialPlanBindingBase UpgradeNow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so changes that arrive during binding set
        // fresh bits for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean viewModelNetworkBufferingViewModelNetworkBuffering = false;
        LiveData viewModelNetworkBuffering = null;
        int emptyContainerViewModelNetworkBufferingVISIBLEGONE = 0;
        GalleryViewModel viewModel = this.viewModel;

        // 0xc2 = 0x80 | 0x40 | 0x2, that is, a full invalidation, a new view model or a LiveData
        // change.
        if ((dirtyFlags & 0xc2L) != 0) {
            if (viewModel != null) {
                viewModelNetworkBuffering = viewModel.networkBuffering;
            }
            // Points slot 1 at the current LiveData, so later value changes call back into
            // onFieldChange with localFieldId 1.
            updateLiveDataRegistration(1, viewModelNetworkBuffering);
            // A null view model, null LiveData or null value all unbox to false; for example, with
            // no view model set yet the container becomes GONE.
            viewModelNetworkBufferingViewModelNetworkBuffering = safeUnbox(viewModelNetworkBuffering != null ? (Boolean) viewModelNetworkBuffering.getValue() : null);
            if ((dirtyFlags & 0xc2L) != 0) {
                if (viewModelNetworkBufferingViewModelNetworkBuffering) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            // true shows the empty container; false removes it from the layout entirely.
            emptyContainerViewModelNetworkBufferingVISIBLEGONE = viewModelNetworkBufferingViewModelNetworkBuffering ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0xc2L) != 0) {
            this.emptyContainer.setVisibility(emptyContainerViewModelNetworkBufferingVISIBLEGONE);
        }
        // Children run after this binding's own views on every pass, whether or not their bits
        // were set.
        executeBindingsOn(upgradeNow);
        executeBindingsOn(downloadProgress);
        executeBindingsOn(restoreProgress);
        executeBindingsOn(actionSheet);
        executeBindingsOn(permissionLayout);
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Each child gets the same owner, so LiveData inside included layouts observes the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        upgradeNow.setLifecycleOwner(lifecycleOwner);
        downloadProgress.setLifecycleOwner(lifecycleOwner);
        restoreProgress.setLifecycleOwner(lifecycleOwner);
        actionSheet.setLifecycleOwner(lifecycleOwner);
        permissionLayout.setLifecycleOwner(lifecycleOwner);
    }
}
