/*
 * Backs up the device's calendar events to an SMB share on the Wi-Fi gateway as an encrypted
 * archive, and runs each request on the IntentService worker thread. A request is acted on only
 * when the shared preference currentlocalbackup names Calendar. The events provider is read into
 * CalendarInfo objects with their reminders and recurrence parts, written as events.xml in a local
 * calendar folder, zipped, then AES-encrypted onto the share under a temporary name and renamed to
 * events.zip. Each stage hands the next a result string: "SUCCESS" lets the chain go on, and
 * anything else goes straight to handleResult, which shows a notification or toast and broadcasts
 * an update. checkStatus polls a shared cancel flag between stages and per row or chunk, while
 * lazily filled fields such as settings, dir and strXmlUploadPath are shared by all stages.
 */
package com.dordero.android.localbackup;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.encryptiondemo.CryptLib;
import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.phone.CalendarInfo;
import com.dordero.android.idriveonline.phone.Compress;
import com.dordero.android.idriveonline.util.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileFilter;
import jcifs.smb.SmbFileOutputStream;

/**
 * Intents are handled one at a time on a single worker thread, and the instance lives while
 * intents are queued, so the cached fields below carry over from one request to the next.
 */
public class LocalBackupCalendarService extends IntentService {

	/**
	 * Application context, filled on the first intent and used for preferences, notifications and
	 * device identifiers.
	 */
	private Context mContext;

	/**
	 * Progress notification holder; null means none is showing, and handleResult and onDestroy
	 * null it after completing it.
	 */
	private NotificationHelper mNotificationHelper;
	/**
	 * Denominator for the percentage computed in publishProgress.
	 */
	private long contentLength;
	/**
	 * The app's private preference file, fetched lazily everywhere because onDestroy sets it back
	 * to null.
	 */
	private SharedPreferences settings;

	/**
	 * Remote path relative to the account folder, in the form "/" + model_deviceId + "/Calendar/",
	 * built once on first use.
	 */
	private String strXmlUploadPath = null;
	private WifiManager wifiManager;
	/**
	 * Created in onCreate, which runs on the main thread, so toasts posted through it from the
	 * worker thread are shown on the UI thread.
	 */
	private Handler mHandler;
	private PowerManager powerManagement;
	private WifiManager.WifiLock wifiLock;
	private PowerManager.WakeLock wakeLock;
	/**
	 * dir is the local calendar staging folder that holds events.xml and the device-named zip.
	 */
	private File root;
	private File dir;

	/**
	 * The name is passed to IntentService as the name of its worker thread.
	 */
	public LocalBackupCalendarService(String name) {
		super(name);
	}

	/**
	 * The system builds the service from the manifest through this no-argument constructor.
	 */
	public LocalBackupCalendarService() {
		super("Calendar Service");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Runs on the worker thread for each queued intent; the context and preferences are cached
		// for the later stages.
		if (mContext == null)
			mContext = this.getApplicationContext();

		if (settings == null)
			settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

		// Case-insensitive match; any other value makes this intent a no-op, with no notification
		// and no preference change.
		if (settings.getString("currentlocalbackup", "").equalsIgnoreCase(
				"Calendar")) {

			if (mNotificationHelper == null)
				mNotificationHelper = new NotificationHelper(mContext);

			// The helper already exists when generation starts, so generateCalendarXmlForUpload
			// moves this bar to full instead of posting a second notification.
			mNotificationHelper.createNotification();
			startCalendarHandling();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Removes the progress notification, then every notification the app has posted, and
			// each of these calls also resets the showPasscode preference.
			if (mNotificationHelper != null) {
				mNotificationHelper.completed();
				mNotificationHelper.cancelAll();
				mNotificationHelper = null;
			}

			settings = null;
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chains generation and upload; a non-"SUCCESS" string from generation skips the upload and
	 * goes straight to handleResult.
	 */
	private void startCalendarHandling() {
		String strResult = generateCalendarXmlForUpload();
		if (strResult.equalsIgnoreCase("SUCCESS")) {
			if (!checkStatus()) {
				// On logout the method returns before handleResult, so backupProgressCalendar is
				// left as it was and no notification or broadcast is made.
				if (Utility.islogout) {
					return;
				} else {
					strResult = startCalendarUpload();
				}
			} else
				strResult = getResources().getString(R.string.CANCELLED);
		}

		handleResult(strResult);
	}

	/*
	 * This method is for generating xml for calendar
	 */
	private String generateCalendarXmlForUpload() {
		// A cancel flag already set returns the localized CANCELLED string before any provider
		// query.
		if (!checkStatus()) {
			String strResult;
			if (settings == null)
				settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			if (settings.getString("currentlocalbackup", "").equalsIgnoreCase(
					"Calendar")) {
				// Creates the progress notification only when none exists; otherwise
				// totalRequestUpdate redraws the existing one with a full bar.
				if (mNotificationHelper == null) {
					mNotificationHelper = new NotificationHelper(mContext);
					mNotificationHelper.createNotification();
				} else {
					mNotificationHelper.totalRequestUpdate();
				}
			}
			strResult = startGeneratingCalendarXml();
			return strResult;
		} else
			return getResources().getString(R.string.CANCELLED);
	}

	/*
	 * Reads the upload settings; always reports that the file does not exist
	 */
	private boolean isFileExist() {
		if (strXmlUploadPath == null)
			strXmlUploadPath = "/" + Utility.getdeviceModel_deviceId(mContext)
					+ "/Calendar/";

		if (settings == null)
			settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

		settings.getString("username", "");
		settings.getString("servername", "");

		UtilityLocalBackupAll.getHashkeyCalendar();
		return false;
	}

	/*
	 * This method is for starting upload of calendar information
	 */
	private String startCalendarUpload() {
		String deviceID = Utility.getDeviceID(mContext);
		String uploadDirPath;
		String contacttoUpload;
		String strResultTemp;

		if (root == null)
			root = Environment.getExternalStorageDirectory();

		if (dir == null)
			dir = new File(Utility.getLocalPath("calendar", mContext));

		// Example: dir "/data/calendar" and device id "abc" give "/data/calendar/abc.zip", and the
		// substring after the last separator is "abc.zip".
		uploadDirPath = dir + File.separator + deviceID + ".zip";
		contacttoUpload = uploadDirPath.substring(uploadDirPath
				.lastIndexOf(File.separator) + 1);

		if (strXmlUploadPath == null)
			strXmlUploadPath = "/" + Utility.getdeviceModel_deviceId(mContext)
					+ "/Calendar/";

		if (settings == null)
			settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

		String strEncodedContactName = "";
		try {
			strEncodedContactName = URLEncoder.encode(contacttoUpload, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String strHashkey = UtilityLocalBackupAll.getHashkeyCalendar();

		// Last cancellation check before any network access; a cancel here returns the localized
		// CANCELLED string.
		if (!checkStatus()) {
			strResultTemp = copyCalendarToDrive(strXmlUploadPath,
					strEncodedContactName, strHashkey, uploadDirPath);
			return strResultTemp;
		} else
			return getResources().getString(R.string.CANCELLED);
	}

	/*
	 * This method is for handling result
	 */
	private void handleResult(String result) {
		if (settings == null)
			settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the in-progress flag is cleared before any
		// notification or broadcast, including on failure or cancel.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("backupProgressCalendar", false);
		editor.commit();

		// After logout the flag is cleared but the user sees nothing and no broadcast is sent.
		if (!Utility.islogout) {
			showNotification(result);

			if (!checkStatus()) {
				if (settings.getString("currentlocalbackup", "")
						.equalsIgnoreCase("Calendar")) {
					if (mNotificationHelper != null) {
						mNotificationHelper.completed();
						mNotificationHelper = null;
					}

					// The message text does not change what sendBroadcastForProgress sends, so the
					// same update goes out whatever the result was.
					sendBroadcastForProgress(0, "SUCCESS");
				}
			}
		}
	}

	/*
	 * This method is for copying calendar information to drive
	 */
	private String copyCalendarToDrive(String strUploadDirPath,
			String strUploadFileName, String strHashKey, String uploadDirPath) {
		SmbFile smbDestFile = null;
		File srcFile;
		String strUploadPath;
		String strResult;
		Cipher pcipher;
		SmbFileOutputStream destFileOS = null;
		String _sessionKey, strPassword, strUserName, strRootDir, keyForEncryption, IVValue;
		byte[] _cipherKey, _encryptionIv, _buff;
		int numBytes;
		FileInputStream srcFileIS = null;
		NtlmPasswordAuthentication auth;
		SmbFile directory;

		try {
			// Reads the local archive, writes its encrypted form to a temp file in the remote
			// folder, and only then swaps it in as events.zip; SMB errors give "ERROR", other
			// failures "fail", or the CANCELLED string if the flag is set.
			srcFile = new File(uploadDirPath);
			if (checkStatus())
				return getResources().getString(R.string.CANCELLED);

			SharedPreferences wifidevicesettings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			// The share login falls back to user "admin" with an empty password when no
			// credentials have been saved.
			strUserName = wifidevicesettings.getString("wifidevice_username", "admin");
			strPassword = wifidevicesettings.getString("wifidevice_password", "");

			// The account username doubles as a per-account folder on the share and as the account
			// name recorded after upload.
			_sessionKey = wifidevicesettings.getString("username", "");
			strRootDir = wifidevicesettings.getString("wifidriverootpath", null);
			keyForEncryption = wifidevicesettings.getString("keyForEncryption",
					"YOUR_ENCRYPTION_KEY");
			IVValue = wifidevicesettings.getString("IVValue", "YOUR_IV_VALUE");

			// With no saved root, the share is searched for a backup folder; on success
			// createIDriveWifiMobileFolder saves its path, so it is read back here.
			if (strRootDir == null) {
				if (createIDriveWifiMobileFolder()) {
					strRootDir = wifidevicesettings.getString("wifidriverootpath", null);
				} else {
					return "ERROR";
				}
			}

			auth = new NtlmPasswordAuthentication(null, strUserName,
					strPassword);
			directory = new SmbFile(strRootDir + "/" + _sessionKey
					+ strUploadDirPath, auth);

			if (!directory.exists()) {
				directory.mkdirs();
			}

			strUploadPath = directory.getCanonicalPath();
			// The canonical path may lack a trailing slash, and the file names below are appended
			// directly to it.
			if (!strUploadPath.endsWith("/"))
				strUploadPath = strUploadPath + "/";

			// Writing to "temp" first means the earlier events.zip is touched only after the whole
			// new file has been written; finally deletes temp if it is still there.
			smbDestFile = new SmbFile(strUploadPath + "temp", auth);
			if (!smbDestFile.exists())
				smbDestFile.createNewFile();

			try {
				pcipher = CryptLib.getCipherInstance();
			} catch (NoSuchAlgorithmException e) {
				return "ERROR";
			} catch (NoSuchPaddingException e) {
				return "ERROR";
			}

			if (pcipher == null)
				return "ERROR";

			// encryption key and iv
			_cipherKey = new byte[32];
			// The key and IV are the UTF-8 bytes of the saved strings, copied into zeroed 32- and
			// 16-byte arrays; a 20-byte key fills the first 20 bytes and leaves 12 zeros, and a
			// longer one is cut at 32.
			_encryptionIv = new byte[16];
			int len2 = 0;
			if (keyForEncryption.getBytes("UTF-8").length > 32)
				len2 = 32;
			else
				len2 = keyForEncryption.getBytes("UTF-8").length;

			int len = 0;
			if (IVValue.getBytes("UTF-8").length > 16)
				len = 16;
			else
				len = IVValue.getBytes("UTF-8").length;

			System.arraycopy(keyForEncryption.getBytes("UTF-8"), 0,
					_cipherKey, 0, len2);
			System.arraycopy(IVValue.getBytes("UTF-8"), 0, _encryptionIv, 0,
					len);
			SecretKeySpec symKeySpec = new SecretKeySpec(_cipherKey, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(_encryptionIv);
			pcipher.init(Cipher.ENCRYPT_MODE, symKeySpec, ivSpec);
			// Source is read in 1 MiB chunks; read returns -1 at end of file, which ends the loop.
			_buff = new byte[1024 * 1024];
			srcFileIS = new FileInputStream(srcFile);
			destFileOS = new SmbFileOutputStream(smbDestFile);

			while ((numBytes = srcFileIS.read(_buff)) > 0) {
				// Cancellation is checked before each chunk; this path returns the literal
				// "CANCELLED", and finally still runs, closing the streams again and deleting the
				// partial temp file.
				if (!checkStatus()) {
					byte[] output = pcipher
							.doFinal(_buff, 0, numBytes);
					destFileOS.write(output);
				} else {
					srcFileIS.close();
					destFileOS.close();
					strResult = "CANCELLED";
					return strResult;
				}
			}
			// Any earlier events.zip is removed so the renamed temp file takes that name.
			SmbFile oldZipFile = new SmbFile(strUploadPath + "events.zip", auth);
			if (oldZipFile.exists())
				oldZipFile.delete();
			smbDestFile.renameTo(new SmbFile(strUploadPath
					+ "events.zip", auth));
			String accountName = _sessionKey;
			String filePath = strUploadPath + "events.zip";
			// Records the remote archive path with the account name in the local drive table once
			// the rename is done.
			Utility.insertDataToLocalDriveInfoTable(
					getApplicationContext(), filePath, "", accountName);
			strResult = "SUCCESS";
		} catch (jcifs.smb.SmbAuthException e) {
			strResult = "ERROR";
		} catch (SmbException e) {
			strResult = "ERROR";
		} catch (Exception ex) {
			if (checkStatus())
				strResult = getResources().getString(R.string.CANCELLED);
			else
				strResult = "fail";
		} finally {
			try {
				// After a successful rename nothing exists under the temp name, so this deletes
				// only a partial file left by an early return or an exception.
				if (smbDestFile != null) {
					if (smbDestFile.exists()) {
						smbDestFile.delete();
						smbDestFile = null;
					}
				}

				if (srcFileIS != null) {
					srcFileIS.close();
					srcFileIS = null;
				}
				if (destFileOS != null) {
					destFileOS.close();
					destFileOS = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strResult;
	}

	private void publishProgress(Long value) {
		try {
			if (mNotificationHelper != null)
				mNotificationHelper.progressUpdate(value.longValue(),
						contentLength);
		} catch (Exception e) {

		}
	}

	/*
	 * This method is for starting generation of xml
	 */
	private String startGeneratingCalendarXml() {
		String PROJECTION_ID, PROJECTION_EVENTS;
		Cursor managedCursor;
		ArrayList<String> listForSelectedCalendars;
		String result;

		listForSelectedCalendars = new ArrayList<String>();

		// The account columns changed names at API 14; the reads below depend on the fixed
		// positions 0 to 12 listed in the projection, not on the names.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			PROJECTION_ID = "account_type";
			PROJECTION_EVENTS = "account_name";
		} else {
			PROJECTION_ID = "_sync_account_type";
			PROJECTION_EVENTS = "ownerAccount";
		}

		// Only rows with deleted=0 are read, ordered by dtstart through getCalendarManagedCursor.
		managedCursor = getCalendarManagedCursor(new String[] { "_id",// 0
				PROJECTION_ID,// 1
				PROJECTION_EVENTS,// 2
				"title",// 3
				"eventLocation",// 4
				"description",// 5
				"eventTimezone",// 6
				"rrule",// 7
				"hasAlarm",// 8
				"dtstart",// 9
				"dtend",// 10
				"calendar_id",// 11
				"allDay" }, // 12
				"deleted=0", "events");

		// The Hashtable has no order, so the list keeps it: index 0 holds a header entry and event
		// ids follow from index 1 in start-time order, which is why generateXml reads list.get(i +
		// 1).
		Hashtable<String, CalendarInfo> eventcalendarInfoHT = new Hashtable<String, CalendarInfo>();
		CalendarInfo calinfo = new CalendarInfo();

		listForSelectedCalendars.clear();
		listForSelectedCalendars.add(0, "CALENDER EVENTS");

		// A null cursor or one with no rows yields the localized no-events message, which later
		// shows as a toast.
		if (managedCursor == null
				|| managedCursor != null && !managedCursor.moveToFirst()) {
			result = getResources().getString(
					R.string.ERROR_NO_CALENDAR_EVENTS_FOUND);
		} else {
			int iCount = 0;
			while (true) {
				// Cancellation is polled per row; a break here leaves partial data, but the check
				// after the loop returns CANCELLED before any XML is written.
				if (!checkStatus()) {
					iCount++;
					calinfo = null;
					calinfo = new CalendarInfo();
					calinfo.setEventID(managedCursor.getString(0));
					calinfo.setAccountType(managedCursor.getString(1));
					try {
						// A column value with "@" is kept as the account name; any other value, or
						// a null that throws here, becomes "Phone Calendar".
						if (managedCursor.getString(2).contains("@"))
							calinfo.setAccountName(managedCursor.getString(2));
						else
							calinfo.setAccountName("Phone Calendar");
					} catch (Exception e) {
						e.printStackTrace();
						calinfo.setAccountName("Phone Calendar");
					}
					calinfo.settitle(managedCursor.getString(3));
					calinfo.setEventLocation(managedCursor.getString(4));
					calinfo.setDescription(managedCursor.getString(5));
					calinfo.seteventTimezone(managedCursor.getString(6));
					if (managedCursor.getString(7) != null
							&& managedCursor.getString(7).length() > 0) {
						String rrulevalue = managedCursor.getString(7);
						// Each part is KEY=VALUE, and the substring offsets equal the length of
						// the key plus "=": FREQ 5, INTERVAL 9, BYDAY 6, BYMONTHDAY 11. Example:
						// "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE" gives frequency 1, interval 2 and
						// byDay "MO,WE".
						String[] rruleArr = rrulevalue.split(";");
						for (int j = 0; j < rruleArr.length; j++) {
							if (rruleArr[j].contains("FREQ")) {
								String freqValue = rruleArr[j].substring(5);
								// Frequency codes: DAILY 0, WEEKLY 1, MONTHLY 2, YEARLY 3; other
								// values leave the frequency unset.
								if (freqValue.equalsIgnoreCase("DAILY"))
									calinfo.setFreq(0);
								else if (freqValue.equalsIgnoreCase("WEEKLY"))
									calinfo.setFreq(1);
								else if (freqValue.equalsIgnoreCase("MONTHLY"))
									calinfo.setFreq(2);
								else if (freqValue.equalsIgnoreCase("YEARLY"))
									calinfo.setFreq(3);
							} else if (rruleArr[j].contains("INTERVAL")) {
								String intervalValue = rruleArr[j].substring(9);
								calinfo.setInterval(Integer
										.valueOf(intervalValue));
							} else if (rruleArr[j].contains("BYDAY")) {
								// Compares against the frequency parsed from earlier parts of the
								// same rule: monthly rules with BYDAY and weekly Monday-to-Friday
								// rules clear both byDay and the frequency, and any other BYDAY
								// value is kept.
								if (calinfo.getFreq() == 2
										&& rruleArr[j].substring(6) != null) {
									calinfo.setByDay(null);
									calinfo.setFreq(null);
								} else if (calinfo.getFreq() == 1
										&& rruleArr[j].substring(6)
												.equalsIgnoreCase(
														"MO,TU,WE,TH,FR")) {
									calinfo.setByDay(null);
									calinfo.setFreq(null);
								} else {
									calinfo.setByDay(rruleArr[j].substring(6));
								}
							} else if (rruleArr[j].contains("BYMONTHDAY")) {
								calinfo.setByDate(rruleArr[j].substring(11));
							}
						}
					}

					calinfo.setRrule(managedCursor.getString(7));
					calinfo.setHasAlarm(managedCursor.getString(8));
					calinfo.setStartTime(managedCursor.getLong(9));
					// A zero end time gets a one-hour default: a start of 1000000 ms gives an end
					// of 4600000 ms.
					if (managedCursor.getLong(10) == 0)
						calinfo.setEndTime(managedCursor.getLong(9) + 3600000);
					else
						calinfo.setEndTime(managedCursor.getLong(10));
					calinfo.setCalendarID(managedCursor.getString(11));
					calinfo.setAllDay(managedCursor.getString(12));
					// Runs one reminders query per event to fill the parallel minute and method
					// lists.
					calinfo = getRemainder(calinfo);
					eventcalendarInfoHT
							.put(managedCursor.getString(0), calinfo);
					listForSelectedCalendars.add(iCount,
							managedCursor.getString(0));
					if (managedCursor.moveToNext()) {
						// do nothing continue loop
					} else
						break;
				} else {
					break;
				}
			}

			// Closed here on the main path; the null check at the end covers the no-rows path.
			managedCursor.close();
			managedCursor = null;

			if (checkStatus())
				return getResources().getString(R.string.CANCELLED);

			// On success events.xml is zipped alone into the device archive; a RuntimeException
			// from zipping becomes "FAIL".
			result = generateXml(eventcalendarInfoHT, listForSelectedCalendars);
			if (result != "SUCCESS") {
				return result;
			} else {
				String fileName;
				if (root == null)
					root = Environment.getExternalStorageDirectory();

				if (dir == null)
					dir = new File(Utility.getLocalPath("calendar", mContext));

				listForSelectedCalendars.clear();
				fileName = dir + File.separator + "events.xml";
				listForSelectedCalendars.add(fileName);
				try {
					zipFile(listForSelectedCalendars);
				} catch (RuntimeException e) {
					e.printStackTrace();
					return "FAIL";
				}
			}
		}

		// Reached when no events were found, so the cursor from that path is closed here.
		if (managedCursor != null) {
			managedCursor.close();
			managedCursor = null;
		}

		return result;
	}

	private Cursor getCalendarManagedCursor(String[] strarray, String conn,
			String type) {
		// Tries the com.android.calendar authority first and falls back to the older calendar
		// authority when that gives no cursor. Exceptions are swallowed, so null means both
		// failed. Reminders are unsorted, while other tables sort by dtstart.
		Uri calendaruri = Uri.parse("content://com.android.calendar/" + type);
		Cursor cursor = null;

		try {
			if (type.equalsIgnoreCase("reminders"))
				cursor = getContentResolver().query(calendaruri, strarray,
						conn, null, null);
			else
				cursor = getContentResolver().query(calendaruri, strarray,
						conn, null, "dtstart");
		} catch (Exception e) {
		}

		if (cursor == null) {
			calendaruri = Uri.parse("content://calendar/" + type);
			try {
				if (type.equalsIgnoreCase("reminders"))
					cursor = getContentResolver().query(calendaruri, strarray,
							conn, null, null);
				else
					cursor = getContentResolver().query(calendaruri, strarray,
							conn, null, "dtstart");
			} catch (Exception e) {
			}
		}

		return cursor;
	}

	/*
	 * This method is for getting rminder information
	 */
	private CalendarInfo getRemainder(CalendarInfo objcalinfo) {
		Cursor cursor;
		ArrayList<String> reminderMinuteArrayList, reminderMethodArrayList;

		reminderMinuteArrayList = new ArrayList<String>();
		reminderMethodArrayList = new ArrayList<String>();

		// Selects reminders by "event_id=" plus the event id; minutes and method at the same index
		// belong to one reminder.
		cursor = getCalendarManagedCursor(new String[] { "minutes", "method" },
				"event_id=" + objcalinfo.getEventID(), "reminders");

		if (cursor != null && cursor.moveToFirst()) {
			do {
				reminderMinuteArrayList.add(cursor.getString(0));
				reminderMethodArrayList.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		// An event with no reminders gets two empty lists rather than null.
		objcalinfo.setReminderMin(reminderMinuteArrayList);
		objcalinfo.setReminderMethod(reminderMethodArrayList);
		return objcalinfo;
	}

	/*
	 * This method is for generating Xml
	 */
	private String generateXml(Hashtable<String, CalendarInfo> eventronHT,
			ArrayList<String> listForSelectedCalendars) {
		String filename;
		String generateXmlResult = "";
		int iEventHTLenth;
		BufferedWriter bufferedWriter = null;

		if (root == null)
			root = Environment.getExternalStorageDirectory();

		if (dir == null)
			dir = new File(Utility.getLocalPath("calendar", mContext));

		// Creates the staging folder and deletes any earlier events.xml so the file is rewritten
		// from scratch.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		filename = dir + File.separator + "events.xml";

		File f = new File(filename);
		if (f.exists())
			f.delete();

		try {
			bufferedWriter = new BufferedWriter(new FileWriter(filename));
		} catch (IOException e2) {
			generateXmlResult = "FAIL";
			return generateXmlResult;
		}

		StringBuilder strBuilder = new StringBuilder();
		DateFormat.getDateFormat(this);
		DateFormat.getTimeFormat(this);

		// A null or empty table leaves the result as the empty string, which callers do not treat
		// as "SUCCESS".
		if (eventronHT != null && eventronHT.size() > 0) {
			iEventHTLenth = eventronHT.size();

			// j runs one ahead of i: the XML header is written when j is 1 and the closing tag
			// when j equals the table size. With 3 events the header comes at i=0 and the close at
			// i=2.
			int j = 1;
			for (int i = 0; i < iEventHTLenth; i++, j++) {

				CalendarInfo objCalendarInfo;
				try {
					if (j == 1)
						bufferedWriter
								.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<events>\n");

					// i + 1 skips the header entry at list index 0.
					objCalendarInfo = eventronHT.get(listForSelectedCalendars
							.get(i + 1));
					strBuilder.append("<event>\n");
					strBuilder.append("<calendar>\n");
					appendXML(
							"calendarType",
							String.valueOf(objCalendarInfo.getCalendarID()),
							null, strBuilder);
					appendXML("calendarTitle",
							objCalendarInfo.getAccountName(), null, strBuilder);
					strBuilder.append("</calendar>\n");
					appendXML("eventIdentifier",
							objCalendarInfo.getEventID(), null, strBuilder);
					appendXML("account_type",
							objCalendarInfo.getAccountType(), null, strBuilder);
					appendXML("title", objCalendarInfo.gettitle(), null,
							strBuilder);
					appendXML("location",
							objCalendarInfo.getEventLocation(), null,
							strBuilder);
					appendXML("notes", objCalendarInfo.getDescription(), null,
							strBuilder);
					appendXML("startDate",
							"" + objCalendarInfo.getStartTime(), null,
							strBuilder);
					appendXML("endDate", "" + objCalendarInfo.getEndTime(),
							null, strBuilder);
					appendXML("timeZone",
							objCalendarInfo.geteventTimezone(), null,
							strBuilder);
					appendXML("isAllDay",
							String.valueOf(objCalendarInfo.getAllDay()), null,
							strBuilder);
					getRemainderXml(objCalendarInfo, strBuilder);
					getRRuleXml(objCalendarInfo, strBuilder);
					strBuilder.append("</event>\n");
					// Each event is built in the StringBuilder, written, then cleared so the
					// builder holds only one event at a time.
					bufferedWriter.write(strBuilder.toString());
					strBuilder.delete(0, strBuilder.length());
					if (j != eventronHT.size()) {
						continue;
					} else {
						bufferedWriter.write("</events>\n");
						bufferedWriter.flush();

						bufferedWriter.close();

						// The MD5 of the finished file is saved for the calendar backup; a null
						// hash turns the run into "FAIL".
						String hashKey = Utility.getMd5FromFile(filename);
						if (hashKey != null) {
							UtilityLocalBackupAll.sethashkeyCalendar(hashKey);
							generateXmlResult = "SUCCESS";
						} else {
							generateXmlResult = "FAIL";
							return generateXmlResult;
						}
					}
				} catch (IOException e) {
					// Any write error closes the writer and returns "FAIL".
					try {
						bufferedWriter.close();
					} catch (IOException e1) {
					}
					generateXmlResult = "FAIL";
					return generateXmlResult;
				}
			}
		}
		return generateXmlResult;
	}

	private void zipFile(ArrayList<String> listForSelectedCalendars) {

		String strUploadDirPath;

		// A null or empty list does nothing; otherwise Compress is given the file list and the
		// target path "calendar/<deviceID>.zip" under the local base path.
		if (listForSelectedCalendars != null
				&& listForSelectedCalendars.size() > 0) {

			if (root == null)
				root = Environment.getExternalStorageDirectory();

			String deviceID = Utility.getDeviceID(mContext);

			strUploadDirPath = Utility.getLocalPath("calendar"
					+ File.separator + deviceID + ".zip", mContext);
			Compress compress = new Compress(listForSelectedCalendars,
					strUploadDirPath);
			compress.zip();
		}
	}

	/**
	 * True once the shared calendar cancel flag is set; each such call also sends the local update
	 * broadcast, so polling during a cancel repeats the broadcast.
	 */
	private boolean checkStatus() {
		boolean iStatus = false;
		if (UtilityLocalBackupAll.getCalendarStatus()) {
			sendBroadcastForProgress(0, "");
			iStatus = true;
		}
		return iStatus;
	}

	private void appendXML(String device_Name, String contact_name, String attr,
			StringBuilder bust) {
		// Null or blank values omit the element entirely; attr, when given, becomes an id
		// attribute. Example: "a]]>b" is written as "<![CDATA[a]]]]><![CDATA[>b]]>".
		if (contact_name != null && contact_name.trim().length() > 0) {

			if (attr != null) {
				bust.append("<" + device_Name + " id=\"" + attr + "\">");
			} else {
				bust.append("<" + device_Name + ">");
			}
			// a "]]>" inside the value would end the CDATA section early
			bust.append("<![CDATA[" + contact_name.replace("]]>", "]]]]><![CDATA[>") + "]]>");
			bust.append("</" + device_Name + ">\n");
		}
	}

	private void getRemainderXml(CalendarInfo objCalendarInfo, StringBuilder bust) {
		ArrayList<String> reminderMinutesArray;
		ArrayList<String> reminderMethodArray;

		if (objCalendarInfo.getReminderMin() != null
				&& objCalendarInfo.getReminderMin().size() > 0) {
			reminderMinutesArray = objCalendarInfo.getReminderMin();
			reminderMethodArray = objCalendarInfo.getReminderMethod();
			// One alarm element per reminder; the method list is read at the same index because
			// getRemainder fills both lists together.
			for (int i = 0; i < reminderMinutesArray.size(); i++) {
				bust.append("<alarm>\n");
				appendXML("alarmtype", reminderMethodArray.get(i), null, bust);
				try {
					// Minutes become seconds: "10" gives 600. A non-numeric value drops
					// relativeOffset but keeps the alarm type.
					Long longReminder = Long.valueOf(reminderMinutesArray
							.get(i)) * 60;
					appendXML("relativeOffset", String.valueOf(longReminder),
							null, bust);
				} catch (NumberFormatException nan) {

				}
				bust.append("</alarm>\n");
			}
		}
	}

	private void getRRuleXml(CalendarInfo objCalendarInfo, StringBuilder bust) {
		// Recurrence is written only when the raw rule is non-null; the parsed fields pass through
		// String.valueOf, so an unset one is written as the text "null" rather than omitted.
		if (objCalendarInfo.getRrule() != null) {
			bust.append("<recurrenceRule>\n");
			appendXML("rrule", objCalendarInfo.getRrule(), null, bust);
			appendXML("frequency", String.valueOf(objCalendarInfo.getFreq()),
					null, bust);
			appendXML("interval",
					String.valueOf(objCalendarInfo.getInterval()), null, bust);
			appendXML("byDate", String.valueOf(objCalendarInfo.getByDate()),
					null, bust);
			appendXML("byDay", String.valueOf(objCalendarInfo.getByDay()),
					null, bust);
			bust.append("</recurrenceRule>\n");
		}
	}

	private void sendBroadcastForProgress(int progress, String message) {
		if (settings == null)
			settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		// Only while Calendar is the current local backup; both branches send the same update
		// broadcast, and neither the message nor progress changes what is sent.
		if (settings.getString("currentlocalbackup", "").equalsIgnoreCase(
				"Calendar")) {
			if (!UtilityLocalBackupAll.getCalendarStatus()) {
				Utility.sendbroadcastForUpdate_local(mContext);
				if (message.equalsIgnoreCase("SUCCESS"))
					;
				else if (message.equalsIgnoreCase("FILE ALREADY EXISTS"))
					;

			} else {
				Utility.sendbroadcastForUpdate_local(mContext);
			}
		}
	}

	private void showNotification(String result) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(ns);
		String text = "";
		// "SUCCESS" and "FAIL" (case-insensitive, so "fail" too) get a status-bar notification;
		// the CANCELLED resource string and the no-events text show a toast on the main thread and
		// return; "ERROR" and any other string show nothing.
		if (result.equalsIgnoreCase("SUCCESS")) {
			text = getResources().getString(
					R.string.CALENDAR_EVENTS_BACKEDUP_NOTIFICATION);
		} else if (result.equalsIgnoreCase(getResources().getString(R.string.CANCELLED))) {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(
							getApplicationContext(),
							R.string.CANCELLED_CALENDAR_BACKUP,
							Toast.LENGTH_SHORT).show();
				}
			});

			return;
		} else if (result.equalsIgnoreCase("No Calendar Events found")) {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							R.string.ERROR_NO_CALENDAR_EVENTS_FOUND,
							Toast.LENGTH_SHORT).show();
				}
			});
			return;
		} else if (result.equalsIgnoreCase("FAIL")) {
			text = getResources().getString(R.string.EVENTS_BACKUP_FAILED);
		} else {
			return;
		}

		// Posted under id 1114, separate from the progress id 1113, so completed() does not remove
		// it but cancelAll() would.
		long notificationWhen = System.currentTimeMillis();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				mContext);

		builder.setSmallIcon(R.drawable.idrive_logo_ticker);
		builder.setContentTitle(getResources().getString(
				R.string.idrivewifi_name));
		builder.setContentText(text);
		builder.setTicker(text);
		builder.setWhen(notificationWhen);
		builder.setOnlyAlertOnce(true);
		builder.setAutoCancel(true);
		// Tapping the result opens the backup screen, reusing it if already on top, and
		// auto-cancel removes the notification.
		Intent intent = new Intent(mContext, LocalBackupallActivtiy.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent activity = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(activity);

		notificationManager.notify(1114, builder.build());
	}

	/**
	 * Owns the progress notification with id 1113; mNotificationManager is set only in
	 * createNotification, so that must run before any other method here.
	 */
	private class NotificationHelper {
		private NotificationManager mNotificationManager;

		private int NOTIFICATION_ID = 1113;
		/**
		 * Last percentage posted; progressUpdate posts again only when the rounded value changes.
		 */
		public int last = 0;
		private Context mContext;

		public NotificationHelper(Context context) {
			mContext = context;
		}

		public void createNotification() {
			String ns = Context.NOTIFICATION_SERVICE;
			mNotificationManager = (NotificationManager) mContext
					.getSystemService(ns);
			String text = getResources().getString(
					R.string.BACKINUP_CALENDAR_EVENTS);

			long notificationWhen = System.currentTimeMillis();
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					mContext);

			builder.setSmallIcon(R.drawable.idrive_logo_ticker);
			builder.setContentTitle(getResources().getString(
					R.string.idrivewifi_name));
			builder.setContentText(text);
			builder.setTicker(text);
			builder.setWhen(notificationWhen);
			builder.setProgress(100, 0, false);
			builder.setOnlyAlertOnce(true);
			builder.setOngoing(false);
			Intent intent = new Intent(mContext, LocalBackupallActivtiy.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent activity = PendingIntent.getActivity(mContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(activity);
			mNotificationManager.notify(NOTIFICATION_ID, builder.build());
		}

		/**
		 * The new percentage is reposted only when it differs from the last one shown.
		 */
		public void progressUpdate(long currentLoadedBytes, long totalBytesToLoad) {

			if (currentLoadedBytes > totalBytesToLoad) {
				calculateTransfer(totalBytesToLoad);
			} else {
				calculateTransfer(currentLoadedBytes);
			}

			calculateTransfer(totalBytesToLoad);

			// Integer percentage in long arithmetic: 1023 of 2048 bytes gives 102300 / 2048 = 49.
			int i = Math.round((100 * currentLoadedBytes) / totalBytesToLoad);
			if (i != last) {
				long notificationWhen = System.currentTimeMillis();
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						mContext);
				builder.setSmallIcon(R.drawable.idrive_logo_ticker);
				builder.setContentTitle(getResources().getString(
						R.string.idrivewifi_name));
				builder.setContentText(getResources().getString(
						R.string.BACKINUP_CALENDAR_EVENTS));
				builder.setWhen(notificationWhen);
				builder.setProgress(100, i, false);
				builder.setOnlyAlertOnce(true);
				builder.setOngoing(false);
				Intent intent = new Intent(mContext,
						LocalBackupallActivtiy.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent activity = PendingIntent.getActivity(mContext, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(activity);
				mNotificationManager.notify(NOTIFICATION_ID, builder.build());
				last = i;

			}
		}

		/**
		 * Examples: 2097152 bytes gives "2.0Mb", 1536 gives "1.5Kb", and 500 gives "500.0b".
		 */
		private String calculateTransfer(Long bytes) {
			String retVal;
			if (bytes > (1024 * 1024 - 1)) {
				Float fltAnswer = Float.valueOf(bytes / 1048575f);
				Float fltRoundedAnswer = roundFloat(fltAnswer);
				retVal = fltRoundedAnswer.toString() + "Mb";
			} else if (bytes > (1023)) {
				Float fltAnswer = Float.valueOf(bytes / 1024f);
				Float fltRoundedAnswer = roundFloat(fltAnswer);
				retVal = fltRoundedAnswer.toString() + "Kb";
			} else {
				Float fltAnswer = Float.valueOf(bytes);
				Float fltRoundedAnswer = roundFloat(fltAnswer);
				retVal = fltRoundedAnswer.toString() + "b";
			}
			return retVal;
		}

		// rounds to one decimal place
		public Float roundFloat(Float value) {
			// Example: 1.26 becomes 12.6, rounds to 13, and is divided back to 1.3.
			float multiplier = (float) Math.pow(10, 1);
			return Math.round(value * multiplier) / multiplier;
		}

		/**
		 * Redraws the same notification id with a full bar while the XML is being generated.
		 */
		public void totalRequestUpdate() {
			long notificationWhen = System.currentTimeMillis();
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					mContext);
			builder.setSmallIcon(R.drawable.idrive_logo_ticker);
			builder.setContentTitle(getResources().getString(
					R.string.idrivewifi_name));
			builder.setContentText(getResources().getString(
					R.string.BACKINUP_CALENDAR_EVENTS));
			builder.setWhen(notificationWhen);
			builder.setProgress(100, 100, false);
			builder.setOnlyAlertOnce(true);
			builder.setOngoing(false);
			Intent intent = new Intent(mContext, LocalBackupallActivtiy.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent activity = PendingIntent.getActivity(mContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(activity);
			mNotificationManager.notify(NOTIFICATION_ID, builder.build());
		}

		/**
		 * Removes only the progress id and resets showPasscode, so a result notification stays
		 * visible.
		 */
		public void completed() {
			// Removes the progress bar
			mNotificationManager.cancel(NOTIFICATION_ID);
			clearShowPasscodeInPreferences();
		}

		/**
		 * Cancels every notification this app has posted, result notifications included.
		 */
		public void cancelAll() {
			mNotificationManager.cancelAll();
			clearShowPasscodeInPreferences();
		}

		/**
		 * Writes through the outer service's shared settings field and fetches it when null; the
		 * value is a single space.
		 */
		private void clearShowPasscodeInPreferences() {
			if (settings == null)
				settings = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editorPrompt = settings.edit();
			editorPrompt.putString("showPasscode", " ");
			editorPrompt.commit();
		}
	}

	/*
	 * Finds or creates the backup folder on a share of the connected router
	 */
	public boolean createIDriveWifiMobileFolder() {
		NtlmPasswordAuthentication auth;
		SmbFile smbFile;
		WifiManager wifiManager;
		wifiManager = (WifiManager) getApplicationContext().getSystemService(
				WIFI_SERVICE);
		SmbFile[] files;
		// The gateway arrives as a packed int, and Formatter turns it into dotted text for the smb
		// URL.
		int dhcpIp = wifiManager.getDhcpInfo().gateway;
		String ipAddress = Formatter.formatIpAddress(dhcpIp);

		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = settings.edit();
		String username = settings.getString("wifidevice_username", "admin");
		String password = settings.getString("wifidevice_password", "");
		auth = new NtlmPasswordAuthentication(null, username, password);
		String shareIp = "smb://" + ipAddress + "/";
		try {
			smbFile = new SmbFile(shareIp, auth);
			files = smbFile.listFiles(new SmbFileFilter() {

				@Override
				public boolean accept(SmbFile file) throws SmbException {
					if (!file.isDirectory() || file.isHidden())
						return false;
					return true;
				}
			});

			if (files.length == 1) {
				String folderName = files[0].getCanonicalPath();
				SmbFile newSmbFile = null;
				if (folderName.endsWith("/")) {
					newSmbFile = new SmbFile(folderName + "IDrive Mobile Backup", auth);
				} else {
					newSmbFile = new SmbFile(folderName + "/IDrive Mobile Backup", auth);
				}
				if (newSmbFile.exists()) {
					mEditor.putString("wifidriverootpath", newSmbFile.getCanonicalPath());
					mEditor.commit();
				} else {
					newSmbFile.mkdir();
					mEditor.putString("wifidriverootpath", newSmbFile.getCanonicalPath());
					mEditor.commit();
				}
				return true;
			} else {
				for (int i = 0; i < files.length; i++) {
					String folderName = files[i].getCanonicalPath();
					SmbFile newSmbFile = null;
					if (folderName.endsWith("/")) {
						newSmbFile = new SmbFile(folderName + "IDrive Mobile Backup", auth);
					} else {
						newSmbFile = new SmbFile(folderName + "/IDrive Mobile Backup", auth);
					}
					if (newSmbFile.exists()) {
						mEditor.putString("wifidriverootpath", newSmbFile.getCanonicalPath());
						mEditor.commit();
						return true;
					}else {
						// No listed directory had the folder, so it is created in the last one.
						if (i == (files.length - 1)) {
							newSmbFile.mkdir();
							mEditor.putString("wifidriverootpath", newSmbFile.getCanonicalPath());
							mEditor.commit();
							return true;
						}
					}
				}
				

			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (jcifs.smb.SmbAuthException e) {
			e.printStackTrace();
		} catch (SmbException e) {
			e.printStackTrace();
		}
		return false;
	}
}
