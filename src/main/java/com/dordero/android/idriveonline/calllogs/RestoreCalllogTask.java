package com.dordero.android.idriveonline.calllogs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.CallLog;

import com.dordero.android.idriveonline.util.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Writes the chosen calls of a backed-up call log into the phone's call log, after emptying it when
 * the user chose to replace it. A call already in the log (same number, date and type) is not added
 * twice.
 */
public class RestoreCalllogTask extends AsyncTask<Void, Void, Integer> {

	public interface RestoreCalllogTaskInterface {
		void onRestoreCalllogTaskCompleted();
	}

	private final RestoreCalllogTaskInterface listener;
	private final Activity activity;
	private final boolean deleteExisting;
	private final ArrayList<Long> selected;
	private final Hashtable<Integer, CallLogInfo> callLogs;

	public RestoreCalllogTask(RestoreCalllogTaskInterface listener, Activity activity, boolean deleteExisting,
			ArrayList<Long> selected, Hashtable<Integer, CallLogInfo> callLogs, String version, boolean isMyPhone,
			String drivePath, boolean isShare) {
		this.listener = listener;
		this.activity = activity;
		this.deleteExisting = deleteExisting;
		this.selected = selected;
		this.callLogs = callLogs;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		ContentResolver resolver = activity.getContentResolver();
		if (deleteExisting) {
			resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
		}
		SimpleDateFormat format = new SimpleDateFormat(CallLogParser.DATE_FORMAT, Locale.US);
		int restored = 0;
		for (int i = 0; i < callLogs.size() && !isCancelled(); i++) {
			CallLogInfo info = callLogs.get(i);
			if (info == null || !selected.contains(Long.parseLong(info.getEventID()))) {
				continue;
			}
			try {
				long date = format.parse(info.getDate()).getTime();
				String[] args = { info.getNumber(), "" + date, info.getCallLogType() };
				android.database.Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID },
						CallLog.Calls.NUMBER + "=? AND " + CallLog.Calls.DATE + "=? AND " + CallLog.Calls.TYPE + "=?", args, null);
				boolean present = cursor != null && cursor.getCount() > 0;
				if (cursor != null) {
					cursor.close();
				}
				if (present) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put(CallLog.Calls.NUMBER, info.getNumber());
				values.put(CallLog.Calls.CACHED_NAME, info.getName());
				values.put(CallLog.Calls.DATE, date);
				values.put(CallLog.Calls.DURATION, Long.parseLong(info.getDuration()));
				values.put(CallLog.Calls.TYPE, Integer.parseInt(info.getCallLogType()));
				values.put(CallLog.Calls.NEW, 0);
				resolver.insert(CallLog.Calls.CONTENT_URI, values);
				restored++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return restored;
	}

	@Override
	protected void onPostExecute(Integer restored) {
		listener.onRestoreCalllogTaskCompleted();
	}
}
