/*
 * Receives a folder path from the adapter and shows it as a toast on the bound
 * AlbumSelectionFragment.
 */
package com.evlanix.photos.android.settings.fragments;

import app.extensions.FragmentExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;

public final class PathToastHandler extends FunctionReference implements Function1 {
  @Override
  public final Object invoke(Object p0) {
    String path = (String) p0;
    AlbumSelectionFragment fragment = (AlbumSelectionFragment) receiver;
    // The toast is built against the fragment, so the fragment must still be attached when a path
    // is clicked.
    FragmentExtKt.makeToast(fragment, path).show();
    return Unit.INSTANCE;
  }

  public PathToastHandler(Object receiver) {
    super(1, receiver, AlbumSelectionFragment.class, "pathToast", "pathToast(Ljava/lang/String;)V", 0);
  }
}
