/*
 * Binds the item list into category rows and one add-ons row, reading three pieces of state at
 * bind time: oCheckeditems for the check marks, the uploading map for which rows are busy and
 * which is current, and the current category's status for the progress bar. The setters only store
 * values and never call notifyDataSetChanged, so the caller refreshes the list after changing
 * them. Every tap on a category row is passed to the listener with the category id, not the
 * adapter position.
 */
package com.dordero.android.idriveonline.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.BackupallActivtiy_New;
import com.dordero.android.idriveonline.interfaces.AddonClickedListener;
import com.dordero.android.idriveonline.interfaces.BackupAllItemClickListenerInterface;
import com.dordero.android.idriveonline.util.CategoryStatusClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The backup screen's categories: a row a category with its check box, its status text, its
 * progress while it uploads and its cancel button; the "Addons" row (id -1) opens the add-ons.
 * oCheckeditems holds the checked categories (category to module); the uploading ones come from
 * the category table (category to whether it is the current one).
 */
public class BackupAllAdapter_new extends RecyclerView.Adapter<BackupAllAdapter_new.ItemViewHolder> {

    /**
     * Public and written by the screen; only its keys matter here, since binding asks containsKey
     * and never reads the values.
     */
    public HashMap<Integer, Integer> oCheckeditems = new HashMap<>();
    private final Context context;
    private final ArrayList<BackupallActivtiy_New.ListItem> items;
    private final BackupAllItemClickListenerInterface listener;
    /**
     * A key means the category is queued or uploading; the value 1 marks the current one. Never
     * null, because the setter swaps null for an empty map.
     */
    private HashMap<Integer, Integer> uploadingCategoriesMap = new HashMap<>();
    /**
     * Starts at -1, so no progress bar shows until a status arrives; only status 2 turns it on.
     */
    private int uploadStatusForCurrentUploadingCategory = -1;

    public BackupAllAdapter_new(Context context, ArrayList<BackupallActivtiy_New.ListItem> items,
                                BackupAllItemClickListenerInterface listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /** Categories that may still be checked: every category row not uploading now. */
    public int getSelectableItemsCount() {
        int count = 0;
        for (BackupallActivtiy_New.ListItem item : items) {
            // Ids below zero are the add-ons row. Example: ids -1, 0, 1, 2 with 1 uploading gives
            // a count of 2.
            if (item.id >= 0 && !isInUploadingCateogriesMap(item.id)) {
                count++;
            }
        }
        return count;
    }

    public boolean isCurrentlyUploadingCategory(int category) {
        Integer current = uploadingCategoriesMap.get(category);
        // The null check comes first so a category missing from the map returns false instead of
        // failing on unboxing.
        return current != null && current == 1;
    }

    public boolean isInUploadingCateogriesMap(int category) {
        return uploadingCategoriesMap.containsKey(category);
    }

    public void setUploadingCategoriesMap(HashMap<Integer, Integer> map) {
        // The given map is kept by reference, so later changes to it show on the next bind.
        uploadingCategoriesMap = map == null ? new HashMap<Integer, Integer>() : map;
    }

    /** The current category's upload status (1 checking, 2 uploading, 3 cancelled, 4 no network, 5 low battery). */
    public void setUploadStausForCurrentUploadingCategory(int status) {
        uploadStatusForCurrentUploadingCategory = status;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.backup_category_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final BackupallActivtiy_New.ListItem item = items.get(position);
        holder.name.setText(item.itemName);
        if (item.id < 0) {
            // Holders are recycled, so every control a category row may have shown is hidden or
            // blanked here.
            holder.checkBox.setVisibility(View.GONE);
            holder.status.setText("");
            holder.oProgressBar.setVisibility(View.GONE);
            holder.cancel.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A context that doesn't implement AddonClickedListener leaves the tap with no
                    // effect.
                    if (context instanceof AddonClickedListener) {
                        ((AddonClickedListener) context).onAddonItemClicked();
                    }
                }
            });
            // Returning skips the category listeners; the hidden controls can't be tapped.
            return;
        }
        boolean uploading = isInUploadingCateogriesMap(item.id);
        boolean current = isCurrentlyUploadingCategory(item.id);
        // INVISIBLE keeps the box's space, so uploading rows line up with the rest.
        holder.checkBox.setVisibility(uploading ? View.INVISIBLE : View.VISIBLE);
        holder.checkBox.setChecked(oCheckeditems.containsKey(item.id));
        holder.status.setText(CategoryStatusClass.getInstance().getStatus(item.id));
        // Example: the current category with status 1 (checking) shows no bar; with status 2 it
        // shows one. Other uploading categories never show it.
        holder.oProgressBar.setVisibility(current && uploadStatusForCurrentUploadingCategory == 2 ? View.VISIBLE : View.GONE);
        // The cancel button shows for every category in the map, not only the current one.
        holder.cancel.setVisibility(uploading ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickListener(item.id);
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCheckboxClickListener(item.id);
            }
        });
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClickListener(item.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView status;
        public final CheckBox checkBox;
        public final ProgressBar oProgressBar;
        public final ImageView cancel;

        ItemViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.id_category_name);
            status = view.findViewById(R.id.id_category_status);
            checkBox = view.findViewById(R.id.id_category_checkbox);
            oProgressBar = view.findViewById(R.id.id_category_progress);
            cancel = view.findViewById(R.id.id_category_cancel);
        }
    }
}
