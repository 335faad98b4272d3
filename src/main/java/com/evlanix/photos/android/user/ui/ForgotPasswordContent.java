package com.evlanix.photos.android.user.ui;

import androidx.compose.ui.node.c_2$a_2$a;
import androidx.compose.ui.node.e_2$a;

import b0.c_2$i;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;

import theme.Dimens;

import java.util.Objects;

import m0.q2_2;
import m0.y_2;

import r1.MeasurePolicy;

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
    public final Object invoke(Object o1, Object o2) {
        Composer composer = (Composer) o1;
        // 2 & 0xb = 2 bypasses the body when t() is true and nothing changed; any other masked
        // value, such as 8, runs it.
        if ((((Number) o2).intValue() & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            Modifier scrollModifier = o1_2.b(androidx.compose.foundation.layout.d_2.b, o1_2.a(composer));
            float horizontalPadding = Dimens.horizontalPadding;
            Modifier columnModifier = PaddingKt.padding(scrollModifier, Dimens.horizontalPadding);
            ForgotPasswordFragment forgotPasswordFragment = this.fragment;
            composer.startReplaceableGroup(-483455358);
            b0.c_2 arrangement = b0.c_2.a;
            c_2$i verticalArrangement = b0.c_2.d;
            MeasurePolicy measurePolicy = b0.m_2.a(composer);
            composer.startReplaceableGroup(-1323940314);
            int compoundKeyHash = composer.getCompoundKeyHash();
            CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            Objects.requireNonNull(ComposeUiNode.Companion);
            Function0<ComposeUiNode> nodeFactory = ComposeUiNode.Companion.getConstructor();
            sl.q_2<Object, Composer, Integer, hl.o_2> skippableUpdate = LayoutKt.modifierMaterializerOf(columnModifier);
            if (!(composer.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
                throw null;
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            LayoutUpdaters.set(composer, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
            LayoutUpdaters.set(composer, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            c_2$a_2$a setCompositeKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
            if (composer.getInserting() || !tl.l_2.a(composer.rememberedValue(), compoundKeyHash)) {
                LayoutUpdaters.setCompositeKeyHash(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash);
            }
            SkippableUpdater skippableComposer = (SkippableUpdater) LayoutUpdaters.skippableUpdater(composer);
            Integer initialChanged = 0;
            ((ComposableLambdaImpl) (Object) skippableUpdate).invoke(skippableComposer, composer, initialChanged);
            composer.startReplaceableGroup(2058660585);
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
            composer.endReplaceableGroup();
            composer.endNode();
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
        }
        return hl.o_2.a;
    }
}
