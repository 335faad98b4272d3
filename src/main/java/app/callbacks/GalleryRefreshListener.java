package app.callbacks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c5.i0_2;

import com.google.firebase.messaging.FirebaseMessaging;
import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;

import java.util.Objects;
import java.util.regex.Pattern;

import v4.f0_2;
import v4.p0_2;

public final class GalleryRefreshListener implements Callback, y4.n_2.a_2, i5.s_2.f_2, sb.f_2, SwipeRefreshLayout.OnRefreshListener {
    public final Object owner;

    @Override
    public final int a(Object object) {
        v4.w_2 format = (v4.w_2) this.owner;
        i5.n_2 codecInfo = (i5.n_2) object;
        Pattern pattern = i5.s_2.a;
        // Scores 1 only when both checks pass for this format, 0 otherwise.
        return codecInfo.g(format) && codecInfo.e(format, false) ? 1 : 0;
    }

    @Override
    public final void onRefresh() {
        GalleryFragment fragment = (GalleryFragment) this.owner;
        int requestNone = GalleryFragment.REQUEST_NONE;
        tl.l_2.f(fragment, "this$0");
        Object refreshing = fragment.getGalleryViewModel().isRefreshing.d();
        Boolean isTrue = Boolean.TRUE;
        // Pulling while a refresh is already running only hides the spinner and does not start a
        // second refresh.
        if (tl.l_2.a(refreshing, isTrue)) {
            fragment.getBinding().swipeRefresh.setRefreshing(false);
        } else {
            fragment.getBinding().swipeRefresh.setRefreshing(true);
            GalleryViewModel viewModel = fragment.getGalleryViewModel();
            // The started flag is posted before refresh() is called, so observers see it before
            // the work begins.
            viewModel.refreshStarted.j(isTrue);
            viewModel.refresh();
        }
    }

    @Override
    public final void d(Object obj) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.owner;
        ka.a_2 info = (ka.a_2) obj;
        com.google.firebase.messaging.a_2 store = FirebaseMessaging.n;
        Objects.requireNonNull(firebaseMessaging);
        // Null info is ignored. Only non-null info reaches b(info.C) and f().
        if (info != null) {
            bg.s_2.b(info.C);
            firebaseMessaging.f();
        }
    }

    public GalleryRefreshListener(Object me) {
        this.owner = me;
    }

    @Override
    public final void c(Object obj) {
        f0_2 metadata = (f0_2) this.owner;
        p0_2.c_2 listener = (p0_2.c_2) obj;
        int playerFlag = i0_2.l0;
        listener.j0(metadata);
    }

    @Override
    public final double evaluate(double input) {
        RgbColorSpace space = (RgbColorSpace) this.owner;
        return space.eotf.evaluate(yc.d_2.g(input, space.min, space.max));
    }
}
