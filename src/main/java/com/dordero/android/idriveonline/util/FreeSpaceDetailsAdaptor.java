/*
 * Inflates the caller's layout id only when no recycled row is given, then fills its icon, title
 * and description from the item at that position. The layout must contain freespace_icon,
 * freespace_title and freespace_desc views of those types or the lookups and casts fail.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordero.android.idriveonline.R;

import java.util.List;

/**
 * The free space list's rows (FreeSpaceDetailsActivity): each RowItem's icon, title and the space
 * it earns, in the row layout the activity names.
 */
public class FreeSpaceDetailsAdaptor extends ArrayAdapter<RowItem> {

    private final int resource;

    public FreeSpaceDetailsAdaptor(Context context, int resource, List<RowItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in full below, so no content from its earlier item stays
        // visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        RowItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.freespace_icon)).setImageResource(item.getImageId());
        ((TextView) convertView.findViewById(R.id.freespace_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.freespace_desc)).setText(item.getDesc());
        return convertView;
    }
}
