/*
 * Fills one row per entry of types, reading the backup state from preferences on every bind.
 * localBackupAllSet holds the positions already queued, and currentlocalbackup names the running
 * category. Queued rows show their status text and a cancel button, plus an indeterminate bar and
 * the remaining count while running. Other rows show a checkbox ticked from oCheckeditems. Taps on
 * the checkbox image and on cancel go to the host activity with the row's category.
 */
package com.dordero.android.localbackup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlanix.photos.android.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The categories of the drive backup, one row each (content description = the category): its
 * name, the chosen mark, and while it waits or runs its text, count left, progress and cancel.
 * Phone-data rows are chosen by a tap on the row; file rows through their checkbox image.
 */
public class LocalBackupAllAdapter extends BaseAdapter {

	/** The chosen categories not yet queued: type id → category. */
	public HashMap<String, String> oCheckeditems = new HashMap<String, String>();

	private final Activity activity;
	/**
	 * A category's index in this array is also its id in localBackupAllSet and oCheckeditems.
	 */
	private final String[] types;
	private final LocalBackupallActivtiy host;

	public LocalBackupAllAdapter(Activity activity, String[] types, LocalBackupallActivtiy host) {
		this.activity = activity;
		this.types = types;
		this.host = host;
	}

	@Override
	public int getCount() {
		return types.length;
	}

	@Override
	public Object getItem(int position) {
		return types[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Any name not listed shows the other-files label.
	 */
	private int label(String type) {
		switch (type) {
			case "Contacts": return R.string.CONTACT_lISTITEM;
			case "Photos": return R.string.PHOTOS_lISTITEM;
			case "Videos": return R.string.VIDEOS_lISTITEM;
			case "Calendar": return R.string.CALENDAR_lISTITEM;
			case "Sms": return R.string.SMS_lISTITEM_CAPS;
			case "CallLogs": return R.string.CALLLOGS_lISTITEM_TEXT;
			case "Music": return R.string.MUSIC_lISTITEM;
			case "Apps": return R.string.APPS_lISTITEM;
			default: return R.string.OTHERFILES_lISTITEM_TEXT;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; both branches below set every widget's
		// visibility, so no state carries over from the previous row.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.localbackupall_row, parent, false);
		}
		final String type = types[position];
		// The position as a string, e.g. "3", matching the strings kept in localBackupAllSet.
		final String id = "" + position;
		view.setContentDescription(type);
		((TextView) view.findViewById(R.id.id_typename)).setText(label(type));
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.id_checkBox);
		ImageView checkBoxImage = (ImageView) view.findViewById(R.id.id_checkBoxImage);
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.Progress_backupall);
		ProgressBar loading = (ProgressBar) view.findViewById(R.id.title_progress_bar);
		TextView waiting = (TextView) view.findViewById(R.id.waitingTextview);
		TextView progressText = (TextView) view.findViewById(R.id.progresstext);
		ImageView cancel = (ImageView) view.findViewById(R.id.id_cancel);

		SharedPreferences prefs = activity.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		// Read on every bind, so notifyDataSetChanged shows the current queue state.
		Set<String> queued = prefs.getStringSet("localBackupAllSet", new HashSet<String>());
		// A row counts as running only when it is the current category and UtilityLocalBackupAll
		// reports its progress bar on.
		boolean running = type.equalsIgnoreCase(prefs.getString("currentlocalbackup", "")) && UtilityLocalBackupAll.getprogressbar(type);
		// The four phone-data categories get no checkbox image; every other category is a file
		// type.
		boolean fileType = !(type.equals("Contacts") || type.equals("Calendar") || type.equals("Sms") || type.equals("CallLogs"));

		waiting.setText(UtilityLocalBackupAll.gettext_Type(type));
		waiting.setVisibility(View.VISIBLE);
		loading.setVisibility(View.INVISIBLE);
		// A queued row hides its checkbox and shows cancel; the bar and count appear only while it
		// runs.
		if (queued.contains(id)) {
			checkBox.setVisibility(View.GONE);
			checkBoxImage.setVisibility(View.INVISIBLE);
			progress.setVisibility(running ? View.VISIBLE : View.INVISIBLE);
			progress.setIndeterminate(running);
			progressText.setText(UtilityLocalBackupAll.getcount_Type(type));
			progressText.setVisibility(running ? View.VISIBLE : View.INVISIBLE);
			cancel.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.VISIBLE);
			// The ticked state comes from oCheckeditems, so it survives row recycling.
			checkBox.setChecked(oCheckeditems.containsKey(id));
			checkBoxImage.setVisibility(fileType ? View.VISIBLE : View.INVISIBLE);
			progress.setVisibility(View.INVISIBLE);
			progressText.setVisibility(View.INVISIBLE);
			cancel.setVisibility(View.INVISIBLE);
		}
		// Listeners are set on every bind so that a recycled row reports its current category, not
		// the one it showed before.
		checkBoxImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.callOnCheckBoxClick(type);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.onCancelclick(type);
			}
		});
		return view;
	}
}
