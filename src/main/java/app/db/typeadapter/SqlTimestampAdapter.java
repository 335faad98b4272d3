package app.db.typeadapter;

import json.Gson;
import json.TypeAdapter;
import json.TypeAdapterFactory;

import java.sql.Timestamp;
import java.util.Date;

import app.typeutil.TypeToken;

import ng.JsonReader;
import ng.JsonWriter;

/**
 * Reads and writes Timestamp through the adapter that Gson uses for java.util.Date.
 */
public final class SqlTimestampAdapter extends TypeAdapter<Timestamp> {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() == Timestamp.class) {
                // The date adapter is looked up once, when the factory creates this adapter.
                TypeAdapter<Date> dateTypeAdapter = gson.getAdapter(new TypeToken<>(Date.class));
                return (TypeAdapter<T>) new SqlTimestampAdapter(dateTypeAdapter);
            } else {
                return null;
            }
        }
    };

    public final TypeAdapter<Date> dateAdapter;

    private SqlTimestampAdapter(TypeAdapter<Date> dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override
    public Timestamp read(JsonReader in) {
        Date date = dateAdapter.read(in);
        // A JSON null gives null; otherwise the milliseconds are carried into a new Timestamp.
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override
    public void write(JsonWriter out, Timestamp value) {
        // Timestamp is a java.util.Date subclass, so it can go straight to the date adapter.
        dateAdapter.write(out, value);
    }

}
