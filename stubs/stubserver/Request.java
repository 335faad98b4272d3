/*
 * Part of the server stand-in (see StubServer): one request, with its query and form parameters, headers and body
 * read once, and the ways to answer it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
  public final HttpExchange exchange;

  public final byte[] body;

  /** Query parameters, then form parameters of a url-encoded body (a later one wins). */
  public final Map<String, String> params = new LinkedHashMap<>();

  /** Every value of each parameter, in order (a repeated form field such as "p" or "PATHS"). */
  public final Map<String, List<String>> lists = new LinkedHashMap<>();

  /** The device's folder that the call named its paths in, for its answer (see LegacyFileRoutes.unfold); else null. */
  String folder;

  Request(HttpExchange exchange) throws IOException {
    this.exchange = exchange;
    try (InputStream in = exchange.getRequestBody()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      in.transferTo(out);
      body = out.toByteArray();
    }
    parse(exchange.getRequestURI().getRawQuery());
    String type = header("Content-Type");
    if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
      parse(new String(body, StandardCharsets.UTF_8));
    }
  }

  private void parse(String encoded) {
    if (encoded == null || encoded.isEmpty()) {
      return;
    }
    for (String pair : encoded.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      key = URLDecoder.decode(key, StandardCharsets.UTF_8);
      value = URLDecoder.decode(value, StandardCharsets.UTF_8);
      params.put(key, value);
      lists.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }
  }

  public String param(String name) {
    return params.get(name);
  }

  public List<String> values(String name) {
    return lists.getOrDefault(name, List.of());
  }

  public String header(String name) {
    return exchange.getRequestHeaders().getFirst(name);
  }

  public String path() {
    return exchange.getRequestURI().getPath();
  }

  public String bodyText() {
    return new String(body, StandardCharsets.UTF_8);
  }

  public void respond(int status, String contentType, String text) throws IOException {
    respond(status, contentType, text.getBytes(StandardCharsets.UTF_8));
  }

  public void respond(int status, String contentType, byte[] bytes) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", contentType);
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    if (bytes.length > 0) {
      exchange.getResponseBody().write(bytes);
    }
  }
}
