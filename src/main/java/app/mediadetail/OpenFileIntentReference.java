package app.mediadetail;

import android.os.Environment;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media3.ui.PlayerView;

import app.extensions.FragmentExtKt;
import app.mediadetail.task.GetUriTask;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;
import app.util.Unit;
import sl.Function4;
import tl.Intrinsics;

/**
 * Reference to openFileIntent on the bound MediaDetailPagerFragment, taking a file name, a file
 * path, a PlayerView and an int.
 */
public final class OpenFileIntentReference extends tl.j_2 implements Function4 {
    public OpenFileIntentReference(Object mediaDetailPagerFragment) {
        super(4, mediaDetailPagerFragment, MediaDetailPagerFragment.class, "openFileIntent",
                "openFileIntent(Ljava/lang/String;Ljava/lang/String;Landroidx/media3/ui/PlayerView;I)V");
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3, Object p4) {
        String fileName = (String) p1;
        String filePath = (String) p2;
        PlayerView playerView = (PlayerView) p3;
        ((Number) p4).intValue();
        Intrinsics.f(fileName, "p0");
        Intrinsics.f(filePath, "p1");
        MediaDetailPagerFragment fragment = (MediaDetailPagerFragment) D;
        String externalStorageState;
        // The storage state ends up as "mounted" or the empty string, so any other state, such as
        // read-only, falls to the snackbar branch.
        if (Intrinsics.a("mounted", Environment.getExternalStorageState())) {
            externalStorageState = Environment.getExternalStorageState();
            Intrinsics.e(externalStorageState, "getExternalStorageState()");
        } else {
            externalStorageState = "";
        }
        if (Intrinsics.a(externalStorageState, "mounted")) {
            BaseViewModel viewModel = fragment.getViewModel();
            // The file path goes to GetUriTask; the name, fragment and player view travel in the
            // callback it is given.
            OpenFileCallback callback = new OpenFileCallback(fileName, fragment, playerView);
            yc.d_2.y(viewModel.coroutineScope, null, 0, new GetUriTask(filePath, callback, null), 3);
        } else {
            // Without mounted storage no task is launched, and the user only sees the
            // media-not-connected message.
            String message = fragment.getResources().getString(R.string.error_media_not_connected);
            Intrinsics.e(message, "resources.getString(R.st\u2026rror_media_not_connected)");
            CoordinatorLayout layout = fragment.getBinding().snackbarLayout;
            Intrinsics.e(layout, "binding.snackbarLayout");
            FragmentExtKt.showSnackbar(fragment, message, layout);
        }
        return Unit.INSTANCE;
    }
}
