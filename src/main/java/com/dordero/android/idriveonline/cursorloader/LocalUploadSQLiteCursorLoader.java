/*
 * Runs the caller's raw query on the local backup upload store on a background thread and hands
 * the cursor to the loader's owner. The last delivered cursor is kept so that a restart can
 * redeliver it without querying again. That same cursor is closed once a newer one replaces it, or
 * when the loader is reset.
 */
package com.dordero.android.idriveonline.cursorloader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.dordero.android.localbackup.LocalBackupUploadInfoDB;

/**
 * Loads the drive backup's queued rows that the selection names; an empty selection loads nothing.
 */
public class LocalUploadSQLiteCursorLoader extends AsyncTaskLoader<Cursor> {

	private final LocalBackupUploadInfoDB db;
	private final String rawQuery;
	private final String[] args;
	private Cursor lastCursor;

	public LocalUploadSQLiteCursorLoader(Context context, LocalBackupUploadInfoDB db, String rawQuery, String[] args) {
		super(context);
		this.db = db;
		this.rawQuery = rawQuery;
		this.args = args;
	}

	@Override
	public Cursor loadInBackground() {
		if (rawQuery == null || rawQuery.length() == 0) {
			return null;
		}
		Cursor cursor = db.query(rawQuery, args);
		if (cursor != null) {
			// Counting makes SQLite run the query and fill the cursor window here, on the
			// background thread, rather than later on the main thread.
			cursor.getCount();
		}
		return cursor;
	}

	@Override
	public void deliverResult(Cursor cursor) {
		Cursor old = lastCursor;
		lastCursor = cursor;
		if (isStarted()) {
			super.deliverResult(cursor);
		}
		// The old cursor is closed only after the new one has been handed over, so the owner never
		// holds a closed cursor in between.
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
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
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
