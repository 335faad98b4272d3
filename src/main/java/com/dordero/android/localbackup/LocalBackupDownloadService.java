/*
 * Restores queued drive files one path at a time on the IntentService's worker thread.
 * onHandleIntent asks Utility for the next path with status "new", and restore reads that file
 * over SMB and decrypts it chunk by chunk. A plain file is written beside its destination as a
 * .part file, which is renamed into place when complete. For contacts.zip and events.zip the bytes
 * are kept in memory and the XML inside is imported into the contacts or calendar provider. The
 * two maps and the volatile cancel flag are shared with bound clients, which read state and
 * request cancellation from other threads. A restore that fails or is cancelled leaves the queue
 * and is reported with progress -1.
 */
package com.dordero.android.localbackup;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.Utility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilderFactory;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

/**
 * Restores the queued drive files (status "new") one after another: each is read over SMB,
 * decrypted as it was written, and saved to its place on the phone. A backup of the address book
 * (contacts.zip) or the calendar (events.zip) is imported into the phone's contacts or calendar
 * instead. Progress goes out as LOCAL_DOWNLOAD_PROGRESS (path, progress; -1 on failure) and the
 * queue's changes as a local broadcast of this class's name.
 */
public class LocalBackupDownloadService extends IntentService {

	/** The drive path being restored, "" when none. */
	public static String runningTaskPath = "";

	/**
	 * Per-path state for bound clients: "started" while restoring, "finished" afterwards, and no
	 * entry after failure, cancellation or removeTaskWithPath. Concurrent maps because clients
	 * read them from other threads while the worker writes them.
	 */
	private final ConcurrentHashMap<String, String> status = new ConcurrentHashMap<String, String>();
	/**
	 * Last published percent per path; publish writes it, so after a failure this map holds -1
	 * even though the status entry is gone.
	 */
	private final ConcurrentHashMap<String, Integer> progress = new ConcurrentHashMap<String, Integer>();
	/**
	 * Set from client threads and polled by the worker between chunks, hence volatile; restore
	 * clears it before each path so a cancel aimed at one file does not stop the next.
	 */
	private volatile boolean cancelCurrent = false;

	public LocalBackupDownloadService() {
		super("LocalBackup Download Service");
	}

	/**
	 * Each bind gets a new binder around this same instance, so every client sees the same maps
	 * and flag.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBackupDownloadBinder(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String path;
		// The loop ends only when Utility returns null; restore marks each row "started" first and
		// later marks it "finished" or removes it through Utility.
		while ((path = Utility.getNextLocalDownloadPath(getApplicationContext(), "new")) != null) {
			restore(path);
		}
		runningTaskPath = "";
	}

	/**
	 * Reads only the in-memory map, not the provider row, so a path not handled by this service
	 * instance reads "not in queue".
	 */
	public String getDownloadStatusForPath(String path) {
		String s = status.get(path);
		return s == null ? "not in queue" : s;
	}

	/**
	 * Returns the percent as text: "0" for an unknown path, and "-1" after a failure because
	 * publish stores that value.
	 */
	public String getProgressForPath(String path) {
		Integer p = progress.get(path);
		return p == null ? "0" : String.valueOf(p);
	}

	/** Takes the path out of the queue; its restore stops if it is the one running. */
	public void removeTaskWithPath(String path) {
		// The map entries go at once; if the path is the one running, the flag stops the read loop
		// after its current chunk and restore's failure branch then drops the path from the queue.
		status.remove(path);
		progress.remove(path);
		if (path.equals(runningTaskPath)) {
			cancelCurrent = true;
		}
	}

	/**
	 * Only raises the flag; restore's failure branch clears the maps afterwards. Nothing happens
	 * when no path is running.
	 */
	public void removeCurrentRunningTask() {
		if (runningTaskPath.length() > 0) {
			cancelCurrent = true;
		}
	}

	/**
	 * Marks the path started in the map and the provider row and publishes 0 before any network
	 * access, so clients see it even if opening the SMB file throws.
	 */
	private void restore(String path) {
		Context context = getApplicationContext();
		runningTaskPath = path;
		cancelCurrent = false;
		status.put(path, "started");
		setRowStatus(path, "started");
		publish(path, 0);
		// Looked up by source path in the provider; only plain files use it, because backups are
		// imported instead of saved.
		String dest = destination(path);
		boolean done = false;
		// Stays null for backups and until the .part path is set, so the failure branch deletes
		// only a file this call created.
		File target = null;
		try {
			SmbFile file = new SmbFile(path, UtilityLocalBackupAll.driveAuth(context));
			long length = file.length();
			String name = file.getName();
			// Matched by file name alone, in any case, so "Contacts.ZIP" is imported too.
			boolean backup = name.equalsIgnoreCase("contacts.zip") || name.equalsIgnoreCase("events.zip");
			// Backups are decrypted into memory because the zip has to be complete before its
			// entries can be read.
			ByteArrayOutputStream plain = new ByteArrayOutputStream();
			if (!backup) {
				// Writing to a .part file leaves any existing file at the destination untouched
				// until the whole copy has succeeded.
				target = new File(dest + ".part");
				target.getParentFile().mkdirs();
			}
			Cipher cipher = UtilityLocalBackupAll.driveCipher(context, Cipher.DECRYPT_MODE);
			InputStream in = new SmbFileInputStream(file);
			OutputStream out = null;
			try {
				out = backup ? plain : new FileOutputStream(target);
				// Each chunk of up to 1 MiB plus 16 bytes goes through its own doFinal, so the
				// drive file has to be a run of separately encrypted blocks of that size with only
				// the last one shorter; any other read size would split blocks and decryption
				// would throw.
				byte[] chunk = new byte[1024 * 1024 + 16];
				long read = 0;
				int count;
				// readChunk fills the buffer unless the stream ends, which keeps chunk boundaries
				// on block boundaries; the flag is tested after each read, so a cancel takes
				// effect within one chunk.
				while ((count = readChunk(in, chunk)) > 0 && !cancelCurrent) {
					out.write(cipher.doFinal(chunk, 0, count));
					read += count;
					// Capped at 99 so that 100 comes only after the rename or import. For example,
					// a 3,000,000-byte file after its first 1,048,592 bytes gives 104,859,200 /
					// 3,000,000 = 34; an unknown length of 0 shows 50.
					publish(path, length > 0 ? (int) Math.min(99, read * 100 / length) : 50);
				}
			} finally {
				// Both streams close even when a read or decryption throws; for a plain file this
				// also flushes the .part file before it is renamed.
				in.close();
				if (out != null) {
					out.close();
				}
			}
			// A cancelled restore skips import and rename and reaches the failure branch with done
			// still false.
			if (!cancelCurrent) {
				if (name.equalsIgnoreCase("contacts.zip")) {
					// The whole zip is passed as well because each contact's photo is a separate
					// entry of it.
					importContacts(unzip(plain.toByteArray(), "contacts.xml"), plain.toByteArray());
				} else if (name.equalsIgnoreCase("events.zip")) {
					importEvents(unzip(plain.toByteArray(), "events.xml"));
				} else {
					// The old file is deleted first so renameTo can take its name.
					new File(dest).delete();
					target.renameTo(new File(dest));
				}
				done = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (done) {
			status.put(path, "finished");
			progress.put(path, 100);
			setRowStatus(path, "finished");
			publish(path, 100);
		} else {
			// Failure and cancellation are handled alike: the partial .part file is deleted, the
			// path leaves the maps and the queue, and -1 is published, which puts -1 back into
			// progress.
			if (target != null) {
				target.delete();
			}
			status.remove(path);
			progress.remove(path);
			Utility.removeFileFromLocalDownload(context, path);
			publish(path, -1);
		}
		// Cleared before the queue-changed broadcast so a listener that queries the service sees
		// nothing running.
		runningTaskPath = "";
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.dordero.android.localbackup.LocalBackupDownloadService"));
	}

	/**
	 * A single SMB read may return fewer bytes than asked, so this reads until the buffer is full
	 * or the stream stops returning data; 0 comes back only at end of stream, which ends the
	 * caller's loop.
	 */
	private static int readChunk(InputStream in, byte[] chunk) throws Exception {
		int total = 0;
		int count;
		while (total < chunk.length && (count = in.read(chunk, total, chunk.length - total)) > 0) {
			total += count;
		}
		return total;
	}

	/**
	 * Stores the percent before broadcasting it, so a client that polls getProgressForPath agrees
	 * with one that listens.
	 */
	private void publish(String path, int percent) {
		progress.put(path, percent);
		Intent intent = new Intent("com.dordero.intent.action.idrive.LOCAL_DOWNLOAD_PROGRESS");
		intent.putExtra("path", path);
		intent.putExtra("progress", percent);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * Takes downloaddestfilepath from the first row whose downloadsrcfilepath equals the drive
	 * path, or returns null when there is no such row.
	 */
	private String destination(String path) {
		Cursor cursor = getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_LOCALBACKUP_DOWNLOAD_INFO_TABLE,
				new String[] { "downloaddestfilepath" }, "downloadsrcfilepath=?", new String[] { path }, null);
		try {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Updates downloadfilestatus on every row with this source path.
	 */
	private void setRowStatus(String path, String value) {
		ContentValues values = new ContentValues();
		values.put("downloadfilestatus", value);
		getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_LOCALBACKUP_DOWNLOAD_INFO_TABLE, values,
				"downloadsrcfilepath=?", new String[] { path });
	}

	/**
	 * A missing entry throws, and restore turns that into a failure; the XML is parsed straight
	 * from memory.
	 */
	private static Document unzip(byte[] zip, String entryName) throws Exception {
		byte[] xml = entry(zip, entryName);
		if (xml == null) {
			throw new IllegalStateException(entryName + " missing");
		}
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	/** The bytes of one entry of the zip; null when it has none of the name. */
	private static byte[] entry(byte[] zip, String entryName) throws Exception {
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		try {
			// Only the first entry whose name matches exactly, case included, is read; the inner
			// loop stops at that entry's end, where ZipInputStream returns -1.
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				if (entry.getName().equals(entryName)) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int count; (count = in.read(buffer)) > 0; ) {
						bytes.write(buffer, 0, count);
					}
					return bytes.toByteArray();
				}
			}
		} finally {
			in.close();
		}
		return null;
	}

	/**
	 * getElementsByTagName searches all descendants, not only direct children, so the first match
	 * in document order wins; the text is trimmed, and null means the tag is absent.
	 */
	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		if (nodes.getLength() == 0) {
			return null;
		}
		String value = nodes.item(0).getTextContent();
		return value == null ? null : value.trim();
	}

	/**
	 * Map the backup's category words to the numeric type stored in the provider; type() compares
	 * the words ignoring case.
	 */
	private static final String[][] PHONE_TYPES = { { "home", "1" }, { "mobile", "2" }, { "workphone", "3" }, { "work fax", "4" },
			{ "home fax", "5" }, { "pager", "6" }, { "other", "7" }, { "callback", "8" }, { "car", "9" }, { "phonemainlabel", "10" },
			{ "isdn", "11" }, { "main", "12" }, { "other fax", "13" }, { "radio", "14" }, { "telex", "15" }, { "ttd", "16" },
			{ "workmobile", "17" }, { "workpager", "18" }, { "assistant", "19" }, { "mms", "20" } };
	private static final String[][] EMAIL_TYPES = { { "home", "1" }, { "work", "2" }, { "other", "3" }, { "mobile", "4" } };
	private static final String[][] ADDRESS_TYPES = { { "home", "1" }, { "work", "2" }, { "other", "3" } };
	/**
	 * Instant messengers share the home/work/other numbering of addresses.
	 */
	private static final String[][] IM_TYPES = ADDRESS_TYPES;
	private static final String[][] WEBSITE_TYPES = { { "home page url", "1" }, { "blogurl", "2" }, { "profileurl", "3" }, { "home url", "4" },
			{ "work url", "5" }, { "ftpurl", "6" }, { "other url", "7" } };
	/**
	 * AIM's 0 is also the value type() returns for an unknown name, which importContacts has to
	 * tell apart.
	 */
	private static final String[][] IM_PROTOCOLS = { { "AIM", "0" }, { "MSN", "1" }, { "YAHOO", "2" }, { "SKYPE", "3" }, { "QQ", "4" },
			{ "GOOGLE TALK", "5" }, { "ICQ", "6" }, { "JABBER", "7" }, { "NETMEETING", "8" } };
	/** The nickname kinds as the backup tags them, in the order of their types (1 to 5). */
	private static final String[] NICKNAME_TAGS = { "nickname", "nicknameother", "nicknamemaiden", "nicknameshort", "nicknameinitials" };
	/** Each further kind the backup writes of a contact: its element, its data kind, then {tag, column} pairs. */
	private static final String[][][] KINDS = {
			{ { "addressr", ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE },
					{ "street", ContactsContract.CommonDataKinds.StructuredPostal.STREET }, { "city", ContactsContract.CommonDataKinds.StructuredPostal.CITY },
					{ "region", ContactsContract.CommonDataKinds.StructuredPostal.REGION }, { "zip", ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE },
					{ "country", ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY },
					{ "neighbourhood", ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD },
					{ "countrycode", ContactsContract.CommonDataKinds.StructuredPostal.POBOX },
					{ "formattedaddress", ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS },
					{ "customaddress", ContactsContract.CommonDataKinds.StructuredPostal.LABEL } },
			{ { "organization", ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE },
					{ "companyname", ContactsContract.CommonDataKinds.Organization.COMPANY }, { "title", ContactsContract.CommonDataKinds.Organization.TITLE },
					{ "companytype", ContactsContract.CommonDataKinds.Organization.TYPE },
					{ "customlabel", ContactsContract.CommonDataKinds.Organization.LABEL },
					{ "companydept", ContactsContract.CommonDataKinds.Organization.DEPARTMENT },
					{ "jobdesc", ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION },
					{ "companylocation", ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION },
					{ "phoneticcompanyname", ContactsContract.CommonDataKinds.Organization.PHONETIC_NAME },
					{ "companysymbol", ContactsContract.CommonDataKinds.Organization.SYMBOL } },
			{ { "urlr", ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE }, { "urlstring", ContactsContract.CommonDataKinds.Website.URL } },
			{ { "instantmessager", ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE },
					{ "instantmessageuser", ContactsContract.CommonDataKinds.Im.DATA } } };

	/**
	 * Returns 0 for a null or unlisted category, which Android's contact kinds treat as the custom
	 * type. For example, "Mobile" gives 2 and "satellite" gives 0.
	 */
	private static int type(String[][] types, String category) {
		for (String[] t : types) {
			if (t[0].equalsIgnoreCase(category)) {
				return Integer.parseInt(t[1]);
			}
		}
		return 0;
	}

	/**
	 * Adds each contact of contacts.xml as a new contact, with all that the backup wrote of it:
	 * name, numbers, e-mail and postal addresses, organizations, web sites, instant messengers,
	 * nicknames, notes and the photo (a picture of the zip).
	 */
	private void importContacts(Document document, byte[] zip) throws Exception {
		// Each contact is added by its own batch, so an exception stops the contacts after it
		// while those already applied stay.
		ContentResolver resolver = getContentResolver();
		NodeList contacts = document.getElementsByTagName("contactr");
		for (int i = 0; i < contacts.getLength(); i++) {
			Element contact = (Element) contacts.item(i);
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// The raw contact is inserted first with no account; every later operation in this
			// batch takes its id by back reference to index 0.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, text(contact, "displyname"))
					.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, text(contact, "fname"))
					.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, text(contact, "lname"))
					.withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, text(contact, "mname"))
					.withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, text(contact, "prefixname"))
					.withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, text(contact, "suffixname")).build());
			// Phones and e-mails carry their type word in their own element; an unknown word
			// stores type 0.
			NodeList phones = contact.getElementsByTagName("phoner");
			for (int p = 0; p < phones.getLength(); p++) {
				Element phone = (Element) phones.item(p);
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, text(phone, "phonenumber"))
						.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, type(PHONE_TYPES, text(phone, "phonecategory"))).build());
			}
			NodeList emails = contact.getElementsByTagName("emailr");
			for (int m = 0; m < emails.getLength(); m++) {
				Element email = (Element) emails.item(m);
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, text(email, "emailid"))
						.withValue(ContactsContract.CommonDataKinds.Email.TYPE, type(EMAIL_TYPES, text(email, "emailcategory"))).build());
			}
			// Each row element of a kind becomes one data row, and each listed tag is copied into
			// its column (null when absent). Addresses, web sites and messengers then also get
			// their type set.
			for (String[][] kind : KINDS) {
				NodeList rows = contact.getElementsByTagName(kind[0][0]);
				for (int r = 0; r < rows.getLength(); r++) {
					Element row = (Element) rows.item(r);
					ContentProviderOperation.Builder op = data(kind[0][1]);
					for (int c = 1; c < kind.length; c++) {
						op.withValue(kind[c][1], text(row, kind[c][0]));
					}
					if (kind[0][0].equals("addressr")) {
						op.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, type(ADDRESS_TYPES, text(row, "category")));
					} else if (kind[0][0].equals("urlr")) {
						op.withValue(ContactsContract.CommonDataKinds.Website.TYPE, type(WEBSITE_TYPES, text(row, "urlcategory")));
					} else if (kind[0][0].equals("instantmessager")) {
						String service = text(row, "instantmessageservice");
						int protocol = service == null ? -1 : type(IM_PROTOCOLS, service);
						// type() gives 0 both for AIM and for an unlisted name, so 0 is kept only
						// when the service really is AIM. For example, "Skype" gives 3, "aim"
						// gives 0, and "xyz" gives -1, the custom protocol, with its name stored
						// in CUSTOM_PROTOCOL; a missing service gives -1 with no custom name.
						protocol = protocol == 0 && !"AIM".equalsIgnoreCase(service) ? -1 : protocol;
						op.withValue(ContactsContract.CommonDataKinds.Im.TYPE, type(IM_TYPES, text(row, "instantmessagecategory")))
								.withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, protocol)
								.withValue(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, protocol == -1 ? service : null);
					}
					ops.add(op.build());
				}
			}
			// The tag's index plus one is the nickname type, so nicknamemaiden at index 2 stores
			// type 3.
			for (int n = 0; n < NICKNAME_TAGS.length; n++) {
				NodeList nicks = contact.getElementsByTagName(NICKNAME_TAGS[n]);
				for (int k = 0; k < nicks.getLength(); k++) {
					ops.add(data(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.Nickname.NAME, nicks.item(k).getTextContent().trim())
							.withValue(ContactsContract.CommonDataKinds.Nickname.TYPE, n + 1).build());
				}
			}
			NodeList notes = contact.getElementsByTagName("personnote");
			for (int k = 0; k < notes.getLength(); k++) {
				ops.add(data(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Note.NOTE, notes.item(k).getTextContent().trim()).build());
			}
			// imageindex names another entry of the same zip that holds the picture bytes;
			// "noimage", a missing tag or a missing entry adds no photo.
			String photo = text(contact, "imageindex");
			byte[] picture = photo == null || photo.equals("noimage") ? null : entry(zip, photo);
			if (picture != null) {
				ops.add(data(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, picture).build());
			}
			// One batch per contact keeps back reference 0 pointing at this contact's raw contact.
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		}
	}

	/** A new data row of the contact being added (the first operation of the batch). */
	private static ContentProviderOperation.Builder data(String kind) {
		return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, kind);
	}

	/** Adds each event of events.xml to the phone's first calendar, with its alarms as reminders. */
	private void importEvents(Document document) throws Exception {
		ContentResolver resolver = getContentResolver();
		long calendarId = 1;
		// All events go to the first calendar the provider returns; id 1 is used when the query
		// yields none.
		Cursor calendars = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[] { CalendarContract.Calendars._ID }, null, null, null);
		if (calendars != null) {
			if (calendars.moveToFirst()) {
				calendarId = calendars.getLong(0);
			}
			calendars.close();
		}
		// Events are inserted one by one, so an unparsable date stops the remaining events while
		// those before it stay.
		NodeList events = document.getElementsByTagName("event");
		for (int i = 0; i < events.getLength(); i++) {
			Element event = (Element) events.item(i);
			ContentValues values = new ContentValues();
			values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
			values.put(CalendarContract.Events.TITLE, text(event, "title"));
			values.put(CalendarContract.Events.EVENT_LOCATION, text(event, "location"));
			values.put(CalendarContract.Events.DESCRIPTION, text(event, "notes"));
			// The dates go straight into DTSTART and DTEND, so they are epoch milliseconds; a
			// missing endDate makes the event end at its start.
			long start = Long.parseLong(text(event, "startDate"));
			String end = text(event, "endDate");
			values.put(CalendarContract.Events.DTSTART, start);
			String rrule = text(event, "rrule");
			// A recurring event needs DURATION instead of DTEND, so its span becomes whole
			// seconds: start 1,000,000 and end 4,600,000 give "P3600S", and an end before the
			// start gives "P0S". The text "null" counts as no rule.
			if (rrule != null && rrule.length() > 0 && !rrule.equals("null")) {
				values.put(CalendarContract.Events.RRULE, rrule);
				values.put(CalendarContract.Events.DURATION, "P" + Math.max(0, ((end == null ? start : Long.parseLong(end)) - start) / 1000) + "S");
			} else {
				values.put(CalendarContract.Events.DTEND, end == null ? start : Long.parseLong(end));
			}
			String zone = text(event, "timeZone");
			// An empty or missing zone falls back to the phone's default zone ID.
			values.put(CalendarContract.Events.EVENT_TIMEZONE, zone == null || zone.length() == 0 ? TimeZone.getDefault().getID() : zone);
			// All-day only when isAllDay reads "1" or "true" in any case; anything else, including
			// a missing tag, gives 0.
			values.put(CalendarContract.Events.ALL_DAY, "1".equals(text(event, "isAllDay")) || "true".equalsIgnoreCase(text(event, "isAllDay")) ? 1 : 0);
			android.net.Uri inserted = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
			// A refused insert skips only this event's reminders.
			if (inserted == null) {
				continue;
			}
			long eventId = Long.parseLong(inserted.getLastPathSegment());
			NodeList alarms = event.getElementsByTagName("alarm");
			for (int a = 0; a < alarms.getLength(); a++) {
				Node alarm = alarms.item(a);
				String offset = text((Element) alarm, "relativeOffset");
				// Alarms without a relativeOffset add no reminder.
				if (offset == null) {
					continue;
				}
				ContentValues reminder = new ContentValues();
				reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
				// the offset was written in seconds
				reminder.put(CalendarContract.Reminders.MINUTES, Math.abs(Long.parseLong(offset)) / 60);
				reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
				resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
			}
		}
	}
}
