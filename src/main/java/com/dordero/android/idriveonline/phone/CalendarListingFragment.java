/*
 * Downloads a chosen version of events.xml on a background task and parses it into the events
 * list. A filtered view of that list is mirrored in shown and in the adapter, whose positions
 * match one to one. A tap opens an event through the host activity unless choice mode is on. In
 * choice mode, a second showActionMode call with rows checked goes through the permission
 * dispatcher to the restore dialog, and launchRestoreTask turns the chosen rows into a
 * RestoreCalendarEventsTask. A CalendarService broadcast reloads the newest version after a backup
 * into the same folder.
 */
package com.dordero.android.idriveonline.phone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A device folder's backed-up calendar events (events.xml on the server, the form CalendarService
 * writes): listed by title and start, searched, opened in the details, restored into the phone's
 * calendar with RestoreCalendarEventsTask (the chosen ones, or all), and the file's versions offered.
 */
public class CalendarListingFragment extends Fragment implements RestoreCalendarEventsTask.RestoreCalendarTaskInterface {

	/**
	 * The host activity implements this; the fragment checks it with instanceof, so a host without
	 * it gets no callback and taps do nothing.
	 */
	public interface OnCalendarListItemSelectedListener {
		void onCalendarListItemSelected(CalendarInfo calendarObj, String strversion, Boolean isMyPhone, String path,
				boolean isFromShare, String deviceId);
	}

	public Button versionButton;
	public boolean isMenuEnabled = false;
	/**
	 * Kept so that a new fromVersion call can cancel the load still running.
	 */
	public AsyncTask<Void, Void, String> displaycalendarTask;
	public RestoreCalendarEventsTask fileExistTask;

	/**
	 * Every event of the loaded file. It is written on the background thread and read on the UI
	 * thread, so each access locks on the list itself.
	 */
	private final ArrayList<CalendarInfo> events = new ArrayList<CalendarInfo>();
	/**
	 * The events now listed, in adapter order, so one list position indexes both;
	 * searchCalendarEventsFromAdapter rebuilds the two together.
	 */
	private final ArrayList<CalendarInfo> shown = new ArrayList<CalendarInfo>();
	private ArrayAdapter<String> adapter;
	private ListView list;
	private TextView empty;
	private Bundle args;
	private String drivePath;
	private String deviceId;
	private String version;
	private boolean editMode = false;

	public static CalendarListingFragment getInstance(Bundle args) {
		CalendarListingFragment fragment = new CalendarListingFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/** Whether the phone has a calendar event to back up. */
	public static boolean checkEventsExists(Activity activity) {
		// Counts only rows not flagged as deleted, the same filter CalendarService.writeEvents
		// uses, so true means a backup would write at least one event.
		Cursor cursor = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[] { CalendarContract.Events._ID }, CalendarContract.Events.DELETED + "=?", new String[] { "0" }, null);
		boolean found = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return found;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Falls back to an empty bundle so the getString and getBoolean reads below still work
		// when no arguments were set; the version button passes this same bundle on.
		args = getArguments() != null ? getArguments() : new Bundle();
		drivePath = args.getString("drivepath", "");
		deviceId = args.getString("device_id", "");
		View root = inflater.inflate(R.layout.phonelist, container, false);
		list = (ListView) root.findViewById(R.id.mylist);
		empty = (TextView) root.findViewById(R.id.empty);
		versionButton = (Button) root.findViewById(R.id.phone_versions);
		versionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VersionListingCalendarFragment.getInstance(args).show(getParentFragmentManager(), "versions");
			}
		});
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignored in choice mode, where a tap only toggles the row. isFromShare is true
				// whenever the isfromShare argument is present at all, whatever its value.
				if (!editMode && getActivity() instanceof OnCalendarListItemSelectedListener) {
					((OnCalendarListItemSelectedListener) getActivity()).onCalendarListItemSelected(shown.get(position), version,
							args.getBoolean("ismyphone"), drivePath, args.getString("isfromShare") != null, deviceId);
				}
			}
		});
		// Registered here and unregistered in onDestroyView, so the reload fires only while the
		// view exists.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(backupDone, new IntentFilter(CalendarService.ACTION_RESP));
		fromVersion(args.getString("version", ""));
		return root;
	}

	/** A backup of this phone's events into the shown folder lists its newest version. */
	private final BroadcastReceiver backupDone = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The folder path is compared with a slash added and case ignored; for example
			// drivePath "/dev/phone" matches "/dev/phone/" or "/DEV/PHONE/", but not "/dev/phone".
			if ("SUCCESS".equalsIgnoreCase(intent.getStringExtra("uploadresult"))
					&& (drivePath + "/").equalsIgnoreCase(intent.getStringExtra("uploadfilepath"))) {
				fromVersion("");
			}
		}
	};

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(backupDone);
		super.onDestroyView();
	}

	/** Lists the events of the given version of events.xml ("latest" or "" for the newest). */
	public void fromVersion(String newVersion) {
		// For example, "latest" in any case and null both become "", while any other value is kept
		// as given.
		version = newVersion == null || newVersion.equalsIgnoreCase("latest") ? "" : newVersion;
		if (displaycalendarTask != null) {
			// The older load's result then goes to onCancelled instead of onPostExecute, so it
			// does not refresh the list.
			displaycalendarTask.cancel(true);
		}
		empty.setText(R.string.MESG_LOADING);
		final Context context = getActivity().getApplicationContext();
		displaycalendarTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				File xml = new File(Utility.getLocalPath("calendar/other", context), "events.xml");
				String result = MyContactListingFragment.download(context, drivePath + "/events.xml", version, deviceId, xml);
				if (result.equals("SUCCESS")) {
					try {
						ArrayList<CalendarInfo> read = parse(xml);
						// The contents are swapped under the lock, so the UI thread never sees the
						// list half filled.
						synchronized (events) {
							events.clear();
							events.addAll(read);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure is reported as a download error, and onPostExecute then
						// clears the list.
						result = context.getString(R.string.ERROR_DOWNLOADING_FILE);
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (getActivity() == null) {
					return;
				}
				// Any failure empties the list before it is shown, so the events of a previous
				// version do not stay listed.
				if (!result.equals("SUCCESS")) {
					synchronized (events) {
						events.clear();
					}
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				}
				searchCalendarEventsFromAdapter("");
				isMenuEnabled = adapter.getCount() > 0;
				getActivity().invalidateOptionsMenu();
				// this phone's own folder with no events backed up offers to back them up into it
				if (adapter.getCount() == 0 && args.getBoolean("ismyphone") && !isStateSaved()) {
					// Showing a dialog after the state is saved would throw, hence the
					// isStateSaved check; the dialog receives only the folder path.
					Bundle backup = new Bundle();
					backup.putString("selecteddrivepath", drivePath);
					CalendarDialogFragment dialog = new CalendarDialogFragment(4, null);
					dialog.setArguments(backup);
					dialog.show(getParentFragmentManager(), "backup");
				}
			}
		};
		displaycalendarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** The events of events.xml, each keyed by its event id (or its place in the file when it has none). */
	static ArrayList<CalendarInfo> parse(File xml) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
		NodeList nodes = document.getElementsByTagName("event");
		ArrayList<CalendarInfo> read = new ArrayList<CalendarInfo>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			CalendarInfo event = new CalendarInfo();
			// the phone's event id at the backup, which the restore uses to skip events this phone still has
			String eventId = MyContactListingFragment.text(node, "eventIdentifier");
			// A missing or non-numeric id becomes the 1-based position; for example, the third
			// event without an id gets "3". The id must be numeric because launchRestoreTask
			// converts it with Long.valueOf.
			event.setEventID(eventId != null && eventId.matches("\\d+") ? eventId : String.valueOf(i + 1));
			event.setAccountName("");
			event.settitle(MyContactListingFragment.text(node, "title"));
			event.setEventLocation(MyContactListingFragment.text(node, "location"));
			event.setDescription(MyContactListingFragment.text(node, "notes"));
			// startDate is required: a missing or non-numeric value throws, and fromVersion then
			// reports the whole file as a download error.
			long start = Long.parseLong(MyContactListingFragment.text(node, "startDate"));
			String end = MyContactListingFragment.text(node, "endDate");
			event.setStartTime(start);
			// A missing or empty end gives a zero-length event at the start time.
			event.setEndTime(end == null || end.length() == 0 ? start : Long.parseLong(end));
			String rrule = MyContactListingFragment.text(node, "rrule");
			event.setRrule(rrule == null || rrule.length() == 0 || rrule.equals("null") ? null : rrule);
			String zone = MyContactListingFragment.text(node, "timeZone");
			event.seteventTimezone(zone == null || zone.length() == 0 ? null : zone);
			String allDay = MyContactListingFragment.text(node, "isAllDay");
			// Accepts "1" or "true" in any case; anything else, including a missing tag, becomes
			// "0".
			event.setAllDay("1".equals(allDay) || "true".equalsIgnoreCase(allDay) ? "1" : "0");
			ArrayList<String> minutes = new ArrayList<String>();
			ArrayList<String> methods = new ArrayList<String>();
			NodeList alarms = node.getElementsByTagName("alarm");
			for (int a = 0; a < alarms.getLength(); a++) {
				String offset = MyContactListingFragment.text((Element) alarms.item(a), "relativeOffset");
				if (offset != null && offset.length() > 0) {
					// kept in seconds, as the restore divides by 60
					minutes.add(String.valueOf(Math.abs(Long.parseLong(offset))));
					methods.add(String.valueOf(CalendarContract.Reminders.METHOD_ALERT));
				}
			}
			event.setReminderMin(minutes);
			event.setReminderMethod(methods);
			event.setHasAlarm(minutes.isEmpty() ? "0" : "1");
			read.add(event);
		}
		return read;
	}

	private static String title(CalendarInfo event) {
		// The row text is the title (empty when null) above the start, formatted in the device's
		// default locale and time zone.
		return (event.gettitle() == null ? "" : event.gettitle()) + "\n"
				+ DateFormat.getDateTimeInstance().format(new Date(event.getStartTime()));
	}

	/** Shows the events whose title, place or notes hold the text. */
	public void searchCalendarEventsFromAdapter(String text) {
		// The query is lower-cased here and each field is lower-cased in contains, so matching
		// ignores case; an empty query keeps every event.
		String query = text == null ? "" : text.toLowerCase();
		shown.clear();
		adapter.clear();
		synchronized (events) {
			for (CalendarInfo event : events) {
				if (query.length() == 0 || contains(event.gettitle(), query) || contains(event.getEventLocation(), query)
						|| contains(event.getDescription(), query)) {
					shown.add(event);
					adapter.add(title(event));
				}
			}
		}
		list.clearChoices();
		empty.setText(adapter.getCount() == 0 ? getString(R.string.phone_no_events_backedup) : "");
	}

	private static boolean contains(String value, String query) {
		return value != null && value.toLowerCase().contains(query);
	}

	/** Switches between opening an event and choosing events; leaving it with a choice restores them. */
	public void showActionMode() {
		// Leaving choice mode with rows checked starts a restore and keeps choice mode on; with
		// nothing checked, the call only toggles the mode.
		if (editMode && list.getCheckedItemCount() > 0) {
			CalendarListingFragmentPermissionsDispatcher.callOnrestoreWithCheck(this);
			return;
		}
		editMode = !editMode;
		list.clearChoices();
		list.setChoiceMode(editMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		CalendarListingFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/** Asks how to restore: add to the calendar, or delete its events first. */
	public void callOnrestore() {
		new CalendarDialogFragment(2, null).show(getParentFragmentManager().beginTransaction(), "dialog", this);
	}

	/** Restores the chosen events (all when none is chosen), deleting the phone's events first when asked. */
	public void launchRestoreTask(boolean deleteExisting) {
		ArrayList<Long> chosen = new ArrayList<Long>();
		Hashtable<String, CalendarInfo> byId = new Hashtable<String, CalendarInfo>();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < shown.size(); i++) {
			// With choice mode off, or on with nothing checked, every shown row is taken, so an
			// active search limits "restore all" to the matching events.
			if (!editMode || list.getCheckedItemCount() == 0 || list.isItemChecked(i)) {
				CalendarInfo event = shown.get(i);
				chosen.add(Long.valueOf(event.getEventID()));
				byId.put(event.getEventID(), event);
				names.add(event.getEventID());
			}
		}
		fileExistTask = new RestoreCalendarEventsTask(this, getActivity(), deleteExisting, chosen, byId, version,
				args.getBoolean("ismyphone"), drivePath, names, true, deviceId);
		fileExistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onRestoreCalendarTaskCompleted() {
		// Cleared first, so the reference is dropped even when the fragment has lost its activity;
		// only the toast needs the activity.
		fileExistTask = null;
		if (getActivity() != null) {
			Utility.showToast(getActivity().getApplicationContext(), getString(R.string.SUCCESS_RESTORE_CALENDAR_EVENTS));
		}
	}
}
