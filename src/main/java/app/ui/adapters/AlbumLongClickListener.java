package app.ui.adapters;

import android.view.View;

import folder.FolderInfo;

import app.util.o_2;

import tl.l_2;

/**
 * Long-press handler for a sub-folder row. It passes the folder's parent path to the adapter's
 * location callback.
 */
public final class AlbumLongClickListener implements View.OnLongClickListener {

   public final AlbumSubFolderAdapter adapter;
   public final FolderInfo item;

   public AlbumLongClickListener(AlbumSubFolderAdapter adapter, FolderInfo item) {
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public final boolean onLongClick(View view) {
      AlbumSubFolderAdapter albumAdapter = this.adapter;
      FolderInfo folder = this.item;
      l_2.f(albumAdapter, "this$0");
      l_2.f(folder, "$item");
      sl.l_2<String, o_2> onLocationClick = albumAdapter.onLocationClick;
      String path = folder.path;
      // Path of the folder that contains the item
      String parentPath = path.substring(0, dm.o_2.m0(path, "/", 0, 6));
      l_2.e(parentPath, "this as java.lang.String…ing(startIndex, endIndex)");
      onLocationClick.c(parentPath);
      // Returning true consumes the long press, so the row's normal click does not also fire.
      return true;
   }
}
