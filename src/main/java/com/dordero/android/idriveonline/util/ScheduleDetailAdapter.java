/*
 * Shows each backup category in a two-line row: its label from the array and, below it, the
 * schedule time when the category's position is in the user's scheduled set. Both the set and the
 * time are read from the per-user preferences on every bind, so redrawn rows show the current
 * schedule.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * The categories of the scheduled backup, in the schedule's order (their positions are the
 * category numbers): each row says whether the category is scheduled and at what time.
 */
public class ScheduleDetailAdapter extends ArrayAdapter<String> {

    private final Context context;

    public ScheduleDetailAdapter(Context context, String[] categories) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, categories);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        SharedPreferences prefs = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
        // Entries are positions written as strings, so position 2 matches "2"; a missing set
        // counts as empty and every second line stays blank.
        Set<String> scheduled = prefs.getStringSet("scheduled_categories", new HashSet<String>());
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position));
        ((TextView) row.findViewById(android.R.id.text2)).setText(scheduled.contains(String.valueOf(position))
                ? context.getString(com.dordero.android.idriveonline.R.string.schedule_backup_summary_report) + " "
                + prefs.getString("PREF_SCHEDULE_TIME", "") : "");
        return row;
    }
}
