/*
 * Binds the change_password layout to a ChangePasswordViewModel whose store owner comes from
 * ActivityOwnerProvider and is resolved lazily. Three Boolean LiveData flags hold whether each
 * password field is shown; a toggle button flips its flag and a listener applies it. The view
 * model's mutableSuccess and mutableError drive the outcome: true success shows a toast and
 * dismisses, an error re-enables submit and shows the text.
 */
package com.evlanix.photos.android.settings.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelLazy;

import app.binding.ChangePasswordBinding;
import app.extensions.FragmentExtKt;
import app.settings.dialogs.ChangePasswordDialogBase;
import app.settings.dialogs.ClickHandler;
import app.settings.dialogs.PasswordVisibilityListenerOne;
import app.settings.dialogs.PasswordVisibilityListenerThree;
import app.settings.dialogs.PasswordVisibilityListenerTwo;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.fragments.ActivityOwnerProvider;
import com.evlanix.photos.android.settings.fragments.DelegatedViewModelStoreSupplier;
import com.evlanix.photos.android.settings.fragments.StoreOwnerResolver;
import com.evlanix.photos.android.settings.fragments.ViewModelFactoryResolver;
import com.evlanix.photos.android.settings.fragments.ViewModelStoreSource;
import com.evlanix.photos.android.settings.viewmodels.ChangePasswordViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

/**
 * Current, new and confirmed password. ClickHandler checks them and hands the change to the
 * server; success closes the dialog, a refusal shows the server's message.
 */
public final class ChangePasswordDialog extends ChangePasswordDialogBase {

    /**
     * Null until onCreateView inflates the layout.
     */
    public ChangePasswordBinding binding;
    /**
     * The view model is created on the first getValue, not here in the constructor.
     */
    public final ViewModelLazy viewModelLazy;
    public final MutableLiveData<Boolean> oldPasswordVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> newPasswordVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> confirmPasswordVisible = new MutableLiveData<>(false);

    public ChangePasswordDialog() {
        // Lazy, so the owner is looked up only when the view model is first asked for, not while
        // the dialog is still being constructed.
        Lazy owner = LazyKt.lazy(new DelegatedViewModelStoreSupplier(new ActivityOwnerProvider(this)));
        viewModelLazy = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(ChangePasswordViewModel.class),
                new StoreOwnerResolver(owner), new ViewModelStoreSource(owner),
                new ViewModelFactoryResolver(this, owner));
    }

    public final ChangePasswordBinding getBinding() {
        return binding;
    }

    @Override
    public final ChangePasswordViewModel getViewModel() {
        return (ChangePasswordViewModel) viewModelLazy.getValue();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.change_password, container, false);
        binding.setViewModel(getViewModel());
        // Lets LiveData expressions in the layout follow this dialog's lifecycle.
        binding.setLifecycleOwner(this);
        binding.submitButton.setOnClickListener(new ClickHandler(this, 0));
        // This button only closes the dialog; nothing is submitted.
        binding.saveButton.setOnClickListener(v -> dismiss());
        // Boolean.TRUE.equals counts null as hidden, so a tap on a null flag sets it to true. The
        // two lines below work the same way.
        binding.toggleOldPassword.setOnClickListener(v -> oldPasswordVisible.setValue(!Boolean.TRUE.equals(oldPasswordVisible.getValue())));
        binding.toggleNewPassword.setOnClickListener(v -> newPasswordVisible.setValue(!Boolean.TRUE.equals(newPasswordVisible.getValue())));
        binding.toggleConfirmPassword.setOnClickListener(v -> confirmPasswordVisible.setValue(!Boolean.TRUE.equals(confirmPasswordVisible.getValue())));
        oldPasswordVisible.observe(this, new PasswordVisibilityListenerOne(this));
        newPasswordVisible.observe(this, new PasswordVisibilityListenerTwo(this));
        confirmPasswordVisible.observe(this, new PasswordVisibilityListenerThree(this));
        getViewModel().mutableSuccess.observe(this, success -> {
            // Only true closes the dialog; false or null leaves it open.
            if (Boolean.TRUE.equals(success)) {
                FragmentExtKt.makeToast(this, getString(R.string.password_changed)).show();
                dismiss();
            }
        });
        getViewModel().mutableError.observe(this, error -> {
            // Runs on every error emission, even null, and a null error leaves any earlier error
            // text in place.
            binding.submitButton.setEnabled(true);
            if (error != null) {
                binding.errorText.setVisibility(View.VISIBLE);
                binding.errorText.setText(error);
            }
        });
        return binding.getRoot();
    }
}
