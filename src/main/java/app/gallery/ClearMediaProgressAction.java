/*
 * Coroutine body that, when auto upload is disabled, sets the progress of each item in the view
 * model's current uploading list to zero and asks the gallery adapter to redraw that item's row.
 * create and invoke each build a fresh instance bound to the same fragment. invoke runs the body
 * at once with Unit and returns Unit, since the body never suspends. The adapter must be set
 * before this runs, or an uninitialized-property exception is thrown at the first item.
 */
package app.gallery;

import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.upload.data.model.CurrentUploadingItem;

import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.evlanix.photos.android.media.ui.GalleryFragment$clearMediaProgress$1", f = "GalleryFragment.kt", l = {}, m = "invokeSuspend")
public final class ClearMediaProgressAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final GalleryFragment fragment;

    public ClearMediaProgressAction(GalleryFragment galleryFragment, Continuation<? super ClearMediaProgressAction> continuation) {
        // Arity 2 matches the Function2 signature of scope plus continuation.
        super(2, (Continuation) continuation);
        this.fragment = galleryFragment;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ClearMediaProgressAction(this.fragment, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        ClearMediaProgressAction action = new ClearMediaProgressAction(this.fragment, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure result, before any state is
        // touched.
        ResultKt.throwOnFailure(obj);
        // Without auto upload, reset the shown progress of every uploading item.
        if (!this.fragment.getGalleryViewModel().isAutoUploadEnabled()) {
            // A null list means nothing is uploading, so nothing is reset.
            List<CurrentUploadingItem> value = this.fragment.getGalleryViewModel().currentUploadingItems.getValue();
            if (value != null) {
                GalleryFragment ownerFragment = this.fragment;
                Iterator it = value.iterator();
                while (it.hasNext()) {
                    CurrentUploadingItem currentUploadingItem = (CurrentUploadingItem) it.next();
                    // Mutates the item in place, and the adapter then receives this same object,
                    // so its row shows zero.
                    currentUploadingItem.setProgress(0);
                    GalleryAdapter galleryAdapter = ownerFragment.galleryAdapter;
                    if (galleryAdapter != null) {
                        // The row position is resolved separately for each item, against the
                        // adapter's current snapshot, through the view model.
                        galleryAdapter.updateUploadProgress(ownerFragment.getGalleryViewModel().getItemPosition(galleryAdapter.snapshot().getItems(), currentUploadingItem), currentUploadingItem);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("galleryAdapter");
                        throw null;
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
