/*
 * Shows one row per cursor row, reading name, status, source path and id at bind time; the cursor
 * is the only state and swapCursor replaces it. A row's cancel tap hands its source path and id to
 * the listener, which does the cancelling.
 */
package com.dordero.android.idriveonline.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.R;

/**
 * The downloads in progress (the download table's started, queued and new rows): each row's name,
 * its progress bar once it runs or its waiting text, and its cancel button. A row's content
 * description is its source path, which the progress broadcasts name.
 */
public class DownloadsListAdapter extends RecyclerView.Adapter<DownloadsListAdapter.ViewHolder> {

	/** A row's cancel: the file's source path and its row id. */
	public interface CancelDownloadListener {
		/**
		 * Both values come from the cursor as strings, the id from the _id column.
		 */
		void cancelDownload(String file, String id);
	}

	private final Context context;
	private final CancelDownloadListener listener;
	private Cursor cursor;

	public DownloadsListAdapter(Context context, Cursor cursor, CancelDownloadListener listener) {
		this.context = context;
		this.cursor = cursor;
		this.listener = listener;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView name;
		final TextView waiting;
		final ProgressBar progress;
		final ImageView cancel;

		ViewHolder(View row) {
			super(row);
			name = (TextView) row.findViewById(R.id.id_download_name);
			waiting = (TextView) row.findViewById(R.id.id_download_wait_txt);
			progress = (ProgressBar) row.findViewById(R.id.id_download_progress);
			cancel = (ImageView) row.findViewById(R.id.id_download_cancel);
		}
	}

	public void swapCursor(Cursor newCursor) {
		// The old cursor is not closed here; closing it is left to the caller.
		cursor = newCursor;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A closed cursor counts as empty, so the list empties instead of reading from it.
		return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.legacy_download_row, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// If the cursor can't reach this position the holder keeps what it showed last.
		if (cursor == null || !cursor.moveToPosition(position)) {
			return;
		}
		final String file = cursor.getString(cursor.getColumnIndex("downloadsrcfilepath"));
		final String id = cursor.getString(cursor.getColumnIndex("_id"));
		String status = cursor.getString(cursor.getColumnIndex("downloadfilestatus"));
		holder.itemView.setContentDescription(file);
		holder.name.setText(cursor.getString(cursor.getColumnIndex("filename")));
		// Any status other than "started", null included, shows the waiting text instead of the
		// bar.
		boolean started = "started".equals(status);
		holder.progress.setVisibility(started ? View.VISIBLE : View.GONE);
		holder.waiting.setVisibility(started ? View.GONE : View.VISIBLE);
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// file and id were read at bind time, so the tap uses this row's values even after
				// the cursor has moved.
				listener.cancelDownload(file, id);
			}
		});
	}
}
