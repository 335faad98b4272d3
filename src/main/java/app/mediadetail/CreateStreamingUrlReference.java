package app.mediadetail;

import androidx.media3.ui.PlayerView;

import app.mediadetail.task.StreamingUrlTask;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel;
import app.util.Unit;
import sl.Function2;
import tl.Intrinsics;

public final class CreateStreamingUrlReference extends tl.j_2 implements Function2 {
    public CreateStreamingUrlReference(Object mediaDetailPagerFragment) {
        super(2, mediaDetailPagerFragment, MediaDetailPagerFragment.class, "createStreamingUrl",
                "createStreamingUrl(Ljava/lang/String;Landroidx/media3/ui/PlayerView;)V");
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        String path = (String) p1;
        PlayerView playerView = (PlayerView) p2;
        Intrinsics.f(path, "p0");
        MediaDetailPagerFragment fragment = (MediaDetailPagerFragment) D;
        // A leading "/" is added unless the check against "/" passes. The result is kept in
        // streamPath and also drives the request below.
        fragment.streamPath = !dm.k_2.a0(path, "/", false) ? "/" + path : path;
        // A null player view skips attaching; otherwise the provider's player is attached before
        // the URL task starts.
        if (playerView != null) {
            c5.m_2 player = fragment.getViewModel().playerProvider.getPlayer();
            Intrinsics.c(player);
            playerView.setPlayer(player);
        }
        MediaDetailViewModel viewModel = fragment.getViewModel();
        String streamPath = fragment.streamPath;
        Intrinsics.f(streamPath, "streamPath");
        // When offline no task is launched and the error message gets the no-connection text,
        // though streamPath is already stored.
        if (viewModel.networkHelper.isNetworkConnected()) {
            yc.d_2.y(viewModel.coroutineScope, null, 0, new StreamingUrlTask(streamPath, viewModel, null), 3);
        } else {
            viewModel.errorMessage.j("No internet connection");
        }
        return Unit.INSTANCE;
    }
}
