/*
 * Shows a dialog made from DualImageBinding with two tappable icons: the left one dismisses the
 * dialog and the right one runs the action class built for it with this dialog. A
 * ChangePasswordViewModel is created lazily in the dialog's own ViewModelStore, through this
 * package's provider classes, which all share one owner lazy. onCreateDialog inflates and keeps
 * the binding that getBinding returns, so getBinding works only after it has run. onCreateView
 * inflates a second instance that is not kept.
 */
package com.evlanix.photos.android.user.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelLazy;

import app.binding.DualImageBinding;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.settings.viewmodels.ChangePasswordViewModel;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import listeners.FunctionClickListener;

import app.user.auth.DismissRedirectDialogAction;
import app.user.auth.IdriveRedirectDialogBase;
import app.user.auth.OpenIdriveAppAction;

public final class IdriveRedirectDialog extends IdriveRedirectDialogBase {

    /**
     * Set in onCreateDialog. Until then getBinding throws.
     */
    public DualImageBinding binding;
    public final ViewModelLazy viewModelLazy;

    public IdriveRedirectDialog() {
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        // One owner lazy is shared by the store, extras and factory producers
        Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new StoreOwnerProvider(fragmentProvider));
        // The owner lazy uses NONE mode, so it takes no lock. It resolves to this dialog through
        // FragmentProvider and StoreOwnerProvider, and nothing is created until getViewModel first
        // reads the ViewModelLazy.
        this.viewModelLazy = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(ChangePasswordViewModel.class),
                new ViewModelStoreProvider(ownerLazy),
                new CreationExtrasProvider(ownerLazy),
                new FactoryProvider(this, ownerLazy));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        DualImageBinding binding = DualImageBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater)");
        this.binding = binding;
        // Binding expressions in the layout follow this dialog's lifecycle.
        getBinding().setLifecycleOwner(this);
        View closeButton = getBinding().leftIcon;
        Intrinsics.checkNotNullExpressionValue(closeButton, "binding.closeButton");
        // Each icon gets its own listener, wrapping an action object that holds this dialog.
        closeButton.setOnClickListener(new FunctionClickListener(new DismissRedirectDialogAction(this)));
        View playStoreRedirect = getBinding().rightIcon;
        Intrinsics.checkNotNullExpressionValue(playStoreRedirect, "binding.playStoreRedirect");
        playStoreRedirect.setOnClickListener(new FunctionClickListener(new OpenIdriveAppAction(this)));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // The root of the same binding stored above becomes the dialog content, so the listeners
        // set on its icons apply to what is shown.
        builder.setView(getBinding().getRoot());
        Dialog dialog = builder.create();
        // getWindow can return null. In that case the default window background stays, and the
        // transparent background is not applied.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater,
                                   ViewGroup viewGroup,
                                   Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // This is a separate binding instance from the one in the field. It is neither stored nor
        // given listeners.
        DualImageBinding inflate = DualImageBinding.inflate(getLayoutInflater(), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater, container, false)");
        View root = inflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public final BaseViewModel getViewModel() {
        // The first call runs the whole provider chain, creating the ViewModel in this dialog's
        // store or fetching the one already there.
        return (ChangePasswordViewModel) viewModelLazy.getValue();
    }

    public final DualImageBinding getBinding() {
        DualImageBinding dualImageBinding = this.binding;
        if (dualImageBinding != null) {
            return dualImageBinding;
        }
        // Throws UninitializedPropertyAccessException when onCreateDialog has not yet assigned the
        // field. The throw null after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
