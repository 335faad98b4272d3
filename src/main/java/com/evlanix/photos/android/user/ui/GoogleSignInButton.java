/*
 * Composable content that draws the Google icon as a clickable image, labelled with
 * sign_in_google, padded by 6 and wired to a new GoogleSignInAction.
 */
package com.evlanix.photos.android.user.ui;

import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.layout.PaddingKt;

import com.evlanix.photos.android.R;

import kotlin.Unit;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import androidx.compose.foundation.ImageKt;

import androidx.compose.ui.Modifier;

import androidx.compose.ui.res.PainterResources_androidKt;

public final class GoogleSignInButton extends Lambda implements Function2 {
    public final LoginFragment loginFragment;

    public GoogleSignInButton(LoginFragment loginFragment) {
        super(2);
        this.loginFragment = loginFragment;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        Composer composer = (Composer) o1;
        // A masked value of 2 with a skipping composer lets the whole body be skipped; for example
        // flags 2 give 2 & 11 = 2 and skip, while flags 3 give 3 and draw.
        if ((((Number) o2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The final 120 (8+16+32+64) marks alignment, content scale, alpha and color filter as
            // defaulted, so those parameters take their default values.
            ImageKt.Image(PainterResources_androidKt.painterResource(R.drawable.google_icon, composer, 0),
                    this.loginFragment.getString(R.string.sign_in_google),
                    ClickableKt.clickable(PaddingKt.padding(Modifier.Companion, 6),
                    new GoogleSignInAction(this.loginFragment)), null, null, 0.0F, null, composer, 8, 120);
        }
        return Unit.INSTANCE;
    }
}
