/*
 * End action of the app bar fade: once the alpha animation finishes, it marks the bar visible only
 * if the target alpha was fully opaque.
 */
package app.mediadetail;

import com.google.android.material.appbar.AppBarLayout;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;

import app.extensions.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class AppBarEndAlphaRunnable implements Runnable {
    public final float alpha;
    public final MediaDetailPagerFragment fragment;

    public AppBarEndAlphaRunnable(MediaDetailPagerFragment mediaDetailPagerFragment, float f) {
        this.fragment = mediaDetailPagerFragment;
        this.alpha = f;
    }

    @Override
    public final void run() {
        int i = MediaDetailPagerFragment.DEFAULT_POSITION;
        MediaDetailPagerFragment mediaDetailPagerFragment = this.fragment;
        Intrinsics.checkNotNullParameter(mediaDetailPagerFragment, "this$0");
        AppBarLayout appBarLayout = mediaDetailPagerFragment.getBinding().appBar;
        Intrinsics.checkNotNullExpressionValue(appBarLayout, "binding.mediumViewerAppbar");
        // An exact float comparison is enough because FullScreenToggleFunction passes only 0.0f or
        // 1.0f. A target of 0.0f leaves the bar marked not visible after the fade.
        ViewUtils.setViewVisible(appBarLayout, this.alpha == 1.0f);
    }
}
