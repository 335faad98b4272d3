/*
 * Binds the fragment's navigateToMediaDetailPage as a three-argument function object. A call
 * launches a coroutine in the fragment's lifecycle scope with the section list. It then starts the
 * media detail activity with the name, position and current filter as extras, with no transition
 * animation.
 */
package app.gallery;

import android.content.Intent;

import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailActivity;

import java.util.List;

import app.media.Section;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class NavigateToMediaDetailFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements Function3 {
    public NavigateToMediaDetailFunction(Object galleryFragment) {
        super(3, galleryFragment, GalleryFragment.class, "navigateToMediaDetailPage", "navigateToMediaDetailPage(Ljava/util/List;Ljava/lang/String;I)V", 0);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The third argument may be any Number; intValue narrows it to the int position.
        navigateToMediaDetailPage((List) obj, (String) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }

    public final void navigateToMediaDetailPage(List<? extends Section> list, String name, int position) {
        Intrinsics.checkNotNullParameter(list, "p0");
        Intrinsics.checkNotNullParameter(name, "p1");
        GalleryFragment galleryFragment = (GalleryFragment) this.receiver;
        // The launch is not awaited, so the activity below starts without waiting for the
        // coroutine's work on the list.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(galleryFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new NavigateToMediaDetailCoroutine(list, galleryFragment, null));
        Intent intent = new Intent(galleryFragment.requireActivity(), MediaDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("mediaPosition", position);
        intent.putExtra("filter", galleryFragment.mediaFilter);
        galleryFragment.requireActivity().startActivity(intent);
        // Passing 0 for both animations switches off the enter and exit transitions.
        galleryFragment.requireActivity().overridePendingTransition(0, 0);
    }
}
