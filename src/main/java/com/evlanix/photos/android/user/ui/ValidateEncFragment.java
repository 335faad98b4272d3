/*
 * Shows the encryption-key screen in Compose and drives what happens after a key is accepted.
 * onCreateView observes three LiveData sources of ValidateEncViewModel: a successful result stores
 * the key and launches SubmitEncCoroutine with the trimmed key, a successful dedup response
 * records the dedup devices, refreshes user data and navigates on, and loading changes are copied
 * into AuthViewModel's pending flag. View models are resolved lazily through the lookups set up in
 * the constructor, with AuthViewModel and MainViewModel taken from the hosting activity.
 * Composition runs ValidateEncFragmentContent, then composeContent, then ValidateEncContent, which
 * keeps the typed key in remembered state.
 */
package com.evlanix.photos.android.user.ui;

import androidx.compose.runtime.SnapshotStateKt;

import app.common.AppConstants;
import app.common.CommonData;
import app.common.ValueHolder;
import app.common.Resource;
import app.ui.HeadingButtonKt;
import components.LoadingOverlayKt;
import app.ui.TextFieldKt;
import coroutines.SubmitEncCoroutine;
import theme.Dimens;
import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;
import app.user.auth.ActionValidateEncFragmentToAlbumSelectionFragment;
import app.user.auth.BaseValidateEncFragment;
import app.logging.AppLogger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.base.viewmodel.MainViewModel;
import com.evlanix.photos.android.internal.helper.network.CommonApiResponse;
import com.evlanix.photos.android.user.data.model.DedupDeviceResponse;
import com.evlanix.photos.android.user.data.model.EncValidationRequest;
import com.evlanix.photos.android.user.data.model.LoginRequest;
import com.evlanix.photos.android.user.data.model.LoginResponse;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;
import com.evlanix.photos.android.user.viewmodels.ValidateEncViewModel;
import java.util.Objects;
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
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SkippableUpdater;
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
import androidx.compose.ui.unit.TextUnitKt;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;
import theme.AppThemeKt;

/**
 * This class contains the code to validate the Encryption Key and get navigate to
 * 'AlbumSelectionFragment'
 */
public final class ValidateEncFragment extends BaseValidateEncFragment {
    public static final int INITIAL_STATE;
    /**
     * Each delegate creates its view model on the first getValue(), not at construction, so the
     * requireActivity()-based lookups run only on that first read, which must come after
     * attachment.
     */
    public final ViewModelLazy validateEncViewModel$delegate;
    public final ViewModelLazy authViewModel$delegate;
    public final ViewModelLazy mainViewModel$delegate;

    /**
     * The ValidateEncViewModel is resolved through a lazily held owner that returns this fragment,
     * so nothing is looked up until that delegate is first read. The auth and main view models
     * both go through requireActivity() for their store, extras and factory, so they end up
     * sharing one store.
     */
    public ValidateEncFragment() {
        FragmentOwner ownerProducer = new FragmentOwner(this);
        kotlin.Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelOwnerSupplier(ownerProducer));
        validateEncViewModel$delegate = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ValidateEncViewModel.class),
                new OwnerStoreLookup(ownerLazy), new OwnerExtrasLookup(ownerLazy),
                new OwnerFactoryLookup(this, ownerLazy));
        authViewModel$delegate = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(AuthViewModel.class),
                new FragmentViewModelStore(this), new FragmentCreationExtras(this),
                new FragmentViewModelFactory(this));
        mainViewModel$delegate = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MainViewModel.class),
                new ActivityViewModelStore(this), new ActivityCreationExtras(this),
                new ActivityViewModelFactory(this));
    }

    /**
     * Static accessor the observers use to reach AuthViewModel; the first call creates it in the
     * activity's store, later calls return the same instance.
     */
    public static final AuthViewModel authViewModelOf(ValidateEncFragment fragment) {
        return (AuthViewModel) fragment.authViewModel$delegate.getValue();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        // When CommonData already holds a login response, the logged_in string is shown as a
        // snackbar each time the view is created.
        if (CommonData.INSTANCE.getLoginResponse() != null) {
            String message = getString(R.string.logged_in);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.logged_in)");
            FragmentExtKt.showSnackbar(this, message);
        }

        // Each observer is bound to the view lifecycle, so it stops at onDestroyView and a fresh
        // one is added whenever the view is recreated.
        getValidateEncViewModel().resultSource.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object o1) {
                ValueHolder event = (ValueHolder) o1;
                // Resource.status is shifted down by one: status 1 gives 0 and takes the success
                // branch, status 2 gives 1 and shows the message, and any other status is ignored.
                int statusCode = (((Resource) event.value).status - 1);
                if (statusCode != 0) {
                    if (statusCode == 1) {
                        Resource resource = (Resource) event.value;
                        if (resource != null) {
                            String message = resource.message;
                            if (message != null) {
                                FragmentExtKt.showSnackbar(ValidateEncFragment.this, message);
                            }
                        }
                    }
                } else {
                    Object data = ((Resource) event.value).data;
                    ValidateEncFragment fragment = ValidateEncFragment.this;
                    CommonApiResponse commonApiResponse = (CommonApiResponse) data;
                    // Only a CommonApiResponse whose message equals SUCCESS goes on; null data or
                    // any other message leaves the screen unchanged.
                    if (kotlin.jvm.internal.Intrinsics.areEqual(commonApiResponse != null ? commonApiResponse.getMessage() : null, "SUCCESS")) {
                        // The key is stored on the login response as typed, while the request
                        // below carries it trimmed, so a key typed with surrounding spaces is
                        // saved with them but sent without.
                        ValidateEncFragment.authViewModelOf(fragment).getCurrentLoginResponse()
                                .setEncPassword(fragment.getValidateEncViewModel().encryptionKey);
                        ValidateEncViewModel validateEncViewModel = fragment.getValidateEncViewModel();
                        LoginRequest loginRequest = ((AuthViewModel) fragment.authViewModel$delegate.getValue()).getCurrentLoginRequest();
                        LoginResponse loginResponse = ((AuthViewModel) fragment.authViewModel$delegate.getValue()).getCurrentLoginResponse();
                        String username = loginResponse.getUsername();
                        String password;
                        EncValidationRequest encValidationRequest;
                        // The password is read only once the username is known to be non-null; if
                        // either is missing the request stays null and is still passed to
                        // SubmitEncCoroutine when online.
                        if (username != null && (password = loginResponse.getPassword()) != null) {
                            encValidationRequest = new EncValidationRequest(username, password,
                                    kotlin.text.StringsKt.trim((CharSequence) validateEncViewModel.encryptionKey).toString(), "yes", "yes",
                                    loginResponse.getServername(), loginRequest.getDeviceType());
                        } else {
                            encValidationRequest = null;
                        }
                        // With no network, postLoading is not called and an
                        // internet_connection_not_available error is posted instead of launching
                        // the submit.
                        if (validateEncViewModel.networkMonitor.isNetworkConnected()) {
                            validateEncViewModel.postLoading(true, true);
                            // Launched in viewModelScope, so the coroutine is cancelled if
                            // ValidateEncViewModel is cleared.
                            BuildersKt.launch(ViewModelKt.getViewModelScope(validateEncViewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) new SubmitEncCoroutine(validateEncViewModel, encValidationRequest, null));
                        } else {
                            // The message is resolved through the application context from
                            // IDrivePhotosApp, not through the fragment.
                            String message = IDrivePhotosApp.Companion.getAppContext()
                                    .getString(R.string.internet_connection_not_available);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "IDrivePhotosApp.appConte\u2026connection_not_available)");
                            validateEncViewModel.postError(message);
                        }
                    }
                }
            }
        });

        getValidateEncViewModel().dedupSource.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object o1) {
                ValueHolder event = (ValueHolder) o1;
                // Same status shift as the result observer: status 1 is success, status 2 shows
                // the message, any other status is ignored.
                int statusCode = (((Resource) event.value).status - 1);
                if (statusCode != 0) {
                    if (statusCode == 1) {
                        Resource resource = (Resource) event.value;
                        if (resource != null) {
                            String message = resource.message;
                            if (message != null) {
                                FragmentExtKt.showSnackbar(ValidateEncFragment.this, message);
                            }
                        }
                    }
                } else {
                    Object data = ((Resource) event.value).data;
                    ValidateEncFragment fragment = ValidateEncFragment.this;
                    DedupDeviceResponse dedupDeviceResponse = (DedupDeviceResponse) data;
                    // Passing this check means getRes() returned SUCCESS, which also proves
                    // dedupDeviceResponse is non-null for the dereference on the next line.
                    if (kotlin.jvm.internal.Intrinsics.areEqual(dedupDeviceResponse != null ? dedupDeviceResponse.getRes() : null, "SUCCESS")) {
                        // Dedup devices are stored on the login response before refreshUserData()
                        // and notifyLoginSucceeded() run.
                        ValidateEncFragment.authViewModelOf(fragment).getCurrentLoginResponse()
                                .setDedupDevices(dedupDeviceResponse.getDedupDevices());
                        ((AuthViewModel) fragment.authViewModel$delegate.getValue()).refreshUserData();
                        ((MainViewModel) fragment.mainViewModel$delegate.getValue()).notifyLoginSucceeded();
                        AppLogger.instance.log("ValidateEncFragment loginViewModel.arrLoginResponse launchGalleryFragment");
                        // When isAlbumSelectionAvailable returns true for the current login
                        // response, album media data is cleared and openGallery() is called;
                        // otherwise the next step depends on media permissions.
                        if (CommonData.INSTANCE.isAlbumSelectionAvailable(((AuthViewModel) fragment.authViewModel$delegate.getValue()).getCurrentLoginResponse())) {
                            ((AuthViewModel) fragment.authViewModel$delegate.getValue()).clearAlbumMediaData();
                            fragment.openGallery();
                        } else {
                            AppConstants appConstants = AppConstants.INSTANCE;
                            // With AppConstants.mediaPermissions granted, the album selection
                            // action is applied; without them, the permission-denied dialog is
                            // opened.
                            if (FragmentExtKt.hasPermissions(fragment, AppConstants.mediaPermissions)) {
                                ActionValidateEncFragmentToAlbumSelectionFragment directions = new ActionValidateEncFragmentToAlbumSelectionFragment();
                                ViewUtils.applyPendingAction(NavHostFragment.findNavController(fragment), directions);
                            } else {
                                Bundle bundle = new Bundle();
                                NavController navController = NavHostFragment.findNavController(fragment);
                                NavDestination currentDestination = navController.getCurrentDestination();
                                // Navigate only when the action is reachable from the current destination
                                if (currentDestination != null
                                        && currentDestination.getAction(R.id.action_validateEncFragment_to_permissionDeniedDialog)
                                        != null) {
                                    // NavController.navigate throws IllegalArgumentException for
                                    // an action unknown to the current destination, which the
                                    // check above avoids.
                                    navController.navigate(R.id.action_validateEncFragment_to_permissionDeniedDialog,
                                            bundle, null);
                                }
                            }
                        }
                    }
                }
            }
        });

        getValidateEncViewModel().loadingSource.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object o1) {
                // Loading flags are copied into AuthViewModel, not ValidateEncViewModel, so the
                // pending state lives in the activity-scoped view model; a null value on
                // loadingSource makes the null check below throw.
                Boolean bool = (Boolean) o1;
                BaseViewModel viewModel = ValidateEncFragment.authViewModelOf(ValidateEncFragment.this);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bool, "it");
                viewModel.setPending(bool);
            }
        });

        // A new ComposeView is built with requireContext() on every onCreateView, and its content
        // starts at ValidateEncFragmentContent wrapped as a restartable composable lambda.
        ComposeView composeView = new ComposeView(requireContext());
        ValidateEncFragmentContent content = new ValidateEncFragmentContent();
        composeView.setContent((Function2) new ComposableLambdaImpl(255821219, true, content));
        return composeView;
    }

    /**
     * Wraps the screen in AppTheme inside a restart group; the scope returned by endRestartGroup
     * lets Compose rerun just this method later through ValidateEncRecomposer.
     */
    public final void composeContent(Composer composer, int changed) {
        Composer restartComposer = composer.startRestartGroup(-1676087634);
        AppThemeKt.AppTheme((Function2) ComposableLambdaKt.composableLambda(restartComposer, -1796929659, true, new ValidateEncContent()), restartComposer, 6);
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            // The callback reruns composeContent with changed | 1, so 8 becomes 9 and 9 stays 9.
            scope.updateScope(new ValidateEncRecomposer(changed));
        }
    }

    /**
     * The first call resolves ValidateEncViewModel through OwnerStoreLookup, OwnerExtrasLookup and
     * OwnerFactoryLookup; later calls return the cached instance.
     */
    public final ValidateEncViewModel getValidateEncViewModel() {
        return (ValidateEncViewModel) validateEncViewModel$delegate.getValue();
    }

    /**
     * Hands ValidateEncViewModel to BaseValidateEncFragment as this screen's view model.
     */
    @Override
    public final BaseViewModel getViewModel() {
        return getValidateEncViewModel();
    }

    static {
        INITIAL_STATE = 0;
    }

    /**
     * Draws the screen column in this order: two caption texts, the encryption key field, the
     * continue button and the loading overlay, using the fragment's strings and
     * ValidateEncViewModel's loadingState.
     */
    private final class ValidateEncContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {

        ValidateEncContent() {
            super(2);
        }

        @Override
        public final Object invoke(Object o1, Object o2) {
            Composer composer = (Composer) o1;
            // Skip test: 2 & 0xb = 2, so with nothing changed the body is bypassed when
            // getSkipping() is true; 3 & 0xb = 3 always runs the body.
            if ((((Number) o2).intValue() & 0xb) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                Modifier.Companion modifierCompanion = Modifier.Companion;
                // The column fills the screen and scrolls vertically; rememberScrollState starts
                // at 0 and keeps the offset across recompositions.
                Modifier scrollModifier = ScrollKt.verticalScroll(SizeKt.getFillWholeMaxSize(), ScrollKt.rememberScrollState(0, composer, 0, 1));
                float horizontalPadding = Dimens.horizontalPadding;
                Modifier columnModifier = PaddingKt.padding(scrollModifier, Dimens.horizontalPadding);
                ValidateEncFragment fragment = ValidateEncFragment.this;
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
                // Composing without a UI applier stops here, since invalidApplier() raises an
                // error.
                if (!(composer.getApplier() instanceof Applier)) {
                    ComposablesKt.invalidApplier();
                    throw null;
                }
                composer.startReusableNode();
                // First composition creates a layout node from ComposeUiNode's constructor; later
                // passes reuse the existing node.
                if (composer.getInserting()) {
                    composer.createNode(nodeFactory);
                } else {
                    composer.useNode();
                }
                LayoutUpdaters.set(composer, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
                LayoutUpdaters.set(composer, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                kotlin.jvm.functions.Function2<ComposeUiNode, Integer, kotlin.Unit> setCompositeKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
                // The key hash is written only on insertion or when it differs from the remembered
                // one, so an unchanged recomposition skips the write.
                if (composer.getInserting() || !kotlin.jvm.internal.Intrinsics.areEqual(composer.rememberedValue(), compoundKeyHash)) {
                    LayoutUpdaters.setCompositeKeyHash(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash);
                }
                SkippableUpdater skippableComposer = (SkippableUpdater) LayoutUpdaters.skippableUpdater(composer);
                Integer initialChanged = 0;
                ((ComposableLambdaImpl) (Object) skippableUpdate).invoke(skippableComposer, composer, initialChanged);
                composer.startReplaceableGroup(2058660585);
                composer.startReplaceableGroup(-492369756);
                // The first composition finds the Empty marker and stores a new state holding an
                // empty string; later passes get that same state back, so the typed key survives
                // recomposition.
                Object remembered = composer.rememberedValue();
                if (remembered == Composer.Companion.getEmpty()) {
                    remembered = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
                    composer.updateRememberedValue(remembered);
                }
                composer.endReplaceableGroup();
                MutableState encryptionKey = (MutableState) remembered;
                String firstText = fragment.getString(R.string.encryption_suggestion_text_1);
                float mediumSpacing = Dimens.mediumSpacing;
                // mediumSpacing padding on start, top and end with none at the bottom, then full
                // width.
                Modifier firstTextModifier = SizeKt.fillMaxWidth(PaddingKt.padding(modifierCompanion,
                        mediumSpacing, mediumSpacing, mediumSpacing, 0.0F, 8));
                ProvidableCompositionLocal<Typography> localTypography = TypographyKt.getLocalTypography();
                TextStyle firstTextStyle = composer.consume(localTypography).getCaption();
                // Both captions take the theme's caption style with the size overridden to 15 sp.
                long firstFontSize = TextUnitKt.getSp(15);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(firstText, "getString(R.string.encryption_suggestion_text_1)");
                TextKt.Text(firstText, firstTextModifier, 0L, firstFontSize, null, null, null, 0L, null, new TextAlign(3), 0L, 0, false, 0, 0, null,
                        firstTextStyle, composer, 3072, 0, 65012);
                String secondText = fragment.getString(R.string.encryption_suggestion_text_2);
                Modifier secondTextModifier = SizeKt.fillMaxWidth(PaddingKt.padding(modifierCompanion,
                        mediumSpacing, mediumSpacing, mediumSpacing, 0.0F, 8));
                TextStyle secondTextStyle = composer.consume(localTypography).getCaption();
                long secondFontSize = TextUnitKt.getSp(15);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(secondText, "getString(R.string.encryption_suggestion_text_2)");
                TextKt.Text(secondText, secondTextModifier, 0L, secondFontSize, null, null, null, 0L, null, new TextAlign(3), 0L, 0, false, 0, 0, null,
                        secondTextStyle, composer, 3072, 0, 65012);
                String keyLabel = fragment.getString(R.string.encryption_key_text);
                FillElement fillMaxWidth = SizeKt.getFillWholeMaxWidth();
                float space = Dimens.verticalPadding;
                float smallSpacing = Dimens.smallSpacing;
                // Field padding is smallSpacing on start and end and Dimens.verticalPadding on top
                // and bottom, over full width.
                Modifier textFieldModifier = PaddingKt.padding(fillMaxWidth, smallSpacing, space, smallSpacing, space);
                // The field is editable only while loadingState is false, so input is locked while
                // loading.
                boolean enabled = !(Boolean) fragment.getValidateEncViewModel().loadingState.getValue();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(keyLabel, "getString(R.string.encryption_key_text)");
                // EncKeyChangedHandler is given both the fragment and the remembered key state.
                TextFieldKt.PasswordTextField(keyLabel, 0L, null, enabled, null, true, false, 250, textFieldModifier, null, 0L,
                        new EncKeyChangedHandler(fragment, encryptionKey), composer, 12779520, 0, 1622);
                String continueText = fragment.getString(R.string.continue_button);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(continueText, "getString(R.string.continue_button)");
                // The button is enabled only when not loading and the remembered key is non-empty,
                // so an empty field or a running load disables it; the length is checked
                // untrimmed, so a key of only spaces still enables it.
                HeadingButtonKt.HeadingButtonDefault(continueText, PaddingKt.padding(fillMaxWidth, smallSpacing, smallSpacing, smallSpacing, mediumSpacing),
                        !(Boolean) fragment.getValidateEncViewModel().loadingState.getValue()
                        && ((CharSequence) encryptionKey.getValue()).length() != 0, new ValidateEncSubmitAction(fragment), composer, 0,
                        0);
                // The overlay is emitted last inside the column and receives the loadingState
                // object itself rather than its current value.
                LoadingOverlayKt.LoadingOverlay(fragment.getValidateEncViewModel().loadingState, composer, 0);
                // These four calls mirror, in reverse, startReplaceableGroup(-483455358),
                // startReplaceableGroup(-1323940314), startReusableNode() and
                // startReplaceableGroup(2058660585) above. An early return between them would leave
                // them unbalanced.
                composer.endReplaceableGroup();
                composer.endNode();
                composer.endReplaceableGroup();
                composer.endReplaceableGroup();
            }
            return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Root content for the ComposeView: after the skip test it calls composeContent with a changed
     * value of 8.
     */
    private final class ValidateEncFragmentContent extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {

        ValidateEncFragmentContent() {
            super(2);
        }

        @Override
        public final Object invoke(Object o1, Object o2) {
            Composer composer = (Composer) o1;
            if ((((Number) o2).intValue() & 0xb) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                ValidateEncFragment.this.composeContent(composer, 8);
            }
            return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Restart callback stored by composeContent; it keeps the changed value it was built with and
     * ignores the incoming int.
     */
    private final class ValidateEncRecomposer extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
        final int changed;

        ValidateEncRecomposer(int changed) {
            super(2);
            this.changed = changed;
        }

        @Override
        public final Object invoke(Object o1, Object o2) {
            Composer composer = (Composer) o1;
            ((Number) o2).intValue();
            ValidateEncFragment.this.composeContent(composer, this.changed | 1);
            return kotlin.Unit.INSTANCE;
        }
    }
}
