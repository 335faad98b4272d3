/*
 * Restores chosen calendar events into the device calendar provider on a background thread.
 * doInBackground resolves the selected ids against calendarEvents, optionally deletes every
 * existing event, then inserts each event with its recurrence rule and reminders. onPostExecute
 * then notifies restoreInterface, which setActivity can replace with a new receiver. An event is
 * skipped when the backup is judged to come from this device and an undeleted event with its saved
 * id is still present. Cancellation is polled between deletions and between inserts.
 */
package com.dordero.android.idriveonline.phone;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

public class RestoreCalendarEventsTask extends AsyncTask<Void, Void, Void> {
    Activity myCon;
    /**
     * When true, every event in the provider is deleted before the first insert.
     */
    boolean isDelete;
    ArrayList<Long> selectedList;
    /**
     * Holds the parsed backup events; only those whose ids appear in selectedList are restored.
     */
    Hashtable<String, CalendarInfo> calendarEvents;
    String strversion;
    Boolean isMyPhone;
    String strSelectedDrivePath;
    ArrayList<String> getevents_info_parsed;
    RestoreCalendarTaskInterface restoreInterface;
    boolean accountInfoAdded = true;
    private String acctType;
    private SharedPreferences settings;
    /**
     * Compared with the stored device_id_byserver preference to decide whether the backup belongs
     * to this device.
     */
    private String deviceId;
    private String strRestoreStatus;



    /**
     * constructor
     *
     */
    RestoreCalendarEventsTask(RestoreCalendarTaskInterface restoreInterface,
                      Activity myCon, boolean isDelete, ArrayList<Long> selectedList,
                      Hashtable<String, CalendarInfo> calendarEvents,
                      String strversion, Boolean isMyPhone, String strSelectedDrivePath, ArrayList<String> getevents_info_parsed, boolean isActivityRunning, String deviceId) {
        this.restoreInterface = restoreInterface;
        this.myCon = myCon;
        this.isDelete = isDelete;
        this.selectedList = selectedList;
        this.calendarEvents = calendarEvents;
        this.strversion = strversion;
        this.isMyPhone = isMyPhone;
        this.strSelectedDrivePath = strSelectedDrivePath;
        this.getevents_info_parsed = getevents_info_parsed;
        this.deviceId = deviceId;
    }

    /**
     * Restores the selected calendar events to the phone asynchronously
     */
    @Override
    protected Void doInBackground(Void... params) {
        // restoreCalendar catches and logs its exceptions, so doInBackground returns normally even
        // when the restore fails.
        restoreCalendar();
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // Tells the current receiver the task is done. After a rotation, that is the one most
        // recently passed to setActivity.
        restoreInterface.onRestoreCalendarTaskCompleted();
    }

    /**
     * set the activity - called when orientation changes
     */
    void setActivity(RestoreCalendarTaskInterface restoreInterface) {
        this.restoreInterface = restoreInterface;
    }


    private void restoreCalendar() {
        try {
            ArrayList<CalendarInfo> resultList = new ArrayList<CalendarInfo>();
            // Events are looked up by the decimal string of each selected id. A missing id adds
            // null, which makes restoreEvent throw; that event is logged and the remaining events
            // continue.
            for (int i = 0; i < selectedList.size(); i++) {

                String id = String.valueOf(selectedList.get(i).longValue());
                resultList.add(calendarEvents.get(id));
            }


            // An exception that escapes here, such as one from removeAllEvents, ends the whole
            // restore and is only logged.
            restoreCalenderEvents(resultList);
        } catch (Exception ex) {
            Log.e("execption", "" + ex);
        }

    }

    /**
     * This Method restores all selected Calendar Events to phone.
     *
     * @param myAllCalenderEvents The CalenderEvents to restore to phone
     */
    private void restoreCalenderEvents(
            ArrayList<CalendarInfo> myAllCalenderEvents) throws ParseException {

        if (isDelete) {
            // Deletion finishes before the first insert, so restored events are never removed by
            // it. A cancel during deletion also makes the loop below stop at once.
            removeAllEvents();
        }

        for (int index = 0; index < myAllCalenderEvents.size(); index++) {

            // Checked before each event, so a cancel leaves the events already inserted in place.
            if (isCancelled()) break;
            try {
                restoreEvent(myAllCalenderEvents.get(index));
            } catch (Exception ex) {
                Log.e("execption", "" + ex);
            }


        }

    }

    private void restoreEvent(CalendarInfo calendarInfo) throws ParseException {
        /// Inserting Events Using ContentResolver
        ContentValues values = new ContentValues();

        int version_SDK = Build.VERSION.SDK_INT;
        calendarInfo.getAccountName().equalsIgnoreCase("Phone Calendar");

        // Any exception during this duplicate check is swallowed, and the event is then inserted
        // anyway.
        try{
            // Preferences are loaded on the first event and reused for later ones.
            if(settings == null)
                settings = myCon.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

            // Decides whether the backup came from this device. On a dedup server, the stored
            // server-assigned device id must equal deviceId. Otherwise the device model string
            // must appear in the selected drive path. Only then is an existing event with the same
            // saved id looked for.
            String isDedubEnabled = Utility.isDedubServer(myCon);
            if(isDedubEnabled.equalsIgnoreCase("yes")) {
                String deviceID_byserver = settings.getString("device_id_byserver", "");
                if (deviceID_byserver.equalsIgnoreCase(deviceId)) {
                    // Matches a row whose _ID equals the saved event id and that is not marked
                    // deleted. A match means the event is still on the device, so the insert is
                    // skipped.
                    String where = CalendarContract.Events._ID + " = '" + calendarInfo.getEventID() + "' AND " + CalendarContract.Events.DELETED + "=0";

                    String[] projection = {CalendarContract.Events._ID};

                    Cursor Calendarcursor = getCalendarManagedCursor(
                                                              projection,
                                                              where, "events");

                    // event already exists on this device
                    if ((Calendarcursor != null) && (Calendarcursor.getCount() > 0)) {
                        Calendarcursor.close();
                        return;
                    }

                    Calendarcursor.close();
                }
            }else{
                final String deviceModel = Utility.getdeviceModel_deviceId(myCon);

                if(strSelectedDrivePath.contains(deviceModel)){
                    String where = CalendarContract.Events._ID + " = '" + calendarInfo.getEventID() + "' AND " + CalendarContract.Events.DELETED + "=0";

                    String[] projection = {CalendarContract.Events._ID};

                    Cursor Calendarcursor = getCalendarManagedCursor(
                            projection,
                            where, "events");

                    // event already exists on this device
                    if ((Calendarcursor != null) && (Calendarcursor.getCount() > 0)) {
                        Calendarcursor.close();
                        return;
                    }

                    Calendarcursor.close();
                }
            }
        } catch (Exception e) {
        }

        // getCalendarId picks the target calendar, and the same lookup runs for every restored
        // event.
        values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(myCon));
        values.put(CalendarContract.Events.TITLE, calendarInfo.gettitle());
        values.put(CalendarContract.Events.DESCRIPTION, calendarInfo.getDescription());
        values.put(CalendarContract.Events.EVENT_LOCATION, calendarInfo.getEventLocation());

        try {
            // A stored timezone is used only if present and its text lacks "null". In that case
            // the stored times are written unchanged.
            if (calendarInfo.geteventTimezone() != null && !calendarInfo.geteventTimezone().contains("null")) {
                values.put(CalendarContract.Events.EVENT_TIMEZONE, calendarInfo.geteventTimezone());

                // A missing start time defaults to one day after now (86400000 ms).
                if (calendarInfo.getStartTime() == null)
                    values.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() + 86400000L);
                else
                    values.put(CalendarContract.Events.DTSTART, calendarInfo.getStartTime());
                values.put(CalendarContract.Events.DTEND, calendarInfo.getEndTime());

            } else {
                // Without a usable stored zone, the device's default zone ID is written.
                values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

                // For all-day events, each instant is formatted as local wall-clock time, tagged "
                // GMT" and parsed back, so the same clock reading is stored as UTC. For example,
                // on a device at UTC+2, a start shown locally as 00:00 becomes 00:00 UTC, two
                // hours later in millis.
                if (calendarInfo.getAllDay().equalsIgnoreCase("1")) {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "dd-MMM-yyyy hh:mm:ss a zzz", Locale.US);
                    SimpleDateFormat localSdf = new SimpleDateFormat(
                            "dd-MMM-yyyy hh:mm:ss a", Locale.US);

                    Date startDate = new Date(calendarInfo.getStartTime());
                    Log.e("start", startDate.toLocaleString());

                    Long startTime = null;
                    try {
                        startTime = sdf.parse(
                                localSdf.format(startDate) + " GMT").getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    values.put(CalendarContract.Events.DTSTART, startTime);

                    Date endDate = new Date(calendarInfo.getEndTime());
                    Log.e("end", endDate.toLocaleString());

                    Long endTime = null;
                    try {
                        endTime = sdf.parse(
                                localSdf.format(endDate) + " GMT").getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // One second is added to the converted end time.
                    values.put(CalendarContract.Events.DTEND, endTime + 1000);
                } else {
                    if (calendarInfo.getStartTime() == null)
                        values.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() + 86400000L);
                    else
                        values.put(CalendarContract.Events.DTSTART, calendarInfo.getStartTime());

                    values.put(CalendarContract.Events.DTEND, calendarInfo.getEndTime());
                }

            }

        } catch (Exception e) {
            // After a failure here, the insert still runs with whatever time fields were put
            // before it.
            e.printStackTrace();
        }


        values.put(CalendarContract.Events.ALL_DAY, calendarInfo.getAllDay());
        // A stored RRULE is used as is. Only without one is a rule assembled from the freq,
        // interval, by-day and by-date parts.
        if (calendarInfo.getRrule() != null) {
            values.put(CalendarContract.Events.RRULE, calendarInfo.getRrule());
        } else {

            if (calendarInfo.getFreq() != null) {
                String freqTypePeriod = "";

                //By Freq param
                switch (calendarInfo.getFreq()) {
                    case 0:
                        freqTypePeriod = "DAILY";
                        break;

                    case 1:
                        freqTypePeriod = "WEEKLY";
                        break;

                    case 2:
                        freqTypePeriod = "MONTHLY";
                        break;

                    case 3:
                        freqTypePeriod = "YEARLY";
                        break;
                }

                // Each part ends with ";", e.g. freq 1, interval 2 and by-day "MO" give
                // "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO;".
                String recurrence = "FREQ=" + freqTypePeriod + ";";

                //by Interval param
                if (calendarInfo.getInterval() != null) {
                    recurrence += "INTERVAL=" + calendarInfo.getInterval() + ";";
                }

                //by Byday param
                if (calendarInfo.getByDay() != null) {
                    recurrence += "BYDAY=" + calendarInfo.getByDay() + ";";
                }

                //by Bydate param
                if (calendarInfo.getByDate() != null) {
                    recurrence += "BYMONTHDAY=" + calendarInfo.getByDate() + ";";
                }
                values.put(CalendarContract.Events.RRULE, recurrence);
            }

        }
        // HAS_ALARM is set for every restored event, whether or not reminders follow.
        values.put(CalendarContract.Events.HAS_ALARM, 1);

        Uri cUri = Uri.parse(getCalendarUriBase() + "events");
        Uri myEventUri = myCon.getContentResolver().insert(cUri, values);

        // Reminders are added only when the insert returned a URI and the event has at least one
        // reminder entry.
        if (myEventUri != null && calendarInfo.getReminderMin() != null && calendarInfo.getReminderMin().size() > 0) {
            ArrayList<String> remMinutesList = calendarInfo.getReminderMin();
            ArrayList<String> remMethodList = calendarInfo.getReminderMethod();

            for (int y = 0; y < remMinutesList.size(); y++) {
                ContentValues values1 = new ContentValues();
                // The new event's id is the last path segment of the URI the insert returned.
                values1.put(CalendarContract.Reminders.EVENT_ID,
                            Long.parseLong(myEventUri.getLastPathSegment()));
                values1.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_DEFAULT);
                // Stored values are divided by 60 with integer division, e.g. 900 gives 15 and 90
                // gives 1.
                int min = Integer.valueOf(remMinutesList.get(y)) / 60;
                values1.put(CalendarContract.Reminders.MINUTES, min);

                Uri rUri = Uri.parse(getCalendarUriBase() + "reminders");
                myCon.getContentResolver().insert(rUri, values1);
            }

        }

    }

    private int getCalendarId(Context ctx) {
        String projection[] = {"_id", "account_name", CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.OWNER_ACCOUNT, CalendarContract.Calendars.IS_PRIMARY};
        ContentResolver contentResolver = ctx.getContentResolver();
        ActivityCompat.checkSelfPermission(myCon, Manifest.permission.READ_CALENDAR);
        Cursor cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);
        // Returns the id of the first calendar flagged primary ("1"), otherwise the last row's id,
        // or 1 when there are no rows. For example, rows 3 and 5 with neither primary give 5. The
        // long id is cast to int.
        long calendarId = 1;
        if (cursor.moveToFirst()) {
            String calName;
            String calIsPrimary = "";
            do {
                calName = cursor.getString(2);
                calendarId = cursor.getLong(0);
                calIsPrimary = cursor.getString(4);

                if(calIsPrimary != null && calIsPrimary.equals("1")){
                    cursor.close();
                    return (int)calendarId;
                }

                Log.e("Calendar Id : ", calendarId + " : " + calName + " : " + calIsPrimary);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return (int)calendarId;
    }

    /**
     * Deletes every event the provider returns, across all calendars since the query has no
     * filter. It returns -1, which restoreCalenderEvents ignores.
     */
    public int removeAllEvents() {

        ArrayList<Long> eventIds = new ArrayList<Long>();

        String[] projection = {CalendarContract.Events._ID};
        // All ids are gathered and the cursor closed before any delete, so no deletion runs while
        // the cursor over the same table is open.
        Cursor cursor = getCalendarManagedCursor(projection, null, "events");

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                do {
                    eventIds.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        for (int i = 0; i < eventIds.size(); i++) {

            // A cancel stops the deletes partway, leaving the remaining events in place.
            if (isCancelled()) break;

            Uri deleteUri = ContentUris.withAppendedId(Uri.parse(getCalendarUriBase() + "events"), eventIds.get(i));

            myCon.getContentResolver().delete(deleteUri, null, null);
        }
        return -1;
    }

    private Cursor getCalendarManagedCursor(String[] projection, String where,
                                            String table) {
        Uri calendars;
        String path = "calendar/" + table;
        String packageName = "com.android.calendar";
        calendars = Uri.parse("content://" + path);

        Cursor managedCursor = null;
        try {
            managedCursor = myCon.getContentResolver().query(calendars,
                                                             projection, where, null, null);
        } catch (IllegalArgumentException e) {

        }
        if (managedCursor == null) {
            calendars = Uri.parse("content://" + packageName + "/" + table);
            try {
                managedCursor = myCon.getContentResolver().query(calendars,
                                                                 projection, where, null, null);
            } catch (IllegalArgumentException e) {

            }
        }

        return managedCursor;
    }

    private String getCalendarUriBase() {
        // Returns the base URI, with trailing slash, of whichever authority answers a query on
        // calendars, or null when neither does. Each probe cursor is closed right away.
        String path = "calendars";
        String packageName = "com.android.calendar";
        Uri calendars = Uri.parse("content://calendar/" + path);
        String calendarUriBase = null;
        Cursor managedCursor = null;
        try {
            managedCursor = myCon.getContentResolver().query(calendars,
                                                             null, null, null, null);
        } catch (Exception e) {
        }
        if (managedCursor != null) {
            calendarUriBase = "content://calendar/";
            managedCursor.close();
        } else {
            calendars = Uri.parse("content://" + packageName + "/" + path);
            try {
                managedCursor = myCon.getContentResolver().query(calendars,
                                                                 null, null, null, null);
            } catch (Exception e) {
            }
            if (managedCursor != null) {
                calendarUriBase = "content://" + packageName + "/";
                managedCursor.close();
            }
        }
        return calendarUriBase;
    }

    /**
     * handle cancel requests
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    /**
     * callback invoked when the restore task has finished
     */
    interface RestoreCalendarTaskInterface {
        /**
         * Invoked from onPostExecute once the restore has run.
         */
        void onRestoreCalendarTaskCompleted();
    }
}
