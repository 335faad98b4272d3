/*
 * Lists the help questions in a HelpAdapter whose click navigates with HelpToWebViewAction
 * carrying the tapped answer. It uses a SettingsViewModel from a lazily found owner: its progress
 * mediator toggles the progress bar and its helpResponse fills the list or shows a snackbar.
 * fetchHelp starts the request each time the view is created, after both observers are attached.
 */
package com.evlanix.photos.android.settings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.fragment.NavHostFragment;

import app.binding.AbstractHelpBinding;
import app.common.Resource;
import app.settings.HelpFragmentBase;
import app.settings.HelpToWebViewAction;
import app.extensions.ViewUtils;
import app.settings.tasks.FetchHelpJobKt;
import app.ui.adapters.HelpAdapter;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel;
import com.evlanix.photos.android.user.data.model.remote.help.HelpResponse;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

/**
 * The help questions; a tapped question opens its answer page in WebViewFragment.
 */
public final class HelpFragment extends HelpFragmentBase {

    public AbstractHelpBinding binding;
    public final ViewModelLazy viewModelLazy;

    public HelpFragment() {
        Lazy owner = LazyKt.lazy(new DelegatedViewModelStoreSupplier(new ActivityOwnerProvider(this)));
        viewModelLazy = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(SettingsViewModel.class),
                new StoreOwnerResolver(owner), new ViewModelStoreSource(owner),
                new ViewModelFactoryResolver(this, owner));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_help, container, false);
        // The click callback returns Unit.INSTANCE because the adapter takes a Kotlin function.
        HelpAdapter adapter = new HelpAdapter(answer -> {
            ViewUtils.applyPendingAction(NavHostFragment.findNavController(this), new HelpToWebViewAction(answer));
            return Unit.INSTANCE;
        });
        binding.recyclerView.setAdapter(adapter);
        SettingsViewModel model = (SettingsViewModel) getViewModel();
        // Only true shows the progress bar; false or null hides it.
        SettingsViewModel.getProgressMediator(model).observe(getViewLifecycleOwner(),
                loading -> binding.progressBar.setVisibility(Boolean.TRUE.equals(loading) ? View.VISIBLE : View.GONE));
        model.helpResponse.observe(getViewLifecycleOwner(), value -> {
            Resource<HelpResponse> resource = value;
            // The list needs both data and a tree. Otherwise a message is shown as a snackbar, and
            // with neither nothing changes.
            if (resource.data != null && resource.data.getTree() != null) {
                adapter.submitList(resource.data.getTree().getItem());
            } else if (resource.message != null) {
                app.extensions.FragmentExtKt.showSnackbar(this, resource.message);
            }
        });
        // Called on every onCreateView, so returning to this screen fetches the help again.
        FetchHelpJobKt.fetchHelp(model);
        return binding.getRoot();
    }

    @Override
    public final BaseViewModel getViewModel() {
        // The lazy's value, created on the first call.
        return (SettingsViewModel) viewModelLazy.getValue();
    }
}
