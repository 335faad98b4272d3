package app.ui;

import b0.RowScope;

import b2.TextStyle;

import androidx.activity.callbacks.i0_2;

import e1.Color;
import e1.RectangleShapeKt;
import e1.Shape;

import g2.FontWeight;

import h0.ButtonColors;
import h0.ButtonDefaults;
import h0.ButtonKt;
import h0.ColorScheme;
import h0.ColorSchemeKt;
import h0.TextKt;
import h0.Typography;
import h0.TypographyKt;

import app.util.Unit;

import m0.Composer;
import m0.ScopeUpdateScope;

import tl.Intrinsics;
import tl.Lambda;

import sl.Function0;
import sl.Function2;
import sl.Function3;

import u0.ComposableLambdaKt;

public final class HeadingButtonKt {

    /**
     * Parameter i owns bits 3i+1..3i+3 of dirty (mask 14 << 3i). The slot holds 4 when the r.P/c/i
     * check returns true, 2 when it returns false, and 6 for a defaulted argument. Bit 0 comes
     * from changed and is set on recompose. For example, clickListener is i = 6, so its mask is
     * 3670016 and its values are 1048576, 524288 or 1572864.
     */
    public static final void HeadingButton(String heading, y0.Modifier modifier, boolean enabled, Shape shape,
            long containerColor, long contentColor, Function0<Unit> clickListener, Composer composer, int changed,
            int defaults) {
        // Compose change bits per parameter, built from "changed" and the default mask
        int dirty = changed;
        Intrinsics.f(heading, "heading");
        Intrinsics.f(clickListener, "clickListener");
        Composer r = composer.r(-1120563741);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 14) == 0) {
            dirty = (r.P(heading) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        y0.Modifier resolvedModifier;
        if (modifierDefault != 0) {
            dirty |= 48;
            resolvedModifier = modifier;
        } else if ((changed & 112) == 0) {
            resolvedModifier = modifier;
            dirty |= r.P(modifier) ? 32 : 16;
        } else {
            resolvedModifier = modifier;
        }
        int enabledDefault = defaults & 4;
        if (enabledDefault != 0) {
            dirty |= 384;
        } else if ((changed & 896) == 0) {
            dirty |= r.c(enabled) ? 256 : 128;
        }
        int shapeDefault = defaults & 8;
        Shape resolvedShape;
        if (shapeDefault != 0) {
            dirty |= 3072;
            resolvedShape = shape;
        } else if ((changed & 7168) == 0) {
            resolvedShape = shape;
            dirty |= r.P(shape) ? 2048 : 1024;
        } else {
            resolvedShape = shape;
        }
        int containerColorDefault = defaults & 16;
        if (containerColorDefault != 0) {
            dirty |= 24576;
        } else if ((57344 & changed) == 0) {
            dirty |= r.i(containerColor) ? 16384 : 8192;
        }
        if ((458752 & changed) == 0) {
            // A defaulted contentColor is recorded as 65536 (2 << 15) without calling r.i. The
            // slot is cleared again once the value is resolved from the theme.
            dirty |= (defaults & 32) == 0 && r.i(contentColor) ? 131072 : 65536;
        }
        int clickListenerBits;
        if ((defaults & 64) != 0) {
            clickListenerBits = 1572864;
            dirty |= clickListenerBits;
        } else if ((3670016 & changed) == 0) {
            clickListenerBits = r.P(clickListener) ? 1048576 : 524288;
            dirty |= clickListenerBits;
        }
        // 2995931 keeps bit 0 plus bits 3i+1 and 3i+3 of slots 0–6. 599186 =
        // 2+16+128+1024+8192+65536+524288, which is every slot at 2 with bit 0 clear. Skipping
        // needs that exact match and r.t() returning true.
        if ((2995931 & dirty) == 599186 && r.t()) {
            r.y();
        } else {
            r.q();
            // Bit 0 is set only by the recompose lambda below (changed | 1). When r.F() is also
            // false, the defaults are not re-resolved on this path.
            if ((changed & 1) != 0 && !r.F()) {
                r.y();
                if ((defaults & 32) != 0) {
                    // -458753 is ~458752, so this zeroes contentColor's slot because the value did
                    // not come from the caller.
                    dirty &= -458753;
                }
            } else {
                if (modifierDefault != 0) {
                    resolvedModifier = y0.Modifier.Companion.b;
                }
                if (enabledDefault != 0) {
                    enabled = true;
                }
                if (shapeDefault != 0) {
                    resolvedShape = RectangleShapeKt.a;
                }
                if (containerColorDefault != 0) {
                    Color.Companion companion = Color.b;
                    containerColor = Color.f;
                }
                if ((defaults & 32) != 0) {
                    contentColor = ((ColorScheme) r.A(ColorSchemeKt.a_5)).h();
                    dirty &= -458753;
                }
            }
            r.O();
            ButtonDefaults buttonDefaults = ButtonDefaults.a;
            r.e(-426528436);
            long disabledContainerColor;
            if (i0_2.r(r)) {
                Color.Companion companion = Color.b;
                disabledContainerColor = Color.d;
            } else {
                Color.Companion companion2 = Color.b;
                disabledContainerColor = Color.e;
            }
            r.M();
            // Shifting by 12 moves containerColor (slot 4) to bits 1–3 and contentColor (slot 5)
            // to bits 4–6. Those are the first two slots of buttonDefaults.a.
            int colorBits = dirty >> 12;
            ButtonColors a2 = buttonDefaults.a(containerColor, contentColor, disabledContainerColor, r,
                    32768 | colorBits & 14 | colorBits & 112, 8);
            int dirtyFlags = dirty;
            final class HeadingButtonContent extends Lambda implements Function3 {
                @Override
                public final Object h(Object o1, Object o2, Object o3) {
                    RowScope rowScope = (RowScope) o1;
                    Composer contentComposer = (Composer) o2;
                    int intValue = ((Number) o3).intValue();
                    Intrinsics.f(rowScope, "$this$Button");
                    // 81 keeps bit 0 and bits 4 and 6. The heading is drawn unless that value
                    // equals 16 and t() returns true.
                    if ((intValue & 81) != 16 || !contentComposer.t()) {
                        // dirtyFlags & 14 passes heading's change bits to Text's first parameter.
                        // 65534 sets defaults bits 1–15, one for each of the fifteen nulls and
                        // zeros after it.
                        TextKt.b(heading, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                ((Typography) contentComposer.A(TypographyKt.b)).e, contentComposer, dirtyFlags & 14,
                                0, 65534);
                    } else {
                        contentComposer.y();
                    }
                    return Unit.a;
                }

                public HeadingButtonContent() {
                    super(3);
                }
            }
            // The flags are remapped to ButtonKt.a's parameter order. dirty >> 18 & 14 moves
            // clickListener from slot 6 to slot 0. Modifier and enabled stay in slots 1 and 2.
            // dirty << 6 & 458752 moves shape from slot 3 to slot 5. 805306368 (6 << 27) gives the
            // content lambda in slot 9 the value 6. 344 sets defaults bits 3, 4, 6 and 8, matching
            // the null arguments.
            ButtonKt.a(clickListener, resolvedModifier, enabled, null, null, resolvedShape, null, a2, null,
                    (Function3) ComposableLambdaKt.a(r, -1786330669, new HeadingButtonContent()), r,
                    805306368 | dirty >> 18 & 14 | dirty & 112 | dirty & 896 | dirty << 6 & 458752, 344);
        }
        // When x is non-null, the lambda calls HeadingButton again with the resolved values, the
        // original defaults mask and changed | 1.
        ScopeUpdateScope x = r.x();
        if (x != null) {
            y0.Modifier modifier2 = resolvedModifier;
            boolean enabled2 = enabled;
            Shape shape2 = resolvedShape;
            long containerColor2 = containerColor;
            long contentColor2 = contentColor;
            final class HeadingButtonRecompose extends Lambda implements Function2 {
                @Override
                public final Object p(Object o1, Object o2) {
                    Composer recomposer = (Composer) o1;
                    ((Number) o2).intValue();
                    HeadingButtonKt.HeadingButton(heading, modifier2, enabled2, shape2, containerColor2,
                            contentColor2, clickListener, recomposer, changed | 1, defaults);
                    return Unit.a;
                }

                public HeadingButtonRecompose() {
                    super(2);
                }
            }
            x.a(new HeadingButtonRecompose());
        }
    }

    /**
     * This uses the same slot layout as HeadingButton but over four parameters, with clickListener
     * in slot 3 (mask 7168).
     */
    public static final void HeadingButtonDefault(String heading, y0.Modifier modifier, boolean enabled,
            Function0<Unit> clickListener, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Intrinsics.f(heading, "heading");
        Intrinsics.f(clickListener, "clickListener");
        Composer r = composer.r(-418262701);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 14) == 0) {
            dirty = (r.P(heading) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        y0.Modifier resolvedModifier;
        if (modifierDefault != 0) {
            dirty |= 48;
            resolvedModifier = modifier;
        } else if ((changed & 112) == 0) {
            resolvedModifier = modifier;
            dirty |= r.P(modifier) ? 32 : 16;
        } else {
            resolvedModifier = modifier;
        }
        int enabledDefault = defaults & 4;
        if (enabledDefault != 0) {
            dirty |= 384;
        } else if ((changed & 896) == 0) {
            dirty |= r.c(enabled) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 3072;
        } else if ((changed & 7168) == 0) {
            dirty |= r.P(clickListener) ? 2048 : 1024;
        }
        // 5851 and 1170 are the four-slot forms of the mask and value in HeadingButton: 1170 =
        // 2+16+128+1024.
        if ((dirty & 5851) != 1170 || !r.t()) {
            if (modifierDefault != 0) {
                resolvedModifier = y0.Modifier.Companion.b;
            }
            if (enabledDefault != 0) {
                enabled = true;
            }
            int dirtyFlags = dirty;
            final class HeadingButtonDefaultContent extends Lambda implements Function3 {
                @Override
                public final Object h(Object o1, Object o2, Object o3) {
                    RowScope rowScope = (RowScope) o1;
                    Composer contentComposer = (Composer) o2;
                    int intValue = ((Number) o3).intValue();
                    Intrinsics.f(rowScope, "$this$Button");
                    if ((intValue & 81) != 16 || !contentComposer.t()) {
                        TextStyle style = ((Typography) contentComposer.A(TypographyKt.b)).e;
                        FontWeight.Companion fontWeightCompanion = FontWeight.D;
                        FontWeight fontWeight = FontWeight.J;
                        // 65502 is 65534 with bit 5 cleared because fontWeight is passed. 196608
                        // (6 << 15) puts the value 6 in fontWeight's slot 5.
                        TextKt.b(heading, null, 0L, 0L, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0,
                                null, style, contentComposer, dirtyFlags & 14 | 196608, 0, 65502);
                    } else {
                        contentComposer.y();
                    }
                    return Unit.a;
                }

                public HeadingButtonDefaultContent() {
                    super(3);
                }
            }
            // dirty >> 9 & 14 moves clickListener from slot 3 to slot 0. 504 sets defaults bits
            // 3–8, one for each of the six null arguments.
            ButtonKt.a(clickListener, resolvedModifier, enabled, null, null, null, null, null, null,
                    (Function3) ComposableLambdaKt.a(r, 1031407459, new HeadingButtonDefaultContent()), r,
                    805306368 | dirty >> 9 & 14 | dirty & 112 | dirty & 896, 504);
        } else {
            r.y();
        }
        ScopeUpdateScope x = r.x();
        if (x != null) {
            y0.Modifier modifier2 = resolvedModifier;
            boolean enabled2 = enabled;
            final class HeadingButtonDefaultRecompose extends Lambda implements Function2 {
                @Override
                public final Object p(Object o1, Object o2) {
                    Composer recomposer = (Composer) o1;
                    ((Number) o2).intValue();
                    HeadingButtonKt.HeadingButtonDefault(heading, modifier2, enabled2, clickListener, recomposer,
                            changed | 1, defaults);
                    return Unit.a;
                }

                public HeadingButtonDefaultRecompose() {
                    super(2);
                }
            }
            x.a(new HeadingButtonDefaultRecompose());
        }
    }
}
