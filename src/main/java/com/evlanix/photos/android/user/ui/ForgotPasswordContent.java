package com.evlanix.photos.android.user.ui;

import androidx.compose.ui.node.c_2$a_2$a;
import androidx.compose.ui.node.e_2$a;

import b0.c_2$i;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;

import dimens.Dimens;

import java.util.Objects;

import m0.q2_2;
import m0.y_2;

import r1.d0_2;

import y.o1_2;

/**
 * Lays out the forgot-password screen in a vertically scrolling column with horizontal padding. It
 * draws the fragment's content and sets the toolbar title on every pass.
 */
public final class ForgotPasswordContent extends tl.m_2 implements sl.p_2 {
    public final ForgotPasswordFragment fragment;

    public ForgotPasswordContent(ForgotPasswordFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public final Object p(Object o1, Object o2) {
        m0.k_2 composer = (m0.k_2) o1;
        // 2 & 0xb = 2 bypasses the body when t() is true and nothing changed; any other masked
        // value, such as 8, runs it.
        if ((((Number) o2).intValue() & 0xb) == 2 && composer.t()) {
            composer.y();
        } else {
            y0.f_2 scrollModifier = o1_2.b(androidx.compose.foundation.layout.d_2.b, o1_2.a(composer));
            float horizontalPadding = Dimens.horizontalPadding;
            y0.f_2 columnModifier = androidx.compose.foundation.layout.c_2.e(scrollModifier, Dimens.horizontalPadding);
            ForgotPasswordFragment forgotPasswordFragment = this.fragment;
            composer.e(-483455358);
            b0.c_2 arrangement = b0.c_2.a;
            c_2$i verticalArrangement = b0.c_2.d;
            d0_2 measurePolicy = b0.m_2.a(composer);
            composer.e(-1323940314);
            int compoundKeyHash = composer.I();
            y_2 localMap = composer.E();
            Objects.requireNonNull(androidx.compose.ui.node.c_2.a_5);
            e_2$a nodeFactory = androidx.compose.ui.node.c_2.a_2.b_4;
            sl.q_2<q2_2<androidx.compose.ui.node.c_2>, m0.k_2, Integer, hl.o_2> skippableUpdate = r1.r_2.a(columnModifier);
            if (!(composer.w() instanceof m0.e_2)) {
                g.f_2.B();
                throw null;
            }
            composer.s();
            if (composer.m()) {
                composer.l(nodeFactory);
            } else {
                composer.G();
            }
            wa.a_2.q(composer, measurePolicy, androidx.compose.ui.node.c_2.a_2.e);
            wa.a_2.q(composer, localMap, androidx.compose.ui.node.c_2.a_2.d_4);
            c_2$a_2$a setCompositeKeyHash = androidx.compose.ui.node.c_2.a_2.f;
            if (composer.m() || !tl.l_2.a(composer.f(), compoundKeyHash)) {
                g.d_2.a(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash);
            }
            q2_2 skippableComposer = new q2_2<>(composer);
            Integer initialChanged = 0;
            ((u0.b_2) (Object) skippableUpdate).h(skippableComposer, composer, initialChanged);
            composer.e(2058660585);
            // Passing 8 makes 8 & 0xb = 8, so the caller's flags never force a skip inside
            // renderContent.
            ForgotPasswordFragment.renderContent(forgotPasswordFragment, composer, 8);
            AuthViewModel authViewModel = (AuthViewModel) forgotPasswordFragment.authViewModelLazy.getValue();
            String title = forgotPasswordFragment.M(R.string.forgot_password);
            tl.l_2.e(title, "getString(R.string.forgot_password)");
            // Posted on every recomposition of this content, not only the first, so the title is
            // rewritten each time.
            authViewModel.toolbarTitle.j(authViewModel.buildToolbarTitle(title));
            // These four calls mirror, in reverse, e(-483455358), e(-1323940314), s() and
            // e(2058660585) above. They must stay paired with no early exit in between.
            composer.M();
            composer.N();
            composer.M();
            composer.M();
        }
        return hl.o_2.a;
    }
}
