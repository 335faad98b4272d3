/*
 * Coroutine body that moves the pager to the view model's selected index and then makes the
 * adapter rebind every item. create and invoke each build a fresh instance bound to the same
 * fragment, and the body completes in one step without suspending. It throws
 * UninitializedPropertyAccessException when the adapter field is still null, after the pager move
 * has already been applied.
 */
package app.mediadetail;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/* compiled from: MediaDetailPagerFragment.kt */
@DebugMetadata(c = "com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment$setAdapter$6$onPageSelected$2$1", f = "MediaDetailPagerFragment.kt", l = {}, m = "invokeSuspend")
public final class ScrollToCurrentPageCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Fragment whose pager and adapter are updated; passed on to each fresh copy.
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
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        // Runs the body directly on a fresh copy; since nothing suspends, Unit is the result.
        ScrollToCurrentPageCoroutine scrollToCurrentPageCoroutine = new ScrollToCurrentPageCoroutine(this.$fragment, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        scrollToCurrentPageCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The one-argument setCurrentItem scrolls smoothly, unlike the jump used after a list
        // submit; the index is read when the body runs, so it reflects the latest selection.
        this.$fragment.getBinding().mediaPager.setCurrentItem(this.$fragment.getViewModel().selectedIndex);
        RecyclerView.Adapter adapter = this.$fragment.mediaDetailAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return Unit.INSTANCE;
        }
        // Reached only when the adapter was never set, and the pager has already moved by then.
        Intrinsics.throwUninitializedPropertyAccessException("mediaDetailAdapter");
        throw null;
    }
}
