/*
 * Bottom sheet that inflates the backup layout, attaches click listeners to its two text views and
 * starts a coroutine in its view model's scope. The view model is resolved lazily through
 * createViewModelLazy. Its store, extras and factory come from the $c, $d and $e functions, which
 * all read one Lazy owner built from $a and $b.
 */
package com.evlanix.photos.android.upload.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelLazy;

import app.binding.BackupBinding;

import com.evlanix.photos.android.upload.viewmodel.EnableAutoUploadViewModel;

import autoupload.ExpiryUpdateCoroutineKt;

import app.settings.SettingsClickListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import androidx.fragment.app.FragmentViewModelLazyKt;

import app.ui.listeners.ActionClickListener;

import app.upload.ui.BottomSheetComponentBase;


public final class EnableAutoUploadDialog extends BottomSheetComponentBase {
    public static final int DEFAULT_VALUE = 0;
    public final ViewModelLazy viewModelLazy;

    public EnableAutoUploadDialog() {
        EnableAutoUploadDialog$a hostProvider = new EnableAutoUploadDialog$a(this);
        Lazy lazy$default = LazyKt.lazy(new EnableAutoUploadDialog$b(hostProvider));
        // The owner is this dialog itself, so the view model lives in the fragment's own store.
        // Nothing is resolved until viewModelLazy.getValue is first called.
        viewModelLazy = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(EnableAutoUploadViewModel.class), new EnableAutoUploadDialog$c(lazy$default), new EnableAutoUploadDialog$d(lazy$default), new EnableAutoUploadDialog$e(this, lazy$default));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // Inflates with the fragment's own layout inflater and no parent, so the passed inflater
        // and container are not used.
        BackupBinding binding = BackupBinding.inflate(this.getLayoutInflater(), null, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater)");

        binding.doNotBackupText.setOnClickListener(new SettingsClickListener(this, 1));
        binding.backupText.setOnClickListener(new ActionClickListener(this, 2));

        EnableAutoUploadViewModel myViewModel = (EnableAutoUploadViewModel) viewModelLazy.getValue();
        // The coroutine runs in the view model's scope rather than the view's lifecycle, and a new
        // one is launched on every onCreateView call.
        kotlinx.coroutines.BuildersKt.launch(myViewModel.getCoroutineScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> ExpiryUpdateCoroutineKt.updateAutoUploadDialogExpiry(myViewModel, continuation));

        View root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }
}
