/*
 * Part of the server stand-in (see StubServer): the legacy module's file calls (/sc/evs/...): one-level folder
 * listings with folder rows, checksums, search, versions, existence checks, thumbnails scaled from the stored bytes,
 * downloads, streams, rename, move, copy, new folders, properties and rotation, on the same stored files as the
 * Photos routes. The legacy sign-in hands out HOST as its file server: a download there names a version by its
 * number (1 the first upload), where the Photos app's counts back from the newest. A call without uid and pwd is
 * a share session's (the Cookie of the legacy share validation, see LegacyShareRoutes) and reaches only what the
 * share holds. On a dedup account a device's own folder "/<nick_name>_<uniqueId>" is that device's root in every
 * call of the account's on HOST (see unfold), and the root lists each device's files as that folder.
 */
package stubserver;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

final class LegacyFileRoutes {
  /** The file server that the legacy sign-in hands out (its servername); the hosts file sends it here. */
  static final String HOST = "evs.cloudvault.example";

  /**
   * The sync account's file server (its server address page's host): a call there without device_id is on the
   * account's own tree, which has no device (its files are stored under device id "").
   */
  static final String SYNC_HOST = "evs.cloudvaultsync.example";

  private LegacyFileRoutes() {
  }

  static void register(StubServer server) {
    Store store = server.store;
    StubServer.Route browse = server.route("browseFolder");
    server.route("browseFolder", (s, r) -> {
      // The Photos app asks for JSON (json=yes) of everything below p; the legacy one reads XML of one level.
      if (r.param("json") != null) {
        browse.handle(s, r);
        return;
      }
      String refusal = refusal(store, r);
      String p = FileRoutes.normal(String.valueOf(r.param("p")));
      Account a = account(store, r);
      String device = device(store, r, p);
      if (refusal == null && !isFolder(a, device, p)) {
        refusal = "INVALID PATH";
      }
      if (refusal != null) {
        Wire.tree(r, "ERROR", refusal);
        return;
      }
      List<Map<String, ?>> items = new ArrayList<>();
      boolean root = p.equals("/") && device == null && onMain(r) && r.param("uid") != null;
      Collection<String> folders = root ? new TreeSet<>(String.CASE_INSENSITIVE_ORDER) : folders(a, device, p);
      List<StoredFile> files = root ? new ArrayList<>() : files(a, device, p, false);
      // A dedup account's root, asked by the account on its file server: each device's own files are in its folder.
      TreeSet<String> ids = new TreeSet<>();
      if (root) {
        a.files.values().forEach(f -> ids.add(f.deviceId));
        a.folders.forEach(made -> ids.add(made.substring(0, made.indexOf(':'))));
      }
      for (String id : ids) {
        Map<String, String> d = a.device(id);
        if (d != null) {
          folders.add(deviceFolder(d));
        } else {
          folders.addAll(folders(a, id, p));
          files.addAll(files(a, id, p, false));
        }
      }
      for (String folder : folders) {
        items.add(Wire.map("restype", "0", "resname", folder.substring(folder.lastIndexOf('/') + 1), "path", folder,
            "size", "0", "lmd", "", "ver", "0"));
      }
      for (StoredFile f : files) {
        items.add(item(a, f));
      }
      Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", "", "p", slash(p)), items);
    });
    server.route("getMD5List", (s, r) -> checksums(store, r, false));
    server.route("getMD5Tree", (s, r) -> checksums(store, r, true));
    server.route("searchFiles", (s, r) -> {
      // searchkey is a name pattern (* any text, ? one character); the JSON form pages by ref_id after "index".
      String refusal = refusal(store, r);
      String p = FileRoutes.normal(r.param("p") == null ? "/" : r.param("p"));
      boolean json = "yes".equalsIgnoreCase(r.param("json"));
      if (refusal != null) {
        Wire.tree(r, "ERROR", refusal);
        return;
      }
      Account a = account(store, r);
      String pattern = glob(r.param("searchkey") == null ? "*" : r.param("searchkey"));
      long after = Math.max(0, FileRoutes.parse(String.valueOf(r.param("index"))));
      List<Object> contents = new ArrayList<>();
      List<Map<String, ?>> items = new ArrayList<>();
      int refId = 0;
      for (StoredFile f : files(a, device(store, r, p), p, true)) {
        if (!f.name().toLowerCase().matches(pattern)) {
          continue;
        }
        refId++;
        Map<String, Object> item = item(a, f);
        item.put("ref_id", String.valueOf(refId));
        if (!json) {
          items.add(item);
        } else if (refId > after && contents.size() < 1000) {
          Map<String, String> device = a.device(f.deviceId);
          item.put("name", f.name());
          item.put("is_dir", false);
          item.put("unique_id", device == null ? "" : device.get("uniqueId"));
          item.put("os", device == null ? "" : device.get("os"));
          item.put("dm", "");
          if (!f.address.isEmpty()) {
            item.put("c_loc", f.address);
          }
          if (!f.location.contains("x")) {
            // No place ("<lat>x<lon>"): the already-uploaded fetch splits any lc but "x" into two halves.
            item.remove("lc");
          }
          item.put("save_time", f.saveTime);
          item.put("split_backup", "0");
          contents.add(item);
        }
      }
      if (json) {
        Wire.json(r, Wire.map("message", "SUCCESS", "desc", "", "contents", contents));
      } else {
        Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", "", "p", slash(p)), items);
      }
    });
    server.route("getVersions", (s, r) -> {
      // Newest first; ver is the version's number (1 the first upload).
      String refusal = refusal(store, r);
      String p = FileRoutes.normal(String.valueOf(r.param("p")));
      StoredFile f = refusal == null ? find(account(store, r), device(store, r, p), p) : null;
      if (f == null) {
        Wire.tree(r, "ERROR", refusal != null ? refusal : "INVALID PATH");
        return;
      }
      List<Map<String, ?>> items = new ArrayList<>();
      for (int v = f.versions.size(); v >= 1; v--) {
        items.add(Wire.map("ver", String.valueOf(v), "lmd", versionTime(f, v), "size", String.valueOf(f.versions.get(v - 1).length)));
      }
      Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", "", "path", f.path, "fcount", String.valueOf(items.size())), items);
    });
    server.route("isFileFolderExists", (s, r) -> {
      String refusal = refusal(store, r);
      if (refusal != null && !refusal.equals("INVALID PATH")) {
        Wire.tree(r, "ERROR", refusal);
        return;
      }
      Account a = account(store, r);
      List<Map<String, ?>> items = new ArrayList<>();
      for (String p : r.values("p")) {
        String path = FileRoutes.normal(p);
        String device = device(store, r, path);
        boolean there = find(a, device, path) != null || isFolder(a, device, path);
        items.add(Wire.map("path", path, "result", there && refusal(store, r, path) == null ? "SUCCESS" : "FILE NOT FOUND"));
      }
      Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", ""), items);
    });
    server.route("getThumbnail", (s, r) -> {
      // thumbnail_type S (small), T (thumbnail) or I (image for the viewer): the stored image scaled down.
      String refusal = refusal(store, r);
      String p = FileRoutes.normal(String.valueOf(r.param("p")));
      StoredFile f = refusal == null ? find(account(store, r), device(store, r, p), p) : null;
      byte[] bytes = f == null ? null : version(f, r.param("version"));
      int size = "S".equals(r.param("thumbnail_type")) ? 128 : "T".equals(r.param("thumbnail_type")) ? 256 : 1024;
      byte[] thumbnail = bytes == null ? null : scaled(bytes, size, 0, "jpg");
      if (thumbnail == null) {
        Wire.text(r, 404, refusal != null ? refusal : f == null ? "INVALID PATH" : bytes == null ? "VERSION NOT FOUND"
            : "NO THUMBNAIL");
        return;
      }
      r.respond(200, "image/jpeg", thumbnail);
    });
    StubServer.Route download = server.route("downloadFile");
    StubServer.Route legacyDownload = (s, r) -> {
      String refusal = refusal(store, r);
      String p = FileRoutes.normal(String.valueOf(r.param("p")));
      StoredFile f = refusal == null ? find(account(store, r), device(store, r, p), p) : null;
      byte[] bytes = f == null ? null : version(f, r.param("version"));
      if (bytes == null) {
        r.exchange.getResponseHeaders().set("RESTORE_STATUS", "ERROR");
        Wire.tree(r, "ERROR", refusal != null ? refusal : f == null ? "INVALID PATH" : "VERSION NOT FOUND");
        return;
      }
      r.exchange.getResponseHeaders().set("RESTORE_STATUS", "SUCCESS");
      ranged(r, bytes, Routes.contentType(f.name()));
    };
    // The legacy file server's and share sessions' form: RESTORE_STATUS tells SUCCESS (the bytes, byte ranges
    // on request) from ERROR (an XML tree with desc).
    server.route("downloadFile", (s, r) -> (legacy(r) ? legacyDownload : download).handle(s, r));
    // The stored XML of a contacts, calendar, call log or SMS backup, for its restore listing.
    server.route("EVSLiteGetXml_async.jsp", legacyDownload);
    LegacyRoutes.named(server, "IDRestore", legacyDownload);
    StubServer.Route token = server.route("getStreamToken");
    server.route("getStreamToken", (s, r) -> {
      // A share session's call, or one without device_id, finds the file by its path.
      if (r.param("uid") != null && r.param("device_id") != null) {
        token.handle(s, r);
        return;
      }
      String refusal = refusal(store, r);
      String p = FileRoutes.normal(String.valueOf(r.param("p")));
      StoredFile f = refusal == null ? find(account(store, r), device(store, r, p), p) : null;
      String id = f == null ? "" : store.newId("S");
      if (f != null) {
        store.streamTokens.put(id, f);
      }
      Wire.xml(r, "tree", Wire.map("message", f != null ? "SUCCESS" : "ERROR", "token", id, "desc",
          refusal != null ? refusal : f == null ? "FILE NOT FOUND" : ""), null);
    });
    StubServer.Route initRestore = server.route("initRestore");
    server.route("initRestore", (s, r) -> {
      // Without device_id, the device of the first path's file.
      Account a = r.param("device_id") == null && FileRoutes.refusal(store, r) == null ? store.account(r.param("uid")) : null;
      StoredFile f = a == null || r.values("p").isEmpty() ? null : find(a, null, FileRoutes.normal(r.values("p").get(0)));
      if (f == null && a != null) {
        List<StoredFile> below = files(a, null, FileRoutes.normal(r.values("p").isEmpty() ? "/" : r.values("p").get(0)), true);
        f = below.isEmpty() ? null : below.get(0);
      }
      if (a != null) {
        r.params.put("device_id", f == null ? (a.devices.isEmpty() ? "" : a.devices.get(0).get("device_id")) : f.deviceId);
      }
      initRestore.handle(s, r);
    });
    StubServer.Route stream = server.route("datafiles");
    server.route("datafiles", (s, r) -> {
      // The legacy viewers ask for the whole stream (no Range) at /evs/datafiles/<name>?token=...
      StoredFile f = store.streamTokens.get(String.valueOf(r.param("token")));
      if (f != null && r.header("Range") == null) {
        r.respond(200, Routes.contentType(f.name()), f.latest());
      } else {
        stream.handle(s, r);
      }
    });
    server.route("renameFileFolder", (s, r) -> {
      String from = FileRoutes.normal(String.valueOf(r.param("oldpath")));
      String to = FileRoutes.normal(String.valueOf(r.param("newpath")));
      relocate(store, r, List.of(from), p -> to, false);
    });
    server.route("move", (s, r) -> {
      String dest = FileRoutes.normal(String.valueOf(r.param("dest")));
      relocate(store, r, r.values("p"), p -> FileRoutes.normal(dest + "/" + p.substring(p.lastIndexOf('/') + 1)), false);
    });
    server.route("copyPasteFileFolder", (s, r) -> {
      String dest = FileRoutes.normal(String.valueOf(r.param("dest")));
      relocate(store, r, r.values("p"), p -> FileRoutes.normal(dest + "/" + p.substring(p.lastIndexOf('/') + 1)), true);
    });
    StubServer.Route delete = server.route("deleteFile");
    server.route("deleteFile", (s, r) -> {
      // On the legacy file server a folder goes with the folders made in it, and an empty made folder too.
      if (!legacy(r)) {
        delete.handle(s, r);
        return;
      }
      String refusal = FileRoutes.refusal(store, r);
      if (refusal != null) {
        Wire.tree(r, "ERROR", refusal);
        return;
      }
      Account a = store.account(r.param("uid"));
      List<Map<String, ?>> items = new ArrayList<>();
      for (String p : r.values("p")) {
        String path = FileRoutes.normal(p);
        String device = device(store, r, path);
        List<StoredFile> files = FileRoutes.under(a, device, path);
        List<String> made = allFolders(a, device, path);
        files.forEach(f -> a.files.remove(f.deviceId + ":" + f.path));
        made.forEach(a.folders::remove);
        items.add(Wire.map("path", path, "result", files.isEmpty() && made.isEmpty() ? "FILE NOT FOUND" : "SUCCESS"));
      }
      a.changes++;
      Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", ""), items);
    });
    StubServer.Route createFolder = (s, r) -> {
      String refusal = FileRoutes.refusal(store, r);
      if (refusal == null && (r.param("device_id") == null || r.values("p").isEmpty())) {
        refusal = r.param("device_id") == null ? "INVALID DEVICE ID" : "INVALID PATH";
      }
      if (refusal != null) {
        Wire.tree(r, "ERROR", refusal);
        return;
      }
      Account a = store.account(r.param("uid"));
      String device = Store.decode(r.param("device_id").trim());
      List<Map<String, ?>> items = new ArrayList<>();
      for (String p : r.values("p")) {
        String path = FileRoutes.normal(p);
        boolean taken = path.equals("/") || find(a, device, path) != null || isFolder(a, device, path);
        if (!taken) {
          a.folders.add(device + ":" + path);
        }
        items.add(Wire.map("path", path, "result", taken ? "FOLDER ALREADY EXISTS" : "SUCCESS"));
      }
      a.changes++;
      Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", ""), items);
    };
    server.route("createFolder", createFolder);
    server.route("createFolderMultiple", createFolder);
    StubServer.Route properties = (s, r) -> {
      // A file's size, lmd, version and checksum; a folder's total size with its file and folder counts.
      String refusal = refusal(store, r);
      if (refusal != null) {
        Wire.tree(r, "ERROR", refusal);
        return;
      }
      Account a = account(store, r);
      List<Map<String, ?>> items = new ArrayList<>();
      for (String p : r.values("p")) {
        String path = FileRoutes.normal(p);
        String device = device(store, r, path);
        StoredFile f = find(a, device, path);
        if (f != null) {
          items.add(item(a, f));
        } else if (isFolder(a, device, path)) {
          long size = 0;
          List<StoredFile> below = files(a, device, path, true);
          for (StoredFile file : below) {
            size += file.latest().length;
          }
          items.add(Wire.map("restype", "0", "path", path, "size", String.valueOf(size), "fcount",
              String.valueOf(below.size()), "dcount", String.valueOf(allFolders(a, device, path).size())));
        } else {
          items.add(Wire.map("path", path, "result", "INVALID PATH"));
        }
      }
      Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", ""), items);
    };
    server.route("getProperties", properties);
    server.route("getFileListProperties", properties);
    server.route("rotate", (s, r) -> {
      // The image turned clockwise by angle (90, 180 or 270; 90 when not given), stored as its new version.
      String refusal = FileRoutes.refusal(store, r);
      String p = FileRoutes.normal(String.valueOf(r.param("p")));
      Account a = refusal == null ? store.account(r.param("uid")) : null;
      StoredFile f = a == null ? null : find(a, device(store, r, p), p);
      long angle = r.param("angle") == null ? 90 : FileRoutes.parse(r.param("angle"));
      byte[] turned = f == null || angle % 90 != 0 ? null : scaled(f.latest(), Integer.MAX_VALUE, (int) (angle / 90 % 4 + 4) % 4,
          f.name().toLowerCase().endsWith(".png") ? "png" : "jpg");
      if (turned == null) {
        Wire.tree(r, "ERROR", refusal != null ? refusal : f == null ? "INVALID PATH" : "CANNOT ROTATE");
        return;
      }
      f.versions.add(turned);
      f.versionTimes.add(Wire.date(new java.util.Date(), "yyyy/MM/dd HH:mm:ss"));
      f.checksum = md5(turned);
      a.changes++;
      Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", ""), List.of(Wire.map("path", f.path, "result", "SUCCESS",
          "ver", String.valueOf(f.versions.size()), "size", String.valueOf(turned.length))));
    });
  }

  interface Target {
    String of(String path);
  }

  /** rename, move and copy: each path (a file or a folder with all below it) to its target, answered as a Tree. */
  private static void relocate(Store store, Request r, List<String> paths, Target target, boolean copy) throws IOException {
    String refusal = FileRoutes.refusal(store, r);
    if (refusal != null || paths.isEmpty()) {
      Wire.tree(r, "ERROR", refusal != null ? refusal : "INVALID PATH");
      return;
    }
    Account a = store.account(r.param("uid"));
    List<Map<String, ?>> items = new ArrayList<>();
    for (String p : paths) {
      String from = FileRoutes.normal(p);
      String to = target.of(from);
      String device = device(store, r, from);
      List<StoredFile> moving = FileRoutes.under(a, device, from);
      List<String> folders = allFolders(a, device, from);
      String result = "SUCCESS";
      if (from.equals("/") || to.equals(from) || to.startsWith(from + "/")) {
        result = "INVALID PATH";
      } else if (moving.isEmpty() && !isFolder(a, device, from)) {
        result = "FILE NOT FOUND";
      } else if (find(a, device, to) != null || isFolder(a, device, to)) {
        result = "FILE ALREADY EXISTS";
      }
      if (result.equals("SUCCESS")) {
        for (StoredFile f : moving) {
          StoredFile moved = new StoredFile(f.deviceId, to + f.path.substring(from.length()));
          moved.versions.addAll(f.versions);
          moved.versionTimes.addAll(f.versionTimes);
          moved.lmd = f.lmd;
          moved.captureTime = f.captureTime;
          moved.checksum = f.checksum;
          moved.location = f.location;
          moved.address = f.address;
          moved.saveTime = f.saveTime;
          moved.starred = f.starred;
          if (!copy) {
            a.files.remove(f.deviceId + ":" + f.path);
          }
          a.files.put(moved.deviceId + ":" + moved.path, moved);
        }
        for (String folder : folders) {
          String key = folder.substring(0, folder.indexOf(':') + 1);
          String path = folder.substring(key.length());
          if (!copy) {
            a.folders.remove(folder);
          }
          a.folders.add(key + to + path.substring(from.length()));
        }
      }
      items.add(Wire.map("path", from, "newpath", to, "result", result));
    }
    a.changes++;
    Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", ""), items);
  }

  /**
   * getMD5List (the files in p) and getMD5Tree (every file below p, named from p, with its full path as file_path):
   * the checksum that the upload sent (the module compares its own), else the md5 of the stored bytes.
   */
  private static void checksums(Store store, Request r, boolean tree) throws IOException {
    String refusal = refusal(store, r);
    String p = FileRoutes.normal(String.valueOf(r.param("p")));
    if (refusal != null) {
      Wire.tree(r, "ERROR", refusal);
      return;
    }
    Account a = account(store, r);
    List<Map<String, ?>> items = new ArrayList<>();
    for (StoredFile f : files(a, device(store, r, p), p, tree)) {
      Map<String, Object> item = Wire.map("md5", f.checksum.isEmpty() ? md5(f.latest()) : f.checksum, "name",
          f.path.substring(slash(p).length()), "size", String.valueOf(f.latest().length));
      if (tree) {
        item.put("file_path", f.path);
      }
      items.add(item);
    }
    Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", items.isEmpty() ? "NO RECORDS FOUND" : "", "p", slash(p)), items);
  }

  /**
   * A stored file's row in the legacy listings; chk is the checksum that the upload sent (the other-files pickers
   * compare their own), else "<size>_<md5>" of the stored bytes.
   */
  static Map<String, Object> item(Account a, StoredFile f) {
    return Wire.map("restype", "1", "resname", f.name(), "path", f.path, "size", String.valueOf(f.latest().length),
        "lmd", f.lmd, "ver", String.valueOf(f.versions.size()), "chk", f.checksum.isEmpty()
        ? f.latest().length + "_" + md5(f.latest()) : f.checksum, "thumb_exists",
        Routes.contentType(f.name()).startsWith("image/") ? "1" : "0", "attrib_star", f.starred ? "1" : "0",
        "ct", f.captureTime, "lc", f.location, "device_id", f.deviceId, "share", FileRoutes.shared(a, f) ? "1" : "0");
  }

  /** Whether the call is the legacy form: on the legacy file server, or a share session's. */
  static boolean legacy(Request r) {
    return onMain(r) || onSync(r) || r.param("uid") == null;
  }

  /** Whether the call is on the legacy file server (the sync account's has its own). */
  static boolean onMain(Request r) {
    String host = r.header("Host");
    return host != null && host.startsWith(HOST);
  }

  /** Whether the call is on the sync account's file server. */
  static boolean onSync(Request r) {
    String host = r.header("Host");
    return host != null && host.startsWith(SYNC_HOST);
  }

  /** The refusal of a legacy file call: of its uid, pwd, pvtkey and device_id, or of its share session and path. */
  static String refusal(Store store, Request r) {
    if (r.param("uid") != null) {
      return FileRoutes.refusal(store, r);
    }
    Share share = session(store, r);
    if (share == null) {
      return "INVALID SHARE";
    }
    for (String p : r.values("p")) {
      String refusal = refusal(store, r, FileRoutes.normal(p));
      if (refusal != null) {
        return refusal;
      }
    }
    return null;
  }

  /** A share session's refusal of one path: INVALID PATH outside what the share holds. */
  private static String refusal(Store store, Request r, String path) {
    Share share = r.param("uid") == null ? session(store, r) : null;
    return share == null || device(store, r, path) != null ? null : "INVALID PATH";
  }

  /** The account of a legacy file call: its uid's, or the owner of its share session's share. */
  static Account account(Store store, Request r) {
    if (r.param("uid") != null) {
      return store.account(r.param("uid"));
    }
    Share share = session(store, r);
    return share == null ? null : share.owner;
  }

  /** The share session that the request's Cookie names, or null. */
  static Share session(Store store, Request r) {
    String cookie = r.header("Cookie");
    if (cookie == null) {
      return null;
    }
    for (String part : cookie.split(";")) {
      Share share = store.shareSessions.get(part.trim());
      if (share != null) {
        return share;
      }
    }
    return null;
  }

  /**
   * The device of a path: the request's device_id; for a share session, the shared resource that holds the path
   * (null when none does); on the sync account's file server "" (its own tree); else null (every device).
   */
  static String device(Store store, Request r, String path) {
    String deviceId = r.param("device_id");
    Share share = r.param("uid") == null ? session(store, r) : null;
    if (share == null) {
      return deviceId == null || deviceId.trim().isEmpty() ? onSync(r) ? "" : null : Store.decode(deviceId.trim());
    }
    for (String[] resource : share.resources) {
      if ((deviceId == null || deviceId.isEmpty() || resource[0].equals(Store.decode(deviceId.trim())))
          && (resource[1].equals(path) || resource[1].equals("/") || path.startsWith(resource[1] + "/"))) {
        return resource[0];
      }
    }
    return null;
  }

  /**
   * A device's own folder ("/<nick_name>_<uniqueId>", its row in a dedup account's file list) is that device's root:
   * a path in the folder of the device named (of any device when none is) as {device id, its path in the device,
   * the folder}; null when the path is in no such folder.
   */
  static String[] unfold(Account a, String device, String path) {
    for (Map<String, String> d : a == null ? List.<Map<String, String>>of() : a.devices) {
      String folder = deviceFolder(d);
      if ((device == null || device.equals(d.get("device_id"))) && (path.equals(folder) || path.startsWith(folder + "/"))) {
        return new String[] {d.get("device_id"), FileRoutes.normal(path.substring(folder.length())), folder};
      }
    }
    return null;
  }

  /**
   * A call of the account's own (uid) on the legacy file server reads each path in a device's folder as the device's
   * path (see unfold), with that device_id when it named none; its XML answer gives the folder back (Wire.xml).
   */
  static void unfold(Store store, Request r) {
    Account a = onMain(r) ? store.account(r.param("uid")) : null;
    String named = r.param("device_id") == null || r.param("device_id").trim().isEmpty() ? null
        : Store.decode(r.param("device_id").trim());
    for (String name : a == null ? List.<String>of() : List.of("p", "oldpath", "newpath", "dest")) {
      List<String> values = r.lists.getOrDefault(name, new ArrayList<>());
      for (int i = 0; i < values.size(); i++) {
        String[] unfolded = unfold(a, named, FileRoutes.normal(values.get(i)));
        if (unfolded != null) {
          values.set(i, unfolded[1]);
          r.params.put(name, values.get(values.size() - 1));
          if (named == null) {
            r.params.put("device_id", unfolded[0]);
          }
          r.folder = unfolded[2];
        }
      }
    }
  }

  /** The stored file at a path, of the device when one is named. */
  static StoredFile find(Account a, String device, String path) {
    if (a == null) {
      return null;
    }
    if (device != null) {
      return a.files.get(device + ":" + path);
    }
    for (StoredFile f : a.files.values()) {
      if (f.path.equals(path)) {
        return f;
      }
    }
    return null;
  }

  /** The files in a folder (deep: also below it), ordered by path. */
  static List<StoredFile> files(Account a, String device, String folder, boolean deep) {
    List<StoredFile> found = new ArrayList<>();
    for (StoredFile f : FileRoutes.under(a, device, folder)) {
      if (!f.path.equals(folder) && (deep || f.path.lastIndexOf('/') == slash(folder).length() - 1)) {
        found.add(f);
      }
    }
    found.sort((x, y) -> x.path.compareToIgnoreCase(y.path));
    return found;
  }

  /** The folders directly in a folder: made ones and those that files below them make. */
  static List<String> folders(Account a, String device, String folder) {
    String prefix = slash(folder);
    TreeSet<String> found = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    List<String> paths = new ArrayList<>();
    for (StoredFile f : FileRoutes.under(a, device, folder)) {
      paths.add(f.path);
    }
    for (String made : allFolders(a, device, folder)) {
      paths.add(made.substring(made.indexOf(':') + 1) + "/");
    }
    for (String path : paths) {
      int end = path.indexOf('/', prefix.length());
      if (path.startsWith(prefix) && end > prefix.length()) {
        found.add(path.substring(0, end));
      }
    }
    return new ArrayList<>(found);
  }

  /** The made folders ("device:path") at a path or below it. */
  static List<String> allFolders(Account a, String device, String folder) {
    List<String> found = new ArrayList<>();
    for (String made : a.folders) {
      String path = made.substring(made.indexOf(':') + 1);
      if ((device == null || made.startsWith(device + ":")) && (folder.equals("/") || path.equals(folder)
          || path.startsWith(folder + "/"))) {
        found.add(made);
      }
    }
    return found;
  }

  static boolean isFolder(Account a, String device, String path) {
    if (a == null) {
      return false;
    }
    return path.equals("/") || !allFolders(a, device, path).isEmpty() || !files(a, device, path, true).isEmpty()
        || isDeviceFolder(a, device, path);
  }

  /** A device's own folder at the root ("/nickname_uniqueId", as a dedup account's root lists it), empty or not. */
  static boolean isDeviceFolder(Account a, String device, String path) {
    String[] unfolded = unfold(a, device, path);
    return unfolded != null && unfolded[1].equals("/");
  }

  /** A device's own folder: "/<nick_name>_<uniqueId>". */
  static String deviceFolder(Map<String, String> device) {
    return "/" + device.get("nick_name") + "_" + device.get("uniqueId");
  }

  /** A folder path with one trailing slash ("/" stays "/"). */
  static String slash(String folder) {
    return folder.endsWith("/") ? folder : folder + "/";
  }

  /** The bytes of a version by its number (1 the first upload) or its time (getVersions' lmd); else the newest. */
  static byte[] version(StoredFile f, String version) {
    long v = version == null ? 0 : FileRoutes.parse(version);
    if (v < 0 && f.versionTimes.contains(version.trim())) {
      return f.versions.get(f.versionTimes.lastIndexOf(version.trim()));
    }
    if (v <= 0) {
      return f.latest();
    }
    return v > f.versions.size() ? null : f.versions.get((int) v - 1);
  }

  static String versionTime(StoredFile f, int version) {
    return version <= f.versionTimes.size() ? f.versionTimes.get(version - 1) : f.saveTime;
  }

  /** The answer with the bytes, or the part that a Range header asks for. */
  static void ranged(Request r, byte[] bytes, String type) throws IOException {
    String range = r.header("Range");
    r.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
    if (range == null || !range.matches("bytes=\\d+-\\d*")) {
      r.respond(200, type, bytes);
      return;
    }
    String[] ends = range.substring(6).split("-", -1);
    int from = (int) Math.min(Long.parseLong(ends[0]), bytes.length);
    int to = ends[1].isEmpty() ? bytes.length - 1 : (int) Math.min(Long.parseLong(ends[1]), bytes.length - 1);
    r.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
    r.respond(206, type, from > to ? new byte[0] : java.util.Arrays.copyOfRange(bytes, from, to + 1));
  }

  /** A name pattern (* and ?) as a lower-case regular expression. */
  static String glob(String pattern) {
    StringBuilder regex = new StringBuilder();
    for (char c : pattern.toLowerCase().toCharArray()) {
      regex.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
    }
    // "*.*" also finds names without a dot.
    return pattern.equals("*.*") ? ".*" : regex.toString();
  }

  static String md5(byte[] bytes) {
    try {
      return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The image scaled to fit a square of this side and turned clockwise quarter times (jpg or png); null if not one. */
  static byte[] scaled(byte[] bytes, int side, int quarters, String format) throws IOException {
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
    if (image == null) {
      return null;
    }
    double scale = Math.min(1.0, (double) side / Math.max(image.getWidth(), image.getHeight()));
    int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
    int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
    boolean across = quarters % 2 == 1;
    BufferedImage out = new BufferedImage(across ? h : w, across ? w : h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = out.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    AffineTransform turn = new AffineTransform();
    turn.translate(out.getWidth() / 2.0, out.getHeight() / 2.0);
    turn.quadrantRotate(quarters);
    turn.translate(-w / 2.0, -h / 2.0);
    g.setTransform(turn);
    g.drawImage(image, 0, 0, w, h, null);
    g.dispose();
    ByteArrayOutputStream encoded = new ByteArrayOutputStream();
    ImageIO.write(out, format, encoded);
    return encoded.toByteArray();
  }
}
