/*
 * Provides two composables that draw a text heading inside a material Button. HeadingButton lets
 * the caller set shape, container color and content color, and picks a disabled background gray
 * that depends on the dark theme; HeadingButtonDefault keeps Button's own styling and renders the
 * heading in bold. Both pack each parameter's change state into 3-bit slots of an int, merging the
 * caller's changed flags, results of Composer.changed and the defaults mask. They then either skip
 * the whole group, or fill in defaulted arguments and call ButtonKt.Button with a composable
 * lambda that draws the heading. After endRestartGroup, each registers a lambda that calls the
 * same function again with the resolved arguments and bit 0 of changed set.
 */
package app.ui;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.ui.Modifier;

import androidx.compose.ui.text.TextStyle;

import androidx.compose.foundation.DarkThemeKt;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.graphics.Shape;

import androidx.compose.ui.text.font.FontWeight;

import androidx.compose.material.ButtonColors;
import androidx.compose.material.ButtonDefaults;
import androidx.compose.material.ButtonKt;
import androidx.compose.material.ColorsKt;
import androidx.compose.material.TextKt;
import androidx.compose.material.TypographyKt;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class HeadingButtonKt {

    /**
     * Bit 0 of changed marks a restart call. Parameter i uses bits 3i+1 to 3i+3: heading 14,
     * modifier 112, enabled 896, shape 7168, containerColor 57344, contentColor 458752,
     * clickListener 3670016. Within a slot, 2 means unchanged and 4 changed, 6 is written for most
     * defaulted arguments, and 0 means the caller left the check to this function.
     */
    public static final void HeadingButton(String heading, Modifier modifier, boolean enabled, Shape shape,
            long containerColor, long contentColor, Function0<Unit> clickListener, Composer composer, int changed,
            int defaults) {
        // Compose change bits per parameter, built from "changed" and the default mask
        int dirty = changed;
        // Both throw when given null.
        Intrinsics.checkNotNullParameter(heading, "heading");
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        // Opens the restart group closed by endRestartGroup below; everything in between belongs
        // to this call's recomposition scope.
        Composer r = composer.startRestartGroup(-1120563741);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 14) == 0) {
            // Example: changed is 0, so slot 0 is empty. If r.changed reports heading differs from
            // the stored value, dirty becomes 4, otherwise 2.
            dirty = (r.changed(heading) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        Modifier resolvedModifier;
        if (modifierDefault != 0) {
            dirty |= 48;
            // All three branches keep the passed modifier; only the defaults path further down
            // replaces it with Modifier.Companion.
            resolvedModifier = modifier;
        } else if ((changed & 112) == 0) {
            resolvedModifier = modifier;
            dirty |= r.changed(modifier) ? 32 : 16;
        } else {
            resolvedModifier = modifier;
        }
        int enabledDefault = defaults & 4;
        if (enabledDefault != 0) {
            dirty |= 384;
        } else if ((changed & 896) == 0) {
            dirty |= r.changed(enabled) ? 256 : 128;
        }
        int shapeDefault = defaults & 8;
        Shape resolvedShape;
        if (shapeDefault != 0) {
            dirty |= 3072;
            resolvedShape = shape;
        } else if ((changed & 7168) == 0) {
            resolvedShape = shape;
            dirty |= r.changed(shape) ? 2048 : 1024;
        } else {
            resolvedShape = shape;
        }
        int containerColorDefault = defaults & 16;
        if (containerColorDefault != 0) {
            dirty |= 24576;
        } else if ((57344 & changed) == 0) {
            dirty |= r.changed(containerColor) ? 16384 : 8192;
        }
        if ((458752 & changed) == 0) {
            // A defaulted contentColor is recorded as 65536 (2 << 15) without calling r.changed. The
            // slot is cleared again once the value is resolved from the theme.
            dirty |= (defaults & 32) == 0 && r.changed(contentColor) ? 131072 : 65536;
        }
        int clickListenerBits;
        if ((defaults & 64) != 0) {
            // 1572864 is 6 << 18, marking slot 6 as defaulted.
            clickListenerBits = 1572864;
            dirty |= clickListenerBits;
        } else if ((3670016 & changed) == 0) {
            clickListenerBits = r.changed(clickListener) ? 1048576 : 524288;
            dirty |= clickListenerBits;
        }
        // 2995931 keeps bit 0 plus bits 3i+1 and 3i+3 of slots 0–6. 599186 =
        // 2+16+128+1024+8192+65536+524288, which is every slot at 2 with bit 0 clear. Skipping
        // needs that exact match and r.getSkipping() returning true.
        if ((2995931 & dirty) == 599186 && r.getSkipping()) {
            r.skipToGroupEnd();
        } else {
            // startDefaults and endDefaults bracket the resolution of defaulted arguments.
            r.startDefaults();
            // Bit 0 is set only by the recompose lambda below (changed | 1). When r.getDefaultsInvalid() is also
            // false, the defaults are not re-resolved on this path.
            if ((changed & 1) != 0 && !r.getDefaultsInvalid()) {
                r.skipToGroupEnd();
                if ((defaults & 32) != 0) {
                    // -458753 is ~458752, which clears slot 5 to 0 so the theme-derived
                    // contentColor is not reported as defaulted to the calls below.
                    dirty &= -458753;
                }
            } else {
                if (modifierDefault != 0) {
                    resolvedModifier = Modifier.Companion;
                }
                if (enabledDefault != 0) {
                    // Defaulted values: enabled is true, the shape is a rectangle, the container
                    // is white, and the content color is the primary color read from LocalColors.
                    enabled = true;
                }
                if (shapeDefault != 0) {
                    resolvedShape = RectangleShapeKt.getRectangleShape();
                }
                if (containerColorDefault != 0) {
                    Color.Companion companion = Color.Companion;
                    containerColor = Color.Companion.getWhite();
                }
                if ((defaults & 32) != 0) {
                    contentColor = r.consume(ColorsKt.getLocalColors()).getPrimary();
                    dirty &= -458753;
                }
            }
            r.endDefaults();
            ButtonDefaults buttonDefaults = ButtonDefaults.INSTANCE;
            // The dark-theme read sits in its own replaceable group, closed by the
            // endReplaceableGroup after the if.
            r.startReplaceableGroup(-426528436);
            long disabledContainerColor;
            // A dark theme gives a dark gray disabled background; otherwise it is gray.
            if (DarkThemeKt.isSystemInDarkTheme(r, 0)) {
                Color.Companion companion = Color.Companion;
                disabledContainerColor = Color.Companion.getDarkGray();
            } else {
                Color.Companion companion2 = Color.Companion;
                disabledContainerColor = Color.Companion.getGray();
            }
            r.endReplaceableGroup();
            // Shifting by 12 moves containerColor (slot 4) to bits 1–3 and contentColor (slot 5)
            // to bits 4–6. Those are the first two slots of buttonDefaults.buttonColors.
            int colorBits = dirty >> 12;
            ButtonColors buttonColors = buttonDefaults.buttonColors(containerColor, contentColor, disabledContainerColor, r,
                    32768 | colorBits & 14 | colorBits & 112, 8);
            // dirty is reassigned above, so this effectively final copy is what the content lambda
            // can capture; the lambda reads heading's slot from it.
            int dirtyFlags = dirty;
            final class HeadingButtonContent extends Lambda implements Function3 {
                @Override
                public final Object invoke(Object o1, Object o2, Object o3) {
                    RowScope rowScope = (RowScope) o1;
                    Composer contentComposer = (Composer) o2;
                    int intValue = ((Number) o3).intValue();
                    Intrinsics.checkNotNullParameter(rowScope, "$this$Button");
                    // 81 keeps bit 0 and bits 4 and 6. The heading is drawn unless that value
                    // equals 16 and getSkipping() returns true.
                    if ((intValue & 81) != 16 || !contentComposer.getSkipping()) {
                        // Text's first argument is also heading, so dirtyFlags & 14 hands
                        // heading's slot through unchanged. 65534 sets defaults bits 1 to 15, so
                        // every placeholder between the text and the style takes its default,
                        // while the button style from LocalTypography is passed.
                        TextKt.Text(heading, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                contentComposer.consume(TypographyKt.getLocalTypography()).getButton(), contentComposer, dirtyFlags & 14,
                                0, 65534);
                    } else {
                        contentComposer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }

                public HeadingButtonContent() {
                    // Arity 3 matches the RowScope, Composer and flag arguments of invoke.
                    super(3);
                }
            }
            // The flags are remapped to ButtonKt.Button's parameter order. dirty >> 18 & 14 moves
            // clickListener from slot 6 to slot 0. Modifier and enabled stay in slots 1 and 2.
            // dirty << 6 & 458752 moves shape from slot 3 to slot 5. 805306368 (6 << 27) gives the
            // content lambda in slot 9 the value 6. 344 sets defaults bits 3, 4, 6 and 8, matching
            // the null arguments.
            ButtonKt.Button(clickListener, resolvedModifier, enabled, null, null, resolvedShape, null, buttonColors, null,
                    (Function3) ComposableLambdaKt.composableLambda(r, -1786330669, true, new HeadingButtonContent()), r,
                    805306368 | dirty >> 18 & 14 | dirty & 112 | dirty & 896 | dirty << 6 & 458752, 344);
        }
        // When a scope is returned, it receives a lambda that reruns this function for
        // recomposition.
        ScopeUpdateScope x = r.endRestartGroup();
        if (x != null) {
            // These are copies of the resolved values, because the parameters were reassigned and
            // the local class needs effectively final variables. The original defaults mask is
            // passed back too, so on a rerun the same parameters are still treated as defaulted.
            Modifier modifier2 = resolvedModifier;
            boolean enabled2 = enabled;
            Shape shape2 = resolvedShape;
            long containerColor2 = containerColor;
            long contentColor2 = contentColor;
            final class HeadingButtonRecompose extends Lambda implements Function2 {
                @Override
                public final Object invoke(Object o1, Object o2) {
                    Composer recomposer = (Composer) o1;
                    ((Number) o2).intValue();
                    HeadingButtonKt.HeadingButton(heading, modifier2, enabled2, shape2, containerColor2,
                            contentColor2, clickListener, recomposer, changed | 1, defaults);
                    return Unit.INSTANCE;
                }

                public HeadingButtonRecompose() {
                    super(2);
                }
            }
            x.updateScope(new HeadingButtonRecompose());
        }
    }

    /**
     * Uses the same slot scheme over four parameters: heading 14, modifier 112, enabled 896,
     * clickListener 7168. Unlike HeadingButton it has no startDefaults group, so a defaulted
     * modifier and enabled are filled in every time the body runs.
     */
    public static final void HeadingButtonDefault(String heading, Modifier modifier, boolean enabled,
            Function0<Unit> clickListener, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(heading, "heading");
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        Composer r = composer.startRestartGroup(-418262701);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 14) == 0) {
            dirty = (r.changed(heading) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        Modifier resolvedModifier;
        if (modifierDefault != 0) {
            dirty |= 48;
            resolvedModifier = modifier;
        } else if ((changed & 112) == 0) {
            resolvedModifier = modifier;
            dirty |= r.changed(modifier) ? 32 : 16;
        } else {
            resolvedModifier = modifier;
        }
        int enabledDefault = defaults & 4;
        if (enabledDefault != 0) {
            dirty |= 384;
        } else if ((changed & 896) == 0) {
            dirty |= r.changed(enabled) ? 256 : 128;
        }
        // Defaults bit 3 marks clickListener and fills slot 3 with 6, since 3072 is 6 << 9.
        if ((defaults & 8) != 0) {
            dirty |= 3072;
        } else if ((changed & 7168) == 0) {
            dirty |= r.changed(clickListener) ? 2048 : 1024;
        }
        // 5851 keeps bit 0 plus bits 3i+1 and 3i+3 of slots 0 to 3. 1170 is 2+16+128+1024, which
        // is all four slots unchanged with bit 0 clear. Only that match with getSkipping true
        // skips the body.
        if ((dirty & 5851) != 1170 || !r.getSkipping()) {
            if (modifierDefault != 0) {
                resolvedModifier = Modifier.Companion;
            }
            if (enabledDefault != 0) {
                enabled = true;
            }
            int dirtyFlags = dirty;
            final class HeadingButtonDefaultContent extends Lambda implements Function3 {
                @Override
                public final Object invoke(Object o1, Object o2, Object o3) {
                    RowScope rowScope = (RowScope) o1;
                    Composer contentComposer = (Composer) o2;
                    int intValue = ((Number) o3).intValue();
                    Intrinsics.checkNotNullParameter(rowScope, "$this$Button");
                    if ((intValue & 81) != 16 || !contentComposer.getSkipping()) {
                        // The button style from LocalTypography is kept; only the weight is
                        // changed to bold.
                        TextStyle style = contentComposer.consume(TypographyKt.getLocalTypography()).getButton();
                        FontWeight.Companion fontWeightCompanion = FontWeight.Companion;
                        FontWeight fontWeight = FontWeight.Companion.getBold();
                        // 196608 is 6 << 15, marking slot 5, the bold fontWeight, as static. 65502
                        // is 65534 minus 32, so defaults bit 5 is cleared and fontWeight is used
                        // as passed, along with the text and the style.
                        TextKt.Text(heading, null, 0L, 0L, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0,
                                null, style, contentComposer, dirtyFlags & 14 | 196608, 0, 65502);
                    } else {
                        contentComposer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }

                public HeadingButtonDefaultContent() {
                    super(3);
                }
            }
            // dirty >> 9 & 14 moves clickListener from slot 3 to slot 0, while modifier and
            // enabled keep slots 1 and 2. 504 sets defaults bits 3 to 8, one for each null from
            // the fourth to the ninth argument. 805306368 gives the content lambda in slot 9 the
            // value 6.
            ButtonKt.Button(clickListener, resolvedModifier, enabled, null, null, null, null, null, null,
                    (Function3) ComposableLambdaKt.composableLambda(r, 1031407459, true, new HeadingButtonDefaultContent()), r,
                    805306368 | dirty >> 9 & 14 | dirty & 112 | dirty & 896, 504);
        } else {
            r.skipToGroupEnd();
        }
        ScopeUpdateScope x = r.endRestartGroup();
        if (x != null) {
            // These are effectively final copies for the recompose lambda; the original defaults
            // mask is passed back with them.
            Modifier modifier2 = resolvedModifier;
            boolean enabled2 = enabled;
            final class HeadingButtonDefaultRecompose extends Lambda implements Function2 {
                @Override
                public final Object invoke(Object o1, Object o2) {
                    Composer recomposer = (Composer) o1;
                    ((Number) o2).intValue();
                    // changed | 1 sets bit 0, marking the call as a restart.
                    HeadingButtonKt.HeadingButtonDefault(heading, modifier2, enabled2, clickListener, recomposer,
                            changed | 1, defaults);
                    return Unit.INSTANCE;
                }

                public HeadingButtonDefaultRecompose() {
                    super(2);
                }
            }
            x.updateScope(new HeadingButtonDefaultRecompose());
        }
    }
}
