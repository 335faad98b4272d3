/*
 * Composes the forgot-password screen body for ForgotPasswordFragment: a full-size, vertically
 * scrolling column padded by Dimens.horizontalPadding, whose children come from
 * ForgotPasswordFragment.renderContent. In the same composition pass, after those children are
 * emitted, it reads the fragment's AuthViewModel and posts toolbar resources titled with the
 * forgot_password string. The column node is built by hand with start and end group calls, so any
 * change must keep every start matched by its end in reverse order.
 */
package com.evlanix.photos.android.user.ui;

import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.TextKt;
import androidx.compose.material.Typography;
import androidx.compose.material.TypographyKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.LayoutUpdaters;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextAlign;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.fragment.NavHostFragment;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;
import java.util.Objects;
import kotlin.jvm.functions.Function0;
import theme.Dimens;

/**
 * Invoked with a Composer and an int changed mask, returning Unit; the held fragment supplies the
 * strings, the view model and renderContent.
 */
public final class ForgotPasswordContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final ForgotPasswordFragment fragment;

    public ForgotPasswordContent(ForgotPasswordFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        Composer composer = (Composer) o1;
        // 2 & 0xb = 2 bypasses the body when getSkipping() is true and nothing changed; any other
        // masked value, such as 8, runs it.
        if ((((Number) o2).intValue() & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // rememberScrollState starts at offset 0 and keeps the offset across recompositions.
            Modifier scrollModifier = ScrollKt.verticalScroll(SizeKt.getFillWholeMaxSize(), ScrollKt.rememberScrollState(0, composer, 0, 1));
            float horizontalPadding = Dimens.horizontalPadding;
            Modifier columnModifier = PaddingKt.padding(scrollModifier, Dimens.horizontalPadding);
            ForgotPasswordFragment forgotPasswordFragment = this.fragment;
            composer.startReplaceableGroup(-483455358);
            Arrangement arrangement = Arrangement.INSTANCE;
            Arrangement.Vertical verticalArrangement = Arrangement.INSTANCE.getTop();
            // Children stack from the top and align to the start edge.
            MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0);
            composer.startReplaceableGroup(-1323940314);
            int compoundKeyHash = composer.getCompoundKeyHash();
            CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            Objects.requireNonNull(ComposeUiNode.Companion);
            Function0<ComposeUiNode> nodeFactory = ComposeUiNode.Companion.getConstructor();
            kotlin.jvm.functions.Function3<Object, Composer, Integer, kotlin.Unit> skippableUpdate = LayoutKt.modifierMaterializerOf(columnModifier);
            // Composing without a UI applier stops here, since invalidApplier() raises an error.
            if (!(composer.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
                throw null;
            }
            composer.startReusableNode();
            // First composition creates a node from ComposeUiNode's constructor; later passes
            // reuse the existing node through useNode().
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            LayoutUpdaters.set(composer, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
            LayoutUpdaters.set(composer, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            kotlin.jvm.functions.Function2<ComposeUiNode, Integer, kotlin.Unit> setCompositeKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
            // The key hash is written only on insertion or when it differs from the remembered
            // value, so an unchanged recomposition skips the write.
            if (composer.getInserting() || !kotlin.jvm.internal.Intrinsics.areEqual(composer.rememberedValue(), compoundKeyHash)) {
                LayoutUpdaters.setCompositeKeyHash(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash);
            }
            SkippableUpdater skippableComposer = (SkippableUpdater) LayoutUpdaters.skippableUpdater(composer);
            Integer initialChanged = 0;
            ((ComposableLambdaImpl) (Object) skippableUpdate).invoke(skippableComposer, composer, initialChanged);
            composer.startReplaceableGroup(2058660585);
            // The fragment's own content is emitted inside this column, between the opening groups
            // and the closing calls.
            ForgotPasswordFragment.renderContent(forgotPasswordFragment, composer, 8);
            // The first read of the delegate creates AuthViewModel; later reads return the cached
            // instance.
            AuthViewModel authViewModel = (AuthViewModel) forgotPasswordFragment.authViewModel$delegate.getValue();
            String title = forgotPasswordFragment.getString(R.string.forgot_password);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.forgot_password)");
            // Runs on every composition pass that is not skipped, so the toolbar value is posted
            // again each time; LiveData.postValue hands it to the main thread, where only the
            // latest pending value is delivered.
            authViewModel.toolBarUIResources.postValue(authViewModel.createToolBarUIResources(title));
            // These four calls mirror, in reverse, startReplaceableGroup(-483455358),
            // startReplaceableGroup(-1323940314), startReusableNode() and
            // startReplaceableGroup(2058660585) above. They must stay paired with no early exit in
            // between.
            composer.endReplaceableGroup();
            composer.endNode();
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
        }
        return kotlin.Unit.INSTANCE;
    }
}
