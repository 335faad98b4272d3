package app.ui;

import androidx.compose.ui.node.c_2$a_2$a;
import androidx.compose.ui.node.e_2$a;

import b0.RowKt;

import h0.ProgressIndicatorKt;

import app.util.Unit;

import java.util.Objects;

import m0.Applier;
import m0.Composer;
import m0.CompositionLocalMap;
import m0.SkippableUpdater;

import r1.LayoutKt;
import r1.MeasurePolicy;

import sl.Function2;
import sl.Function3;

import theme.Dimens;

import tl.Intrinsics;
import tl.Lambda;

import u0.ComposableLambdaImpl;

/**
 * Holds the row lambda in a static field, so it is built once when the class loads and every
 * caller gets the same instance.
 */
public final class ComposableSingletons {
    public static final ComposableSingletons instance = new ComposableSingletons();

    public static ComposableLambdaImpl progressRow = new ComposableLambdaImpl(-695817322, false, HeadingContent.instance);

    /* Row spanning the full width that shows a progress indicator. */
    public static final class HeadingContent extends Lambda implements Function2 {
        public static final HeadingContent instance = new HeadingContent();

        public HeadingContent() {
            super(2);
        }

        @Override
        public final Object p(Object o1, Object o2) {
            Composer composer = (Composer) o1;
            // 11 keeps bit 0 and bits 1 and 3 of the first parameter slot. The row is emitted
            // unless that value is exactly 2 and composer.t() also returns true.
            if ((((Number) o2).intValue() & 11) != 2 || !composer.t()) {
                y0.Modifier.Companion modifierCompanion = y0.Modifier.Companion.b;
                float padding = Dimens.padding;
                y0.Modifier modifier = androidx.compose.foundation.layout.d_2.c(
                        androidx.compose.foundation.layout.c_2.g(modifierCompanion, 0.0f, Dimens.padding, 1));
                y0.b_2.b_3 verticalAlignment = y0.a_2.a_3.e;
                b0.c_2 arrangement = b0.c_2.a;
                b0.c_2$a horizontal = b0.c_2.e;
                // The three e() calls here are matched by the three M() calls at the end, closing
                // in reverse order. Adding or dropping a group call on one side unbalances them.
                composer.e(693286680);
                MeasurePolicy measurePolicy = RowKt.a(horizontal, verticalAlignment, composer);
                composer.e(-1323940314);
                int compositeKeyHash = composer.I();
                CompositionLocalMap localMap = composer.E();
                Objects.requireNonNull(androidx.compose.ui.node.c_2.a_5);
                e_2$a constructor = androidx.compose.ui.node.c_2.a_2.b_4;
                Function3<SkippableUpdater<androidx.compose.ui.node.c_2>, Composer, Integer, Unit> materializer = LayoutKt.a(modifier);
                // throw null raises NullPointerException if g.f_2.B() returns, so the code below
                // never runs without an Applier.
                if (!(composer.w() instanceof Applier)) {
                    g.f_2.B();
                    throw null;
                }
                composer.s();
                if (composer.m()) {
                    composer.l(constructor);
                } else {
                    composer.G();
                }
                wa.a_2.q(composer, measurePolicy, androidx.compose.ui.node.c_2.a_2.e);
                wa.a_2.q(composer, localMap, androidx.compose.ui.node.c_2.a_2.d_4);
                c_2$a_2$a setCompositeKeyHash = androidx.compose.ui.node.c_2.a_2.f;
                if (composer.m() || !Intrinsics.a(composer.f(), compositeKeyHash)) {
                    g.d_2.a(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash);
                }
                SkippableUpdater updater = new SkippableUpdater<>(composer);
                Integer zero = 0;
                ((ComposableLambdaImpl) (Object) materializer).h(updater, composer, zero);
                composer.e(2058660585);
                // 31 sets bits 0–4 of the defaults mask, one bit for each leading argument passed
                // here as null or zero.
                ProgressIndicatorKt.a(null, 0L, 0.0f, 0L, 0, composer, 0, 31);
                composer.M();
                composer.N();
                composer.M();
                composer.M();
            } else {
                composer.y();
            }
            return Unit.a;
        }
    }
}
