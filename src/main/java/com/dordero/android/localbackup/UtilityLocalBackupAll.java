package com.dordero.android.localbackup;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.dordero.android.idriveonline.phone.Compress;
import com.dordero.android.idriveonline.util.Utility;
import com.encryptiondemo.CryptLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileFilter;
import jcifs.smb.SmbFileOutputStream;

/**
 * The process-wide state of the backup to the Wi-Fi drive and its queue. Categories by type id:
 * 0 Contacts, 1 Photos, 2 Videos, 3 Calendar, 4 Sms, 5 CallLogs, 6 Music, 7 Apps, 8 OtherFiles.
 * The chosen ids wait in the preference set "localBackupAllSet"; the one being backed up is named
 * by "currentlocalbackup". Contacts and calendar run in their own services, SMS and call logs
 * here; the files of the other categories go through the upload table and
 * LocalBackupUploadService. Each file is written AES-encrypted to
 * {drive root}/{user}/{model_deviceId}/{category}/.
 */
public class UtilityLocalBackupAll {

	static final String[] TYPES = { "Contacts", "Photos", "Videos", "Calendar", "Sms", "CallLogs", "Music", "Apps", "OtherFiles" };
	/** Each category's folder on the drive. */
	static final String[] DRIVE_FOLDERS = { "Contacts", "Photos", "Videos", "Calendar", "SMS", "Call Logs", "Music", "Apps", "Other Files" };
	/** The upload table's type of each file category (type id → table type). */
	private static final HashMap<String, String> TABLE_TYPE = new HashMap<String, String>();
	static {
		TABLE_TYPE.put("1", "0");
		TABLE_TYPE.put("2", "1");
		TABLE_TYPE.put("7", "2");
		TABLE_TYPE.put("8", "3");
		TABLE_TYPE.put("6", "4");
	}
	/** The preference that is true while a phone-data category is being backed up (type id → key). */
	private static final HashMap<String, String> PROGRESS_KEYS = new HashMap<String, String>();
	static {
		PROGRESS_KEYS.put("0", "backupProgressContact");
		PROGRESS_KEYS.put("3", "backupProgressCalendar");
		PROGRESS_KEYS.put("4", "backupProgressSms");
		PROGRESS_KEYS.put("5", "backupProgressCalllog");
	}
	/** The phone-data categories whose backup ended since they became current. */
	private static final Set<String> phoneDone = java.util.Collections.synchronizedSet(new HashSet<String>());
	private static final String[] DOC_EXTENSIONS = { "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "odt", "csv" };

	public static Thread insertThread_otherfiles;

	// cancelled flags of each category
	private static boolean contactStatus, calendarStatus, smsStatus, callLogsStatus, photoStatus, videoStatus, musicStatus,
			appsStatus, otherfileStatus;
	// running flags shown as progress on each row
	private static boolean progressbarContact, progressbarCalendar, progressbarSms, progressbarCallLogs, progressbarPhoto,
			progressbarVideo, progressbarMusic, progressbarApps, progressbarOthers;
	private static boolean progress_cancel, progress_video_cancel, progress_other_cancel, gotonext;
	private static String hashkeyContact = "", hashkeyCalendar = "";
	private static Set<String> backupSet = new HashSet<String>();
	private static final HashMap<String, String> textType = new HashMap<String, String>();
	private static final HashMap<String, String> countType = new HashMap<String, String>();
	private static final ArrayList<String> photosidList = new ArrayList<String>();
	private static final ArrayList<String> videosidList = new ArrayList<String>();
	private static final HashSet<String> deviceFolders = new HashSet<String>();

	// --- cancelled flags

	public static boolean getContactStatus() { return contactStatus; }
	public static void setContactStatus(boolean b) { contactStatus = b; }
	public static boolean getCalendarStatus() { return calendarStatus; }
	public static void setCalendarStatus(boolean b) { calendarStatus = b; }
	public static void setSmsStatus(boolean b) { smsStatus = b; }
	public static void setCallLogsStatus(boolean b) { callLogsStatus = b; }
	public static boolean getPhotoStatus() { return photoStatus; }
	public static void setPhotoStatus(boolean b) { photoStatus = b; }
	public static boolean getVideoStatus() { return videoStatus; }
	public static void setVideoStatus(boolean b) { videoStatus = b; }
	public static boolean getMusicStatus() { return musicStatus; }
	public static void setMusicStatus(boolean b) { musicStatus = b; }
	public static boolean getAppsStatus() { return appsStatus; }
	public static void setAppsStatus(boolean b) { appsStatus = b; }
	public static boolean getOtherfileStatus() { return otherfileStatus; }
	public static void setOtherfileStatus(boolean b) { otherfileStatus = b; }

	// --- running flags

	public static boolean getprogressbarContact() { return progressbarContact; }
	public static void setprogressbarContact(boolean b) { progressbarContact = b; }
	public static boolean getprogressbarCalendar() { return progressbarCalendar; }
	public static void setprogressbarCalendar(boolean b) { progressbarCalendar = b; }
	public static boolean getprogressbarSms() { return progressbarSms; }
	public static void setprogressbarSms(boolean b) { progressbarSms = b; }
	public static boolean getprogressbarCallLogs() { return progressbarCallLogs; }
	public static void setprogressbarCallLogs(boolean b) { progressbarCallLogs = b; }
	public static void setprogressbarPhoto(boolean b) { progressbarPhoto = b; }
	public static void setprogressbarVideo(boolean b) { progressbarVideo = b; }
	public static void setprogressbarMusic(boolean b) { progressbarMusic = b; }
	public static void setprogressbarApps(boolean b) { progressbarApps = b; }
	public static void setprogressbarOthers(boolean b) { progressbarOthers = b; }

	/** Whether the category's row shows its progress. */
	static boolean getprogressbar(String type) {
		switch (idOf(type)) {
			case "0": return progressbarContact;
			case "1": return progressbarPhoto;
			case "2": return progressbarVideo;
			case "3": return progressbarCalendar;
			case "4": return progressbarSms;
			case "5": return progressbarCallLogs;
			case "6": return progressbarMusic;
			case "7": return progressbarApps;
			default: return progressbarOthers;
		}
	}

	public static void setProgress_Type(String type, boolean b) {
		switch (idOf(type)) {
			case "0": progressbarContact = b; break;
			case "1": progressbarPhoto = b; break;
			case "2": progressbarVideo = b; break;
			case "3": progressbarCalendar = b; break;
			case "4": progressbarSms = b; break;
			case "5": progressbarCallLogs = b; break;
			case "6": progressbarMusic = b; break;
			case "7": progressbarApps = b; break;
			case "8": progressbarOthers = b; break;
			default: break;
		}
	}

	private static void setCancelled(String type, boolean b) {
		switch (idOf(type)) {
			case "1": photoStatus = b; break;
			case "2": videoStatus = b; break;
			case "6": musicStatus = b; break;
			case "7": appsStatus = b; break;
			case "8": otherfileStatus = b; break;
			default: break;
		}
	}

	public static void setProgress_cancel(boolean b) { progress_cancel = b; }
	public static void setProgress_video_cancel(boolean b) { progress_video_cancel = b; }
	public static void setProgress__other_cancel(boolean b) { progress_other_cancel = b; }
	public static void setgotonext(boolean b) { gotonext = b; }

	// --- row texts

	public static void settext_Type(String type, String text) {
		synchronized (textType) {
			textType.put(type, text);
		}
	}

	public static String gettext_Type(String type) {
		synchronized (textType) {
			String text = textType.get(type);
			return text == null ? "" : text;
		}
	}

	public static void setcount_Type(String type, String count) {
		synchronized (countType) {
			countType.put(type, count);
		}
	}

	static String getcount_Type(String type) {
		synchronized (countType) {
			String count = countType.get(type);
			return count == null ? "" : count;
		}
	}

	public static String getHashkeyContact() { return hashkeyContact; }
	public static void sethashkeyContact(String key) { hashkeyContact = key; }
	public static String getHashkeyCalendar() { return hashkeyCalendar; }
	public static void sethashkeyCalendar(String key) { hashkeyCalendar = key; }

	/** The chosen type ids where string sets can't be stored in preferences. */
	public static Set<String> getBackupSet() { return backupSet; }
	public static void setBackupSet(Set<String> set) { backupSet = new HashSet<String>(set); }

	public static void clearPhotosidList() { photosidList.clear(); }
	public static void clearVideosidList() { videosidList.clear(); }

	// --- device folders seen on the drive

	public static boolean containsDevice(String name) {
		synchronized (deviceFolders) {
			return deviceFolders.contains(name);
		}
	}

	public static void addToDeviceFolders(String name) {
		synchronized (deviceFolders) {
			deviceFolders.add(name);
		}
	}

	// --- the phone's media

	public static Cursor getCursorForPhotos(Context context) {
		return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null, null);
	}

	public static Cursor getCursorForVideos(Context context) {
		return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA }, null, null, null);
	}

	private static Cursor getCursorForMusic(Context context) {
		return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA }, null, null, null);
	}

	public static Integer getMusicFilesCount(Context context) {
		Cursor cursor = getCursorForMusic(context);
		if (cursor == null) {
			return 0;
		}
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/** The documents under the external storage (by their extension). */
	public static ArrayList<String> getCountForAllDocFiles(Context context) {
		ArrayList<String> docs = new ArrayList<String>();
		collectDocs(Environment.getExternalStorageDirectory(), docs);
		return docs;
	}

	private static void collectDocs(File dir, ArrayList<String> docs) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isHidden()) {
				continue;
			}
			if (file.isDirectory()) {
				if (!file.getName().equals("Android")) {
					collectDocs(file, docs);
				}
			} else if (isDoc(file.getName())) {
				docs.add(file.getAbsolutePath());
			}
		}
	}

	private static boolean isDoc(String name) {
		String lower = name.toLowerCase();
		for (String ext : DOC_EXTENSIONS) {
			if (lower.endsWith("." + ext)) {
				return true;
			}
		}
		return false;
	}

	/** Queues the documents below the folder as other files. */
	public static void getAllFiles(File directory, Context context, String modelDeviceId) {
		LocalBackupUploadInfoDB db = new LocalBackupUploadInfoDB(context);
		for (String path : getCountForAllDocFilesIn(directory)) {
			db.insert(path, new File(path).getName(), "3", "0", "/" + modelDeviceId + "/" + DRIVE_FOLDERS[8] + "/");
		}
	}

	private static ArrayList<String> getCountForAllDocFilesIn(File directory) {
		ArrayList<String> docs = new ArrayList<String>();
		collectDocs(directory, docs);
		return docs;
	}

	// --- the queue

	/** Removes the category's rows with that status ("3": chosen, not yet backed up). */
	public static void DeletefromUploadDB(Context context, String tableType, String status) {
		new LocalBackupUploadInfoDB(context).delete("isbackupall=? AND uploadstatus=?", new String[] { tableType, status });
	}

	/** Takes the category (by name) out of the chosen set; it stops being the current one. */
	public static void removefromPrefSet(Context context, String type) {
		String id = idOf(type);
		SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		Set<String> set = new HashSet<String>(prefs.getStringSet("localBackupAllSet", new HashSet<String>()));
		set.remove(id);
		backupSet.remove(id);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putStringSet("localBackupAllSet", set);
		if (prefs.getString("currentlocalbackup", "").equalsIgnoreCase(type)) {
			editor.putString("currentlocalbackup", "");
		}
		editor.commit();
		String tableType = TABLE_TYPE.get(id);
		if (tableType != null) {
			new LocalBackupUploadInfoDB(context).delete("isbackupall=? AND uploadstatus<>?", new String[] { tableType, "2" });
		}
		setProgress_Type(type, false);
		setcount_Type(type, "");
	}

	/** Cancels the category's notification and clears its row. */
	public static void clearNotification(Context context, int notificationId, String type, int typeId) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
		setProgress_Type(type, false);
		settext_Type(type, "");
		setcount_Type(type, "");
	}

	/** A backup is going on or waits for its turn. */
	public static boolean isLocalBackupinprogress(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		return prefs.getString("currentlocalbackup", "").length() > 0
				|| prefs.getStringSet("localBackupAllSet", new HashSet<String>()).size() > 0;
	}

	/**
	 * The next file the upload service copies to the drive. Moves on to the next chosen category
	 * when the current one is done: a file category's files are queued; a phone-data category
	 * starts the service again, whose next pass backs it up.
	 */
	public static synchronized String nextUploadPath(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		LocalBackupUploadInfoDB db = new LocalBackupUploadInfoDB(context);
		while (true) {
			String current = prefs.getString("currentlocalbackup", "");
			if (current.length() > 0) {
				String id = idOf(current);
				String tableType = TABLE_TYPE.get(id);
				if (tableType != null) {
					String[] row = db.first("isbackupall=? AND uploadstatus=?", new String[] { tableType, "0" });
					if (row != null) {
						// while the copies are paused the service's pass ends; it starts again when they may go on
						return uploadPaused(context) ? null : row[0];
					}
					if (db.count("isbackupall=? AND uploadstatus=?", new String[] { tableType, "2" }) > 0) {
						return null;
					}
				} else if (!phoneDone.remove(current)) {
					if (!prefs.getBoolean(PROGRESS_KEYS.get(id), false)) {
						// not started yet: the service's next pass backs it up
						setProgress_Type(current, false);
						context.startService(new Intent(context, LocalBackupUploadService.class));
					}
					return null;
				}
				finished(context, current);
			}
			TreeSet<String> set = new TreeSet<String>(prefs.getStringSet("localBackupAllSet", new HashSet<String>()));
			if (set.isEmpty()) {
				return null;
			}
			String next = set.first();
			String type = TYPES[Integer.parseInt(next)];
			prefs.edit().putString("currentlocalbackup", type).commit();
			settext_Type(type, "");
			String tableType = TABLE_TYPE.get(next);
			if (tableType == null) {
				phoneDone.remove(type);
				setProgress_Type(type, false);
				context.startService(new Intent(context, LocalBackupUploadService.class));
				return null;
			}
			setCancelled(type, false);
			queueFiles(context, next, tableType);
			setProgress_Type(type, true);
		}
	}

	/** Whether a chosen file category other than the one being copied is still to be copied: the drive backup goes on. */
	public static boolean isFileCategoryLeft(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String current = idOf(prefs.getString("currentlocalbackup", ""));
		for (String id : prefs.getStringSet("localBackupAllSet", new HashSet<String>())) {
			if (!id.equals(current) && TABLE_TYPE.containsKey(id)) {
				return true;
			}
		}
		return false;
	}

	/** Copies wait: the drive refused the password, storage is missing, or the battery is low and not charging. */
	static boolean uploadPaused(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		if (prefs.getBoolean("driveAuthenticationFailed", false)) {
			return true;
		}
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) {
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int threshold = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE).getInt("battercheckpref", 20);
			return scale > 0 && (level * 100) / scale < threshold;
		}
		return false;
	}

	/** The category is done: out of the set, its row says completed. */
	private static void finished(Context context, String type) {
		removefromPrefSet(context, type);
		settext_Type(type, "completed");
		Utility.sendbroadcastForUpdate_local(context);
	}

	private static void queueFiles(Context context, String id, String tableType) {
		LocalBackupUploadInfoDB db = new LocalBackupUploadInfoDB(context);
		String folder = "/" + Utility.getdeviceModel_deviceId(context) + "/" + DRIVE_FOLDERS[Integer.parseInt(id)] + "/";
		if (id.equals("8")) {
			getAllFiles(Environment.getExternalStorageDirectory(), context, Utility.getdeviceModel_deviceId(context));
			return;
		}
		if (id.equals("7")) {
			List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationInfo app : apps) {
				if (app.sourceDir != null && new File(app.sourceDir).isFile()) {
					db.insert(app.sourceDir, app.packageName + ".apk", tableType, "0", folder);
				}
			}
			return;
		}
		Cursor cursor = id.equals("1") ? getCursorForPhotos(context) : id.equals("2") ? getCursorForVideos(context) : getCursorForMusic(context);
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				if (path != null && new File(path).isFile()) {
					db.insert(path, new File(path).getName(), tableType, "0", folder);
				}
			}
		} finally {
			cursor.close();
		}
	}

	static String idOf(String type) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equalsIgnoreCase(type)) {
				return "" + i;
			}
		}
		return "";
	}

	// --- phone data

	/** Backs the phone's contacts up (LocalBackupContactService) and waits until it is done. */
	public static void backupContacts(Context context, String modelDeviceId) {
		runPhoneService(context, LocalBackupContactService.class, "backupProgressContact", "Contacts");
	}

	/** Backs the phone's calendar events up (LocalBackupCalendarService) and waits until it is done. */
	public static void backupCalendar(Context context, String modelDeviceId) {
		runPhoneService(context, LocalBackupCalendarService.class, "backupProgressCalendar", "Calendar");
	}

	private static void runPhoneService(Context context, Class<?> service, String progressKey, String type) {
		SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		prefs.edit().putBoolean(progressKey, true).commit();
		settext_Type(type, "");
		Utility.sendbroadcastForUpdate_local(context);
		context.startService(new Intent(context, service));
		long end = System.currentTimeMillis() + 30 * 60 * 1000L;
		while (prefs.getBoolean(progressKey, false) && System.currentTimeMillis() < end && !Utility.islogout
				&& !(type.equals("Contacts") ? contactStatus : calendarStatus)) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				break;
			}
		}
		setProgress_Type(type, false);
		phoneDone.add(type);
	}

	/** Writes the phone's messages to sms.xml, zips and copies it to the drive's Sms folder. */
	public static void backupSms(Context context, String modelDeviceId) {
		SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("backupProgressSms", true).commit();
		String result = "ERROR";
		try {
			File xml = writeSms(context, true);
			result = smsStatus ? "CANCELLED" : zipAndCopy(context, xml, DRIVE_FOLDERS[4], "sms.zip");
		} catch (Exception e) {
			e.printStackTrace();
		}
		phoneBackupDone(context, "Sms", "backupProgressSms", result);
	}

	/** The phone's messages as sms.xml, grouped by conversation with each one's msgCount (the form XMLParser1.parseXML reads). */
	public static File writeSms(Context context) throws Exception {
		return writeSms(context, false);
	}

	/** onDrive: the drive backup's, which its screen's cancel (the static SMS flag) stops; other backups write all. Each into a file of its own, so neither cuts the other's short. */
	static File writeSms(Context context, boolean onDrive) throws Exception {
		File xml = new File(Utility.getLocalPath(onDrive ? "sms/drive" : "sms", context), "sms.xml");
		xml.getParentFile().mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(xml), "UTF-8");
		int count = 0;
		try {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SMSThreads>\n");
			Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms"),
					new String[] { "_id", "thread_id", "address", "body", "type", "status", "read", "date" }, null, null, "thread_id, date");
			if (cursor != null) {
				try {
					HashMap<String, Integer> counts = new HashMap<String, Integer>();
					while (cursor.moveToNext()) {
						Integer n = counts.get(cursor.getString(1));
						counts.put(cursor.getString(1), n == null ? 1 : n + 1);
					}
					cursor.moveToPosition(-1);
					String thread = null;
					while (cursor.moveToNext() && !(onDrive && smsStatus)) {
						String threadId = cursor.getString(1);
						if (!threadId.equals(thread)) {
							if (thread != null) {
								out.write("</SMSThread>\n");
							}
							thread = threadId;
							out.write("<SMSThread threadId=\"" + attr(threadId) + "\" msgCount=\"" + counts.get(threadId) + "\">\n");
						}
						out.write("<SMS eventid=\"" + attr(cursor.getString(0)) + "\" address=\"" + attr(cursor.getString(2)) + "\" body=\""
								+ attr(cursor.getString(3)) + "\" type=\"" + attr(cursor.getString(4)) + "\" status=\"" + attr(cursor.getString(5))
								+ "\" read=\"" + attr(cursor.getString(6)) + "\" date=\"" + attr(cursor.getString(7)) + "\"/>\n");
						count++;
					}
					if (thread != null) {
						out.write("</SMSThread>\n");
					}
				} finally {
					cursor.close();
				}
			}
			out.write("</SMSThreads>\n");
		} finally {
			out.close();
		}
		return xml;
	}

	/** Writes the phone's call log to calllogs.xml, zips and copies it to the drive's CallLogs folder. */
	public static void backupCalllogs(Context context, String modelDeviceId) {
		SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("backupProgressCalllog", true).commit();
		String result = "ERROR";
		try {
			File xml = writeCalllogs(context, true);
			result = callLogsStatus ? "CANCELLED" : zipAndCopy(context, xml, DRIVE_FOLDERS[5], "calllogs.zip");
		} catch (Exception e) {
			e.printStackTrace();
		}
		phoneBackupDone(context, "CallLogs", "backupProgressCalllog", result);
	}

	/** The phone's call log as calllogs.xml (the form CallLogParser reads). */
	public static File writeCalllogs(Context context) throws Exception {
		return writeCalllogs(context, false);
	}

	/** onDrive: the drive backup's, which its screen's cancel (the static call log flag) stops; other backups write all. Each into a file of its own, so neither cuts the other's short. */
	static File writeCalllogs(Context context, boolean onDrive) throws Exception {
		File xml = new File(Utility.getLocalPath(onDrive ? "calllogs/drive" : "calllogs", context), "calllogs.xml");
		xml.getParentFile().mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(xml), "UTF-8");
		try {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<calllogs>\n");
			Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
							CallLog.Calls.DURATION, CallLog.Calls.TYPE }, null, null, CallLog.Calls.DATE);
			if (cursor != null) {
				try {
					while (cursor.moveToNext() && !(onDrive && callLogsStatus)) {
						out.write("<calllog eventid=\"" + attr(cursor.getString(0)) + "\" name=\"" + attr(cursor.getString(1)) + "\" number=\""
								+ attr(cursor.getString(2)) + "\" date=\"" + attr(cursor.getString(3)) + "\" duration=\"" + attr(cursor.getString(4))
								+ "\" type=\"" + attr(cursor.getString(5)) + "\"/>\n");
					}
				} finally {
					cursor.close();
				}
			}
			out.write("</calllogs>\n");
		} finally {
			out.close();
		}
		return xml;
	}

	private static String attr(String value) {
		if (value == null) {
			return "";
		}
		return TextUtils.htmlEncode(value);
	}

	private static void phoneBackupDone(Context context, String type, String progressKey, String result) {
		context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit().putBoolean(progressKey, false).commit();
		setProgress_Type(type, false);
		phoneDone.add(type);
		settext_Type(type, result.equals("SUCCESS") ? "completed" : result.equals("CANCELLED") ? "CANCELLED" : "");
		Utility.sendbroadcastForUpdate_local(context);
	}

	private static String zipAndCopy(Context context, File xml, String category, String driveName) throws Exception {
		ArrayList<String> files = new ArrayList<String>();
		files.add(xml.getAbsolutePath());
		File zip = new File(xml.getParentFile(), Utility.getDeviceID(context) + ".zip");
		new Compress(files, zip.getAbsolutePath()).zip();
		return copyToDrive(context, zip, "/" + Utility.getdeviceModel_deviceId(context) + "/" + category + "/", driveName, null);
	}

	// --- the drive

	static NtlmPasswordAuthentication driveAuth(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		return new NtlmPasswordAuthentication(null, prefs.getString("wifidevice_username", "admin"),
				prefs.getString("wifidevice_password", ""));
	}

	/** The drive's "IDrive Mobile Backup" folder, found or made once and kept in "wifidriverootpath". */
	static String driveRoot(Context context) throws Exception {
		SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String root = prefs.getString("wifidriverootpath", null);
		if (root != null) {
			return root;
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String ip = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
		NtlmPasswordAuthentication auth = driveAuth(context);
		SmbFile[] shares = new SmbFile("smb://" + ip + "/", auth).listFiles(new SmbFileFilter() {
			public boolean accept(SmbFile file) throws SmbException {
				return file.isDirectory() && !file.isHidden();
			}
		});
		if (shares.length == 0) {
			return null;
		}
		SmbFile folder = null;
		for (SmbFile share : shares) {
			SmbFile candidate = new SmbFile(share.getCanonicalPath().replaceAll("/$", "") + "/IDrive Mobile Backup", auth);
			if (candidate.exists()) {
				folder = candidate;
				break;
			}
		}
		if (folder == null) {
			folder = new SmbFile(shares[shares.length - 1].getCanonicalPath().replaceAll("/$", "") + "/IDrive Mobile Backup", auth);
			folder.mkdir();
		}
		prefs.edit().putString("wifidriverootpath", folder.getCanonicalPath()).commit();
		return folder.getCanonicalPath();
	}

	/** The cipher of the drive's files: AES with the key and IV of the preferences, zero-padded. */
	static Cipher driveCipher(Context context, int mode) throws Exception {
		SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		byte[] key = prefs.getString("keyForEncryption", "YOUR_ENCRYPTION_KEY").getBytes("UTF-8");
		byte[] iv = prefs.getString("IVValue", "YOUR_IV_VALUE").getBytes("UTF-8");
		byte[] keyBytes = new byte[32];
		byte[] ivBytes = new byte[16];
		System.arraycopy(key, 0, keyBytes, 0, Math.min(key.length, keyBytes.length));
		System.arraycopy(iv, 0, ivBytes, 0, Math.min(iv.length, ivBytes.length));
		Cipher cipher = CryptLib.getCipherInstance();
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
		return cipher;
	}

	/** Encrypts each 1 MiB of the input with its own doFinal, as the drive's files are written. */
	static void encrypt(Cipher cipher, InputStream in, OutputStream out, Cancel cancel) throws Exception {
		byte[] buffer = new byte[1024 * 1024];
		int count;
		while ((count = readFully(in, buffer)) > 0) {
			if (cancel != null && cancel.cancelled()) {
				throw new InterruptedException("cancelled");
			}
			out.write(cipher.doFinal(buffer, 0, count));
		}
	}

	/** Decrypts a drive file: each 1 MiB + 16 bytes is one encrypted chunk. */
	static void decrypt(Cipher cipher, InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[1024 * 1024 + 16];
		int count;
		while ((count = readFully(in, buffer)) > 0) {
			out.write(cipher.doFinal(buffer, 0, count));
		}
	}

	private static int readFully(InputStream in, byte[] buffer) throws Exception {
		int total = 0;
		int count;
		while (total < buffer.length && (count = in.read(buffer, total, buffer.length - total)) > 0) {
			total += count;
		}
		return total;
	}

	interface Cancel {
		boolean cancelled();
	}

	/**
	 * Copies the local file encrypted to {drive root}/{user}{folder}{name} through a temporary
	 * file, and records it. "SUCCESS", "ERROR" or "CANCELLED".
	 */
	static String copyToDrive(Context context, File local, String folder, String name, Cancel cancel) {
		SmbFile temp = null;
		try {
			String root = driveRoot(context);
			if (root == null) {
				return "ERROR";
			}
			NtlmPasswordAuthentication auth = driveAuth(context);
			String user = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("username", "");
			SmbFile dir = new SmbFile(root.replaceAll("/$", "") + "/" + user + folder, auth);
			if (!dir.exists()) {
				try {
					dir.mkdirs();
				} catch (SmbException e) {
					// another copy made it, or a folder above it, meanwhile: look afresh (exists() keeps its first answer a while), make what is missing
					for (int tries = 1; !new SmbFile(dir.getPath(), auth).exists(); tries++) {
						try {
							new SmbFile(dir.getPath(), auth).mkdirs();
						} catch (SmbException again) {
							if (tries == 3) {
								throw again;
							}
						}
					}
				}
			}
			String path = dir.getCanonicalPath().endsWith("/") ? dir.getCanonicalPath() : dir.getCanonicalPath() + "/";
			temp = new SmbFile(path + "." + name + ".temp", auth);
			InputStream in = new FileInputStream(local);
			OutputStream out = null;
			try {
				out = new SmbFileOutputStream(temp);
				encrypt(driveCipher(context, Cipher.ENCRYPT_MODE), in, out, cancel);
			} finally {
				in.close();
				if (out != null) {
					out.close();
				}
			}
			SmbFile target = new SmbFile(path + name, auth);
			if (target.exists()) {
				target.delete();
			}
			temp.renameTo(target);
			Utility.insertDataToLocalDriveInfoTable(context, path + name, "", user);
			return "SUCCESS";
		} catch (InterruptedException e) {
			return "CANCELLED";
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof jcifs.smb.SmbAuthException) {
				context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit().putBoolean("driveAuthenticationFailed", true).commit();
			} else if (e instanceof SmbException) {
				context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit().putBoolean("driveConnectionFailed", true).commit();
			}
			return "ERROR";
		} finally {
			try {
				if (temp != null && temp.exists()) {
					temp.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Marks a queued row. */
	static void setRowStatus(Context context, String path, String status) {
		ContentValues values = new ContentValues();
		values.put("uploadstatus", status);
		new LocalBackupUploadInfoDB(context).update(values, "uploadfilepath=?", new String[] { path });
	}
}
