/*
 * Part of the server stand-in (see StubServer): the legacy module's upload and backup calls: postFile in its form
 * (uid and pwd headers, the file's bytes as the body, an XML answer), the resumable upload's getUploadID and
 * checkUploadedSize, verifyFiles (which of the device's files are already stored), the backup report that the
 * Photos report page stores, and the first-backup mail. Files land in the same store as the Photos uploads.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LegacyUploadRoutes {
  private LegacyUploadRoutes() {
  }

  static void register(StubServer server) {
    Store store = server.store;
    StubServer.Route photosPost = server.route("postFile");
    server.route("postFile", (s, r) -> {
      // The Photos upload signs with its auth token; the legacy one sends uid and pwd (or a resumable upload_id).
      if (r.header("x-auth-token") != null) {
        photosPost.handle(s, r);
        return;
      }
      post(store, r, Map.of(), r.body);
    });
    // The legacy Retrofit upload's PUT: the same headers and raw body.
    server.route("put", server.route("postFile"));
    server.route("uploadFile", (s, r) -> {
      // The Retrofit multipart upload: the part with a file name is the file, the others are its details.
      String type = String.valueOf(r.header("Content-Type"));
      String boundary = "--" + type.replaceAll("^.*boundary=\"?([^\";]+)\"?.*$", "$1");
      String text = new String(r.body, StandardCharsets.ISO_8859_1);
      Map<String, String> fields = new LinkedHashMap<>();
      byte[] file = new byte[0];
      for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
        int split = part.indexOf("\r\n\r\n");
        if (split < 0 || !part.contains("name=\"")) {
          continue;
        }
        String head = part.substring(0, split);
        String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
        String name = head.replaceAll("(?s).*[^e]name=\"([^\"]*)\".*", "$1");
        if (head.contains("filename=\"")) {
          file = content.getBytes(StandardCharsets.ISO_8859_1);
          fields.putIfAbsent("file_name", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
        } else {
          fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
      }
      post(store, r, fields, file);
    });
    server.route("getUploadID", (s, r) -> {
      String refusal = FileRoutes.refusal(store, r);
      if (refusal == null && r.param("device_id") == null) {
        refusal = "INVALID DEVICE ID";
      }
      if (refusal != null) {
        Wire.tree(r, "ERROR", refusal);
        return;
      }
      String p = FileRoutes.normal(String.valueOf(r.param("p")));
      Map<String, String> upload = new LinkedHashMap<>();
      upload.put("id", store.newId("UP"));
      upload.put("auth", store.newId("A"));
      upload.put("uid", r.param("uid"));
      upload.put("device_id", Store.decode(r.param("device_id").trim()));
      upload.put("p", p.substring(0, p.lastIndexOf('/') + 1));
      upload.put("file_name", p.substring(p.lastIndexOf('/') + 1));
      upload.put("file_size", r.param("file_size"));
      upload.put("file_lmd", r.param("file_lmd"));
      upload.put("capture_time", r.param("capture_time"));
      upload.put("chk", r.param("chk") != null ? r.param("chk") : r.param("Photo_MD5"));
      store.uploads.put(upload.get("id"), upload);
      store.uploadParts.put(upload.get("id"), new ByteArrayOutputStream());
      Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", "", "upload_id", upload.get("id"), "auth", upload.get("auth")), null);
    });
    server.route("checkUploadedSize", (s, r) -> {
      Map<String, String> upload = store.uploads.get(String.valueOf(r.param("upload_id")));
      if (upload == null || !upload.get("auth").equals(r.param("auth"))) {
        Wire.tree(r, "ERROR", "INVALID UPLOAD ID");
        return;
      }
      Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", "", "uploaded_file_size",
          String.valueOf(store.uploadParts.get(upload.get("id")).size()), "actual_file_size",
          String.valueOf(FileRoutes.parse(upload.get("file_size")))), null);
    });
    server.route("verifyFiles", (s, r) -> {
      // files: one "<path>:<md5>" a line; the answer names those that the device already holds with that md5.
      String refusal = FileRoutes.refusal(store, r);
      if (refusal != null) {
        Wire.json(r, Wire.map("message", "ERROR", "desc", refusal));
        return;
      }
      Account a = store.account(r.param("uid"));
      String device = r.param("device_id") == null ? null : Store.decode(r.param("device_id").trim());
      List<Object> contents = new ArrayList<>();
      for (String line : String.valueOf(r.param("files")).split("\\r?\\n")) {
        String[] parts = line.split(":");
        if (parts.length < 2 || parts[0].isEmpty()) {
          continue;
        }
        String path = FileRoutes.normal(parts[0]);
        for (StoredFile f : a.files.values()) {
          boolean named = f.path.equals(path) || f.name().equals(path.substring(1));
          if ((device == null || device.equals(f.deviceId)) && named && LegacyFileRoutes.md5(f.latest()).equalsIgnoreCase(parts[1])) {
            Map<String, Object> item = LegacyFileRoutes.item(a, f);
            item.put("name", parts[0]);
            contents.add(item);
            break;
          }
        }
      }
      Wire.json(r, Wire.map("message", "SUCCESS", "desc", "", "contents", contents));
    });
    server.route("IDBackupReport.jsp", (s, r) -> {
      // The reports that the backup report page took in, by the day of their backup_time.
      String refusal = store.refusal(r.param("username"), r.param("password"), r.param("pvtkey"));
      if (refusal != null) {
        Wire.json(r, Wire.map("message", "ERROR", "desc", refusal));
        return;
      }
      Map<String, List<Object>> days = new LinkedHashMap<>();
      for (Map<String, Object> report : store.account(r.param("username")).reports) {
        Object deviceId = report.get("device_id");
        if (r.param("device_id") != null && deviceId != null && !r.param("device_id").equals(deviceId)) {
          continue;
        }
        String time = String.valueOf(report.getOrDefault("backup_time", ""));
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        days.computeIfAbsent(day, k -> new ArrayList<>()).add(Wire.map("backup_time", time, "backup_type",
            report.getOrDefault("backup_type", ""), "backup_file_count", report.getOrDefault("backup_file_count", "0"),
            "backup_failure_file_count", report.getOrDefault("backup_failure_file_count", "0")));
      }
      Wire.json(r, days);
    });
    StubServer.Route mail = (s, r) -> {
      String refusal = store.refusal(r.param("USERNAME"), r.param("PASSWORD"), null);
      if (refusal == null) {
        store.account(r.param("USERNAME")).mails.add("first backup done");
      }
      Wire.json(r, Wire.map("message", refusal == null ? "SUCCESS" : "ERROR", "desc", refusal == null ? "" : refusal));
    };
    server.route("sendEmail.jsp", mail);
    LegacyRoutes.named(server, "IDSendEmailAfterFirstBackup", mail);
  }

  /**
   * A legacy upload: its details from the headers (or, for the multipart upload, its parts), its bytes, and the
   * XML answer.
   */
  private static void post(Store store, Request r, Map<String, String> fields, byte[] body) throws IOException {
    String uploadId = r.param("upload_id") != null ? r.param("upload_id") : value(r, fields, "upload_id");
    Map<String, String> upload = uploadId == null ? null : store.uploads.get(uploadId);
    Account a;
    String refusal;
    if (uploadId != null) {
      String auth = r.param("auth") != null ? r.param("auth") : value(r, fields, "auth");
      refusal = upload != null && upload.get("auth").equals(auth) ? null : "INVALID UPLOAD ID";
      a = upload == null ? null : store.account(upload.get("uid"));
    } else {
      String pvtKey = value(r, fields, "pvtkey");
      refusal = store.refusal(value(r, fields, "uid"), Store.decode(String.valueOf(value(r, fields, "pwd"))),
          pvtKey == null ? null : Store.decode(pvtKey));
      a = store.account(value(r, fields, "uid"));
      upload = new LinkedHashMap<>();
      String device = value(r, fields, "device_id");
      // None on the sync account's server: the account's own tree (device id "").
      upload.put("device_id", device == null || device.trim().isEmpty() ? LegacyFileRoutes.onSync(r) ? "" : null
          : Store.decode(device.trim()));
      upload.put("p", Store.decode(value(r, fields, "p") == null ? "/" : value(r, fields, "p")));
      upload.put("file_name", value(r, fields, "file_name") == null ? null : Store.decode(value(r, fields, "file_name")));
      upload.put("file_size", value(r, fields, "file_size"));
      upload.put("file_lmd", value(r, fields, "file_lmd"));
      upload.put("capture_time", value(r, fields, "capture_time"));
      upload.put("chk", value(r, fields, "chk"));
      upload.put("location", value(r, fields, "location"));
      // On the legacy file server a path in a device's folder is the device's own (see LegacyFileRoutes.unfold).
      String[] unfolded = LegacyFileRoutes.onMain(r)
          ? LegacyFileRoutes.unfold(a, upload.get("device_id"), FileRoutes.normal(upload.get("p"))) : null;
      upload.put("device_id", unfolded == null ? upload.get("device_id") : unfolded[0]);
      upload.put("p", unfolded == null ? upload.get("p") : unfolded[1]);
    }
    if (refusal == null && uploadId != null) {
      // A resumable upload collects its parts until the announced size is there.
      ByteArrayOutputStream parts = store.uploadParts.get(upload.get("id"));
      parts.write(body, 0, body.length);
      body = parts.toByteArray();
      if (body.length < FileRoutes.parse(upload.get("file_size"))) {
        Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", "", "uploaded_file_size", String.valueOf(body.length)), null);
        return;
      }
    }
    String answer = refusal != null ? refusal : store(store, a, upload, body);
    if (answer.startsWith("/")) {
      StoredFile f = a.files.get(upload.get("device_id") + ":" + answer);
      if (uploadId != null) {
        store.uploads.remove(uploadId);
        store.uploadParts.remove(uploadId);
      }
      Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", "", "filename", f.name(), "filesize",
          String.valueOf(f.latest().length), "lmd", f.lmd, "ver", String.valueOf(f.versions.size()), "chk",
          LegacyFileRoutes.item(a, f).get("chk")), null);
    } else {
      Wire.xml(r, "tree", Wire.map("message", "ERROR", "desc", answer), null);
    }
  }

  /** A header of the upload, else the part of that name. */
  private static String value(Request r, Map<String, String> fields, String name) {
    return r.header(name) != null ? r.header(name) : fields.get(name);
  }

  /**
   * Stores an upload's bytes as the newest version of its file; returns the file's path, or the refusal (device,
   * name, size, quota).
   */
  private static String store(Store store, Account a, Map<String, String> upload, byte[] body) {
    String deviceId = upload.get("device_id");
    long size = FileRoutes.parse(String.valueOf(upload.get("file_size")));
    if (deviceId == null || !deviceId.isEmpty() && a.device(deviceId) == null) {
      return "INVALID DEVICE ID";
    } else if (upload.get("file_name") == null || size >= 0 && size != body.length) {
      return "UPLOADED DATA IS INVALID";
    } else if (a.usedQuota() + body.length > a.quota) {
      return "File could not be transferred. Used quota reached the limit.";
    }
    String path = FileRoutes.normal(upload.get("p") + "/" + upload.get("file_name"));
    StoredFile file = a.files.computeIfAbsent(deviceId + ":" + path, key -> new StoredFile(deviceId, path));
    file.versions.add(body);
    file.saveTime = Wire.date(new Date(), "yyyy/MM/dd HH:mm:ss");
    file.versionTimes.add(file.saveTime);
    file.lmd = upload.get("file_lmd") == null ? "" : upload.get("file_lmd");
    String captureTime = upload.get("capture_time") == null ? "" : upload.get("capture_time");
    file.captureTime = Routes.member(captureTime, "ct").isEmpty() ? captureTime : Routes.member(captureTime, "ct");
    file.location = Routes.member(captureTime, "lc");
    file.address = Routes.member(String.valueOf(upload.get("location")), "loc");
    file.checksum = upload.get("chk") == null ? "" : upload.get("chk");
    a.changes++;
    return path;
  }
}
