/*
 * Hosts the navigation graph and the toolbar, and drives the toolbar from AuthViewModel's
 * toolBarUIResources. A destination listener writes a resource object for each screen, and an
 * observer applies it to the binding and the action bar. AuthViewModel is created lazily in this
 * activity's store, and getViewModel hands the same instance to the base class. Back, and normally
 * Up, go through one back callback that ignores presses while the view model reports a pending
 * request. When a passcode is enabled, onResume records a resume time and sends the user to the
 * passcode screen, subject to a one-second check against the stored resume time.
 */
package com.evlanix.photos.android.user.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import app.binding.AbstractToolbarBinding;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.settings.viewmodels.AlbumSelectionViewModel;
import com.evlanix.photos.android.user.data.model.ToolBarUIResources;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;

import app.common.CommonData;
import app.common.FetchResumeTimeTaskKt;

import app.basevm.jobs.SaveAllowBackButtonCoroutineKt;
import app.basevm.jobs.SetResumeTimeCoroutineKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.BuildersKt;

import app.logging.AppLogger;

import app.user.repository.UserRepository;

import app.user.auth.HiltBaseActivity;

public final class MainActivity extends HiltBaseActivity {

    /**
     * Mirrors the last value of the view model's passcode LiveData. It stays false until the first
     * emission.
     */
    public boolean passcodeEnabled;
    /**
     * Assigned in onCreate. getBinding throws before then.
     */
    public AbstractToolbarBinding binding;
    /**
     * Taken from the toolbar after setSupportActionBar. It may be null, so each use checks it
     * first.
     */
    public ActionBar actionBar;
    public final ViewModelLazy authViewModelLazy;

    public UserRepository permissionHelper;

    /**
     * Found in onCreate once the content view exists. When it is null, the back callback does
     * nothing.
     */
    public NavController navController;

    public MainActivity() {
        AuthFactoryProvider factoryProvider = new AuthFactoryProvider(this);
        // Store, factory and extras all come from this activity, so the ViewModel is created on
        // the first getAuthViewModel call and kept in this activity's store across configuration
        // changes.
        authViewModelLazy = new ViewModelLazy(
                Reflection.getOrCreateKotlinClass(AuthViewModel.class),
                new AuthStoreProvider(this),
                factoryProvider,
                new AuthCreationExtrasProvider(this)
        );
        Reflection.getOrCreateKotlinClass(AlbumSelectionViewModel.class);
    }

    /**
     * Every call reads the same ViewModelLazy, so all callers share one AuthViewModel instance.
     */
    public final AuthViewModel getAuthViewModel() {
        return (AuthViewModel) authViewModelLazy.getValue();
    }

    @Override
    public final int getNavHostId() {
        // The same host id is passed to every findNavController call in this class.
        return R.id.nav_host_fragment_content_main;
    }

    @Override
    public final BaseViewModel getViewModel() {
        // The base class and this activity get the same lazily created AuthViewModel.
        return getAuthViewModel();
    }

    @Override
    public final void prepareNavigation() {
    }

    /**
     * Throws UninitializedPropertyAccessException before onCreate assigns the field. The throw
     * null is never reached.
     */
    public final AbstractToolbarBinding getBinding() {
        AbstractToolbarBinding abstractToolbarBinding = binding;
        if (abstractToolbarBinding != null) {
            return abstractToolbarBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The callback added in onCreate is created enabled, so Up normally goes through the back
        // dispatcher. That way the pending-request guard applies to the Up button too.
        if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else if (Navigation.findNavController(this, R.id.nav_host_fragment_content_main).navigateUp()
                || super.onSupportNavigateUp()) {
            return true;
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The splash-screen library requires this call before super.onCreate.
        SplashScreen.installSplashScreen(this);
        super.onCreate(bundle);
        AbstractToolbarBinding binding = AbstractToolbarBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater)");
        this.binding = binding;
        // The content view must be set before the nav controller lookup below, which searches the
        // view hierarchy for the host.
        setContentView(getBinding().getRoot());
        // Installing the toolbar first lets getSupportActionBar below return an action bar backed
        // by it.
        setSupportActionBar(getBinding().toolbarView);
        AbstractToolbarBinding toolbarBinding = getBinding();
        // Forces the lazy to create AuthViewModel at this point.
        getAuthViewModel();
        toolbarBinding.refresh();
        this.actionBar = getSupportActionBar();
        this.navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        // Both observers are tied to this activity's lifecycle. They receive values only while it
        // is at least started, and they are removed on destroy.
        getAuthViewModel().getPasscodeEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean bool) {
                // A null emission counts as false.
                MainActivity.this.passcodeEnabled = bool == null ? false : bool.booleanValue();
            }
        });
        getAuthViewModel().toolBarUIResources.observe(this, new Observer<ToolBarUIResources>() {
            @Override
            public final void onChanged(ToolBarUIResources obj) {
                ToolBarUIResources action = obj;
                // The binding receives the whole object before the individual fields are applied
                // below.
                MainActivity.this.getBinding().setUiResources(action);
                // The disable flag hides the toolbar with GONE, so it takes no layout space.
                // Otherwise it is made visible again.
                if (action.getDiableToolBar()) {
                    MainActivity.this.getBinding().toolbarView.setVisibility(View.GONE);
                } else {
                    MainActivity.this.getBinding().toolbarView.setVisibility(View.VISIBLE);
                }
                // Each action-bar change below is skipped when there is no action bar.
                if (action.getBackButtonEnabled()) {
                    ActionBar bar = MainActivity.this.actionBar;
                    if (bar != null) {
                        bar.setDisplayHomeAsUpEnabled(true);
                    }
                } else {
                    ActionBar bar = MainActivity.this.actionBar;
                    if (bar != null) {
                        bar.setDisplayHomeAsUpEnabled(false);
                    }
                }
                if (action.getTitleEnabled()) {
                    ActionBar bar = MainActivity.this.actionBar;
                    if (bar != null) {
                        bar.setDisplayShowTitleEnabled(true);
                    }
                } else {
                    ActionBar bar = MainActivity.this.actionBar;
                    if (bar != null) {
                        bar.setDisplayShowTitleEnabled(false);
                    }
                }
                // An empty title leaves the current title as it is. For example, the fallback
                // object from the destination listener has an empty title, so the previous title
                // text stays.
                if (!(action.getTitle().length() == 0)) {
                    ActionBar bar = MainActivity.this.actionBar;
                    if (bar != null) {
                        bar.setTitle(action.getTitle());
                    }
                }
            }
        });
        NavController controller = this.navController;
        if (controller != null) {
            // Each destination change posts a new resource object to toolBarUIResources, which the
            // observer above then applies to the toolbar.
            controller.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
                @Override
                public final void onDestinationChanged(NavController navController, NavDestination navDestination, Bundle arguments) {
                    Intrinsics.checkNotNullParameter(navController, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(navDestination, "destination");
                    int destinationId = navDestination.getId();
                    // Three screens get a titled toolbar that the view model builds from a string
                    // resource. Two get the default resources, and every other destination gets a
                    // fixed object with an empty title.
                    if (destinationId == R.id.forgotPasswordFragment) {
                        MutableLiveData<ToolBarUIResources> toolBarValue =
                                MainActivity.this.getAuthViewModel().toolBarUIResources;
                        AuthViewModel authViewModel = MainActivity.this.getAuthViewModel();
                        String title = MainActivity.this.getString(R.string.forgot_password);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.forgot_password)");
                        toolBarValue.setValue(authViewModel.createToolBarUIResources(title));
                    } else if (destinationId == R.id.validateEncFragment) {
                        MutableLiveData<ToolBarUIResources> toolBarValue =
                                MainActivity.this.getAuthViewModel().toolBarUIResources;
                        AuthViewModel authViewModel = MainActivity.this.getAuthViewModel();
                        String title = MainActivity.this.getString(R.string.encryption_key_text);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.encryption_key_text)");
                        toolBarValue.setValue(authViewModel.createToolBarUIResources(title));
                    } else if (destinationId == R.id.albumSelectionFragment) {
                        MutableLiveData<ToolBarUIResources> toolBarValue =
                                MainActivity.this.getAuthViewModel().toolBarUIResources;
                        AuthViewModel authViewModel = MainActivity.this.getAuthViewModel();
                        String title = MainActivity.this.getString(R.string.backup_item);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.backup_item)");
                        toolBarValue.setValue(authViewModel.createToolBarUIResources(title));
                    } else if (destinationId == R.id.permissionDeniedDialog) {
                        // The permission-denied and passcode screens get the view model's default
                        // resources instead of a titled set.
                        MainActivity.this.getAuthViewModel().toolBarUIResources.setValue(MainActivity.this.getAuthViewModel().createDefaultToolBarUIResources());
                    } else if (destinationId == R.id.passcode_fragment) {
                        MainActivity.this.getAuthViewModel().toolBarUIResources.setValue(MainActivity.this.getAuthViewModel().createDefaultToolBarUIResources());
                    } else {
                        MutableLiveData<ToolBarUIResources> toolBarValue =
                                MainActivity.this.getAuthViewModel().toolBarUIResources;
                        MainActivity.this.getAuthViewModel();
                        // Fallback for any other destination. Its empty title means the observer
                        // keeps the previous title text.
                        toolBarValue.setValue(new ToolBarUIResources(false, true,
                                false, false, false, ""));
                    }
                }
            });
        }
        // Registered with this activity as lifecycle owner, so it is active only while the
        // activity is started. It is created enabled, so it takes precedence over the default back
        // handling.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                // While a request of the auth screens is pending, the back press is dropped rather than deferred.
                if (MainActivity.this.getAuthViewModel().isPending()) {
                    AppLogger.instance.log("Back button blocked for progress");
                    return;
                }
                // navigateUp returns false when there is nothing to pop, and only then does the
                // activity finish. With a null controller neither happens, and the press is
                // consumed.
                boolean shouldFinish = false;
                NavController navController = MainActivity.this.navController;
                if (navController != null && !navController.navigateUp()) {
                    shouldFinish = true;
                }
                if (shouldFinish) {
                    MainActivity.this.finish();
                }
            }
        });
    }

    @Override
    public final void onResume() {
        // The rest runs only when the passcode LiveData last reported true.
        super.onResume();
        if (passcodeEnabled) {
            // Outside the STARTED process state, continue only within a second of the stored resume time
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState() != Lifecycle.State.STARTED) {
                // elapsedRealtime counts from boot, including deep sleep, so the gap is unaffected
                // by wall-clock changes.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                CommonData commonData = CommonData.INSTANCE;
                // For example, a stored time of 5000 ms and a current time of 5600 ms give 600,
                // under 1000, so the code goes on to the passcode screen. At 6200 ms the gap is
                // 1200, and it returns early. The stored time is read through runBlocking, so the
                // main thread waits for it.
                if (elapsedRealtime - ((Number) runBlocking((Function2) (scope, continuation) -> FetchResumeTimeTaskKt.fetchResumeTimeTask((Continuation) continuation))).longValue() >= 1000L) {
                    return;
                }
            }
            BaseViewModel viewModel = getAuthViewModel();
            // The new resume time is written in the view model's coroutine scope, and onResume
            // does not wait for it to finish.
            long resumeTime = SystemClock.elapsedRealtime();
            BuildersKt.launch(viewModel.getCoroutineScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) (scope, continuation) -> SetResumeTimeCoroutineKt.setResumeTime(viewModel, resumeTime, (Continuation) continuation));
            NavController controller = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);

            // As in BaseActivity, the back button is allowed on the passcode screen.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                    (Function2) (scope, continuation) -> SaveAllowBackButtonCoroutineKt.saveAllowBackButton(viewModel, true, (Continuation) continuation));
            // The passcode destination receives an empty string under the categories key.
            Bundle bundle = new Bundle();
            bundle.putSerializable("categories", "");
            // Every qualifying resume navigates to the passcode screen again.
            controller.navigate(R.id.passcode_fragment, bundle, new NavOptions(true, false, -1, false, false, -1, -1, -1, -1));
        }
    }

    /**
     * The Kotlin source's runBlocking: the main thread waits for the stored value; an interrupt ends the wait.
     */
    private static Object runBlocking(Function2 task) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, task);
        } catch (InterruptedException e) {
            // Wrapping it unchecked lets onResume call runBlocking without declaring a checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
