/*
 * Part of the server stand-in (see StubServer): the routes of the app's remote calls, each answering from Store
 * in the format that the app's parser reads (the models of app/remote's interfaces). Sign-in failures carry the
 * app's own error texts (INVALID USER, INVALID PASSWORD, INVALID TOKEN, ...), which its error mapping knows.
 */
package stubserver;

import com.google.gson.JsonParser;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Routes {
  private static final String DATE = "yyyy-MM-dd HH:mm:ss";

  private Routes() {
  }

  static void register(StubServer server) {
    Store store = server.store;
    // --- sign-in: login (with its two-factor step), sign-up, codes, tokens, server address
    server.route("MediaCloud_Login_2fa.jsp", (s, r) -> {
      Account account = store.account(r.param("username"));
      if (store.refusal(r.param("username"), r.param("password"), null) != null) {
        Wire.json(r, Wire.map("res", "FAILURE", "desc", "Invalid username or password"));
      } else if (account.twoFactor && !"true".equals(r.param("verify_2fa"))) {
        account.otp = store.newCode();
        account.otpDevice = r.param("Name");
        Wire.json(r, Wire.map("res", "SUCCESS", "desc", "", "username", account.username, "password",
            r.param("password"), "email", account.username, "emailid", account.username, "is2FAEnabled", true,
            "2fa_type", "email", "alt_mail", false, "auth_required", false));
      } else if (account.twoFactor && (account.otp == null || !account.otp.equals(r.param("otp")))) {
        Wire.json(r, Wire.map("res", "FAILURE", "desc", "Invalid verification code"));
      } else {
        account.otp = null;
        Wire.json(r, loginAnswer(store, account, r.param("password"), r));
      }
    });
    server.route("MediaCloud_Signup_2fa.jsp", (s, r) -> {
      String email = r.param("email");
      String password = r.param("password");
      String appToken = r.param("apptoken");
      Account existing = store.account(email);
      if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
        Wire.json(r, Wire.map("res", "FAILURE", "desc", "Invalid email address"));
      } else if (existing != null && appToken != null && appToken.equals(existing.appToken)) {
        Wire.json(r, loginAnswer(store, existing, "", r)); // a social sign-up again signs in
      } else if (existing != null) {
        Wire.json(r, Wire.map("res", "FAILURE", "desc", "An account already exists with this email address"));
      } else if ((password == null || password.isEmpty()) && (appToken == null || appToken.isEmpty())) {
        Wire.json(r, Wire.map("res", "FAILURE", "desc", "Password is required"));
      } else {
        Account account = store.signUp(email, password == null || password.isEmpty() ? null : password);
        account.appToken = appToken;
        // The legacy sign-up page (it names its file server) asks for the encryption next.
        account.configured = r.exchange.getAttribute("server") == null;
        Wire.json(r, loginAnswer(store, account, password == null ? "" : password, r));
      }
    });
    server.route("sendOTP", (s, r) -> {
      // The app sends the user name and password AES-encrypted with a key it keeps in native code, which this
      // stand-in doesn't hold: a plain name is used when it fits, else the login waiting on this device.
      Account account = store.refusal(r.param("username"), r.param("password"), null) == null
          ? store.account(r.param("username")) : store.pendingOn(r.param("Identifier"));
      if (account == null || !account.twoFactor) {
        Wire.json(r, Wire.map("status", "FAILURE", "message", "No verification is pending", "error", 1,
            "enabled", false, "resend", false, "clientRequest", false, "alt_mail", false));
        return;
      }
      account.otp = store.newCode();
      account.mails.add("verification code " + account.otp);
      Wire.json(r, Wire.map("email", account.username, "username", account.username, "enabled", true, "status",
          "SUCCESS", "message", "Verification code sent to " + account.username, "error", 0, "resend", true,
          "clientRequest", false, "alt_mail", false));
    });
    server.route("generate", (s, r) -> {
      String refusal = store.refusal(r.param("uid"), r.param("pwd"), r.param("pvtkey"));
      if (refusal != null) {
        Wire.json(r, Wire.map("message", "ERROR", "desc", refusal));
        return;
      }
      long now = System.currentTimeMillis();
      Wire.json(r, Wire.map("message", "SUCCESS", "auth_token", store.issueToken(store.account(r.param("uid"))),
          "refresh_token", store.newId("R"), "auth_token_expiry_date", now + Store.AUTH_TOKEN_LIFE,
          "refresh_token_expiry_date", now + Store.REFRESH_TOKEN_LIFE));
    });
    server.route("revoke", (s, r) -> Wire.json(r, store.revoke(r.header("auth-token"))
        ? Wire.map("message", "SUCCESS") : Wire.map("message", "ERROR", "desc", "INVALID TOKEN")));
    server.route("getServerAddress", (s, r) -> {
      String refusal = store.refusal(r.param("uid"), r.param("pwd"), null);
      Wire.json(r, refusal != null ? Wire.map("message", "ERROR", "desc", refusal)
          : Wire.map("message", "SUCCESS", "webApiServer", Store.HOST, "websock_server", Store.WEBSOCK));
    });
    server.route("UploadServers.jsp", (s, r) -> Wire.json(r, List.of(Wire.map("server", Store.HOST))));
    server.route("validatePvtKey", (s, r) -> {
      String refusal = store.refusal(r.param("uid"), r.param("pwd"), null);
      Account account = store.account(r.param("uid"));
      if (refusal == null && !Store.same(account.pvtKey, r.param("pvtkey"))) {
        refusal = "ENCRYPTION VALIDATION FAILED";
      }
      Wire.tree(r, refusal == null ? "SUCCESS" : "ERROR", refusal);
    });
    server.route("MediaCloud_Devices.jsp", (s, r) -> {
      String refusal = store.refusal(r.param("username"), r.param("password"), r.param("pvtKey"));
      Wire.json(r, refusal != null ? Wire.map("res", "FAILURE", "desc", refusal) : Wire.map("res", "SUCCESS",
          "dedupDevices", store.device(store.account(r.param("username")), r.param("type"), null, null)));
    });
    // --- account: info and quota, password, mails, push registration, reports, desktop token
    server.route("IDELiteAccountInfo.jsp", (s, r) -> {
      String refusal = store.refusal(r.param("USERNAME"), r.param("PASSWORD"), r.param("pvtkey"));
      Account a = store.account(r.param("USERNAME"));
      Wire.json(r, refusal != null ? Wire.map("res", refusal) : Wire.map("res", "SUCCESS", "username", a.username,
          "accounttype", "P", "acctype", "P", "planCode", "", "playtype", "", "discountval", "",
          "configType", a.pvtKey == null ? "DEFAULT" : "PRIVATE", "configstatus", a.configured ? "SET" : "NOT SET",
          "encstatus", a.pvtKey == null ? "DEFAULT" : "PRIVATE", "totalquota", String.valueOf(a.quota),
          "usedquota", String.valueOf(a.usedQuota()), "free_trial_days", String.valueOf(a.trialDaysLeft()),
          "creation_date", Wire.date(a.created, DATE), "enddate", "", "optionid", "", "accountStatus", "1",
          "international_add_flag", "N", "serverTime", Wire.date(new Date(), DATE), "servername", Store.HOST,
          "data_center", Store.HOST, "websock_server", Store.WEBSOCK));
    });
    server.route("IDELiteEditPassword.jsp", (s, r) -> {
      String refusal = store.refusal(r.param("USERNAME"), r.param("PASSWORD"), r.param("pvtkey"));
      String newPassword = r.param("NEW_PASSWORD");
      Account account = store.account(r.param("USERNAME"));
      if (refusal == null && (newPassword == null || newPassword.isEmpty())) {
        refusal = "New password is required";
      } else if (refusal == null && newPassword.equalsIgnoreCase(account.username)) {
        refusal = "Password and Username must be different.";
      }
      if (refusal == null) {
        account.password = newPassword;
      }
      Wire.xml(r, "changepassword", Wire.map("res", refusal == null ? "SUCCESS" : "FAILURE", "desc",
          refusal == null ? "Password changed" : refusal, "sync_password", ""), null);
    });
    server.route("IDELiteForgotPassword.jsp", (s, r) -> {
      Account account = store.account(r.param("EMAIL"));
      if (account != null) {
        account.mails.add("password reset");
      }
      Wire.json(r, account == null ? Wire.map("res", "FAILURE", "desc", "INVALID USER")
          : Wire.map("res", "SUCCESS", "desc", "A link to reset the password was sent to " + account.username));
    });
    server.route("MediaCloud_sendEmail.jsp", (s, r) -> {
      String refusal = store.refusal(r.param("USERNAME"), r.param("PASSWORD"), null);
      if (refusal == null) {
        store.account(r.param("USERNAME")).mails.add("first backup done");
      }
      Wire.json(r, Wire.map("message", refusal == null ? "SUCCESS" : "ERROR", "desc",
          refusal == null ? "" : refusal));
    });
    server.route("registerDevice", (s, r) -> {
      String refusal = store.refusal(r.param("username"), r.param("password"), null);
      if (refusal == null) {
        store.account(r.param("username")).pushTokens.put(r.param("deviceId"),
            Store.decode(String.valueOf(r.param("clientMessagingToken"))));
      }
      Wire.json(r, Wire.map("message", refusal == null ? "SUCCESS" : "ERROR", "desc", refusal));
    });
    server.route("removeDevice", (s, r) -> {
      String refusal = store.refusal(r.param("username"), r.param("password"), null);
      if (refusal == null) {
        store.account(r.param("username")).pushTokens.remove(r.param("deviceId"));
      }
      Wire.json(r, Wire.map("message", refusal == null ? "SUCCESS" : "ERROR", "desc", refusal));
    });
    server.route("IDBackupReportInput.jsp", (s, r) -> {
      @SuppressWarnings("unchecked")
      Map<String, Object> report = Wire.GSON.fromJson(r.bodyText(), Map.class);
      String refusal = report == null ? "INVALID USER"
          : store.refusal((String) report.get("username"), (String) report.get("password"), null);
      if (refusal == null) {
        report.remove("password");
        store.account((String) report.get("username")).reports.add(report);
      }
      Wire.json(r, Wire.map("message", refusal == null ? "SUCCESS" : "ERROR", "desc", refusal));
    });
    server.route("getToken", (s, r) -> {
      String refusal = store.refusal(r.param("uid"), r.param("pwd"), null);
      if (refusal != null) {
        Wire.text(r, 200, "ERROR:" + refusal);
        return;
      }
      String token = store.newId("W");
      store.desktopTokens.put(token, store.account(r.param("uid")));
      Wire.text(r, 200, "SUCCESS:" + token);
    });
    server.route("android-faq-list.txt", (s, r) -> {
      List<Object> items = new ArrayList<>();
      for (String[] entry : store.faq) {
        items.add(Wire.map("_question", entry[0], "_answer", entry[1]));
      }
      Wire.json(r, Wire.map("tree", Wire.map("item", items)));
    });
    // The certificate probe of the app's secure clients fetches a host's root.
    server.route("", (s, r) -> Wire.text(r, 200, "OK"));
    FileRoutes.register(server);
    ShareRoutes.register(server);
    LegacyRoutes.register(server);
    LegacyFileRoutes.register(server);
    LegacyUploadRoutes.register(server);
    LegacyShareRoutes.register(server);
    LegacyPeopleRoutes.register(server);
  }

  /** The login answer (LoginResponse) of a signed-in account, with its device of the request's install or type. */
  static Map<String, Object> loginAnswer(Store store, Account a, String password, Request r) {
    return Wire.map("res", "SUCCESS", "desc", "", "username", a.username, "password", password,
        "email", a.username, "emailid", a.username, "firstname", "", "lastname", "", "phone", "",
        "acc_type", "P", "configstatus", a.configured ? "SET" : "NOT SET",
        "configtype", a.pvtKey == null ? "DEFAULT" : "PRIVATE",
        "encstatus", a.pvtKey == null ? "DEFAULT" : "PRIVATE", "creation_date", Wire.date(a.created, DATE),
        "free_trial_days", a.trialDaysLeft(), "international_add_flag", "N", "auth_required", false,
        "servername", server(r), "data_center", Store.HOST, "websock_server", Store.WEBSOCK,
        "dedupDevices", store.device(a, r.param("Type"), r.param("Name"), r.param("uniqueId")), "isEmpty", a.files.isEmpty(),
        "isEVSUser", true, "alt_mail", false, "2fa_type", a.twoFactor ? "email" : "", "is2FAEnabled", false);
  }

  /** The file server handed to the caller: the one a legacy page sets on the exchange ("server"), else HOST. */
  static String server(Request r) {
    Object server = r.exchange.getAttribute("server");
    return server == null ? Store.HOST : (String) server;
  }

  static String contentType(String name) {
    String type = URLConnection.guessContentTypeFromName(name);
    return type == null ? "application/octet-stream" : type;
  }

  /** A JSON field that holds JSON text, read as an object's string member ("loc" of the upload's location). */
  static String member(String json, String name) {
    try {
      return JsonParser.parseString(json).getAsJsonObject().get(name).getAsString();
    } catch (RuntimeException notThere) {
      return "";
    }
  }
}
