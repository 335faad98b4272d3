/*
 * RecyclerView adapter that shows FolderInfo entries as selectable rows. onCreateViewHolder
 * inflates each row through data binding. onBindViewHolder fills the row with the folder, an
 * item-count label and the selected state, then attaches a click handler (ToggleSelectionAction)
 * that toggles selection and a long-press handler (AlbumLongClickListener) that reports the parent
 * path. Both handlers reach back into this adapter's albums list and callbacks, so that list
 * serves as the shared selection state.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.FolderItemBinding;

import com.evlanix.photos.android.R;

import model.FolderInfo;

import kotlin.Unit;

import java.util.List;

import app.click.ActionClickListener;

import kotlin.jvm.internal.Intrinsics;

import androidx.databinding.ViewDataBinding;

public final class AlbumSubFolderAdapter extends RecyclerView.Adapter {
   public final List<FolderInfo> albums;
   public final kotlin.jvm.functions.Function1<FolderInfo, Unit> onItemClick;
   public final kotlin.jvm.functions.Function1<String, Unit> onLocationClick;

   public AlbumSubFolderAdapter(List<? extends FolderInfo> albumList, kotlin.jvm.functions.Function1<? super FolderInfo, Unit> onItemClick, kotlin.jvm.functions.Function1<? super String, Unit> onLocationClick) {
      super();
      Intrinsics.checkNotNullParameter(albumList, "albumList");
      // The list is stored as given rather than copied, so selection flips made by
      // ToggleSelectionAction change the caller's FolderInfo objects.
      this.albums = (List<FolderInfo>) albumList;
      this.onItemClick = (kotlin.jvm.functions.Function1<FolderInfo, Unit>) onItemClick;
      // Neither callback is null-checked here, so a null one only shows up when a row is clicked
      // or long-pressed.
      this.onLocationClick = (kotlin.jvm.functions.Function1<String, Unit>) onLocationClick;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      FolderInfo folder = this.albums.get(position);
      // These holder casts hold because onCreateViewHolder only ever returns
      // AlbumSubFolderViewHolder.
      View categorySubFolder = ((AlbumSubFolderViewHolder) holder).binding.rootLayout;
      Intrinsics.checkNotNullExpressionValue(categorySubFolder, "holder.binding.rootLayout");
      // New listeners are set on every bind so that a recycled row never keeps the position or
      // folder of the item it showed before.
      ToggleSelectionAction toggleAction = new ToggleSelectionAction(this, position, folder);
      categorySubFolder.setOnClickListener(new ActionClickListener(toggleAction));
      ((AlbumSubFolderViewHolder) holder).binding.rootLayout.setOnLongClickListener(new AlbumLongClickListener(this, folder));
      AlbumSubFolderViewHolder viewHolder = (AlbumSubFolderViewHolder) holder;
      Intrinsics.checkNotNullParameter(folder, "folder");
      viewHolder.binding.setFolderInfo(folder);
      // A count of 5 shows as "5 items".
      viewHolder.binding.setFolderName(folder.getCount() + " items");
      viewHolder.binding.setChecked(folder.getSelected());
      // Applies the bound values now rather than on the next frame, so a recycled row does not
      // briefly show the previous folder.
      viewHolder.binding.executePendingBindings();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      Intrinsics.checkNotNullParameter(viewGroup, "parent");
      AlbumSubFolderViewHolder.Companion companion = AlbumSubFolderViewHolder.companion;
      LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
      int flags = FolderItemBinding.NO_FLAGS;
      // attachToRoot is false because RecyclerView adds the row view to the parent itself.
      FolderItemBinding binding = (FolderItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.album_selection_sub_folder_item_layout, viewGroup, false, null);
      Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater, parent, false)");
      return new AlbumSubFolderViewHolder(binding);
   }

   @Override
   public int getItemCount() {
      return this.albums.size();
   }
}
