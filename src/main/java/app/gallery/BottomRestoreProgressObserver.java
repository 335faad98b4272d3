/*
 * Swaps the gallery's bottom action bar for a restore progress layout as a Boolean restore flag
 * changes. True shows the progress layout and sets the fast scroller's margin from its height.
 * False first checks, blocking on a coroutine, whether any file is left to restore; if none is and
 * the progress layout was still showing, it reports that the files are already restored and
 * launches FinishRestoreJob on the view model's coroutine scope. It then restores the action bar
 * and, outside edit mode, resets the scroller margins.
 */
package app.gallery;

import android.view.View;

import androidx.lifecycle.Observer;

import app.common.CommonData;
import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;
import app.viewmodel.FinishRestoreJob;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;
import com.evlanix.photos.android.utils.ui.RecyclerViewFastScroller;

import kotlin.jvm.internal.Intrinsics;

public final class BottomRestoreProgressObserver implements Observer {
    public final GalleryFragment fragment;

    public BottomRestoreProgressObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        // A null value is ignored, leaving both bars as they were.
        if (bool != null) {
            GalleryFragment galleryFragment = this.fragment;
            bool.booleanValue();
            if (bool) {
                galleryFragment.getBinding().actionSheet.bottomBarLayout.setVisibility(View.GONE);
                galleryFragment.getBinding().restoreProgress.statusLayout.setVisibility(View.VISIBLE);
                RecyclerViewFastScroller fastScroller = galleryFragment.getBinding().fastScroller;
                Intrinsics.checkNotNullExpressionValue(fastScroller, "binding.mediaFastScroller");
                // getHeight reports the size from the last layout pass, so a layout made visible
                // just before and not yet measured gives 0 here.
                ViewUtils.setViewMargins(fastScroller, 0, galleryFragment.getBinding().restoreProgress.statusLayout.getHeight());
            } else {
                CommonData commonData = CommonData.INSTANCE;
                                // runBlocking holds the calling thread until
                                // checkNoFileToRestoreTask returns; only a result equal to TRUE
                                // enters this branch, so false or null go straight to restoring
                                // the action bar.
                                if (Intrinsics.areEqual((Boolean) runBlocking((kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super Boolean>, Object>) (scope, continuation) -> app.common.CheckNoFileToRestoreTaskKt.checkNoFileToRestoreTask(continuation)), Boolean.TRUE)) {
                    View view = galleryFragment.getBinding().restoreProgress.statusLayout;
                    Intrinsics.checkNotNullExpressionValue(view, "binding.includeRestoreBo\u2026ess.bottomRestoreProgress");
                    // This check runs before the progress layout is hidden below, so the message
                    // and FinishRestoreJob only follow a restore whose progress was on screen;
                    // moving it after the hide would never see it visible.
                    if (view.getVisibility() == View.VISIBLE) {
                        String message = galleryFragment.getString(R.string.error_files_already_restored);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.error_files_already_restored)");
                        FragmentExtKt.showSnackbar(galleryFragment, message);
                        GalleryViewModel galleryViewModel = galleryFragment.getGalleryViewModel();
                        kotlinx.coroutines.BuildersKt.launch(galleryViewModel.getCoroutineScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new FinishRestoreJob(galleryViewModel).execute(continuation));
                    }
                }
                galleryFragment.getBinding().actionSheet.bottomBarLayout.setVisibility(View.VISIBLE);
                galleryFragment.getBinding().restoreProgress.statusLayout.setVisibility(View.GONE);
                // In edit mode the scroller margins are left as they are; comparing with FALSE
                // also leaves them when editMode is null.
                if (Intrinsics.areEqual(galleryFragment.getGalleryViewModel().editMode.getValue(), Boolean.FALSE)) {
                    RecyclerViewFastScroller fastScroller2 = galleryFragment.getBinding().fastScroller;
                    Intrinsics.checkNotNullExpressionValue(fastScroller2, "binding.mediaFastScroller");
                    ViewUtils.setViewMargins(fastScroller2);
                }
            }
        }
    }

    /**
     * The Kotlin source's runBlocking: the caller's thread waits for the task; an interrupt ends the wait.
     */
    private static Object runBlocking(kotlin.jvm.functions.Function2 task) {
        try {
            return kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, task);
        } catch (InterruptedException e) {
            // Wrapping the checked InterruptedException in an unchecked exception lets onChanged,
            // which declares no checked exceptions, call this helper.
            throw new IllegalStateException(e);
        }
    }
}
