/*
 * Lists a category's pending and running uploads from uploadinfo rows. Progress and cancelling are
 * left to the screen through ProgressListener. Each bind asks the listener for the file's current
 * progress and shows a bar or the waiting text. The bind also attaches a cancel handler for that
 * file. swapCursor replaces the cursor and redraws every row.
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
 * The files of a category waiting for or in upload (uploadinfo rows): name, folder, the progress
 * of the one being sent and a cancel button. A row's content description is its file's path, by
 * which the screen finds the row a progress broadcast is for.
 */
public class UploadingFragmentAdapter extends RecyclerView.Adapter<UploadingFragmentAdapter.ViewHolder> {

    /** The screen's side: the progress of a file and the cancel of one file. */
    public interface ProgressListener {
        /**
         * Asked on every bind with the file's local path; only a value above 0 can make the bar
         * appear.
         */
        int getProgress(String filePath);

        /**
         * This adapter passes the destination path both as destPath and as parentPath.
         */
        void cancelSingleUpload(int category, String filePath, String destPath, String parentPath);
    }

    private final Context context;
    private final int category;
    private final ProgressListener listener;
    private Cursor cursor;

    public UploadingFragmentAdapter(Context context, Cursor cursor, int category, ProgressListener listener) {
        this.context = context;
        this.cursor = cursor;
        this.category = category;
        this.listener = listener;
    }

    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.upload_queue_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        // Final so the cancel handler below can capture this row's paths.
        final String path = cursor.getString(cursor.getColumnIndexOrThrow("uploadfilepath"));
        final String destPath = cursor.getString(cursor.getColumnIndexOrThrow("uploaddestpath"));
        String status = cursor.getString(cursor.getColumnIndexOrThrow("uploadstatus"));
        holder.itemView.setContentDescription(path);
        holder.name.setText(cursor.getString(cursor.getColumnIndexOrThrow("uploadfilename")));
        holder.folder.setText(destPath);
        // Worked cases: status "2" with progress 40 shows the bar at 40 and hides the waiting
        // text; status "2" with progress 0, or any other status, shows the waiting text and hides
        // the bar.
        int progress = listener.getProgress(path);
        boolean sending = "2".equals(status) && progress > 0;
        holder.progress.setProgress(progress);
        holder.progress.setVisibility(sending ? View.VISIBLE : View.GONE);
        holder.waiting.setVisibility(sending ? View.GONE : View.VISIBLE);
        // The waiting text is always the in-progress string, whatever the status.
        holder.waiting.setText(R.string.UPLOAD_TABACTIVITY_INPROGRESS);
        // A new handler is set on each bind, so a recycled row cancels the file it now shows, not
        // the one it showed before.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancelSingleUpload(category, path, destPath, destPath);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so no bind tries to read it.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView folder;
        final TextView waiting;
        final ProgressBar progress;
        final ImageView cancel;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.id_upload_filename);
            folder = view.findViewById(R.id.filepath);
            waiting = view.findViewById(R.id.id_upload_wait);
            progress = view.findViewById(R.id.id_upload_progress);
            cancel = view.findViewById(R.id.id_upload_cancel);
        }
    }
}
