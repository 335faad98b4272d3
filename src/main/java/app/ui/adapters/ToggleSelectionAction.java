/*
 * Click action for a folder row. It flips the selected flag of the FolderInfo at the bound
 * position, hands the folder to the adapter's onItemClick callback and asks the adapter to rebind
 * that row.
 */
package app.ui.adapters;

import model.FolderInfo;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

public final class ToggleSelectionAction extends Lambda implements kotlin.jvm.functions.Function0 {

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
   public final Object invoke() {
      // The flag flips before the callback runs, so onItemClick already sees the new selection
      // state.
      this.adapter.albums.get(this.position).setSelected(!this.adapter.albums.get(this.position).getSelected());
      AlbumSubFolderAdapter albumAdapter = this.adapter;
      FolderInfo folder = this.item;
      albumAdapter.onItemClick.invoke(folder);
      // Rebinding the row makes onBindViewHolder push the new selected value into the row's
      // checked binding.
      this.adapter.notifyItemChanged(this.position);
      return Unit.INSTANCE;
   }
}
