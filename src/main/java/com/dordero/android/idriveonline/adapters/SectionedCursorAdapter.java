package com.dordero.android.idriveonline.adapters;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a cursor whose rows are grouped under header rows. The subclass names the list
 * positions of the headers (createHeadersForCursor, called with the cursor on its first row); a header's row
 * shows the cursor row that follows it. View type 0 is a header, 1 an item.
 */
public abstract class SectionedCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    private Cursor mCursor;
    protected List<Integer> headerPositions = new ArrayList<Integer>();
    /** The column of the rows' file path (MediaStore's "_data"), -1 when the cursor has none. */
    protected int mdataIdColumn = -1;

    private boolean headersStale;

    /** Keeps the cursor; its headers are made when first asked for, once the subclass is set up. */
    public SectionedCursorAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
        headersStale = true;
    }

    private void makeHeaders() {
        headersStale = false;
        headerPositions = new ArrayList<Integer>();
        mdataIdColumn = mCursor == null || mCursor.isClosed() ? -1 : mCursor.getColumnIndex("_data");
        if (mCursor != null && !mCursor.isClosed() && mCursor.moveToFirst()) {
            List<Integer> headers = createHeadersForCursor(mCursor);
            if (headers != null) {
                headerPositions = headers;
            }
        }
    }

    private void ensureHeaders() {
        if (headersStale) {
            makeHeaders();
        }
    }

    protected abstract List<Integer> createHeadersForCursor(Cursor cursor);

    protected abstract void onBindViewHolder(VH holder, Cursor cursor, int position, boolean isSectionHeader);

    public Cursor getCursor() {
        return mCursor;
    }

    /** Puts in the new cursor and hands back the old one, which it leaves open. */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == mCursor) {
            return null;
        }
        Cursor old = mCursor;
        mCursor = newCursor;
        makeHeaders();
        notifyDataSetChanged();
        return old;
    }

    private boolean hasRows() {
        return mCursor != null && !mCursor.isClosed();
    }

    public boolean isHeaderPosition(int position) {
        ensureHeaders();
        return headerPositions.contains(position);
    }

    /** The cursor row shown at a list position (for a header, the row after it). */
    public int getCursorPositionForPosition(int position) {
        ensureHeaders();
        int before = 0;
        for (int header : headerPositions) {
            if (header < position) {
                before++;
            }
        }
        return position - before;
    }

    /** The list position of the header over a list position. */
    public int getHeaderPositionForPosition(int position) {
        ensureHeaders();
        int found = 0;
        for (int header : headerPositions) {
            if (header <= position && header >= found) {
                found = header;
            }
        }
        return found;
    }

    @Override
    public int getItemCount() {
        ensureHeaders();
        if (!hasRows()) {
            return 0;
        }
        return mCursor.getCount() + headerPositions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        ensureHeaders();
        if (!hasRows()) {
            return RecyclerView.NO_ID;
        }
        if (isHeaderPosition(position)) {
            return -1 - position;
        }
        int cursorPosition = getCursorPositionForPosition(position);
        int idColumn = mCursor.getColumnIndex("_id");
        if (idColumn >= 0 && mCursor.moveToPosition(cursorPosition)) {
            return mCursor.getLong(idColumn);
        }
        return cursorPosition;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ensureHeaders();
        if (!hasRows()) {
            return;
        }
        if (!mCursor.moveToPosition(getCursorPositionForPosition(position))) {
            return;
        }
        onBindViewHolder(holder, mCursor, position, isHeaderPosition(position));
    }
}
