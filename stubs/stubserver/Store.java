/*
 * Part of the server stand-in (see StubServer): the state that the routes keep (accounts with their devices,
 * files and shares; issued tokens; the help text). Tests read it through StubServer.start().store, for example
 * store.otp("user@example.com") for the two-factor code of the login in progress.
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Store {
  /** The server name handed to the app (login, server address, nearby servers); the hosts file sends it here. */
  public static final String HOST = "app.mediacloud.example";

  /** The web socket server handed to the app (websock_server): the same host, on the socket's own port. */
  public static final String WEBSOCK = HOST + ":" + WebSockets.PORT;

  static final long AUTH_TOKEN_LIFE = 3600_000L;

  static final long REFRESH_TOKEN_LIFE = 30L * 24 * 3600_000L;

  private final Map<String, Account> accounts = new LinkedHashMap<>();

  /** Upload (auth) tokens: their account and expiry time. */
  private final Map<String, Object[]> authTokens = new LinkedHashMap<>();

  /** Stream tokens: the stored file each streams. */
  final Map<String, StoredFile> streamTokens = new LinkedHashMap<>();

  /** The legacy module's share sessions (the cookie of its share validation page) and the share each opens. */
  final Map<String, Share> shareSessions = new LinkedHashMap<>();

  /** The legacy module's resumable uploads by id (getUploadID): their details, and the bytes received so far. */
  final Map<String, Map<String, String>> uploads = new LinkedHashMap<>();

  final Map<String, java.io.ByteArrayOutputStream> uploadParts = new LinkedHashMap<>();

  /** Desktop sign-in tokens and their account. */
  public final Map<String, Account> desktopTokens = new LinkedHashMap<>();

  /** The help FAQ, each as question and answer. */
  public final List<String[]> faq = new ArrayList<>(List.of(
      new String[] {"How are my photos backed up?",
          "Turn on backup in Settings; new photos and videos are uploaded when the device is online."},
      new String[] {"How do I get my photos back on a new phone?",
          "Sign in with the same account and choose Restore in Settings."}));

  private final SecureRandom random = new SecureRandom();

  private int ids;

  public synchronized Account account(String username) {
    if (username == null) {
      return null;
    }
    Account account = accounts.get(username.trim().toLowerCase(Locale.ROOT));
    // Some callers URL-encode a field before the form encodes it again.
    String decoded = decode(username);
    return account != null || decoded.equals(username) ? account : account(decoded);
  }

  /** A new account, or null when the name is taken. */
  public synchronized Account signUp(String username, String password) {
    String key = username.trim().toLowerCase(Locale.ROOT);
    if (accounts.containsKey(key)) {
      return null;
    }
    Account account = new Account(key);
    account.password = password;
    accounts.put(key, account);
    return account;
  }

  /** The reason a sign-in is refused, or null when the user, password and (if asked) private key fit. */
  public synchronized String refusal(String username, String password, String pvtKey) {
    Account account = account(username);
    if (account == null) {
      return "INVALID USER";
    }
    if (password == null || !(same(account.password, password) || same(account.appToken, password))) {
      return "INVALID PASSWORD";
    }
    if (pvtKey != null && account.pvtKey != null && !same(account.pvtKey, pvtKey)) {
      return "ENCRYPTION VALIDATION FAILED";
    }
    return null;
  }

  static boolean same(String stored, String given) {
    return stored != null && given != null && (stored.equals(given) || stored.equals(decode(given)));
  }

  static String decode(String value) {
    try {
      return URLDecoder.decode(value, StandardCharsets.UTF_8);
    } catch (IllegalArgumentException notEncoded) {
      return value;
    }
  }

  /** The two-factor code of the account's login in progress, or null. */
  public synchronized String otp(String username) {
    Account account = account(username);
    return account == null ? null : account.otp;
  }

  /** The account whose two-factor login waits on the named device. */
  synchronized Account pendingOn(String deviceName) {
    for (Account account : accounts.values()) {
      if (account.otp != null && account.otpDevice != null && account.otpDevice.equals(deviceName)) {
        return account;
      }
    }
    return null;
  }

  synchronized String newCode() {
    return String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
  }

  /** A new id: the prefix, a running number and random hex (letters and digits only). */
  synchronized String newId(String prefix) {
    return prefix + (++ids) + Long.toHexString(random.nextLong() & 0xffffffffL);
  }

  /**
   * The account's dedup device of the install that the sign-in names (uniqueId), else of this type, made at its first
   * use; a sign-in on it links it.
   */
  synchronized Map<String, String> device(Account account, String type, String name, String uniqueId) {
    String os = type == null || type.isEmpty() ? "android" : type;
    boolean named = uniqueId != null && !uniqueId.isEmpty();
    for (Map<String, String> device : account.devices) {
      if (named ? uniqueId.equals(device.get("uniqueId")) : device.get("os").equals(os)) {
        account.link(device);
        return device;
      }
    }
    return bucket(account, os, name, uniqueId);
  }

  /** A new dedup device (bucket) of the account, linked; a new unique id when none is given. */
  synchronized Map<String, String> bucket(Account account, String os, String name, String uniqueId) {
    Map<String, String> device = new LinkedHashMap<>();
    device.put("bucket_ctime", String.valueOf(System.currentTimeMillis() / 1000));
    device.put("bucket_type", "D");
    device.put("device_id", newId("D"));
    device.put("ip", "");
    device.put("loc", "");
    device.put("nick_name", name == null || name.isEmpty() ? os : name);
    device.put("os", os);
    device.put("server_root", "/");
    device.put("uniqueId", uniqueId == null || uniqueId.isEmpty() ? newId("U") : uniqueId);
    account.devices.add(device);
    account.link(device);
    return device;
  }

  /** A share of any account by its id, with its owner set; null when none has it. */
  synchronized Share share(String id) {
    for (Account account : accounts.values()) {
      Share share = account.shares.get(id);
      if (share != null) {
        share.owner = account;
        return share;
      }
    }
    return null;
  }

  /** The shares of other accounts that name this mail address. */
  synchronized List<Share> sharesWith(String username) {
    List<Share> found = new ArrayList<>();
    for (Account account : accounts.values()) {
      for (Share share : account.shares.values()) {
        if (share.with.contains(username)) {
          share.owner = account;
          found.add(share);
        }
      }
    }
    return found;
  }

  synchronized String issueToken(Account account) {
    String token = newId("T");
    authTokens.put(token, new Object[] {account, System.currentTimeMillis() + AUTH_TOKEN_LIFE});
    return token;
  }

  /** The account of a live upload token, or null. */
  public synchronized Account tokenOwner(String token) {
    Object[] entry = token == null ? null : authTokens.get(token);
    return entry == null || (Long) entry[1] < System.currentTimeMillis() ? null : (Account) entry[0];
  }

  synchronized boolean revoke(String token) {
    return token != null && authTokens.remove(token) != null;
  }
}
