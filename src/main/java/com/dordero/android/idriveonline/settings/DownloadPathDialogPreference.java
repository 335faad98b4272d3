/*
 * Shows a dialog listing internal and external memory. The chosen item saves a restore folder and
 * an "int"/"ext" marker to the user's shared preferences. It then asks the settings fragment
 * hosting the screen to refresh this row's summary. An external choice falls back to the internal
 * folder when no mounted secondary storage is found. Picking an item both saves and closes the
 * dialog, since the builder gets an item list with a click listener.
 */
package com.dordero.android.idriveonline.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;

import de.jockels.open.Environment2;
import de.jockels.open.NoSecondaryStorageException;

public class DownloadPathDialogPreference extends DialogPreference {
	
    /**
     * Colour passed with every summary update made from this dialog.
     */
    public int SUMMARY_DEFAULT_COLOR = Color.parseColor("#758baa");
	private Context context;
	private SettingsPreferenceFragment settingsPreferenceFragment;
	public DownloadPathDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// AlertDialog leaves out buttons whose text is empty, so these two calls leave only the
		// item list to act on.
		setPositiveButtonText("");
		setNegativeButtonText("");
	}	
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {	
		CharSequence[] choice = {context.getResources().getString(R.string.INTERNAL_MEMORY), context.getResources().getString(R.string.EXTERNAL_MEMORY)};
		builder.setTitle(context.getResources().getString(R.string.RESTORE_PATH));
		builder.setCancelable(true);
		builder.setItems(choice,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String path = "";
						SharedPreferences sp = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context),
												Context.MODE_PRIVATE);
						SharedPreferences.Editor e = sp.edit();
						// The fragment is looked up afresh on each click. The cast needs the
						// activity to be a FragmentActivity and the content container to hold a
						// SettingsPreferenceFragment.
						FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
						settingsPreferenceFragment = (SettingsPreferenceFragment) fragmentManager.findFragmentById(android.R.id.content);
						
						switch (which) {
						case 0:
							// The internal folder is the primary external storage directory plus
							// "/Idrive_download". commit() writes synchronously, so the values are
							// stored before the summary changes.
							e.putString("downloadpath", (Environment.getExternalStorageDirectory().getAbsolutePath()) + "/Idrive_download");
							e.putString("intextmemory", "int");
							e.commit();
							settingsPreferenceFragment.setSummaryTextDownloadPath(context.getResources().getString(R.string.INTERNAL_MEMORY_SELECTED),
                                                                              SUMMARY_DEFAULT_COLOR);
							break;
						case 1:
							try {
								Environment2.updateDevices();
								if (Environment2.getSecondaryExternalStorageState().equalsIgnoreCase("mounted")) {
									path = Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
								}
							} catch (NoSecondaryStorageException e1) {
								e1.printStackTrace();
							}
							// An empty path means no mounted secondary storage was found. The else
							// branch then stores exactly the same values as the internal choice.
							if (!path.equals("")) {
								e.putString("downloadpath", path + "/Idrive_download");
								e.putString("intextmemory", "ext");
								e.commit();								
								settingsPreferenceFragment.setSummaryTextDownloadPath(context.getResources().getString(R.string.EXTERNAL_MEMORY_SELECTED), SUMMARY_DEFAULT_COLOR);
						   } else {
								e.putString("downloadpath", (Environment.getExternalStorageDirectory().getAbsolutePath()) + "/Idrive_download");
								e.putString("intextmemory", "int");
								e.commit();
								settingsPreferenceFragment.setSummaryTextDownloadPath(context.getResources().getString(R.string.INTERNAL_MEMORY_SELECTED), SUMMARY_DEFAULT_COLOR);
						  }
							break;
						}
					}
		});
		super.onPrepareDialogBuilder(builder);
	}
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
	}
}
