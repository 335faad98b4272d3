package app.mediadetail;

import androidx.recyclerview.widget.RecyclerView;

import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;
import app.util.Unit;
import ll.Continuation;
import app.coroutines.internal.DebugMetadata;
import app.coroutines.internal.SuspendLambda;
import sl.Function2;
import tl.Intrinsics;

/* compiled from: MediaDetailPagerFragment.kt */
@DebugMetadata(c = "com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment$setAdapter$6$onPageSelected$2$1", f = "MediaDetailPagerFragment.kt", l = {}, m = "invokeSuspend")
public final class ScrollToCurrentPageCoroutine extends SuspendLambda implements Function2 {
    // Launched by ScrollToCurrentPageCallback on the fragment's scope. It moves the pager back to
    // the view model's selectedIndex.
    public final MediaDetailPagerFragment $fragment;

    public ScrollToCurrentPageCoroutine(MediaDetailPagerFragment mediaDetailPagerFragment, Continuation<? super ScrollToCurrentPageCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.$fragment = mediaDetailPagerFragment;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        ScrollToCurrentPageCoroutine scrollToCurrentPageCoroutine = new ScrollToCurrentPageCoroutine(this.$fragment, (Continuation) continuation);
        return (Continuation<Unit>) (Continuation) scrollToCurrentPageCoroutine;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Like create, but runs the body immediately. The body never suspends, so Unit is returned
        // only after it completes.
        ScrollToCurrentPageCoroutine scrollToCurrentPageCoroutine = new ScrollToCurrentPageCoroutine(this.$fragment, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        scrollToCurrentPageCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        d7.a_2.m(result);
        // The pager moves before the adapter is read. If mediaDetailAdapter is unset, the body
        // throws after the move has already happened.
        this.$fragment.getBinding().viewPager.setCurrentItem(this.$fragment.getViewModel().selectedIndex);
        RecyclerView.Adapter adapter = this.$fragment.mediaDetailAdapter;
        if (adapter != null) {
            adapter.e();
            return Unit.INSTANCE;
        }
        Intrinsics.l("mediaDetailAdapter");
        throw null;
    }
}
