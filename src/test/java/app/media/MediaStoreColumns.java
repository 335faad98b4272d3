package app.media;

import android.database.MatrixCursor;

import java.util.Arrays;
import java.util.List;

/**
 * Tests only: the device's media store answers as the platform's does: with the columns asked, in the order asked;
 * with none asked, with all its columns in its own order, that of its files table (a caller reading such an answer
 * by position finds what the platform puts there).
 */
public final class MediaStoreColumns {

    /** The media store's columns in its own order. */
    public static final String[] ALL = {"_id", "_data", "_size", "format", "parent", "date_added", "date_modified", "mime_type",
            "title", "description", "_display_name", "picasa_id", "orientation", "latitude", "longitude", "datetaken",
            "mini_thumb_magic", "bucket_id", "bucket_display_name", "isprivate", "title_key", "artist_id", "album_id", "composer",
            "track", "year", "is_ringtone", "is_music", "is_alarm", "is_notification", "is_podcast", "album_artist", "duration",
            "bookmark", "artist", "album", "resolution", "tags", "category", "language", "mini_thumb_data", "name", "media_type"};

    private MediaStoreColumns() {
    }

    /** The answer over rows that hold the values of the columns given (a column they lack reads null). */
    public static MatrixCursor cursor(String[] projection, String[] columns, List<Object[]> rows) {
        String[] asked = projection != null ? projection : ALL;
        List<String> held = Arrays.asList(columns);
        MatrixCursor cursor = new MatrixCursor(asked);
        for (Object[] row : rows) {
            Object[] values = new Object[asked.length];
            for (int c = 0; c < asked.length; c++) {
                values[c] = held.contains(asked[c]) ? row[held.indexOf(asked[c])] : null;
            }
            cursor.addRow(values);
        }
        return cursor;
    }
}
