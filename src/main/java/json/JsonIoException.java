/*
 * A further JsonParseException subtype with the same three constructors, each forwarding to the
 * superclass.
 */
package json;

import errors.JsonParseException;

public final class JsonIoException extends JsonParseException {
  public JsonIoException(String message) {
    super(message);
  }

  public JsonIoException(String message, Throwable cause) {
    super(message, cause);
  }

  public JsonIoException(Throwable cause) {
    super(cause);
  }
}
