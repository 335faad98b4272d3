package com.dordero.android.idriveonline.adapters;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The places of the timeline's rows, offered by the timeline search: a row a place, the item being its name.
 */
public class LocationTimelineSearchAdapter extends ArrayAdapter<String> {

    public LocationTimelineSearchAdapter(Context context, Activity activity, ArrayList<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
