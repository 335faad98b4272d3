/*
 * Handles a folder-toggle event coming from the adapter, holding the AlbumSelectionViewModel as
 * its bound receiver. It keeps the model's included list in step with the folder's selected flag,
 * then asks the model to recompute its selection state.
 */
package com.evlanix.photos.android.settings.fragments;

import model.FolderInfo;

import com.evlanix.photos.android.settings.viewmodels.AlbumSelectionViewModel;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;

public final class FolderSelectionHandler extends FunctionReference implements Function1 {
  @Override
  public final Object invoke(Object p0) {
    FolderInfo folderInfo = (FolderInfo) p0;
    AlbumSelectionViewModel viewModel = (AlbumSelectionViewModel) receiver;

    // Folders are matched by path rather than by identity, because the list may hold a different
    // FolderInfo object for the same folder; the last match wins, and if nothing matches the
    // passed object itself is removed.
    Iterator<FolderInfo> it = viewModel.getFolderSelection().getIncluded().iterator();
    FolderInfo toRemove = folderInfo;
    while (it.hasNext()) {
      FolderInfo included = it.next();
      if (Intrinsics.areEqual(included.getPath(), folderInfo.getPath())) {
        toRemove = included;
      }
    }

    // A folder that is now selected leaves the included list and a deselected one joins it, so the
    // list collects the unselected folders.
    if (folderInfo.getSelected()) {
      viewModel.getFolderSelection().getIncluded().remove(toRemove);
    } else {
      // The folder is added without checking whether its path is already present.
      viewModel.getFolderSelection().getIncluded().add(folderInfo);
    }

    // Recomputes the none-selected and all-selected flags that the fragment observes.
    viewModel.refreshSelectionState();
    return Unit.INSTANCE;
  }

  public FolderSelectionHandler(Object receiver) {
    super(1, receiver, AlbumSelectionViewModel.class, "changeFolderSelection",
        "changeFolderSelection(Lcom/evlanix/photos/android/model/FolderInfo;)V", 0);
  }
}
