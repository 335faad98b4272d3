/*
 * Bound function reference that runs the fragment's createStreamingUrl step with a path and an
 * optional player view. It normalises the path to start with a slash and stores it on the
 * fragment, attaches the view model's player to the view when one is given, and then, only if the
 * network is available, launches a StreamingUrlTask in the view model's scope; otherwise it shows
 * a no-connection message.
 */
package app.mediadetail;

import kotlin.jvm.internal.FunctionReferenceImpl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import androidx.lifecycle.ViewModelKt;

import app.mediadetail.task.StreamingUrlTask;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CreateStreamingUrlReference extends FunctionReferenceImpl implements Function2 {
    public CreateStreamingUrlReference(Object mediaDetailPagerFragment) {
        // Arity 2 and bound to the given fragment, which invoke reads back as the receiver.
        super(2, mediaDetailPagerFragment, MediaDetailPagerFragment.class, "createStreamingUrl", "createStreamingUrl(Ljava/lang/String;Lcom/google/android/exoplayer2/ui/StyledPlayerView;)V", 0);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        String path = (String) p1;
        StyledPlayerView playerView = (StyledPlayerView) p2;
        Intrinsics.checkNotNullParameter(path, "p0");
        MediaDetailPagerFragment fragment = (MediaDetailPagerFragment) this.receiver;
        // Prefixes a slash only when it is missing: "clips/a.mp4" becomes "/clips/a.mp4", while
        // "/clips/a.mp4" is kept as is.
        fragment.setStreamPath(!kotlin.text.StringsKt.startsWith(path, "/", false) ? "/" + path : path);
        if (playerView != null) {
            ExoPlayer player = fragment.getViewModel().playerManager.getPlayer();
            // The player must already exist here; a null player throws before the view is touched.
            Intrinsics.checkNotNull(player);
            playerView.setPlayer(player);
        }
        MediaDetailViewModel viewModel = fragment.getViewModel();
        // Reads back the normalised path just stored, so the task gets the slash-prefixed form.
        String streamPath = fragment.getStreamPath();
        Intrinsics.checkNotNullParameter(streamPath, "streamPath");
        if (viewModel.isNetworkAvailable()) {
            // The task runs in the view model's scope, so it is cancelled when the view model is
            // cleared rather than with the fragment's view.
            kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new StreamingUrlTask(streamPath, viewModel).run(continuation));
        } else {
            viewModel.showMessage("No internet connection");
        }
        return Unit.INSTANCE;
    }
}
