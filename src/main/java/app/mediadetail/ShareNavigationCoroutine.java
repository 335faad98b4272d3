/*
 * Coroutine body launched by the share branch of ActionClickListener. It stores the captured media
 * list as the user repository's device list and finishes without suspending. The coroutine
 * machinery calls create to get a new instance bound to a continuation, and invokeSuspend then
 * runs the body once.
 */
package app.mediadetail;

import kotlin.ResultKt;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import app.media.MediaInfo;

@DebugMetadata(c = "com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment$navigateToSharePage$1", f = "MediaDetailPagerFragment.kt", l = {}, m = "invokeSuspend")
public final class ShareNavigationCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Holds the list passed from the click handler, which is the view model's download queue.
    public final List<MediaInfo> $items;
    public final MediaDetailPagerFragment this$0;

    public ShareNavigationCoroutine(MediaDetailPagerFragment mediaDetailPagerFragment, List<MediaInfo> list, Continuation<? super ShareNavigationCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = mediaDetailPagerFragment;
        this.$items = list;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each start gets a new instance carrying the same fragment and list, so runs share no
        // continuation state.
        return (Continuation<Unit>) (Continuation) new ShareNavigationCoroutine(this.this$0, this.$items, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Creates the instance and runs its body at once, with Unit as the initial result.
        return ((ShareNavigationCoroutine) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if resumed with a failure result; otherwise the incoming value is ignored.
        ResultKt.throwOnFailure(obj);
        MediaDetailPagerFragment mediaDetailPagerFragment = this.this$0;
        int i = MediaDetailPagerFragment.DEFAULT_POSITION;
        MediaDetailViewModel viewModel = mediaDetailPagerFragment.getViewModel();
        List<MediaInfo> list = this.$items;
        // A null view model throws NullPointerException here, before the repository is touched.
        Objects.requireNonNull(viewModel);
        Intrinsics.checkNotNullParameter(list, "list");
        // The list goes to the repository as it stands; an empty list is passed on the same way.
        viewModel.getUserRepo().setDeviceList(list);
        return Unit.INSTANCE;
    }
}
