/*
 * Part of the server stand-in (see StubServer): one account made by sign-up, with its devices, stored files,
 * shares, restores and the mails the server would have sent.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Account {
  /** Free plan: nothing is ever paid here, so every account keeps this quota and its trial. */
  public static final long FREE_QUOTA = 5L * 1024 * 1024 * 1024;

  public static final int TRIAL_DAYS = 15;

  public final String username;

  /** Null for an account made by a social sign-in (it signs in with its appToken). */
  public String password;

  /** The secret of a social sign-in (apptoken), when the account was made that way. */
  public String appToken;

  /** Null for the default encryption; a private key makes the login answer configtype PRIVATE. */
  public String pvtKey;

  public boolean twoFactor;

  /**
   * The encryption is chosen (configstatus SET). An account made on the legacy sign-up page is not until its
   * configureAccount; the Photos app's accounts take the default at sign-up.
   */
  public boolean configured = true;

  /** The code of the two-factor login in progress (no mail is sent: a test reads it here). */
  public String otp;

  /** The device name of the login waiting for its code (sendOTP's Identifier). */
  public String otpDevice;

  public long quota = FREE_QUOTA;

  public final Date created = new Date();

  /** Bumped on each change of the stored files: browseFolder's e-tag. */
  public int changes;

  /** dedup devices, each as the fields of the app's DedupDevices. */
  public final List<Map<String, String>> devices = new ArrayList<>();

  /** Stored files by device id and path ("D1:/a.jpg"). */
  public final Map<String, StoredFile> files = new LinkedHashMap<>();

  /** Folders made empty by the legacy module, by device id and path ("D1:/Music"); others follow from the files. */
  public final Set<String> folders = new LinkedHashSet<>();

  public final Map<String, Share> shares = new LinkedHashMap<>();

  /** Restores by id: the device id and the paths that each holds. */
  public final Map<String, List<String>> restores = new LinkedHashMap<>();

  /** Push registrations by the app's device id: the messaging token. */
  public final Map<String, String> pushTokens = new LinkedHashMap<>();

  /** Backup reports as posted. */
  public final List<Map<String, Object>> reports = new ArrayList<>();

  /** Mails the server would have sent (password reset, first backup), as plain lines. */
  public final List<String> mails = new ArrayList<>();

  /** Push events the server's state raised (password change, unlinked device), each as the long-poll sends it. */
  public final List<Map<String, Object>> events = new ArrayList<>();

  /** How many of the events each push subscriber (its UID) has been sent. */
  public final Map<String, Integer> eventsSent = new LinkedHashMap<>();

  /** The code of the account's referral link, made at its first ask. */
  public String referralCode;

  /** The free-space rewards claimed (FACEBOOKLIKE, TWITTERFOLLOW), each once. */
  public final Set<String> rewards = new LinkedHashSet<>();

  /**
   * The account's sync account is set up (the legacy sync configure page): it is the account's own name and
   * password on the sync file server, whose tree is the account's own with no device.
   */
  public boolean sync;

  /** The legacy people view (face grouping) is on. */
  public boolean peopleEnabled = true;

  /** Face records by face id: "name" and "files" (stored files' "device id:path", one a line). */
  public final Map<String, Map<String, String>> faces = new LinkedHashMap<>();

  /**
   * Which of the devices are linked (made, signed in on, linked or taken over by an install, and not unlinked
   * since): device_id and the device's name then. An unlinked device keeps its files and stays in devices.
   */
  public final Map<String, String> linked = new LinkedHashMap<>();

  /** The account's password when each device (device_id) was linked last. */
  public final Map<String, String> linkPasswords = new LinkedHashMap<>();

  Account(String username) {
    this.username = username;
  }

  public Map<String, String> device(String deviceId) {
    for (Map<String, String> device : devices) {
      if (device.get("device_id").equals(deviceId)) {
        return device;
      }
    }
    return null;
  }

  /** Links the device, with the account's password of now. */
  void link(Map<String, String> device) {
    linked.put(device.get("device_id"), device.get("nick_name"));
    linkPasswords.put(device.get("device_id"), password);
  }

  public long usedQuota() {
    long used = 0;
    for (StoredFile file : files.values()) {
      for (byte[] version : file.versions) {
        used += version.length;
      }
    }
    return used;
  }

  public int trialDaysLeft() {
    long days = (new Date().getTime() - created.getTime()) / (24L * 3600 * 1000);
    return (int) Math.max(0, TRIAL_DAYS - days);
  }
}
