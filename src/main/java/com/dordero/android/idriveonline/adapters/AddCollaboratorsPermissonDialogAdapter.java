package com.dordero.android.idriveonline.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The rows of the collaborators' permission dialog ("Can View", "Can Edit"), one text each. */
public class AddCollaboratorsPermissonDialogAdapter extends ArrayAdapter<String> {

	public AddCollaboratorsPermissonDialogAdapter(Context context, ArrayList<String> permissions) {
		super(context, android.R.layout.simple_list_item_1, permissions);
	}
}
