package json;

import internal.Streams;

import java.io.IOException;
import java.io.StringWriter;

import stream.JsonWriter;

/**
 * A class representing an element of JSON, such as a {@link JsonPrimitive}, {@link JsonObject},
 * {@link JsonArray} or {@link JsonNull}.
 */
public abstract class JsonElement {

  @Deprecated
  public JsonElement() {}

  /**
   * Views this element as a {@link JsonPrimitive}.
   *
   * @return this element as a {@link JsonPrimitive}.
   * @throws IllegalStateException if this is not a {@link JsonPrimitive}.
   */
  public final JsonPrimitive getAsJsonPrimitive() {
    // Only a JsonPrimitive passes this check; any other subtype fails with the element's JSON text
    // in the message.
    if (!(this instanceof JsonPrimitive)) {
      throw new IllegalStateException("Not a JSON Primitive: " + this);
    }
    return (JsonPrimitive) this;
  }

  @Override
  public final String toString() {
    try {
      StringWriter stringWriter = new StringWriter();
      JsonWriter jsonWriter = new JsonWriter(stringWriter);
      // Lenient mode is set so that any element can be turned into text for display.
      jsonWriter.lenient = true;
      Streams.write(this, jsonWriter);
      return stringWriter.toString();
    } catch (IOException e) {
      // A StringWriter does no real I/O, so an IOException here is treated as impossible.
      throw new AssertionError(e);
    }
  }
}
