/*
 * Part of the server stand-in (see StubServer): the legacy module's account calls (sign-in pages, two-step, SSO,
 * forgot password, account and quota pages, password change, encryption set-up, server address, devices, device
 * links and the push long-poll), on the same accounts as the Photos routes. Where the legacy code and the Photos
 * app call the same page in other forms, the request tells them apart. Pages that the legacy code names only in
 * its apicalls/ServerCallsList are routed by the last segment of that constant, read from the compiled class.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class LegacyRoutes {
  private static final String CALLS = "com.dordero.android.idriveonline.apicalls.ServerCallsList";

  private static final String DATE = "yyyy-MM-dd HH:mm:ss";

  /** How long the push long-poll holds a subscriber before it answers with nothing. */
  private static final long POLL_WAIT = 5 * 60_000L;

  /** The push server handed to a sync account: the host of the link status page that the push job asks. */
  private static final String PNS_HOST = "app.backup.example";

  private LegacyRoutes() {
  }

  static void register(StubServer server) {
    Store store = server.store;
    // --- sign-in: the legacy pages answer as the Photos app's login, sign-up and devices pages
    StubServer.Route photosLogin = server.route("MediaCloud_Login_2fa.jsp");
    StubServer.Route photosSignUp = server.route("MediaCloud_Signup_2fa.jsp");
    // The legacy sign-in hands out the legacy file server (see LegacyFileRoutes).
    StubServer.Route login = (s, r) -> {
      r.exchange.setAttribute("server", LegacyFileRoutes.HOST);
      photosLogin.handle(s, r);
    };
    named(server, "IDLogin", login);
    named(server, "IDLoginOld", login);
    named(server, "IDSignUp", (s, r) -> {
      r.exchange.setAttribute("server", LegacyFileRoutes.HOST);
      photosSignUp.handle(s, r);
    });
    named(server, "GET_DEVICE_ID_FOR_PRIVATE_ENC_ACC", server.route("MediaCloud_Devices.jsp"));
    server.route("verifyOTP", (s, r) -> {
      // The code's check is the login's second step.
      r.params.put("verify_2fa", "true");
      login.handle(s, r);
    });
    named(server, "IDLoginLegacyAccounts", (s, r) -> {
      // The sign-in with a token of the desktop sign-in page (getToken).
      Account a = store.desktopTokens.get(String.valueOf(r.param("token")));
      r.exchange.setAttribute("server", LegacyFileRoutes.HOST);
      Wire.json(r, a == null ? Wire.map("res", "FAILURE", "desc", "INVALID TOKEN") : Routes.loginAnswer(store, a, "", r));
    });
    server.route("validateAccount", (s, r) -> {
      String refusal = store.refusal(r.param("uid"), r.param("pwd"), r.param("pvtkey"));
      Wire.tree(r, refusal == null ? "SUCCESS" : "ERROR", refusal);
    });
    server.route("token", (s, r) -> {
      // No account here signs in through a company's identity provider.
      Account a = store.account(first(r, "username", "email"));
      Wire.json(r, Wire.map("res", "FAILURE", "desc", a == null ? "INVALID USER" : "SSO is not enabled for this account"));
    });
    StubServer.Route forgot = server.route("IDELiteForgotPassword.jsp");
    StubServer.Route liteForgot = (s, r) -> {
      Account a = store.account(first(r, "USERNAME", "EMAIL"));
      if (a != null) {
        a.mails.add("password reset");
      }
      Wire.xml(r, "tree", a == null
          ? Wire.map("message", "ERROR", "desc", "The Username or Email address provided is incorrect")
          : Wire.map("message", "SUCCESS", "desc", "A link to reset the password was sent to " + a.username), null);
    };
    server.route("LiteForgotPassword.jsp", liteForgot);
    server.route("IDELiteForgotPassword.jsp", (s, r) -> (r.param("json") != null ? forgot : liteForgot).handle(s, r));
    // --- account: quota pages, password, encryption set-up, server address
    server.route("AccountInfoLite.jsp", (s, r) -> {
      String refusal = store.refusal(r.param("USERNAME"), r.param("PASSWORD"), r.param("pvtkey"));
      Wire.json(r, refusal != null ? Wire.map("res", "ERROR", "desc", refusal) : quota(store.account(r.param("USERNAME"))));
    });
    server.route("AccountInfo.jsp", (s, r) -> {
      String refusal = store.refusal(r.param("USERNAME"), r.param("PASSWORD"), r.param("pvtkey"));
      Map<String, Object> answer = Wire.map("message", refusal == null ? "SUCCESS" : "ERROR");
      answer.putAll(refusal != null ? Wire.map("desc", refusal) : quota(store.account(r.param("USERNAME"))));
      answer.remove("res");
      Wire.xml(r, "tree", answer, null);
    });
    server.route("LiteEditPassword.jsp", (s, r) -> {
      String refusal = store.refusal(r.param("USERNAME"), r.param("PASSWORD"), r.param("pvtkey"));
      String newPassword = r.param("NEW_PASSWORD");
      Account a = store.account(r.param("USERNAME"));
      if (refusal == null && (newPassword == null || newPassword.isEmpty())) {
        refusal = "New password is required";
      } else if (refusal == null && newPassword.equalsIgnoreCase(a.username)) {
        refusal = "Password and Username must be different.";
      }
      if (refusal == null) {
        a.password = newPassword;
        raise(store, a, "1202", "");
      }
      Wire.xml(r, "tree", Wire.map("message", refusal == null ? "SUCCESS" : "ERROR", "desc",
          refusal == null ? "Password changed" : refusal), null);
    });
    StubServer.Route editPassword = server.route("IDELiteEditPassword.jsp");
    server.route("IDELiteEditPassword.jsp", (s, r) -> {
      Account a = store.account(r.param("USERNAME"));
      String before = a == null ? null : a.password;
      editPassword.handle(s, r);
      if (a != null && !Objects.equals(before, a.password)) {
        raise(store, a, "1202", "");
      }
    });
    server.route("configureAccount", (s, r) -> {
      String refusal = store.refusal(r.param("uid"), r.param("pwd"), null);
      Account a = store.account(r.param("uid"));
      boolean isPrivate = "PRIVATE".equalsIgnoreCase(r.param("enctype"));
      String key = isPrivate ? r.param("pvtkey") : null;
      if (refusal == null && isPrivate && (key == null || key.isEmpty())) {
        refusal = "INVALID ENCRYPTION KEY";
      } else if (refusal == null && !a.files.isEmpty() && !(key == null ? a.pvtKey == null : Store.same(a.pvtKey, key))) {
        // Stored files keep the encryption they were stored with.
        refusal = "ACCOUNT ALREADY CONFIGURED";
      }
      if (refusal == null) {
        a.pvtKey = key;
        a.configured = true;
      }
      Wire.tree(r, refusal == null ? "SUCCESS" : "ERROR", refusal);
    });
    StubServer.Route address = server.route("getServerAddress");
    server.route("getServerAddress", (s, r) -> {
      if ("yes".equalsIgnoreCase(r.param("json"))) {
        address.handle(s, r);
        return;
      }
      String refusal = store.refusal(r.param("uid"), r.param("pwd"), null);
      if (refusal == null && LegacyFileRoutes.onSync(r) && !store.account(r.param("uid")).sync) {
        refusal = "INVALID USER"; // no sync account
      }
      Wire.xml(r, "tree", refusal != null ? Wire.map("message", "ERROR", "desc", refusal) : Wire.map("message",
          "SUCCESS", "desc", "", "webApiServer", LegacyFileRoutes.onSync(r) ? LegacyFileRoutes.SYNC_HOST
          : LegacyFileRoutes.HOST, "websock_server", Store.WEBSOCK), null);
    });
    // The account's sync account (the configure page sets it up), and the push server of its messages.
    StubServer.Route syncAccount = (s, r) -> {
      String refusal = store.refusal(first(r, "username", "USERNAME"), first(r, "password", "PASSWORD"), null);
      Account a = store.account(first(r, "username", "USERNAME"));
      if (refusal == null && r.path().endsWith("Configure.jsp")) {
        a.sync = true;
      }
      Wire.json(r, refusal != null ? Wire.map("res", "FAILURE", "desc", refusal) : !a.sync ? Wire.map("res", "SUCCESS",
          "desc", "", "syncEnabled", "NO") : Wire.map("res", "SUCCESS", "desc", "", "syncEnabled", "YES", "sync_username",
          a.username, "sync_password", a.password, "pns_server", PNS_HOST));
    };
    named(server, "IDSyncAccountCheck", syncAccount);
    named(server, "IDSyncAccountConfigure", syncAccount);
    // --- purchases: nothing is paid here, so no receipt is valid and no subscription can be cancelled
    named(server, "IDValidateReceiptNew", (s, r) -> {
      String refusal = store.refusal(first(r, "USERNAME", "username"), first(r, "PASSWORD", "password"), null);
      Wire.json(r, Wire.map("res", "FAILURE", "desc", refusal != null ? refusal : "INVALID RECEIPT"));
    });
    named(server, "IDInAppCancel", (s, r) -> {
      String refusal = store.refusal(first(r, "USERNAME", "username"), first(r, "PASSWORD", "password"), null);
      Wire.json(r, Wire.map("res", "FAILURE", "desc", refusal != null ? refusal : "NO SUBSCRIPTION"));
    });
    StubServer.Route reward = (s, r) -> {
      // type FACEBOOKLIKE or TWITTERFOLLOW claims that reward once ("added extra space", then "availed"); any
      // other type tells both, and whether the desktop app is installed. The code names no size for it, so the
      // quota stays as it is.
      String refusal = store.refusal(first(r, "uid", "USERNAME"), first(r, "pwd", "PASSWORD"), null);
      if (refusal != null) {
        Wire.json(r, Wire.map("res", "FAILURE", "desc", refusal));
        return;
      }
      Account a = store.account(first(r, "uid", "USERNAME"));
      String type = String.valueOf(r.param("type"));
      String claimed = (type.equals("FACEBOOKLIKE") || type.equals("TWITTERFOLLOW")) && a.rewards.add(type)
          ? "added extra space" : null;
      Wire.json(r, Wire.map("res", "SUCCESS", "fblike", type.equals("FACEBOOKLIKE") && claimed != null ? claimed
          : a.rewards.contains("FACEBOOKLIKE") ? "availed" : "not availed", "twfollow", type.equals("TWITTERFOLLOW")
          && claimed != null ? claimed : a.rewards.contains("TWITTERFOLLOW") ? "availed" : "not availed",
          "installdesktop", hasDesktop(a) ? "installed" : "not installed"));
    };
    server.route("like_getSpace.jsp", reward);
    named(server, "IDReferralLink", (s, r) -> {
      // The account's own referral link (one code an account) on the sign-up site.
      String refusal = store.refusal(first(r, "USERNAME", "username"), first(r, "PASSWORD", "password"), null);
      Account a = refusal == null ? store.account(first(r, "USERNAME", "username")) : null;
      if (a != null && a.referralCode == null) {
        a.referralCode = store.newId("REF");
      }
      Wire.json(r, a == null ? Wire.map("res", "FAILURE", "desc", refusal) : Wire.map("res", "SUCCESS", "desc", "",
          "link", "https://www.backupservice.example/signup?ref=" + a.referralCode));
    });
    named(server, "IDFacebookTwitterLikes", reward);
    named(server, "IDSendAppMail", (s, r) -> {
      // Mails the account the desktop app's download link (the free space list's desktop app row).
      String refusal = store.refusal(first(r, "uid", "USERNAME"), first(r, "pwd", "PASSWORD"), null);
      if (refusal == null) {
        store.account(first(r, "uid", "USERNAME")).mails.add("desktop app link");
      }
      Wire.json(r, Wire.map("res", refusal == null ? "SUCCESS" : "FAILURE", "desc", refusal == null ? "" : refusal));
    });
    // --- devices: lists, buckets, names, links
    StubServer.Route devices = (s, r) -> devices(store, r, false);
    named(server, "IDLsitDedupDevices", devices);
    named(server, "IDEvsDeviceList", devices);
    // The linked devices (the manage devices screen lists them again after an unlink).
    named(server, "IDManageDevices", (s, r) -> devices(store, r, true));
    server.route("listDevices", (s, r) -> {
      String refusal = store.refusal(r.param("uid"), r.param("pwd"), r.param("pvtkey"));
      Wire.xml(r, "tree", Wire.map("message", refusal == null ? "SUCCESS" : "ERROR", "desc", refusal == null ? "" : refusal),
          refusal == null ? new ArrayList<>(store.account(r.param("uid")).devices) : null);
    });
    server.route("createBucket", (s, r) -> {
      String refusal = store.refusal(r.param("uid"), r.param("pwd"), r.param("pvtkey"));
      if (refusal != null) {
        Wire.tree(r, "ERROR", refusal);
        return;
      }
      Account a = store.account(r.param("uid"));
      String uniqueId = r.param("uniqueId");
      Map<String, String> device = null;
      for (Map<String, String> known : a.devices) {
        if (uniqueId != null && uniqueId.equals(known.get("uniqueId"))) {
          device = known;
        }
      }
      if (device == null) {
        String os = r.param("os") == null || r.param("os").isEmpty() ? "android" : r.param("os");
        device = store.bucket(a, os, r.param("nick_name"), uniqueId);
      }
      Wire.xml(r, "tree", Wire.map("message", "SUCCESS", "desc", ""), List.of(device));
    });
    server.route("updateNickname", (s, r) -> rename(store, r, "nick_name", r.param("nick_name")));
    server.route("updateUid", (s, r) -> rename(store, r, "uniqueId", r.param("uniqueId")));
    named(server, "IDLink", (s, r) -> {
      // Links the install (device_id: its own identifier) to the account's device that has it, or to a new
      // device of that install.
      String refusal = store.refusal(first(r, "USERNAME", "username"), first(r, "PASSWORD", "password"), null);
      String deviceId = r.param("device_id");
      if (refusal == null && (deviceId == null || deviceId.isEmpty())) {
        refusal = "INVALID DEVICE ID";
      }
      if (refusal == null) {
        Account a = store.account(first(r, "USERNAME", "username"));
        Map<String, String> device = device(a, deviceId);
        if (device == null) {
          store.bucket(a, "android", r.param("device_name"), deviceId);
        } else {
          a.link(device);
        }
      }
      Wire.json(r, Wire.map("res", refusal == null ? "SUCCESS" : "FAILURE", "desc", refusal == null ? "" : refusal));
    });
    named(server, "IDUnlink", (s, r) -> {
      // A linked device by its device_id or its install's identifier (uniqueId), which the event names. Its
      // stored files stay, and the device stays among the account's devices (another install may take it
      // over with updateUid); it leaves the linked devices.
      String refusal = store.refusal(first(r, "USERNAME", "username"), first(r, "PASSWORD", "password"), null);
      Account a = store.account(first(r, "USERNAME", "username"));
      Map<String, String> device = refusal == null ? device(a, r.param("device_id")) : null;
      if (refusal == null && (device == null || !a.linked.containsKey(device.get("device_id")))) {
        refusal = "Unlinking failed. The record does not exist.";
      }
      if (refusal == null) {
        a.linked.remove(device.get("device_id"));
        raise(store, a, "1203", device.get("uniqueId"));
      }
      Wire.json(r, Wire.map("res", refusal == null ? "SUCCESS" : "FAILURE", "desc", refusal == null ? "" : refusal));
    });
    StubServer.Route linkStatus = (s, r) -> {
      String password = first(r, "PASSWORD", "password");
      String refusal = store.refusal(first(r, "USERNAME", "username"), password, null);
      Account a = store.account(first(r, "USERNAME", "username"));
      Map<String, String> device = a == null ? null : device(a, r.param("device_id"));
      // The device asks with the password of its link, which the account no longer has: the password was changed
      // since, which ended the link (device_status N, as for an unlink).
      boolean changed = refusal != null && device != null && password != null
          && password.equals(a.linkPasswords.get(device.get("device_id")));
      Wire.json(r, refusal != null && !changed ? Wire.map("error", true, "desc", refusal) : Wire.map("error", false,
          "device_status", !changed && device != null && a.linked.containsKey(device.get("device_id")) ? "Y" : "N"));
    };
    server.route("linkStatus.jsp", linkStatus);
    named(server, "IDGetLinkStatusPNS", linkStatus);
    server.route("broadcast", (s, r) -> {
      // The push long-poll: a subscriber (payLoad UID, TOPIC "<user>_PHONES") is held until its account raises
      // an event that it has not been sent yet; each new subscriber starts at the events to come.
      JsonObject payLoad;
      try {
        payLoad = JsonParser.parseString(String.valueOf(r.param("payLoad"))).getAsJsonObject();
      } catch (RuntimeException notJson) {
        payLoad = new JsonObject();
      }
      String topic = payLoad.has("TOPIC") ? payLoad.get("TOPIC").getAsString() : "";
      String uid = payLoad.has("UID") ? payLoad.get("UID").getAsString() : "";
      Account a = topic.endsWith("_PHONES") ? store.account(topic.substring(0, topic.length() - 7)) : null;
      if (a != null && "publish".equals(r.param("action")) && payLoad.has("id")) {
        // A device's own notice to the account's other devices (payLoad id and path).
        raise(store, a, payLoad.get("id").getAsString(), payLoad.has("path") ? payLoad.get("path").getAsString() : "");
        Wire.json(r, Wire.map("error", false));
        return;
      }
      if (a == null || !"subscribe".equals(r.param("action"))) {
        Wire.json(r, Wire.map("error", true, "desc", "INVALID TOPIC"));
        return;
      }
      int sent = a.eventsSent.computeIfAbsent(uid, k -> a.events.size());
      long end = System.currentTimeMillis() + POLL_WAIT;
      try {
        // wait() lets the other calls go on (the dispatch holds the store's lock).
        while (sent >= a.events.size() && System.currentTimeMillis() < end) {
          store.wait(Math.max(1, end - System.currentTimeMillis()));
        }
      } catch (InterruptedException stopped) {
        Thread.currentThread().interrupt();
      }
      if (sent >= a.events.size()) {
        Wire.text(r, 200, "");
        return;
      }
      Map<String, Object> event = new LinkedHashMap<>(a.events.get(sent));
      event.put("TOPIC", topic);
      a.eventsSent.put(uid, sent + 1);
      Wire.json(r, event);
    });
  }

  /** The quota and plan of an account, as the legacy account pages name them (nothing is paid here). */
  static Map<String, Object> quota(Account a) {
    return Wire.map("res", "SUCCESS", "desc", "", "username", a.username, "accounttype", "P", "acctype", "P",
        "planCode", "", "playtype", "", "discountval", "", "configtype", a.pvtKey == null ? "DEFAULT" : "PRIVATE",
        "configstatus", a.configured ? "SET" : "NOT SET", "encstatus", a.pvtKey == null ? "DEFAULT" : "PRIVATE",
        "totalquota", String.valueOf(a.quota), "usedquota", String.valueOf(a.usedQuota()),
        "fcount", String.valueOf(a.files.size()), "free_trial_days", String.valueOf(a.trialDaysLeft()),
        "creation_date", Wire.date(a.created, DATE), "enddate", "", "optionid", "", "international_add_flag", "N",
        "servername", LegacyFileRoutes.HOST);
  }

  /** A push event of the account (1202 password changed, 1203 device unlinked), sent to every subscriber. */
  static void raise(Store store, Account a, String id, String path) {
    a.events.add(Wire.map("id", id, "path", path));
    store.notifyAll();
  }

  /** The account's devices (or only the linked ones) as the device list pages answer them. */
  private static void devices(Store store, Request r, boolean linkedOnly) throws java.io.IOException {
    String refusal = store.refusal(first(r, "username", "USERNAME"), first(r, "password", "PASSWORD"), r.param("pvtkey"));
    Account a = refusal == null ? store.account(first(r, "username", "USERNAME")) : null;
    List<Map<String, String>> list = new ArrayList<>();
    for (Map<String, String> device : a == null ? List.<Map<String, String>>of() : a.devices) {
      if (!linkedOnly || a.linked.containsKey(device.get("device_id"))) {
        list.add(device);
      }
    }
    Wire.json(r, refusal != null ? Wire.map("res", "FAILURE", "desc", refusal)
        : Wire.map("res", "SUCCESS", "desc", "", "devices", list));
  }

  /** The desktop app is installed once a computer (a Windows or Mac device) is among the account's devices. */
  private static boolean hasDesktop(Account a) {
    for (Map<String, String> device : a.devices) {
      String os = device.get("os").toLowerCase(java.util.Locale.ROOT);
      if (os.contains("win") || os.contains("mac")) {
        return true;
      }
    }
    return false;
  }

  /** The account's device with this device_id or install identifier (uniqueId), or null. */
  private static Map<String, String> device(Account a, String id) {
    for (Map<String, String> device : a.devices) {
      if (device.get("uniqueId").equals(id) || device.get("device_id").equals(id)) {
        return device;
      }
    }
    return null;
  }

  /** updateNickname, updateUid: one field of the named device. */
  private static void rename(Store store, Request r, String field, String value) throws java.io.IOException {
    String refusal = FileRoutes.refusal(store, r);
    if (refusal == null && (r.param("device_id") == null || value == null || value.isEmpty())) {
      refusal = value == null || value.isEmpty() ? "INVALID NAME" : "INVALID DEVICE ID";
    }
    if (refusal == null) {
      Account a = store.account(r.param("uid"));
      Map<String, String> device = a.device(Store.decode(r.param("device_id").trim()));
      device.put(field, value);
      if (field.equals("uniqueId")) {
        // Another install takes the device over: it is linked.
        a.link(device);
      }
    }
    Wire.tree(r, refusal == null ? "SUCCESS" : "ERROR", refusal);
  }

  /** The first of two parameter names that the request has. */
  static String first(Request r, String name, String other) {
    return r.param(name) != null ? r.param(name) : r.param(other);
  }

  /** Routes the last segment of a ServerCallsList constant, when the legacy module is in the build. */
  static void named(StubServer server, String constant, StubServer.Route route) {
    try {
      String url = (String) Class.forName(CALLS, true, LegacyRoutes.class.getClassLoader()).getField(constant).get(null);
      String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
      server.route(path.substring(path.lastIndexOf('/') + 1), route);
    } catch (ReflectiveOperationException notBuilt) {
      // No legacy caller runs without it.
    }
  }
}
