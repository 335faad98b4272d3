/*
 * Tap handler for annotated support text on the two-factor screen. It finds a "support" annotation
 * at the tapped character offset and opens its value as a URI with a VIEW intent.
 */
package com.evlanix.photos.android.user.ui;

import android.content.Intent;
import android.net.Uri;

import androidx.compose.ui.text.AnnotatedString;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class OpenSupportLinkAction extends Lambda implements Function1 {
    public final AnnotatedString $supportLinks;
    public final TwoFactorAuthFragment otpFragment;

    public OpenSupportLinkAction(AnnotatedString annotatedString, TwoFactorAuthFragment twoFactorAuthFragment) {
        super(1);
        this.$supportLinks = annotatedString;
        this.otpFragment = twoFactorAuthFragment;
    }

    @Override
    public final Object invoke(Object o1) {
        int offset = ((Number) o1).intValue();
        // Start and end are both the tapped offset, so only annotations covering that character
        // match. If several match, the first is used; a tap outside any leaves range null and does
        // nothing.
        AnnotatedString.Range range = CollectionsKt.firstOrNull(this.$supportLinks.getStringAnnotations("support", offset, offset));
        if (range != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse((String) range.item));
            this.otpFragment.startActivity(intent);
        }
        return Unit.INSTANCE;
    }
}
