/*
 * Singleton initializer for rememberSaveable. Each invoke creates a new MutableState that starts
 * as an empty string under structural equality, and it backs LoginFragment's email field.
 */
package com.evlanix.photos.android.user.ui;

import androidx.compose.runtime.SnapshotStateKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmailState extends Lambda implements Function0 {
   public static final EmailState INSTANCE = new EmailState();

   public EmailState() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
   }
}
