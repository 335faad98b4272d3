/*
 * Every start forces a load, and each load ends by returning db.getFolder(folder): the rows stored
 * under the folder, freshly replaced on success or left as they were when offline, refused or
 * failing. Items come from listShared or listOwn, depending on whose share it is. When they are
 * not null they replace the folder's rows through replaceFolder, tagged with deviceServerId. Root
 * validation in listShared stores the share's cookie and server in the preferences file, and the
 * loads below the root read them back from there. A share's subfolders therefore depend on its
 * root having been loaded first.
 */
package com.dordero.android.idriveonline.cursorloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.util.ShareInfoDB;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Loads a folder of a share into the share table and answers its rows.
 * A share opened from a link or shared with this account: at its root the share is validated
 * (IDELiteValidateShare_New: shareid, and the viewer's USERNAME and PASSWORD for a share limited
 * to some addresses), which keeps the share's session cookie (sharecookie), server
 * (shareevsserver) and owner (shareusername) and lists the shared items; below the root the
 * folder is browsed on the share's server with that cookie and no credentials.
 * A share of this account's own (shared by me): at the root the share's resources (the history's
 * JSON list), below it the account's own folder (browseFolder with the resource's device).
 * Rows are kept under the folder as the list shows it; below the root the server's folder is the
 * share row's source path (refPath).
 * getResult() is "SUCCESS" or the server's refusal (INVALID SHARE, access denied, INVALID PATH,
 * ...), which getResultDesc() also holds.
 */
public class ShareSQLiteCursorLoader extends AsyncTaskLoader<Cursor> {

	private final ShareInfoDB db;
	private final String shareId;
	private final String sharePassword;
	private final boolean fromSharedByme;
	private final String sharedResources;
	private final String folder;
	private final String refPath;
	private String result = "";
	private String resultDesc = "";
	/**
	 * Set only by listOwn below the root, from the shared resource that contains refPath, and
	 * passed to replaceFolder; it stays "" for shares opened from a link or shared with this
	 * account.
	 */
	private String deviceServerId = "";

	public ShareSQLiteCursorLoader(Context context, ShareInfoDB db, String rawQuery, String shareId, String sharePassword,
			String refPath, boolean isfrombrowser, boolean fromSharedByme, String folder) {
		this(context, db, rawQuery, shareId, sharePassword, refPath, isfrombrowser, fromSharedByme, "", false, folder);
	}

	public ShareSQLiteCursorLoader(Context context, ShareInfoDB db, String rawQuery, String shareId, String sharePassword,
			String refPath, boolean isfrombrowser, boolean fromSharedByme, String sharedResources, boolean syncAcc, String folder) {
		super(context);
		this.db = db;
		this.shareId = shareId == null ? "" : shareId;
		this.sharePassword = sharePassword == null ? "" : sharePassword;
		this.fromSharedByme = fromSharedByme;
		this.sharedResources = sharedResources == null ? "" : sharedResources;
		// The folder always ends in a slash: null or "" becomes "/", "Docs" becomes "Docs/",
		// "/Docs/" is kept.
		this.folder = folder == null || folder.length() == 0 ? "/" : (folder.endsWith("/") ? folder : folder + "/");
		// With no usable source path the server folder is the normalised folder itself, e.g.
		// folder "/A" and refPath "" give refPath "/A/".
		this.refPath = refPath == null || refPath.length() == 0 || refPath.equals("/") ? this.folder : refPath;
	}

	public String getResult() {
		return result;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	@Override
	protected void onStartLoading() {
		// No cursor is cached here, so every start goes to the server again.
		forceLoad();
	}

	@Override
	public Cursor loadInBackground() {
		Context context = getContext();
		// Offline, the message goes into both result and resultDesc and the stored rows are
		// answered without any request.
		if (!Utility.isOnline1(context)) {
			result = resultDesc = Utility.getNoInternetErrorMessage(context);
			return db.getFolder(folder);
		}
		try {
			ArrayList<Hashtable<String, String>> items;
			if (fromSharedByme)
				items = listOwn(context);
			else
				items = listShared(context);
			// Null means accepted() refused the reply and has already set result, so the stored
			// rows stay untouched.
			if (items != null) {
				db.replaceFolder(folder, items, deviceServerId);
				result = "SUCCESS";
			}
		} catch (IOException e) {
			// A client certificate that cannot be set up also lands here, since post() rethrows it
			// as an IOException.
			result = resultDesc = context.getResources().getString(R.string.server_error_connection_msg);
		} catch (Exception e) {
			result = resultDesc = context.getResources().getString(R.string.ERROR_EXCEPTION);
		}
		return db.getFolder(folder);
	}

	private ArrayList<Hashtable<String, String>> listShared(Context context) throws Exception {
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		XMLParser parser = new XMLParser(8, context);
		if (folder.equals("/")) {
			// The account's stored username and password go with every root validation;
			// sharepassword is added only when one was given.
			String form = "shareid=" + URLEncoder.encode(shareId, "UTF-8")
					+ "&USERNAME=" + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
					+ "&PASSWORD=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8");
			if (sharePassword.length() > 0)
				form += "&sharepassword=" + URLEncoder.encode(sharePassword, "UTF-8");
			parser.parseDocument(post(context, ServerCallsList.IDValidateShareNew, form, null));
			if (!accepted(parser))
				return null;
			// Entry 0 carries the share's session details; value() turns a missing key into "" so
			// putString never gets null.
			Hashtable<String, String> root = parser.getTotalList().get(0);
			// commit() writes before returning, so a later load below the root finds the cookie
			// and server.
			settings.edit().putString("sharecookie", value(root, "sharecookie"))
					.putString("shareevsserver", value(root, "shareevsserver"))
					.putString("shareusername", value(root, "shared_by")).commit();
		} else {
			// Below the root only the path and the share cookie are sent; the account's
			// credentials are not.
			String form = "p=" + URLEncoder.encode(refPath, "UTF-8");
			parser.parseDocument(post(context, "https://" + settings.getString("shareevsserver", "") + ServerCallsList.EVSBrowseFolderCall,
					form, settings.getString("sharecookie", "")));
			if (!accepted(parser))
				return null;
		}
		// Entry 0 is dropped, and subList is copied because it is only a view of the parser's
		// list.
		return new ArrayList<Hashtable<String, String>>(parser.getTotalList().subList(1, parser.getTotalList().size()));
	}

	private ArrayList<Hashtable<String, String>> listOwn(Context context) throws Exception {
		ArrayList<Hashtable<String, String>> items = new ArrayList<Hashtable<String, String>>();
		// Text that does not start with "[" after trimming, such as "" or "null", counts as no
		// resources.
		JSONArray resources = sharedResources.trim().startsWith("[") ? new JSONArray(sharedResources) : new JSONArray();
		if (folder.equals("/")) {
			for (int i = 0; i < resources.length(); i++) {
				JSONObject resource = resources.getJSONObject(i);
				Hashtable<String, String> item = new Hashtable<String, String>();
				String path = resource.optString("path");
				item.put("path", path);
				// The name is the last path part: "/Docs/Tax/" searches for a slash before index
				// 8, finds 5 and yields "Tax"; "/Docs/a.pdf" yields "a.pdf".
				item.put("resname", path.endsWith("/") ? path.substring(path.lastIndexOf('/', path.length() - 2) + 1, path.length() - 1) : path.substring(path.lastIndexOf('/') + 1));
				// The history tells a folder by restype D (or 0), a file by F (or 1).
				String type = resource.optString("restype", "1");
				item.put("restype", type.equals("D") || type.equals("0") ? "0" : "1");
				item.put("device_id", resource.optString("device_id"));
				items.add(item);
			}
			return items;
		}
		// Every resource whose path is a prefix of refPath sets deviceServerId, so the last such
		// resource in the array decides the device.
		for (int i = 0; i < resources.length(); i++) {
			if (refPath.startsWith(resources.getJSONObject(i).optString("path")))
				deviceServerId = resources.getJSONObject(i).optString("device_id");
		}
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String form = "uid=" + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
				+ "&pwd=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8")
				+ "&p=" + URLEncoder.encode(refPath, "UTF-8");
		// A private key is sent only when an encrypted one is stored, and it is decrypted before
		// encoding.
		String key = settings.getString("encpassword", "");
		if (key.length() > 0)
			form += "&pvtkey=" + URLEncoder.encode(Utility.getDecryptedPvtKey(context, key), "UTF-8");
		// device_id is added only when some resource matched refPath above.
		if (deviceServerId.length() > 0)
			form += "&device_id=" + URLEncoder.encode(deviceServerId, "UTF-8");
		XMLParser parser = new XMLParser(8, context);
		parser.parseDocument(post(context, "https://" + settings.getString("servername", "") + ServerCallsList.EVSBrowseFolderCall, form, null));
		if (!accepted(parser))
			return null;
		items.addAll(parser.getTotalList().subList(1, parser.getTotalList().size()));
		return items;
	}

	private boolean accepted(XMLParser parser) {
		// Success needs both a SUCCESS status and at least one parsed entry; otherwise result
		// carries the server's message, or the no-response text when that message is empty.
		if (parser.getResponse().equalsIgnoreCase("SUCCESS") && !parser.getTotalList().isEmpty())
			return true;
		resultDesc = parser.getErrorMessage();
		result = resultDesc.length() > 0 ? resultDesc : getContext().getResources().getString(R.string.ERROR_NO_RESPONSE);
		return false;
	}

	private static String value(Hashtable<String, String> row, String key) {
		return row.get(key) == null ? "" : row.get(key);
	}

	private static String post(Context context, String urlStr, String form, String cookie) throws IOException {
		HttpsURLConnection conn = (HttpsURLConnection) new URL(urlStr).openConnection();
		try {
			// Requests carry the client certificate; any failure building the socket factory
			// becomes an IOException with the certificate message, which loadInBackground reports
			// as a connection error.
			conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
		} catch (Exception e) {
			throw new IOException(context.getResources().getString(R.string.client_certificate_exception));
		}
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Accept-Encoding", "gzip");
		// Only requests below the root pass a cookie; the root validation and the own-folder
		// browse send none.
		if (cookie != null)
			conn.setRequestProperty("Cookie", cookie);
		conn.setDoOutput(true);
		try {
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(form);
			dos.close();
			// For status 400 and above the error body is read, so the server's refusal text can
			// still be parsed.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null)
				return "";
			// The body is unzipped only when the server declares gzip, even though gzip was
			// requested.
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding()))
				in = new GZIPInputStream(in);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) >= 0)
				baos.write(buffer, 0, n);
			in.close();
			return new String(baos.toByteArray(), "UTF-8");
		} finally {
			// The connection is released on every path, including a failed read.
			conn.disconnect();
		}
	}
}
