/*
 * Hosts the filter navigation graph under a toolbar. onCreate inflates and attaches the layout,
 * looks up the NavController, installs the toolbar as the action bar with an up arrow and sets a
 * title from the "filter" intent extra. It then registers a destination listener for toolbar
 * visibility. The view model is a FilterViewModel, created lazily from this activity's own store,
 * factory and extras.
 */
package com.evlanix.photos.android.filters.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.filters.viewmodel.FilterViewModel;

import filter.nav.HiltFilterActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.binding.FilterToolbarBinding;

public final class FilterActivity extends HiltFilterActivity<BaseViewModel> {
    public FilterToolbarBinding binding;
    public ActionBar actionBar;
    public NavController navController;
    /**
     * Nothing is built at construction. The three producers are called on the first getValue, and
     * the same FilterViewModel is returned after that because it lives in this activity's
     * ViewModelStore.
     */
    public final ViewModelLazy viewModel$delegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(FilterViewModel.class), new ViewModelStoreProducer(this), new ViewModelFactoryProducer(this), new ViewModelExtrasProducer(this));

    @Override
    public final int getNavHostId() {
        // This is the same id onCreate passes to findNavController, so the two must change
        // together.
        return R.id.nav_host_filter_fragment;
    }

    @Override
    public final void prepareNavigation() {
    }

    @Override
    public final BaseViewModel getViewModel() {
        // The result is typed as BaseViewModel to match the base class, but the instance is always
        // a FilterViewModel.
        return (FilterViewModel) this.viewModel$delegate.getValue();
    }

    // The search title and pending back handling are served before navigating up.
    @Override
    public final boolean onSupportNavigateUp() {
        ActionBar actionBar = this.actionBar;
        // The title is compared as a string. When it equals the search string, up acts as back
        // even if no back callback is enabled. A null action bar or any other title falls through
        // to the callback check.
        if (Intrinsics.areEqual(actionBar != null ? actionBar.getTitle() : null, getString(R.string.search))) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        // Any enabled OnBackPressedCallback, such as one a fragment registered, takes the press
        // before the NavController does.
        if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        NavController navController = this.navController;
        // When navController is null or navigateUp() returns false, super decides.
        return (navController != null && navController.navigateUp()) || super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = getLayoutInflater();
        // The view is inflated with no parent and is not attached. The binding must be assigned
        // before getBinding runs, or getBinding throws.
        FilterToolbarBinding inflate = (FilterToolbarBinding) DataBindingUtil.inflate(layoutInflater, R.layout.activity_filter, null, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        this.binding = inflate;
        setContentView(getBinding().getRoot());
        // This must come after setContentView, because the lookup searches the view hierarchy and
        // fails if the nav host view is not in it yet.
        this.navController = Navigation.findNavController(this, R.id.nav_host_filter_fragment);
        String stringExtra = getIntent().getStringExtra("filter");
        // setSupportActionBar must run before getSupportActionBar. The cached actionBar is also
        // what onSupportNavigateUp reads.
        setSupportActionBar(getBinding().toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        this.actionBar = supportActionBar;
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Only the exact values Favorites and Shared set a title. A missing or different extra
        // leaves the title unchanged.
        if ("Favorites".equals(stringExtra)) {
            ActionBar actionBar2 = this.actionBar;
            if (actionBar2 != null) {
                actionBar2.setTitle(getString(R.string.favorites));
            }
        } else if ("Shared".equals(stringExtra)) {
            ActionBar actionBar3 = this.actionBar;
            if (actionBar3 != null) {
                actionBar3.setTitle(getString(R.string.shared_files_txt));
            }
        }
        NavController navController = this.navController;
        if (navController != null) {
            // The listener is called for the current destination when registered, if there is one,
            // and again on each later change, so visibility is right from the first screen on.
            navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
                @Override
                public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
                    FilterActivity.onCreate$lambda$2(FilterActivity.this, controller, destination);
                }
            });
        }
    }

    /**
     * The toolbar is hidden only on filterListFragment.
     */
    public static final void onCreate$lambda$2(FilterActivity filterActivity, NavController controller, NavDestination destination) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        Intrinsics.checkNotNullParameter(destination, "destination");
        if (destination.getId() != R.id.filterListFragment) {
            filterActivity.getBinding().toolbar.setVisibility(View.VISIBLE);
        } else {
            filterActivity.getBinding().toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Passing 0 for both animations suppresses the transition animation for the activity
        // change pending when this activity pauses.
        overridePendingTransition(0, 0);
    }

    public final FilterToolbarBinding getBinding() {
        FilterToolbarBinding activityFilterBinding = this.binding;
        if (activityFilterBinding != null) {
            return activityFilterBinding;
        }
        // Reached only when getBinding runs before onCreate has assigned binding. The call always
        // throws, so the throw null below only meets Java's rule that the method end in a return
        // or a throw.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
