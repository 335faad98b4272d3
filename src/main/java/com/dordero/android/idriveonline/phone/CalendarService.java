/*
 * Handles the rows of the parcelled list one after another on the IntentService worker thread. For
 * each row it rebuilds the same local events.xml from the phone's calendar and uploads it to the
 * folder in the row's third column. It then broadcasts that row's result, which is either the
 * upload's answer or the exception's message, so every row gets its own freshly written copy and
 * its own result.
 */
package com.dordero.android.idriveonline.phone;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.util.ParcelList;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Backs this phone's calendar events up to a device folder on the server: the events (with their
 * reminders as alarms) are written as events.xml, the form the calendar listing and the drive
 * restore read, and sent with postFile into the row's destination folder. Progress goes out as
 * OnCalendarUploadClass.ACTION_PROGRESS, the result as ACTION_RESP ("uploadresult", "uploadfilepath").
 */
public class CalendarService extends IntentService {

	public static final String ACTION_RESP = "com.dordero.intent.action.idrive_calendar_backup";

	public CalendarService() {
		super("CalendarService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// With no extras or no list there is nothing to back up, and nothing is broadcast.
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		ParcelList rows = intent.getExtras().getParcelable("filelist_calendar");
		if (rows == null) {
			return;
		}
		for (Object row : rows.getList()) {
			String[] file = (String[]) row;
			String result;
			try {
				File xml = new File(Utility.getLocalPath("calendar", this), "events.xml");
				xml.getParentFile().mkdirs();
				writeEvents(this, xml);
				// Progress is reported as 50 once the file is written and as 100 after the upload,
				// whether or not it succeeded.
				MyContactService.progress(this, OnCalendarUploadClass.ACTION_PROGRESS, 50);
				result = MyContactService.postFile(this, xml, file[2]);
			} catch (Exception e) {
				e.printStackTrace();
				// A failure's message becomes the result, or "ERROR" when it has none, so
				// listeners always see a value other than "SUCCESS".
				result = e.getMessage() == null ? "ERROR" : e.getMessage();
			}
			MyContactService.progress(this, OnCalendarUploadClass.ACTION_PROGRESS, 100);
			// The backup flag is cleared after every row, even a failed one; commit writes it
			// synchronously on this worker thread.
			getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit().putBoolean("isbackup", false).commit();
			Intent done = new Intent(ACTION_RESP);
			done.putExtra("uploadresult", result);
			// The destination folder is sent back; CalendarListingFragment compares it with its
			// own path to decide whether to reload.
			done.putExtra("uploadfilepath", file[2]);
			LocalBroadcastManager.getInstance(this).sendBroadcast(done);
		}
	}

	private static String cdata(String value) {
		// Splits any "]]>" inside the text across two CDATA sections so it cannot end the section
		// early; for example "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>". Null becomes an
		// empty section.
		return "<![CDATA[" + (value == null ? "" : value.replace("]]>", "]]]]><![CDATA[>")) + "]]>";
	}

	/** The phone's events that are not deleted, with their reminders, as events.xml. */
	static int writeEvents(Context context, File xml) throws Exception {
		StringBuilder events = new StringBuilder();
		int count = 0;
		Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[] { CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.EVENT_LOCATION,
						CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
						CalendarContract.Events.RRULE, CalendarContract.Events.EVENT_TIMEZONE, CalendarContract.Events.ALL_DAY },
				CalendarContract.Events.DELETED + "=?", new String[] { "0" }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				count++;
				long start = cursor.getLong(4);
				long end = cursor.isNull(5) ? start : cursor.getLong(5);
				// The id is written without CDATA; parse keeps it as the event id only when it is
				// all digits.
				events.append("<event><eventIdentifier>").append(cursor.getString(0)).append("</eventIdentifier>")
						.append("<title>").append(cdata(cursor.getString(1))).append("</title>")
						.append("<location>").append(cdata(cursor.getString(2))).append("</location>")
						.append("<notes>").append(cdata(cursor.getString(3))).append("</notes>")
						.append("<startDate>").append(start).append("</startDate>")
						.append("<endDate>").append(end).append("</endDate>")
						.append("<rrule>").append(cdata(cursor.getString(6))).append("</rrule>")
						.append("<timeZone>").append(cdata(cursor.getString(7))).append("</timeZone>")
						.append("<isAllDay>").append(cursor.getInt(8)).append("</isAllDay>");
				Cursor reminders = context.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
						new String[] { CalendarContract.Reminders.MINUTES }, CalendarContract.Reminders.EVENT_ID + "=?",
						new String[] { cursor.getString(0) }, null);
				if (reminders != null) {
					while (reminders.moveToNext()) {
						// the offset is kept in seconds before the start
						events.append("<alarm><relativeOffset>").append(-60L * reminders.getLong(0)).append("</relativeOffset></alarm>");
					}
					reminders.close();
				}
				events.append("</event>");
			}
			cursor.close();
		}
		// The whole document is built in memory first, so a failing query throws before the file
		// is opened and leaves the earlier events.xml untouched.
		Writer out = new OutputStreamWriter(new FileOutputStream(xml), "UTF-8");
		try {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><calendar>" + events + "</calendar>");
		} finally {
			out.close();
		}
		return count;
	}
}
