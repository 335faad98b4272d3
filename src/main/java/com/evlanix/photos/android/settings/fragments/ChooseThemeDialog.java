/*
 * Shows the fragment_choose_theme layout. A change in optionGroup goes to ThemeChangeListener with
 * this dialog, and primaryButton only dismisses. The ThemeViewModel is built lazily from a store
 * owner that ActivityOwnerProvider supplies, which is also lazy.
 */
package com.evlanix.photos.android.settings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelLazy;

import app.binding.ThemeDialogBinding;
import app.settings.ThemeChangeListener;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.viewmodels.ThemeViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

/**
 * Light, dark or system theme: the choice is stored and applied by ThemeViewModel, then the
 * dialog closes.
 */
public final class ChooseThemeDialog extends app.settings.ChooseThemeDialogBase {

    /**
     * Null until onCreateView inflates it.
     */
    public ThemeDialogBinding binding;
    /**
     * Holds the ThemeViewModel until getViewModel first needs it; it is then created once through
     * the lazily found owner.
     */
    public final ViewModelLazy viewModelLazy;

    public ChooseThemeDialog() {
        Lazy owner = LazyKt.lazy(new DelegatedViewModelStoreSupplier(new ActivityOwnerProvider(this)));
        viewModelLazy = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(ThemeViewModel.class),
                new StoreOwnerResolver(owner), new ViewModelStoreSource(owner),
                new ViewModelFactoryResolver(this, owner));
    }

    public final ThemeViewModel getViewModel() {
        return (ThemeViewModel) viewModelLazy.getValue();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_choose_theme, container, false);
        // The choice is handled as soon as a radio button is checked, not when the dialog closes.
        binding.optionGroup.setOnCheckedChangeListener(new ThemeChangeListener(this));
        // Closing changes nothing; a checked option has already gone to ThemeChangeListener.
        binding.primaryButton.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
