/*
 * Parse exception with message, message-and-cause and cause constructors, each passed straight to
 * JsonParseException.
 */
package json;

import errors.JsonParseException;

public final class JsonDataException extends JsonParseException {
  public JsonDataException(String message) {
    super(message);
  }

  public JsonDataException(String message, Throwable cause) {
    super(message, cause);
  }

  public JsonDataException(Throwable cause) {
    super(cause);
  }
}
