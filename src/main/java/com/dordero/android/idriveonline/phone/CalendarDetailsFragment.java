/*
 * Shows the details of one calendar event passed in the fragment arguments, and lets the user
 * restore just that event. onCreateView reads the serialized CalendarInfo and its flags, formats
 * the start and end times in the event's own time zone, and adds one row per reminder. The restore
 * button calls launchRestoreTask, which swaps any dialog tagged "dialog" for the non-cancelable
 * progress dialog 6 and runs a RestoreCalendarEventsTask holding only this event. The task's
 * completion callback dismisses that dialog and shows a toast. Cancelling a dialog built with this
 * fragment as its listener cancels the task.
 */
package com.dordero.android.idriveonline.phone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The three interfaces cover three events: the restore button click, the task's completion
 * callback, and the cancel callback that CalendarDialogFragment forwards.
 */
public class CalendarDetailsFragment extends Fragment implements View.OnClickListener, RestoreCalendarEventsTask.RestoreCalendarTaskInterface, DialogInterface.OnCancelListener{

	private LinearLayout alarm_linear;
	private TextView  calendar_title;
	private TextView  calendar_date;
	private TextView  calendar_enddate;
	private TextView  notes_text;
	private TextView  location_text;
	private Button restoreButton;
	ImageView imgView;

	/**
	 * This default keeps the field non-null until onCreateView replaces it with the "calendar"
	 * argument, which may itself be null.
	 */
	CalendarInfo calendarInfo = new CalendarInfo();
	/**
	 * Stays null until onCreateView reads "isMyPhone"; Bundle.getBoolean gives false for a missing
	 * key.
	 */
	private Boolean isMyPhone =null;
	private String strversion = "";
	private String  path = "";
	private String deviceIdbyServ = "";
	private boolean isfromShare = false;
	private RestoreCalendarEventsTask restoreCalendarEventsTask;

	/**
	 * Saved by onCreateView for addAlertView, so addAlertView may only run after onCreateView.
	 */
	LayoutInflater inflater;
	/**
	 * The bundle should carry "calendar", "isMyPhone", "strversion", "path", "device_id" and
	 * "isfromShare", which onCreateView reads.
	 */
	public static CalendarDetailsFragment getInstance(Bundle bundle){
		CalendarDetailsFragment details = new CalendarDetailsFragment();
		details.setArguments(bundle);
		return details;
	}

	RestoreContactsTask restoreContactsTask;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (imgView != null) {
			imgView.setImageBitmap(null);
		}
	}

	/**
	 * Requires the host activity to be a ContactActivity; otherwise the cast throws
	 * ClassCastException.
	 */
	boolean isDualPane(){
		return (((ContactActivity)getActivity()).isDualPane());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState){
		String end_date = null;
		View v = inflater.inflate(R.layout.calendar_detailview, null);
		this.inflater = inflater;
		calendar_title = (TextView) v.findViewById(R.id.calendar_event_title);
		calendar_date = (TextView) v.findViewById(R.id.calendar_date);
		calendar_enddate = (TextView) v.findViewById(R.id.calendar_enddate);
		notes_text = (TextView) v.findViewById(R.id.note_text);
		location_text = (TextView) v.findViewById(R.id.location_text);
		alarm_linear = (LinearLayout) v.findViewById(R.id.alarmtext_linear);
		restoreButton = (Button)v.findViewById(R.id.restore_button_calendar);
		restoreButton.setOnClickListener(this);
		Bundle args = getArguments();
		// All argument reads share one try, so an exception stops the later reads and leaves those
		// fields at their defaults.
		try{
		calendarInfo =  (CalendarInfo) args.getSerializable("calendar");
		isMyPhone = args.getBoolean("isMyPhone");
		strversion = args.getString("strversion");
		path = args.getString("path");
		deviceIdbyServ = args.getString("device_id", "");
		isfromShare = args.getBoolean("isfromShare");
		calendar_title.setText(calendarInfo.gettitle());
		}catch (Exception e) {
			e.printStackTrace();
		}

		// A fixed English locale keeps weekday and month names and the AM/PM marker in English
		// whatever the device locale.
		Locale locale = new Locale("en");
	    String pattern = "EEE, MMM dd, yyyy, hh:mm aa";
	    SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
	    // When the event has a time zone ID, both times are shown in that zone; otherwise the
	    // device default zone applies.
	    if(calendarInfo != null && calendarInfo.geteventTimezone() != null)
	    sdf.setTimeZone(TimeZone.getTimeZone(calendarInfo.geteventTimezone()));

		String start_date = null;
		try{
			// If formatting throws, the string stays null and the labels below show the text
			// "null".
			start_date =  sdf.format(calendarInfo.getStartTime());;
			end_date = sdf.format(calendarInfo.getEndTime());
		}catch (Exception e) {
			e.printStackTrace();
		}

		try{
			// The all-day flag is compared as the string "1". Date.toLocaleString renders the
			// stored instant in the device zone, and parsing that text with " GMT" appended moves
			// the instant by the device offset. For example, with the device at GMT+2, a stored
			// 00:00 GMT reads as 02:00 locally and is reparsed as 02:00 GMT, two hours later.
			if(calendarInfo.getAllDay().equalsIgnoreCase("1")){

				// All-day events: reinterpret the local wall-clock time as GMT
				SimpleDateFormat sdf_utc = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a zzz");

				Date startdate = new Date(calendarInfo.getStartTime());
				Long start_millisecond = 0L;;
				try {
					// toLocaleString follows the device locale, so its text may not match
					// sdf_utc's pattern; a ParseException falls back to the unshifted millis.
					start_millisecond = sdf_utc.parse(startdate.toLocaleString()+" GMT").getTime();
				} catch (ParseException e) {
					start_millisecond = calendarInfo.getStartTime();
				}
				Date enddate = new Date(calendarInfo.getEndTime());
				Long end_millisecond = 0L;
				try {
					end_millisecond = sdf_utc.parse(enddate.toLocaleString() +" GMT").getTime();
				} catch (ParseException e) {
					end_millisecond = calendarInfo.getEndTime();
				}

				// The shifted values still go through sdf, so the event time zone set above
				// applies to them too.
				start_date = sdf.format(start_millisecond);
				end_date = sdf.format(end_millisecond);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		calendar_date.setText(getResources().getString(R.string.start_date) + start_date);
		calendar_enddate.setText(getResources().getString(R.string.end_date)+end_date);
		location_text.setText(calendarInfo.getEventLocation());
		notes_text.setText(calendarInfo.getDescription());

		// Each reminder is added at its list index, and empty entries are skipped. The per-item
		// catch means an entry that cannot be parsed or added is dropped without stopping the
		// rest.
		ArrayList<String> reminderMin = calendarInfo.getReminderMin();
		if(reminderMin != null && reminderMin.size() > 0){
			for(int i=0;i<reminderMin.size();i++){
				try{
					if(!reminderMin.get(i).equalsIgnoreCase(""))
					alarm_linear.addView(addAlertView(reminderMin.get(i)),i);
				}catch (Exception e) {
				}
			}
		}

		return v;
	}

	/**
	 * The stored value is divided by 60 and truncated, so "900" shows 15 before the minutes label.
	 * Non-numeric input throws NumberFormatException, which the caller swallows.
	 */
	View addAlertView(String reminderMinutes){

		View view = inflater.inflate(R.layout.detailview_remainder_text, null);
		TextView alert = (TextView) view.findViewById(R.id.textView1);
		Long minutes = (long) (Double.valueOf(reminderMinutes)/60);
		String mins = minutes+getResources().getString(R.string.minutes);
		alert.setText(mins);
		return view;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.restore_button_calendar:
			launchRestoreTask(false);
			break;

		}
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	/**
	 * Detaches any previous "dialog" fragment, then shows a dialog bound to this fragment as its
	 * restore target, with no cancel listener. showOptionsDialogFromListing does the same.
	 */
	void showOptionDialog(int id){

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}

		CalendarDialogFragment dial = new CalendarDialogFragment(id, null);

		 dial.show(ft, "dialog", this);

	}

	/**
	 * Dismisses whichever DialogFragment holds the shared "dialog" tag. Any exception is ignored,
	 * so this can be called when no dialog is showing.
	 */
	public void removeDialog(){
		try{
			DialogFragment dial = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
		if(dial != null)
			dial.dismiss();
		}catch (Exception e) {
		}
}
	/**
	 * Unlike showOptionDialog, this passes the fragment as the cancel listener but binds no
	 * restore target, so the dialog can only report cancellation back here.
	 */
	void showDialog(int id){

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}

		DialogFragment dial = new CalendarDialogFragment(id, this);

		 dial.show(ft, "dialog");

	}


	void showOptionsDialogFromListing(int id){

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}

		CalendarDialogFragment dial = new CalendarDialogFragment(id, null);

		 dial.show(ft, "dialog", this);

	}
	/**
	 * Order matters: the old dialog is removed before progress dialog 6 is shown, and the task
	 * starts only after the progress dialog exists, so the completion callback has a dialog to
	 * dismiss.
	 */
	void launchRestoreTask(boolean deleteAllEvents){
		removeDialog();
		showDialog(6);

		// The single event is wrapped in the multi-event shapes the task takes: table key "1",
		// name list ["1"] and selection [1].
		Hashtable<String, CalendarInfo> eventList = new Hashtable<String, CalendarInfo>();
		ArrayList<String> calendarNames = new ArrayList<String>();
		eventList.put("1", calendarInfo);
		calendarNames.add("1");
		ArrayList<Long> selectedIndexes = new ArrayList<Long>();
		selectedIndexes.add(1L);

		// The two branches differ only in the boolean after calendarNames, which equals
		// isfromShare.
		if(isfromShare)
		restoreCalendarEventsTask = new RestoreCalendarEventsTask(this, getActivity(),deleteAllEvents, selectedIndexes, eventList, strversion,isMyPhone,path,calendarNames,true, deviceIdbyServ);
		else
		restoreCalendarEventsTask = new RestoreCalendarEventsTask(this, getActivity(),deleteAllEvents, selectedIndexes, eventList, strversion,isMyPhone,path,calendarNames, false, deviceIdbyServ);

		restoreCalendarEventsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onRestoreCalendarTaskCompleted() {
		removeDialog();
		Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.SUCCESS_RESTORE_CALENDAR_EVENTS));
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		cancelRestoreCalendarEventsTask();
	}


	void cancelRestoreCalendarEventsTask(){
		// Does nothing if no restore has been launched; otherwise asks the task to cancel with
		// interruption.
		if(restoreCalendarEventsTask != null)
		restoreCalendarEventsTask.cancel(true);
	}
}
