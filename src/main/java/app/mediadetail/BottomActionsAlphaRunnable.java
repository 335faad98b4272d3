/*
 * Sets the visibility of the bottom actions bar from a target alpha. FullScreenToggleFunction uses
 * this type as both the start and the end action of the bar's fade, so visibility is applied
 * before and after the animation.
 */
package app.mediadetail;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;

import app.extensions.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class BottomActionsAlphaRunnable implements Runnable {
    public final float alpha;
    public final MediaDetailPagerFragment fragment;

    public BottomActionsAlphaRunnable(MediaDetailPagerFragment mediaDetailPagerFragment, float f) {
        this.fragment = mediaDetailPagerFragment;
        this.alpha = f;
    }

    @Override
    public final void run() {
        int i = MediaDetailPagerFragment.DEFAULT_POSITION;
        MediaDetailPagerFragment mediaDetailPagerFragment = this.fragment;
        Intrinsics.checkNotNullParameter(mediaDetailPagerFragment, "this$0");
        ConstraintLayout constraintLayout = mediaDetailPagerFragment.getBinding().bottomBarBinding.bottomBarLayout;
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.botomSheet.bottomActions");
        // Only an alpha of exactly 1.0f counts as visible. With the 0.0f passed on entering full
        // screen, the bar is marked not visible at both start and end.
        ViewUtils.setViewVisible(constraintLayout, this.alpha == 1.0f);
    }
}
