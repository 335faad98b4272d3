package app.user.auth;

import androidx.compose.foundation.layout.FillElement;

import b0.f1_2;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.ui.SignUpFragment;

import app.ui.HeadingButtonKt;
import components.ProgressIndicatorKt;
import app.ui.TextFieldKt;

import e0.y0_2;

import h0.c4_2;
import h0.d4_2;

import m0.h1_2;
import m0.q2_2;

import theme.Dimens;

import y.o1_2;

/**
 * Sign-up screen body: email field, password field, strength indicator, sign-up button, progress
 * indicator and a login link, stacked in a scrolling padded column.
 */
public final class SignUpContent extends tl.m_2 implements sl.p_2 {
    public final SignUpFragment fragment;
    public final h1_2<String> emailState;
    public final h1_2<String> passwordState;

    @Override
    public final Object p(Object obj, Object obj2) {
        m0.k_2 composer = (m0.k_2) obj;
        // When the flags masked with 11 equal 2 and the composer allows skipping, only
        // composer.y() runs and nothing is emitted.
        if ((((Number) obj2).intValue() & 11) != 2 || !composer.t()) {
            y0.f_2.a_2 modifier = y0.f_2.a_2.b;
            y0.f_2 scrollModifier = o1_2.b(androidx.compose.foundation.layout.d_2.b, o1_2.a(composer));
            float contentPadding = Dimens.contentPadding;
            y0.f_2 columnModifier = androidx.compose.foundation.layout.c_2.e(scrollModifier, Dimens.contentPadding);
            SignUpFragment fragment = this.fragment;
            h1_2<String> emailState = this.emailState;
            h1_2<String> passwordState = this.passwordState;
            // Column layout node
            composer.e(-483455358);
            b0.c_2 arrangement = b0.c_2.a;
            b0.c_2.i verticalArrangement = b0.c_2.d;
            r1.d0_2 columnPolicy = b0.m_2.a(composer);
            composer.e(-1323940314);
            int compositeKeyHash = composer.I();
            m0.y_2 localMap = composer.E();
            androidx.compose.ui.node.e_2.a nodeFactory = androidx.compose.ui.node.c_2.a_2.b_4;
            sl.q_2<q2_2<androidx.compose.ui.node.c_2>, m0.k_2, Integer, hl.o_2> columnContent = r1.r_2.a(columnModifier);
            // The column node can only be emitted with this applier type. Any other applier ends
            // in the throw.
            if (!(composer.w() instanceof m0.e_2)) {
                g.f_2.B();
                throw null;
            } else {
                composer.s();
                // While inserting, a new node is created. Otherwise the existing node is reused.
                if (composer.m()) {
                    composer.l(nodeFactory);
                } else {
                    composer.G();
                }
                androidx.compose.ui.node.c_2.a_2.b setMeasurePolicy = androidx.compose.ui.node.c_2.a_2.e;
                wa.a_2.q(composer, columnPolicy, setMeasurePolicy);
                androidx.compose.ui.node.c_2.a_2.d setLocals = androidx.compose.ui.node.c_2.a_2.d_4;
                wa.a_2.q(composer, localMap, setLocals);
                androidx.compose.ui.node.c_2.a_2.a setKeyHash = androidx.compose.ui.node.c_2.a_2.f;
                // The key hash is written when inserting, or when the remembered value differs
                // from it.
                if (composer.m() || !tl.l_2.a(composer.f(), compositeKeyHash)) {
                    g.d_2.a(compositeKeyHash, composer, compositeKeyHash, setKeyHash);
                }
                q2_2 columnScope = new q2_2<>(composer);
                Integer zero = 0;
                ((u0.b_2) (Object) columnContent).h(columnScope, composer, zero);
                composer.e(2058660585);
                // Remembered focus requester for the email field
                composer.e(-492369756);
                Object rememberedFocus = composer.f();
                m0.k_2.a_2.a empty = m0.k_2.a_2.b;
                // The focus requester is created once and kept across recompositions, so focus
                // targets the same field each time.
                if (rememberedFocus == empty) {
                    rememberedFocus = new androidx.compose.ui.focus.d_2();
                    composer.H(rememberedFocus);
                }
                composer.M();
                androidx.compose.ui.focus.d_2 focusRequester = (androidx.compose.ui.focus.d_2) rememberedFocus;
                hl.o_2 unit = hl.o_2.a;
                composer.e(1157296644);
                boolean changed = composer.P(focusRequester);
                Object rememberedEffect = composer.f();
                // The effect is rebuilt when the focus requester changes or nothing is remembered
                // yet.
                if (changed || rememberedEffect == empty) {
                    rememberedEffect = new RequestEmailFocus(focusRequester, null);
                    composer.H(rememberedEffect);
                }
                composer.M();
                m0.l0_2.c(unit, (sl.p_2) rememberedEffect, composer);
                y0.f_2 emailModifier = androidx.compose.foundation.layout.d_2.c(androidx.compose.ui.focus.e_2.a(modifier, focusRequester));
                float fieldPadding = Dimens.fieldPadding;
                // The field gets start, end and bottom padding, with zero top padding.
                y0.f_2 emailFieldModifier = androidx.compose.foundation.layout.c_2.i(emailModifier, fieldPadding, 0.0F, fieldPadding, fieldPadding, 2);
                y0_2 keyboardOptions = new y0_2(6, 6, 17);
                String emailPlaceholder = fragment.M(R.string.email_placeholder);
                // A true value in the view model's emailState disables the fields, the button and
                // the link together.
                boolean loading = (Boolean) fragment.getSignUpViewModel().emailState.getValue();
                TextFieldKt.InputField(emailPlaceholder, 0L, null, !loading, null, false, false, 0, emailFieldModifier, keyboardOptions, 0L, new EmailChangedCallback(fragment, emailState), composer, 0, 0, 1270);
                FillElement fillWidth = androidx.compose.foundation.layout.d_2.a;
                y0.f_2 passwordFieldModifier = androidx.compose.foundation.layout.c_2.i(fillWidth, fieldPadding, 0.0F, fieldPadding, fieldPadding, 2);
                String passwordPlaceholder = fragment.M(R.string.password_placeholder);
                boolean passwordEnabled = !(Boolean) fragment.getSignUpViewModel().emailState.getValue();
                TextFieldKt.InputField(passwordPlaceholder, 0L, null, passwordEnabled, null, true, false, 0, passwordFieldModifier, null, 0L, new PasswordChangedCallback(fragment, passwordState), composer, 196608, 0, 1750);
                fragment.renderPasswordStrength(composer, 8);
                String signUp = fragment.M(R.string.sign_up);
                // Enabled only when emailState is false, the email is non-empty and the password
                // has at least 6 characters. For example, "abcde" keeps it off. The upper limit
                // and the allowed characters are checked only on click.
                HeadingButtonKt.HeadingButton(signUp, androidx.compose.foundation.layout.c_2.i(fillWidth, fieldPadding, 0.0F, fieldPadding, fieldPadding, 2),
                        !(Boolean) fragment.getSignUpViewModel().emailState.getValue()
                        && ((CharSequence) emailState.getValue()).length() != 0 && passwordState.getValue().length() >= 6,
                        new SignUpSubmitAction(fragment), composer, 0, 0);
                // Shares the same state that disables the inputs, so the indicator and the
                // disabled controls change together.
                ProgressIndicatorKt.ProgressIndicator(fragment.getSignUpViewModel().emailState, composer, 0);
                // Row layout node with the link to the login screen
                y0.b_2.b_3 centerVertically = y0.a_2.a_3.e;
                b0.c_2.a rowArrangement = b0.c_2.e;
                y0.f_2 rowModifier = androidx.compose.foundation.layout.c_2.e(fillWidth, Dimens.footerPadding);
                composer.e(693286680);
                r1.d0_2 rowPolicy = f1_2.a(rowArrangement, centerVertically, composer);
                composer.e(-1323940314);
                int rowKeyHash = composer.I();
                m0.y_2 rowLocals = composer.E();
                sl.q_2<q2_2<androidx.compose.ui.node.c_2>, m0.k_2, Integer, hl.o_2> rowContent = r1.r_2.a(rowModifier);
                if (!(composer.w() instanceof m0.e_2)) {
                    g.f_2.B();
                    throw null;
                } else {
                    composer.s();
                    if (composer.m()) {
                        composer.l(nodeFactory);
                    } else {
                        composer.G();
                    }
                    // For the row, the policy and locals writes happen inside this call. The key
                    // hash rule is the same as for the column.
                    if (h0.e0_2.a(composer, rowPolicy, setMeasurePolicy, composer, rowLocals, setLocals) || !tl.l_2.a(composer.f(), rowKeyHash)) {
                        g.d_2.a(rowKeyHash, composer, rowKeyHash, setKeyHash);
                    }
                    q2_2 rowScope = new q2_2<>(composer);
                    Integer rowZero = 0;
                    ((u0.b_2) (Object) rowContent).h(rowScope, composer, rowZero);
                    composer.e(2058660585);
                    String existingUser = fragment.M(R.string.existing_user);
                    b2.z_2 textStyle = ((c4_2) composer.A(d4_2.b)).i_3;
                    long color = ((h0.p_2) composer.A(h0.q_2.a_5)).h();
                    g2.r_2.a_2 weightCompanion = g2.r_2.D;
                    g2.r_2 weight = g2.r_2.H;
                    boolean linkEnabled = !(Boolean) fragment.getSignUpViewModel().emailState.getValue();
                    TextFieldKt.LinkText(existingUser, linkEnabled, 0, modifier, color, weight, textStyle, new NavigateToLoginAction(fragment), composer, 199680, 4);
                    // These calls close the groups and nodes opened above, innermost first.
                    // Dropping or reordering one leaves the composer's group stack unbalanced.
                    composer.M();
                    composer.N();
                    composer.M();
                    composer.M();
                    composer.M();
                    composer.N();
                    composer.M();
                    composer.M();
                }
            }
        } else {
            composer.y();
        }
        return hl.o_2.a;
    }

    public SignUpContent(SignUpFragment fragment, h1_2<String> mutableState, h1_2<String> mutableState2) {
        super(2);
        this.fragment = fragment;
        this.emailState = mutableState;
        this.passwordState = mutableState2;
    }
}
