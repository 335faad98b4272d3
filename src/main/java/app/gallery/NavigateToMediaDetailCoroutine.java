/*
 * Copies the media of a section list into the user repository as the device list, as a coroutine
 * body launched from the gallery fragment. Only SingleMediaSection entries are kept, in their
 * original order, and each contributes its mediaInfo. The body has no suspension point, so invoke
 * runs it straight through.
 */
package app.gallery;

import app.media.MediaInfo;
import app.media.Section;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.evlanix.photos.android.media.ui.GalleryFragment$navigateToMediaDetailPage$1", f = "GalleryFragment.kt", l = {}, m = "invokeSuspend")
public final class NavigateToMediaDetailCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // The section list as received; each run reads it once and does not modify it.
    public final List<Section> items;
    public final GalleryFragment fragment;

    public NavigateToMediaDetailCoroutine(List<? extends Section> list, GalleryFragment galleryFragment, Continuation<? super NavigateToMediaDetailCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.items = (List<Section>) list;
        this.fragment = galleryFragment;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // create rebuilds the lambda with the same list and fragment, so each start gets its own
        // instance bound to the new continuation.
        return (Continuation<Unit>) (Continuation) new NavigateToMediaDetailCoroutine(this.items, this.fragment, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Iterable iterable = this.items;
        ArrayList collection = new ArrayList<>();
        for (Object next : iterable) {
            if (next instanceof Section.SingleMediaSection) {
                collection.add(next);
            }
        }
        // Sized to the filtered count, since each kept section adds exactly one entry; for
        // example, five sections of which three are SingleMediaSection give a three-element list.
        ArrayList<MediaInfo> arrayList = new ArrayList<>(collection.size());
        for (Section.SingleMediaSection singleMediaSection : (ArrayList<Section.SingleMediaSection>) collection) {
            arrayList.add(singleMediaSection.mediaInfo);
        }
        this.fragment.getGalleryViewModel().getUserRepoI().setDeviceList(arrayList);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        NavigateToMediaDetailCoroutine coroutine = new NavigateToMediaDetailCoroutine(this.items, this.fragment, continuation);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is dropped and Unit returned, which holds because the body
        // never suspends.
        coroutine.invokeSuspend(unit);
        return unit;
    }
}
