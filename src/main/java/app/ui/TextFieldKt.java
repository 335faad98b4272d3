/*
 * Builds two composables on the Compose runtime: a clickable text that forwards clicks only while
 * enabled, and an outlined text field with a label, an optional show/hide toggle and per-edit
 * filtering. Each function first records per-parameter change flags, then either skips its body or
 * resolves defaults and emits UI. Each then registers a restart lambda that calls it again with
 * the resolved values. PasswordTextField keeps its text and visibility in saveable MutableState,
 * clears the text while resetPassword holds true and hands each filtered edit to
 * textChangeListener. The trailing icon uses PasswordVisibilityToggle and VisibilityIcon to flip
 * and draw the visibility state.
 */
package app.ui;

import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Pair;
import kotlin.Unit;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;

import kotlin.collections.CollectionsKt;

import theme.AppColors;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import androidx.compose.ui.text.font.FontWeight;

import androidx.compose.foundation.text.ClickableTextKt;
import androidx.compose.foundation.text.KeyboardOptions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import androidx.compose.ui.graphics.Color;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.VisibilityOffKt;
import androidx.compose.material.icons.filled.VisibilityKt;

import androidx.compose.ui.text.input.PasswordVisualTransformation;
import androidx.compose.ui.text.input.VisualTransformation;


import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;
import java.util.Objects;

import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.LayoutKt;

import androidx.compose.material.ColorsKt;
import androidx.compose.material.ContentAlpha;
import androidx.compose.material.IconButtonKt;
import androidx.compose.material.OutlinedTextFieldKt;
import androidx.compose.material.TextKt;
import androidx.compose.material.TextFieldColors;
import androidx.compose.material.TextFieldDefaults;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SkippableUpdater;

import androidx.compose.runtime.saveable.RememberSaveableKt;

import androidx.compose.runtime.SnapshotStateKt;

import androidx.compose.runtime.ComposablesKt;
import androidx.compose.ui.node.LayoutUpdaters;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.AnnotatedStringKt;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.text.TextStyle;

import androidx.compose.foundation.DarkThemeKt;

import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.VectorPainterKt;

/**
 * Holds only static composable functions and no fields, so state lives only in what each Composer
 * remembers and in the MutableState objects passed in.
 */
public final class TextFieldKt {
    /**
     * Draws text as one span covering the whole string, coloured by color or grey when disabled,
     * and forwards click offsets to clickListener only while enabled. Bit i of defaults marks
     * parameter i as not supplied, so its fallback is filled in below. changed carries caller
     * flags in 3-bit fields, one per parameter, with bit 0 reserved for restarts.
     */
    public static final void ClickableText(String text, boolean enabled, int maxLines, Modifier modifier, long color, FontWeight fontWeight, TextStyle style, Function1<? super Integer, Unit> clickListener, Composer composer, int changed, int defaults) {
        int changed3;
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        // The restart group opened here is closed by endRestartGroup on every path, whether the
        // body is skipped or not.
        Composer composer1 = composer.startRestartGroup(-1719325902);
        // A defaulted parameter gets a fixed flag. Otherwise, when the caller left the field at
        // zero, composer1.changed compares with the last value: 4 means different and 2 means
        // same. Example: text was "Log in" and is now "Sign up", so the text field becomes 4.
        if ((defaults & 1) != 0) {
            changed3 = changed | 6;
        } else if ((changed & 14) == 0) {
            changed3 = changed | (composer1.changed(text) ? 4 : 2);
        } else {
            changed3 = changed;
        }
        if ((defaults & 2) != 0) {
            changed3 |= 0x30;
        } else {
            if ((changed & 112) == 0) {
                changed3 |= composer1.changed(enabled) ? 32 : 16;
            }
        }
        if ((defaults & 4) != 0) {
            changed3 |= 0x180;
        } else if ((changed & 896) == 0) {
            changed3 |= composer1.changed(maxLines) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            changed3 |= 0xc00;
        } else if ((changed & 7168) == 0) {
            changed3 |= composer1.changed(modifier) ? 2048 : 1024;
        }
        // A defaulted color or style still gets the 'same' flag here rather than a fixed one. Its
        // field is cleared again once the default value is produced below.
        if ((57344 & changed) == 0) {
            changed3 |= (defaults & 16) != 0 ? 8192 : composer1.changed(color) ? 16384 : 8192;
        }
        if ((defaults & 32) != 0) {
            changed3 |= 0x30000;
        } else if ((458752 & changed) == 0) {
            changed3 |= composer1.changed(fontWeight) ? 131072 : 65536;
        }
        if ((3670016 & changed) == 0) {
            changed3 |= (defaults & 64) != 0 ? 524288 : composer1.changed(style) ? 1048576 : 524288;
        }
        if ((defaults & 128) != 0) {
            changed3 |= 12582912;
        } else if ((29360128 & changed) == 0) {
            changed3 |= composer1.changed(clickListener) ? 8388608 : 4194304;
        }
        // The body is skipped only when the masked flags match and composer1.getSkipping() agrees. Any other
        // case resolves defaults again and emits the text.
        if ((23967451 & changed3) == 4793490 && composer1.getSkipping()) {
            composer1.skipToGroupEnd();
        } else {
            // Defaults are resolved between startDefaults and endDefaults. On a restart call (bit
            // 0 of changed set) with defaults still valid, the captured values are kept and only
            // the color and style flag fields are cleared, matching the full path.
            composer1.startDefaults();
            if ((changed & 1) != 0 && !composer1.getDefaultsInvalid()) {
                composer1.skipToGroupEnd();
                if ((defaults & 16) != 0) {
                    changed3 &= -57345;
                }
                if ((defaults & 64) != 0) {
                    changed3 &= -3670017;
                }
            } else {
                // Fallbacks: enabled true, no line limit (Integer.MAX_VALUE), an empty Modifier,
                // the theme's primary color read from LocalColors, normal weight and a fresh
                // TextStyle.
                if ((defaults & 2) != 0) {
                    enabled = true;
                }
                if ((defaults & 4) != 0) {
                    maxLines = Integer.MAX_VALUE;
                }
                if ((defaults & 8) != 0) {
                    modifier = Modifier.Companion;
                }
                if ((defaults & 16) != 0) {
                    long color2 = composer1.consume(ColorsKt.getLocalColors()).getPrimary();
                    changed3 &= -57345;
                    color = color2;
                }
                if ((defaults & 32) != 0) {
                    FontWeight.Companion fontWeightCompanion = FontWeight.Companion;
                    fontWeight = FontWeight.Companion.getNormal();
                }
                if ((defaults & 64) != 0) {
                    style = new TextStyle(0L, 0L, null, null, 16777215);
                    changed3 &= -3670017;
                }
            }
            composer1.endDefaults();
            long textColor;
            // A disabled field ignores color and draws in the fixed Color.Companion.getGray().
            if (enabled) {
                textColor = color;
            } else {
                Color.Companion colorCompanion = Color.Companion;
                textColor = Color.Companion.getGray();
            }
            SpanStyle textFieldStyle = new SpanStyle(textColor, 0L, fontWeight, null, null, null, null, 0L, null, null, null, 0L, null, null, 65530);
            AnnotatedString emptyAnnotatedString = AnnotatedStringKt.getEmptyAnnotatedString();
            int length = text.length();
            // The single range runs from 0 to the text length, so "Help" gets 0 to 4. The list
            // always has one element, even for empty text, so nonEmptySpanStyles is never null
            // here.
            List spanStyles = CollectionsKt.listOf(new AnnotatedString.Range<>(textFieldStyle, 0, length));
            List nonEmptySpanStyles = spanStyles.isEmpty() ? null : spanStyles;
            AnnotatedString annotatedString = new AnnotatedString(text, nonEmptySpanStyles, null, null);
            Boolean enabledValue = enabled;
            // The click wrapper is remembered and rebuilt only when enabled or clickListener
            // changes. rememberedValue yields Composer.Companion.getEmpty() on first composition,
            // so a wrapper is always built then.
            composer1.startReplaceableGroup(511388516);
            boolean xor = composer1.changed(enabledValue) | composer1.changed(clickListener);
            Object value = composer1.rememberedValue();
            if (xor || value == Composer.Companion.getEmpty()) {
                // ClickHandler captures enabled at creation. A click while disabled is dropped,
                // and clickListener never sees the offset.
                final boolean z = enabled;
                final class ClickHandler extends Lambda implements Function1 {
                    @Override
                    public final Object invoke(Object obj) {
                        int it = ((Number) obj).intValue();
                        if (z) {
                            clickListener.invoke(it);
                        }
                        return Unit.INSTANCE;
                    }

                    public ClickHandler() {
                        super(1);
                    }
                }
                value = new ClickHandler();
                composer1.updateRememberedValue(value);
            }
            composer1.endReplaceableGroup();
            // The flag argument moves three fields of changed3 into ClickableText's own slots:
            // modifier shifts down 6 bits into 112, style down 12 bits into 896 and maxLines up 9
            // bits into 458752.
            ClickableTextKt.ClickableText(annotatedString, modifier, style, false, 0, maxLines, null, (Function1) value, composer1, ((changed3 >> 6) & 112) | ((changed3 >> 12) & 896) | ((changed3 << 9) & 458752), 88);
        }
        ScopeUpdateScope endRestartGroup = composer1.endRestartGroup();
        if (endRestartGroup != null) {
            // These final copies are taken after defaults were filled in, so the restart lambda
            // carries resolved values rather than the raw arguments.
            final boolean z3 = enabled;
            final int i = maxLines;
            final Modifier modifier2 = modifier;
            final long j = color;
            final FontWeight fontWeight2 = fontWeight;
            final TextStyle style2 = style;
            final class RestartClickableText extends Lambda implements Function2 {
                @Override
                public final Object invoke(Object obj, Object obj2) {
                    Composer restartComposer = (Composer) obj;
                    ((Number) obj2).intValue();
                    // changed | 1 marks the call as a restart, so the defaults block keeps these
                    // captured values unless the composer reports defaults invalid. Only the
                    // original changed, not changed3, is passed.
                    TextFieldKt.ClickableText(text, z3, i, modifier2, j, fontWeight2, style2, clickListener, restartComposer, changed | 1, defaults);
                    return Unit.INSTANCE;
                }

                public RestartClickableText() {
                    super(2);
                }
            }
            endRestartGroup.updateScope(new RestartClickableText());
        }
    }

    /**
     * Shows an outlined field whose text lives in saveable state seeded from text, filters each
     * edit and reports the filtered text to textChangeListener. changed holds flags for label
     * through keyboardOptions, and changed1 holds those for labelColor and textChangeListener. Bit
     * i of defaults marks parameter i as defaulted, for example 16 for resetPassword and 512 for
     * keyboardOptions.
     */
    public static final void PasswordTextField(String label, long textColor, String text, boolean enabled, MutableState<Boolean> resetPassword, boolean isPassword, boolean isSecret, int maxLength, Modifier modifier, KeyboardOptions keyboardOptions, long labelColor, Function1<? super String, Unit> textChangeListener, Composer composer, int changed, int changed1, int defaults) {
        int changed3 = changed;
        int changed4;
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(textChangeListener, "textChangeListener");
        Composer composer1 = composer.startRestartGroup(1129510795);
        if ((defaults & 1) != 0) {
            changed3 = changed | 6;
        } else if ((changed & 14) == 0) {
            changed3 = (composer1.changed(label) ? 4 : 2) | changed;
        }
        int textDefault = defaults & 4;
        if (textDefault != 0) {
            changed3 |= 0x180;
        } else if ((changed & 896) == 0) {
            changed3 |= composer1.changed(text) ? 256 : 128;
        }
        int enabledDefault = defaults & 8;
        if (enabledDefault != 0) {
            changed3 |= 0xc00;
        } else if ((changed & 7168) == 0) {
            changed3 |= composer1.changed(enabled) ? 2048 : 1024;
        }
        if ((57344 & changed) == 0) {
            // resetPassword, keyboardOptions and labelColor are compared through composer1 only
            // when supplied. A defaulted one is flagged 'same', and its field is cleared later
            // once the new default is built.
            changed3 |= (defaults & 16) == 0 && composer1.changed(resetPassword) ? 16384 : 8192;
        }
        int isPasswordDefault = defaults & 32;
        if (isPasswordDefault != 0) {
            changed3 |= 0x30000;
        } else if ((458752 & changed) == 0) {
            changed3 |= composer1.changed(isPassword) ? 131072 : 65536;
        }
        int isSecretDefault = defaults & 64;
        if (isSecretDefault != 0) {
            changed3 |= 0x180000;
        } else if ((3670016 & changed) == 0) {
            changed3 |= composer1.changed(isSecret) ? 1048576 : 524288;
        }
        int maxLengthDefault = defaults & 128;
        if (maxLengthDefault != 0) {
            changed3 |= 0xc00000;
        } else if ((29360128 & changed) == 0) {
            changed3 |= composer1.changed(maxLength) ? 8388608 : 4194304;
        }
        int modifierDefault = defaults & 256;
        if (modifierDefault != 0) {
            changed3 |= 0x6000000;
        } else if ((234881024 & changed) == 0) {
            changed3 |= composer1.changed(modifier) ? 67108864 : 33554432;
        }
        if ((1879048192 & changed) == 0) {
            changed3 |= (defaults & 512) == 0 && composer1.changed(keyboardOptions) ? 536870912 : 268435456;
        }
        // labelColor and textChangeListener are tracked in the second flag word, at 14 and 112
        // respectively.
        if ((changed1 & 14) == 0) {
            changed4 = changed1 | ((defaults & 1024) == 0 && composer1.changed(labelColor) ? 4 : 2);
        } else {
            changed4 = changed1;
        }
        if ((defaults & 2048) != 0) {
            changed4 |= 48;
        } else if ((changed1 & 112) == 0) {
            changed4 |= composer1.changed(textChangeListener) ? 32 : 16;
        }
        // Skipping needs both flag words to match their masks and composer1.getSkipping() to agree.
        if ((0x5b6db68b & changed3) == 306783362 && (changed4 & 91) == 18 && composer1.getSkipping()) {
            composer1.skipToGroupEnd();
        } else {
            composer1.startDefaults();
            // On a restart with valid defaults the captured values stay. Only the fields of a
            // defaulted textColor, resetPassword or keyboardOptions are cleared, as the full path
            // below also does.
            if ((changed & 1) != 0 && !composer1.getDefaultsInvalid()) {
                composer1.skipToGroupEnd();
                if ((defaults & 2) != 0) {
                    changed3 &= -113;
                }
                if ((defaults & 16) != 0) {
                    changed3 &= -57345;
                }
                if ((defaults & 512) != 0) {
                    changed3 &= -1879048193;
                }
            } else {
                // textColor falls back to the theme's onSurface. Further down, text falls back to
                // "", maxLength to 20 and modifier to full max width.
                if ((defaults & 2) != 0) {
                    textColor = composer1.consume(ColorsKt.getLocalColors()).getOnSurface();
                    changed3 &= -113;
                }
                if (textDefault != 0) {
                    text = "";
                }
                if (enabledDefault != 0) {
                    enabled = true;
                }
                if ((defaults & 16) != 0) {
                    // A defaulted resetPassword is a fresh state holding false, created here and
                    // not shared with the caller, so only this field's own edits ever write it.
                    resetPassword = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                    changed3 &= -57345;
                }
                if (isPasswordDefault != 0) {
                    isPassword = false;
                }
                if (isSecretDefault != 0) {
                    isSecret = false;
                }
                if (maxLengthDefault != 0) {
                    maxLength = 20;
                }
                if (modifierDefault != 0) {
                    modifier = SizeKt.getFillWholeMaxWidth();
                }
                if ((defaults & 512) != 0) {
                    // The default keyboardOptions picks its first argument from isPassword, so
                    // isPassword has to be resolved above this block. If this block moved earlier,
                    // it would read the unresolved argument.
                    keyboardOptions = new KeyboardOptions(isPassword ? 7 : 1, 1, 17);
                    changed3 &= -1879048193;
                }
                if ((defaults & 1024) != 0) {
                    // The label color is the theme's primary color with the content alpha
                    // applied.
                    labelColor = Color.copy(composer1.consume(ColorsKt.getLocalColors()).getPrimary(), ContentAlpha.INSTANCE.getMedium(composer1, 8));
                }
            }
            composer1.endDefaults();
            Object[] textInputs = new Object[0];
            // The factory is rebuilt when text changes. rememberSaveable gets an empty inputs
            // array, though, so the factory only seeds the state once, and later text arguments do
            // not overwrite what was typed.
            composer1.startReplaceableGroup(1157296644);
            boolean xor = composer1.changed(text);
            Object textStateFactory = composer1.rememberedValue();
            if (xor || textStateFactory == Composer.Companion.getEmpty()) {
                final String initialText = text;
                final class TextStateFactory extends Lambda implements Function0 {
                    public TextStateFactory() {
                        super(0);
                    }

                    @Override
                    public final Object invoke() {
                        return SnapshotStateKt.mutableStateOf(initialText, SnapshotStateKt.structuralEqualityPolicy());
                    }
                }
                textStateFactory = new TextStateFactory();
                composer1.updateRememberedValue(textStateFactory);
            }
            composer1.endReplaceableGroup();
            MutableState<String> mutablePasswordText = (MutableState) RememberSaveableKt.<MutableState<String>>rememberSaveable(textInputs, null, null, (Function0<MutableState<String>>) textStateFactory, composer1, 6, 6);
            Object[] passwordInputs = new Object[0];
            Boolean isPasswordValue = isPassword;
            composer1.startReplaceableGroup(1157296644);
            boolean xor2 = composer1.changed(isPasswordValue);
            Object passwordVisibleFactory = composer1.rememberedValue();
            if (xor2 || passwordVisibleFactory == Composer.Companion.getEmpty()) {
                final boolean initialPassword = isPassword;
                final class PasswordVisibleFactory extends Lambda implements Function0 {
                    public PasswordVisibleFactory() {
                        super(0);
                    }

                    @Override
                    public final Object invoke() {
                        // passwordVisible starts as !isPassword: a password field starts hidden,
                        // and a plain field starts visible and so is never masked.
                        return SnapshotStateKt.mutableStateOf(!initialPassword, SnapshotStateKt.structuralEqualityPolicy());
                    }
                }
                passwordVisibleFactory = new PasswordVisibleFactory();
                composer1.updateRememberedValue(passwordVisibleFactory);
            }
            composer1.endReplaceableGroup();
            MutableState<Boolean> passwordVisible = (MutableState) RememberSaveableKt.<MutableState<Boolean>>rememberSaveable(passwordInputs, null, null, (Function0<MutableState<Boolean>>) passwordVisibleFactory, composer1, 6, 6);
            Object[] secretInputs = new Object[0];
            Boolean isSecretValue = isSecret;
            // flagsShifted moves the modifier field of changed3 down 18 bits for the
            // OutlinedTextField call below.
            int flagsShifted = changed3 >> 18;
            composer1.startReplaceableGroup(1157296644);
            boolean xor3 = composer1.changed(isSecretValue);
            Object secretVisibleFactory = composer1.rememberedValue();
            if (xor3 || secretVisibleFactory == Composer.Companion.getEmpty()) {
                final boolean initialSecret = isSecret;
                final class SecretVisibleFactory extends Lambda implements Function0 {
                    public SecretVisibleFactory() {
                        super(0);
                    }

                    @Override
                    public final Object invoke() {
                        return SnapshotStateKt.mutableStateOf(!initialSecret, SnapshotStateKt.structuralEqualityPolicy());
                    }
                }
                secretVisibleFactory = new SecretVisibleFactory();
                composer1.updateRememberedValue(secretVisibleFactory);
            }
            composer1.endReplaceableGroup();
            MutableState secretVisible = (MutableState) RememberSaveableKt.<MutableState<Boolean>>rememberSaveable(secretInputs, null, null, (Function0<MutableState<Boolean>>) secretVisibleFactory, composer1, 6, 6);
            // Opens a Column with top arrangement and start alignment. Its node is created on
            // first insertion and reused afterwards, and every group opened here closes in reverse
            // order after the text field.
            composer1.startReplaceableGroup(-483455358);
            Modifier.Companion columnModifier = Modifier.Companion;
            Arrangement arrangement = Arrangement.INSTANCE;
            Arrangement.Vertical verticalArrangement = Arrangement.INSTANCE.getTop();
            MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer1, 0);
            composer1.startReplaceableGroup(-1323940314);
            int compositeKeyHash = composer1.getCompoundKeyHash();
            CompositionLocalMap localMap = composer1.getCurrentCompositionLocalMap();
            Objects.requireNonNull(ComposeUiNode.Companion);
            Function0<ComposeUiNode> nodeConstructor = ComposeUiNode.Companion.getConstructor();
            Function3<Object, Composer, Integer, Unit> materializer = LayoutKt.modifierMaterializerOf(columnModifier);
            if (!(composer1.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
                throw null;
            }
            composer1.startReusableNode();
            if (composer1.getInserting()) {
                composer1.createNode(nodeConstructor);
            } else {
                composer1.useNode();
            }
            LayoutUpdaters.set(composer1, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
            LayoutUpdaters.set(composer1, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            Function2<ComposeUiNode, Integer, Unit> setKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
            // The composite key hash is written only on insertion or when it differs from the
            // remembered one.
            if (composer1.getInserting() || !Intrinsics.areEqual(composer1.rememberedValue(), compositeKeyHash)) {
                LayoutUpdaters.setCompositeKeyHash(compositeKeyHash, composer1, compositeKeyHash, setKeyHash);
            }
            // The materializer applies the Column's modifier to the node through the skippable
            // updater before the children are emitted.
            SkippableUpdater skippableUpdater = (SkippableUpdater) LayoutUpdaters.skippableUpdater(composer1);
            Integer zero = 0;
            ((ComposableLambdaImpl) (Object) materializer).invoke(skippableUpdater, composer1, zero);
            composer1.startReplaceableGroup(2058660585);
            // While resetPassword holds true, each composition clears the stored text before it is
            // read. The first edit sets it back to false (see TextChangeHandler), so typed text
            // then survives.
            if (resetPassword.getValue()) {
                mutablePasswordText.setValue("");
            }
            String passwordText = mutablePasswordText.getValue();
            VisualTransformation passwordVisibilityTransformation;
            // The visible state shows plain text, and the hidden state masks every character
            // through PasswordVisualTransformation.
            if (passwordVisible.getValue()) {
                Objects.requireNonNull(VisualTransformation.Companion);
                passwordVisibilityTransformation = VisualTransformation.Companion.getNone();
            } else {
                passwordVisibilityTransformation = new PasswordVisualTransformation('\0', 1, null);
            }
            // The two dark-theme checks below each sit in their own replaceable group, so
            // switching theme swaps only the chosen colour.
            TextFieldDefaults textFieldDefaults = TextFieldDefaults.INSTANCE;
            composer1.startReplaceableGroup(-729804867);
            long textColor2;
            // Field text and background colors switch on DarkThemeKt.isSystemInDarkTheme(composer1, 0). labelColor fills
            // both of the next two color arguments.
            if (DarkThemeKt.isSystemInDarkTheme(composer1, 0)) {
                textColor2 = AppColors.darkFieldText;
            } else {
                Color.Companion colorCompanion = Color.Companion;
                textColor2 = Color.Companion.getBlack();
            }
            composer1.endReplaceableGroup();
            composer1.startReplaceableGroup(-1921669757);
            long textColor3;
            if (DarkThemeKt.isSystemInDarkTheme(composer1, 0)) {
                textColor3 = AppColors.darkFieldBackground;
            } else {
                Color.Companion colorCompanion2 = Color.Companion;
                textColor3 = Color.Companion.getWhite();
            }
            composer1.endReplaceableGroup();
            TextFieldColors transparentColors = textFieldDefaults.outlinedTextFieldColors(textColor2, textColor3, labelColor, labelColor, composer1, 2064346);
            // The change handler captures all six of these values, so it is rebuilt whenever any
            // one of them changes.
            Object[] keys = new Object[6];
            keys[0] = resetPassword;
            keys[1] = isPassword;
            keys[2] = isSecret;
            keys[3] = mutablePasswordText;
            keys[4] = maxLength;
            keys[5] = textChangeListener;
            composer1.startReplaceableGroup(-568225417);
            boolean keysChanged = false;
            for (int keyIndex = 0; keyIndex < 6; keyIndex++) {
                keysChanged |= composer1.changed(keys[keyIndex]);
            }
            Object onValueChange = composer1.rememberedValue();
            if (keysChanged || onValueChange == Composer.Companion.getEmpty()) {
                final MutableState<Boolean> resetState = resetPassword;
                final boolean password = isPassword;
                final boolean secret = isSecret;
                final int limit = maxLength;
                final class TextChangeHandler extends Lambda implements Function1 {
                    @Override
                    public final Object invoke(Object it) {
                        String str = (String) it;
                        Intrinsics.checkNotNullParameter(str, "it");
                        // Any edit ends a pending reset, so the next composition keeps this text.
                        resetState.setValue(Boolean.FALSE);
                        // Password or secret input keeps its spaces and is cut to limit
                        // characters: with limit 20, a 23-character entry keeps its first 20. An
                        // entry at or under the limit is stored as typed.
                        if (password || secret) {
                            if (str.length() <= limit) {
                                mutablePasswordText.setValue(str);
                            } else {
                                MutableState<String> mutableState = mutablePasswordText;
                                String substring = str.substring(0, limit);
                                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                                mutableState.setValue(substring);
                            }
                        } else {
                            // trims leading and trailing spaces
                            MutableState<String> mutableState2 = mutablePasswordText;
                            // Only the space character is trimmed, not tabs or other whitespace.
                            // Example: for "  ab ", startIndex moves to 2 and lastIndex to 3,
                            // storing "ab". An all-space string ends with startIndex past
                            // lastIndex and stores "".
                            int lastIndex = str.length() - 1;
                            int startIndex = 0;
                            boolean startFound = false;
                            while (startIndex <= lastIndex) {
                                // The one condition tests the front character until a non-space is
                                // found, then switches to testing the back.
                                boolean match = (str.charAt(!startFound ? startIndex : lastIndex) == ' ');
                                if (!startFound) {
                                    if (!match) {
                                        startFound = true;
                                    } else {
                                        startIndex++;
                                    }
                                } else if (!match) {
                                    break;
                                } else {
                                    lastIndex--;
                                }
                            }
                            mutableState2.setValue(str.subSequence(startIndex, lastIndex + 1).toString());
                        }
                        // The listener receives the value just stored, the truncated or trimmed
                        // one, not the raw input.
                        textChangeListener.invoke(mutablePasswordText.getValue());
                        return Unit.INSTANCE;
                    }

                    public TextChangeHandler() {
                        super(1);
                    }
                }
                onValueChange = new TextChangeHandler();
                composer1.updateRememberedValue(onValueChange);
            }
            composer1.endReplaceableGroup();
            // Final copies let the label and icon lambdas read these values; the label lambda
            // passes only the label's own flag field (labelChanged & 14) to Text.
            final int labelChanged = changed3;
            final boolean showToggle = isPassword;
            final boolean secretInput = isSecret;
            final class LabelContent extends Lambda implements Function2 {
                @Override
                public final Object invoke(Object obj, Object obj2) {
                    Composer labelComposer = (Composer) obj;
                    // When the flags show nothing changed and labelComposer is skipping, the label
                    // is not redrawn.
                    if ((((Number) obj2).intValue() & 11) == 2 && labelComposer.getSkipping()) {
                        labelComposer.skipToGroupEnd();
                    } else {
                        TextKt.Text(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, labelComposer, labelChanged & 14, 0, 131070);
                    }
                    return Unit.INSTANCE;
                }

                public LabelContent() {
                    super(2);
                }
            }
            final class TrailingIconContent extends Lambda implements Function2 {
                @Override
                public final Object invoke(Object obj, Object obj2) {
                    Composer iconComposer = (Composer) obj;
                    if ((((Number) obj2).intValue() & 11) == 2 && iconComposer.getSkipping()) {
                        iconComposer.skipToGroupEnd();
                    } else {
                        iconComposer.startReplaceableGroup(339319060);
                        // The toggle appears only for password fields with non-empty text, so an
                        // empty password field shows no icon.
                        if (showToggle && mutablePasswordText.getValue().length() > 0) {
                            iconComposer.startReplaceableGroup(339319174);
                            Pair iconPair;
                            // The visible state shows VisibilityShown tinted from the scheme. The
                            // hidden state shows VisibilityHidden in Color.Companion.getGray().
                            if (passwordVisible.getValue()) {
                                ImageVector shownVector = VisibilityKt.getVisibility(Icons.Filled.INSTANCE);
                                long onSurface = iconComposer.consume(ColorsKt.getLocalColors()).getPrimary();
                                Color shownColor = new Color(onSurface);
                                iconPair = new Pair<>(shownVector, shownColor);
                            } else {
                                ImageVector hiddenVector = VisibilityOffKt.getVisibilityOff(Icons.Filled.INSTANCE);
                                Color.Companion colorCompanion3 = Color.Companion;
                                long hiddenColorValue = Color.Companion.getGray();
                                Color hiddenColor = new Color(hiddenColorValue);
                                iconPair = new Pair<>(hiddenVector, hiddenColor);
                            }
                            iconComposer.endReplaceableGroup();
                            // The Pair lets the two branches choose vector and colour together;
                            // the colour is then unwrapped back to its packed long value.
                            ImageVector iconVector = (ImageVector) iconPair.getFirst();
                            long iconColor = ((Color) iconPair.getSecond()).getValue();
                            MutableState<Boolean> toggleState = passwordVisible;
                            // The click action is a PasswordVisibilityToggle over passwordVisible,
                            // remembered per state object, so a click flips masking on the next
                            // composition.
                            iconComposer.startReplaceableGroup(1157296644);
                            boolean stateChanged = iconComposer.changed(toggleState);
                            Object onToggle = iconComposer.rememberedValue();
                            if (stateChanged || onToggle == Composer.Companion.getEmpty()) {
                                onToggle = new PasswordVisibilityToggle(toggleState);
                                iconComposer.updateRememberedValue(onToggle);
                            }
                            iconComposer.endReplaceableGroup();
                            // VisibilityIcon draws the chosen vector and tint inside the button,
                            // wrapped as a composable lambda.
                            IconButtonKt.IconButton((Function0) onToggle, null, false, null, (Function2) ComposableLambdaKt.composableLambda(iconComposer, 1911667600, true, new VisibilityIcon(iconVector, iconColor)), iconComposer, 24576, 14);
                        }
                        iconComposer.endReplaceableGroup();
                        if (secretInput) {
                            if ((Boolean) secretVisible.getValue()) {
                                VisibilityKt.getVisibility(Icons.Filled.INSTANCE);
                                iconComposer.consume(ColorsKt.getLocalColors()).getPrimary();
                                Object colorCompanion4 = Color.Companion;
                            } else {
                                VisibilityOffKt.getVisibilityOff(Icons.Filled.INSTANCE);
                                Color.Companion colorCompanion5 = Color.Companion;
                                long hiddenSecretColor = Color.Companion.getGray();
                                Object colorCompanion6 = Color.Companion;
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }

                public TrailingIconContent() {
                    super(2);
                }
            }
            // Passes the filtered text, the remembered handler, the label and trailing-icon
            // lambdas, the chosen transformation, keyboardOptions and colours. The flag words
            // place modifier (via flagsShifted), enabled (same position) and keyboardOptions (down
            // 21 bits) into OutlinedTextField's slots.
            OutlinedTextFieldKt.OutlinedTextField(passwordText, (Function1) onValueChange, modifier, enabled, false, null, (Function2) ComposableLambdaKt.composableLambda(composer1, -310318341, true, new LabelContent()), null, null, (Function2) ComposableLambdaKt.composableLambda(composer1, -384590210, true, new TrailingIconContent()), false, passwordVisibilityTransformation, keyboardOptions, null, true, 0, 0, null, null, transparentColors, composer1, 0x30180000 | (flagsShifted & 896) | (changed3 & 7168), ((changed3 >> 21) & 896) | 0x6000, 501168);
            // These ends mirror the Column's starts in reverse: the content group, the node, then
            // the two outer groups.
            composer1.endReplaceableGroup();
            composer1.endNode();
            composer1.endReplaceableGroup();
            composer1.endReplaceableGroup();
        }
        ScopeUpdateScope endRestartGroup = composer1.endRestartGroup();
        // Captures the resolved values and reruns PasswordTextField with changed | 1, so a restart
        // keeps them. changed1 and defaults pass through as received.
        if (endRestartGroup != null) {
            final long j = textColor;
            final String str = text;
            final boolean z = enabled;
            final MutableState<Boolean> resetState2 = resetPassword;
            final boolean z2 = isPassword;
            final boolean z3 = isSecret;
            final int i3 = maxLength;
            final Modifier modifier2 = modifier;
            final KeyboardOptions keyboardOptions2 = keyboardOptions;
            final long labelColor2 = labelColor;
            final class RestartPasswordTextField extends Lambda implements Function2 {
                @Override
                public final Object invoke(Object obj, Object obj2) {
                    Composer restartComposer = (Composer) obj;
                    ((Number) obj2).intValue();
                    TextFieldKt.PasswordTextField(label, j, str, z, resetState2, z2, z3, i3, modifier2, keyboardOptions2, labelColor2, textChangeListener, restartComposer, changed | 1, changed1, defaults);
                    return Unit.INSTANCE;
                }

                public RestartPasswordTextField() {
                    super(2);
                }
            }
            endRestartGroup.updateScope(new RestartPasswordTextField());
        }
    }
}
