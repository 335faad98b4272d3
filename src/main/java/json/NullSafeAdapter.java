/*
 * Wraps a TypeAdapter so that JSON nulls are handled here. Reading consumes a null token and
 * returns null, writing emits null for a null value, and all other input goes to the delegate.
 */
package json;

import stream.JsonReader;
import stream.JsonWriter;

public final class NullSafeAdapter extends TypeAdapter<Object> {
    public final TypeAdapter delegate;

    public NullSafeAdapter(TypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object read(JsonReader reader) {
        // 9 is the reader's token for a JSON null
        if (reader.peek() == 9) {
            reader.nextNull();
            return null;
        }
        return delegate.read(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) {
        if (value == null) {
            writer.nullValue();
            return;
        }
        delegate.write(writer, value);
    }
}
