/*
 * Hosts the settings navigation graph under a data-bound toolbar and keeps that toolbar in step
 * with the current screen. onCreate inflates the binding, installs the toolbar as the action bar
 * and finds the NavController. After that, each destination change writes a ToolBarUIResources
 * value into the auth view model, and its observer applies the value to the binding and the action
 * bar. Both view models are built lazily on first access. Up and back share one path through the
 * back dispatcher, whose callback walks the graph upward and finishes the activity at its start,
 * opening GalleryActivity first when this activity is the task root.
 */
package com.evlanix.photos.android.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelLazy;

import app.settings.di.InjectableActivity;

import androidx.activity.OnBackPressedCallback;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.base.viewmodel.MainViewModel;
import com.evlanix.photos.android.media.ui.GalleryActivity;
import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel;
import com.evlanix.photos.android.user.data.model.ToolBarUIResources;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;

import app.binding.ToolbarBaseBinding;

import androidx.appcompat.app.ActionBar;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import androidx.databinding.ViewDataBinding;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import app.logging.AppLogger;

public final class SettingsActivity extends InjectableActivity {

    /**
     * Null until onCreate finds the nav host fragment, and stays null if that fragment is absent;
     * each use checks it first.
     */
    public NavController navController;
    /**
     * Cached from getSupportActionBar in onCreate and possibly null, so every use is guarded.
     */
    public ActionBar actionBar;
    /**
     * ViewModelLazy builds the view model on its first getValue, using the store, factory and
     * extras from the producer functions, so nothing is created while the activity is constructed.
     */
    public final ViewModelLazy authViewModel;
    public final ViewModelLazy mainViewModel;
    /**
     * Assigned in onCreate; read it through getBinding, which throws before then.
     */
    public ToolbarBaseBinding binding;

    /**
     * The producers only capture this activity here; ViewModelLazy invokes them later, on first
     * access.
     */
    public SettingsActivity() {
        Function0 authFactoryProducer = new AuthFactoryProducer(this);
        authViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(AuthViewModel.class),
                new AuthStoreProducer(this),
                authFactoryProducer,
                new AuthExtrasProducer(this));
        Function0 mainFactoryProducer = new MainFactoryProducer(this);
        mainViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(MainViewModel.class),
                new MainStoreProducer(this),
                mainFactoryProducer,
                new MainExtrasProducer(this));
        Reflection.getOrCreateKotlinClass(SettingsViewModel.class);
    }

    @Override
    public final void prepareNavigation() {

    }

    /**
     * Returns true whenever up was handled, either as a back press, by the NavController, or by
     * the superclass.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        final ActionBar currentActionBar;
        currentActionBar = actionBar;

        boolean navigatedUp = false;
        // On the settings root screen, up behaves like back.
        if(Intrinsics.areEqual(currentActionBar != null ? currentActionBar.getTitle() : null, this.getString(R.string.settings))) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else if(getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else {
            NavController controller = navController;
            if (controller != null && controller.navigateUp()) {
                navigatedUp = true;
            }
            // Short-circuit: super.onSupportNavigateUp runs only when the controller is missing or
            // could not go up, and the result is true if either step succeeded.
            return !navigatedUp && !super.onSupportNavigateUp() ? false : true;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.instance.log("onCreate");
        // Inflates activity_settings with no parent; the binding must be stored before getBinding
        // is called on the next lines.
        ToolbarBaseBinding inflatedBinding = (ToolbarBaseBinding) ViewDataBinding.inflateInternal(this.getLayoutInflater(), R.layout.activity_settings, null, false, null);
        binding = inflatedBinding;
        setContentView(getBinding().getRoot());
        setSupportActionBar(getBinding().toolbar);
        // A missing nav host leaves navController null, which also skips the destination listener
        // below.
        NavHostFragment navHost = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_settings_fragment);
        navController = navHost != null ? navHost.getNavController() : null;
        ActionBar supportActionBar = getSupportActionBar();
        actionBar = supportActionBar;
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        supportActionBar = actionBar;
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(true);
        }

        // Starts on the root settings title; onSupportNavigateUp compares against this exact
        // string to treat up as back.
        supportActionBar = actionBar;
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.settings));
        }

        if (navController != null) {
            // Each change invalidates the options menu and publishes toolbar settings for the new
            // screen to the auth view model, where the observer below applies them. Destinations
            // not listed leave the previous value in place.
            navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
                @Override
                public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
                    invalidateOptionsMenu();
                    switch(destination.getId()){
                        case R.id.albumSelectionFragment:
                            getAuthViewModel().toolBarUIResources.setValue(getAuthViewModel().createToolBarUIResources(getString(R.string.backup_item)));
                            break;
                        case R.id.forgotPasswordFragment:
                            getAuthViewModel().toolBarUIResources.setValue(getAuthViewModel().createToolBarUIResources(getString(R.string.forgot_password)));
                            break;
                        case R.id.upgrade_banner_fragment:
                            AuthViewModel model = getAuthViewModel();
                            // Reuses the current value with the toolbar disabled, changing that
                            // object in place; a fresh value is built only when none exists yet.
                            ToolBarUIResources uis = getAuthViewModel().toolBarUIResources.getValue();
                            if (uis != null) {
                                uis.setDiableToolBar(true);
                            }
                            if (uis == null) {
                                uis = new ToolBarUIResources(false, true, false, false, true, "");
                            }

                            model.toolBarUIResources.setValue(uis);
                            break;
                        case R.id.help_fragment:
                            getAuthViewModel().toolBarUIResources.setValue(getAuthViewModel().createToolBarUIResources(getString(R.string.help)));
                            break;
                        case R.id.report_fragment:
                            getAuthViewModel().toolBarUIResources.setValue(getAuthViewModel().createToolBarUIResources(getString(R.string.send_feedback)));
                            break;
                        case R.id.web_view_fragment:
                            getAuthViewModel().toolBarUIResources.setValue(getAuthViewModel().createToolBarUIResources(getString(R.string.help)));
                            break;
                        // These destinations share the root settings title, so once it is applied,
                        // up on them goes through the back path.
                        case R.id.change_password_dialog:
                        case R.id.settings_fragment:
                        case R.id.chooseTheme:
                            getAuthViewModel().toolBarUIResources.setValue(getAuthViewModel().createToolBarUIResources(getString(R.string.settings)));
                            break;
                        case R.id.passcode_fragment:
                            getAuthViewModel().toolBarUIResources.setValue(getAuthViewModel().createDefaultToolBarUIResources());
                            break;
                        case R.id.passcode_preference_fragment:
                            getAuthViewModel().toolBarUIResources.setValue(getAuthViewModel().createToolBarUIResources(getString(R.string.passcode)));
                    }

                }
            });
        }

        // LiveData delivers values on the main thread while the activity is at least started; each
        // value is pushed into the binding and its flags are mirrored onto the action bar.
        getAuthViewModel().toolBarUIResources.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                ToolBarUIResources it = (ToolBarUIResources) o;
                getBinding().setUiResources(it);
                ActionBar bar;
                if (it.getBackButtonEnabled()) {
                    bar = actionBar;
                    if (bar != null) {
                        bar.setDisplayHomeAsUpEnabled(true);
                    }
                } else {
                    bar = actionBar;
                    if (bar != null) {
                        bar.setDisplayHomeAsUpEnabled(false);
                    }
                }

                if (it.getTitleEnabled()) {
                    bar = actionBar;
                    if (bar != null) {
                        bar.setDisplayShowTitleEnabled(true);
                    }
                } else {
                    bar = actionBar;
                    if (bar != null) {
                        bar.setDisplayShowTitleEnabled(false);
                    }
                }

                // An empty title leaves the action bar's previous title showing instead of
                // blanking it.
                boolean titleEmpty;
                if(it.getTitle().length() != 0) {
                    titleEmpty = false;
                } else {
                    titleEmpty = true;
                }

                if (!titleEmpty && actionBar != null) {
                    actionBar.setTitle(it.getTitle());
                }

            }
        });
        // Registered enabled and never disabled, so while active it takes every back press in
        // place of the default handling.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                // While signOutCompleted is true, back is swallowed and only logged.
                if(((MainViewModel)SettingsActivity.this.mainViewModel.getValue()).signOutCompleted) {
                    AppLogger.instance.log("Back button blocked for progress");
                } else {
                    NavController controller = navController;
                    // Leave the screen once navigation cannot go up any further.
                    boolean cannotNavigateUp;
                    // With a null controller the flag stays false, so the press is consumed
                    // without leaving; only a failed navigateUp leads to finishing.
                    if(controller != null && !controller.navigateUp()) {
                        cannotNavigateUp = true;
                    } else {
                        cannotNavigateUp = false;
                    }

                    if (cannotNavigateUp) {
                        // As task root there is no earlier activity to return to, so the gallery
                        // is started before this activity finishes.
                        if (isTaskRoot()) {
                            AppLogger.instance.log("Opening Gallery Activity. Notification navigation");
                            final Context context = SettingsActivity.this;
                            final Intent intent = new Intent(context, GalleryActivity.class);
                            context.startActivity(intent);
                            SettingsActivity.this.finish();
                        }

                        SettingsActivity.this.finish();
                    }

                }
            }
        });
    }

    @Override
    public final int getNavHostId() {
        return R.id.nav_host_settings_fragment;
    }

    /**
     * Calling getAuthViewModel forces the lazy auth view model to be created if it does not exist
     * yet.
     */
    @Override
    public final BaseViewModel getViewModel() {
        return getAuthViewModel();
    }

    public final AuthViewModel getAuthViewModel() {
        return (AuthViewModel)authViewModel.getValue();
    }

    /**
     * Throws UninitializedPropertyAccessException until onCreate has stored the binding; the throw
     * null line is never reached.
     */
    public final ToolbarBaseBinding getBinding() {
        ToolbarBaseBinding current = binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        return current;
    }

}
