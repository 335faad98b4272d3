package com.dordero.android.idriveonline.adapters;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The timeline's recent searches (kept in preferences, newest first): a row a search text, the item being the text.
 */
public class RecentSearchAdapter extends ArrayAdapter<String> {

    public RecentSearchAdapter(Context context, Activity activity, ArrayList<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
