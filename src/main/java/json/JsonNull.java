package json;

/**
 * A class representing a JSON {@code null} value.
 */
public final class JsonNull extends JsonElement {
  /**
   * singleton instance
   */
  public static final JsonNull INSTANCE = new JsonNull();

  @Deprecated
  public JsonNull() {}

  @Override
  public boolean equals(Object obj) {
    // Every JsonNull equals every other one and shares one constant hash, so INSTANCE need not be
    // the only instance.
    return obj instanceof JsonNull;
  }

  @Override
  public int hashCode() {
    return JsonNull.class.hashCode();
  }
}
