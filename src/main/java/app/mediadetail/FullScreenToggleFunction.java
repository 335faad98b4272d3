/*
 * Kotlin function reference to the pager fragment's toggleFullScreen, used wherever a two-Boolean
 * callback is expected. Each call updates the view model's full-screen flag and switches the
 * system bars to match. It then fades the bottom actions and the app bar. The receiver must be a
 * MediaDetailPagerFragment with a live binding, since every call casts it and reads getBinding.
 */
package app.mediadetail;

import kotlin.jvm.internal.FunctionReferenceImpl;
import android.app.Activity;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;

import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;

import app.extensions.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class FullScreenToggleFunction extends FunctionReferenceImpl implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Bridges the generic Function2 entry point to the primitive overload; a null or
        // non-Boolean argument throws here.
        return invoke(((Boolean) obj).booleanValue(), ((Boolean) obj2).booleanValue());
    }

    /**
     * The first argument chooses toggling or setting. With toggle true the second argument is
     * ignored and the flag flips, so false becomes true. With toggle false the flag is set
     * straight to fullScreen.
     */
    public final Unit invoke(boolean toggle, boolean fullScreen) {
        int i = MediaDetailPagerFragment.DEFAULT_POSITION;
        MediaDetailPagerFragment mediaDetailPagerFragment = (MediaDetailPagerFragment) this.receiver;
        if (toggle) {
            // The view model field isRefreshPending holds the full-screen state across calls, so
            // repeated taps alternate between the two modes.
            mediaDetailPagerFragment.getViewModel().isRefreshPending = !mediaDetailPagerFragment.getViewModel().isRefreshPending;
        } else {
            mediaDetailPagerFragment.getViewModel().isRefreshPending = fullScreen;
        }
        if (mediaDetailPagerFragment.getViewModel().isRefreshPending) {
            Window window = mediaDetailPagerFragment.requireActivity().getWindow();
            Intrinsics.checkNotNullExpressionValue(window, "requireActivity().window");
            ConstraintLayout constraintLayout = mediaDetailPagerFragment.getBinding().contentLayout;
            Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.container");
            // Full screen: the window and the content container are handed to
            // ViewUtils.configureSystemBars.
            ViewUtils.configureSystemBars(window, constraintLayout);
        } else {
            Activity activity = mediaDetailPagerFragment.requireActivity();
            ConstraintLayout constraintLayout = mediaDetailPagerFragment.getBinding().contentLayout;
            Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.container");
            // Leaving full screen: content is drawn edge to edge and the system bars are shown
            // again through the insets controller.
            WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
            new WindowInsetsControllerCompat(activity.getWindow(), constraintLayout).show(WindowInsetsCompat.Type.systemBars());
        }
        // The fades are skipped until the pager has an adapter.
        if (mediaDetailPagerFragment.getBinding().mediaPager.getAdapter() != null) {
            // Full screen maps to alpha 0 and normal mode to 1. The same value drives the
            // visibility check in each runnable.
            float alpha = mediaDetailPagerFragment.getViewModel().isRefreshPending ? 0.0f : 1.0f;
            mediaDetailPagerFragment.getBinding().bottomBarBinding.bottomBarLayout.animate().alpha(alpha).withStartAction(new BottomActionsAlphaRunnable(mediaDetailPagerFragment, alpha)).withEndAction(new BottomActionsAlphaRunnable(mediaDetailPagerFragment, alpha)).start();
            mediaDetailPagerFragment.getBinding().appBar.animate().alpha(alpha).withStartAction(new AppBarStartAlphaRunnable(mediaDetailPagerFragment, alpha)).withEndAction(new AppBarEndAlphaRunnable(mediaDetailPagerFragment, alpha)).start();
        }
        return Unit.INSTANCE;
    }

    public FullScreenToggleFunction(Object obj) {
        super(2, obj, MediaDetailPagerFragment.class, "toggleFullScreen", "toggleFullScreen(ZZ)V", 0);
    }
}
