/*
 * Stand-in for the app's servers, which can't be had here: one small HTTPS (and HTTP) server on a loopback
 * address of this machine, keeping real state (see Store). The host names that the app's code names reach it
 * through the JVM's hosts file (-Djdk.net.hosts.file, written here at start), and its certificate (made by
 * tools/prepare.py for those names) is trusted through -Djavax.net.ssl.trustStore. Routes are looked up by the
 * request path's last segment (for example "getServerAddress" or "UploadServers.jsp").
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
  /** Answers one request; the exchange's body is read and the answer written by the route. */
  public interface Route {
    void handle(StubServer server, Request request) throws IOException;
  }

  private static StubServer running;

  public final Store store = new Store();

  public final InetAddress address;

  /** The app's web socket, on the same address (port WebSockets.PORT). */
  public final WebSockets sockets;

  private final Map<String, Route> routes = new ConcurrentHashMap<>();

  private HttpsServer https;

  private HttpServer http;

  /**
   * Starts the server once a JVM, or returns the one that runs. Each Robolectric sandbox (test classes of another
   * configuration) loads this class anew: the server that another sandbox started stops, and this one takes its
   * address, which the JVM's name cache keeps for the host names.
   */
  public static synchronized StubServer start() throws IOException {
    Object current = System.getProperties().get(StubServer.class.getName());
    if (running == null || running != current) {
      InetAddress previous = null;
      if (current != null) {
        try {
          current.getClass().getMethod("stop").invoke(current);
          previous = (InetAddress) current.getClass().getField("address").get(current);
        } catch (ReflectiveOperationException e) {
          throw new IOException("server stand-in: another sandbox's server did not stop", e);
        }
      }
      running = new StubServer(previous);
      System.getProperties().put(StubServer.class.getName(), running);
    }
    return running;
  }

  /** Stops listening (the server of another sandbox, see start). */
  public void stop() throws IOException {
    https.stop(0);
    http.stop(0);
    sockets.stop();
  }

  private StubServer(InetAddress previous) throws IOException {
    String password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
    SSLContext ssl;
    try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
      KeyStore keys = KeyStore.getInstance("PKCS12");
      keys.load(in, password.toCharArray());
      KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      factory.init(keys, password.toCharArray());
      ssl = SSLContext.getInstance("TLS");
      ssl.init(factory.getKeyManagers(), null, null);
    } catch (Exception e) {
      throw new IOException("server stand-in: no key store", e);
    }
    // A loopback address of its own, so that builds running side by side don't share one server; first the stopped
    // server's, which the JVM's name cache keeps for the host names.
    int first = 2 + (int) (ProcessHandle.current().pid() % 200);
    InetAddress bound = null;
    for (int i = previous == null ? 0 : -1; i < 250 && bound == null; i++) {
      InetAddress candidate = i < 0 ? previous : InetAddress.getByAddress(new byte[] {127, 0, 0, (byte) (2 + (first + i) % 250)});
      try {
        https = HttpsServer.create(new InetSocketAddress(candidate, 443), 0);
        http = HttpServer.create(new InetSocketAddress(candidate, 80), 0);
        bound = candidate;
      } catch (IOException taken) {
        if (https != null) {
          https.stop(0);
        }
      }
    }
    if (bound == null) {
      throw new IOException("server stand-in: no free loopback address");
    }
    address = bound;
    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
    sockets = new WebSockets(bound, ssl);
    for (HttpServer server : new HttpServer[] {https, http}) {
      server.createContext("/", this::dispatch);
      server.setExecutor(Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stub-server");
        thread.setDaemon(true);
        return thread;
      }));
      server.start();
    }
    Routes.register(this);
    writeHostsFile();
  }

  private void writeHostsFile() throws IOException {
    String hostsFile = System.getProperty("jdk.net.hosts.file");
    if (hostsFile == null) {
      return;
    }
    StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");
    for (String host : Files.readAllLines(Paths.get(System.getProperty("stub.server.hosts")))) {
      if (!host.isEmpty()) {
        hosts.append(address.getHostAddress()).append(' ').append(host).append('\n');
      }
    }
    Files.write(Paths.get(hostsFile), hosts.toString().getBytes(StandardCharsets.UTF_8));
  }

  /** Sets the route of this last path segment; returns the one it replaces, so that a test can put it back. */
  public Route route(String lastSegment, Route route) {
    return routes.put(lastSegment, route);
  }

  /** The route of this last path segment, or null. */
  public Route route(String lastSegment) {
    return routes.get(lastSegment);
  }

  private void dispatch(HttpExchange exchange) throws IOException {
    try {
      Request request = new Request(exchange);
      // The last segment, a trailing slash left out ("/evs/datafiles/" is "datafiles", "/" is "").
      String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
      String name = path.substring(path.lastIndexOf('/') + 1);
      Route route = routes.get(name);
      if (route == null && path.contains("/datafiles/")) {
        route = routes.get("datafiles"); // the legacy stream names the file after the route
      }
      if (route == null) {
        request.respond(404, "text/plain", "no route for " + path);
      } else {
        // One call at a time on the state (the app's workers call side by side).
        synchronized (store) {
          LegacyFileRoutes.unfold(store, request);
          route.handle(this, request);
        }
      }
    } catch (RuntimeException | IOException e) {
      byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(500, body.length);
      exchange.getResponseBody().write(body);
    } finally {
      exchange.close();
    }
  }
}
