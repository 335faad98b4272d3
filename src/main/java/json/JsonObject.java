package json;

import internal.LinkedTreeMap;

/**
 * A class representing an object type in JSON. An object consists of name-value pairs where names
 * are strings, and values are any other type of {@link JsonElement}.
 */
public final class JsonObject extends JsonElement {
  public final LinkedTreeMap<String, JsonElement> members =
      new LinkedTreeMap<String, JsonElement>(false);

  @Override
  public boolean equals(Object o) {
    // Equality and hash follow only the member map, so objects with equal members are equal.
    return o == this || o instanceof JsonObject && ((JsonObject) o).members.equals(members);
  }

  @Override
  public int hashCode() {
    return members.hashCode();
  }
}
