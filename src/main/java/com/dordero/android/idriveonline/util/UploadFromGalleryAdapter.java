package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * The server folder chooser of the gallery upload: a row a folder (or device) of the listed
 * folder (fileinfo rows), by its name. The fetcher is kept for the rows' thumbnails.
 */
public class UploadFromGalleryAdapter extends CursorAdapter {

    private final ImageFetcher imageFetcher;

    public UploadFromGalleryAdapter(Context context, Cursor cursor, ImageFetcher imageFetcher) {
        super(context, cursor, 0);
        this.imageFetcher = imageFetcher;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_activated_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int name = cursor.getColumnIndex("devicename");
        String text = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
        if ("Y".equalsIgnoreCase(value(cursor, "isdevice")) && name >= 0 && cursor.getString(name) != null) {
            text = cursor.getString(name);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
    }

    private static String value(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
