/*
 * Part of the server stand-in (see StubServer): the legacy timeline's and people view's calls: searchMobilePhotos
 * (the account's photos and videos under /Photos and /Videos), the people switch (IDFRStatus.jsp) and the face
 * server's calls. No face is recognised here: the face records that the account keeps are those tagged through these
 * calls, so a new account has none, and a reset or a disabled people view clears them.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LegacyPeopleRoutes {
  private LegacyPeopleRoutes() {
  }

  static void register(StubServer server) {
    Store store = server.store;
    server.route("searchMobilePhotos", (s, r) -> {
      // searchkey: extensions joined by ':'; folders: the folders searched (below them, every device).
      String refusal = store.refusal(r.param("uid"), r.param("pwd"), r.param("pvtkey"));
      if (refusal != null) {
        Wire.json(r, Wire.map("message", "ERROR", "desc", refusal));
        return;
      }
      Account a = store.account(r.param("uid"));
      List<String> extensions = new ArrayList<>();
      for (String extension : String.valueOf(r.param("searchkey")).split(":")) {
        extensions.add(extension.toLowerCase());
      }
      List<Object> results = new ArrayList<>();
      for (String folder : r.values("folders")) {
        List<Object> contents = new ArrayList<>();
        for (StoredFile f : LegacyFileRoutes.files(a, null, FileRoutes.normal(folder), true)) {
          String name = f.name().toLowerCase();
          if (!extensions.contains(name.substring(name.lastIndexOf('.') + 1))) {
            continue;
          }
          Map<String, String> device = a.device(f.deviceId);
          Map<String, Object> item = LegacyFileRoutes.item(a, f);
          item.remove("restype");
          item.remove("resname");
          item.put("is_dir", false);
          item.put("thumb_exists", "1".equals(item.get("thumb_exists")));
          item.put("name", f.name());
          // The timeline joins path and name: path is the file's folder here.
          item.put("path", f.path.substring(0, Math.max(f.path.lastIndexOf('/'), 1)));
          item.put("nick_name", device == null ? "" : device.get("nick_name"));
          item.put("os", device == null ? "" : device.get("os"));
          item.put("unique_id", device == null ? "" : device.get("uniqueId"));
          item.put("c_loc", f.address);
          item.put("save_time", f.saveTime);
          contents.add(item);
        }
        results.add(Wire.map("folder", FileRoutes.normal(folder), "contents", contents));
      }
      Wire.json(r, Wire.map("searchresults", results));
    });
    server.route("IDFRStatus.jsp", (s, r) -> {
      // Without flag it tells the people view's state; flag 1/true/enable turns it on, any other value off.
      String refusal = store.refusal(r.param("username"), r.param("password"), null);
      if (refusal != null) {
        Wire.json(r, Wire.map("message", "ERROR", "desc", refusal));
        return;
      }
      Account a = store.account(r.param("username"));
      String flag = r.param("flag");
      if (flag != null) {
        a.peopleEnabled = flag.equals("1") || flag.equalsIgnoreCase("true") || flag.equalsIgnoreCase("enable");
        if (!a.peopleEnabled) {
          a.faces.clear();
        }
      }
      Wire.json(r, Wire.map("message", "SUCCESS", "face_enabled", String.valueOf(a.peopleEnabled)));
    });
    // --- the face server: credentials as form fields (username or uid, pwd or password) or a JSON body
    server.route("account_reset_api", (s, r) -> face(store, r, a -> {
      a.faces.clear();
      return Wire.map("message", "SUCCESS");
    }));
    server.route("allocateServer", (s, r) -> face(store, r, a -> Wire.map("message", "SUCCESS", "server",
        LegacyFileRoutes.HOST)));
    StubServer.Route search = (s, r) -> face(store, r, a -> {
      List<Object> faces = new ArrayList<>();
      for (Map.Entry<String, Map<String, String>> face : a.faces.entrySet()) {
        Map<String, Object> row = Wire.map("face_id", face.getKey());
        row.putAll(face.getValue());
        faces.add(row);
      }
      return Wire.map("message", "SUCCESS", "faces", faces);
    });
    server.route("search_api", search);
    server.route("latest_four_thumbnail_api", search);
    server.route("face_clustering_api", (s, r) -> face(store, r, a -> Wire.map("message", "SUCCESS", "status",
        "COMPLETED", "face_count", String.valueOf(a.faces.size()))));
    server.route("updateFilesToDownload", (s, r) -> face(store, r, a -> Wire.map("message", "SUCCESS")));
    server.route("tag_api", (s, r) -> face(store, r, a -> {
      Map<String, String> face = a.faces.get(field(r, "face_id"));
      if (face == null) {
        return Wire.map("message", "ERROR", "desc", "INVALID FACE ID");
      }
      face.put("name", String.valueOf(field(r, "name")));
      return Wire.map("message", "SUCCESS");
    }));
    server.route("same_different_thumbnails", (s, r) -> face(store, r, a -> {
      // Merges face_id into target_id (their files join).
      Map<String, String> face = a.faces.get(field(r, "face_id"));
      Map<String, String> target = a.faces.get(field(r, "target_id"));
      if (face == null || target == null || face == target) {
        return Wire.map("message", "ERROR", "desc", "INVALID FACE ID");
      }
      target.put("files", target.get("files") + "\n" + face.get("files"));
      a.faces.remove(field(r, "face_id"));
      return Wire.map("message", "SUCCESS");
    }));
    server.route("delete_api", (s, r) -> face(store, r, a -> a.faces.remove(String.valueOf(field(r, "face_id"))) == null
        ? Wire.map("message", "ERROR", "desc", "INVALID FACE ID") : Wire.map("message", "SUCCESS")));
    server.route("thumbnail_api", (s, r) -> {
      // The first file of a face, scaled as the file thumbnails are.
      String refusal = store.refusal(field(r, "username"), field(r, "pwd"), null);
      Account a = refusal == null ? store.account(field(r, "username")) : null;
      Map<String, String> face = a == null ? null : a.faces.get(field(r, "face_id"));
      StoredFile f = face == null ? null : LegacyFileRoutes.find(a, null, face.get("files").split("\n")[0]);
      byte[] thumbnail = f == null ? null : LegacyFileRoutes.scaled(f.latest(), 256, 0, "jpg");
      if (thumbnail == null) {
        Wire.text(r, 404, refusal != null ? refusal : "INVALID FACE ID");
        return;
      }
      r.respond(200, "image/jpeg", thumbnail);
    });
  }

  interface FaceCall {
    Map<String, Object> answer(Account account);
  }

  /** A face server call: the credentials checked, then the call's JSON answer. */
  private static void face(Store store, Request r, FaceCall call) throws java.io.IOException {
    String refusal = store.refusal(field(r, "username"), field(r, "pwd"), null);
    Wire.json(r, refusal != null ? Wire.map("message", "ERROR", "desc", refusal) : call.answer(store.account(field(r, "username"))));
  }

  /** A field of the request: a form or query parameter, or a member of its JSON body (uid/username, pwd/password). */
  static String field(Request r, String name) {
    String other = name.equals("username") ? "uid" : name.equals("pwd") ? "password" : name;
    String value = LegacyRoutes.first(r, name, other);
    if (value == null && r.bodyText().trim().startsWith("{")) {
      try {
        JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        value = body.has(name) ? body.get(name).getAsString() : body.has(other) ? body.get(other).getAsString() : null;
      } catch (RuntimeException notJson) {
        value = null;
      }
    }
    return value;
  }
}
