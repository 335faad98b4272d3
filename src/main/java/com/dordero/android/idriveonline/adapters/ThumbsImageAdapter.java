/*
 * Shows a server folder's files as a grid of thumbnails loaded with Glide. It runs on
 * SectionedCursorAdapter but makes no headers, so every grid position is the same cursor row. Each
 * bind builds a getThumbnail address from the saved server, user and password, and from the row's
 * folder, name, version and device. The account used is the sync one or the main one, chosen per
 * row. Taps either toggle a cell's entry in checkBoxMap (edit mode) or pass the row's details to
 * the listener.
 */
package com.dordero.android.idriveonline.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The thumbnail grid of a server folder or list (file, sync, offline, shortcut, search or share table): a cell a
 * row, its picture the file's small thumbnail from the server (getThumbnail, type S, by path, version and
 * device). No header rows, so a cell's position is its cursor row; checkBoxMap holds the chosen rows (row to
 * path) in edit mode.
 */
public class ThumbsImageAdapter extends SectionedCursorAdapter<ThumbsImageAdapter.ViewHolder> {

    /**
     * The screen's side: opening a file, long press, and redrawing its menu after the selection
     * changes.
     */
    public interface OnListItemClickListener {
        void onItemClick(String category, String fileName, String filePath, String lmd, String deviceServerId, int position,
                         String fileType, String hasThumbnail, int rowId, String isSyncFile);

        void onItemLongClick(int position, String filepath, String lmd);

        /**
         * Called after each edit-mode toggle, so the screen can rebuild its menu for the new
         * selection.
         */
        void invalidatemenu();
    }

    private final OnListItemClickListener listener;
    private final String category;
    private final boolean isShared;
    /**
     * Starts in non-edit mode; setMode only stores the value, so the caller must redraw the grid
     * for the boxes to appear or hide.
     */
    private int mode = Constants.NON_EDIT_MODE;
    /**
     * Keyed by grid position, which here is also the cursor row; the value is the file's full
     * path, folder plus name.
     */
    public HashMap<Integer, String> checkBoxMap = new HashMap<Integer, String>();

    public ThumbsImageAdapter(Context context, OnListItemClickListener listener, String category, Cursor cursor, boolean isShared) {
        super(context, cursor);
        this.listener = listener;
        this.category = category;
        this.isShared = isShared;
    }

    public int getMODE() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected List<Integer> createHeadersForCursor(Cursor cursor) {
        // No headers, so getCursorPositionForPosition returns each position unchanged and
        // onBindViewHolder's moveToPosition lands on the matching row.
        return new ArrayList<Integer>();
    }

    private String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        // A missing column or an SQL NULL both become "", so the path and URL building never meet
        // null.
        return index < 0 || cursor.isNull(index) ? "" : cursor.getString(index);
    }

    /** The folder a row's file is in: the share's path for the share list, else its reference folder. */
    private String folder(Cursor cursor) {
        String folder = "sharelist".equalsIgnoreCase(category) ? column(cursor, "refrencepathshare") : column(cursor, "referencefolder");
        // Ensures exactly one slash before the file name: "/Photos" becomes "/Photos/", "/Photos/"
        // stays as it is, and an empty folder becomes "/".
        return folder.endsWith("/") ? folder : folder + "/";
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.thumbs_grid_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Cursor cursor, int position, boolean isSectionHeader) {
        holder.checkBox.setVisibility(mode == Constants.EDIT_MODE ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(checkBoxMap.containsKey(position));
        SharedPreferences settings = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        // The sync account is used when the row itself is marked "1" in isfromsync, or when the
        // whole grid is the sync category; otherwise the main account's server and login are used.
        boolean sync = "1".equals(column(cursor, "isfromsync")) || "sync".equalsIgnoreCase(category);
        String server = sync ? settings.getString("idrive_sync_server_address", "") : settings.getString("servername", "");
        String url;
        try {
            // Every query value is URL-encoded as UTF-8; for example the path "/Photos/" + "a
            // b.jpg" is sent as "%2FPhotos%2Fa+b.jpg".
            url = "https://" + server + "/sc/evs/getThumbnail?uid="
                    + URLEncoder.encode(settings.getString(sync ? "idrivesync_username" : "username", ""), "UTF-8")
                    + "&pwd=" + URLEncoder.encode(settings.getString(sync ? "idrivesync_password" : "password", ""), "UTF-8")
                    + "&p=" + URLEncoder.encode(folder(cursor) + column(cursor, "filename"), "UTF-8")
                    + "&thumbnail_type=S&version=" + URLEncoder.encode(column(cursor, "version"), "UTF-8")
                    + "&device_id=" + URLEncoder.encode(column(cursor, "device_id_byserver"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            url = "";
        }
        // Glide shows the placeholder while the picture loads and crops the thumbnail to fill the
        // cell.
        Glide.with(mContext).load(url).centerCrop().placeholder(R.drawable.thumbs_placeholder).into(holder.image);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView image;
        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.thumbs_grid_image);
            checkBox = itemView.findViewById(R.id.thumbs_grid_check);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the position at tap time; during a layout change this can be NO_POSITION (-1),
            // and moveToPosition then fails, so the tap is ignored.
            int position = getAdapterPosition();
            Cursor cursor = getCursor();
            if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
                return;
            }
            String path = folder(cursor) + column(cursor, "filename");
            // In edit mode a tap only toggles the selection; it does not open the file.
            if (mode == Constants.EDIT_MODE) {
                if (checkBoxMap.containsKey(position)) {
                    checkBoxMap.remove(position);
                } else {
                    checkBoxMap.put(position, path);
                }
                // Rebinds just this cell so its box shows the new state from checkBoxMap.
                notifyItemChanged(position);
                listener.invalidatemenu();
            } else {
                listener.onItemClick(category, column(cursor, "filename"), path, column(cursor, "lastmodifieddate"),
                        column(cursor, "device_id_byserver"), position, column(cursor, "filetype"),
                        column(cursor, "hasthumbnail"), cursor.getInt(cursor.getColumnIndex("_id")), column(cursor, "isfromsync"));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            Cursor cursor = getCursor();
            if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
                listener.onItemLongClick(position, folder(cursor) + column(cursor, "filename"), column(cursor, "lastmodifieddate"));
            }
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }
    }
}
