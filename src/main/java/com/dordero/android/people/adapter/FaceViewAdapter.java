/*
 * Fills the people grid from a cursor, one cell per face row, each showing the face's thumbnail,
 * its name or a prompt to add one, and, in edit mode, a check box. The row helper reads filename,
 * sourcepath and tagname from the cursor, and binding and both click handlers all go through it.
 * In edit mode a tap toggles the cell in checkBoxMap and asks the listener to refresh its menu. In
 * normal mode the tap goes to onItemClick, and a long press reaches onItemLongClick in either
 * mode. The thumbnail URL uses the face server name and account values from the preferences file.
 */
package com.dordero.android.people.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * The people grid: a cell a face of the face table (its picture from the face server's thumbnail_api, its name
 * or "Add a name"), with a check box in edit mode. checkBoxMap holds the chosen cells (position to face id).
 */
public class FaceViewAdapter extends RecyclerView.Adapter<FaceViewAdapter.ViewHolder> {

    public interface OnListItemClickListener {
        void onItemClick(int position, String itemKey, String path, String tagName);

        void onItemLongClick(int position, String itemKey, String path, String tagName);

        void invalidatemenu();
    }

    private final Context context;
    private final OnListItemClickListener listener;
    private Cursor cursor;
    /**
     * Starts in non-edit mode, so no check boxes show until setMode switches to edit mode.
     */
    private int mode = Constants.NON_EDIT_MODE;
    /**
     * Keys are adapter positions and values are the row's filename column, which is sent to the
     * server as the face id; swapCursor leaves this map unchanged.
     */
    public HashMap<Integer, String> checkBoxMap = new HashMap<Integer, String>();

    public FaceViewAdapter(Context context, OnListItemClickListener listener, Cursor cursor) {
        this.context = context;
        this.listener = listener;
        this.cursor = cursor;
    }

    public int getMODE() {
        return mode;
    }

    /**
     * This only stores the mode; check boxes show or hide when cells are next bound, so callers
     * must trigger a rebind.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return old;
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Returns filename, sourcepath and tagname, in that order, as the callers' indexes 0 to 2
     * expect. It returns null when the cursor is missing or closed or the position is outside it,
     * including -1.
     */
    private String[] row(int position) {
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }
        return new String[]{cursor.getString(cursor.getColumnIndex("filename")),
                cursor.getString(cursor.getColumnIndex("sourcepath")),
                cursor.getString(cursor.getColumnIndex("tagname"))};
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.people_face_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String[] row = row(position);
        if (row == null) {
            return;
        }
        String tagName = row[2];
        // A missing tag or "NA" in any case counts as unnamed and shows the add-name text instead.
        holder.name.setText(tagName == null || tagName.equalsIgnoreCase("NA")
                ? context.getString(R.string.tag_add_name) : tagName);
        holder.checkBox.setVisibility(mode == Constants.EDIT_MODE ? View.VISIBLE : View.GONE);
        // The check state is taken from the map on every bind, so a recycled cell never keeps the
        // previous face's tick.
        holder.checkBox.setChecked(checkBoxMap.containsKey(position));
        SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String url;
        try {
            // The face id and account values are URL-encoded into the query of the face server's
            // thumbnail call.
            url = "https://" + settings.getString("faceservername", "") + ServerCallsList.faceThumbnail
                    + "?username=" + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
                    + "&pwd=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8")
                    + "&face_id=" + URLEncoder.encode(row[0], "UTF-8");
        } catch (UnsupportedEncodingException e) {
            url = "";
        }
        Glide.with(context).load(url).centerCrop().placeholder(R.drawable.people_placeholder).into(holder.image);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView image;
        final TextView name;
        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.people_face_image);
            name = itemView.findViewById(R.id.people_face_name);
            checkBox = itemView.findViewById(R.id.people_face_check);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            String[] row = row(position);
            if (row == null) {
                return;
            }
            // In edit mode a tap toggles selection: tapping position 3 whose filename is "f7" adds
            // 3 → "f7", and tapping it again removes it. The cell is then rebound so its box
            // follows.
            if (mode == Constants.EDIT_MODE) {
                if (checkBoxMap.containsKey(position)) {
                    checkBoxMap.remove(position);
                } else {
                    checkBoxMap.put(position, row[0]);
                }
                notifyItemChanged(position);
                // The listener refreshes its menu after every toggle, so it always reflects the
                // current selection.
                listener.invalidatemenu();
            } else {
                listener.onItemClick(position, row[0], row[1], row[2]);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            String[] row = row(position);
            if (row != null) {
                listener.onItemLongClick(position, row[0], row[1], row[2]);
            }
            // Returning true consumes the long press, so the same gesture does not also fire
            // onClick.
            return true;
        }
    }
}
