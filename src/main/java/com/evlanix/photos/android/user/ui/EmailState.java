package com.evlanix.photos.android.user.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initial value for the email field, built from an empty string.
 */
public final class EmailState extends Lambda implements Function0 {
   public static final EmailState INSTANCE = new EmailState();

   public EmailState() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return yc.d_2.B("");
   }
}
