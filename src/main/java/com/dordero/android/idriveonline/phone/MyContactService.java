/*
 * Writes the phone's address book as XML and uploads it once for each row of the "filelist" extra,
 * to the destination in the row's third field. IntentService handles intents one at a time on its
 * worker thread. For each row it rewrites contacts.xml, reports 50 percent, posts the file,
 * reports 100 percent, clears the isbackup preference and broadcasts the result. The broadcast
 * carries the destination path, which MyContactListingFragment compares with its folder.
 */
package com.dordero.android.idriveonline.phone;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.util.ParcelList;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Backs this phone's contacts up to a device folder on the server: the address book is written as
 * contacts.xml (the form the contacts listing and the drive restore read) and sent with postFile
 * into the row's destination folder. Progress goes out as OnContactsUploadClass.ACTION_PROGRESS,
 * the result as ACTION_RESP ("uploadresult", "uploadfilepath").
 */
public class MyContactService extends IntentService {

	public static final String ACTION_RESP = "com.dordero.intent.action.idrive_contacts_backup";

	/**
	 * Category names indexed by the type code in a phone row's DATA2; for example, code 2 gives
	 * "mobile", and category turns any code outside the array into "other".
	 */
	static final String[] PHONE_CATEGORIES = { "other", "home", "mobile", "workphone", "work fax", "home fax", "pager", "other",
			"callback", "car", "phonemainlabel", "isdn", "main", "other fax", "radio", "telex", "ttd", "workmobile", "workpager",
			"assistant", "mms" };
	/**
	 * E-mail category names, indexed the same way by an e-mail row's type code.
	 */
	static final String[] EMAIL_CATEGORIES = { "other", "home", "work", "other", "mobile" };

	public MyContactService() {
		super("MyContactService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		ParcelList rows = intent.getExtras().getParcelable("filelist");
		if (rows == null) {
			return;
		}
		for (Object row : rows.getList()) {
			String[] file = (String[]) row;
			String result;
			try {
				// Each row writes the address book afresh into the same local file before sending
				// it.
				File xml = new File(Utility.getLocalPath("contact", this), "contacts.xml");
				xml.getParentFile().mkdirs();
				writeContacts(this, xml);
				progress(this, OnContactsUploadClass.ACTION_PROGRESS, 50);
				// file[2] is the destination folder; it is also sent back as "uploadfilepath".
				result = postFile(this, xml, file[2]);
			} catch (Exception e) {
				e.printStackTrace();
				// A failure still reaches the progress and result broadcasts below, carrying the
				// exception's message or "ERROR".
				result = e.getMessage() == null ? "ERROR" : e.getMessage();
			}
			progress(this, OnContactsUploadClass.ACTION_PROGRESS, 100);
			// commit writes the flag before the result broadcast goes out.
			getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit().putBoolean("isbackup", false).commit();
			Intent done = new Intent(ACTION_RESP);
			done.putExtra("uploadresult", result);
			done.putExtra("uploadfilepath", file[2]);
			LocalBroadcastManager.getInstance(this).sendBroadcast(done);
		}
	}

	static void progress(Context context, String action, int percent) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action).putExtra("progress", percent));
	}

	private static String category(String[] names, int type) {
		return type >= 0 && type < names.length ? names[type] : "other";
	}

	private static String cdata(String value) {
		// Wraps the value in a CDATA section, splitting each "]]>" inside across two sections so
		// it cannot end the first one early. For example, "a]]>b" becomes
		// "<![CDATA[a]]]]><![CDATA[>b]]>", and null gives an empty section.
		return "<![CDATA[" + (value == null ? "" : value.replace("]]>", "]]]]><![CDATA[>")) + "]]>";
	}

	/** The phone's contacts (names, numbers, e-mail addresses) as contacts.xml. */
	static int writeContacts(Context context, File xml) throws Exception {
		// Keeps one builder per contact id, in the order the ids are first met; rows arrive sorted
		// by CONTACT_ID, so each contact's rows come together.
		LinkedHashMap<String, StringBuilder> contacts = new LinkedHashMap<String, StringBuilder>();
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
						ContactsContract.Data.DATA2, ContactsContract.Data.DATA3, ContactsContract.Data.DATA4,
						ContactsContract.Data.DATA5, ContactsContract.Data.DATA6 }, null, null, ContactsContract.Data.CONTACT_ID);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				String mime = cursor.getString(1);
				StringBuilder contact = contacts.get(id);
				if (contact == null) {
					// Every contact id gets an entry, even one whose rows are none of the three
					// kinds below; such a contact is written with its contactid alone.
					contact = new StringBuilder("<contactid>" + id + "</contactid>");
					contacts.put(id, contact);
				}
				if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
					// For a name row, DATA1 to DATA6 are the display, given, family, prefix,
					// middle and suffix names, written under the tags that the listing's parse
					// reads.
					contact.append("<displyname>").append(cdata(cursor.getString(2))).append("</displyname>")
							.append("<fname>").append(cdata(cursor.getString(3))).append("</fname>")
							.append("<lname>").append(cdata(cursor.getString(4))).append("</lname>")
							.append("<prefixname>").append(cdata(cursor.getString(5))).append("</prefixname>")
							.append("<mname>").append(cdata(cursor.getString(6))).append("</mname>")
							.append("<suffixname>").append(cdata(cursor.getString(7))).append("</suffixname>");
				} else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
					contact.append("<phoner><phonenumber>").append(cdata(cursor.getString(2))).append("</phonenumber><phonecategory>")
							.append(category(PHONE_CATEGORIES, cursor.getInt(3))).append("</phonecategory></phoner>");
				} else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) {
					contact.append("<emailr><emailid>").append(cdata(cursor.getString(2))).append("</emailid><emailcategory>")
							.append(category(EMAIL_CATEGORIES, cursor.getInt(3))).append("</emailcategory></emailr>");
				}
			}
			cursor.close();
		}
		// Replaces the file and writes it as UTF-8 to match the declaration; the writer is closed
		// even if a write fails.
		Writer out = new OutputStreamWriter(new FileOutputStream(xml), "UTF-8");
		try {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><contacts>");
			for (StringBuilder contact : contacts.values()) {
				out.write("<contactr>" + contact + "</contactr>");
			}
			out.write("</contacts>");
		} finally {
			out.close();
		}
		// Returns the number of distinct contact ids written.
		return contacts.size();
	}

	/** Sends the file into the server folder (postFile): "SUCCESS" or the server's reason. */
	public static String postFile(Context context, File file, String destPath) throws Exception {
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		// The upload goes to the account's server and carries the credentials and file details in
		// request headers, with the file's raw bytes as the body.
		HttpsURLConnection connection = (HttpsURLConnection) new URL("https://" + settings.getString("servername", "")
				+ "/evs/postFile").openConnection();
		connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("uid", settings.getString("username", ""));
		connection.setRequestProperty("pwd", URLEncoder.encode(settings.getString("password", ""), "UTF-8"));
		String pvtKey = settings.getString("encpassword", "");
		// A private key is sent only when an encrypted one is stored, and it is decrypted through
		// Utility first.
		if (!pvtKey.isEmpty()) {
			connection.setRequestProperty("pvtkey", URLEncoder.encode(Utility.getDecryptedPvtKey(context, pvtKey), "UTF-8"));
		}
		if (settings.getString("dedup", "no").equalsIgnoreCase("yes")) {
			// On a dedup account, the device id stored in preferences as device_id_byserver is
			// sent.
			connection.setRequestProperty("device_id", URLEncoder.encode(settings.getString("device_id_byserver", ""), "UTF-8"));
		}
		connection.setRequestProperty("p", URLEncoder.encode(destPath, "UTF-8"));
		connection.setRequestProperty("file_name", URLEncoder.encode(file.getName(), "UTF-8"));
		connection.setRequestProperty("file_size", String.valueOf(file.length()));
		connection.setRequestProperty("file_lmd", Utility.getFileLMD(file.getPath()));
		OutputStream out = connection.getOutputStream();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
			out.close();
		}
		// The whole reply is read into memory and then parsed as one UTF-8 string.
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		InputStream reply = connection.getInputStream();
		byte[] buffer = new byte[4096];
		for (int count; (count = reply.read(buffer)) > 0; ) {
			answer.write(buffer, 0, count);
		}
		reply.close();
		XMLParser parser = new XMLParser(11, context);
		parser.parseDocument(answer.toString("UTF-8"));
		if ("SUCCESS".equalsIgnoreCase(parser.getResponse())) {
			return "SUCCESS";
		}
		String reason = parser.getErrorMessage();
		// A refusal without a message becomes "ERROR"; exceptions from the connection propagate to
		// onHandleIntent, which reports their message.
		return reason == null || reason.isEmpty() ? "ERROR" : reason;
	}
}
