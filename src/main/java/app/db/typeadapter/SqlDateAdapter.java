/*
 * Gson type adapter that reads and writes java.sql.Date as text in the pattern "MMM d, yyyy":
 * abbreviated month, unpadded day and four-digit year, in the default locale and time zone.
 * FACTORY gives Gson a new adapter only for that exact class. read maps JSON null to null and
 * parses strings; write emits null or the formatted text. Both methods share one SimpleDateFormat
 * and lock the adapter around it.
 */
package app.db.typeadapter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;
import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class SqlDateAdapter extends TypeAdapter<Date> {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // The type is compared with ==, so subclasses of java.sql.Date are not matched.
            // Returning null lets Gson ask its other factories.
            return typeToken.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateAdapter() : null;
        }
    };

    public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

    @Override
    public Date read(JsonReader in) throws IOException {
        // 9 is the reader's null token
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            String s = in.nextString();
            try {
                // SimpleDateFormat is not thread-safe, so parse and format both lock the same
                // monitor.
                synchronized (this) {
                    java.util.Date date = format.parse(s);
                    // Only the parsed instant's milliseconds carry over into the java.sql.Date.
                    return new Date(date.getTime());
                }
            } catch (ParseException e) {
                // A string that does not fit the pattern fails here, wrapped with the JSON path of
                // the value just consumed.
                throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.getPreviousPath(), e);
            }
        }
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            String dateFormatAsString;
            synchronized (this) {
                // Only the call on the shared formatter is locked; the write happens outside the
                // lock.
                dateFormatAsString = format.format(value);
            }
            out.value(dateFormatAsString);
        }
    }
}
