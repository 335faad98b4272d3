package com.dordero.android.idriveonline.adapters;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The timeline search's kinds ("Photos", "Videos"): a row a kind, the item being the kind's name.
 */
public class TimelineSearchAdapter extends ArrayAdapter<String> {

    public TimelineSearchAdapter(Context context, Activity activity, ArrayList<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
