/*
 * Long-press handler for a folder row that sends the folder's parent directory path to the
 * adapter's onLocationClick callback.
 */
package app.ui.adapters;

import kotlin.text.StringsKt;

import android.view.View;

import model.FolderInfo;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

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
      Intrinsics.checkNotNullParameter(albumAdapter, "this$0");
      Intrinsics.checkNotNullParameter(folder, "$item");
      kotlin.jvm.functions.Function1<String, Unit> onLocationClick = albumAdapter.onLocationClick;
      String path = folder.getPath();
      // Path of the folder that contains the item
      String parentPath = path.substring(0, path.lastIndexOf("/"));
      Intrinsics.checkNotNullExpressionValue(parentPath, "this as java.lang.String…ing(startIndex, endIndex)");
      // For /storage/DCIM/Camera this passes /storage/DCIM. A path with no slash makes lastIndexOf
      // return -1, and substring then throws StringIndexOutOfBoundsException.
      onLocationClick.invoke(parentPath);
      // Returning true consumes the long press, so the row's click listener does not also fire.
      return true;
   }
}
