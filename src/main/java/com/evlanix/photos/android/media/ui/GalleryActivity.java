/*
 * Hosts the gallery navigation graph under an app bar, drives the upload-progress indicator and
 * checks for in-app updates through Play Core. The constructor only wires a ViewModelLazy.
 * onCreate must run before getBinding, onResume or any use of the update manager, because it sets
 * the binding, nav controller and manager. onCreate registers the install-state listener and
 * onDestroy removes it. Update info is fetched on create and again on every resume. An observer
 * maps each upload status to bar visibility, progress and logo icon, and menu items open
 * FilterActivity or notify the view model.
 */
package com.evlanix.photos.android.media.ui;

import app.common.CommonData;
import app.common.Utilities;
import app.binding.GalleryAppBarBinding;
import app.gallery.ClickRouter;
import app.gallery.InjectableActivity;
import app.gallery.InstallUpdateListener;
import app.logging.AppLogger;
import app.media.NavItem;
import app.ui.listeners.MultiActionClickListener;
import app.update.ResumeUpdateInfoListener;
import app.update.UpdateInfoListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelLazy;

import com.google.android.material.snackbar.Snackbar;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.filters.ui.FilterActivity;
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIResources;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIStatus;
import com.evlanix.photos.android.user.data.model.LoginResponse;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

public final class GalleryActivity extends InjectableActivity {
    public static final int REQUEST_CODE_PLACEHOLDER = 0;

    /**
     * Set in onCreate from the nav host fragment and null before then.
     */
    public NavController navController;
    /**
     * Holds the support action bar once the toolbar is installed. It can still be null, so every
     * use is guarded.
     */
    public ActionBar actionBar;
    /**
     * Null until onCreate assigns it. onResume throws if it is still null, and onDestroy skips
     * unregistering in that case.
     */
    public AppUpdateManager appUpdateManager;
    /**
     * Built in the constructor. The first getValue creates or fetches the GalleryViewModel through
     * the three providers, and later calls return the cached instance.
     */
    public final ViewModelLazy viewModelLazy;
    /**
     * onActivityResult compares incoming request codes against this value to recognise results
     * from the update flow.
     */
    public final int updateRequestCode = 22;

    /**
     * onCreate registers this same instance and onDestroy unregisters it. Unregistering only works
     * with the identical object, so it is kept in a final field.
     */
    public final InstallUpdateListener installStateListener = new InstallUpdateListener(this);

    /**
     * Assigned in onCreate. Read it through getBinding, which throws while it is unset.
     */
    public GalleryAppBarBinding binding;

    @Override
    public final int getNavHostId() {
        // Must match the ID passed to Navigation.findNavController in onCreate.
        return R.id.nav_host_gallery_fragment;
    }

    @Override
    public final BaseViewModel getViewModel() {
        return getGalleryViewModel();
    }

    @Override
    public final void prepareNavigation() {
    }

    /**
     * LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed or its action runs. The
     * action is handled by ClickRouter(this, 0).
     */
    public final void showAppDownloadedSnackbar() {
        // android.R.id.content is the window's root content frame, so the snackbar attaches over
        // the whole screen.
        View contentView = findViewById(android.R.id.content);
        String message = getString(R.string.app_downloaded);
        String actionLabel = getString(R.string.install_app);

        Snackbar snackbar =
                Snackbar.make(contentView, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(actionLabel, new ClickRouter(this, 0));
        snackbar.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled update flow is logged as failed too.
        if (requestCode == this.updateRequestCode && resultCode != RESULT_OK) {
            AppLogger.instance.writeLog(this, "Update flow failed! Result code: " + resultCode);
        }
    }

    /**
     * No view model is built here; ViewModelLazy calls the three providers only when getGalleryViewModel
     * first runs, so they read from this activity later rather than during construction.
     */
    public GalleryActivity() {
        ViewModelStoreProvider viewModelStoreOwnerProducer = new ViewModelStoreProvider(this);
        CreationExtrasProvider defaultCreationExtrasProducer = new CreationExtrasProvider(this);
        DefaultFactoryProvider defaultFactoryProducer = new DefaultFactoryProvider(this);
        // getOrCreateKotlinClass turns the Java class into the KClass that ViewModelLazy needs.
        // The arguments go in the order store, factory, extras, which differs from the order of
        // construction above.
        viewModelLazy =
                new ViewModelLazy<>(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(GalleryViewModel.class), viewModelStoreOwnerProducer, defaultFactoryProducer, defaultCreationExtrasProducer);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppLogger.instance.log("onCreate");

        // Inflated with no parent and attachToRoot false, so the root view is attached only by the
        // setContentView call below.
        GalleryAppBarBinding inflated =
                (GalleryAppBarBinding) DataBindingUtil.inflate(
                        getLayoutInflater(),
                        R.layout.activity_gallery,
                        null,
                        false);
        // Throws if inflate returned null, before the binding field is set.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater)");
        binding = inflated;

        setContentView(getBinding().getRoot());
        // Must come before getSupportActionBar, or that call would not return this toolbar's bar.
        setSupportActionBar(getBinding().toolbar);
        actionBar = getSupportActionBar();

        ActionBar bar = actionBar;
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(false);
        }
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Needs the nav host view to be in the layout, so this call must follow setContentView; it
        // throws if no controller is found.
        navController = Navigation.findNavController(this, R.id.nav_host_gallery_fragment);

        // LiveData.getValue returns the current value, which may be null. Only an exact TRUE hides
        // the bar; null or false leaves it shown.
        Object value = getGalleryViewModel().inAppUpdatesEnabled.getValue();
        Boolean bool = Boolean.TRUE;
        if (kotlin.jvm.internal.Intrinsics.areEqual(value, bool)) {
            ActionBar supportBar = getSupportActionBar();
            if (supportBar != null) {
                supportBar.hide();
            }
        }

        // The shared update manager (the factory keeps one per process, built from the application
        // context).
        AppUpdateManager manager = AppUpdateManagerFactory.create(this);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(manager, "create(this)");
        appUpdateManager = manager;

        // The query runs asynchronously. Only a success listener is attached, so a failed query
        // triggers nothing here.
        Task<AppUpdateInfo> appUpdateInfo = manager.getAppUpdateInfo();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appUpdateInfo, "appUpdateManager.appUpdateInfo");
        appUpdateInfo.addOnSuccessListener(new UpdateInfoListener(this));

        AppUpdateManager appUpdateManager = this.appUpdateManager;
        if (appUpdateManager == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("appUpdateManager");
            throw null;
        }
        // From here until onDestroy, installStateListener receives install-state updates.
        appUpdateManager.registerListener(installStateListener);

        // Register OnDestinationChangedListener
        NavController navController2 = navController;
        if (navController2 != null) {
            // NavController also invokes a newly added listener right away for the current
            // destination, so the app bar visibility is correct from the start.
            navController2.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
                @Override
                public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(controller, "<anonymous parameter 0>");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
                    int destinationId = destination.getId();
                    // The app bar is hidden on the passcode and upgrade-banner destinations and
                    // shown on every other one.
                    if (destinationId != R.id.passcode_fragment && destinationId != R.id.upgrade_banner_fragment) {
                        getBinding().appBar.setVisibility(View.VISIBLE);
                    } else {
                        getBinding().appBar.setVisibility(View.GONE);
                    }
                }
            });
        }

        getBinding().container.setOnClickListener(new MultiActionClickListener(this, 2));

        // Passing this activity as the lifecycle owner means updates arrive only while it is
        // started, and the observer is dropped on destroy.
        getGalleryViewModel().getUploadProgress().observe(this, new Observer<UploadProgressUIResources>() {
            @Override
            public final void onChanged(UploadProgressUIResources it) {
                AppLogger.instance.log("Gallery Activity -> progress status: " + it.getProgressStatus());
                UploadProgressUIStatus status = it.getProgressStatus();
                switch (status) {
                    // A finished backup shows a full secondary bar with the completed icon.
                    case BACKUP_COMPLETE:
                        getBinding().progressBar.setVisibility(View.GONE);
                        getBinding().secondaryProgress.setVisibility(View.VISIBLE);
                        getBinding().secondaryProgress.setProgress(100);
                        getBinding().logo.setImageResource(R.drawable.ic_backup_completed_setting_icon);
                        break;
                    case PREPARING:
                        // With auto upload on, progressBar is shown instead of secondaryProgress;
                        // otherwise the reverse. The logo and the progress value stay as they
                        // were.
                        if (CommonData.INSTANCE.isAutoUpload()) {
                            getBinding().progressBar.setVisibility(View.VISIBLE);
                            getBinding().secondaryProgress.setVisibility(View.GONE);
                            break;
                        } else {
                            getBinding().secondaryProgress.setVisibility(View.VISIBLE);
                            getBinding().progressBar.setVisibility(View.GONE);
                            break;
                        }
                    case UPLOADING:
                        getBinding().progressBar.setVisibility(View.GONE);
                        getBinding().secondaryProgress.setVisibility(View.VISIBLE);
                        getBinding().logo.setImageResource(R.drawable.ic_auto_backup_progress);
                        // When remaining is 0, the previous progress value is left untouched.
                        if (it.getRemainingUpload() > 0) {
                            try {
                                int progress = 0;
                                if (it.getTotalUpload() > 0) {
                                    // Worked example: total 40 with 10 remaining gives 30 done,
                                    // and 30 * 100 / 40 = 75. Integer division truncates, so 2 of
                                    // 3 done gives 66.
                                    int total = it.getTotalUpload() - it.getRemainingUpload();
                                    // When remaining is equal to or greater than total, done is 0
                                    // or less and progress stays at 0.
                                    if (total > 0 && it.getTotalUpload() > 0) {
                                        // Multiplying before dividing keeps whole percentages.
                                        // done * 100 fits in an int while done is below
                                        // 21,474,837.
                                        progress = (total * 100 / it.getTotalUpload());
                                    }
                                }
                                getBinding().secondaryProgress.setProgress(progress);
                            } catch (ArithmeticException e) {
                                AppLogger.instance.log(e.getMessage());
                            }
                        }
                        break;
                    case AUTO_UPLOAD_OFF:
                        getBinding().progressBar.setVisibility(View.GONE);
                        getBinding().secondaryProgress.setVisibility(View.VISIBLE);
                        getBinding().secondaryProgress.setProgress(100);
                        getBinding().logo.setImageResource(R.drawable.ic_auto_backup_off_icon);
                        break;
                    // With auto backup enabled, only the icon changes to paused and the progress
                    // value is kept. Otherwise this matches the auto-upload-off display.
                    case ERROR:
                        getBinding().progressBar.setVisibility(View.GONE);
                        getBinding().secondaryProgress.setVisibility(View.VISIBLE);
                        if (it.getAutoBackUpEnabled()) {
                            getBinding().logo.setImageResource(R.drawable.ic_auto_backup_paused);
                        } else {
                            getBinding().secondaryProgress.setProgress(100);
                            getBinding().logo.setImageResource(R.drawable.ic_auto_backup_off_icon);
                        }
                        break;
                    // Any other status gets the same display as AUTO_UPLOAD_OFF.
                    default:
                        getBinding().progressBar.setVisibility(View.GONE);
                        getBinding().secondaryProgress.setVisibility(View.VISIBLE);
                        getBinding().secondaryProgress.setProgress(100);
                        getBinding().logo.setImageResource(R.drawable.ic_auto_backup_off_icon);
                        break;
                }
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();

        AppUpdateManager appUpdateManager = this.appUpdateManager;
        if (appUpdateManager == null) {
            // Reached only if onCreate never assigned the manager. The Kotlin intrinsic throws
            // UninitializedPropertyAccessException.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("appUpdateManager");
            throw null;
        }

        Task<AppUpdateInfo> appUpdateInfo = appUpdateManager.getAppUpdateInfo();
        // Update info is queried again on each resume, and ResumeUpdateInfoListener handles the
        // result.
        appUpdateInfo.addOnSuccessListener(new ResumeUpdateInfoListener(this));
    }

    @Override
    public final void onPause()  {
        super.onPause();
        // Passing zero for both animations turns off the transition when this activity is paused.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onDestroy() {
        AppUpdateManager appUpdateManager = this.appUpdateManager;
        // The null check lets onDestroy complete even if onCreate stopped before assigning the
        // manager.
        if (appUpdateManager != null) {
            // Unregistered before super.onDestroy, using the same instance that onCreate
            // registered.
            appUpdateManager.unregisterListener(installStateListener);
        }
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_menu, menu);
        boolean result = false;
        LoginResponse response = CommonData.INSTANCE.getLoginResponse();
        if (response != null) {
            String config = response.getConfigtype();
            // contentEquals is an exact, case-sensitive match. A null login response or config
            // type keeps the share item visible.
            if (config != null && config.contentEquals("PRIVATE"))
                result = true;
            if (result) {
                MenuItem menuItem = null;
                if (menu != null) {
                    menuItem = menu.findItem(R.id.menu_share_file);
                }

                if (menuItem != null) {
                    menuItem.setVisible(false);
                }
            }
        }
        // The menu is inflated either way. The share item is only hidden, never removed.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
        // There is no default case, so unmatched items go straight to super.
        switch (item.getItemId()) {
            case R.id.menu_filter:
                // Opens FilterActivity without a filter extra and is the only case that logs a
                // Firebase event.
                startActivity(new Intent(this, FilterActivity.class));
                overridePendingTransition(0, 0);
                Utilities.logFirebase("filter_click", "success", "FilterClick");
                getGalleryViewModel().onFilterSelected();
                break;
            case R.id.menu_edit:
                getGalleryViewModel().onEditSelected();
                break;
            case R.id.menu_share_file: {
                Intent intent = new Intent(this, FilterActivity.class);
                NavItem sharedItem = NavItem.Shared;
                // This case and menu_favourite_screen pass a "filter" string extra, "Shared" or
                // "Favorites", to FilterActivity.
                intent.putExtra("filter", "Shared");
                startActivity(intent);
                overridePendingTransition(0, 0);
                getGalleryViewModel().onFilterSelected();
                break;
            }
            case R.id.menu_favourite_screen: {
                Intent intent = new Intent(this, FilterActivity.class);
                NavItem favoritesItem = NavItem.Favorites;
                intent.putExtra("filter", "Favorites");
                startActivity(intent);
                overridePendingTransition(0, 0);
                getGalleryViewModel().onFilterSelected();
                break;
            }
        }
        // Even handled items fall through to super, and its return value is what this method
        // returns.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onCreate assigns the binding.
     */
    public final GalleryAppBarBinding getBinding() {
        GalleryAppBarBinding binding = this.binding;
        if (binding != null) {
            return binding;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    public final GalleryViewModel getGalleryViewModel() {
        // The cast holds because the lazy was built for GalleryViewModel.
        return (GalleryViewModel) viewModelLazy.getValue();
    }
}
