package com.evlanix.photos.android.user.ui;

import android.app.Dialog;

import auth.ForgotPasswordSuccessArgs;
import app.user.auth.ForgotPasswordSuccessDialogBase;

import com.evlanix.photos.android.R;

import app.editor.DialogClickListener;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ForgotPasswordSuccessDialog extends ForgotPasswordSuccessDialogBase {
    public static final int $stable = 0;
    
    public final z6.f_2<ForgotPasswordSuccessArgs> navArgs = new z6.f_2<>(
        Reflection.getOrCreateKotlinClass(ForgotPasswordSuccessArgs.class),
        new ArgumentsSupplier(this)
    );

    @Override
    public final Dialog F0() {
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(v0());
        // The navigation message becomes the dialog body. If the fragment has no arguments,
        // ArgumentsSupplier throws IllegalStateException here.
        String linkResponse = ((ForgotPasswordSuccessArgs) this.navArgs.getValue()).getMessage();
        builder.a.f = linkResponse;
        builder.setPositiveButton(R.string.ok, new DialogClickListener(this, 1));
        androidx.appcompat.app.b_2 create = builder.create();
        Intrinsics.checkNotNullExpressionValue(create, "builder.create()");
        return create;
    }
}
