/*
 * Bound function reference that runs the fragment's openFileIntent step for a file name, a path
 * and an optional player view. When external storage reports mounted, it launches a GetUriTask for
 * the path in the view model's scope, giving it an OpenFileIntentAction built from the name,
 * fragment and view. Otherwise it shows the media-not-connected error in a snackbar inside the
 * fragment's coordinator layout.
 */
package app.mediadetail;

import kotlin.jvm.internal.FunctionReferenceImpl;
import android.os.Environment;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import androidx.lifecycle.ViewModelKt;

import app.extensions.FragmentExtKt;
import app.mediadetail.task.GetUriTask;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

public final class OpenFileIntentReference extends FunctionReferenceImpl implements Function4 {
    public OpenFileIntentReference(Object mediaDetailPagerFragment) {
        // Arity 4: file name, file path, player view and an int, in that order.
        super(4, mediaDetailPagerFragment, MediaDetailPagerFragment.class, "openFileIntent", "openFileIntent(Ljava/lang/String;Ljava/lang/String;Lcom/google/android/exoplayer2/ui/StyledPlayerView;I)V", 0);
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3, Object p4) {
        String fileName = (String) p1;
        String filePath = (String) p2;
        StyledPlayerView playerView = (StyledPlayerView) p3;
        ((Number) p4).intValue();
        Intrinsics.checkNotNullParameter(fileName, "p0");
        Intrinsics.checkNotNullParameter(filePath, "p1");
        MediaDetailPagerFragment fragment = (MediaDetailPagerFragment) this.receiver;
        String externalStorageState;
        // Any state other than "mounted" is replaced with an empty string, so the test below is
        // true only when storage is mounted.
        if (Intrinsics.areEqual("mounted", Environment.getExternalStorageState())) {
            externalStorageState = Environment.getExternalStorageState();
            Intrinsics.checkNotNullExpressionValue(externalStorageState, "getExternalStorageState()");
        } else {
            externalStorageState = "";
        }
        if (Intrinsics.areEqual(externalStorageState, "mounted")) {
            BaseViewModel viewModel = fragment.getViewModel();
            // The callback is created here and captured by the task launched below.
            OpenFileIntentAction callback = new OpenFileIntentAction(fileName, fragment, playerView);
            kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new GetUriTask(filePath, callback).run(continuation));
        } else {
            // The text comes from string resources, and the snackbar is shown in the coordinator
            // layout so it appears within the fragment's own view.
            String message = fragment.getResources().getString(R.string.error_media_not_connected);
            Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.st\u2026rror_media_not_connected)");
            CoordinatorLayout layout = fragment.getBinding().coordinatorLayout;
            Intrinsics.checkNotNullExpressionValue(layout, "binding.snackbarLayout");
            FragmentExtKt.showSnackbarInView(fragment, message, layout);
        }
        return Unit.INSTANCE;
    }
}
