/*
 * Gives NavArgsLazy the fragment's argument bundle when navigation arguments are first read.
 */
package com.evlanix.photos.android.settings.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentArgumentsGetter extends Lambda implements Function0 {
  public final Fragment fragment;

  @Override
  public final Object invoke() {
    Bundle arguments = fragment.getArguments();
    // A fragment created without arguments fails here with a message that names the fragment,
    // instead of a later null dereference.
    if (arguments == null) {
      throw new IllegalStateException("Fragment " + fragment + " has null arguments");
    }
    return arguments;
  }

  public FragmentArgumentsGetter(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }
}
