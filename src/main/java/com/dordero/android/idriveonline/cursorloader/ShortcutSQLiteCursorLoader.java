/*
 * Runs a raw query on the helper's readable database off the main thread and keeps the last
 * cursor. It hands that cursor out again on restart, and it closes each cursor it replaces, each
 * one from a cancelled load and the kept one on reset. getResult reports how the latest load
 * ended.
 */
package com.dordero.android.idriveonline.cursorloader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loads the favourites (shortcuts) list: the list's query on the favinfo rows that starring a
 * file wrote. getResult() is "SUCCESS", or the query's failure.
 */
public class ShortcutSQLiteCursorLoader extends AsyncTaskLoader<Cursor> {

	private final DatabaseHelper db;
	private final String rawQuery;
	private final String[] args;
	private String result = "";
	private Cursor lastCursor;

	public ShortcutSQLiteCursorLoader(Context context, DatabaseHelper db, String rawQuery, String[] args, String unused) {
		super(context);
		this.db = db;
		this.rawQuery = rawQuery;
		this.args = args;
	}

	public String getResult() {
		return result;
	}

	@Override
	public Cursor loadInBackground() {
		try {
			Cursor cursor = db.getReadableDatabase().rawQuery(rawQuery, args);
			// Reading the count makes the cursor run its query here rather than on the main
			// thread, so a failing query lands in the catch.
			cursor.getCount();
			result = "SUCCESS";
			return cursor;
		} catch (Exception e) {
			// A null message becomes "", so result is never null.
			result = e.getMessage() == null ? "" : e.getMessage();
			return null;
		}
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	public void deliverResult(Cursor cursor) {
		Cursor old = lastCursor;
		lastCursor = cursor;
		if (isStarted()) {
			super.deliverResult(cursor);
		}
		// A redelivery from onStartLoading passes lastCursor itself, so old equals cursor and is
		// not closed.
		if (old != null && old != cursor && !old.isClosed()) {
			old.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (lastCursor != null) {
			deliverResult(lastCursor);
		}
		if (takeContentChanged() || lastCursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		if (lastCursor != null && !lastCursor.isClosed()) {
			lastCursor.close();
		}
		lastCursor = null;
	}
}
