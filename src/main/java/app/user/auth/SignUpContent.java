/*
 * Composable body of the sign-up screen. It lays out a scrolling, padded column holding an email
 * field, a password field, a password strength indicator, a sign-up button, a loading overlay and
 * a centred row with a link to the login screen. Text changes flow into emailState and
 * passwordState through handler objects bound to the fragment. Taps go to SignUpSubmitAction and
 * NavigateToLoginAction. The view model's loadingState disables every input while a request runs.
 * Every startReplaceableGroup and startReusableNode is closed by a matching end call in reverse
 * order, which the composer relies on to keep its slot table aligned.
 */
package app.user.auth;

import androidx.compose.foundation.layout.FillElement;

import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.material.ColorsKt;
import androidx.compose.material.TextKt;
import androidx.compose.material.TypographyKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.LayoutUpdaters;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.ui.SignUpFragment;
import app.ui.HeadingButtonKt;
import app.ui.TextFieldKt;
import components.LoadingOverlayKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import theme.Dimens;

public final class SignUpContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final SignUpFragment fragment;
    public final MutableState<String> emailState;
    public final MutableState<String> passwordState;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When the flags masked with 11 equal 2 and the composer allows skipping, only
        // composer.skipToGroupEnd() runs and nothing is emitted.
        if ((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping()) {
            Modifier.Companion modifier = Modifier.Companion;
            // The scroll state is remembered by the composer, so the scroll position survives
            // recomposition. Padding is applied after the scroll modifier, so it sits inside the
            // scrolled content.
            Modifier scrollModifier = ScrollKt.verticalScroll(SizeKt.getFillWholeMaxSize(), ScrollKt.rememberScrollState(0, composer, 0, 1));
            float contentPadding = Dimens.contentPadding;
            Modifier columnModifier = PaddingKt.padding(scrollModifier, Dimens.contentPadding);
            SignUpFragment fragment = this.fragment;
            MutableState<String> emailState = this.emailState;
            MutableState<String> passwordState = this.passwordState;
            // Column layout node
            composer.startReplaceableGroup(-483455358);
            Arrangement arrangement = Arrangement.INSTANCE;
            Arrangement.Vertical verticalArrangement = Arrangement.INSTANCE.getTop();
            MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0);
            composer.startReplaceableGroup(-1323940314);
            int compositeKeyHash = composer.getCompoundKeyHash();
            CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            Function0<ComposeUiNode> nodeFactory = ComposeUiNode.Companion.getConstructor();
            kotlin.jvm.functions.Function3<Object, Composer, Integer, kotlin.Unit> columnContent = LayoutKt.modifierMaterializerOf(columnModifier);
            // The composer must use a real Applier before it can create layout nodes.
            // ComposablesKt.invalidApplier reports the mismatch, and throw null ends the branch.
            if (!(composer.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
                throw null;
            } else {
                composer.startReusableNode();
                // On first composition a new layout node is created from the factory. On
                // recomposition the existing node is reused.
                if (composer.getInserting()) {
                    composer.createNode(nodeFactory);
                } else {
                    composer.useNode();
                }
                Function2<ComposeUiNode, MeasurePolicy, Unit> setMeasurePolicy = ComposeUiNode.Companion.getSetMeasurePolicy();
                LayoutUpdaters.set(composer, columnPolicy, setMeasurePolicy);
                Function2<ComposeUiNode, CompositionLocalMap, Unit> setLocals = ComposeUiNode.Companion.getSetResolvedCompositionLocals();
                LayoutUpdaters.set(composer, localMap, setLocals);
                Function2<ComposeUiNode, Integer, Unit> setKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
                // The key hash is written when the node is new, or when the remembered value
                // differs from compositeKeyHash. A stable hash costs no write.
                if (composer.getInserting() || !kotlin.jvm.internal.Intrinsics.areEqual(composer.rememberedValue(), compositeKeyHash)) {
                    LayoutUpdaters.setCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setKeyHash);
                }
                SkippableUpdater columnScope = (SkippableUpdater) LayoutUpdaters.skippableUpdater(composer);
                Integer zero = 0;
                ((ComposableLambdaImpl) (Object) columnContent).invoke(columnScope, composer, zero);
                composer.startReplaceableGroup(2058660585);
                // Remembered focus requester for the email field
                composer.startReplaceableGroup(-492369756);
                Object rememberedFocus = composer.rememberedValue();
                Object empty = Composer.Companion.getEmpty();
                // Composer.Companion.getEmpty marks an unfilled slot. The FocusRequester is
                // therefore created on the first composition only and reused on every later one.
                if (rememberedFocus == empty) {
                    rememberedFocus = new androidx.compose.ui.focus.FocusRequester();
                    composer.updateRememberedValue(rememberedFocus);
                }
                composer.endReplaceableGroup();
                androidx.compose.ui.focus.FocusRequester focusRequester = (androidx.compose.ui.focus.FocusRequester) rememberedFocus;
                Unit unit = Unit.INSTANCE;
                composer.startReplaceableGroup(1157296644);
                boolean changed = composer.changed(focusRequester);
                Object rememberedEffect = composer.rememberedValue();
                // The effect lambda is rebuilt only when the focus requester changes or the slot
                // is still empty. This keeps the same object across recompositions.
                if (changed || rememberedEffect == empty) {
                    rememberedEffect = new SignUpClearFocusContinuation(focusRequester, null);
                    composer.updateRememberedValue(rememberedEffect);
                }
                composer.endReplaceableGroup();
                // With the constant key Unit, LaunchedEffect starts the coroutine once when this
                // composable enters composition and does not restart it on recomposition.
                EffectsKt.LaunchedEffect(unit, (Function2) rememberedEffect, composer, 6);
                // The focus requester is attached to the email field modifier, which links the
                // launched effect to that field.
                Modifier emailModifier = SizeKt.fillMaxWidth(androidx.compose.ui.focus.FocusRequesterModifierKt.focusRequester(modifier, focusRequester));
                float fieldPadding = Dimens.fieldPadding;
                Modifier emailFieldModifier = PaddingKt.padding(emailModifier, fieldPadding, 0.0F, fieldPadding, fieldPadding, 2);
                KeyboardOptions keyboardOptions = new KeyboardOptions(6, 6, 17);
                String emailPlaceholder = fragment.getString(R.string.email_placeholder);
                // Read on every composition. While loading is true the email field is disabled, so
                // the value cannot change while a request is running.
                boolean loading = (Boolean) fragment.getSignUpViewModel().loadingState.getValue();
                // Edits go to SignUpEmailChangeHandler, which is bound to the fragment and
                // emailState. The field shows whatever the handler writes back.
                TextFieldKt.PasswordTextField(emailPlaceholder, 0L, null, !loading, null, false, false, 0, emailFieldModifier, keyboardOptions, 0L, new SignUpEmailChangeHandler(fragment, emailState), composer, 0, 0, 1270);
                FillElement fillWidth = SizeKt.getFillWholeMaxWidth();
                Modifier passwordFieldModifier = PaddingKt.padding(fillWidth, fieldPadding, 0.0F, fieldPadding, fieldPadding, 2);
                String passwordPlaceholder = fragment.getString(R.string.password_placeholder);
                boolean passwordEnabled = !(Boolean) fragment.getSignUpViewModel().loadingState.getValue();
                // Password edits go to PasswordStrengthCalculator, which is given the fragment and
                // passwordState. The strength indicator below is drawn by the fragment itself.
                TextFieldKt.PasswordTextField(passwordPlaceholder, 0L, null, passwordEnabled, null, true, false, 0, passwordFieldModifier, null, 0L, new PasswordStrengthCalculator(fragment, passwordState), composer, 196608, 0, 1750);
                fragment.passwordStrengthIndicator(composer, 8);
                String signUp = fragment.getString(R.string.sign_up);
                HeadingButtonKt.HeadingButtonDefault(signUp, PaddingKt.padding(fillWidth, fieldPadding, 0.0F, fieldPadding, fieldPadding, 2),
                        !(Boolean) fragment.getSignUpViewModel().loadingState.getValue()
                        && ((CharSequence) emailState.getValue()).length() != 0 && passwordState.getValue().length() >= 6,
                        new SignUpSubmitAction(fragment), composer, 0, 0);
                // Drawn after the inputs in the same column and driven by the same loadingState.
                LoadingOverlayKt.LoadingOverlay(fragment.getSignUpViewModel().loadingState, composer, 0);
                // Row layout node with the link to the login screen
                Alignment.Vertical centerVertically = Alignment.Companion.getCenterVertically();
                Arrangement.HorizontalOrVertical rowArrangement = Arrangement.INSTANCE.getCenter();
                Modifier rowModifier = PaddingKt.padding(fillWidth, Dimens.footerPadding);
                composer.startReplaceableGroup(693286680);
                MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(rowArrangement, centerVertically, composer, 0);
                composer.startReplaceableGroup(-1323940314);
                int rowKeyHash = composer.getCompoundKeyHash();
                CompositionLocalMap rowLocals = composer.getCurrentCompositionLocalMap();
                kotlin.jvm.functions.Function3<Object, Composer, Integer, kotlin.Unit> rowContent = LayoutKt.modifierMaterializerOf(rowModifier);
                if (!(composer.getApplier() instanceof Applier)) {
                    ComposablesKt.invalidApplier();
                    throw null;
                } else {
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    // The row reuses the column's node factory and updater functions. If the
                    // policy and locals update reports true, or the remembered hash differs from
                    // rowKeyHash, the row's key hash is rewritten.
                    if (LayoutUpdaters.setPolicyAndLocals(composer, rowPolicy, setMeasurePolicy, composer, rowLocals, setLocals) || !kotlin.jvm.internal.Intrinsics.areEqual(composer.rememberedValue(), rowKeyHash)) {
                        LayoutUpdaters.setCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash);
                    }
                    SkippableUpdater rowScope = (SkippableUpdater) LayoutUpdaters.skippableUpdater(composer);
                    Integer rowZero = 0;
                    ((ComposableLambdaImpl) (Object) rowContent).invoke(rowScope, composer, rowZero);
                    composer.startReplaceableGroup(2058660585);
                    String existingUser = fragment.getString(R.string.existing_user);
                    // Typography and colours come from the Material composition locals, so the
                    // link follows the surrounding theme.
                    androidx.compose.ui.text.TextStyle textStyle = composer.consume(TypographyKt.getLocalTypography()).getBody1();
                    long color = composer.consume(ColorsKt.getLocalColors()).getPrimary();
                    FontWeight.Companion weightCompanion = FontWeight.Companion;
                    FontWeight weight = FontWeight.Companion.getNormal();
                    // The login link is disabled during loading, like the other inputs.
                    boolean linkEnabled = !(Boolean) fragment.getSignUpViewModel().loadingState.getValue();
                    TextFieldKt.ClickableText(existingUser, linkEnabled, 0, modifier, color, weight, textStyle, new NavigateToLoginAction(fragment), composer, 199680, 4);
                    // Closing order: row content group, row node, the row's two groups, then
                    // column content group, column node and the column's two groups. Dropping or
                    // reordering any of them leaves the composer's groups unbalanced.
                    composer.endReplaceableGroup();
                    composer.endNode();
                    composer.endReplaceableGroup();
                    composer.endReplaceableGroup();
                    composer.endReplaceableGroup();
                    composer.endNode();
                    composer.endReplaceableGroup();
                    composer.endReplaceableGroup();
                }
            }
        } else {
            // Nothing changed and skipping is allowed, so the previous output is kept as is.
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The two states are shared with whoever built this lambda. Each handler writes into them, and
     * the button reads them.
     */
    public SignUpContent(SignUpFragment fragment, MutableState<String> mutableState, MutableState<String> mutableState2) {
        super(2);
        this.fragment = fragment;
        this.emailState = mutableState;
        this.passwordState = mutableState2;
    }
}
