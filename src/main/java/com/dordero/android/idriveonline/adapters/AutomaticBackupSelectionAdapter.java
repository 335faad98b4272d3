/*
 * Shows the automatic-backup categories as rows, each with a check box. Whether a box shows as
 * checked depends only on whether the item's id is a key in oCheckeditems. Taps on the row and on
 * the box are both passed, with the item's id, to the hosting context, which decides what they
 * mean.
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
import com.dordero.android.idriveonline.activities.AutomaticBackupSelectionActivity;
import com.dordero.android.idriveonline.interfaces.AutomaticBackupSelectionInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The categories of the automatic backup screen: a row a category with its check box; the checked ones
 * (category to module) are kept in oCheckeditems, and taps go to the screen.
 */
public class AutomaticBackupSelectionAdapter extends RecyclerView.Adapter<AutomaticBackupSelectionAdapter.ItemViewHolder> {

    /**
     * Keys are category ids and values are modules. Only the keys are read here, to set the check
     * boxes.
     */
    public HashMap<Integer, Integer> oCheckeditems = new HashMap<>();
    private final Context context;
    private final ArrayList<AutomaticBackupSelectionActivity.ListItem> items;
    private final AutomaticBackupSelectionInterface listener;

    public AutomaticBackupSelectionAdapter(Context context, ArrayList<AutomaticBackupSelectionActivity.ListItem> items) {
        this.context = context;
        this.items = items;
        // The context must implement AutomaticBackupSelectionInterface; if it does not, this cast
        // throws when the adapter is created.
        this.listener = (AutomaticBackupSelectionInterface) context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.backup_category_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final AutomaticBackupSelectionActivity.ListItem item = items.get(position);
        holder.name.setText(item.itemName);
        // The check state is set on every bind because holders are reused. Without this, a
        // recycled row would keep the previous row's box state.
        holder.checkBox.setChecked(oCheckeditems.containsKey(item.id));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickListener(item.id);
            }
        });
        // A tap on the box only reports the id. The box's state is restored from oCheckeditems on
        // the next bind, so the map must be updated for a change to last.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCheckboxClickListener(item.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than throwing.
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
