/*
 * Async task whose background step does nothing, and which relays two callbacks to a
 * TimeLineViewPhotosTaskInterface on the main thread. Progress updates become
 * onPhotosInstertionIntoDB, and completion becomes onTimeLineViewPhotosTaskCompleted. Both are
 * skipped when the activity is null or finishing.
 */
package com.dordero.android.idriveonline.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dordero.android.idriveonline.interfaces.TimeLineViewPhotosTaskInterface;
import com.dordero.android.idriveonline.util.AsyncTask;

/**
 * Timeline Photos & Video with Favorites task.
 */
public class TimelineFavoritesTask extends AsyncTask<Void, String, Void> {

	private TimeLineViewPhotosTaskInterface timeLineViewPhotosTask = null;
	private Context context = null;
	private SharedPreferences settings = null;
	private Activity activity = null;
	private String isDedup = "no";
	private Handler handler = null;

	/**
	 * Constructor.
	 * @param context
	 * @param activity
	 * */
	public TimelineFavoritesTask(Context context, final Activity activity) {
		this.context = context;
		this.activity = activity;
		// The cast throws ClassCastException if the activity does not implement
		// TimeLineViewPhotosTaskInterface. The second constructor accepts a separate listener
		// instead.
		this.timeLineViewPhotosTask = (TimeLineViewPhotosTaskInterface) activity;

		settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		isDedup = settings.getString("dedup", "no");
		handler = new Handler(Looper.getMainLooper());
	}
	/**
	 * Constructor.
	 * @param context
	 * @param activity
	 * @param timeLineViewPhotosTask
	 * */
	public TimelineFavoritesTask(Context context, final Activity activity, TimeLineViewPhotosTaskInterface timeLineViewPhotosTask) {
		this.context = context;
		this.activity = activity;
		this.timeLineViewPhotosTask = timeLineViewPhotosTask;

		settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		isDedup = settings.getString("dedup", "no");
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected void onProgressUpdate(final String[] values) {
		// The guard checks the activity, not the listener. With a null activity, a listener passed
		// to the second constructor is never called.
		if(activity != null) {
			if (!activity.isFinishing()) {
				timeLineViewPhotosTask.onPhotosInstertionIntoDB();
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(activity != null) {
			if (!activity.isFinishing()) {
				timeLineViewPhotosTask.onTimeLineViewPhotosTaskCompleted();
			}
		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		return null;
	}

}
