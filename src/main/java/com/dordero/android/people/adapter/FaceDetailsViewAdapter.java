/*
 * Shows one face's photos from a cursor in a RecyclerView, one cell per row, each loaded by Glide
 * from the account server's getThumbnail call. The server name, user name and password are read
 * from the app's preferences file. A tap reads the row's source path and device id again and
 * passes them with the position to the listener. The cursor is swapped in from outside, and the
 * adapter only reads it.
 */
package com.dordero.android.people.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordero.android.idriveonline.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The photos of one face: a cell a row of the face details table, its picture the file's small thumbnail from
 * the account's server (getThumbnail, type S). A tap hands the file's path and device.
 */
public class FaceDetailsViewAdapter extends RecyclerView.Adapter<FaceDetailsViewAdapter.ViewHolder> {

    public interface OnListItemClickListener {
        void onItemClick(int position, String filepath, String deviceId);
    }

    private final Context context;
    private final OnListItemClickListener listener;
    /**
     * The cursor is not owned here: swapCursor hands back the old one without closing it, so the
     * caller must close it.
     */
    private Cursor cursor;

    public FaceDetailsViewAdapter(Context context, OnListItemClickListener listener, Cursor cursor) {
        this.context = context;
        this.listener = listener;
        this.cursor = cursor;
    }

    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return old;
    }

    @Override
    public int getItemCount() {
        // A missing or closed cursor counts as zero rows, so the grid shows empty rather than
        // failing.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one kind of cell, so every position gets the same view type and layout.
        return 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.people_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This guard leaves the holder's previous picture in place when the row cannot be read,
        // for example after the cursor has been closed.
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return;
        }
        String path = cursor.getString(cursor.getColumnIndex("sourcepath"));
        String deviceId = cursor.getString(cursor.getColumnIndex("device_id_byserver"));
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String url;
        try {
            // Each query value is URL-encoded, so a path such as "/Photos/a b.jpg" travels as
            // "%2FPhotos%2Fa+b.jpg" and cannot break the query string. A null device id is sent as
            // an empty value.
            url = "https://" + settings.getString("servername", "") + "/sc/evs/getThumbnail?uid="
                    + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
                    + "&pwd=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8")
                    + "&p=" + URLEncoder.encode(path, "UTF-8") + "&thumbnail_type=S&version=0"
                    + "&device_id=" + URLEncoder.encode(deviceId == null ? "" : deviceId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The checked exception has to be caught, but Java always supports UTF-8, so in
            // practice this branch is not taken.
            url = "";
        }
        // The placeholder is shown until the thumbnail arrives; centerCrop fills the square cell.
        Glide.with(context).load(url).centerCrop().placeholder(R.drawable.people_placeholder).into(holder.image);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.people_photo_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives -1 while a cell is being removed; moveToPosition(-1)
            // returns false, so such a click is ignored.
            int position = getAdapterPosition();
            if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
                listener.onItemClick(position, cursor.getString(cursor.getColumnIndex("sourcepath")),
                        cursor.getString(cursor.getColumnIndex("device_id_byserver")));
            }
        }
    }
}
