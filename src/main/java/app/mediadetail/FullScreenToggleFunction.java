package app.mediadetail;

import android.app.Activity;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;

import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;

import app.extensions.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import tasks.CaseTask;

import util.CaseRunnable;

public final class FullScreenToggleFunction extends tl.j_2 implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return invoke(((Boolean) obj).booleanValue(), ((Boolean) obj2).booleanValue());
    }

    public final Unit invoke(boolean z, boolean z2) {
        int i = MediaDetailPagerFragment.DEFAULT_POSITION;
        MediaDetailPagerFragment mediaDetailPagerFragment = (MediaDetailPagerFragment) this.D;
        if (z) {
            mediaDetailPagerFragment.getDetailViewModel().isRefreshPending = !mediaDetailPagerFragment.getDetailViewModel().isRefreshPending;
        } else {
            mediaDetailPagerFragment.getDetailViewModel().isRefreshPending = z2;
        }
        if (mediaDetailPagerFragment.getDetailViewModel().isRefreshPending) {
            Window window = mediaDetailPagerFragment.requireActivity().getWindow();
            Intrinsics.checkNotNullExpressionValue(window, "requireActivity().window");
            ConstraintLayout constraintLayout = mediaDetailPagerFragment.getBinding().container;
            Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.container");
            ViewUtils.configureSystemBars(window, constraintLayout);
        } else {
            Activity activity = mediaDetailPagerFragment.requireActivity();
            ConstraintLayout constraintLayout2 = mediaDetailPagerFragment.getBinding().container;
            Intrinsics.checkNotNullExpressionValue(constraintLayout2, "binding.container");
            WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
            new m3.z0_2(activity.getWindow(), constraintLayout2).a(7);
        }
        if (mediaDetailPagerFragment.getBinding().viewPager.getAdapter() != null) {
            float f = mediaDetailPagerFragment.getDetailViewModel().isRefreshPending ? 0.0f : 1.0f;
            mediaDetailPagerFragment.getBinding().botomSheet.bottomActions.animate().alpha(f).withStartAction(new CaseRunnable(mediaDetailPagerFragment, 8)).withEndAction(new BottomActionsAlphaRunnable(mediaDetailPagerFragment, f)).start();
            mediaDetailPagerFragment.getBinding().mediumViewerAppbar.animate().alpha(f).withStartAction(new CaseTask(mediaDetailPagerFragment, 6)).withEndAction(new AppBarEndAlphaRunnable(mediaDetailPagerFragment, f)).start();
        }
        return Unit.INSTANCE;
    }

    public FullScreenToggleFunction(Object obj) {
        super(2, obj, MediaDetailPagerFragment.class, "toggleFullScreen", "toggleFullScreen(ZZ)V");
    }
}
