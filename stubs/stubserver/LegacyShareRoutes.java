/*
 * Part of the server stand-in (see StubServer): the legacy module's share pages: share links made (XML of links,
 * one a path), shared by me (the Photos share history), removed, shared with me (shares that name the account's
 * mail), a shared-with-me entry deleted, and the validation of a share, which opens a session (a cookie and the
 * file server) through which the legacy file calls reach what the share holds (see LegacyFileRoutes).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class LegacyShareRoutes {
  private LegacyShareRoutes() {
  }

  static void register(StubServer server) {
    Store store = server.store;
    StubServer.Route generate = (s, r) -> {
      // One share a PATHS entry ("<device id><path>"); EMAIL (comma-separated) limits who may open them.
      String refusal = store.refusal(r.param("USERNAME"), r.param("PASSWORD"), r.param("pvtkey"));
      Account a = store.account(r.param("USERNAME"));
      StringBuilder links = new StringBuilder();
      List<Map<String, ?>> items = new ArrayList<>();
      for (String entry : refusal == null ? r.values("PATHS") : List.<String>of()) {
        for (Map<String, String> device : a.devices) {
          String id = device.get("device_id");
          String path = entry.startsWith(id) ? FileRoutes.normal(entry.substring(id.length())) : null;
          // A path in the device's own folder, as its file list names it, is the device's path (LegacyFileRoutes.unfold).
          String[] unfolded = path == null ? null : LegacyFileRoutes.unfold(a, id, path);
          path = unfolded == null ? path : unfolded[1];
          if (path == null || LegacyFileRoutes.find(a, id, path) == null && !LegacyFileRoutes.isFolder(a, id, path)) {
            continue;
          }
          String shareId = store.newId("S");
          Share share = new Share(shareId, "https://www.sharelinks.example/sh/sh?k=" + shareId,
              String.valueOf(r.param("description")));
          share.owner = a;
          share.resources.add(new String[] {id, path});
          share.canEdit = !"NO".equalsIgnoreCase(r.param("sharereq_mode"));
          for (String mail : String.valueOf(r.param("EMAIL")).split(",")) {
            if (!mail.trim().isEmpty() && !mail.equals("null")) {
              share.with.add(mail.trim().toLowerCase(Locale.ROOT));
            }
          }
          a.shares.put(shareId, share);
          String name = path.substring(path.lastIndexOf('/') + 1);
          links.append(name).append(" <br>").append(share.link).append("<br><br><br>");
          items.add(Wire.map("shareid", shareId, "path", path, "device_id", id, "link", share.link));
        }
      }
      if (refusal == null && items.isEmpty()) {
        refusal = "INVALID PATH";
      }
      Wire.xml(r, "tree", refusal != null ? Wire.map("message", "ERROR", "desc", refusal)
          : Wire.map("message", "SUCCESS", "desc", "", "sharelink", links.toString()), refusal != null ? null : items);
    };
    server.route("GenerateShare_evs_collab.jsp", generate);
    LegacyRoutes.named(server, "IDGenerateShareEVS", generate);
    LegacyRoutes.named(server, "IDGenerateShareEVSCollab", generate);
    StubServer.Route history = server.route("IDELiteShareHistory.jsp");
    server.route("ShareHistory.jsp", (s, r) -> {
      // The Photos share history, with the password in a lower-case field.
      r.params.putIfAbsent("PASSWORD", r.param("password"));
      history.handle(s, r);
    });
    server.route("UnShare.jsp", (s, r) -> {
      String refusal = store.refusal(r.param("USERNAME"), LegacyRoutes.first(r, "password", "PASSWORD"), null);
      if (refusal == null) {
        Account a = store.account(r.param("USERNAME"));
        List<String> ids = List.of(String.valueOf(r.param("shareIds")).split(","));
        refusal = ids.stream().allMatch(a.shares::containsKey) ? null : "INVALID SHARE ID";
        if (refusal == null) {
          ids.forEach(a.shares::remove);
        }
      }
      Wire.json(r, Wire.map("res", refusal == null ? "SUCCESS" : "ERROR", "desc", refusal == null ? "unshared successfully" : refusal));
    });
    LegacyRoutes.named(server, "IDShareWithMe", (s, r) -> {
      String refusal = store.refusal(r.param("USERNAME"), LegacyRoutes.first(r, "PASSWORD", "password"), null);
      List<Object> details = new ArrayList<>();
      if (refusal == null) {
        Account a = store.account(r.param("USERNAME"));
        for (Share share : store.sharesWith(a.username)) {
          List<Object> resources = new ArrayList<>();
          for (String[] resource : share.resources) {
            resources.add(Wire.map("device_id", resource[0], "path", resource[1], "restype",
                LegacyFileRoutes.find(share.owner, resource[0], resource[1]) != null ? "F" : "D"));
          }
          details.add(Wire.map("creation_date", Wire.date(share.created, "yyyy-MM-dd hh:mm:ss"), "sharedLink",
              share.link, "shared_resources", resources, "shareid", share.id, "shared_by", share.owner.username,
              "sync_acc", false));
        }
      }
      Wire.json(r, Wire.map("res", refusal == null ? "SUCCESS" : "ERROR", "desc", refusal == null ? "" : refusal,
          "shared_details", details));
    });
    LegacyRoutes.named(server, "IDDeleteShare", (s, r) -> {
      // Takes the account off shares that were shared with it.
      String refusal = store.refusal(r.param("USERNAME"), LegacyRoutes.first(r, "PASSWORD", "password"), null);
      if (refusal == null) {
        String user = store.account(r.param("USERNAME")).username;
        for (String id : String.valueOf(r.param("shareIds")).split(",")) {
          Share share = store.share(id);
          if (share == null || !share.with.remove(user)) {
            refusal = "INVALID SHARE ID";
          }
        }
      }
      Wire.json(r, Wire.map("res", refusal == null ? "SUCCESS" : "ERROR", "desc", refusal == null ? "deleted successfully" : refusal));
    });
    LegacyRoutes.named(server, "IDValidateShareNew", (s, r) -> {
      // shareid, and for a share limited to some mails the viewer's USERNAME and PASSWORD. The session's cookie
      // and file server are what the legacy code keeps as its sharecookie and shareevsserver.
      Share share = store.share(String.valueOf(r.param("shareid")));
      String refusal = share == null ? "INVALID SHARE" : null;
      if (refusal == null && !share.with.isEmpty()) {
        Account viewer = store.refusal(r.param("USERNAME"), LegacyRoutes.first(r, "PASSWORD", "password"), null) == null
            ? store.account(r.param("USERNAME")) : null;
        refusal = viewer != null && (viewer == share.owner || share.with.contains(viewer.username)) ? null : "access denied";
      }
      if (refusal != null) {
        Wire.tree(r, "ERROR", refusal);
        return;
      }
      String cookie = "SHARESESSION=" + store.newId("C");
      store.shareSessions.put(cookie, share);
      List<Map<String, ?>> items = new ArrayList<>();
      for (String[] resource : share.resources) {
        StoredFile f = LegacyFileRoutes.find(share.owner, resource[0], resource[1]);
        items.add(f != null ? LegacyFileRoutes.item(share.owner, f) : Wire.map("restype", "0", "resname",
            resource[1].substring(resource[1].lastIndexOf('/') + 1), "path", resource[1], "device_id", resource[0]));
      }
      Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", "", "sharecookie", cookie, "shareevsserver",
          LegacyFileRoutes.HOST, "shareid", share.id, "shared_by", share.owner.username), items);
    });
  }
}
