/*
 * Shares one composable lambda, progressRow, that lays out a full-width row holding a centered
 * circular progress indicator. HeadingContent.instance is its body. Given a Composer and change
 * flags, it either skips its group or opens nested groups and creates or reuses a layout node. It
 * then writes the row measure policy, the composition locals and the key hash into that node,
 * applies the padded full-width modifier, and emits the indicator as the node's only child. Every
 * start call on the composer needs its matching end call, in reverse order.
 */
package app.ui;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.LayoutUpdaters;

import androidx.compose.foundation.layout.RowKt;

import androidx.compose.material.ProgressIndicatorKt;

import kotlin.Unit;

import java.util.Objects;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.SkippableUpdater;

import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import theme.Dimens;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public final class ComposableSingletons {
    public static final ComposableSingletons instance = new ComposableSingletons();

    /**
     * Wraps the stateless HeadingContent.instance under key -695817322, so every use of
     * progressRow runs that same lambda object.
     */
    public static ComposableLambdaImpl progressRow = new ComposableLambdaImpl(-695817322, false, HeadingContent.instance);

    /* Row spanning the full width that shows a progress indicator. */
    public static final class HeadingContent extends Lambda implements Function2 {
        public static final HeadingContent instance = new HeadingContent();

        public HeadingContent() {
            // Arity 2 matches invoke's two arguments: the Composer and the boxed change-flag int.
            super(2);
        }

        @Override
        public final Object invoke(Object o1, Object o2) {
            Composer composer = (Composer) o1;
            // 11 keeps bit 0 and bits 1 and 3 of the first parameter slot. The row is emitted
            // unless that value is exactly 2 and composer.getSkipping() also returns true.
            if ((((Number) o2).intValue() & 11) != 2 || !composer.getSkipping()) {
                Modifier.Companion modifierCompanion = Modifier.Companion;
                float padding = Dimens.padding;
                // Mask 1 leaves the first padding argument at its default, so only the vertical
                // padding Dimens.padding applies above and below. fillMaxWidth then stretches the
                // row across its parent.
                Modifier modifier = SizeKt.fillMaxWidth(
                        PaddingKt.padding(modifierCompanion, 0.0f, Dimens.padding, 1));
                Alignment.Vertical verticalAlignment = Alignment.Companion.getCenterVertically();
                Arrangement arrangement = Arrangement.INSTANCE;
                // Center arrangement together with center-vertical alignment puts the indicator in
                // the middle of the row on both axes.
                Arrangement.HorizontalOrVertical horizontal = Arrangement.INSTANCE.getCenter();
                // The three startReplaceableGroup calls here are matched by the three endReplaceableGroup calls at the end, closing
                // in reverse order. Adding or dropping a group call on one side unbalances them.
                composer.startReplaceableGroup(693286680);
                MeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(horizontal, verticalAlignment, composer, 0);
                composer.startReplaceableGroup(-1323940314);
                // The key hash and the current composition locals are read before the node exists;
                // the updaters further down write them into it.
                int compositeKeyHash = composer.getCompoundKeyHash();
                CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                Objects.requireNonNull(ComposeUiNode.Companion);
                Function0<ComposeUiNode> constructor = ComposeUiNode.Companion.getConstructor();
                Function3<Object, Composer, Integer, Unit> materializer = LayoutKt.modifierMaterializerOf(modifier);
                // throw null raises NullPointerException if ComposablesKt.invalidApplier() returns, so the code below
                // never runs without an Applier.
                if (!(composer.getApplier() instanceof Applier)) {
                    ComposablesKt.invalidApplier();
                    throw null;
                }
                composer.startReusableNode();
                // getInserting is true when this group is composed for the first time, so a fresh
                // node is built from constructor; otherwise the node already in the slot table is
                // reused.
                if (composer.getInserting()) {
                    composer.createNode(constructor);
                } else {
                    composer.useNode();
                }
                LayoutUpdaters.set(composer, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
                LayoutUpdaters.set(composer, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                Function2<ComposeUiNode, Integer, Unit> setCompositeKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
                // The key hash is written only for a new node or when the remembered value differs
                // from compositeKeyHash, so an unchanged hash costs no update.
                if (composer.getInserting() || !Intrinsics.areEqual(composer.rememberedValue(), compositeKeyHash)) {
                    LayoutUpdaters.setCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash);
                }
                SkippableUpdater updater = (SkippableUpdater) LayoutUpdaters.skippableUpdater(composer);
                Integer zero = 0;
                ((ComposableLambdaImpl) (Object) materializer).invoke(updater, composer, zero);
                composer.startReplaceableGroup(2058660585);
                // Mask 31 sets the low five default bits, one per placeholder argument, so the
                // indicator uses its default for each of the five.
                ProgressIndicatorKt.CircularProgressIndicator(null, 0L, 0.0f, 0L, 0, composer, 0, 31);
                composer.endReplaceableGroup();
                // endNode closes the node opened by startReusableNode; the two group ends after it
                // close the groups keyed -1323940314 and 693286680.
                composer.endNode();
                composer.endReplaceableGroup();
                composer.endReplaceableGroup();
            } else {
                // Nothing changed and skipping is allowed, so the row composed last time is kept
                // as is.
                composer.skipToGroupEnd();
            }
            return Unit.INSTANCE;
        }
    }
}
