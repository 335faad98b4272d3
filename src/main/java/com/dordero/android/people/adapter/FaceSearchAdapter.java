/*
 * Offers the distinct face names for a search field, through a Filter that narrows the list of
 * names shown. The full sorted list is built once in the constructor. The filter swaps the shown
 * list for the names whose lowercase form starts with the trimmed, lowercased text typed.
 */
package com.dordero.android.people.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * The names given to faces, for the people search: filtered by the text typed (names that start with it, or
 * all names for an empty text). An item is the name.
 */
public class FaceSearchAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final List<String> names;
    private List<String> shown;

    public FaceSearchAdapter(Context context, HashMap<String, String> taggedNames) {
        this.context = context;
        // Only the map's values are used. The TreeSet removes duplicate names and sorts them
        // case-sensitively, so {"bob", "Ann", "Zoe", "Ann"} becomes ["Ann", "Zoe", "bob"].
        this.names = new ArrayList<String>(new TreeSet<String>(taggedNames.values()));
        // At first the shown list is the full list itself, so every name is offered before any
        // text is typed.
        this.shown = names;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public String getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after filtering the same id can belong to a different
        // name.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getItem(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Android's Filter runs this method on a worker thread and publishResults on the
                // UI thread. A null or blank text becomes "", which every name starts with.
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                List<String> found = new ArrayList<String>();
                for (String name : names) {
                    // Only prefixes match: "an" finds "Ann" but not "Joann".
                    if (name.toLowerCase().startsWith(text)) {
                        found.add(name);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list is replaced as a whole; the master list is never changed, so
                // clearing the text brings every name back.
                shown = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
