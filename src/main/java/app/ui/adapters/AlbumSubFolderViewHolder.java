/*
 * View holder that keeps the FolderItemBinding for one folder row and registers the binding's root
 * as the row view, so the adapter can reach the bound fields later.
 */
package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.FolderItemBinding;

public final class AlbumSubFolderViewHolder extends RecyclerView.ViewHolder {
   public static final Companion companion = new Companion();
   public final FolderItemBinding binding;

   public AlbumSubFolderViewHolder(FolderItemBinding folderItemBinding) {
      super(folderItemBinding.getRoot());
      this.binding = folderItemBinding;
   }

   public static final class Companion {
   }
}
