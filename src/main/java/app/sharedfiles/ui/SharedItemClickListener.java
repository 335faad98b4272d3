/*
 * Click handler bound to one list position. It records that row's share id in the view model's
 * position-keyed map and adds every mapped id to the view model's selected ids. It then calls the
 * adapter's onDataChanged callback.
 */
package app.sharedfiles.ui;

import android.view.View;

import com.evlanix.photos.android.sharedFiles.viewModel.SharedFilesViewModel;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class SharedItemClickListener implements View.OnClickListener {
    public final SharedItemsAdapter adapter;
    public final int position;

    public SharedItemClickListener(SharedItemsAdapter sharedItemsAdapter, int position) {
        this.adapter = sharedItemsAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        SharedItemsAdapter sharedItemsAdapter = this.adapter;

        int position = this.position;
        Intrinsics.checkNotNullParameter(sharedItemsAdapter, "this$0");
        String shareId = sharedItemsAdapter.sharedItems.get(position).shareID;
        // Keyed by position, so clicking the same row again overwrites its entry instead of adding
        // a second one.
        sharedItemsAdapter.viewModel.checkBoxMap.put(position, shareId);
        SharedFilesViewModel sharedFilesViewModel = sharedItemsAdapter.viewModel;
        Set<Integer> keySet = sharedFilesViewModel.checkBoxMap.keySet();
        // Adds every non-null id currently in the map to selectedIds; nothing is removed from
        // either collection here.
        for (Integer num : keySet) {
            String selectedId = sharedFilesViewModel.checkBoxMap.get(num);
            if (selectedId != null) {
                sharedFilesViewModel.selectedIds.add(selectedId);
            }
        }

        // Called only after both collections are updated, so the callback sees the new selection.
        sharedItemsAdapter.onDataChanged.invoke();
    }

}
