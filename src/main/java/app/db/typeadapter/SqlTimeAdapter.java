/*
 * Gson type adapter for java.sql.Time that stores times as 12-hour text in the pattern "hh:mm:ss
 * a". For example, 14:30:05 becomes "02:30:05 PM" in an English locale. FACTORY supplies it only
 * for the exact Time class. read maps JSON null to null and parses strings; write emits null or
 * the formatted text. Both methods share one SimpleDateFormat, using the default locale and time
 * zone, under the adapter's lock.
 */
package app.db.typeadapter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;
import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class SqlTimeAdapter extends TypeAdapter<Time> {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Matches the exact Time class only; returning null defers every other type to Gson's
            // other factories.
            return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
        }
    };

    public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public Time read(JsonReader in) throws IOException {
        // 9 is the reader's null token
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            String s = in.nextString();
            try {
                // The formatter is shared and not thread-safe, so parsing happens under the same
                // lock as formatting.
                synchronized (this) {
                    Date date = format.parse(s);
                    // The pattern has no date fields, so the parsed Date holds the time of day on
                    // the formatter's default day, and its milliseconds become the Time.
                    return new Time(date.getTime());
                }
            } catch (ParseException e) {
                // Text missing seconds or the AM/PM marker, such as "14:30", fails here and
                // carries the JSON path of the offending value.
                throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.getPreviousPath(), e);
            }
        }
    }

    @Override
    public void write(JsonWriter out, Time value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            String timeFormatAsString;
            // Only the formatting step is locked; the write to the JSON stream happens after the
            // lock is released.
            synchronized (this) {
                timeFormatAsString = format.format(value);
            }
            out.value(timeFormatAsString);
        }
    }

}
