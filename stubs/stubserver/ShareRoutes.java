/*
 * Part of the server stand-in (see StubServer): share links (made, listed in the share history, removed) over
 * the account's stored files.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ShareRoutes {
  private ShareRoutes() {
  }

  static void register(StubServer server) {
    Store store = server.store;
    server.route("GenerateShare.jsp", (s, r) -> {
      String refusal = store.refusal(r.param("USERNAME"), r.param("PASSWORD"), null);
      Account a = store.account(r.param("USERNAME"));
      List<String[]> resources = new ArrayList<>();
      if (refusal == null) {
        // Each PATHS entry is a device id followed by a path (the app joins them with no separator).
        for (String entry : r.values("PATHS")) {
          for (Map<String, String> device : a.devices) {
            String id = device.get("device_id");
            if (entry.startsWith(id)) {
              resources.add(new String[] {id, FileRoutes.normal(entry.substring(id.length()))});
            }
          }
        }
        refusal = resources.isEmpty() ? "NO FILES TO SHARE" : null;
      }
      if (refusal != null) {
        r.respond(refusal.startsWith("INVALID") ? 401 : 400, "application/json; charset=utf-8",
            Wire.GSON.toJson(Wire.map("code", refusal.startsWith("INVALID") ? "401" : "400", "status", "ERROR",
                "message", refusal)));
        return;
      }
      String id = store.newId("S");
      Share share = new Share(id, "https://www.sharelinks.example/share?id=" + id,
          String.valueOf(r.param("description")));
      share.resources.addAll(resources);
      a.shares.put(id, share);
      String[] first = resources.get(0);
      Wire.json(r, Wire.map("res", "SUCCESS", "name", first[1].substring(first[1].lastIndexOf('/') + 1),
          "href", share.link));
    });
    server.route("IDELiteShareHistory.jsp", (s, r) -> {
      String refusal = store.refusal(r.param("USERNAME"), r.param("PASSWORD"), null);
      List<Object> details = new ArrayList<>();
      if (refusal == null) {
        for (Share share : store.account(r.param("USERNAME")).shares.values()) {
          List<Object> resources = new ArrayList<>();
          for (String[] resource : share.resources) {
            // F a file, D a folder (as the legacy shared-with-me list tells them).
            resources.add(Wire.map("device_id", resource[0], "path", resource[1], "restype",
                LegacyFileRoutes.find(store.account(r.param("USERNAME")), resource[0], resource[1]) != null ? "F" : "D"));
          }
          details.add(Wire.map("creation_date", Wire.date(share.created, "yyyy-MM-dd hh:mm:ss"), "sharedLink",
              share.link, "shared_resources", resources, "shareid", share.id, "sync_acc", false));
        }
      }
      Wire.json(r, Wire.map("res", refusal == null ? "SUCCESS" : "ERROR", "desc", refusal == null ? "" : refusal,
          "shared_details", details));
    });
    server.route("IDELiteUnShare.jsp", (s, r) -> {
      String refusal = store.refusal(r.param("USERNAME"), r.param("PASSWORD"), null);
      if (refusal == null) {
        Account a = store.account(r.param("USERNAME"));
        List<String> ids = List.of(String.valueOf(r.param("shareIds")).split(","));
        refusal = ids.stream().allMatch(a.shares::containsKey) ? null : "INVALID SHARE ID";
        if (refusal == null) {
          ids.forEach(a.shares::remove);
        }
      }
      Wire.json(r, Wire.map("res", refusal == null ? "SUCCESS" : "ERROR", "desc",
          refusal == null ? "Share links removed" : refusal));
    });
  }
}
