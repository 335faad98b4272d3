/*
 * Backs the report screen's expandable list with plain platform row layouts. Group rows show the
 * header texts. Child rows show the report dates held in children under each header's text. Each
 * child's colour is chosen by looking up its date in failures.
 */
package com.dordero.android.idriveonline.backupreport;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * The backup report's days: groups (Today, Yesterday, months) and their report dates; a date with
 * a failed file is shown in red.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> headers;
    /**
     * Keyed by the exact header text; a header with no entry has no dates.
     */
    private final HashMap<String, List<String>> children;
    /**
     * Keyed by the date text shown in the child row; the map may be null, and then every date is
     * drawn in dark grey.
     */
    private final HashMap<String, Boolean> failures;

    public ExpandableListAdapter(Context context, List<String> headers, HashMap<String, List<String>> children,
                                 HashMap<String, Boolean> failures) {
        this.context = context;
        this.headers = headers;
        this.children = children;
        this.failures = failures;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> dates = children.get(headers.get(groupPosition));
        // A header missing from children counts as having no dates.
        return dates == null ? 0 : dates.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(headers.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so they change when the lists change; hasStableIds returns false
        // to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one and inflates the platform layout only when
        // there is not.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(headers.get(groupPosition));
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        String date = (String) getChild(groupPosition, childPosition);
        TextView text = row.findViewById(android.R.id.text1);
        text.setText(date);
        // The colour is set on every bind, because a recycled row may still be red from a failed
        // date; Boolean.TRUE.equals treats a missing or null entry as no failure.
        text.setTextColor(failures != null && Boolean.TRUE.equals(failures.get(date)) ? Color.RED : Color.DKGRAY);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
