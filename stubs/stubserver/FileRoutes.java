/*
 * Part of the server stand-in (see StubServer): the routes of stored files (/sc/evs/... and /evs/...): upload,
 * listing, stars, delete, restore, download and streaming, all from the bytes and details in Store.
 */
package stubserver;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class FileRoutes {
  private FileRoutes() {
  }

  static void register(StubServer server) {
    Store store = server.store;
    server.route("postFile", (s, r) -> {
      // The upload carries its details in headers (URL-encoded), the file's bytes as the body, and the auth
      // token instead of the password.
      Account a = store.tokenOwner(r.header("x-auth-token"));
      String deviceId = r.header("device_id");
      String pvtKey = r.header("pvtkey");
      long size = parse(r.header("file_size"));
      String refusal = null;
      if (a == null || a != store.account(r.header("uid"))) {
        refusal = "INVALID TOKEN";
      } else if (r.header("evs_server") != null && !Store.HOST.equals(r.header("evs_server"))) {
        refusal = "INVALID SERVER ADDRESS";
      } else if (deviceId == null || a.device(deviceId) == null) {
        refusal = "INVALID DEVICE ID";
      } else if (a.pvtKey != null && !Store.same(a.pvtKey, pvtKey)) {
        refusal = "ENCRYPTION VALIDATION FAILED";
      } else if (size >= 0 && size != r.body.length || r.header("file_name") == null) {
        refusal = "UPLOADED DATA IS INVALID";
      } else if (a.usedQuota() + r.body.length > a.quota) {
        refusal = "File could not be transferred. Used quota reached the limit.";
      }
      String folder = Store.decode(r.header("p") == null ? "/" : r.header("p"));
      String path = normal(folder + "/" + Store.decode(String.valueOf(r.header("file_name"))));
      if (refusal != null) {
        String wsClient = r.header("ws_client");
        if (!refusal.equals("INVALID TOKEN") && !refusal.startsWith("File could not") && wsClient != null) {
          // The file's failure also goes to the uploader's web socket, where the app queues the file again.
          s.sockets.send(wsClient, Wire.GSON.toJson(Wire.map("file_path", URLEncoder.encode(path, StandardCharsets.UTF_8),
              "op_type", "upload", "message", "ERROR", "ws_client", wsClient,
              "response", Wire.map("message", "ERROR", "desc", refusal, "ws_client", wsClient))));
        }
        Wire.json(r, Wire.map("message", "ERROR", "desc", refusal));
        return;
      }
      StoredFile file = a.files.computeIfAbsent(deviceId + ":" + path, key -> new StoredFile(deviceId, path));
      file.versions.add(r.body);
      file.lmd = String.valueOf(r.header("file_lmd"));
      file.captureTime = String.valueOf(r.header("capture_time"));
      file.checksum = String.valueOf(r.header("chk"));
      file.location = String.valueOf(r.header("lc"));
      file.address = Routes.member(String.valueOf(r.header("location")), "loc");
      file.saveTime = Wire.date(new Date(), "yyyy/MM/dd HH:mm:ss");
      file.versionTimes.add(file.saveTime);
      a.changes++;
      Wire.json(r, Wire.map("message", "SUCCESS", "desc", "", "filename", file.name(), "filesize",
          String.valueOf(r.body.length), "lmd", file.lmd, "save_time", file.saveTime));
    });
    server.route("browseFolder", (s, r) -> {
      String refusal = refusal(store, r);
      if (refusal != null) {
        Wire.json(r, Wire.map("message", "ERROR", "desc", refusal));
        return;
      }
      Account a = store.account(r.param("uid"));
      String eTag = "E" + a.changes;
      r.exchange.getResponseHeaders().set("e-tag", eTag);
      List<Object> contents = new ArrayList<>();
      if (eTag.equals(r.header("e-tag"))) {
        Wire.json(r, Wire.map("message", "SUCCESS", "desc", "NO CHANGES", "contents", contents));
        return;
      }
      for (StoredFile f : under(a, r.param("device_id"), r.param("p"))) {
        Map<String, String> device = a.device(f.deviceId);
        contents.add(Wire.map("is_dir", false, "name", f.name(), "path", f.path, "size",
            String.valueOf(f.latest().length), "device_id", f.deviceId, "unique_id", device.get("uniqueId"),
            "nick_name", device.get("nick_name"), "os", device.get("os"), "ver", String.valueOf(f.versions.size()),
            "lmd", f.lmd, "thumb_exists", false, "attrib_star", f.starred ? "1" : "0", "ct", f.captureTime,
            "lc", f.location, "capture_date", f.captureTime, "share", shared(a, f) ? "1" : "0",
            "save_time", f.saveTime, "chk", f.checksum, "split_backup", 0, "live_image", 0, "ref_id", 0,
            "c_loc", f.address));
      }
      Wire.json(r, Wire.map("message", "SUCCESS", "desc", "", "contents", contents));
    });
    server.route("updateStar", (s, r) -> change(store, r, (a, f) -> f.starred = "1".equals(r.param("star"))));
    server.route("deleteFile", (s, r) -> change(store, r, (a, f) -> a.files.remove(f.deviceId + ":" + f.path)));
    server.route("initRestore", (s, r) -> {
      String refusal = refusal(store, r);
      Account a = store.account(r.param("uid"));
      List<String> restore = new ArrayList<>();
      if (refusal == null) {
        restore.add(Store.decode(r.param("device_id")));
        for (String p : r.values("p")) {
          for (StoredFile f : under(a, r.param("device_id"), p)) {
            if (!restore.contains(f.path)) {
              restore.add(f.path);
            }
          }
        }
        refusal = restore.size() == 1 ? "No files to restore" : null;
      }
      String id = refusal == null ? store.newId("R") : "";
      if (refusal == null) {
        a.restores.put(id, restore);
      }
      Wire.json(r, Wire.map("message", refusal == null ? "SUCCESS" : "ERROR", "RESTORE_ID", id, "desc",
          refusal == null ? "" : refusal));
    });
    server.route("restoreProgress", (s, r) -> {
      // The restore is made ready at once, so it is COMPLETED with the files that are still stored.
      String refusal = refusal(store, r);
      String id = Store.decode(String.valueOf(r.param("restore_id")).trim());
      List<String> restore = refusal == null ? store.account(r.param("uid")).restores.get(id) : null;
      List<Object> contents = new ArrayList<>();
      if (restore != null) {
        Account a = store.account(r.param("uid"));
        for (String path : restore.subList(1, restore.size())) {
          if (a.files.containsKey(restore.get(0) + ":" + path)) {
            contents.add(Wire.map("file", path));
          }
        }
      } else if (refusal == null) {
        refusal = "INVALID RESTORE ID";
      }
      Wire.json(r, Wire.map("message", refusal == null ? "SUCCESS" : "ERROR", "contents", contents,
          "RESTORE_ID", id, "RESTORE_STATUS", refusal == null ? "COMPLETED" : "FAILED",
          "desc", refusal == null ? "" : refusal));
    });
    server.route("restore", (s, r) -> {
      String refusal = refusal(store, r);
      List<String> restore = refusal == null
          ? store.account(r.param("uid")).restores.get(Store.decode(String.valueOf(r.param("restore_id")))) : null;
      String path = normal(String.valueOf(r.param("file")));
      StoredFile f = restore == null || !restore.subList(1, restore.size()).contains(path)
          ? null : store.account(r.param("uid")).files.get(restore.get(0) + ":" + path);
      send(r, f, 1, refusal != null ? refusal : "INVALID RESTORE FILE");
    });
    server.route("downloadFile", (s, r) -> {
      // version counts back from the newest upload: 1 is the current file.
      String refusal = refusal(store, r);
      StoredFile f = refusal == null ? store.account(r.param("uid")).files.get(
          Store.decode(r.param("device_id")) + ":" + normal(String.valueOf(r.param("p")))) : null;
      send(r, f, (int) Math.max(1, parse(r.param("version"))), refusal != null ? refusal : "FILE NOT FOUND");
    });
    server.route("getStreamToken", (s, r) -> {
      String refusal = refusal(store, r);
      StoredFile f = refusal == null ? store.account(r.param("uid")).files.get(
          Store.decode(r.param("device_id")) + ":" + normal(String.valueOf(r.param("p")))) : null;
      String token = f == null ? "" : store.newId("S");
      if (f != null) {
        store.streamTokens.put(token, f);
      }
      Wire.xml(r, "tree", Wire.map("message", f != null ? "SUCCESS" : "ERROR", "token", token, "desc",
          refusal != null ? refusal : f == null ? "FILE NOT FOUND" : ""), null);
    });
    server.route("datafiles", (s, r) -> {
      // The stream of a getStreamToken token, with byte ranges for the player.
      StoredFile f = store.streamTokens.get(String.valueOf(r.param("token")));
      String range = r.header("Range");
      if (f == null || range == null || !range.matches("bytes=(\\d+-\\d*|-\\d+)")) {
        send(r, f, 1, "INVALID TOKEN");
        return;
      }
      byte[] bytes = f.latest();
      String[] ends = range.substring(6).split("-", -1);
      int from = ends[0].isEmpty() ? Math.max(0, bytes.length - Integer.parseInt(ends[1])) : Integer.parseInt(ends[0]);
      int to = ends[0].isEmpty() || ends[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(ends[1]), bytes.length - 1);
      if (from > to) {
        r.exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
        Wire.text(r, 416, "");
        return;
      }
      r.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
      r.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
      r.respond(206, Routes.contentType(f.name()), Arrays.copyOfRange(bytes, from, to + 1));
    });
  }

  interface Change {
    void apply(Account account, StoredFile file);
  }

  /** updateStar and deleteFile: the change on every stored file under each path "p", answered as a Tree. */
  private static void change(Store store, Request r, Change change) throws IOException {
    String refusal = refusal(store, r);
    if (refusal != null) {
      Wire.xml(r, "tree", Wire.map("message", "ERROR", "desc", refusal), null);
      return;
    }
    Account a = store.account(r.param("uid"));
    List<Map<String, ?>> items = new ArrayList<>();
    for (String p : r.values("p")) {
      List<StoredFile> files = under(a, r.param("device_id"), p);
      for (StoredFile f : files) {
        change.apply(a, f);
      }
      items.add(Wire.map("path", normal(p), "result", files.isEmpty() ? "FILE NOT FOUND" : "SUCCESS"));
    }
    a.changes++;
    Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", ""), items);
  }

  /** The refusal of a /sc/evs call (uid, pwd, pvtkey and its device_id), or null. */
  static String refusal(Store store, Request r) {
    String refusal = store.refusal(r.param("uid"), r.param("pwd"), r.param("pvtkey"));
    String deviceId = r.param("device_id");
    // A blank device_id names no device (a sync file's delete sends one).
    if (refusal == null && deviceId != null && !deviceId.trim().isEmpty()
        && store.account(r.param("uid")).device(Store.decode(deviceId.trim())) == null) {
      refusal = "INVALID DEVICE ID";
    }
    return refusal;
  }

  /** The account's files at a path or below it ("/" is all), of one device when one is named. */
  static List<StoredFile> under(Account a, String deviceId, String path) {
    String p = normal(path == null ? "/" : path);
    String device = deviceId == null ? null : Store.decode(deviceId.trim());
    List<StoredFile> found = new ArrayList<>();
    for (StoredFile f : a.files.values()) {
      if ((device == null || device.equals(f.deviceId))
          && (p.equals("/") || f.path.equals(p) || f.path.startsWith(p + "/"))) {
        found.add(f);
      }
    }
    return found;
  }

  static boolean shared(Account a, StoredFile f) {
    for (Share share : a.shares.values()) {
      for (String[] resource : share.resources) {
        if (resource[0].equals(f.deviceId) && (f.path.equals(resource[1]) || f.path.startsWith(resource[1] + "/"))) {
          return true;
        }
      }
    }
    return false;
  }

  /** One leading slash, no doubled or trailing ones. */
  static String normal(String path) {
    String p = ("/" + path).replaceAll("/+", "/");
    return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
  }

  static long parse(String number) {
    try {
      return Long.parseLong(number.trim());
    } catch (RuntimeException notANumber) {
      return -1;
    }
  }

  /** The bytes of a stored file's version (1 the newest), or a 404 with the reason. */
  private static void send(Request r, StoredFile f, int version, String reason) throws IOException {
    if (f == null || version > f.versions.size()) {
      Wire.text(r, 404, f == null ? reason : "VERSION NOT FOUND");
      return;
    }
    r.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
    r.respond(200, Routes.contentType(f.name()), f.versions.get(f.versions.size() - version));
  }
}
