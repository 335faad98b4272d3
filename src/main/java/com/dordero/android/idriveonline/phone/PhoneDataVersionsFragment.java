package com.dordero.android.idriveonline.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.DialogFragment;

import com.dordero.android.idriveonline.util.XMLParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The versions of one file of a device folder's phone data (getVersions), newest first; the one
 * tapped is handed to the host screen, which lists that version. Each kind of phone data names
 * its file, its title and how its host hears the choice.
 */
public abstract class PhoneDataVersionsFragment extends DialogFragment {

	private final ArrayList<String[]> versions = new ArrayList<String[]>();
	private ArrayAdapter<String> adapter;

	/** The file of the folder whose versions are listed (contacts.xml, ...). */
	protected abstract String fileName();

	protected abstract int title();

	/** Hands the chosen version ({ver, lmd}) to the host screen. */
	protected abstract void onVersionChosen(Bundle args, String[] version);

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments() != null ? getArguments() : new Bundle();
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		final Context context = getActivity().getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<String[]> found = loadVersions(context, args.getString("drivepath", "") + "/" + fileName());
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							versions.clear();
							versions.addAll(found);
							adapter.clear();
							for (String[] version : found) {
								adapter.add(version[0] + "  " + version[1]);
							}
						}
					});
				}
			}
		}).start();
		return new AlertDialog.Builder(getActivity()).setTitle(title())
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onVersionChosen(args, versions.get(which));
						dismiss();
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}

	/** The file's versions as {ver, lmd}, newest first; none when the server refuses. */
	private static ArrayList<String[]> loadVersions(Context context, String path) {
		ArrayList<String[]> found = new ArrayList<String[]>();
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		try {
			List<String[]> fields = new ArrayList<String[]>();
			fields.add(new String[] { "uid", settings.getString("username", "") });
			fields.add(new String[] { "pwd", settings.getString("password", "") });
			fields.add(new String[] { "p", path });
			XMLParser parser = FileFolderDetailsTask.postForm(context, "getVersions", fields);
			if ("SUCCESS".equalsIgnoreCase(parser.getResponse())) {
				ArrayList<Hashtable<String, String>> list = parser.getTotalList();
				for (int i = 1; list != null && i < list.size(); i++) {
					found.add(new String[] { list.get(i).get("ver"), list.get(i).get("lmd") });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return found;
	}
}
