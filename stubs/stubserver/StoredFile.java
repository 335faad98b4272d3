/*
 * Part of the server stand-in (see StubServer): one stored file of a device, with every uploaded version's
 * bytes and the details the upload sent.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

public final class StoredFile {
  public final String deviceId;

  /** Full path on the device's root, "/" + folders + name. */
  public final String path;

  public final List<byte[]> versions = new ArrayList<>();

  /** When each version was stored ("yyyy/MM/dd HH:mm:ss"), in the order of versions. */
  public final List<String> versionTimes = new ArrayList<>();

  public String lmd = "";

  public String captureTime = "";

  public String checksum = "";

  /** The raw "latxlon" of the upload. */
  public String location = "";

  /** The geocoded address JSON of the upload's location header. */
  public String address = "";

  public String saveTime = "";

  public boolean starred;

  StoredFile(String deviceId, String path) {
    this.deviceId = deviceId;
    this.path = path;
  }

  public String name() {
    return path.substring(path.lastIndexOf('/') + 1);
  }

  public byte[] latest() {
    return versions.get(versions.size() - 1);
  }
}
