/*
 * Backs up the device's contacts to a folder on an SMB share reached through the Wi-Fi gateway.
 * One request, handled on the IntentService worker thread, loads every contact from the Contacts
 * provider into ContactDetails beans and reads all Data rows into them, writing each photo as a
 * PNG entry of a local zip during parsing. The beans are then rendered to contacts.xml, which is
 * added to the same zip, and the zip is AES-encrypted chunk by chunk onto the share. The shared
 * cancel flag read by checkStatus is polled between steps. Each stage returns a status string that
 * handleResult turns into a notification or a toast.
 */
package com.dordero.android.localbackup;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.encryptiondemo.CryptLib;
import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.phone.AddressDetails;
import com.dordero.android.idriveonline.phone.ContactDetails;
import com.dordero.android.idriveonline.phone.EmailDetails;
import com.dordero.android.idriveonline.phone.IMDetails;
import com.dordero.android.idriveonline.phone.NicknameDetails;
import com.dordero.android.idriveonline.phone.OrganizationDetails;
import com.dordero.android.idriveonline.phone.PhoneDetails;
import com.dordero.android.idriveonline.phone.PhotoDetails;
import com.dordero.android.idriveonline.phone.WebsiteDetails;
import com.dordero.android.idriveonline.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
 * One request runs the whole pipeline: generateContactXmlForUpload, then startContactUpload, then
 * handleResult. Fields are filled lazily and shared by those steps within a request, and onDestroy
 * drops them when the service ends.
 */
public class LocalBackupContactService extends IntentService {

	/**
	 * Application context, fetched on the first request and used for provider queries,
	 * notifications, toasts and broadcasts.
	 */
	private Context mContext;
	/**
	 * Contact ids in the order their records are written to the XML. getContactDetails rebuilds it
	 * from the data cursor, so it follows the display-name sort and leaves out contacts that have
	 * no data rows.
	 */
	private ArrayList<String> listContactID = null;
	/**
	 * Paths of local files added to the zip after parsing. generateXML puts the XML file here;
	 * photos are not listed because add2zip writes them straight into the zip.
	 */
	private ArrayList<String> photoPathList;
	private SharedPreferences settings;
	/**
	 * Contact beans keyed by the Contacts table _ID. Every per-row handler looks its bean up here,
	 * so a data row whose id is not a key gets a null bean; the handler then throws and the row is
	 * skipped.
	 */
	private HashMap<String,ContactDetails> htContacts;
	/**
	 * Zip stream shared by add2zip and zipFile. NotificationHelper.createNotification sets it to
	 * null, so each run opens a new archive.
	 */
	private ZipOutputStream out;
	/**
	 * Zip entry names of photos that were actually written. getPhotoDetails references an image in
	 * the XML only when its name is recorded here.
	 */
	private ArrayList<String> photosAdded = new ArrayList<String>();

	private NotificationHelper mNotificationHelper;
	/**
	 * Created in onCreate on the main thread, so toasts requested from the worker thread can be
	 * posted to it.
	 */
	private Handler mHandler;
	/**
	 * Total passed to the progress notification by publishProgress, as the denominator of the
	 * percentage.
	 */
	private long contentLength;
	/**
	 * Remote subfolder under the user folder, built once per instance from
	 * Utility.getdeviceModel_deviceId and ending in /Contacts/.
	 */
	private String strXmlUploadPath = null;
	/**
	 * dir is the local working folder for the zip and the XML, taken from Utility.getLocalPath and
	 * created on demand.
	 */
	private File root, dir;

	/**
	 * IntentService uses the name for its worker thread.
	 */
	public LocalBackupContactService(String name) {
		super(name);
	}

	/**
	 * No-argument constructor, needed for the system to create the service from its manifest
	 * entry.
	 */
	public LocalBackupContactService() {
		super("Contact Service");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs on the main thread, so this handler delivers work posted from
		// onHandleIntent's worker thread.
		mHandler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the worker thread. The context and preferences are fetched once and kept for
		// later requests to the same instance.
		if(mContext==null){
			mContext = this.getApplicationContext();
		}
		if(settings==null){
			settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		}
		// Work only proceeds when the selected local backup is Contacts, compared ignoring case;
		// any other value makes the request do nothing.
		if(settings.getString("currentlocalbackup", "").equalsIgnoreCase("Contacts")) {
			if(mNotificationHelper==null) {
				mNotificationHelper = new NotificationHelper(mContext);
			}
			// Posts the progress notification. As a side effect this resets the zip stream field
			// before parsing starts.
			mNotificationHelper.createNotification();		
			startContactHandling();
		}
	}

	@Override
	public void onDestroy() {
		// IntentService destroys itself once its queue is empty. The progress notification is
		// cancelled and the per-run state is dropped.
		try {
			if(mNotificationHelper!=null) {
				mNotificationHelper.completed();
				// cancelAll removes every notification of the app, including the 1112 summary.
				// handleResult sets the helper to null after a normal Contacts finish, so this
				// runs only when that path did not.
				mNotificationHelper.cancelAll();
				mNotificationHelper = null;
			}
			settings = null;
			out = null;
			listContactID = null;
			photosAdded = null;
			photoPathList = null;
			htContacts = null;
			super.onDestroy();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chains the stages. A non-SUCCESS result from XML generation skips the upload and goes
	 * straight to handleResult. A cancel after generation replaces the result with the cancelled
	 * text. A logout flag returns without calling handleResult, so on that path the
	 * backupProgressContact preference is not reset.
	 */
	private void startContactHandling() {
		String result = generateContactXmlForUpload();
		if(result.equalsIgnoreCase("SUCCESS")) {
			if(!checkStatus()) {
				if(Utility.islogout){
					return;
				}
				result = startContactUpload();
			}else{
				result = getResources().getString(R.string.CANCELLED);
			}
		}
		handleResult(result);
	}

	
	/**
	 * Checks for cancel before any provider work. If a progress notification helper already
	 * exists, its bar is set full through totalRequestUpdate; otherwise a helper is created and
	 * posted.
	 */
	private String generateContactXmlForUpload(){
		String str = "";    

		//Contacts Backup Process Start
		if(!checkStatus()){
			if(settings==null){
				settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			}
			if(settings.getString("currentlocalbackup", "").equalsIgnoreCase("Contacts")) {
				if(mNotificationHelper==null) {
					mNotificationHelper = new NotificationHelper(mContext);
					mNotificationHelper.createNotification();
				}else {
					mNotificationHelper.totalRequestUpdate();
				}
			}
			str = startGeneratingContactsXml();
		}else{
			str = getResources().getString(R.string.CANCELLED);
		}

		return str;
	}


	
	/**
	 * Rebuilds the local zip path in the same way startGeneratingContactsXml created it, so both
	 * must keep using dir plus the device id plus .zip. For example, a device id of abc gives
	 * <dir>/abc.zip, and the source file name is then abc.zip.
	 */
	private String startContactUpload(){
		String deviceId = Utility.getDeviceID(mContext);

		if(root==null) {
			root = Environment.getExternalStorageDirectory();
		}
		if(dir==null) {
			dir = new File(Utility.getLocalPath("contact", mContext));
		}
		if (!dir.exists()){
			dir.mkdirs();
		}

		// The .nomedia marker keeps Android's media scanner from indexing the folder. A failure to
		// create it is only logged and does not stop the backup.
		File f = new File(dir, ".nomedia");
		if(!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		String strLocalPathBackup = dir + File.separator + deviceId+".zip";

		String sourceFileName = strLocalPathBackup.substring(strLocalPathBackup.lastIndexOf(File.separator)+1);

		if(strXmlUploadPath==null) {
			// Built only once per instance, then reused by later uploads.
			strXmlUploadPath = "/"+Utility.getdeviceModel_deviceId(mContext)+"/Contacts/";
		}

		String encode_sourcefileName = "";
		try {
			// UTF-8 is a charset every Java platform supports, so this catch is not reached in
			// practice.
			encode_sourcefileName = URLEncoder.encode(sourceFileName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String hashKey = UtilityLocalBackupAll.getHashkeyContact();
		// Last cancel check before the network is touched. The encoded name and the stored hash
		// key are handed on together with the remote subfolder and the local zip path.
		return  (checkStatus())? getResources().getString(R.string.CANCELLED): copyContactsToDrive(strXmlUploadPath, encode_sourcefileName, hashKey, strLocalPathBackup);
	}

	
	/**
	 * Clears the in-progress flag first, so the preference is reset whatever the result, including
	 * cancel or failure. After the outcome is shown, a run that was not cancelled and is still the
	 * selected Contacts backup cancels the progress notification and sends a refresh broadcast.
	 */
	private void handleResult(String result) {
		if(settings==null) {
			settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		}
		try {
			// commit writes synchronously, so the flag is stored before the notification and the
			// broadcast go out.
			SharedPreferences.Editor mEditor = settings.edit();
			mEditor.putBoolean("backupProgressContact", false);
			mEditor.commit();
		}catch(Exception e) {
			e.printStackTrace();
		}
		if(Utility.islogout){
			return;
		}
		showNotification(result);
		if(!checkStatus()) {
			if(settings.getString("currentlocalbackup","").equalsIgnoreCase("Contacts")){
				if(mNotificationHelper!=null) {
					mNotificationHelper.completed();
					mNotificationHelper = null;
				}
				sendBroadcastForProgress(0, "SUCCESS");
			}
		}
	}

	
	/**
	 * Encrypts the local zip onto the share and swaps it in as contacts.zip. Returns SUCCESS, the
	 * cancelled text, ERROR for SMB, authentication and cipher-setup failures or for a root folder
	 * that cannot be found, and fail for any other exception. handleResult and showNotification
	 * match these strings ignoring case.
	 */
	private String copyContactsToDrive(String strXmlUploadPath,String encode_sourcefileName, String hashKey, String strLocalPathBackup) {
		FileInputStream fis = null;
		SmbFileOutputStream fos = null;
		SmbFile file = null;
		try {
			File localFileTobeBacked = new File(strLocalPathBackup);
			if(checkStatus()){
				return getResources().getString(R.string.CANCELLED);
			}
			if(settings==null){
				settings = getSharedPreferences("IDrivePrefFile",Context.MODE_PRIVATE);
			}
			// Share credentials, the user folder name and the share root path come from the shared
			// preferences. The key and IV fall back to defaults in the code when they are not
			// stored.
			String wifidevice_username = settings.getString("wifidevice_username","admin");
			String wifidevice_password = settings.getString("wifidevice_password","");
			String folderName = settings.getString("username", "");
			String strDrivePath = settings.getString("wifidriverootpath", null);
			String keyforEncryption = settings.getString("keyForEncryption", "YOUR_ENCRYPTION_KEY");
			String IVValue = settings.getString("IVValue","YOUR_IV_VALUE");
			// Without a stored root, createIDriveWifiMobileFolder locates the share and saves the
			// root, so the preference is read again afterwards. If no share is found, the upload
			// stops with ERROR.
			if(strDrivePath==null){
				if(!createIDriveWifiMobileFolder()){
					return "ERROR";
				}
				strDrivePath = settings.getString("wifidriverootpath", null);
			}
			// NTLM credentials with no domain. The same auth object is used for every SmbFile
			// below.
			NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null, wifidevice_username, wifidevice_password);
			// The remote folder is the root, then a slash, then the user folder, then the upload
			// subfolder. For example, root R, user u and /X/Contacts/ give R/u/X/Contacts/.
			// Missing folders are created.
			SmbFile folder = new SmbFile(strDrivePath+"/"+folderName+strXmlUploadPath, auth);


			if(!folder.exists()){
				folder.mkdirs();
			}

			String path = folder.getCanonicalPath();
			// A trailing slash makes temp and contacts.zip children of the folder rather than
			// suffixes of its last name.
			if(!path.endsWith("/")){
				path = path + "/";
			}
			
			// The previous backup is replaced only once the new one is complete
		
			// Data is written to a temporary file and renamed once complete
			file = new SmbFile(path+"temp", auth);
			if(!file.exists()){
				file.createNewFile();
			}
			fis = null;
			fos = null;
			Cipher ci = null;
				
				 try {
				 
		        // A null cipher from CryptLib.getCipherInstance ends the upload with ERROR before
		        // any data is written.
		        ci= CryptLib.getCipherInstance();
		        if(ci==null){
					return "ERROR";
				}
		        byte[] keyBytes = new byte[32];
		    	byte[] ivBytes = new byte[16];
		    	// Key and IV are the UTF-8 bytes of the stored strings, cut down to 32 and 16
		    	// bytes or zero-padded up to those sizes. A 40-byte key keeps its first 32 bytes.
		    	// A 10-byte key fills bytes 0 to 9 and leaves the other 22 at zero, which still
		    	// gives a 256-bit AES key.
		    	int len= keyforEncryption.getBytes("UTF-8").length;

				if (keyforEncryption.getBytes("UTF-8").length > keyBytes.length) 
				{ 
					len = keyBytes.length;
				}
				int ivlength = IVValue.getBytes("UTF-8").length;
						
				if (IVValue.getBytes("UTF-8").length > ivBytes.length) 
				{ 
					ivlength = ivBytes.length; 
				}
				System.arraycopy(keyforEncryption.getBytes("UTF-8"), 0, keyBytes, 0, len);
				System.arraycopy(IVValue.getBytes("UTF-8"), 0, ivBytes, 0, ivlength);
				ci.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
						new IvParameterSpec(ivBytes));
		        // 1 MiB read buffer: 1024*1024 = 1,048,576 bytes.
		        byte[] buffer = new byte[1024*1024];
				fis = new FileInputStream(localFileTobeBacked);
				fos = new SmbFileOutputStream(file);

				int count = 0;
				// Each chunk that is read is encrypted by its own doFinal call, which completes
				// and resets the cipher, and the output is written straight to the temp file. The
				// cancel flag is checked before each chunk, and a cancel closes both streams and
				// returns the cancelled text.
				while((count = fis.read(buffer)) > 0)
				{
					if(checkStatus()){
						fis.close();
						fos.close();
						return getResources().getString(R.string.CANCELLED);
					}
					fos.write(ci.doFinal(buffer,0,count));
				}
				// The old archive is deleted first, so the rename does not collide with an
				// existing contacts.zip.
				if(new SmbFile(path+"contacts.zip", auth).exists()){
					new SmbFile(path+"contacts.zip", auth).delete();
				}
				file.renameTo(new SmbFile(path+"contacts.zip", auth));
				String fileAbsPath=path + "contacts.zip";
				// Records the remote path of the new archive in the local table, keyed with the
				// user folder name.
				Utility.insertDataToLocalDriveInfoTable(getApplicationContext(), fileAbsPath, "", folderName);
				return "SUCCESS";
			
				} catch (NoSuchAlgorithmException e) {
					// Cipher setup failures of these two kinds remove the partial temp file and
					// report ERROR.
					if(file!=null && file.exists()){
						file.delete();
					}
					return "ERROR";

				} catch (NoSuchPaddingException e) {
					if(file!=null && file.exists()){
						file.delete();
					}
					return "ERROR";
				}
			
			
		} catch (SmbAuthException sae){ 
			return "ERROR";
		} catch (SmbException e){
			return "ERROR";
		} catch (Exception e) {
			// Other failures report the cancelled text if the flag is set by now, else fail, which
			// showNotification matches ignoring case as FAIL.
			return  (checkStatus())? getResources().getString(R.string.CANCELLED): "fail";
		} finally {
			try {
				// After a successful rename nothing is left under the temp name, so this only
				// removes a temp file left by an early return or a failure. Both streams are
				// closed here on every path.
				if(file!=null && file.exists()){
					file.delete();
				}
				if(fis!=null){
					fis.close();
				}
				if(fos!=null){
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Forwards a byte count to the progress notification, using contentLength as the total. Any
	 * exception is swallowed, including the ArithmeticException that a zero total raises inside
	 * progressUpdate.
	 */
	private void publishProgress(Long downloadedLength) {
		try {
			if(mNotificationHelper!=null) {
				mNotificationHelper.progressUpdate(downloadedLength, contentLength);
			}
		}catch(Exception e) {
			
		}
	}

	/**
	 * Closes the zip and sets the field to null, so a later run opens a new stream instead of
	 * writing to a closed one.
	 */
	private void closeZipStream() {
		if(out!=null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			out=null;
		}
	}

	/**
	 * Builds the local zip. It loads the contact beans, reads every data row ordered by display
	 * name, writes photos during parsing, drops invalid beans, writes contacts.xml and adds it
	 * last. Returns SUCCESS, the failure text from generateXML, the cancelled text, or the
	 * empty-address-book text when there are no contacts or no data rows.
	 */
	private String startGeneratingContactsXml() {
		
		initializeContactDetailsBeanWithContactId();
		String generateXMLResult = "SUCCESS";
		String addedContactsTillNowResult ="SUCCESS";
		photoPathList = new ArrayList<String>();

		ContentResolver resolver =  mContext.getContentResolver();
		if(checkStatus()) {
			return getResources().getString(R.string.CANCELLED);
		}

		/**
		 * An empty contact list is reported as an empty address book
		 */
		if(htContacts!=null && htContacts.size() > 0)
		{
			// One query over the whole Data table. Positions matter: getContactDetails reads the
			// row id at 0, the raw contact id at 1, the mime type at 2 and CONTACT_ID at 19, with
			// DATA1 to DATA15 at 3 to 17 and PHOTO_ID at 18. The StructuredName constants are the
			// generic data column names, so the same columns serve every mime type.
			Cursor cur = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data._ID, 
					ContactsContract.Data.RAW_CONTACT_ID, 
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.StructuredName.DATA1,
					ContactsContract.CommonDataKinds.StructuredName.DATA2,
					ContactsContract.CommonDataKinds.StructuredName.DATA3,
					ContactsContract.CommonDataKinds.StructuredName.DATA4,
					ContactsContract.CommonDataKinds.StructuredName.DATA5,
					ContactsContract.CommonDataKinds.StructuredName.DATA6,
					ContactsContract.CommonDataKinds.StructuredName.DATA7,
					ContactsContract.CommonDataKinds.StructuredName.DATA8,
					ContactsContract.CommonDataKinds.StructuredName.DATA9,
					ContactsContract.CommonDataKinds.StructuredName.DATA10,
					ContactsContract.CommonDataKinds.StructuredName.DATA11,
					ContactsContract.CommonDataKinds.StructuredName.DATA12,
					ContactsContract.CommonDataKinds.StructuredName.DATA13,
					ContactsContract.CommonDataKinds.StructuredName.DATA14,
					ContactsContract.CommonDataKinds.StructuredName.DATA15,
					ContactsContract.CommonDataKinds.StructuredName.PHOTO_ID,
					ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID }, null
					,null,"display_name COLLATE NOCASE ASC");

			if(cur!=null && cur.getCount()>0) {
				
				/*
				 * Create Zip Stream file 
				 */
				try {
					// The zip must be open before getContactDetails runs, because add2zip writes
					// photos into it during parsing. A failure here is only logged and leaves out
					// null, and add2zip then swallows the resulting exceptions.
					if(out==null) {
						String deviceId = Utility.getDeviceID(mContext);

						if(root==null) {
							root = Environment.getExternalStorageDirectory();
						}
						if(dir==null) {
							dir = new File(Utility.getLocalPath("contact", mContext));
						}
						if (!dir.exists()){
							dir.mkdirs();
						}

						File f = new File(dir, ".nomedia");
						if(!f.exists()) {
							try {
								f.createNewFile();
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
						String strLocalPathBackup = dir + File.separator + deviceId+".zip";
						// FileOutputStream truncates any archive left by an earlier run with the
						// same device id.
						FileOutputStream dest = new FileOutputStream(strLocalPathBackup);
						out = new ZipOutputStream(new BufferedOutputStream(dest));
					}
				}catch(Exception ex) {
					ex.printStackTrace();
				}
				
				if(checkStatus()) { cur.close(); closeZipStream(); return getResources().getString(R.string.CANCELLED); }

				// Order matters: parsing fills the beans, then removeInvalidContactDetailBeans
				// prunes both the map and listContactID before generateXML walks them. The cursor
				// is closed only after parsing, since the handlers read from it.
				getContactDetails(cur);
				removeInvalidContactDetailBeans();
				cur.close();
				
				if(checkStatus()) { closeZipStream(); return getResources().getString(R.string.CANCELLED); }
				
				generateXMLResult = generateXML();
				
				if(checkStatus()) { closeZipStream(); return getResources().getString(R.string.CANCELLED); }
				// Adds contacts.xml after the photo entries. Closing the stream then writes the
				// zip's central directory, which makes the archive readable.
				zipFile(photoPathList);
				
				if(out!=null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// Any non-SUCCESS text from generateXML becomes the result, and that also stops
				// the upload in startContactHandling.
				if(!generateXMLResult.trim().equalsIgnoreCase("SUCCESS")) {
					addedContactsTillNowResult = generateXMLResult;
				}
			}else
			{
				if(cur!=null) cur.close();
				// Contacts exist, but the data query returned no rows.
				addedContactsTillNowResult = getResources().getString(R.string.ERROR_ADDR_EMPTY);
				try {
					settings.edit().putBoolean("backupProgressContact", false);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			addedContactsTillNowResult = getResources().getString(R.string.ERROR_ADDR_EMPTY);
			try {
				SharedPreferences.Editor mEditor = settings.edit();
				mEditor.putBoolean("backupProgressContact", false);
				mEditor.commit();
			}catch(Exception e) {
				e.printStackTrace();
			}
		}

		return addedContactsTillNowResult;
	}

	
	/**
	 * Sends each data row, by mime type, to a handler that appends to the contact's bean. Each
	 * handler has its own try, so a bad row, or one whose contact is not in the map, is skipped
	 * without stopping the loop. Mime types not listed here are ignored.
	 */
	private void getContactDetails(Cursor cur) {
		// Replaces the list built by initializeContactDetailsBeanWithContactId, so only contacts
		// with at least one data row remain, in cursor order.
		listContactID = new ArrayList<String>();
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			
			int count = cur.getCount();
			String rawContactId = "";
			String mimetype = "";
			for (int i = 0; i < count; ++i) {
				// Cancel is checked for every row. Returning here leaves the beans partly filled,
				// and the caller checks the flag again before writing anything.
				if(checkStatus()) return;
				
				try {
					cur.moveToPosition(i);
				}catch(Exception e) {
					continue;
				}
				
				try {
					// Column 19 is CONTACT_ID, the same id used as the map key. The contains check
					// lists each contact once even though it has many rows.
					rawContactId = cur.getString(19);
					if(htContacts.containsKey(rawContactId) && !listContactID.contains(rawContactId)){
						listContactID.add(rawContactId);
					}
					mimetype = cur.getString(2);
				}catch(Exception e) {

				}
				
				if (mimetype.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)){
					try {
						getName(rawContactId, cur);
					}catch(Exception e) {
						
					}
				}

				else if (mimetype.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)){
					try {
						getPhone(rawContactId, cur);
					}catch(Exception e) {
						
					}
				}
				else if (mimetype.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)){
					try {
						getEmail(rawContactId, cur);
					}catch(Exception e) {
						
					}
				}
				else if (mimetype.equals(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)){
					try {
						getIM(rawContactId, cur);
					}catch(Exception e) {
						
					}
				}
				else if (mimetype.equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)){
					try {
						getNickName(rawContactId, cur);
					}catch(Exception e) {
						
					}
				}
				else if (mimetype.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)){
					try {
						getNote(rawContactId, cur);
					}catch(Exception e) {
						
					}
				}
				else if (mimetype.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)){
					try {
						getOrganization(rawContactId, cur);
					}catch(Exception e) {
						
					}
				}
				else if (mimetype.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)){
						try {
							getPostalDetails(rawContactId, cur);
						}catch(Exception e) {
							
						}
				}
				else if (mimetype.equals(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)){
					try {
						getWebsites(rawContactId, cur);
					}catch(Exception e) {
						
					}
					
				}
				else if(mimetype.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)){
					try {
						getContactPhoto(rawContactId, cur);
					}catch(Exception e) {
						
					}
				}
				if(cur.isLast())break;
			}
		}
	}

	/**
	 * Writes one contactr element per id in listContactID to contacts.xml in dir. The header goes
	 * out before the first record and the closing tag after the record whose count equals the list
	 * size. Only then is the MD5 of the file stored as the contact hash and the path queued for
	 * zipping. With no ids, the file is created and closed with no content, and the result is not
	 * SUCCESS.
	 */
	private String generateXML() {
		if(root==null) {
			root = Environment.getExternalStorageDirectory();
		}
		if(dir==null) {
			dir = new File(Utility.getLocalPath("contact", mContext));
		}
		if (!dir.exists()){
			dir.mkdirs();
		}

		File f = new File(dir, ".nomedia");
		if(!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
		String strLocalPathBackup = dir + File.separator + "contacts.xml";
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(strLocalPathBackup));
		} catch (IOException e3) {
			// If the XML file cannot be opened, FAIL is returned before any record is built.
			return "FAIL";
		}
		
		String result = "";
		// addedrecords counts from 1. With 3 ids it reads 1, 2 and 3 at the start of the three
		// passes, so the header is written on pass 1 and the closing tag on pass 3.
		int addedrecords = 1;
		
		if(htContacts!=null && htContacts.size() > 0 && listContactID!=null && listContactID.size() > 0) {
			StringBuilder xmlDataRecord = new StringBuilder();
			
			int size = listContactID.size();
			for(int i=0; i<size; i++ ){
				try {
					// A cancel closes the writer and returns whatever result has been set so far,
					// which is not SUCCESS before the last record.
					if(checkStatus()) {
						closeWriter(writer);
						return result;
					}
					String key = listContactID.get(i);
					if(addedrecords == 1) {
						writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+"\n");
						writer.write("<contacts>"+"\n");
					}
					ContactDetails ctDetails = htContacts.get(key);
					// Runs before the name fields are written, because it may clear prefix, given,
					// middle, family and suffix values or move the display name into the given
					// name.
					verifyDisplayName(ctDetails);
					xmlDataRecord.append("<contactr>"+"\n");

					// idstring and contactid carry the same Contacts _ID. The duplicate flag comes
					// from the bean, and initializeContactDetailsBeanWithContactId sets it to
					// false.
					appendXML("idstring",ctDetails.getID(),null,xmlDataRecord);
					appendXML("contactid",ctDetails.getContactID(),null,xmlDataRecord);
					if(ctDetails.isDuplicate()){
						appendXML("duplicate", "1", null,xmlDataRecord);
					}else{
						appendXML("duplicate", "0", null,xmlDataRecord);
					}

					//	Name
					getName(ctDetails,xmlDataRecord);
					//	Phone
					getPhone(ctDetails,xmlDataRecord);
					//	Email
					getEmail(ctDetails,xmlDataRecord);
					//	IM
					getIM(ctDetails, xmlDataRecord);
					//	Nickname
					getNickName(ctDetails, xmlDataRecord);
					//	Note
					getNote(ctDetails, xmlDataRecord);
					//	Organization
					getOrganization(ctDetails, xmlDataRecord);
					//	Address Details
					getPostalDetails(ctDetails, xmlDataRecord);

					//Websites
					getWebsites(ctDetails, xmlDataRecord);

					//	Photo Details
					getPhotoDetails(ctDetails, xmlDataRecord);

					xmlDataRecord.append("</contactr>"+"\n");

					writer.write(xmlDataRecord.toString());
					// The builder is emptied after each write, so every record is written once.
					xmlDataRecord.delete(0, xmlDataRecord.length());

					if(addedrecords != size) {
						++addedrecords;
					} else {
						writer.write("</contacts>"+"\n");

						writer.flush();
						writer.close();

						/*
						 * Compute hash of XML file and set
						 */
						photoPathList.add(strLocalPathBackup);
						// The hash is taken after the writer is closed, so it covers the complete
						// file. A null hash gives FAIL.
						String hashKey = Utility.getMd5FromFile(strLocalPathBackup);
						if(hashKey != null) {
							UtilityLocalBackupAll.sethashkeyContact(hashKey);
							result = "SUCCESS";
						}else{
							result = "FAIL";
						}
					}
				} catch (IOException e2) {
					result = "FAIL";
				}
			}
		}
		closeWriter(writer);
		return result;
	}

	/**
	 * Closes the writer and only logs an IOException. Closing a writer that is already closed has
	 * no effect.
	 */
	private void closeWriter(BufferedWriter writer) {
		try {
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds each readable file as a zip entry named after the text following its last slash. For
	 * example, <dir>/contacts.xml becomes the entry contacts.xml. Missing or unreadable files are
	 * skipped, failures are logged per file, and a cancel stops the loop. Reads go through a
	 * 2048-byte buffer.
	 */
	private void zipFile(ArrayList<String> filePathList) {
		if(filePathList!=null && filePathList.size()>0) {
			int BUFFER = 2048;
			int count;
			byte data[] = new byte[BUFFER];

			for(int i=0; i<filePathList.size(); i++ ){
				if(checkStatus()) {
					break;
				}

				try {
					File file = new File(filePathList.get(i));
					if(file.exists() && file.canRead()) {
						FileInputStream fi = new FileInputStream(filePathList.get(i));
						BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);

						ZipEntry entry = new ZipEntry(filePathList.get(i).substring(filePathList.get(i).lastIndexOf("/")+1));
						out.putNextEntry(entry);
						while ((count = origin.read(data, 0, BUFFER)) != -1) {
							out.write(data, 0, count);
						}
						out.closeEntry();
						fi.close();
						origin.close();
					}
				}catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

		//	Show backup summary in notification area
	private void showNotification(String str) {
		// Maps a result string to the user-visible outcome. SUCCESS, FAIL and ERROR post the
		// summary notification. The cancelled text and the literal empty-address-book text each
		// show a toast instead. Any other string returns without showing anything.
		String notification = "";
		NotificationManager mNotificationManager;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon;
		if(str.equalsIgnoreCase("SUCCESS")){
			notification = getResources().getString(R.string.CONTACTS_BACKEDUP);
		}else {
			if(str.equalsIgnoreCase(getResources().getString(R.string.CANCELLED))){
				// Toasts must be shown from the main thread, so they are posted through mHandler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, R.string.CANCELLED_CONTACTS_BACKUP, Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}else if(str.equalsIgnoreCase("Address book is empty")){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, R.string.ERROR_ADDR_EMPTY, Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			else if(str.equalsIgnoreCase("FAIL")){
				notification = getResources().getString(R.string.CONTACTS_BACKUP_FAILED);
			}else if(str.equalsIgnoreCase("ERROR")){
				notification = getResources().getString(R.string.CONTACTS_BACKUP_FAILED);
			}else{
				return;
			}
		}
		icon = R.drawable.idrive_logo_ticker;
		long when = System.currentTimeMillis();

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(mContext)
				.setSmallIcon(icon)
				.setContentTitle(getResources().getString(R.string.idrivewifi_name))
				.setContentText(notification)
				.setTicker(notification)
				.setWhen(when)
				.setOnlyAlertOnce(true)
				.setAutoCancel(true);

		// Tapping the summary opens LocalBackupallActivtiy, reusing it if it is already on top.
		Intent i = new Intent(mContext, LocalBackupallActivtiy.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);
		// ID 1112 differs from the helper's 1111, so cancelling the progress notification leaves
		// this summary in place.
		mNotificationManager.notify(1112, mBuilder.build());
	}

	
	/**
	 * Emits one imageindex per photo row. A photo name followed by .png is written only when that
	 * name was recorded in photosAdded. A row with no path, a row not in the archive, or a contact
	 * with no photo rows gives noimage.
	 */
	private void getPhotoDetails(ContactDetails ctDetails, StringBuilder xmlDataRecord) {
		if(ctDetails.getPhoto()!=null && ctDetails.getPhoto().size()>0) {
			ArrayList<PhotoDetails> photoList = ctDetails.getPhoto();
			for(int i=0; i<photoList.size(); i++) {
				PhotoDetails photo = photoList.get(i);
				if(photo!=null) {
					String photoDataID = photo.getPhotoName();
					String photoPath = photo.getPhotoPath();
					if(photoPath==null || photoPath.trim().equalsIgnoreCase("")) {
						appendXML("imageindex","noimage", null, xmlDataRecord);
					}else if(photosAdded.contains(photoDataID+".png")) {
						appendXML("imageindex",photoDataID+".png", null, xmlDataRecord);		
					}else appendXML("imageindex","noimage", null, xmlDataRecord);	
				}else appendXML("imageindex","noimage", null, xmlDataRecord);	
			}
		}else appendXML("imageindex","noimage",null,xmlDataRecord);		
	}

	/**
	 * The image is named after column 1, the raw contact id; for example, 42 gives 42.png. The
	 * blob comes from the Photo.PHOTO column, which is one of the generic data columns in the
	 * projection. With no blob the path stays empty, and getPhotoDetails writes noimage.
	 */
	private void getContactPhoto(String rawContactId, Cursor cur) {
		ContactDetails ctDetails = htContacts.get(rawContactId);
		ArrayList<PhotoDetails> photoList = null;
		if(ctDetails.getPhoto()!=null) {
			photoList = ctDetails.getPhoto();
		}else photoList = new ArrayList<PhotoDetails>();

		PhotoDetails photo = new PhotoDetails();
		String dataId = cur.getString(0);
		String contactIDPhoto = cur.getString(1);

		photo.setPhotoDataID(dataId);
		photo.setPhotoName(contactIDPhoto);

		getPhotoUri(Long.parseLong(contactIDPhoto));

		byte[] data = cur.getBlob(cur.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
		String path = "";
		if(data!=null) {
			path = add2zip(data, contactIDPhoto+".png");
		}
		photo.setPhotoPath(path);
		photoList.add(photo);

		ctDetails.setPhoto(photoList);
	}

	
	/**
	 * Builds the Contacts content URI for an id by appending it; for example, id 7 gives the
	 * Contacts URI ending in /7.
	 */
	private Uri getPhotoUri(long contactId){

		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		return uri;	
	}

	
	/**
	 * Decodes the blob and writes it again as PNG at quality 100 in a new zip entry. The name is
	 * recorded only after the entry closes. Exceptions are logged and the name is still returned,
	 * so what the XML references depends on photosAdded, not on this return value. A repeated name
	 * makes putNextEntry throw a duplicate-entry ZipException, which is caught here.
	 */
	private String add2zip(byte[] data, String pathName) {
		boolean result = false;
		try {
			if(data != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				ZipEntry entry = new ZipEntry(pathName);
				out.putNextEntry(entry);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.closeEntry();
				photosAdded.add(pathName);
			}
			result = true;
		}catch(Exception ex) {
			try {
				ex.printStackTrace();
				result = true;
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return (result)?pathName:"";
	}

	/**
	 * Appends one website entry for the row's contact, creating the list on first use. The row's
	 * _ID is kept so the XML element can carry it as an id attribute.
	 */
	private void getWebsites(String rawContactId, Cursor cur) {
		ContactDetails ctDetails = htContacts.get(rawContactId);

		ArrayList<WebsiteDetails> webList = null;

		if(ctDetails.getWebsite() != null)
		{
			webList =ctDetails.getWebsite();
		}
		else
		{
			webList = new ArrayList<WebsiteDetails>();
		}
		WebsiteDetails web = new WebsiteDetails();

		web.setWebsiteDataID(cur.getString(0));
		int type =cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));

		String website = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA));

		web.setWebsite(website);
		// Stores a numeric code; for example, blog is stored as 2 and FTP as 6. The XML writer
		// maps the codes back to category words, and any type not listed becomes 7, which is
		// written as other url.
		switch (type) {
		case ContactsContract.CommonDataKinds.Website.TYPE_BLOG:
			web.setType("2");
			break;
		case ContactsContract.CommonDataKinds.Website.TYPE_FTP:
			web.setType("6");
			break;
		case ContactsContract.CommonDataKinds.Website.TYPE_HOME:
			web.setType("4");

			break;
		case ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE:
			web.setType("1");
			break;
		case ContactsContract.CommonDataKinds.Website.TYPE_OTHER:
			web.setType("7");
			break;
		case ContactsContract.CommonDataKinds.Website.TYPE_PROFILE:
			web.setType("3");
			break;
		case ContactsContract.CommonDataKinds.Website.TYPE_WORK:
			web.setType("5");
			break;

		default:
			web.setType("7");
			break;
		}

		webList.add(web);

		ctDetails.setWebsite(webList);

	}

	/**
	 * Writes a urlr element per website, with the URL and a category word decoded from the stored
	 * code. A null code falls back to other url. A code outside 1 to 7 writes no category.
	 */
	private void getWebsites(ContactDetails ctDetails,StringBuilder xmlDataRecord) {

		if (ctDetails.getWebsite() !=null && ctDetails.getWebsite().size() >0) {

			ArrayList<WebsiteDetails> wdList = ctDetails
					.getWebsite();

			for (int i = 0; i < wdList.size(); i++) {
				WebsiteDetails wd = wdList.get(i);
				if (wd != null) {
					appendStartTag("urlr",wd.getWebsiteDataID(),xmlDataRecord);
					appendXML("urlstring",wd.getWebsite(),null,xmlDataRecord);

					if (wd.getType() !=null) {
						if (wd.getType().equals("2")) {
							appendXML("urlcategory","blogurl",null,xmlDataRecord);

						} else if (wd.getType().equals("6")) {
							appendXML("urlcategory","ftpurl",null,xmlDataRecord);

						} else if (wd.getType().equals("4")) {
							appendXML("urlcategory","home url",null,xmlDataRecord);

						} else if (wd.getType().equals("1")) {
							appendXML("urlcategory","home page url",null,xmlDataRecord);

						} else if (wd.getType().equals("7")) {
							appendXML("urlcategory","other url",null,xmlDataRecord);

						} else if (wd.getType().equals("3")) {
							appendXML("urlcategory","profileurl",null,xmlDataRecord);

						} else if (wd.getType().equals("5")) {
							appendXML("urlcategory","work url",null,xmlDataRecord);

						}
					} else {
						appendXML("urlcategory","other url",null,xmlDataRecord);

					}
					appendEndTag("urlr",xmlDataRecord);

				}

			}

		}
	}


	
	/**
	 * Reads every structured-postal column for the row into a new address and appends it to the
	 * contact's list.
	 */
	private void getPostalDetails(String rawContactId, Cursor cur) {
		ContactDetails ctDetails = htContacts.get(rawContactId);

		ArrayList<AddressDetails> addrList = null;
		if(ctDetails.getAddress() != null)
		{
			addrList = ctDetails.getAddress();
		}
		else
		{
			addrList = new ArrayList<AddressDetails>();
		}
		AddressDetails address = new AddressDetails();
		address.setAddressDataID(cur.getString(0));
		int type =cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));

		String city = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
		address.setCity(city);

		String country = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
		address.setCountry(country);

		String formattedAddress = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
		address.setFormattedaddress(formattedAddress);

		String neighBourhood = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD));
		address.setNeighbourhood(neighBourhood);

		String POBOX = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
		address.setPobox(POBOX);

		String Postcode = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
		address.setPostcode(Postcode);

		String Region = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
		address.setRegion(Region);

		String Street = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
		address.setStreet(Street);

		// Type 0 is custom. Its label is kept, and Custom is used when the row has none.
		if(type==0)
		{
			String label = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.LABEL));
			if(label==null)
			{
				address.setCustomlabel("Custom");
			}
			else
				address.setCustomlabel(label);
		}

		// Types outside custom, home, work and other leave the address type null, and the XML
		// writer then skips that address entirely.
		switch (type) {
		case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
			address.setType("0");
			break;
		case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
			address.setType("1");
			break;

		case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
			address.setType("2");
			break;

		case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER:
			address.setType("3");
			break;
		}

		addrList.add(address);

		ctDetails.setAddress(addrList);

	}

	/**
	 * Writes an addressr element per typed address, each part only when it is non-blank. The
	 * category is home, work or other, or for custom the label. customaddress repeats the label,
	 * which is only set for custom addresses.
	 */
	private void getPostalDetails(ContactDetails ctDetails,StringBuilder xmlDataRecord) {
		if (ctDetails.getAddress() !=null && ctDetails.getAddress().size() >0) {

			ArrayList<AddressDetails> adList = ctDetails
					.getAddress();

			for (int i = 0; i < adList.size(); i++) {
				AddressDetails ad = adList.get(i);
				if (ad != null) {
					if(ad.getType()!=null)
					{
						appendStartTag("addressr",ad.getAddressDataID(),xmlDataRecord);
						appendXML("city", ad.getCity(), null, xmlDataRecord);
						appendXML("country", ad.getCountry(),null,xmlDataRecord);

						appendXML("formattedaddress", ad.getFormattedaddress(),null,xmlDataRecord);

						appendXML("neighbourhood", ad.getNeighbourhood(),null,xmlDataRecord);

						// The PO box value is written under the countrycode tag.
						appendXML("countrycode", ad.getPobox(),null,xmlDataRecord);
						appendXML("zip", ad.getPostcode(),null,xmlDataRecord);
						appendXML("region", ad.getRegion(),null,xmlDataRecord);
						appendXML("street", ad.getStreet(),null,xmlDataRecord);

						if (ad.getType().equals("1")) {
							appendXML("category", "home",null,xmlDataRecord);
						} else if (ad.getType().equals("3")) {
							appendXML("category", "other",null,xmlDataRecord);

						} else if (ad.getType().equals("2")) {
							appendXML("category", "work",null,xmlDataRecord);

						} else if (ad.getType().equals("0")) {
							appendXML("category", ad.getCustomlabel(),null,xmlDataRecord);

						}
						appendXML("customaddress", ad.getCustomlabel(),null,xmlDataRecord);

						appendEndTag("addressr",xmlDataRecord);
					}
				}

			}

		}
	}
	
	/**
	 * Reads the organization columns into a new entry and appends it to the contact's list. Type 0
	 * keeps its label, with Custom as the fallback.
	 */
	private void getOrganization(String rawContactId, Cursor cur) {
		ContactDetails ctDetails = htContacts.get(rawContactId);

		ArrayList<OrganizationDetails> orgList = null;

		if(ctDetails.getOrganization()!=null) {
			orgList = ctDetails.getOrganization();
		}else orgList = new ArrayList<OrganizationDetails>();

		OrganizationDetails org = new OrganizationDetails();
		org.setOrgDataID(cur.getString(0));
		int type = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TYPE));

		String company = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
		org.setCompany(company);

		String department = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DEPARTMENT));
		org.setDepartment(department);

		String jobdesc = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION));
		org.setJobdesc(jobdesc);

		String location = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION));
		org.setLocation(location);

		String phoneticname = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.PHONETIC_NAME));
		org.setPhoneticname(phoneticname);

		String symbol = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.SYMBOL));
		org.setSymbol(symbol);

		String title = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
		org.setTitle(title);

		if(type==0)
		{
			String label = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.LABEL));
			if(label==null)
			{
				org.setCustomlabel("Custom");
			}
			else
				org.setCustomlabel(label);
		}
		// Unlike the other kinds, the type is stored as a word, which the XML writer puts out
		// unchanged as companytype. Types other than custom, work and other leave it null, and the
		// entry is then skipped.
		switch (type) {
		case ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM:
			org.setType("Custom");
			break;
		case ContactsContract.CommonDataKinds.Organization.TYPE_WORK:
			org.setType("Work");
			break;

		case ContactsContract.CommonDataKinds.Organization.TYPE_OTHER:
			org.setType("Other");
			break;

		}
		orgList.add(org);

		ctDetails.setOrganization(orgList);

	}
	
	/**
	 * Writes an organization element for each entry that has a type. appendXML leaves out every
	 * blank field.
	 */
	private void getOrganization(ContactDetails ctDetails,StringBuilder xmlDataRecord) {
		if (ctDetails.getOrganization() !=null && ctDetails.getOrganization().size() >0) {

			ArrayList<OrganizationDetails> oaList = ctDetails.getOrganization();

			for (int i = 0; i < oaList.size(); i++) {
				OrganizationDetails oa = oaList.get(i);
				if (oa != null && oa.getType()!=null) {
					appendStartTag("organization",oa.getOrgDataID(),xmlDataRecord);
					appendXML("companyname", oa.getCompany(),null,xmlDataRecord);
					appendXML("title", oa.getTitle(),null,xmlDataRecord);
					appendXML("companytype", oa.getType(),null,xmlDataRecord);
					appendXML("customlabel", oa.getCustomlabel(),null,xmlDataRecord);

					appendXML("companydept", oa.getDepartment(),null,xmlDataRecord);
					appendXML("jobdesc", oa.getJobdesc(),null,xmlDataRecord);
					appendXML("companylocation", oa.getLocation(),null,xmlDataRecord);
					appendXML("phoneticcompanyname", oa.getPhoneticname(),null,xmlDataRecord);
					appendXML("companysymbol", oa.getSymbol(),null,xmlDataRecord);
					appendEndTag("organization",xmlDataRecord);}
			}
		}
	}

	/**
	 * A note is stored as a pair: index 0 holds the data row _ID and index 1 holds the note text,
	 * or null when the row has none.
	 */
	private void getNote(String rawContactId, Cursor cur) {
		ContactDetails ctDetails = htContacts.get(rawContactId);
		ArrayList<String[]> pnList = null;
		if(ctDetails.getNote()!=null) {
			pnList = ctDetails.getNote();
		}else pnList = new ArrayList<String[]>();

		String[] note = new String[2];

		note[0] = cur.getString(0);

		if(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE))!=null ) {
			note[1] = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
		}
			pnList.add(note);
		ctDetails.setNote(pnList);
	}

	/**
	 * Adds details of a personal note of a given contact upto local XML file.
	 * 
	 * @param ctDetails
	 *            Details of contact whose note to be added.
	 * @param xmlDataRecord
	 *            XML string builder.
	 */
	private void getNote(ContactDetails ctDetails,StringBuilder xmlDataRecord) {
		if (ctDetails.getNote() !=null && ctDetails.getNote().size() >0) {
			ArrayList<String[]> pnList = ctDetails
					.getNote();
			for (int i = 0; i < pnList.size(); i++) {
				String note[] = pnList.get(i);
				if (note != null) {
					if(note!=null && note.length>1) {
						// The row id becomes the id attribute of personnote, and appendXML skips a
						// null or blank text.
						appendXML("personnote", note[1],note[0],xmlDataRecord);
					}
				}
			}
		}	
	}
	
	/**
	 * Stores NICK details of a given contact to lookup map.
	 * 
	 * @param rawContactId
	 *            ContactID.
	 * @param cur
	 *            Cursor object
	 */

	private void getNickName(String rawContactId, Cursor cur) {
		ContactDetails ctDetails = htContacts.get(rawContactId);
		ArrayList<NicknameDetails> nicksList = null;

		if(ctDetails.getNicks()!=null) {
			nicksList = ctDetails.getNicks();
		}else nicksList = new ArrayList<NicknameDetails>();

		NicknameDetails nicks = new NicknameDetails();
		nicks.setNickDataID(cur.getString(0));
		int type = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.TYPE));
		int nickColIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME);

		String nick = null;
		// A row without a name keeps a null type and a null nick. The writer then puts that entry
		// under the plain nickname tag, and appendXML drops it because the value is null.
		if(cur.getString(nickColIndex)!=null) {
			nick = cur.getString(nickColIndex);
			nicks.setNick(nick);

			// Maps to codes; for example, initials become 5 and maiden name 3. Default and unknown
			// types both become 1, which is written as nickname.
			switch (type) {
			case ContactsContract.CommonDataKinds.Nickname.TYPE_INITIALS:
				nicks.setNickType("5");
				break;
			case ContactsContract.CommonDataKinds.Nickname.TYPE_MAIDEN_NAME:
				nicks.setNickType("3");
				break;
			case ContactsContract.CommonDataKinds.Nickname.TYPE_OTHER_NAME:
				nicks.setNickType("2");
				break;
			case ContactsContract.CommonDataKinds.Nickname.TYPE_SHORT_NAME:
				nicks.setNickType("4");
				break;
			case ContactsContract.CommonDataKinds.Nickname.TYPE_DEFAULT:
				nicks.setNickType("1");
				break;
			default:
				nicks.setNickType("1");
				break;
			}
		}
		nicksList.add(nicks);
		ctDetails.setNicks(nicksList);
	}

	/**
	 * Adds details of Nickname of a given contact upto local XML file.
	 * 
	 * @param ctDetails
	 *            Details of contact whose nick to be added.
	 * @param xmlDataRecord
	 *            XML string builder.
	 */
	private void getNickName(ContactDetails ctDetails,StringBuilder xmlDataRecord) {
		if (ctDetails.getNicks() !=null && ctDetails.getNicks().size() >0) {
			ArrayList<NicknameDetails> nicksList = ctDetails.getNicks();
			for (int i = 0; i < nicksList.size(); i++) {
				NicknameDetails nick = nicksList.get(i);
				if (nick != null) {
					if(nick.getNickType()!=null) {

						if (nick.getNickType().equals("5")) {
							appendXML("nicknameinitials", nick.getNick(),nick.getNickDataID(),xmlDataRecord);
						} else if (nick.getNickType().equals("3")) {
							appendXML("nicknamemaiden", nick.getNick(),nick.getNickDataID(),xmlDataRecord);
						} else if (nick.getNickType().equals("2")) {
							appendXML("nicknameother", nick.getNick(),nick.getNickDataID(),xmlDataRecord);
						} else if (nick.getNickType().equals("4")) {
							appendXML("nicknameshort", nick.getNick(),nick.getNickDataID(),xmlDataRecord);
						} else if (nick.getNickType().equals("1")) {
							appendXML("nickname", nick.getNick(),nick.getNickDataID(),xmlDataRecord);
						}
					}else
					{
						// A missing type falls back to the plain nickname tag.
						appendXML("nickname", nick.getNick(),nick.getNickDataID(),xmlDataRecord);
					}
				}
			}
		}
	}
	
	/**
	 * Stores IM details of a given contact to lookup map.
	 * 
	 * @param rawContactId
	 *            ContactID.
	 * @param cur
	 *            Cursor object
	 */

	private void getIM(String rawContactId, Cursor cur) {
		ContactDetails ctDetails = htContacts.get(rawContactId);
		ArrayList<IMDetails> imList = null;
		if(ctDetails.getIm()!=null) {
			imList = ctDetails.getIm();
		}else imList = new ArrayList<IMDetails>();

		IMDetails im = new IMDetails();
		im.setImDataID(cur.getString(0));
		String imId = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA1));
		im.setImID(imId);

		int type = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Im.TYPE));
		int protocol = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
		String label = "";

		// Only a custom protocol reads the protocol's own name. Known protocols get fixed names,
		// and a protocol not listed leaves the service null, so the service tag is then left out.
		if (protocol == Im.PROTOCOL_CUSTOM) {
			label = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL));
		}
		switch (protocol) {
		case Im.PROTOCOL_CUSTOM:
			im.setImService(label);
			break;
		case Im.PROTOCOL_AIM:
			im.setImService("AIM");
			break;
		case Im.PROTOCOL_MSN:
			im.setImService("MSN");
			break;
		case Im.PROTOCOL_YAHOO:
			im.setImService("YAHOO");
			break;
		case Im.PROTOCOL_SKYPE:
			im.setImService("SKYPE");
			break;
		case Im.PROTOCOL_QQ:
			im.setImService("QQ");
			break;
		case Im.PROTOCOL_GOOGLE_TALK:
			im.setImService("GOOGLE TALK");
			break;
		case Im.PROTOCOL_ICQ:
			im.setImService("ICQ");
			break;
		case Im.PROTOCOL_JABBER:
			im.setImService("JABBER");
			break;
		case Im.PROTOCOL_NETMEETING:
			im.setImService("NETMEETING");
			break;
		}

		// IM types other than home, work and other, including custom, leave the type null, and the
		// XML writer skips such entries completely.
		switch (type) {
		case ContactsContract.CommonDataKinds.Im.TYPE_WORK:
			im.setImType("2");
			break;
		case ContactsContract.CommonDataKinds.Im.TYPE_HOME:
			im.setImType("1");
			break;
		case ContactsContract.CommonDataKinds.Im.TYPE_OTHER:
			im.setImType("3");
			break;
		}
		imList.add(im);

		ctDetails.setIm(imList);
	}


	
	/**
	 * Writes an instantmessager element per typed entry, with the user id, a Home, Work or Other
	 * category and the service name.
	 */
	private void getIM(ContactDetails ctDetails,StringBuilder xmlDataRecord) {
		if (ctDetails.getIm() !=null && ctDetails.getIm().size() >0) {
			ArrayList<IMDetails> imList = ctDetails.getIm();
			for (int i = 0; i < imList.size(); i++) {
				IMDetails im = imList.get(i);
				if (im != null && im.getImType()!=null) {
					appendStartTag("instantmessager",im.getImDataID(),xmlDataRecord);
					appendXML("instantmessageuser", im.getImID(),null,xmlDataRecord);

					if (im.getImType().equals("1")) {
						appendXML("instantmessagecategory", "Home",null,xmlDataRecord);
					} else if (im.getImType().equals("3")) {
						appendXML("instantmessagecategory", "Other",null,xmlDataRecord);
					} else if (im.getImType().equals("2")) {
						appendXML("instantmessagecategory", "Work",null,xmlDataRecord);
					}
					appendXML("instantmessageservice", im.getImService(),null,xmlDataRecord);
					appendEndTag("instantmessager",xmlDataRecord);
				}
			}
		}
	}
	
	
	/**
	 * Stores Email details of a given contact to lookup map.
	 * 
	 * @param rawContactId
	 *            ContactID.
	 * @param cur
	 *            Cursor object
	 */
	private void getEmail(String rawContactId, Cursor cur) {
		ContactDetails ctDetails = htContacts.get(rawContactId);
		ArrayList<EmailDetails> emailList = null;
		if(ctDetails.getEmails()!=null) {
			emailList = ctDetails.getEmails();
		}else emailList = new ArrayList<EmailDetails>();

		EmailDetails email = new EmailDetails();
		email.setEmailDataID(cur.getString(0));
		int type = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
		int emlColIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);

		String custLabel = "";
		String eml = "";
		// A row with no address leaves the type null, and the XML writer skips it.
		if(cur.getString(emlColIndex)!=null) {
			eml = cur.getString(emlColIndex);
			// Type 0 is custom. Its label is kept, and Custom is used when the row has none.
			if (type == 0) {
				custLabel = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));

				if(custLabel==null)
				{
					custLabel = "Custom";
				}
				email.setCustomLabel(custLabel);
			}
			email.setEmail(eml);

			switch(type) {
			case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM: 
				email.setEmailType("0");
				break;

			case ContactsContract.CommonDataKinds.Email.TYPE_HOME: 
				email.setEmailType("1");
				break;

			case ContactsContract.CommonDataKinds.Email.TYPE_WORK: 
				email.setEmailType("2");
				break;

			case ContactsContract.CommonDataKinds.Email.TYPE_OTHER: 
				email.setEmailType("3");
				break;

			case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE: 
				email.setEmailType("4");
				break;
			}
		}
		emailList.add(email);
		ctDetails.setEmails(emailList);
	}

	/**
	 * Adds details of Email of a given contact upto local XML file.
	 * 
	 * @param ctDetails
	 *            Details of contact whose Email to be added.
	 * @param xmlDataRecord
	 *            XML string builder.
	 */

	private void getEmail(ContactDetails ctDetails,StringBuilder xmlDataRecord) {
		// Writes an emailr element per typed entry. Custom entries use their label as the
		// category.
		if (ctDetails.getEmails()!=null && ctDetails.getEmails().size() >0) {
			ArrayList<EmailDetails> emailList = ctDetails
					.getEmails();
			for (int i = 0; i < emailList.size(); i++) {
				EmailDetails email = emailList.get(i);
				if (email != null && email.getEmailType() != null) {
					appendStartTag("emailr",email.getEmailDataID(),xmlDataRecord);
					appendXML("emailid",email.getEmail(),null,xmlDataRecord);

					if (email.getEmailType().equals("1")) {
						appendXML("emailcategory","home",null,xmlDataRecord);
					} else if (email.getEmailType().equals("4")) {
						appendXML("emailcategory","mobile",null,xmlDataRecord);
					} else if (email.getEmailType().equals("3")) {
						appendXML("emailcategory","other",null,xmlDataRecord);
					} else if (email.getEmailType().equals("2")) {
						appendXML("emailcategory","work",null,xmlDataRecord);
					} else if(email.getEmailType().equals("0")) {
						appendXML("emailcategory", email.getCustomLabel(),null,xmlDataRecord);

					}
					appendEndTag("emailr",xmlDataRecord);
				}
			}
		}
	}
	
	
	/**
	 * Stores phone details of a given contact to lookup map.
	 * 
	 * @param rawContactId
	 *            ContactID.
	 * @param cur
	 *            Cursor object
	 */

	private void getPhone(String rawContactId, Cursor cur) {
		ContactDetails ctDetails = htContacts.get(rawContactId);

		ArrayList<PhoneDetails> phoneList = null;
		if(ctDetails.getPhones()!=null) {
			phoneList = ctDetails.getPhones();
		}else phoneList = new ArrayList<PhoneDetails>();
		PhoneDetails phone = new PhoneDetails();
		phone.setPhoneDataID(cur.getString(0));
		// Organization.TYPE and Phone.TYPE both name the shared data2 column, so this value is the
		// phone type.
		int type = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TYPE));
		int phnColIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);

		String custLabel = "";
		String nbr = "";

		if(cur.getString(phnColIndex)!=null) {
			nbr = cur.getString(phnColIndex);
			// Custom type (0) keeps its label, with Custom as the fallback. Assistant type (19)
			// folds the label into the stored number instead: label Ann and number 555 give
			// Ann#######555.
			if (type == 0 || type == 19) {
				custLabel = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));

				if (type == 0) {
					if (custLabel == null) {
						custLabel = "Custom";
						phone.setCustomLabel(custLabel);
					} else {
						phone.setCustomLabel(custLabel);
					} }else {
						custLabel = custLabel + "#######" + nbr;
						nbr = custLabel;
					}
			}
			phone.setPhone(nbr);

			// Each provider phone type maps to a numeric code that the XML writer turns back into
			// a category word. A row with no number, or with a type not listed, keeps a null type
			// and is skipped when the XML is written.
			switch(type) {
			case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT: 
				phone.setPhoneType("19");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK: 
				phone.setPhoneType("8");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_CAR: 
				phone.setPhoneType("9");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN: 
				phone.setPhoneType("10");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM: 
				phone.setPhoneType("0");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME: 
				phone.setPhoneType("5");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK: 
				phone.setPhoneType("4");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_HOME: 
				phone.setPhoneType("1");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN: 
				phone.setPhoneType("11");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN: 
				phone.setPhoneType("12");	
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_MMS: 
				phone.setPhoneType("20");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: 
				phone.setPhoneType("2");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER: 
				phone.setPhoneType("7");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX: 
				phone.setPhoneType("13");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER: 
				phone.setPhoneType("6");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO: 
				phone.setPhoneType("14");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX: 
				phone.setPhoneType("15");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD: 
				phone.setPhoneType("16");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK: 
				phone.setPhoneType("3");
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE: 
				phone.setPhoneType("17");	
				break;

			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER: 
				phone.setPhoneType("18");
				break;
			}
		}
		phoneList.add(phone);
		ctDetails.setPhones(phoneList);
	}

	
	/**
	 * Writes a phoner element per typed number, with the category word decoded from the stored
	 * code. Custom numbers use their label as the category.
	 */
	private void getPhone(ContactDetails ctDetails,StringBuilder xmlDataRecord) {
		if (ctDetails.getPhones() !=null && ctDetails.getPhones().size() >0) {
			ArrayList<PhoneDetails> phList = ctDetails
					.getPhones();
			for (int i = 0; i < phList.size(); i++) {
				PhoneDetails ph = phList.get(i);
				if (ph != null && ph.getPhoneType() != null) {
					appendStartTag("phoner",ph.getPhoneDataID(),xmlDataRecord);
					appendXML("phonenumber", ph.getPhone(),null,xmlDataRecord);

					if (ph.getPhoneType().equals("19")) {
						appendXML("phonecategory", "assistant",null,xmlDataRecord);
					} else if (ph.getPhoneType().equals("8")) {
						appendXML("phonecategory","callback",null,xmlDataRecord);
					} else if (ph.getPhoneType().equals("9")) {
						appendXML("phonecategory", "car",null,xmlDataRecord);
					} else if (ph.getPhoneType().equals("10")) {
						appendXML("phonecategory","phonemainlabel",null,xmlDataRecord);

					} else if (ph.getPhoneType().equals("5")) {
						appendXML("phonecategory","home fax",null,xmlDataRecord);
					} else if (ph.getPhoneType().equals("4")) {
						appendXML("phonecategory","work fax",null,xmlDataRecord);

					} else if (ph.getPhoneType().equals("1")) {
						appendXML("phonecategory", "home",null,xmlDataRecord);
					} else if (ph.getPhoneType().equals("11")) {
						appendXML("phonecategory","isdn",null,xmlDataRecord);
					}else if (ph.getPhoneType().equals("12")) {
						appendXML("phonecategory","main",null,xmlDataRecord);
					}else if (ph.getPhoneType().equals("20")) {
						appendXML("phonecategory","mms",null,xmlDataRecord);
					}
					else if (ph.getPhoneType().equals("2")) {
						appendXML("phonecategory", "mobile",null,xmlDataRecord);

					} else if (ph.getPhoneType().equals("13")) {
						appendXML("phonecategory","other fax",null,xmlDataRecord);
					} else if (ph.getPhoneType().equals("7")) {
						appendXML("phonecategory", "other",null,xmlDataRecord);

					} else if (ph.getPhoneType().equals("6")) {
						appendXML("phonecategory","pager",null,xmlDataRecord);

					} else if (ph.getPhoneType().equals("14")) {
						appendXML("phonecategory","radio",null,xmlDataRecord);
					} else if (ph.getPhoneType().equals("15")) {
						appendXML("phonecategory", "telex",null,xmlDataRecord);

					} else if (ph.getPhoneType().equals("16")) {
						appendXML("phonecategory", "ttd",null,xmlDataRecord);
					} else if (ph.getPhoneType().equals("17")) {
						appendXML("phonecategory","workmobile",null,xmlDataRecord);
					} else if (ph.getPhoneType().equals("18")) {
						appendXML("phonecategory", "workpager",null,xmlDataRecord);

					} else if (ph.getPhoneType().equals("3")) {
						appendXML("phonecategory","workphone",null,xmlDataRecord);
					}else if(ph.getPhoneType().equals("0")) {
						appendXML("phonecategory", ph.getCustomLabel(),null,xmlDataRecord);
					}
					appendEndTag("phoner",xmlDataRecord);
				}
			}
		}
	}
	
	/**
	 * Fills each name part only while it is still empty, so the first structured-name row seen for
	 * a contact wins. A blank display name is looked up again through getDisplayNameForContactId.
	 */
	private void getName(String rawContactId, Cursor cur) {
		ContactDetails ctDetails = htContacts.get(rawContactId);
		ctDetails.setNameDataID(cur.getString(0));
		
		int dspNameColIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
		if(ctDetails.getDisplayName()==null || ctDetails.getDisplayName().trim().equalsIgnoreCase("")) {
			String displayName = getDisplayNameForContactId(mContext, rawContactId);
			if(displayName!=null) {
				ctDetails.setDisplayName(displayName);
			}
		}

		int familyNameColIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
		if(cur.getString(familyNameColIndex)!=null) {
			if(ctDetails.getFamilyName()==null || ctDetails.getFamilyName().trim().equalsIgnoreCase("")) {
				ctDetails.setFamilyName(cur.getString(familyNameColIndex));
			}
		}
		int givenNameColIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
		if(cur.getString(givenNameColIndex)!=null)  {
			if(ctDetails.getGivenName()==null || ctDetails.getGivenName().trim().equalsIgnoreCase("")) {
				ctDetails.setGivenName(cur.getString(givenNameColIndex));
			}
		}
		int middleNameColIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME);
		if(cur.getString(middleNameColIndex)!=null) {
			if(ctDetails.getMiddleName()==null || ctDetails.getMiddleName().trim().equalsIgnoreCase("")) {
				ctDetails.setMiddleName(cur.getString(middleNameColIndex));
			}
		}

		int phoneticFamilyNameColIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME);
		if(cur.getString(phoneticFamilyNameColIndex)!=null) {
			if(ctDetails.getPhoneticFamilyName()==null || ctDetails.getPhoneticFamilyName().trim().equalsIgnoreCase("")) {
				ctDetails.setPhoneticFamilyName(cur.getString(phoneticFamilyNameColIndex));
			}
		}
		int phoneticGivenNameColIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME);
		if(cur.getString(phoneticGivenNameColIndex)!=null) {
			if(ctDetails.getPhoneticGivenName()==null || ctDetails.getPhoneticGivenName().trim().equalsIgnoreCase("")) {
				ctDetails.setPhoneticGivenName(cur.getString(phoneticGivenNameColIndex));
			}
		}
		int phoneticMiddleNameColIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME);
		if(cur.getString(phoneticMiddleNameColIndex)!=null) {
			if(ctDetails.getPhoneticMiddleName()==null || ctDetails.getPhoneticMiddleName().trim().equalsIgnoreCase("")) {
				ctDetails.setPhoneticMiddleName(cur.getString(phoneticMiddleNameColIndex));
			}
		}

		int suffixNameColIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX);
		if(cur.getString(suffixNameColIndex)!=null) {
			if(ctDetails.getSuffix()==null || ctDetails.getSuffix().trim().equalsIgnoreCase("")) {
				ctDetails.setSuffix(cur.getString(suffixNameColIndex));
			}
		}		

		int prefixNameColIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX);
		if(cur.getString(prefixNameColIndex)!=null) {
			if(ctDetails.getPrefix()==null || ctDetails.getPrefix().trim().equalsIgnoreCase("")) {
				ctDetails.setPrefix(cur.getString(prefixNameColIndex));
			}
		}
	}


	/**
	 * Adds details of Name of a given contact upto local XML file.
	 * 
	 * @param ctDetails
	 *            Details of contact whose Name to be added.
	 * @param xmlDataRecord
	 *            XML string builder.
	 */
	private void getName(ContactDetails ctDetails, StringBuilder xmlDataRecord) {
		// Every name field carries the name row's _ID as its id attribute, and blank parts are
		// left out.
		appendXML("displyname",ctDetails.getDisplayName(),ctDetails.getNameDataID(),xmlDataRecord);
		appendXML("lname",ctDetails.getFamilyName(),ctDetails.getNameDataID(),xmlDataRecord);
		appendXML("fname",ctDetails.getGivenName(),ctDetails.getNameDataID(),xmlDataRecord);
		appendXML("mname",ctDetails.getMiddleName(),ctDetails.getNameDataID(),xmlDataRecord);
		appendXML("phoneticlast",ctDetails.getPhoneticFamilyName(),ctDetails.getNameDataID(),xmlDataRecord);
		appendXML("phoneticfirst",ctDetails.getPhoneticGivenName(),ctDetails.getNameDataID(),xmlDataRecord);
		appendXML("phoneticmiddlename",ctDetails.getPhoneticMiddleName(),ctDetails.getNameDataID(),xmlDataRecord);
		appendXML("suffixname",ctDetails.getSuffix(),ctDetails.getNameDataID(),xmlDataRecord);
		appendXML("prefixname",ctDetails.getPrefix(),ctDetails.getNameDataID(),xmlDataRecord);
	}
	
	/**
	 * Returns the display name of the first Data row whose CONTACT_ID matches, or null when none
	 * does. The cursor is closed in every case.
	 */
	public String getDisplayNameForContactId(Context context, String contactID) {		
		String contactName = null;    	
		Uri uri = ContactsContract.Data.CONTENT_URI;
		String[] projection = new String[]{ContactsContract.Data.DISPLAY_NAME};
		String[] projectionArgs = new String[]{contactID};

		// The argument contains no wildcard, so LIKE compares the whole value of the id.
		Cursor cursor = context.getContentResolver().query(uri, projection, ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID+" LIKE ? ", projectionArgs, null);
		
		try {
			if(cursor!=null && cursor.getCount()>0) {
				if(cursor.moveToNext()) {
					contactName = cursor.getString(0);
				}
			}
		}finally {
			if(cursor!=null)cursor.close();
		}	    	        
		return contactName;
	}


	/**
	 * Opens a repeated element, adding an id attribute when the data row id is known. appendXML
	 * fills the children, and appendEndTag closes the element.
	 */
	private void appendStartTag(String param,String dataID, StringBuilder xmlDataRecord) {
		if(dataID!=null){
			xmlDataRecord.append("<"+param+" id=\""+dataID+"\">"+"\n");
		}
		else
		{
			xmlDataRecord.append("<"+param+">"+"\n");
		}
	}

	/**
	 * Writes nothing for a null or whitespace-only value, so optional fields simply disappear from
	 * the record. The value is wrapped in CDATA; for example, a]]>b becomes
	 * <![CDATA[a]]]]><![CDATA[>b]]>.
	 */
	private void appendXML(String param,String value, String dataID, StringBuilder xmlDataRecord) {
		if(value!=null && value.trim().length()>0)
		{	
			if(dataID!=null){
				xmlDataRecord.append("<"+param+" id=\""+dataID+"\">");
			}
			else
			{
				xmlDataRecord.append("<"+param+">");
			}
			// A "]]>" inside the value is split so it cannot end the CDATA section
			xmlDataRecord.append("<![CDATA["+value.replace("]]>", "]]]]><![CDATA[>")+"]]>");
			xmlDataRecord.append("</"+param+">"+"\n");
		}
	}

	private void appendEndTag(String param, StringBuilder xmlDataRecord) {
		xmlDataRecord.append("</"+param+">"+"\n");
	}
	
	
	/**
	 * True means the backup was cancelled, as reported by UtilityLocalBackupAll.getContactStatus.
	 * Each true result also sends a progress broadcast, so every polling site that sees a cancel
	 * notifies listeners.
	 */
	private boolean checkStatus() {
		if(UtilityLocalBackupAll.getContactStatus()) {
			sendBroadcastForProgress(0, "");
			return true;
		}
		return false;
	}

	/**
	 * Sends the local update broadcast only while Contacts is the selected local backup, whether
	 * or not the cancel flag is set.
	 */
	private void sendBroadcastForProgress(int downloadedLength, String str) {
		if(settings==null){
			settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		}
		if(settings.getString("currentlocalbackup", "").equalsIgnoreCase("Contacts")) {
			if(!UtilityLocalBackupAll.getContactStatus())  {
				Utility.sendbroadcastForUpdate_local(mContext);
				if(str.equalsIgnoreCase("SUCCESS")) {

				}else if(str.equalsIgnoreCase("FILE ALREADY EXISTS")) {

				}
			}else {
				Utility.sendbroadcastForUpdate_local(mContext);
			}
		}
	}

	/**
	 * Creates one bean per row of the Contacts table, with both ID and ContactID set to _ID and
	 * the display name taken from the table. Query errors are swallowed, which keeps the beans
	 * loaded so far. The cursor is closed in every case.
	 */
	private void initializeContactDetailsBeanWithContactId() {
		htContacts = new HashMap<String, ContactDetails>();

		listContactID = new ArrayList<String>();
	
		//	Contact Query
		Cursor cur = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID, 
				ContactsContract.Contacts.DISPLAY_NAME}, null
				,null,null);

		try {
			if(cur!=null && cur.getCount()>0) {
				while(cur.moveToNext()) {

					ContactDetails ctDetails = new ContactDetails();
					ctDetails.setID(cur.getString(0));
					ctDetails.setContactID(cur.getString(0));
					ctDetails.setDisplayName(cur.getString(1));

					ctDetails.setDuplicate(false);
					htContacts.put(cur.getString(0), ctDetails);
					listContactID.add(cur.getString(0));
				}
			}
		}catch(Exception e) {

		}finally {
			if(cur!=null)cur.close();
		}
	}

	/**
	 * Keeps the beans whose isValidContact returns true, keyed again by getID, and removes the
	 * others' ids from listContactID so generateXML does not look them up. If an exception occurs,
	 * the map is left as it was.
	 */
	private void removeInvalidContactDetailBeans() {
		HashMap<String, ContactDetails> validContactsList = new HashMap<String, ContactDetails>();
		try {
			Set ks = htContacts.entrySet();
			Iterator itr = ks.iterator();
			while(itr.hasNext()) {
				Map.Entry entry = (Map.Entry)itr.next();
				ContactDetails ctDetails = (ContactDetails)entry.getValue();
				if(ctDetails.isValidContact()) {
					validContactsList.put(ctDetails.getID(), ctDetails);
				}else {
					listContactID.remove(ctDetails.getID());
				}
			}
			htContacts = validContactsList;
		}catch(Exception e) {

		}
	}

	/*
	 * Verify display name combination
	 */
	private void verifyDisplayName(ContactDetails ctDetails) {
		// Brings the structured name parts in line with the display name before they are written.
		// The rebuilt name is the prefix and the given, middle and family names joined by spaces,
		// with a comma before the suffix; for example, Dr, Ann, Lee and Jr give Dr Ann Lee, Jr. A
		// contact with no display name is left unchanged.
		String orgDspName = ctDetails.getDisplayName();
		if(orgDspName == null) return;
		String generatedDspName = "";
		
		String prefix = ctDetails.getPrefix();
		String fname = ctDetails.getGivenName();
		String midname = ctDetails.getMiddleName();
		String lname = ctDetails.getFamilyName();
		String suffix = ctDetails.getSuffix();
		
		if(prefix!=null && !prefix.trim().equals("")) {
			generatedDspName = prefix;
		}
		if(fname!=null && !fname.trim().equals("")) {
			generatedDspName = generatedDspName + " " + fname;
		}
		if(midname!=null && !midname.trim().equals("")) {
			generatedDspName = generatedDspName + " " + midname;
		}
		if(lname!=null && !lname.trim().equals("")) {
			generatedDspName = generatedDspName + " " + lname;
		}
		if(suffix!=null && !suffix.trim().equals("")) {
			generatedDspName = generatedDspName + ", " + suffix;
		}
		
		if(generatedDspName!=null && !generatedDspName.trim().equals("")) {
			generatedDspName = generatedDspName.trim();
		}
		
		// When the rebuilt name differs, three cases put the whole display name into the given
		// name and clear every other part: an email-like display name, no parts at all, or a
		// difference only in case. For example, ann lee against Ann Lee takes this branch.
		if(!orgDspName.equals(generatedDspName)) {
			/*
			 * Using any one data field
			 */ 
			if(Utility.validateEmail(orgDspName) || generatedDspName.trim().equals("") || orgDspName.equalsIgnoreCase(generatedDspName)) {
				ctDetails.setPrefix(null);
				ctDetails.setGivenName(orgDspName);
				ctDetails.setMiddleName(null);
				ctDetails.setFamilyName(null);
				ctDetails.setSuffix(null);
			}else {
				// Otherwise each part that is not found in the display name is cleared, and
				// matched leading parts are cut off. Tracing Ann Lee against Dr Ann Lee, Jr: Dr
				// and Jr are not found and are cleared, Ann is found and cut, leaving Lee, and Lee
				// is kept.
				String temporaryName = orgDspName;
				/*
				 * Checking prev for any preceding PREFIX
				 */
				if(prefix!=null && !prefix.trim().equals("")) {
					if(temporaryName.contains(prefix)) {
						temporaryName = temporaryName.substring(prefix.length()).trim();
					} else {
						ctDetails.setPrefix(null);
					}
				}
				/*
				 * Checking for succeeding SUFFIX
				 */
				if(suffix!=null && !suffix.trim().equals("")) {
					if(temporaryName.contains(suffix)) {
						temporaryName = temporaryName.substring(0,temporaryName.indexOf(suffix)).trim();
						// A display name of Ann Lee, Jr with suffix Jr is cut to Ann Lee, and the
						// trailing comma is then dropped, leaving Ann Lee.
						if(temporaryName.endsWith(",")) {
							temporaryName = temporaryName.substring(0,temporaryName.indexOf(",")).trim();
						}
					} else {
						ctDetails.setSuffix(null);
					}
				}
				/*
				 * Check for first name existence
				 */
				if(fname!=null && !fname.trim().equals("")) {
					if(temporaryName.contains(fname)) {
						temporaryName = temporaryName.substring(fname.length()).trim();
					}else {
						ctDetails.setGivenName(null);
					}
				}
				/*
				 * Check for middle name existence
				 */
				if(midname!=null && !midname.trim().equals("")) {
					if(temporaryName.contains(midname)) {
						// When the text left equals the family name, ignoring case, the middle
						// name is cleared instead of cut, so the family name is not consumed as a
						// middle name.
						if(temporaryName.equalsIgnoreCase(lname)) {
							ctDetails.setMiddleName(null);
						}else {
							temporaryName = temporaryName.substring(midname.length()).trim();
						}
					}else {
						ctDetails.setMiddleName(null);
					}
				}
				if(lname!=null && !lname.trim().equals("")) {
					if(temporaryName.contains(lname)) {
						temporaryName.substring(lname.length()).trim();
					}else {
						ctDetails.setFamilyName(null);
					}
				}
			}
		}
	}

	/**
	 * Finds the SMB share on the Wi-Fi gateway and stores the backup root path in the
	 * wifidriverootpath preference. With one share, the backup folder there is used or created.
	 * With several, the first share already holding the folder wins; otherwise the folder is
	 * created in the last share. For example, shares A, B and C with the folder only in B pick B,
	 * and with it in none they pick C. No shares, or an SMB error, return false.
	 */
	public boolean createIDriveWifiMobileFolder()
	{
		// The gateway address comes from the DHCP info, formatted as a dotted IPv4 string, and
		// serves as the SMB server.
		String ipAddress = Formatter.formatIpAddress(((WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().gateway);
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		String username = sharedPreferences.getString("wifidevice_username","admin");
		String passowrd = sharedPreferences.getString("wifidevice_password","");
		NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null, username, passowrd);
		String url = "smb://"+ipAddress+"/";
		try {
			SmbFile myfileMobile = null;
			// Only visible shares are considered
			SmbFile[] files = new SmbFile(url, auth).listFiles(new SmbFileFilter() {
				@Override
				public boolean accept(SmbFile file) throws SmbException {
					return file.isDirectory() && !file.isHidden();
				}
			});
			if(files.length == 1)
			{
				String path = files[0].getCanonicalPath();
				if(path.endsWith("/"))
				{
					myfileMobile = new SmbFile(path+"IDrive Mobile Backup", auth);
				}
				else
				{
					myfileMobile = new SmbFile(path+"/"+"IDrive Mobile Backup", auth);
				}
				if(myfileMobile.exists())
				{
					editor.putString("wifidriverootpath", myfileMobile.getCanonicalPath());
					editor.commit();
				}
				else
				{
					myfileMobile.mkdir();
					editor.putString("wifidriverootpath", myfileMobile.getCanonicalPath());
					editor.commit();
				}
				return true;
			}else
			for (int i = 0; i < files.length; i++) {
				String path = files[i].getCanonicalPath();
				if(path.endsWith("/"))
				{
					myfileMobile = new SmbFile(path+"IDrive Mobile Backup", auth);
				}
				else
				{
					myfileMobile = new SmbFile(path+"/"+"IDrive Mobile Backup", auth);
				}
				if(myfileMobile.exists())
				{
					editor.putString("wifidriverootpath", myfileMobile.getCanonicalPath());
					editor.commit();
					return true;
				}
				else if(i == files.length-1){
					myfileMobile.mkdir();
					editor.putString("wifidriverootpath", myfileMobile.getCanonicalPath());
					editor.commit();
					return true;
				}
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (SmbAuthException e) {
			e.printStackTrace();
		}catch (SmbException e) {
			e.printStackTrace();
		}
		return false;
   }

	/**
	 * Owns the progress notification under ID 1111. It is an inner class, so it uses the service's
	 * resources and can reset the service's zip stream.
	 */
	private class NotificationHelper {

		private Context mContext;
		private NotificationManager mNotificationManager;
		private int NOTIFICATION_ID = 1111;
		public int last=0;

		public NotificationHelper(Context context) {
			mContext = context;
		}

		public void createNotification() {
			// Resets the service's zip stream, so startGeneratingContactsXml opens a new archive
			// for this run.
			out = null;
			mNotificationManager =  (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			String notification = getResources().getString(R.string.BACKINUP_CONTACTS);
			long when = System.currentTimeMillis();
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
			mBuilder.setSmallIcon(R.drawable.idrive_logo_ticker);
			mBuilder.setContentTitle(getResources().getString(R.string.idrivewifi_name));
			mBuilder.setContentText(notification);
			mBuilder.setTicker(notification);
			mBuilder.setWhen(when);
			// The bar starts at 0 of 100 and is not marked ongoing.
			mBuilder.setProgress(100, 0, false);
			mBuilder.setOnlyAlertOnce(true);
			mBuilder.setOngoing(false);
			Intent i = new Intent(mContext, LocalBackupallActivtiy.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(contentIntent);
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}
		/**
		 * The percentage uses integer division before rounding; for example, 512 of 2048 bytes
		 * gives 25. last suppresses posting the same value twice. A total of 0 throws
		 * ArithmeticException, which publishProgress swallows.
		 */
		public void progressUpdate(long currentLoadedBytes, long totalBytesToLoad) {
			int progressPercentage = Math.round((currentLoadedBytes*100)/totalBytesToLoad);
			if(progressPercentage!=last) {
			long when = System.currentTimeMillis();
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
			mBuilder.setSmallIcon(R.drawable.idrive_logo_ticker);
			mBuilder.setContentTitle(getResources().getString(R.string.idrivewifi_name));
			mBuilder.setContentText(getResources().getString(R.string.BACKINUP_CONTACTS));
			mBuilder.setWhen(when);
			mBuilder.setProgress(100, progressPercentage, false);
			mBuilder.setOnlyAlertOnce(true);
			mBuilder.setOngoing(false);
			Intent i = new Intent(mContext, LocalBackupallActivtiy.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(contentIntent);
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
				last=progressPercentage;
			}
		}
		/**
		 * Shows a full bar at 100 of 100. generateContactXmlForUpload uses it when a helper
		 * already exists.
		 */
		public void totalRequestUpdate() {
			long when = System.currentTimeMillis();
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
			mBuilder.setSmallIcon(R.drawable.idrive_logo_ticker);
			mBuilder.setContentTitle(getResources().getString(R.string.idrivewifi_name));
			mBuilder.setContentText(getResources().getString(R.string.BACKINUP_CONTACTS));
			mBuilder.setWhen(when);
			mBuilder.setProgress(100, 100, false);
			mBuilder.setOnlyAlertOnce(true);
			mBuilder.setOngoing(false);
			Intent i = new Intent(mContext, LocalBackupallActivtiy.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(contentIntent);
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}

		/**
		 * Cancels only the 1111 progress notification, so the 1112 summary stays.
		 */
		public void completed() {
			mNotificationManager.cancel(NOTIFICATION_ID);
		}

		/**
		 * Clears every notification of the app, including the summary.
		 */
		public void cancelAll() {
			mNotificationManager.cancelAll();
		}
	}
}
