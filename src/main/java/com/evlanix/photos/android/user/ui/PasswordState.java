/*
 * Singleton initializer for the password field's saveable state. Each invoke returns a new
 * MutableState holding an empty string under structural equality, so setting an equal string is
 * not treated as a change.
 */
package com.evlanix.photos.android.user.ui;

import androidx.compose.runtime.SnapshotStateKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PasswordState extends Lambda implements Function0 {
   public static final PasswordState INSTANCE = new PasswordState();

   public PasswordState() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
   }
}
