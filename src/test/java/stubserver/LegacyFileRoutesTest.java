/*
 * Tests the legacy file routes over HttpURLConnection against the server that StubServer.start()
 * brings up, each test on a new account. account() signs up a user and registers a device before
 * every test. upload and call both go through open, which sends that user's uid and pwd as
 * headers, and then through send, which writes an optional body and returns the response text,
 * error bodies included.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;

/**
 * The legacy file calls' rules: a folder lists one level with its folder rows, and a version named by the legacy
 * file server is its number from the first upload while the Photos host counts back from the newest.
 */
public class LegacyFileRoutesTest {
  private String user;

  /**
   * The device_id of the device registered in account(), sent with every upload and listing.
   */
  private String device;

  @Before
  public void account() throws IOException {
    Store store = StubServer.start().store;
    user = store.newId("legacy") + "@example.com";
    // Registers an android device named Phone for the new account; the map it returns holds the
    // device_id that the file calls need.
    device = store.device(store.signUp(user, "secret"), "android", "Phone", null).get("device_id");
  }

  @Test
  public void aFolderListsItsFilesAndTheFoldersInItButNothingBelowThem() throws IOException {
    upload("/Docs", "a.txt", "one");
    upload("/Docs/Old", "b.txt", "two");
    // p is the URL-encoded folder path, so %2FDocs is /Docs.
    String listing = call("POST", "/sc/evs/browseFolder", "p=%2FDocs&device_id=" + device);
    // In these listings restype 0 marks a folder row and restype 1 a file row.
    assertTrue(listing, listing.contains("restype=\"0\" resname=\"Old\" path=\"/Docs/Old\""));
    assertTrue(listing, listing.contains("restype=\"1\" resname=\"a.txt\" path=\"/Docs/a.txt\""));
    // b.txt lies in /Docs/Old, one level below /Docs, so it must not appear.
    assertFalse(listing, listing.contains("b.txt"));
    // Nothing was uploaded under /None, so the listing reports an invalid path.
    assertTrue(call("POST", "/sc/evs/browseFolder", "p=%2FNone&device_id=" + device).contains("desc=\"INVALID PATH\""));
  }

  @Test
  public void aLegacyVersionIsItsNumberFromTheFirstUpload() throws IOException {
    upload("/Docs", "c.txt", "first");
    upload("/Docs", "c.txt", "second");
    String versions = call("POST", "/sc/evs/getVersions", "p=%2FDocs%2Fc.txt&device_id=" + device);
    assertTrue(versions, versions.indexOf("ver=\"2\"") < versions.indexOf("ver=\"1\""));
    String query = "?p=%2FDocs%2Fc.txt&version=1&device_id=" + device;
    assertEquals("first", call("GET", "/sc/evs/downloadFile" + query, null));
    // The same version=1 gives "first" on the legacy host but "second" on Store.HOST, after two
    // uploads.
    assertEquals("second", call("GET", "https://" + Store.HOST + "/sc/evs/downloadFile" + query, null));
  }

  private void upload(String folder, String name, String text) throws IOException {
    HttpURLConnection c = open("POST", "/evs/postFile");
    c.setRequestProperty("device_id", device);
    c.setRequestProperty("p", folder);
    c.setRequestProperty("file_name", name);
    // text.length() counts chars, which matches the UTF-8 byte count only for ASCII text like the
    // texts these tests upload.
    c.setRequestProperty("file_size", String.valueOf(text.length()));
    // The file's text is the request body; folder, name and size travel as headers.
    assertTrue(send(c, text).contains("message=\"SUCCESS\""));
  }

  /** A call on the legacy file server (or the full URL given) with the account's uid and pwd. */
  private String call(String method, String path, String form) throws IOException {
    // Appends uid and pwd with & when the path already has a query and with ? otherwise, so /x?a=1
    // becomes /x?a=1&uid=...&pwd=secret.
    return send(open(method, path + (path.contains("?") ? "&" : "?") + "uid=" + user + "&pwd=secret"), form);
  }

  private HttpURLConnection open(String method, String path) throws IOException {
    // A path starting with https: is used as it is; any other path goes to LegacyFileRoutes.HOST.
    String url = path.startsWith("https:") ? path : "https://" + LegacyFileRoutes.HOST + path;
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    c.setRequestMethod(method);
    // Credentials go as headers as well, so upload, which does not go through call, still carries
    // them.
    c.setRequestProperty("uid", user);
    c.setRequestProperty("pwd", "secret");
    return c;
  }

  private static String send(HttpURLConnection c, String body) throws IOException {
    if (body != null) {
      // getOutputStream throws unless doOutput is set first.
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = c.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
    }
    // A status of 400 or more reads the error stream, because getInputStream would throw, so error
    // bodies come back as text.
    try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
