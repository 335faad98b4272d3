/*
 * Part of the server stand-in (see StubServer): writing the answers, JSON (through Gson, as the app reads it)
 * and the XML of the app's Simple XML models (a root element with attributes and optional item children).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Wire {
  static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

  private Wire() {
  }

  /** An ordered map from alternating keys and values. */
  static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> map = new LinkedHashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }

  static void json(Request request, Object value) throws IOException {
    request.respond(200, "application/json; charset=utf-8", GSON.toJson(value));
  }

  static void text(Request request, int status, String text) throws IOException {
    request.respond(status, "text/plain; charset=utf-8", text);
  }

  /** {@code <root a="..." ...><item .../>...</root>}; items may be null. */
  static void xml(Request request, String root, Map<String, ?> attributes, List<Map<String, ?>> items)
      throws IOException {
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    element(xml, root, folded(attributes, request.folder), items == null || items.isEmpty());
    if (items != null && !items.isEmpty()) {
      for (Map<String, ?> item : items) {
        element(xml, "item", folded(item, request.folder), true);
      }
      xml.append("</").append(root).append('>');
    }
    request.respond(200, "text/xml; charset=utf-8", xml.toString());
  }

  /** The paths (p, path, newpath, file_path) of a call that named them in a device's folder, in that folder again. */
  private static Map<String, ?> folded(Map<String, ?> attributes, String folder) {
    Map<String, Object> folded = new LinkedHashMap<>(attributes);
    for (String key : folder == null ? List.<String>of() : List.of("p", "path", "newpath", "file_path")) {
      if (String.valueOf(folded.get(key)).startsWith("/")) {
        folded.put(key, key.equals("p") ? folder + folded.get(key) : FileRoutes.normal(folder + "/" + folded.get(key)));
      }
    }
    return folded;
  }

  private static void element(StringBuilder xml, String name, Map<String, ?> attributes, boolean empty) {
    xml.append('<').append(name);
    attributes.forEach((key, value) -> xml.append(' ').append(key).append("=\"")
        .append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"))
        .append('"'));
    xml.append(empty ? "/>" : ">");
  }

  /** A tree answer (message, desc) in JSON when the call asks json=yes, else in XML. */
  static void tree(Request request, String message, String desc) throws IOException {
    Map<String, Object> answer = map("message", message, "desc", desc == null ? "" : desc);
    if ("yes".equalsIgnoreCase(request.param("json"))) {
      json(request, answer);
    } else {
      xml(request, "tree", answer, null);
    }
  }

  static String date(Date date, String pattern) {
    return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
  }
}
