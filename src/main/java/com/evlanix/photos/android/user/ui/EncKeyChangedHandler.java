/*
 * Callback run with each new encryption-key text. It requires the text to be non-null, stores it
 * as the key on the fragment's ValidateEncViewModel, writes it into a Compose state so the field
 * shows it, and returns Unit.
 */
package com.evlanix.photos.android.user.ui;

import com.evlanix.photos.android.user.viewmodels.ValidateEncViewModel;

import java.util.Objects;

import androidx.compose.runtime.MutableState;

public final class EncKeyChangedHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final ValidateEncFragment fragment;
    public final MutableState<String> liveData;

    @Override
    public final Object invoke(Object input) {
        String encKey = (String) input;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(encKey, "it");
        int i = ValidateEncFragment.INITIAL_STATE;
        ValidateEncViewModel validateEncViewModel = this.fragment.getValidateEncViewModel();
        Objects.requireNonNull(validateEncViewModel);
        // ValidateEncSubmitAction reads this field on submit, so the view model copy must be set
        // here as well as the state.
        validateEncViewModel.encryptionKey = encKey;
        this.liveData.setValue(encKey);
        return kotlin.Unit.INSTANCE;
    }

    public EncKeyChangedHandler(ValidateEncFragment VALIDATE_ENC_FRAGMENT, MutableState<String> state) {
        super(1);
        this.fragment = VALIDATE_ENC_FRAGMENT;
        this.liveData = state;
    }
}
