/*
 * Shows two rows backed by a PasscodeViewModel that is built lazily. The user repository's enabled
 * flow, turned into LiveData for the view lifecycle, sets passcodeEnabled, the first row's label
 * and whether the change row is shown. Each row calls openPasscodeScreen, which navigates with
 * PreferenceToPasscodeLockAction and passes a category string under "categories".
 */
package com.evlanix.photos.android.settings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.fragment.NavHostFragment;

import app.binding.TwoLineTextBindingBase;
import app.settings.PasscodePreferenceFragmentBase;
import app.settings.PreferenceToPasscodeLockAction;
import app.extensions.ViewUtils;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.settings.viewmodels.PasscodeViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

/**
 * Passcode settings: turn the passcode on or off, or change it. Each row opens the passcode screen
 * with the matching category; "turn_off" asks for the passcode before removing it.
 */
public final class PasscodePreferenceFragment extends PasscodePreferenceFragmentBase {

    public TwoLineTextBindingBase binding;
    /**
     * Copies the latest flow value and stays false until the first one arrives, so a tap before
     * that opens the turn-on category.
     */
    public boolean passcodeEnabled;
    public final ViewModelLazy passcodeViewModelLazy;

    public PasscodePreferenceFragment() {
        Lazy owner = LazyKt.lazy(new DelegatedViewModelStoreSupplier(new ActivityOwnerProvider(this)));
        passcodeViewModelLazy = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(PasscodeViewModel.class),
                new StoreOwnerResolver(owner), new ViewModelStoreSource(owner),
                new ViewModelFactoryResolver(this, owner));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.passcode_preference_fragment, container, false);
        PasscodeViewModel model = (PasscodeViewModel) passcodeViewModelLazy.getValue();
        // Collects only while the view lifecycle is active, so updates stop once the view is
        // destroyed.
        FlowLiveDataConversions.asLiveData(model.getUserRepo().observePasscodeScreenEnabled()).observe(getViewLifecycleOwner(), value -> {
            passcodeEnabled = Boolean.TRUE.equals(value);
            binding.secondaryText.setText(passcodeEnabled ? R.string.turn_passcode_off : R.string.turn_passcode_on);
            // The change row is hidden while the passcode is off.
            binding.primaryText.setVisibility(passcodeEnabled ? View.VISIBLE : View.GONE);
        });
        // "turn_off" is a literal, while the other two categories come from string resources.
        binding.secondaryText.setOnClickListener(v -> openPasscodeScreen(passcodeEnabled ? "turn_off" : getString(R.string.turn_on)));
        binding.primaryText.setText(R.string.change_passcode);
        binding.primaryText.setOnClickListener(v -> openPasscodeScreen(getString(R.string.change_passcode_key)));
        return binding.getRoot();
    }

    public final void openPasscodeScreen(String category) {
        PreferenceToPasscodeLockAction action = new PreferenceToPasscodeLockAction();
        // The passcode screen reads the category under the key "categories".
        action.arguments.put("categories", category);
        ViewUtils.applyPendingAction(NavHostFragment.findNavController(this), action);
    }

    @Override
    public final BaseViewModel getViewModel() {
        // No view model is given here; the fragment uses PasscodeViewModel through
        // passcodeViewModelLazy instead.
        return null;
    }
}
