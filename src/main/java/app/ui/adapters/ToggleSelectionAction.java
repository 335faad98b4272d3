package app.ui.adapters;

import folder.FolderInfo;

import app.util.o_2;

import tl.m_2;

/**
 * Click action for a sub-folder row. It flips the row's selected flag, reports the folder to
 * onItemClick, then calls the adapter's f with the same position.
 */
public final class ToggleSelectionAction extends m_2 implements sl.a_2 {

   public final AlbumSubFolderAdapter adapter;
   public final FolderInfo item;
   public final int position;

   public ToggleSelectionAction(AlbumSubFolderAdapter adapter, int position, FolderInfo item) {
      super(0);
      this.adapter = adapter;
      this.position = position;
      this.item = item;
   }

   @Override
   public final Object f() {
      // The flag is toggled before onItemClick runs, so the listener already sees the new value in
      // albums.
      this.adapter.albums.get(this.position).selected = !this.adapter.albums.get(this.position).selected;
      AlbumSubFolderAdapter albumAdapter = this.adapter;
      FolderInfo folder = this.item;
      albumAdapter.onItemClick.c(folder);
      this.adapter.f(this.position);
      return o_2.a;
   }
}
