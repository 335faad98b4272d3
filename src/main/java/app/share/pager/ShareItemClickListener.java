package app.share.pager;

import android.view.View;

import app.media.MediaInfo;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Runs the selection update for a tapped item in a coroutine.
 */
public final class ShareItemClickListener implements View.OnClickListener {
    public final Function0<List<MediaInfo>> selectedMediaSupplier;
    public final MediaInfo media;
    public final Function2<Integer, Integer, Unit> updateItemAction;
    public final int position;

    /**
     * A fresh listener is created on every bind, so its captured item always matches the latest
     * bind.
     */
    public ShareItemClickListener(
            Function0<List<MediaInfo>> selectedMediaSupplier,
            MediaInfo media,
            Function2<Integer, Integer, Unit> updateItemAction,
            int position
    ) {
        this.selectedMediaSupplier = selectedMediaSupplier;
        this.media = media;
        this.updateItemAction = updateItemAction;
        this.position = position;
    }


    @Override
    public final void onClick(View v) {
        // Each click launches a new ToggleShareSelectionAction built from the values captured at bind
        // time. The position is the one bound then and is not read again on click.
        BuildersKt.launch(
                CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new ToggleShareSelectionAction(selectedMediaSupplier, media, updateItemAction, position)
        );
    }
}
