/*
 * Runs one of several actions on a stored target, chosen by the kind given at construction; any
 * kind above 7 falls to the default branch. The actions include running a pending fully-drawn
 * callback once and loading a font to build emoji metadata, with the outcome passed to a callback
 * under a lock. Another rebalances player control buttons between a primary row and an overflow
 * row to fit the available width, and the default branch shows a bottom action bar. The target is
 * cast according to kind, so kind and target must match.
 */
package androidx.activity.callbacks;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Trace;
import android.view.View;

import androidx.media3.exoplayer.dash.DashMediaSource;

import app.ui.listeners.ControlsOverlay;

import com.google.android.material.textfield.TextInputLayout;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;

import deferred.DeferredAction;

import fonts.FontEntry;

import graphics.FontFileMapper;
import graphics.TypefaceFactory;

import kotlin.jvm.internal.Intrinsics;

import metadata.MetadataParser;

import shared.SharedState;

import app.extensions.ViewUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Objects;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        int kind = this.kind;
        int index = 0;
        Object obj = this.target;
        switch (kind) {
            case 0:
                MainActivity2.FullyDrawnExecutor executor = (MainActivity2.FullyDrawnExecutor) obj;
                Intrinsics.checkNotNullParameter(executor, "this$0");
                Runnable runnable = executor.pendingRunnable;
                // The pending runnable runs first and is cleared only after it returns, so it
                // fires once; if it throws, it stays set.
                if (runnable != null) {
                    runnable.run();
                    executor.pendingRunnable = null;
                    return;
                }
                return;
            case 1:
                androidx.emoji2.text.f_2.b_2 loader = (androidx.emoji2.text.f_2.b_2) obj;
                // Returns early when loader.h is null, checking under the lock object loader.d.
                synchronized (loader.d) {
                    if (loader.h == null) {
                        return;
                    }
                }
                try {
                    FontEntry fontEntry = loader.d();
                    int resultCode = fontEntry.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    // Any result code other than 0 aborts, and the catch block below passes that
                    // exception to the callback.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ')');
                    }
                    androidx.emoji2.text.h_2 metadataRepo;
                    try {
                        // The two Trace sections nest, and the finally blocks end the inner one
                        // first, even when building fails.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        androidx.emoji2.text.f_2.a_2 fontHelper = loader.c;
                        Context context = loader.a;
                        Objects.requireNonNull(fontHelper);
                        Typeface typeface = TypefaceFactory.create(context, new FontEntry[]{fontEntry}, 0);
                        ByteBuffer buffer = FontFileMapper.map(loader.a, fontEntry.uri);
                        // Both a typeface and a mapped font buffer are required; if either is
                        // missing, it fails like any other error.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new androidx.emoji2.text.h_2(typeface, MetadataParser.parse(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock instead of reusing the earlier
                    // check, and a null callback is skipped.
                    synchronized (loader.d) {
                        androidx.emoji2.text.c_2.i callback = loader.h;
                        if (callback != null) {
                            callback.b(metadataRepo);
                        }
                    }
                    loader.b();
                } catch (Throwable throwable) {
                    synchronized (loader.d) {
                        androidx.emoji2.text.c_2.i callback = loader.h;
                        if (callback != null) {
                            callback.a(throwable);
                        }
                    }
                    loader.b();
                }
                return;
            case 2:
                int dashConstant = DashMediaSource.Q;
                ((DashMediaSource) obj).D();
                return;
            case 3:
                float[] presetValues = androidx.media3.ui.c_2.a1;
                ((androidx.media3.ui.c_2) obj).p();
                return;
            case 4:
                ControlsOverlay controlsOverlay = (ControlsOverlay) obj;
                if (controlsOverlay.primaryRow == null || controlsOverlay.overflowRow == null) {
                    return;
                }
                // The available width is the root view's width minus its left and right padding.
                int width = (controlsOverlay.rootView.getWidth() - controlsOverlay.rootView.getPaddingLeft()) - controlsOverlay.rootView.getPaddingRight();
                // Starts from a reset state: each overflow child except the last moves back to the
                // front of the primary row, in order, and the more button is then hidden.
                while (controlsOverlay.overflowRow.getChildCount() > 1) {
                    int childIndex = controlsOverlay.overflowRow.getChildCount() - 2;
                    View childAt = controlsOverlay.overflowRow.getChildAt(childIndex);
                    controlsOverlay.overflowRow.removeViewAt(childIndex);
                    controlsOverlay.primaryRow.addView(childAt, 0);
                }
                View view = controlsOverlay.moreButton;
                if (view != null) {
                    // 8 is View.GONE.
                    view.setVisibility(8);
                }
                // Occupied width is the time label plus every primary-row child except the last,
                // each measured with its margins.
                int occupiedWidth = ControlsOverlay.widthWithMargins(controlsOverlay.timeLabel) + 0;
                int childCount = controlsOverlay.primaryRow.getChildCount() - 1;
                for (int i = 0; i < childCount; i++) {
                    occupiedWidth += ControlsOverlay.widthWithMargins(controlsOverlay.primaryRow.getChildAt(i));
                }
                // For example, width 300, a time label of 60 and children of 100, 100 and 80 give
                // 340. Showing a 40-wide more button makes 380, and moving the first 100-wide
                // child leaves 280, which fits, so exactly one child goes to overflow.
                if (occupiedWidth > width) {
                    View view2 = controlsOverlay.moreButton;
                    if (view2 != null) {
                        view2.setVisibility(0);
                        occupiedWidth += ControlsOverlay.widthWithMargins(controlsOverlay.moreButton);
                    }
                    ArrayList arrayList = new ArrayList();
                    for (int i = 0; i < childCount; i++) {
                        View childAt2 = controlsOverlay.primaryRow.getChildAt(i);
                        occupiedWidth -= ControlsOverlay.widthWithMargins(childAt2);
                        arrayList.add(childAt2);
                        if (occupiedWidth <= width) {
                            break;
                        }
                    }
                    if (!arrayList.isEmpty()) {
                        controlsOverlay.primaryRow.removeViews(0, arrayList.size());
                        while (index < arrayList.size()) {
                            // Moved views go before the overflow row's last child and keep their
                            // original order.
                            controlsOverlay.overflowRow.addView((View) arrayList.get(index), controlsOverlay.overflowRow.getChildCount() - 1);
                            index++;
                        }
                    }
                    return;
                }
                // When everything fits, a visible overflow panel is hidden by cancelling the show
                // animation and starting the hide animation, unless the hide animation has already
                // started.
                View view3 = controlsOverlay.overflowPanel;
                if (view3 == null || view3.getVisibility() != 0 || controlsOverlay.hideAnimator.isStarted()) {
                    return;
                }
                controlsOverlay.showAnimator.cancel();
                controlsOverlay.hideAnimator.start();
                return;
            case 5:
                DeferredAction deferredAction = (DeferredAction) obj;
                Intrinsics.checkNotNullParameter(deferredAction, "this$0");
                deferredAction.delegate.execute();
                return;
            case 6:
                androidx.work.impl.background.systemalarm.c_2.d((androidx.work.impl.background.systemalarm.c_2) obj);
                return;
            case 7:
                ((TextInputLayout) obj).F.requestLayout();
                return;
            default:
                MediaDetailPagerFragment mediaDetailPagerFragment = (MediaDetailPagerFragment) obj;
                int defaultPosition = MediaDetailPagerFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(mediaDetailPagerFragment, "this$0");
                View bottomActions = mediaDetailPagerFragment.getBinding().botomSheet.bottomActions;
                Intrinsics.checkNotNullExpressionValue(bottomActions, "binding.botomSheet.bottomActions");
                SharedState state = ViewUtils.state;
                // 0 is View.VISIBLE.
                bottomActions.setVisibility(0);
                return;
        }
    }

    public DispatchRunnable(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
