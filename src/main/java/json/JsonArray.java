package json;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A class representing an array type in JSON. An array is an ordered List of zero or more elements
 * of any type, which can include primitives, nulls, other arrays, and {@link JsonObject}s.
 */
public final class JsonArray extends JsonElement implements Iterable<JsonElement> {
  /**
   * Equality and hash depend only on the element list, so two arrays are equal only when they hold
   * equal elements in the same order.
   */
  public final ArrayList<JsonElement> elements = new ArrayList<JsonElement>();


  @Override
  public boolean equals(Object o) {
    return o == this || o instanceof JsonArray && ((JsonArray) o).elements.equals(elements);
  }

  @Override
  public int hashCode() {
    return elements.hashCode();
  }

  @Override
  public Iterator<JsonElement> iterator() {
    return elements.iterator();
  }

}
