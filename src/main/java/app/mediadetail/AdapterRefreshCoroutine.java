/*
 * Runs as a coroutine body that makes the fragment's media detail adapter rebind every item by
 * calling notifyDataSetChanged. create and invoke each build a fresh instance bound to the same
 * fragment, and invokeSuspend does all its work in one step without suspending. If the fragment's
 * adapter field is still null it throws UninitializedPropertyAccessException instead of
 * refreshing.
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
@DebugMetadata(c = "com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment$setAdapter$6$onPageSelected$1$1", f = "MediaDetailPagerFragment.kt", l = {}, m = "invokeSuspend")
public final class AdapterRefreshCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Fragment whose adapter is refreshed; it is passed on to every copy made by create and
    // invoke.
    public final MediaDetailPagerFragment $fragment;

    public AdapterRefreshCoroutine(MediaDetailPagerFragment mediaDetailPagerFragment, Continuation<? super AdapterRefreshCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.$fragment = mediaDetailPagerFragment;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        AdapterRefreshCoroutine adapterRefreshCoroutine = new AdapterRefreshCoroutine(this.$fragment, (Continuation) continuation);
        return (Continuation<Unit>) (Continuation) adapterRefreshCoroutine;
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        AdapterRefreshCoroutine adapterRefreshCoroutine = new AdapterRefreshCoroutine(this.$fragment, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        // The body finishes without suspending, so Unit is returned directly rather than a
        // suspension marker.
        adapterRefreshCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure if the coroutine was resumed with one, before the adapter is
        // touched.
        ResultKt.throwOnFailure(result);
        RecyclerView.Adapter adapter = this.$fragment.mediaDetailAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return Unit.INSTANCE;
        }
        // Reached only when the adapter was never assigned; this call always throws, so the throw
        // after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("mediaDetailAdapter");
        throw null;
    }
}
