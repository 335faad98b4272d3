/*
 * Shows a single-choice dialog for the date format kept under "DateFormat" in the per-user
 * preferences, with the values MM/DD/YYYY, DD/MM/YYYY and YYYY/MM/DD. The dialog opens on the
 * stored choice, and a tap commits the matching string, updates the summary through the settings
 * fragment and closes the dialog.
 */
package com.dordero.android.idriveonline.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;

public class DateFormatDialogPreference extends DialogPreference {

	private String dateformat = null;
	private Context context;
	private SettingsPreferenceFragment settingsPreferenceFragment = null;
	public int SUMMARY_DEFAULT_COLOR = Color.parseColor("#758baa");

	public DateFormatDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Empty button labels leave the dialog without buttons, so tapping a list item is the only
		// way to choose.
		setPositiveButtonText("");
		setNegativeButtonText("");
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Looked up each time the dialog is built; the click handler needs a
		// SettingsPreferenceFragment in android.R.id.content to set the summary.
		this.settingsPreferenceFragment = (SettingsPreferenceFragment)((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentById(android.R.id.content);
		SharedPreferences settings = this.context.getSharedPreferences(Utility.getPreferenceNameWithUsername(this.context),Context.MODE_PRIVATE);

		this.dateformat = settings.getString("DateFormat","MM/DD/YYYY");
		CharSequence[] dateformatOptions = {this.context.getResources().getString(R.string.month_first),this.context.getResources().getString(R.string.date_first),this.context.getResources().getString(R.string.year_first)};

		builder.setTitle(R.string.date_format_dialog);
		// Index follows the option order: "MM/DD/YYYY" or nothing stored gives 0, "dd/mm/yyyy"
		// gives 1 because case is ignored, and any other stored value gives 2.
		int choise = 0;
		if(this.dateformat != null && !this.dateformat.equalsIgnoreCase("MM/DD/YYYY")){
			if(this.dateformat.equalsIgnoreCase("DD/MM/YYYY")){
				choise = 1;
			}else{
				choise = 2;
			}
		}
		builder.setSingleChoiceItems(dateformatOptions, choise,new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context),Context.MODE_PRIVATE).edit();
				switch (which) {
				case 0:
					editor.putString("DateFormat","MM/DD/YYYY");
					// commit() writes synchronously, so the new format is stored before the
					// summary changes and the dialog closes.
					editor.commit();
					settingsPreferenceFragment.setSummaryTextDateFormat(context.getResources().getString(R.string.month_first), SUMMARY_DEFAULT_COLOR);
					dialog.dismiss();
					break;
				case 1:
					editor.putString("DateFormat","DD/MM/YYYY");
					editor.commit();
					settingsPreferenceFragment.setSummaryTextDateFormat(context.getResources().getString(R.string.date_first), SUMMARY_DEFAULT_COLOR);
					dialog.dismiss();
					break;
				case 2:
					editor.putString("DateFormat","YYYY/MM/DD");
					editor.commit();
					settingsPreferenceFragment.setSummaryTextDateFormat(context.getResources().getString(R.string.year_first), SUMMARY_DEFAULT_COLOR);
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		// Called after the title and items are set, so the parent builder adds its own settings on
		// top of these.
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
	}
}
