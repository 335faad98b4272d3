package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FolderItemBinding;

import com.evlanix.photos.android.R;

import folder.FolderInfo;

import app.util.o_2;

import java.util.List;

import listener.ActionClickListener;

import tl.l_2;

import x3.j_2;

/**
 * Adapter over a list of sub-folders. Each row shows the folder, its item count and its checked
 * state. A tap toggles selection and a long press reports the parent path.
 */
public final class AlbumSubFolderAdapter extends RecyclerView.Adapter {
   public final List<FolderInfo> albums;
   public final sl.l_2<FolderInfo, o_2> onItemClick;
   public final sl.l_2<String, o_2> onLocationClick;

   public AlbumSubFolderAdapter(List<? extends FolderInfo> albumList, sl.l_2<? super FolderInfo, o_2> onItemClick, sl.l_2<? super String, o_2> onLocationClick) {
      super();
      l_2.f(albumList, "albumList");
      // The list is kept as given, so selection changes are written into the FolderInfo objects
      // held by the caller's list.
      this.albums = (List<FolderInfo>) albumList;
      this.onItemClick = (sl.l_2<FolderInfo, o_2>) onItemClick;
      this.onLocationClick = (sl.l_2<String, o_2>) onLocationClick;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      FolderInfo folder = this.albums.get(position);
      View categorySubFolder = ((AlbumSubFolderViewHolder) holder).binding.categorySubFolder;
      l_2.e(categorySubFolder, "holder.binding.categorySubFolder");
      // Listeners are rebuilt on every bind so they capture this row's position and folder, and a
      // recycled holder keeps no earlier item's handlers.
      ToggleSelectionAction toggleAction = new ToggleSelectionAction(this, position, folder);
      categorySubFolder.setOnClickListener(new ActionClickListener(toggleAction));
      ((AlbumSubFolderViewHolder) holder).binding.categorySubFolder.setOnLongClickListener(new AlbumLongClickListener(this, folder));
      AlbumSubFolderViewHolder viewHolder = (AlbumSubFolderViewHolder) holder;
      l_2.f(folder, "folder");
      viewHolder.binding.setFolderInfo(folder);
      // Gives text such as "12 items". There is no singular form, so a count of 1 shows "1 items".
      viewHolder.binding.setFolderName(folder.itemCount + " items");
      viewHolder.binding.setChecked(folder.selected);
      viewHolder.binding.d();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      l_2.f(viewGroup, "parent");
      AlbumSubFolderViewHolder.Companion companion = AlbumSubFolderViewHolder.companion;
      LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
      int flags = FolderItemBinding.NO_FLAGS;
      DataBinderMapperImpl mapper = x3.f_2.a;
      FolderItemBinding binding = (FolderItemBinding) j_2.f(inflater, R.layout.album_selection_sub_folder_item_layout, viewGroup, false, null);
      l_2.e(binding, "inflate(layoutInflater, parent, false)");
      return new AlbumSubFolderViewHolder(binding);
   }

   @Override
   public int getItemCount() {
      return this.albums.size();
   }
}
