/*
 * Shows the scheduled backup's categories as check-box rows and reports taps on a row or its box
 * to the screen, which is the Context passed in. Whether a box is ticked comes only from
 * oCheckeditems. setPreviouslySelectedCategories fills that map from saved category ids and
 * redraws. Each bind reads the map again. Neither tap handler changes the map, so the screen
 * decides what is kept.
 */
package com.dordero.android.idriveonline.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.ScheduleBackupCategorySelectingActivity;
import com.dordero.android.idriveonline.interfaces.BackupAllItemClickListenerInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * The categories of the scheduled backup screen: a row a category with its check box; the checked ones
 * (category to module) are kept in oCheckeditems, and taps go to the screen.
 */
public class ScheduleBackupCategorySelectingAdapter extends RecyclerView.Adapter<ScheduleBackupCategorySelectingAdapter.ItemViewHolder> {

    /**
     * Both key and value are the category id (setPreviouslySelectedCategories puts id to id);
     * binding only checks whether a key is present.
     */
    public HashMap<Integer, Integer> oCheckeditems = new HashMap<>();
    private final Context context;
    private final ArrayList<ScheduleBackupCategorySelectingActivity.ListItem> items;
    private final BackupAllItemClickListenerInterface listener;

    public ScheduleBackupCategorySelectingAdapter(Context context, ArrayList<ScheduleBackupCategorySelectingActivity.ListItem> items) {
        this.context = context;
        this.items = items;
        // The Context must implement BackupAllItemClickListenerInterface, or this cast throws
        // ClassCastException when the adapter is built.
        this.listener = (BackupAllItemClickListenerInterface) context;
    }

    /** The categories saved earlier (their numbers as text) start checked. */
    public void setPreviouslySelectedCategories(Set<String> categories) {
        for (String category : categories) {
            // Each saved entry must be an integer in text form; any other text throws
            // NumberFormatException partway through the loop, leaving the ids before it already
            // added.
            int id = Integer.parseInt(category);
            oCheckeditems.put(id, id);
        }
        // Rebinds every row so the boxes show the ids just added.
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.backup_category_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final ScheduleBackupCategorySelectingActivity.ListItem item = items.get(position);
        holder.name.setText(item.itemName);
        // The tick is set on every bind from the map rather than left from the box, so a recycled
        // row never keeps the tick of the category it showed before.
        holder.checkBox.setChecked(oCheckeditems.containsKey(item.id));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickListener(item.id);
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the box toggles it on screen at once, but the next bind resets it from
                // oCheckeditems; the screen has to update the map for the tick to stay.
                listener.onCheckboxClickListener(item.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list view rather than an exception.
        return items == null ? 0 : items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final CheckBox checkBox;

        ItemViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.id_category_name);
            checkBox = view.findViewById(R.id.id_category_checkbox);
        }
    }
}
