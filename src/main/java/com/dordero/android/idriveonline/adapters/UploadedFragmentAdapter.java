/*
 * Lists a category's finished uploadinfo rows, each showing file name, destination folder and an
 * outcome. It uses the same row layout as the upload queue. The cursor is read directly by
 * position, and swapCursor replaces it and redraws.
 */
package com.dordero.android.idriveonline.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.R;

/**
 * The files of a category that are done (uploadinfo rows uploaded, already on the server or
 * cancelled): name, folder and how it ended.
 */
public class UploadedFragmentAdapter extends RecyclerView.Adapter<UploadedFragmentAdapter.ViewHolder> {

    private final Context context;
    private final int category;
    /**
     * Not final, because swapCursor replaces it; the old cursor is not closed here.
     */
    private Cursor cursor;

    public UploadedFragmentAdapter(Context context, Cursor cursor, int category) {
        this.context = context;
        this.cursor = cursor;
        this.category = category;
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
        // A missing cursor or a row past its end leaves the holder showing whatever it was last
        // bound with.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        // getColumnIndexOrThrow throws IllegalArgumentException if the query lacks any of these
        // columns.
        String status = cursor.getString(cursor.getColumnIndexOrThrow("uploadstatus"));
        holder.itemView.setContentDescription(cursor.getString(cursor.getColumnIndexOrThrow("uploadfilepath")));
        holder.name.setText(cursor.getString(cursor.getColumnIndexOrThrow("uploadfilename")));
        holder.folder.setText(cursor.getString(cursor.getColumnIndexOrThrow("uploaddestpath")));
        // Only status "6" shows as failed; any other value, including null, shows as backed up
        // successfully.
        holder.state.setText("6".equals(status) ? R.string.ERROR_BACKUP_FAILED : R.string.BACKEDUP_REPORT_SUCCESSFULLY);
        // The shared queue layout has a cancel button, which is hidden because these uploads are
        // over.
        holder.itemView.findViewById(R.id.id_upload_cancel).setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so the list shows no rows rather than reading from it.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView folder;
        final TextView state;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.id_upload_filename);
            folder = view.findViewById(R.id.filepath);
            state = view.findViewById(R.id.id_upload_wait);
        }
    }
}
