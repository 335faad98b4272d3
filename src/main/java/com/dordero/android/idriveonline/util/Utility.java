package com.dordero.android.idriveonline.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.adapters.PhotosAdapter;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.download.DownloadInfoDB;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The module's shared helpers: preferences and session, the account wipe, connectivity, the TLS
 * socket factory, the private key, toasts and window helpers.
 */
public class Utility {

    /** Set once the account's data has been wiped; background jobs stop on it. */
    public static boolean islogout = false;

    private static final String PREF_FILE = "IDrivePrefFile";
    private static final String PVT_KEY_ALIAS = "idriveonline_pvtkey";
    private static final int GCM_IV_LENGTH = 12;

    /** The provider's tables that hold the account's lists and queues, emptied by the wipe. */
    private static final Uri[] ACCOUNT_TABLES = {
            MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
            MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE,
            MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
            MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, MyIDriveOnlineProvider.CONTENT_URI_CACHE_INFO_TABLE,
            MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE,
            MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE, MyIDriveOnlineProvider.CONTENT_URI_MD5_INFO_TABLE,
            MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE, MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME,
            MyIDriveOnlineProvider.CONTENT_URI_LOCALBACKUP_DOWNLOAD_INFO_TABLE,
            MyIDriveOnlineProvider.CONTENT_URI_LOCALBACKUP_UPLOAD_INFO_TABLE, MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
            MyIDriveOnlineProvider.CONTENT_URI_FACE_INFO_TABLE, MyIDriveOnlineProvider.CONTENT_URI_FACE_DETAILS_INFO_TABLE,
            MyIDriveOnlineProvider.CONTENT_URI_UPLOADED_IMAGES_ORIGINAL_PATH_TABLE,
    };

    // --- preferences and session

    /** The per-user preferences file: "IDrivePrefFile_" followed by the signed-in user's name. */
    public static String getPreferenceNameWithUsername(Context context) {
        String username = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString("username", "");
        return PREF_FILE + "_" + username;
    }

    /** Signed in while the user name and password are stored. */
    public static boolean isLogin(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return pref.getString("username", "").length() > 0 && pref.getString("password", "").length() > 0;
    }

    public static boolean getLogout() {
        return islogout;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's versionCode, which is also the version of the module's database. */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * Wipes the signed-in account from the device: its lists and queues in the provider's tables,
     * the device list, the shared and per-user preferences and the stored key, then opens the
     * signed-out home screen.
     */
    public static void deleteAlldata(Context context) {
        deleteAllDataInBackground(context);
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.dordero.android.idriveonline.HomescreenActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** The same wipe, without opening a screen, for when the app is in the background. */
    public static void deleteAllDataInBackground(Context context) {
        islogout = true;
        for (Uri table : ACCOUNT_TABLES) {
            try {
                context.getContentResolver().delete(table, null, null);
            } catch (Exception e) {
                AppLogger.log(context, "deleteAllDataInBackground : " + getStackTrace(e));
            }
        }
        DeviceList.setDeviceList(null);
        PhotosAdapter.list_location.clear();
        context.getSharedPreferences(getPreferenceNameWithUsername(context), Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().clear().commit();
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry(PVT_KEY_ALIAS);
        } catch (Exception e) {
            AppLogger.log(context, "deleteAllDataInBackground : " + getStackTrace(e));
        }
    }

    // --- connectivity

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Online when the active network offers internet. */
    public static boolean isOnline1(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
        if (capabilities != null) {
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        return isOnline(context);
    }

    public static String getNoInternetErrorMessage(Context context) {
        return context.getResources().getString(R.string.NO_INTERNET_CONNECTION);
    }

    /**
     * The socket factory of the module's HTTPS calls. The embedded client certificate is not read
     * here, so this is the platform's TLS with its default trust, as the code's own fallback uses.
     */
    public static SSLSocketFactory getSSLSocketFactory_Certificate(Context context)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        return sslContext.getSocketFactory();
    }

    /** A PKCS#12 key store from its Base64 text, opened with the password given. */
    public static KeyStore loadPKCS12KeyStore(String base64Data, String password, Context context) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(Base64.decode(base64Data, Base64.DEFAULT)), password.toCharArray());
        return keyStore;
    }

    // --- private encryption key

    /** Encrypts the private key with a key of the device's key store and stores it as "encpassword". */
    public static void setEncryptedPvtKey(Context context, String pvtKey) {
        String stored = "";
        if (pvtKey != null && pvtKey.length() > 0) {
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, getPvtKeySecret());
                byte[] iv = cipher.getIV();
                byte[] data = cipher.doFinal(pvtKey.getBytes(StandardCharsets.UTF_8));
                byte[] out = new byte[iv.length + data.length];
                System.arraycopy(iv, 0, out, 0, iv.length);
                System.arraycopy(data, 0, out, iv.length, data.length);
                stored = Base64.encodeToString(out, Base64.NO_WRAP);
            } catch (Exception e) {
                AppLogger.log(context, "setEncryptedPvtKey : " + getStackTrace(e));
            }
        }
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putString("encpassword", stored).commit();
    }

    /** The private key in clear from its stored form; "" when none is stored or it can't be read. */
    public static String getDecryptedPvtKey(Context context, String encrypted) {
        if (encrypted == null || encrypted.length() == 0) {
            return "";
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, getPvtKeySecret(), new GCMParameterSpec(128, in, 0, GCM_IV_LENGTH));
            byte[] data = cipher.doFinal(in, GCM_IV_LENGTH, in.length - GCM_IV_LENGTH);
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            AppLogger.log(context, "getDecryptedPvtKey : " + getStackTrace(e));
            return "";
        }
    }

    private static SecretKey getPvtKeySecret() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (keyStore.containsAlias(PVT_KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(PVT_KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(PVT_KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    // --- device

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isTabletDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // --- UI

    public static void showToast(final Context context, final String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(final Context context, final String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    /** Toasts need the main looper: a call from a worker thread is posted there. */
    private static void showToast(final Context context, final String message, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        });
    }

    public static void setStatusBarColor(Window window, int color) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // --- formatting

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    // --- restore queue (downloadinfo) and its progress

    /** Every file of the restore queue, finished ones included, until the queue is cleared. */
    public static int getTotalFilesForDownload(Context context) {
        return new DownloadInfoDB(context).getTotalFileForDownload();
    }

    /** Files of the restore queue not done yet: new, started or waiting in the queue. */
    public static int getNewFilesDownloadInfoDb(Context context) {
        return new DownloadInfoDB(context).getNewFilesDownloadInfoDb();
    }

    /** The finished count that the restore progress last showed. */
    public static int getDownloadedFilesCountFromPref(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getInt("restore_finished_count", 0);
    }

    public static void updateFilesDownloadCountInPref(Context context, int totalCount, int finishedCount) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit()
                .putInt("restore_total_count", totalCount).putInt("restore_finished_count", finishedCount).apply();
    }

    public static void updateRestoreAllRunningPreference(Context context, boolean running) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean("restore_all_running", running).apply();
    }

    // --- members the sign-in screens call

    /** Phones keep the sign-in screens upright. */
    public static void setOrientationToPortrait(Activity activity) {
        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Tablets keep the orientation that they are held in while a screen is open. */
    public static void setOrientationBasedOnDeviceCurrentOrientation(Activity activity) {
        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static String getDeviceManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }

    /**
     * Unlinks a device identifier from the signed-in account on the unlink page: "SUCCESS", the
     * server's reason, or the connection error text.
     */
    public static String runUnlinkTask(Context context, String deviceId, boolean isFromDedup) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        try {
            java.util.List<String[]> fields = new java.util.ArrayList<String[]>();
            fields.add(new String[] { "username", pref.getString("username", "") });
            fields.add(new String[] { "password", pref.getString("password", "") });
            fields.add(new String[] { "device_id", deviceId });
            String answer = EvsRequest.postUrl(context,
                    com.dordero.android.idriveonline.apicalls.ServerCallsList.IDUnlink, fields);
            org.json.JSONObject json = new org.json.JSONObject(answer);
            return json.optString("res").equalsIgnoreCase("SUCCESS") ? "SUCCESS" : json.optString("desc", "ERROR");
        } catch (Exception e) {
            AppLogger.log(context, "runUnlinkTask : " + getStackTrace(e));
            return context.getResources().getString(R.string.server_error_connection_msg);
        }
    }

    // --- members the dashboard and settings call

    /** Files of the upload queue still to go: status 0 (new), 2 or 4 (queued, uploading). */
    public static int getTotalUploadFileCount(Context context) {
        android.database.Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    com.dordero.android.idriveonline.database.MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                    new String[]{"_id"}, "uploadstatus IN(?,?,?)", new String[]{"0", "2", "4"}, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            AppLogger.log(context, "getTotalUploadFileCount : " + getStackTrace(e));
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean isPendingFilesPresentInUploadTableToUpload(Context context) {
        return getTotalUploadFileCount(context) > 0;
    }

    /** The user's auto upload switch (the backup screen's toggle and the settings' AutoUploadPreference). */
    public static boolean isAutoUploadEnabled(Context context) {
        return context.getSharedPreferences(getPreferenceNameWithUsername(context), Context.MODE_PRIVATE)
                .getBoolean("Autocameraupload", false);
    }

    /** Uploads may use mobile data when the user's upload network is "wifi+data". */
    public static boolean shouldUploadInDataPlan(Context context) {
        return context.getSharedPreferences(getPreferenceNameWithUsername(context), Context.MODE_PRIVATE)
                .getString("UploadMethod", "").contains("data");
    }

    public static boolean isCurrentlyUsingWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
        if (capabilities != null) {
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The platform's TLS socket factory with its default trust. */
    public static javax.net.ssl.SSLSocketFactory getTLSContext() {
        try {
            javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            return javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
        }
    }

    /** A byte count as text, e.g. 1536 gives "1.5 KB". */
    public static String getReadableByteCount(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        if (exp > 6) {
            exp = 6;
        }
        return String.format(java.util.Locale.US, "%.1f %sB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    /** The account's backup devices: each device's identifier with its nickname. */
    public static java.util.HashMap<String, String> getIdentifier_Name_Map(Context context) {
        java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
        java.util.ArrayList<java.util.Hashtable<String, String>> devices =
                com.dordero.android.idriveonline.DeviceList.getDeviceList(context);
        if (devices != null) {
            for (java.util.Hashtable<String, String> device : devices) {
                String identifier = device.get("Identifier");
                if (identifier != null) {
                    map.put(identifier, device.containsKey("Nickname") ? device.get("Nickname") : "");
                }
            }
        }
        return map;
    }

    /** The account's quota in bytes, as the settings and dashboard show it. */
    public static String getTotalQuota(String totalQuota) {
        return getFileSizeForSettings(totalQuota);
    }

    /** A byte count held as text, shown readable; "0 B" when it is not a number. */
    public static String getFileSizeForSettings(String size) {
        try {
            return getReadableByteCount(Long.parseLong(size.trim()));
        } catch (Exception e) {
            return getReadableByteCount(0);
        }
    }

    // --- members the local backup and phone part calls

    /** The Wi-Fi drive's address: the system property "wifidrive.address", else the drive's own 10.10.10.254. */
    public static String getWifiDriveAddress() {
        return System.getProperty("wifidrive.address", "10.10.10.254");
    }

    /** Tells the drive backup screen to redraw its rows. */
    public static void sendbroadcastForUpdate_local(Context context) {
        context.sendBroadcast(new Intent("com.dordero.android.localbackup.LocalBackupallActivtiy.updateadapter"));
    }

    /** The type id of a drive backup category ("Contacts" is "0" ... "OtherFiles" is "8"). */
    public static String getidFor_backupAll_Local(String type) {
        String[] types = {"Contacts", "Photos", "Videos", "Calendar", "Sms", "CallLogs", "Music", "Apps", "OtherFiles"};
        for (int i = 0; i < types.length; i++) {
            if (types[i].equalsIgnoreCase(type)) {
                return "" + i;
            }
        }
        return "";
    }

    /** This phone's folder name on the drive and the server: model, "_", device id. */
    public static String getdeviceModel_deviceId(Context context) {
        return android.os.Build.MODEL + "_" + getDeviceID(context);
    }

    /** The app's folder on the external storage for the named item. */
    public static String getLocalPath(String name, Context context) {
        return android.os.Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/" + name;
    }

    public static String getMd5FromFile(String path) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                md.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean validateEmail(String email) {
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Records a file written to the Wi-Fi drive. */
    public static void insertDataToLocalDriveInfoTable(Context context, String filePath, String thumbPath, String username) {
        new com.dordero.android.localbackup.LocalDriveInfoDB(context).insert(username, filePath, thumbPath);
    }

    public static void createLocalDrivetable(Context context, String username) {
        new com.dordero.android.localbackup.LocalDriveInfoDB(context).createTable(username);
    }

    public static int getNumberOfCPUAvailable() {
        return Runtime.getRuntime().availableProcessors();
    }

    private static java.util.concurrent.ConcurrentHashMap<String, com.dordero.android.localbackup.LocalBackupUploadHandler> runningThreads_local;

    /** The drive copies a stopped upload service leaves to its next instance. */
    public static java.util.concurrent.ConcurrentHashMap<String, com.dordero.android.localbackup.LocalBackupUploadHandler> getRunningThreads_local() {
        return runningThreads_local;
    }

    public static void setRunningThreads_local(java.util.concurrent.ConcurrentHashMap<String, com.dordero.android.localbackup.LocalBackupUploadHandler> threads) {
        runningThreads_local = threads;
    }

    public static String getNextUploadFilePath_local(Context context) {
        return com.dordero.android.localbackup.UtilityLocalBackupAll.nextUploadPath(context);
    }

    private static int countLocalUpload(Context context, String where, String... args) {
        return new com.dordero.android.localbackup.LocalBackupUploadInfoDB(context).count(where, args);
    }

    /** The files of this drive backup: waiting, being copied or copied. */
    public static int getUploadCount_local(Context context) {
        return countLocalUpload(context, "uploadstatus IN (?,?,?)", "0", "1", "2");
    }

    public static int getFilesForUploadCount_local_0or2status(Context context) {
        return countLocalUpload(context, "uploadstatus IN (?,?)", "0", "2");
    }

    public static int getAllImageFilesForLocalUpload_count(Context context) {
        return countLocalUpload(context, "isbackupall=? AND uploadstatus IN (?,?)", "0", "0", "2");
    }

    public static int getAllVideoFilesForLocalUpload_count(Context context) {
        return countLocalUpload(context, "isbackupall=? AND uploadstatus IN (?,?)", "1", "0", "2");
    }

    public static int getAllApkFilesForLocalUpload_count(Context context) {
        return countLocalUpload(context, "isbackupall=? AND uploadstatus IN (?,?)", "2", "0", "2");
    }

    public static int getAllOtherFilesForLocalUpload_count(Context context) {
        return countLocalUpload(context, "isbackupall=? AND uploadstatus IN (?,?)", "3", "0", "2");
    }

    public static int getAllMusicFilesForLocalUpload_count(Context context) {
        return countLocalUpload(context, "isbackupall=? AND uploadstatus IN (?,?)", "4", "0", "2");
    }

    public static void UpdateFileDetailsInUploadTable_local(Context context, String path, String status, String uploadPath) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("uploadstatus", status);
        values.put("uploaddestpath", uploadPath);
        new com.dordero.android.localbackup.LocalBackupUploadInfoDB(context).update(values, "uploadfilepath=?", new String[]{path});
    }

    public static void UpdateFileDetailsInUploadTable_local_temp(Context context, String path, String status) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("uploadstatus", status);
        new com.dordero.android.localbackup.LocalBackupUploadInfoDB(context).update(values, "uploadfilepath=?", new String[]{path});
    }

    public static void removeFileFromUploadTable_local(Context context, String path) {
        new com.dordero.android.localbackup.LocalBackupUploadInfoDB(context).delete("uploadfilepath=?", new String[]{path});
    }

    public static void removeAllPhotosFromUploadWithStatus_local(Context context, String status) {
        new com.dordero.android.localbackup.LocalBackupUploadInfoDB(context).delete("uploadstatus=?", new String[]{status});
    }

    public static String checkExternalMedia() {
        return android.os.Environment.getExternalStorageState();
    }

    @SuppressWarnings("deprecation")
    public static boolean isMyServiceRunning(Context context, String className) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (android.app.ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** "yes" when the account's files are kept per device (its "dedup" flag). */
    public static String isDedubServer(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString("dedup", "no");
    }

    /** The size in bytes of the file at the path, as text ("0" when there is none). */
    public static String getFileSize(String path) {
        return String.valueOf(new java.io.File(path).length());
    }

    /** The device can hold a SIM card (it has telephony), so it keeps a call log. */
    public static boolean whetherDeviceSupportsSim(Context context) {
        android.telephony.TelephonyManager manager = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getPhoneType() != android.telephony.TelephonyManager.PHONE_TYPE_NONE;
    }

    private static android.database.Cursor localDownloads(Context context, String where, String... args) {
        return context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_LOCALBACKUP_DOWNLOAD_INFO_TABLE,
                new String[]{"downloadsrcfilepath", "downloadfilestatus"}, where, args, "_id");
    }

    /** The drive files queued for restore, whatever their status. */
    public static int getAllFilesForLocalDownload_count(Context context) {
        android.database.Cursor cursor = localDownloads(context, null);
        try {
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The restore status of the drive file ("new", "started", "finished"), or null when it is not queued. */
    public static String getLocalDownloadFileStatus(Context context, String path) {
        android.database.Cursor cursor = localDownloads(context, "downloadsrcfilepath=?", path);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(1) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The first queued drive file with that status, or null. */
    public static String getNextLocalDownloadPath(Context context, String status) {
        android.database.Cursor cursor = localDownloads(context, "downloadfilestatus=?", status);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void removeFileFromLocalDownload(Context context, String path) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_LOCALBACKUP_DOWNLOAD_INFO_TABLE, "downloadsrcfilepath=?", new String[]{path});
    }

    /** Takes the queued drive files with that status out of the restore queue. */
    public static void removeFileFromLocalDownloadDB(Context context, String status) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_LOCALBACKUP_DOWNLOAD_INFO_TABLE, "downloadfilestatus=?", new String[]{status});
    }

    /** The type of an extension, or of a file name by its extension (the restore passes names). */
    public static String getMimeTypeFromExtension(String extension) {
        String type = extension == null ? null : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                extension.substring(extension.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.US));
        return type == null ? "" : type;
    }

    /** The viewers' large icon of a file by its extension: pictures, videos, or another file's tile, which opens it. */
    public static int getDrawableIDLargeIcon(String extension) {
        String type = getMimeTypeFromExtension(extension);
        if (type.startsWith("image")) {
            return com.evlanix.photos.android.R.drawable.jpeg;
        }
        if (type.startsWith("video")) {
            return com.evlanix.photos.android.R.drawable.mov;
        }
        return com.evlanix.photos.android.R.drawable.otherfiles_open;
    }

    /** Opens the system's settings of this app (where denied permissions are granted). */
    public static void startInstalledAppDetailsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(android.net.Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    // --- members the viewers and sharing call

    /**
     * The folder the server's files are restored and downloaded into: the one the settings' "Restore to" (or a
     * restore's storage choice) stored as downloadpath; with none chosen, temp1 of the app's files folder on the
     * external storage, the root that the text editor maps a file handed to it back to (getRootPath).
     */
    public static String getRootDownloadPath(Context context) {
        String chosen = context.getSharedPreferences(getPreferenceNameWithUsername(context), Context.MODE_PRIVATE)
                .getString("downloadpath", null);
        if (chosen != null) {
            return chosen;
        }
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
                + context.getPackageName() + "/files/temp1";
    }

    /**
     * The folder the sync account's files are downloaded into: temp1 of Sync/files beside the app's files folder, where
     * the text editor keeps a sync file (the editor maps a sync file handed to it to the external storage's root).
     */
    public static String getRootSyncDownloadPath(Context context) {
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
                + context.getPackageName() + "/Sync/files/temp1";
    }

    /** Where the copy of a server file (its folder and name) is kept below getRootDownloadPath. */
    public static java.io.File getDownloadFile(Context context, String folder, String name) {
        return getDownloadFile(context, folder, name, "0");
    }

    /** As getDownloadFile; a sync account's file (isSync "1") is kept below getRootSyncDownloadPath. */
    public static java.io.File getDownloadFile(Context context, String folder, String name, String isSync) {
        String path = folder == null ? "/" : folder;
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        return new java.io.File(("1".equals(isSync) ? getRootSyncDownloadPath(context) : getRootDownloadPath(context)) + path + name);
    }

    /** The device's copy of a server file, or null when none has been downloaded. */
    public static java.io.File doesFileExist(Context context, String folder, String name) {
        return doesFileExist(context, folder, name, "0");
    }

    /** As doesFileExist; a sync account's file (isSync "1") is looked for below getRootSyncDownloadPath. */
    public static java.io.File doesFileExist(Context context, String folder, String name, String isSync) {
        java.io.File file = getDownloadFile(context, folder, name, isSync);
        return file.exists() && file.canRead() ? file : null;
    }

    /** As doesFileExist, in the sync account's folder for isSync "1"; the folder may also be the file's full path. */
    public static java.io.File doesFileExist1(Context context, String folder, String name, String isSync) {
        if (folder != null && name != null && folder.endsWith("/" + name)) {
            folder = folder.substring(0, folder.length() - name.length());
        }
        return doesFileExist(context, folder, name, isSync);
    }

    /** The device's copy of a server file by its path without the leading slash, or null. */
    public static java.io.File isFileDownloadedAlready(Context context, String path) {
        java.io.File file = new java.io.File(getRootDownloadPath(context), path);
        return file.exists() && file.canRead() ? file : null;
    }

    /** The row of a file list's table (fileinfo, searchinfo, shareinfo, ...) for a name in a folder, all columns, or null. */
    private static java.util.HashMap<String, String> listRow(Context context, Uri table, String name, String folder, String where, String arg) {
        String withSlash = folder == null ? "/" : (folder.endsWith("/") ? folder : folder + "/");
        String without = withSlash.length() > 1 ? withSlash.substring(0, withSlash.length() - 1) : withSlash;
        String selection = "filename = ? AND referencefolder IN (?, ?)" + (where == null ? "" : " AND " + where);
        String[] args = where == null ? new String[] { name, withSlash, without } : new String[] { name, withSlash, without, arg };
        android.database.Cursor cursor = context.getContentResolver().query(table, null, selection, args, null);
        if (cursor == null) {
            return null;
        }
        java.util.HashMap<String, String> row = null;
        if (cursor.moveToFirst()) {
            row = new java.util.HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i) == null ? "" : cursor.getString(i));
            }
        }
        cursor.close();
        return row;
    }

    private static String listValue(java.util.HashMap<String, String> row, String column) {
        return row == null || row.get(column) == null ? "" : row.get(column);
    }

    private static Uri fileListTable(String isSync) {
        return "1".equals(isSync) ? MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE : MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE;
    }

    public static String getFileLMD(Context context, String name, String folder, String isSync) {
        return listValue(listRow(context, fileListTable(isSync), name, folder, null, null), "lastmodifieddate");
    }

    public static String getFileLMDFromSearchTable(Context context, String name, String folder) {
        return listValue(listRow(context, MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, name, folder, null, null), "lastmodifieddate");
    }

    public static String getFileLMDFromShortcutTable(Context context, String name, String folder, String isSync) {
        return listValue(listRow(context, MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, name, folder, null, null), "lastmodifieddate");
    }

    public static String getFileLMDFromSharelistTable(Context context, String name, String folder) {
        return listValue(listRow(context, MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE, name, folder, null, null), "lastmodifieddate");
    }

    public static String getFileVersionFromSearchTable(Context context, String name, String folder) {
        return listValue(listRow(context, MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, name, folder, null, null), "version");
    }

    public static String getFileVersionFromShortcutTable(Context context, String name, String folder, String isSync) {
        return listValue(listRow(context, MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, name, folder, null, null), "version");
    }

    public static String getFileVersionFromSharelistTable(Context context, String name, String folder) {
        return listValue(listRow(context, MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE, name, folder, null, null), "version");
    }

    public static java.util.HashMap<String, String> getFileSizeVersionFromFileListTable(Context context, String name, String folder) {
        return listRow(context, MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE, name, folder, null, null);
    }

    public static java.util.HashMap<String, String> getFileSizeVersionFromSyncFileListTable(Context context, String name, String folder) {
        return listRow(context, MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE, name, folder, null, null);
    }

    public static java.util.HashMap<String, String> getFileSizeVersionFromSearchTable(Context context, String name, String folder) {
        return listRow(context, MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, name, folder, null, null);
    }

    public static java.util.HashMap<String, String> getFileSizeVersionFromShareTable(Context context, String name, String folder) {
        return listRow(context, MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE, name, folder, null, null);
    }

    public static java.util.HashMap<String, String> getFileSizeVersionFromShortcutTable(Context context, String name, String folder) {
        return listRow(context, MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, name, folder, null, null);
    }

    /** The sync account's shortcut row (the thumbnail column marks it: issyncthumb). */
    public static java.util.HashMap<String, String> getFileSizeVersionFromShortcutTable(Context context, String name, String folder, String syncThumb) {
        return listRow(context, MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, name, folder, "issyncthumb = ?", syncThumb);
    }

    public static java.util.HashMap<String, String> getFileSizeVersionFromOfflineTable(Context context, String name, String folder, String isSync) {
        return listRow(context, MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, name, folder, null, null);
    }

    public static String getStarredValFromSearchTable(String name, String folder, Context context) {
        return listValue(listRow(context, MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, name, folder, null, null), "attrib_star");
    }

    /** "1" when the shortcut (favourite) of this file is the sync account's, else "0". */
    public static String isSync_Shortcut(Context context, String name, String folder) {
        return "1".equals(listValue(listRow(context, MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, name, folder, null, null), "isfromsync")) ? "1" : "0";
    }

    /** The server folder of a share's row (its source path without the name); the folder itself when the row isn't listed. */
    public static String getshareRefrencepath(Context context, String name, String folder) {
        String source = listValue(listRow(context, MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE, name, folder, null, null), "sourcepath");
        if (source.length() == 0 || !source.contains("/")) {
            return folder;
        }
        if (source.endsWith("/")) {
            source = source.substring(0, source.length() - 1);
        }
        return source.substring(0, source.lastIndexOf('/') + 1);
    }

    /** How many folders ("0") or files ("1") the share table lists in a folder. */
    public static int getFolderCountForShareInfoDB(Context context, String folder, String fileType) {
        android.database.Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE,
                new String[] { "_id" }, "referencefolder = ? AND filetype = ?", new String[] { folder, fileType }, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** The share's files queued for restore (downloadinfo rows from a share not yet done). */
    public static java.util.ArrayList<String> getAllFilesForDownload_share(Context context) {
        java.util.ArrayList<String> files = new java.util.ArrayList<String>();
        android.database.Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                new String[] { "downloadsrcfilepath" },
                "downloadisfromshare IS NOT NULL AND downloadisfromshare NOT IN (?, ?, ?) AND (downloadfilestatus IS NULL OR downloadfilestatus != ?)",
                new String[] { "", "0", "N", "finished" }, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                files.add(cursor.getString(0));
            }
            cursor.close();
        }
        return files;
    }

    /** Whether the device's copy of a file is of the server's version (the cache table's date equals lmd). */
    public static boolean checkVersionForDownload(String folder, String lmd, String name, Context context) {
        String cached = listValue(listRow(context, MyIDriveOnlineProvider.CONTENT_URI_CACHE_INFO_TABLE, name, folder, null, null), "lastmodifieddate");
        return cached.length() > 0 && cached.equals(lmd);
    }

    public static boolean isFileExistsinCacheDB(String name, String folder, Context context) {
        return listRow(context, MyIDriveOnlineProvider.CONTENT_URI_CACHE_INFO_TABLE, name, folder, null, null) != null;
    }

    /** How many of a share's files wait to be restored. */
    public static int areFilesExistsForRestore(Context context) {
        return getAllFilesForDownload_share(context).size();
    }

    /** Whether a share's root row is a phone's backup folder. */
    public static boolean isRootPhoneShareFolder(Context context, String rootPath) {
        return "Y".equalsIgnoreCase(listValue(listRow(context, MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE,
                rootPath.endsWith("/") && rootPath.length() > 1 ? rootPath.substring(rootPath.lastIndexOf('/', rootPath.length() - 2) + 1, rootPath.length() - 1)
                        : rootPath.substring(rootPath.lastIndexOf('/') + 1), "/", null, null), "isdevice"));
    }

    /** The server path of the next download queued with the given status, or "" when none waits. */
    public static String getNextDownloadPath(Context context, String status) {
        android.database.Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                new String[] { "downloadsrcfilepath" }, "downloadfilestatus = ?", new String[] { status }, "_id ASC");
        String path = "";
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /** The folder that files saved to the device go to (the device's Downloads), for a file of the given drive path. */
    public static String getRootDownloadPathNew(Context context, String drivePath) {
        java.io.File downloads = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        return new java.io.File(downloads, "IDrive Downloads").getPath();
    }

    /** Records the downloaded copy of a file (its size and date) in the cache table. */
    public static void insertDataToCacheDB(String name, String folder, String size, String lmd, Context context) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("filename", name);
        values.put("referencefolder", folder);
        values.put("contentlength", size);
        values.put("lastmodifieddate", lmd);
        context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_CACHE_INFO_TABLE, values);
    }

    public static void updateDataToCacheDB(String name, String folder, String size, String lmd, Context context) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("contentlength", size);
        values.put("lastmodifieddate", lmd);
        context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_CACHE_INFO_TABLE, values,
                "filename = ? AND referencefolder = ?", new String[] { name, folder });
    }

    /** Keeps the MD5 of the device's copy of a file, by its server path, in the preferences. */
    public static void savetoMD5Preference(Context context, String folder, String name, String isSync) {
        java.io.File file = doesFileExist1(context, folder, name, isSync);
        if (file != null) {
            String path = (folder.endsWith("/") ? folder : folder + "/") + name;
            context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putString("md5_" + path, getMd5FromFile(file.getPath())).apply();
        }
    }

    /** "name.ext" with the count: "a.jpg", 1 gives "a(1).jpg"; a count already there is replaced. */
    public static String getFileNameForDownloadIncrementalCheck(String name, int count) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        base = base.replaceFirst("\\(\\d+\\)$", "");
        return base + "(" + count + ")" + ext;
    }

    /** A folder's name as shown: a device folder "<name>_<id>" without its id. */
    public static String getModifiedName(String name) {
        if (name == null) {
            return "";
        }
        int underscore = name.lastIndexOf('_');
        return underscore > 0 ? name.substring(0, underscore) : name;
    }

    public static void cancelNotificationswithId(Context context, int id) {
        ((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /** Signs out of Facebook (the served SDK's login). */
    public static void fbLogout(Context context) {
        com.facebook.login.LoginManager.getInstance().logOut();
    }

    private static boolean existsInMedia(Context context, Uri collection, String name, String size) {
        String selection = android.provider.MediaStore.MediaColumns.DISPLAY_NAME + " = ?"
                + (size != null && size.length() > 0 ? " AND " + android.provider.MediaStore.MediaColumns.SIZE + " = ?" : "");
        String[] args = size != null && size.length() > 0 ? new String[] { name, size } : new String[] { name };
        try {
            android.database.Cursor cursor = context.getContentResolver().query(collection,
                    new String[] { android.provider.MediaStore.MediaColumns._ID }, selection, args, null);
            if (cursor == null) {
                return false;
            }
            boolean found = cursor.getCount() > 0;
            cursor.close();
            return found;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isMusicFileExistInMedia(Context context, String name, String size) {
        return existsInMedia(context, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, name, size);
    }

    public static boolean isVideoExistInMedia(Context context, String name, String size) {
        return existsInMedia(context, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, size);
    }

    public static boolean isPhotoExistInMedia(Context context, String name, String size, String checksum) {
        return existsInMedia(context, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, size);
    }

    /**
     * Loads a page's photo (a video's still) into the viewer: the progress shows until it is drawn,
     * a GIF gets its mark. A picture on the share's server is asked with the share's cookie.
     */
    public static void loadImage(androidx.fragment.app.FragmentActivity activity, uk.co.senab.photoview.PhotoView photoView, String url,
            Boolean isGif, android.widget.ImageView gifIcon, android.widget.ProgressBar progressBar, boolean isVideo) {
        Object model = url;
        String shareServer = activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString("shareevsserver", "");
        if (url != null && shareServer.length() > 0 && url.startsWith("https://" + shareServer + "/")) {
            model = new com.bumptech.glide.load.model.GlideUrl(url, new com.bumptech.glide.load.model.LazyHeaders.Builder()
                    .addHeader("Cookie", activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString("sharecookie", "")).build());
        }
        loadInto(activity, photoView, model, isGif, gifIcon, progressBar);
    }

    /** Loads a photo kept on the device (offline) into the viewer. */
    public static void loadImageOffline(androidx.fragment.app.FragmentActivity activity, uk.co.senab.photoview.PhotoView photoView, Uri uri,
            Boolean isGif, android.widget.ImageView gifIcon, android.widget.ProgressBar progressBar) {
        loadInto(activity, photoView, uri, isGif, gifIcon, progressBar);
    }

    private static void loadInto(androidx.fragment.app.FragmentActivity activity, uk.co.senab.photoview.PhotoView photoView, Object model,
            Boolean isGif, final android.widget.ImageView gifIcon, final android.widget.ProgressBar progressBar) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (gifIcon != null) {
            gifIcon.setVisibility(isGif != null && isGif ? View.VISIBLE : View.GONE);
        }
        com.bumptech.glide.Glide.with(activity).load(model)
                .listener(new com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable>() {
                    @Override
                    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object m,
                            com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target, boolean isFirstResource) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(android.graphics.drawable.Drawable resource, Object m,
                            com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target,
                            com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                }).into(photoView);
    }

    // --- members the upload and backup part calls

    /** Battery at 15 % or less and not charging, from the last battery broadcast. */
    public static boolean isBatteryLow(Context context) {
        Intent battery = context.getApplicationContext().registerReceiver(null,
                new android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, -1);
        if (status == android.os.BatteryManager.BATTERY_STATUS_CHARGING || status == android.os.BatteryManager.BATTERY_STATUS_FULL) {
            return false;
        }
        int level = battery.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1);
        return level >= 0 && scale > 0 && level * 100 / scale <= 15;
    }

    /** Whether the app may read the device's files (the media permissions from Android 13 on). */
    public static boolean storagePermissionEnabled(Context context) {
        String permission = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_MEDIA_IMAGES
                : android.Manifest.permission.READ_EXTERNAL_STORAGE;
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** True when the account's quota is full ("isquotafull" set by a refused upload or the quota answer). */
    public static boolean quotaCheck(Context context) {
        return !context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString("isquotafull", "false").equalsIgnoreCase("false");
    }

    public static boolean isQuotaExceeded(Context context) {
        return quotaCheck(context);
    }

    /** True when the external storage is not mounted (removed or unreadable). */
    public static boolean sdCardCheck() {
        return !android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    public static boolean isInternetAvailable(Context context) {
        return isOnline(context);
    }

    public static boolean isDeviceMarshmallow() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    public static Long getCurrentTimeinlong() {
        return System.currentTimeMillis();
    }

    public static void changeUploadStatus(Context context, String path, String status, String destPath) {
        new UploadInfoDB(context).changeUploadStatus(path, status, destPath);
    }

    /** The first file of the backup queue with the status given, as {filepath, destpath}; null when none. */
    private static java.util.HashMap<String, String> getNextUploadWithStatus(Context context, String status) {
        android.database.Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                new String[]{"uploadfilepath", "uploaddestpath"}, "uploadstatus=?", new String[]{status}, "_id");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            java.util.HashMap<String, String> details = new java.util.HashMap<>();
            details.put("filepath", cursor.getString(0));
            details.put("destpath", cursor.getString(1));
            return details;
        } finally {
            cursor.close();
        }
    }

    /** The next file ready to upload (status 0). */
    public static java.util.HashMap<String, String> getNextUploadFilePathDetails(Context context) {
        return getNextUploadWithStatus(context, "0");
    }

    /** The next file whose upload was cancelled by a pause (status 6). */
    public static java.util.HashMap<String, String> getNextUploadFilePathDetailsForUploadFailed(Context context) {
        return getNextUploadWithStatus(context, "6");
    }

    /** The next file queued for the worker (status 4). */
    public static java.util.HashMap<String, String> getNextUploadFilePathDetailsForUploadInQueue(Context context) {
        return getNextUploadWithStatus(context, "4");
    }

    /** The next file being sent (status 2). */
    public static java.util.HashMap<String, String> getNextUploadFilePathDetailsForFilesUploading(Context context) {
        return getNextUploadWithStatus(context, "2");
    }

    /** Files left in transfer by an earlier run go back to ready (2 to 0). */
    public static void updateTrasferringFilesStatusToReadyToUpload(Context context) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("uploadstatus", "0");
        context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, values,
                "uploadstatus=?", new String[]{"2"});
    }

    public static void updateUploadtable(Context context, String path, android.content.ContentValues values) {
        context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, values,
                "uploadfilepath=?", new String[]{path});
    }

    /** The resumable upload's id and key of the file's row whose status is not the one given; null when none. */
    public static UploadStatus getUploadIdForfilepath(Context context, String path, String notEqualStatus) {
        android.database.Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                new String[]{"uploadid", "uploadauth", "uploadstatus"}, "uploadfilepath=? AND uploadstatus<>?",
                new String[]{path, notEqualStatus}, "_id");
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? new UploadStatus(cursor.getString(0), cursor.getString(1), cursor.getString(2)) : null;
        } finally {
            cursor.close();
        }
    }

    /** Remembers the resumable upload started for the file, so that a later run goes on with it. */
    public static void setFileResumable(Context context, String path, String uploadAuth, String uploadId) {
        context.getSharedPreferences("IDriveResumableUploads", Context.MODE_PRIVATE).edit()
                .putString(path, uploadId + ":" + uploadAuth).apply();
    }

    /** Whether the file is among the server's files of its folder (by path or by name, in any case). */
    public static boolean isFileAlreadyBackedUp(String path, java.util.ArrayList<String> filesFromServer) {
        if (path == null || filesFromServer == null) {
            return false;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        for (String file : filesFromServer) {
            if (file != null && (file.equalsIgnoreCase(path) || file.equalsIgnoreCase(name)
                    || file.toLowerCase().endsWith("/" + name.toLowerCase()))) {
                return true;
            }
        }
        return false;
    }

    // upload categories: uploadstatus 1 checking, 2 uploading, 3 cancelled, 4 waiting for a network, 5 waiting for the battery

    private static boolean hasUploadCategory(Context context, String selection, String[] args) {
        android.database.Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                null, selection, args, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** The category being backed up now, or -1. */
    public static int getCurrentlyUploadingCategory(Context context) {
        android.database.Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                new String[]{Constants.UPLOAD_CATEGORY_COL_NAME}, Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + "=?",
                new String[]{"1"}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** The module (backup all, camera, schedule, charge) the current row of the category came from, or -1. */
    public static int getCurrentUploadingModule(Context context, int category) {
        android.database.Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                new String[]{Constants.UPLOAD_CATEGORY_COL_FROM_MODULE}, Constants.UPLOAD_CATEGORY_COL_NAME + "=? AND "
                        + Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + "=?", new String[]{String.valueOf(category), "1"}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** Whether the category's current row is uploading (status 2). */
    public static boolean isStausUploading(Context context, int category) {
        return hasUploadCategory(context, Constants.UPLOAD_CATEGORY_COL_NAME + "=? AND " + Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS
                + "=?", new String[]{String.valueOf(category), "2"});
    }

    /** Marks the category as waiting for a network (status 4). */
    public static void updateStausForNoInternet(Context context, int category) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS, 4);
        context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, values,
                Constants.UPLOAD_CATEGORY_COL_NAME + "=?", new String[]{String.valueOf(category)});
    }

    public static boolean checkUnProcessedCategoriesExist(Context context) {
        return hasUploadCategory(context, null, null);
    }

    public static boolean checkUnProcessedCategoriesNoInternet(Context context) {
        return hasUploadCategory(context, Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS + "=?", new String[]{"4"});
    }

    public static boolean checkUnProcessedCategoriesLowBattery(Context context) {
        return hasUploadCategory(context, Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS + "=?", new String[]{"5"});
    }

    /** The finished category's rows leave the category table, once the queue has no file left to send. */
    public static void deleteUploadedCategoryAndModule(Context context) {
        if (isPendingFilesPresentInUploadTableToUpload(context)) {
            return;
        }
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + "=?", new String[]{"1"});
    }

    /** Set while the verify-files call runs; the camera upload waits for it. */
    public static boolean isVerifyFilesAPITaskRunning(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean("verifyFilesTaskRunning", false);
    }

    // restore queue (downloadinfo): new, initiated, fileinqueue, then the download's own states

    /** The first restore row with the status given, every column by its name; empty when none. */
    public static java.util.HashMap<String, String> getFileDetailsOfNextDownloadPath(Context context, String status) {
        java.util.HashMap<String, String> details = new java.util.HashMap<>();
        android.database.Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                null, "downloadfilestatus=?", new String[]{status}, "_id");
        if (cursor == null) {
            return details;
        }
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    details.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }
        } finally {
            cursor.close();
        }
        return details;
    }

    public static void updateFileStatusInDownloadInfo(Context context, String oldStatus, String newStatus) {
        new DownloadInfoDB(context).updateFileDownloadStatus(oldStatus, newStatus);
    }

    /** Sets the status of the restore row of the server path (of the sync account's list when isFromSync is given). */
    public static void updateStatusDownloadInfo(String srcPath, String status, Context context, String isFromSync) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("downloadfilestatus", status);
        if (isFromSync == null || isFromSync.isEmpty()) {
            context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, values,
                    "downloadsrcfilepath=?", new String[]{srcPath});
        } else {
            context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, values,
                    "downloadsrcfilepath=? AND downloadisfromsync=?", new String[]{srcPath, isFromSync});
        }
    }

    /** Sets the status of the restore row of the server path and, when given, the restore's id. */
    public static void updateDownloadInfoDB(String srcPath, String status, Context context, String restoreId) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("downloadfilestatus", status);
        if (restoreId != null && !restoreId.isEmpty()) {
            values.put("downloadrestoreid", restoreId);
        }
        context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, values,
                "downloadsrcfilepath=?", new String[]{srcPath});
    }

    public static java.util.HashMap<String, String> getFileDetailsForDownload(Context context, String srcPath, String status) {
        return new DownloadInfoDB(context).getFileDetailsForPath(srcPath, status);
    }

    /**
     * Queues one file for restore from the positional list that PrepareRestoreTask builds: name,
     * server folder, version, status, server path, type, restored from, name, last modified; it is
     * written under refFolder by its name.
     */
    public static void insertDataToDownldTable(java.util.ArrayList<String> data, Context context, String refFolder) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("filename", data.get(0));
        values.put("referencefolder", refFolder);
        values.put("downloadfileversion", data.get(2));
        values.put("downloadfilestatus", data.get(3));
        values.put("downloadsrcfilepath", data.get(4));
        values.put("downloadisfromsync", data.size() > 6 ? data.get(6) : "");
        values.put("downloadfilelmd", data.size() > 8 ? data.get(8) : "");
        values.put("downloaddestfilepath", new java.io.File(refFolder, data.get(0)).getPath());
        new DownloadInfoDB(context).insertUploadInfo(values);
    }

    public static void clearDownloadTable(Context context) {
        new DownloadInfoDB(context).deleteDownloadTable();
    }

    public static int getAllFileCountDownloadDb(Context context) {
        return new DownloadInfoDB(context).getAllFilesCountDownloadInfoDb();
    }

    public static int getFinishedFilesDownloadInfoDb(Context context) {
        return new DownloadInfoDB(context).getFinishedFilesDownloadInfoDb();
    }

    public static int getFailedFilesDownloadInfoDb(Context context) {
        return new DownloadInfoDB(context).getFailedFilesDownloadInfoDb();
    }

    /** Whether files of the restore queue are not done yet. */
    public static boolean isRestoreInProgress(Context context) {
        return new DownloadInfoDB(context).getNewFilesDownloadInfoDb() > 0;
    }

    // broadcasts and notices

    /** The backup screens redraw their rows (the schedule's details hear it from the system, the backup screen locally). */
    public static void sendbroadcastForUpdate(Context context) {
        context.sendBroadcast(new Intent("com.dordero.android.idriveonline.BackupallActivtiy.updateadapter"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(new Intent("com.dordero.android.idriveonline.BackupallActivtiy.updateadapter"));
    }

    /** The timeline reloads the device's photos with their uploaded marks. */
    public static void sendbroadcastForAlreadySyncedImageFromServer(Context context) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(new Intent("com.dordero.android.idriveonline.upload.timeline"));
    }

    /** The timeline's listing of the server's files has ended: its cells show which photos are not backed up. */
    public static void sendbroadcastForServercallFinished(Context context) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(new Intent("com.dordero.android.idriveonline.BackupallActivtiy.updatesync"));
    }

    /** The file lists show the restore's progress. */
    public static void sendbroadcastForDownload(Context context) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(new Intent("com.dordero.android.workmanager.FilesDownloadWorkManager"));
    }

    private static final String UPLOAD_STATUS_CHANNEL = "idrive_upload_status";
    private static final int PAUSE_NOTIFICATION_ID = 435264;

    private static void showPauseNotification(Context context, String text) {
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.createNotificationChannel(new android.app.NotificationChannel(UPLOAD_STATUS_CHANNEL,
                context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(PAUSE_NOTIFICATION_ID, new androidx.core.app.NotificationCompat.Builder(context, UPLOAD_STATUS_CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_warning).setContentTitle(context.getString(R.string.app_name))
                .setContentText(text).setAutoCancel(true).build());
    }

    /** Backup paused: Wi-Fi lost and uploads over mobile data are off. */
    public static void showNotificationForCellularData(Context context) {
        showPauseNotification(context, context.getString(R.string.wifi_disconnected_cellular_data));
    }

    /** Restore paused: Wi-Fi lost and mobile data is not to be used. */
    public static void showNotificationForCellularDataWhileRestore(Context context) {
        showPauseNotification(context, context.getString(R.string.wifi_disconnected_cellular_data));
    }

    /** Backup paused: no network. */
    public static void showNotificationForNoWifiConnection(Context context) {
        showPauseNotification(context, context.getString(R.string.internet_connection_not_available));
    }

    /** Backup paused: battery low. */
    public static void showNotificationForLowBattery(Context context) {
        showPauseNotification(context, context.getString(R.string.low_battery_charge_to_continue));
    }

    // first backup, banner and push

    /** Whether the first-backup mail was already sent for this user. */
    public static boolean getSendEmailAfterFirstBackupStatus(Context context) {
        return context.getSharedPreferences(getPreferenceNameWithUsername(context), Context.MODE_PRIVATE)
                .getBoolean("sendEmailTaskCalled", false);
    }

    public static boolean isFullBackupCompletedBannerShowed(Context context) {
        return context.getSharedPreferences(getPreferenceNameWithUsername(context), Context.MODE_PRIVATE)
                .getBoolean("fullBackupCompletedBannerShowed", false);
    }

    /** The first full backup's banner is shown once. */
    public static void changeShowBannerSettings(Context context) {
        context.getSharedPreferences(getPreferenceNameWithUsername(context), Context.MODE_PRIVATE).edit()
                .putBoolean("fullBackupCompletedBannerShowed", true).apply();
    }

    public static void startFirstFullBackupCompletedBannerActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.dordero.android.idriveonline.activities.FirstFullBackupCompletedBannerActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Whether the account held no backed-up file when this device signed in. */
    public static boolean isAccountEmpty(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean("isaccountempty", false);
    }

    public static boolean getIsFromLogin(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean("isFromLogin", false);
    }

    public static void updateIsFromLogin(Context context, boolean fromLogin) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean("isFromLogin", fromLogin).apply();
    }

    /** An unlink pushed by the server: the account's data goes and the sign-in screen opens. */
    public static void deleteAlldataForUnlink(Context context) {
        IDriveApplication.setUnlinkMode("device_unlink");
        deleteAlldata(context);
    }

    /** Registers this device's push token with the account; the token is kept until it is sent. */
    public static void sendFCMTokenToServer(Context context, String token) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        pref.edit().putString("fcm_token", token).apply();
        if (!isLogin(context)) {
            return;
        }
        try {
            String form = "username=" + java.net.URLEncoder.encode(pref.getString("username", ""), "UTF-8")
                    + "&password=" + java.net.URLEncoder.encode(pref.getString("password", ""), "UTF-8")
                    + "&deviceId=" + java.net.URLEncoder.encode(getDeviceID(context), "UTF-8")
                    + "&clientMessagingToken=" + java.net.URLEncoder.encode(token, "UTF-8");
            javax.net.ssl.HttpsURLConnection conn = (javax.net.ssl.HttpsURLConnection) new java.net.URL(
                    com.dordero.android.idriveonline.apicalls.ServerCallsList.ID_GCM_REGISTER_DEVICE).openConnection();
            conn.setSSLSocketFactory(getSSLSocketFactory_Certificate(context));
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (java.io.OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            String answer;
            try (java.io.InputStream in = conn.getInputStream()) {
                answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            AppLogger.log(context, "sendFCMTokenToServer : " + new org.json.JSONObject(answer).optString("message"));
        } catch (Exception e) {
            AppLogger.log(context, "sendFCMTokenToServer : " + getStackTrace(e));
        }
    }

    // media store and places

    /** The media store's row of a photo's content uri. */
    public static android.database.Cursor getFileDetailsFromURI_photo(Uri uri, Context context) {
        return context.getContentResolver().query(uri, null, null, null, null);
    }

    /** The media store's row of a video's content uri. */
    public static android.database.Cursor getFileDetailsFromURI_video(Uri uri, Context context) {
        return context.getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * The place of a position given as "latitude" + "x" + "longitude": name, admin area, sub-admin
     * area, locality (loc), sub-locality, street, number and country; null when the position is
     * none or out of range.
     */
    public static org.json.JSONObject getAddressLine(Context context, String latLong) {
        String[] parts = latLong == null ? new String[0] : latLong.split("x");
        if (parts.length < 2) {
            return null;
        }
        try {
            double latitude = Double.parseDouble(parts[0]);
            double longitude = Double.parseDouble(parts[1]);
            if ((latitude == 0.0 && longitude == 0.0) || Math.abs(latitude) > 90.0 || Math.abs(longitude) > 180.0) {
                return null;
            }
            android.location.Address address = null;
            try {
                java.util.List<android.location.Address> found = new android.location.Geocoder(context.getApplicationContext(),
                        java.util.Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0);
                }
            } catch (Exception e) {
                AppLogger.log(context, "getAddressLine : " + e.getMessage());
            }
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("nm", address == null || address.getFeatureName() == null ? "" : address.getFeatureName())
                    .put("adm", address == null || address.getAdminArea() == null ? "" : address.getAdminArea())
                    .put("sadm", address == null || address.getSubAdminArea() == null ? "" : address.getSubAdminArea())
                    .put("loc", address == null || address.getLocality() == null ? "" : address.getLocality())
                    .put("sloc", address == null || address.getSubLocality() == null ? "" : address.getSubLocality())
                    .put("tf", address == null || address.getThoroughfare() == null ? "" : address.getThoroughfare())
                    .put("stf", address == null || address.getSubThoroughfare() == null ? "" : address.getSubThoroughfare())
                    .put("cn", address == null || address.getCountryName() == null ? "" : address.getCountryName());
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    /** The place's words from the narrowest to the country, joined by commas. */
    public static String getLocationFromJSON(org.json.JSONObject json) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"sloc", "loc", "sadm", "adm", "cn"}) {
            String part = json == null ? "" : json.optString(key, "");
            if (!part.isEmpty() && text.indexOf(part) < 0) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    /** Marks the category as waiting for the battery (status 5). */
    public static void updateStausForLowBattery(Context context, int category) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS, 5);
        context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, values,
                Constants.UPLOAD_CATEGORY_COL_NAME + "=?", new String[]{String.valueOf(category)});
    }

    private static int countUploadRows(Context context, Uri table, String status) {
        android.database.Cursor cursor = status == null || status.isEmpty()
                ? context.getContentResolver().query(table, new String[]{"uploadfilepath"}, null, null, null)
                : context.getContentResolver().query(table, new String[]{"uploadfilepath"}, "uploadstatus=?", new String[]{status}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private static String destinationOf(Context context, Uri table, String path) {
        android.database.Cursor cursor = context.getContentResolver().query(table, new String[]{"uploaddestpath"},
                "uploadfilepath=?", new String[]{path}, "_id");
        if (cursor == null) {
            return "/";
        }
        try {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "/";
        } finally {
            cursor.close();
        }
    }

    // the gallery's upload queue (selectiveuploadinfo): "0" waiting, "2" sending; a sent file's row goes

    /** The next waiting file of the gallery's queue with the details its upload sends; null when none. */
    public static java.util.HashMap<String, String> getNextUploadFilePathDetails_selective(Context context) {
        android.database.Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE,
                new String[]{"uploadfilepath", "uploaddestpath", "uploadfilename", "uploadfilesize", "uploadfileornt",
                        "uploadfilemd5", "uploaddatetime", "uploadlocation"}, "uploadstatus=?", new String[]{"0"}, "_id");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            java.util.HashMap<String, String> details = new java.util.HashMap<>();
            details.put("filepath", cursor.getString(0));
            details.put("uploadpath", cursor.getString(1));
            details.put("filename", cursor.getString(2));
            details.put("filesize", cursor.getString(3));
            details.put("fileornt", cursor.getString(4));
            details.put("filemd5", cursor.getString(5));
            details.put("filedate", cursor.getString(6));
            details.put("filelocation", cursor.getString(7));
            return details;
        } finally {
            cursor.close();
        }
    }

    /** Files of the gallery's queue with the status given; every file with "". */
    public static int getFilesForUploadCount_selective(Context context, String status) {
        return countUploadRows(context, MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, status);
    }

    public static void removeUploadTable_selective(Context context) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, null, null);
    }

    public static void removeAllPhotosFromUploadWithStatus_selective(Context context, String status) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, "uploadstatus=?",
                new String[]{status});
    }

    public static String getDestinationPathFromUploadInfo(Context context, String path) {
        return destinationOf(context, MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, path);
    }

    /** The folder where resized copies of the gallery's uploads are kept. */
    public static String getCompressFolderPath_selective(Context context) {
        return android.os.Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/comp_selective";
    }

    /** A sent file's row of the server folder's list takes the values given. */
    public static void updateUploadstatusInFileInfoDb(Context context, String fileName, String folder, android.content.ContentValues values) {
        String withSlash = folder.endsWith("/") ? folder : folder + "/";
        String withoutSlash = folder.length() > 1 && folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
        context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE, values,
                "filename=? AND referencefolder IN (?,?)", new String[]{fileName, withSlash, withoutSlash});
    }

    // the sync account's upload queue (syncuploadinfo): "0" waiting, "new" to try again, "started", "finished", "failed"

    private static java.util.HashMap<String, String> nextSync(Context context, String selection, String[] args) {
        android.database.Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME,
                new String[]{"uploadfilepath", "uploaddestpath"}, selection, args, "_id");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            java.util.HashMap<String, String> details = new java.util.HashMap<>();
            details.put("path", cursor.getString(0));
            details.put("uploadpath", cursor.getString(1));
            return details;
        } finally {
            cursor.close();
        }
    }

    public static java.util.HashMap<String, String> getNextSyncUploadFilePathDetails(Context context) {
        return nextSync(context, "uploadstatus IN (?,?)", new String[]{"0", "new"});
    }

    public static java.util.HashMap<String, String> getNextSyncUploadFilePathDetailsStatusStarted(Context context) {
        return nextSync(context, "uploadstatus=?", new String[]{"started"});
    }

    public static java.util.HashMap<String, String> getFileDetailsForUploadSync(Context context, String path, String status) {
        java.util.HashMap<String, String> details = nextSync(context, "uploadfilepath=?", new String[]{path});
        return details == null ? new java.util.HashMap<String, String>() : details;
    }

    public static void UpdateFileDetailsInSyncUploadTable(Context context, String path, String status, String time, String destPath) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("uploadstatus", status);
        values.put("uploaddatetime", time);
        context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, values,
                "uploadfilepath=? AND uploaddestpath=?", new String[]{path, destPath == null ? "" : destPath});
    }

    /** Files of the sync queue not sent yet (waiting, to try again or being sent). */
    public static int getRemaingFilesForSyncUpload(Context context, String status) {
        android.database.Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME,
                new String[]{"uploadfilepath"}, "uploadstatus IN (?,?,?)", new String[]{status, "new", "started"}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** Files of the sync queue with the status given; waiting ("0") counts those queued again ("new") too. */
    public static int getFilesInSyncUploadQueue(Context context, String status) {
        int waiting = "0".equals(status) ? countUploadRows(context, MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, "new") : 0;
        return waiting + countUploadRows(context, MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, status);
    }

    public static int getFilesForSyncUpload_count(Context context, String status) {
        return countUploadRows(context, MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, status);
    }

    public static void removeUploadTable_Sync(Context context) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, null, null);
    }

    /** The sync queue's rows with the status given go. */
    public static void removeAllFilesFromUpload(Context context, String status) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, "uploadstatus=?",
                new String[]{status});
    }

    public static String getDestinationPathFromSyncUploadInfo(Context context, String path) {
        return destinationOf(context, MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, path);
    }

    public static String getCompressFolderPathForSync(Context context) {
        return android.os.Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/comp_sync";
    }

    /** A sent file's row of the sync account's folder list takes the values given. */
    public static void updateUploadstatusInSyncFileInfoDb(Context context, String fileName, String folder, android.content.ContentValues values) {
        String withSlash = folder.endsWith("/") ? folder : folder + "/";
        String withoutSlash = folder.length() > 1 && folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
        context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE, values,
                "filename=? AND referencefolder IN (?,?)", new String[]{fileName, withSlash, withoutSlash});
    }

    /** Whether a file with the checksum is already queued for the sync folder with the status given. */
    public static boolean CheckSyncUploadFileExists_UploadpathChecksumCheck(Context context, String destPath, String md5, String status) {
        android.database.Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME,
                new String[]{"uploadfilepath"}, "uploaddestpath=? AND uploadfilemd5=? AND uploadstatus=?", new String[]{destPath, md5, status}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    // backup report and backup screen

    /** The label of a backup report type: 11 plus the category's place (contacts ... apps, other files). */
    public static String getActivityReportType(Integer type, Context context) {
        int[] labels = {R.string.report_type_contacts, R.string.report_type_photos, R.string.report_type_videos,
                R.string.report_type_calendar, R.string.report_type_sms, R.string.report_type_calllogs,
                R.string.report_type_music, R.string.report_type_apps, R.string.report_type_otherfiles};
        int index = type == null ? -1 : type - 11;
        return index >= 0 && index < labels.length ? context.getString(labels[index]) : String.valueOf(type);
    }

    /** A report day ("yyyy-MM-dd") in the user's date format; the text itself when it is no date. */
    public static String getCurrentDateAndTimeFormat(Context context, String date) {
        String format = context.getSharedPreferences(getPreferenceNameWithUsername(context), Context.MODE_PRIVATE)
                .getString("DateFormat", "MM/DD/YYYY");
        String pattern = format.equalsIgnoreCase("DD/MM/YYYY") ? "dd/MM/yyyy"
                : format.equalsIgnoreCase("YYYY/MM/DD") ? "yyyy/MM/dd" : "MM/dd/yyyy";
        try {
            java.util.Date day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(date);
            return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(day);
        } catch (Exception e) {
            return date;
        }
    }

    /** Whether the backup screen shows its add-on categories (music, other files, calendar, messages, call logs). */
    public static boolean getAddonLayoutVisibility(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean("isaddonlayouvisible", false);
    }

    /** Deletes the file, or the folder with everything below it. */
    public static void deleteRecursive(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * A folder made on the server joins its parent's list (fileinfo, or syncfileinfo for the sync
     * account) from the positional row the upload screen builds: 0 shortcut flag, 2 parent folder,
     * 3 modified date, 5 save date, 8 the folder's name, 16 the device's server id.
     */
    public static void insertDataToFileInfoForNewFolder(java.util.ArrayList<String> data, Context context, boolean isSync) {
        String folder = data.get(2) == null || data.get(2).isEmpty() ? "/" : data.get(2).endsWith("/") ? data.get(2) : data.get(2) + "/";
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("isshortcut", data.get(0));
        values.put("referencefolder", folder);
        values.put("lastmodifieddate", data.get(3));
        values.put("savedate", data.get(5));
        values.put("filename", data.get(8));
        values.put("filetype", "0");
        values.put("contentlength", "0");
        values.put("device_id_byserver", data.size() > 16 ? data.get(16) : "");
        Uri table = isSync ? MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE : MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE;
        context.getContentResolver().delete(table, "referencefolder=? AND filename=?", new String[]{folder, data.get(8)});
        context.getContentResolver().insert(table, values);
    }

    /**
     * Lists the account's files already on the server from the index given (pages of 1000) for the timeline's fragment,
     * on the serial executor: started from the gallery scan (itself a serial task), it runs once the scan has written
     * the device's rows, so that it marks them uploaded (run beside the scan, both found a file missing and wrote it twice).
     */
    public static void getAlreadySyncedImagesFromServer(Context context, int index, androidx.fragment.app.Fragment fragment) {
        timelineListing = new com.dordero.android.idriveonline.Task.FetchAlreadyUploadedFilesFromServerTask(context, 0, index, fragment);
        timelineListing.execute();
    }

    /** The page of the timeline's listing started last (each page starts the next one when it ends full). */
    private static volatile com.dordero.android.idriveonline.Task.FetchAlreadyUploadedFilesFromServerTask timelineListing;
    // --- end of the upload and backup part's members

    // --- members the file browser calls

    /** The list table of the account's files, or of the sync account's. */
    private static Uri fileTable(boolean isSync) {
        return isSync ? MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE : MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE;
    }

    private static boolean isSyncFlag(String isSync) {
        return "1".equals(isSync) || "true".equalsIgnoreCase(isSync);
    }

    /** A folder as the list tables keep it, ending in "/". */
    private static String listFolder(String folder) {
        if (folder == null || folder.equals("")) {
            return "/";
        }
        return folder.endsWith("/") ? folder : folder + "/";
    }

    /** A LIKE pattern (with ESCAPE '\') for the rows below a folder path: its own '%' and '_' match only themselves. */
    private static String below(String folderPath) {
        return folderPath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
    }

    private static int countRows(Context context, Uri table, String where, String[] args) {
        android.database.Cursor cursor = context.getContentResolver().query(table, new String[] { "_id" }, where, args, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private static String firstValue(Context context, Uri table, String column, String where, String[] args) {
        android.database.Cursor cursor = context.getContentResolver().query(table, new String[] { column }, where, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** A row of a folder, whether its table keeps the folder with its closing "/" (the account's) or without (the sync account's). */
    private static final String WHERE_LISTED = "rtrim(referencefolder, '/')=rtrim(?, '/') AND filename=?";

    /** A listed row's columns by name (folder with or without its closing "/"), null when not listed. */
    public static java.util.HashMap<String, String> getFileDetails(String filename, String folder, Context context, String isSync) {
        android.database.Cursor cursor = context.getContentResolver().query(fileTable(isSyncFlag(isSync)), null, WHERE_LISTED,
                new String[] { listFolder(folder), filename }, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                if (!cursor.getColumnName(i).equals("_id")) {
                    map.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }
            return map;
        } finally {
            cursor.close();
        }
    }

    public static boolean checkFileExists(Context context, String folder, String filename) {
        return countRows(context, fileTable(false), WHERE_LISTED, new String[] { listFolder(folder), filename }) > 0;
    }

    public static boolean checkFileExists_sync(Context context, String folder, String filename) {
        return countRows(context, fileTable(true), WHERE_LISTED, new String[] { listFolder(folder), filename }) > 0;
    }

    public static boolean isFileExistsInFileInfoDB(Context context, String folder, String filename, boolean isSync) {
        return countRows(context, fileTable(isSync), WHERE_LISTED, new String[] { listFolder(folder), filename }) > 0;
    }

    /** The rows of that type in the folder, as the list's loader keeps them (its folder as the list names it). */
    public static int getFileCountForFileDB(Context context, String folder, String fileType, boolean isSync) {
        return countRows(context, fileTable(isSync), "referencefolder=? AND filetype=?", new String[] { folder, fileType });
    }

    public static int getFolderCountForFileDB(Context context, String folder, String fileType, boolean isSync) {
        return getFileCountForFileDB(context, folder, fileType, isSync);
    }

    public static String getFileVersion(Context context, String filename, String folder, boolean isSync) {
        String version = firstValue(context, fileTable(isSync), "version", WHERE_LISTED, new String[] { listFolder(folder), filename });
        return version == null ? "" : version;
    }

    /** The star of a listed file, "0" when it isn't listed. */
    public static String getStarredValFromFileTable(String filename, String folder, Context context, String isSync) {
        String star = firstValue(context, fileTable(isSyncFlag(isSync)), "isshortcut", WHERE_LISTED,
                new String[] { listFolder(folder), filename });
        return star == null ? "0" : star;
    }

    /** The device whose files a listed folder holds, "" when nothing of it is listed. */
    public static String getDeviceServerIDFromFileInfoTable(Context context, String folder) {
        String id = firstValue(context, fileTable(false), "device_id_byserver", "referencefolder=? AND device_id_byserver<>''",
                new String[] { listFolder(folder) });
        return id == null ? "" : id;
    }

    /** The device of a search result (its full path), "" when unknown. */
    public static String getDeviceServerIDFromSearchInfoTable(Context context, String path) {
        int cut = path.lastIndexOf('/');
        String id = firstValue(context, MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, "device_id_byserver", WHERE_LISTED,
                new String[] { path.substring(0, cut + 1), path.substring(cut + 1) });
        return id == null ? "" : id;
    }

    /** The device of a favourite (its full path), "" when unknown. */
    public static String getServerIDFromFavouriteTable(Context context, String path) {
        int cut = path.lastIndexOf('/');
        String id = firstValue(context, MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, "device_id_byserver", WHERE_LISTED,
                new String[] { path.substring(0, cut + 1), path.substring(cut + 1) });
        return id == null ? "" : id;
    }

    /** The phone-data folder of a dedup account's device: its device (device_id) and its path. */
    public static java.util.HashMap<String, String> getDeviceUniqueIdforDedupUsers(Activity activity, String drivePath) {
        java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
        String folder = drivePath.endsWith("/") ? drivePath.substring(0, drivePath.length() - 1) : drivePath;
        String id = getDeviceServerIDFromFileInfoTable(activity, folder.substring(0, folder.lastIndexOf('/') + 1));
        if (id.equals("")) {
            id = activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString("device_id_byserver", "");
        }
        map.put("device_id", id);
        map.put("path", getFilePathforDedupUsers(drivePath));
        return map;
    }

    /** A dedup account's path on its device: a leading device folder ("/<nick>_<uniqueId>/...") is dropped. */
    public static String getFilePathforDedupUsers(String path) {
        int cut = path.indexOf('/', 1);
        return cut > 0 && path.lastIndexOf('_', cut) > 0 ? path.substring(cut) : path;
    }

    /** The rows of a folder are dropped, to be listed again (uploads still running stay). */
    public static void refreshFileTable(String folder, Context context, boolean isSync) {
        context.getContentResolver().delete(fileTable(isSync),
                "referencefolder=? AND (uploadstatus IS NULL OR uploadstatus NOT IN ('new', 'started'))",
                new String[] { listFolder(folder) });
    }

    /** A deleted file or folder leaves the list, with everything listed below it. */
    public static void deleteFileDataForDelete(Context context, String folder, String filename, String isSync) {
        Uri table = fileTable(isSyncFlag(isSync));
        context.getContentResolver().delete(table, WHERE_LISTED, new String[] { listFolder(folder), filename });
        context.getContentResolver().delete(table, "referencefolder LIKE ? ESCAPE '\\'", new String[] { below(listFolder(folder) + filename + "/") });
    }

    public static void deleteSyncFileDataForDelete(Context context, String folder, String filename) {
        deleteFileDataForDelete(context, folder, filename, "1");
    }

    public static void deleteCacheDataForDelete(Context context, String folder, String filename) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_CACHE_INFO_TABLE, WHERE_LISTED,
                new String[] { listFolder(folder), filename });
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_CACHE_INFO_TABLE, "referencefolder LIKE ? ESCAPE '\\'",
                new String[] { below(listFolder(folder) + filename + "/") });
    }

    public static void deleteFileDataForFav(String folder, String filename, Context context, String isSync) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE,
                "referencefolder=? AND filename=? AND issyncthumb=?", new String[] { listFolder(folder), filename, isSyncFlag(isSync) ? "1" : "0" });
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, "referencefolder LIKE ? ESCAPE '\\' AND issyncthumb=?",
                new String[] { below(listFolder(folder) + filename + "/"), isSyncFlag(isSync) ? "1" : "0" });
    }

    /** A deleted file's restored copy on the device goes too. */
    public static void deleteFileFromCache(Context context, String folder, String filename) {
        java.io.File copy = new java.io.File(new java.io.File(getRootDownloadPath(context), listFolder(folder)), filename);
        deleteTree(copy);
    }

    private static void deleteTree(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    public static void deleteFileFromUploadDB(Context context, String folder, String filename) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                "(uploaddestpath=? OR uploaddestpath=?) AND uploadfilename=?", new String[] { folder, listFolder(folder), filename });
    }

    public static void deleteshortcutdata(Context context) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, null, null);
    }

    /** The share lists' rows (shareinfo) are dropped, to be listed again. */
    public static void deleteShareDataForDelete(Context context) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE, null, null);
    }

    /**
     * A listed file starred ("1") or not ("0"): its row's star, and its favourite row (a copy of
     * the listed row) made or removed.
     */
    public static void updatedbForStar(String star, String filename, String folder, Context context, String isSync) {
        boolean sync = isSyncFlag(isSync);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("isshortcut", star);
        FileInfoDB.updateRows(context, fileTable(sync), values, WHERE_LISTED, new String[] { listFolder(folder), filename });
        if ("1".equals(star)) {
            java.util.HashMap<String, String> details = getFileDetails(filename, folder, context, isSync);
            removefavdbForStar(star, filename, folder, context, isSync);
            if (details != null) {
                android.content.ContentValues fav = new android.content.ContentValues();
                for (java.util.Map.Entry<String, String> entry : details.entrySet()) {
                    fav.put(entry.getKey(), entry.getValue());
                }
                fav.put("isshortcut", "1");
                fav.put("issyncthumb", sync ? "1" : "0");
                context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, fav);
            }
        } else {
            removefavdbForStar(star, filename, folder, context, isSync);
        }
    }

    /** A favourite's row goes. */
    public static void removefavdbForStar(String star, String filename, String folder, Context context, String isSync) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE,
                "referencefolder=? AND filename=? AND issyncthumb=?", new String[] { listFolder(folder), filename, isSyncFlag(isSync) ? "1" : "0" });
    }

    /** A renamed or moved row of a list table (and, for a folder, the rows below it). */
    private static void renameRows(Context context, Uri table, String newName, String oldName, String folder, String newFolder) {
        String from = listFolder(folder);
        String to = listFolder(newFolder == null || newFolder.equals("") ? folder : newFolder);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("filename", newName);
        values.put("referencefolder", to);
        FileInfoDB.updateRows(context, table, values, WHERE_LISTED, new String[] { from, oldName });
        android.database.Cursor cursor = context.getContentResolver().query(table, new String[] { "_id", "referencefolder" },
                "referencefolder LIKE ?", new String[] { from + oldName + "/%" }, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                android.content.ContentValues below = new android.content.ContentValues();
                below.put("referencefolder", to + newName + "/" + cursor.getString(1).substring((from + oldName + "/").length()));
                FileInfoDB.updateRows(context, table, below, "_id=?", new String[] { cursor.getString(0) });
            }
        } finally {
            cursor.close();
        }
    }

    public static void updateFileDataForRename(Context context, String newName, String oldName, String folder, String newFolder,
            boolean isSync) {
        renameRows(context, fileTable(isSync), newName, oldName, folder, newFolder);
    }

    public static void updateCacheDataForRename(Context context, String newName, String oldName, String folder, String newFolder) {
        renameRows(context, MyIDriveOnlineProvider.CONTENT_URI_CACHE_INFO_TABLE, newName, oldName, folder, newFolder);
    }

    public static void updateFavDataForRename(Context context, String newName, String oldName, String folder, String newFolder) {
        renameRows(context, MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, newName, oldName, folder, newFolder);
    }

    /** A moved file's restored copy follows it. */
    public static void changeFileFromCacheForMove(Context context, String oldPath, String newPath, String filename) {
        java.io.File from = new java.io.File(getRootDownloadPath(context), oldPath);
        if (from.exists()) {
            java.io.File to = new java.io.File(getRootDownloadPath(context), newPath);
            to.getParentFile().mkdirs();
            from.renameTo(to);
        }
    }

    /** A renamed file's restored copy takes its new name (oldPath: the file's old path or its folder). */
    public static void changeFileFromCacheForRename(Context context, String oldPath, String oldName, String newName) {
        String folder = oldPath.endsWith("/" + oldName) ? oldPath.substring(0, oldPath.length() - oldName.length()) : listFolder(oldPath);
        java.io.File from = new java.io.File(getRootDownloadPath(context), folder + oldName);
        if (from.exists()) {
            from.renameTo(new java.io.File(getRootDownloadPath(context), folder + newName));
        }
    }

    /** A copied file's list row, as the copy's details give it. */
    public static void insertToFileInfoDBForCopy(java.util.HashMap<String, String> details, Context context, boolean isSync) {
        android.content.ContentValues values = new android.content.ContentValues();
        for (java.util.Map.Entry<String, String> entry : details.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
        values.put("referencefolder", listFolder(details.get("referencefolder")));
        context.getContentResolver().insert(fileTable(isSync), values);
    }

    public static void updateFileDb(Context context, String filename, String folder, String size, String lmd, String hasThumbnail,
            String version, boolean isSync) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("contentlength", size);
        values.put("lastmodifieddate", lmd);
        values.put("hasthumbnail", hasThumbnail);
        values.put("version", version);
        FileInfoDB.updateRows(context, fileTable(isSync), values, WHERE_LISTED, new String[] { listFolder(folder), filename });
    }

    /** The columns of the positional rows that the upload screens add to a list while a file uploads. */
    private static final String[] UPLOAD_ROW_COLUMNS = { "filename", "filetype", "contentlength", "referencefolder", "version",
            "lastmodifieddate", "savedate", "isshortcut", "hasthumbnail", "isdevice", "iscurrentdevice", "devicetype", "devicename",
            "device_identifier", "capturedate", "devicereferencepath", "device_id_byserver", "chk", "uploadstatus", "filesrcpath" };

    private static void insertPositional(java.util.ArrayList<String> row, Context context, Uri table) {
        android.content.ContentValues values = new android.content.ContentValues();
        for (int i = 0; i < row.size() && i < UPLOAD_ROW_COLUMNS.length; i++) {
            values.put(UPLOAD_ROW_COLUMNS[i], row.get(i));
        }
        values.put("referencefolder", listFolder(values.getAsString("referencefolder")));
        context.getContentResolver().delete(table, WHERE_LISTED,
                new String[] { values.getAsString("referencefolder"), values.getAsString("filename") });
        context.getContentResolver().insert(table, values);
    }

    public static void insertDataToFileInfo(java.util.ArrayList<String> row, Context context) {
        insertPositional(row, context, MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE);
    }

    public static void insertDataToSyncFileInfo(java.util.ArrayList<String> row, Context context) {
        insertPositional(row, context, MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE);
    }

    public static void insertDataToSearchInfo1(java.util.ArrayList<String> row, Context context) {
        insertPositional(row, context, MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE);
    }

    public static void insertDataToSyncUploadTable(android.content.ContentValues values, Context context) {
        context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, values);
    }

    public static boolean CheckSyncUploadFileExists_FilenameCheck(Context context, String filename, String destPath, String unused) {
        return countRows(context, MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, "uploadfilename=? AND uploaddestpath=?",
                new String[] { filename, destPath }) > 0;
    }

    public static int getSyncUploadCount(Context context) {
        return countRows(context, MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, null, null);
    }

    /** Whether the phone's photo backup still has files to send. */
    public static boolean isAllPhotoUploadInProgress(Context context) {
        return countRows(context, MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, "uploadstatus IN (?, ?, ?)",
                new String[] { "0", "2", "4" }) > 0;
    }

    // md5info: the checksums of files already backed up, by path and by folder (common path)
    public static void insertDataToMd5InfoTable(String filePath, String checksum, String commonPath, Context context) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("md5filepath", filePath);
        values.put("md5filechecksum", checksum);
        values.put("md5filecommonpath", commonPath);
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_MD5_INFO_TABLE, "md5filepath=?", new String[] { filePath });
        context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_MD5_INFO_TABLE, values);
    }

    public static boolean isFileExists_filepath_MD5table(Context context, String filePath, String checksum) {
        return countRows(context, MyIDriveOnlineProvider.CONTENT_URI_MD5_INFO_TABLE, "md5filepath=? AND md5filechecksum=?",
                new String[] { filePath, checksum }) > 0;
    }

    /** The checksums kept of the files in the folder and below it, as getMD5Tree lists them (each row's common path is its file's folder). */
    public static android.database.Cursor get_files_commonpath(Context context, String commonPath) {
        return context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_MD5_INFO_TABLE, null,
                "md5filecommonpath=? OR md5filecommonpath LIKE ?", new String[] { commonPath, commonPath + "/%" }, null);
    }

    public static void deleteMd5Table_commonpath(Context context, String checksum, String commonPath) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_MD5_INFO_TABLE, "md5filechecksum=? AND md5filecommonpath=?",
                new String[] { checksum, commonPath });
    }

    public static void deleteMd5Table_allfileswithcommonpath(Context context, String commonPath) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_MD5_INFO_TABLE, "md5filecommonpath LIKE ?",
                new String[] { commonPath + "%" });
    }

    public static void deleteMd5Table_folderpath(Context context, String folder) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_MD5_INFO_TABLE, "md5filepath LIKE ?",
                new String[] { folder + "%" });
    }

    // the restore queue (downloadinfo)
    public static java.util.ArrayList<String> getAllFilesForDownload(Context context) {
        java.util.ArrayList<String> paths = new java.util.ArrayList<String>();
        android.database.Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                new String[] { "downloadsrcfilepath" }, "downloadfilestatus IN (?, ?, ?)", new String[] { "new", "fileinqueue", "started" }, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return paths;
    }

    /** The files of the account's (isSync "0") or the sync account's ("1") restore still to come. */
    public static int getAllFilesForDownload_count(Context context, String isSync) {
        return countRows(context, MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                "downloadisfromsync=? AND downloadfilestatus IN (?, ?, ?)", new String[] { isSync, "new", "fileinqueue", "started" });
    }

    public static int getTotalFilesCountForDownloadFromPref(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getInt("restore_total_count", 0);
    }

    public static boolean isStatusStartedForRestore(Context context, String path) {
        return countRows(context, MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, "downloadsrcfilepath=? AND downloadfilestatus=?",
                new String[] { path, "started" }) > 0;
    }

    public static void removeFileFromDownload(Context context, String path) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                "downloadsrcfilepath=? AND downloadfilestatus<>?", new String[] { path, "finished" });
    }

    /** A cancelled restore's row goes; the queue's counts follow. */
    public static void handleCancelledCase(Context context, String id) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, "_id=?", new String[] { id });
        updateFilesDownloadCountInPref(context, Math.max(0, getTotalFilesCountForDownloadFromPref(context) - 1),
                getDownloadedFilesCountFromPref(context));
    }

    // the account's devices (DeviceList: Nickname, Identifier, DeviceUniqueId, ...)
    private static String deviceValue(String key, String value, String wanted, java.util.ArrayList<java.util.Hashtable<String, String>> devices) {
        if (devices != null) {
            for (java.util.Hashtable<String, String> device : devices) {
                if (value != null && value.equals(device.get(key)) && device.get(wanted) != null) {
                    return device.get(wanted);
                }
            }
        }
        return null;
    }

    public static String getDeviceFolderName(String deviceId, java.util.ArrayList<java.util.Hashtable<String, String>> devices) {
        String name = deviceValue("DeviceUniqueId", deviceId, "Nickname", devices);
        return name == null ? "" : name;
    }

    public static String getDeviceidentifier(String nickname, java.util.ArrayList<java.util.Hashtable<String, String>> devices) {
        String id = deviceValue("Nickname", nickname, "Identifier", devices);
        return id == null ? "" : id;
    }

    /** A device folder's name to show: its device's nickname, else the name as it is. */
    public static String getPhoneName(String name, java.util.ArrayList<java.util.Hashtable<String, String>> devices) {
        String nickname = deviceValue("Identifier", name, "Nickname", devices);
        return nickname == null ? name : nickname;
    }

    /** Whether a folder ("/name/") is one of the account's device folders. */
    public static boolean isPhoneFolder(String folder, java.util.ArrayList<java.util.Hashtable<String, String>> devices) {
        String name = folder.replaceAll("^/+|/+$", "");
        return deviceValue("Nickname", name, "Nickname", devices) != null || deviceValue("Identifier", name, "Identifier", devices) != null;
    }

    /** The Facebook imports in that state, by the ids kept as "id:state" items of fbid_list. */
    public static java.util.ArrayList<String> getFb_idList_withstatus(Context context, String status) {
        java.util.ArrayList<String> ids = new java.util.ArrayList<String>();
        String list = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString("fbid_list", "");
        for (String item : list.split(",")) {
            int cut = item.lastIndexOf(':');
            if (cut > 0 && item.substring(cut + 1).equalsIgnoreCase(status)) {
                ids.add(item.substring(0, cut));
            }
        }
        return ids;
    }

    public static String getInstagramIdPref(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString("instagram_id", "");
    }

    public static boolean getFilelistRefreshPref(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean("filelist_refresh", false);
    }

    public static void setFilelistRefreshPref(Context context, boolean value) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean("filelist_refresh", value).apply();
    }

    public static boolean getFilelistRefreshPrefInstagram(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean("filelist_refresh_instagram", false);
    }

    public static void setFilelistRefreshPrefInstagram(Context context, boolean value) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean("filelist_refresh_instagram", value).apply();
    }

    /** The file lists' order: "SORTA2Z" (by name, the default) or by date. */
    public static String getSortTechnique(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString("sort_technique", "SORTA2Z");
    }

    public static void setSortTechnique(Context context, String technique) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putString("sort_technique", technique).apply();
    }

    /** Whether the account held no file at its sign-in. */
    public static boolean isAccountCreatedNewely(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean("isaccountempty", false);
    }

    /** Whether the account has room again after its quota filled (used below total). */
    public static boolean isAccountUpgraded(Context context, String usedQuota, String totalQuota) {
        try {
            return Long.parseLong(usedQuota.trim()) < Long.parseLong(totalQuota.trim());
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether a name contains a character that file names can't hold: < > ` / ? | : * " \ */
    public static boolean checkSpecialCharacters(String name) {
        return name.matches(".*[<>`/?|:*\"\\\\].*");
    }

    public static String truncateText(String text) {
        if (text == null) {
            return "";
        }
        return text.length() > 20 ? text.substring(0, 17) + "..." : text;
    }

    public static String now(String format) {
        return new java.text.SimpleDateFormat(format, java.util.Locale.US).format(new java.util.Date());
    }

    /** A local file's last modified time, as the lists write dates. */
    public static String getFileLMD(String path) {
        return new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(new java.io.File(path).lastModified()));
    }

    /** A server path made fit for the device's file system: characters it refuses become "_". */
    public static String modifiedStringForLinuxSystem(String path) {
        return path == null ? null : path.replaceAll("[:*?\"<>|\\\\]", "_");
    }

    /** Whether a file of that name has a picture the server can make a thumbnail of. */
    public static boolean isThumbExist(Context context, String filename, String type) {
        String name = filename == null ? "" : filename.toLowerCase(java.util.Locale.US);
        return "file".equals(type) && name.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp|heic|heif|tif|tiff)$");
    }

    public static void loadImage(Context context, android.widget.ImageView view, String url) {
        com.bumptech.glide.Glide.with(context).load(url).into(view);
    }

    /** The turn (degrees) a picture's EXIF orientation asks for. */
    public static int rotationForImage(Context context, Uri uri) {
        try {
            java.io.InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                int orientation = new androidx.exifinterface.media.ExifInterface(in).getAttributeInt(
                        androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** A notification channel (Android 8 and later) for the restore and offline notices. */
    public static void createNotificationsForOreoAndAbove(android.app.NotificationManager manager, String channelId, String name) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new android.app.NotificationChannel(channelId, name, android.app.NotificationManager.IMPORTANCE_LOW));
        }
    }

    // --- members the timeline and people part calls

    /** Checks off the main thread whether the device is online and answers the callback with view, position and task. */
    public static void checkInternetAvailableOrNot(Context context, android.view.View view, int position,
            com.dordero.android.idriveonline.Task.InternetAvailableOrNotTask.InternetCallBack callBack, String task) {
        new com.dordero.android.idriveonline.Task.InternetAvailableOrNotTask(context, view, position, callBack, task)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The day of a timeline row (milliseconds) in the user's date format. */
    public static String getFormattedDate(Context context, java.text.SimpleDateFormat formatter, long milliseconds) {
        return formatter.format(new java.util.Date(milliseconds));
    }

    /** The last part of a row's place ("Koramangala, Bangalore" gives "Bangalore"), or "" without one. */
    public static String getLastPlaceFromAddress(String address) {
        if (address == null || address.trim().isEmpty() || address.equals("-1")) {
            return "";
        }
        return address.substring(address.lastIndexOf(',') + 1).trim();
    }

    /** Drops the timeline's row of a device file that the gallery no longer holds. */
    public static void removeFileFromLocalIfNotExistGallery(Context context, String fileName) {
        context.getContentResolver().delete(com.dordero.android.idriveonline.database.MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
                "name = ? AND (isuploaded IS NULL OR isuploaded != ?)", new String[]{fileName, "true"});
    }

    /**
     * Before the timeline asks the server again, drops the rows that only the server's answer put in (no device
     * path); with onlyFavorites, only those among the favourites.
     */
    public static void deleteFileFromLocalDBIsFromServer(Context context, boolean onlyFavorites) {
        String where = "(photopath IS NULL OR photopath = ?)" + (onlyFavorites ? " AND isfav = ?" : "");
        String[] args = onlyFavorites ? new String[]{"", "true"} : new String[]{""};
        context.getContentResolver().delete(com.dordero.android.idriveonline.database.MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
                where, args);
    }

    /** After Cancel all of the restore: the queue keeps only its finished files, and the restore counts start again. */
    public static void handleCancelAllCase(Context context, String result) {
        new DownloadInfoDB(context).deleteDownloadedTableDataOtherThanStatus("finished");
        updateFilesDownloadCountInPref(context, 0, 0);
        updateRestoreAllRunningPreference(context, false);
    }

    /** Takes the restore queue's rows of a status ("new": not started) out of downloadinfo. */
    public static void removeFileFromDownloadDB(Context context, String status) {
        new DownloadInfoDB(context).deleteDownloadedTableDataForStatus(status);
    }

    /** The version of a share's file, found by the share's path (refrencepathshare) that it is listed under. */
    public static String getFileVersionFromSharelistTable_ref_share(Context context, String name, String sharePath) {
        String withSlash = sharePath == null ? "/" : (sharePath.endsWith("/") ? sharePath : sharePath + "/");
        android.database.Cursor cursor = context.getContentResolver().query(
                com.dordero.android.idriveonline.database.MyIDriveOnlineProvider.CONTENT_URI_SHARE_INFO_TABLE,
                new String[]{"version"}, "filename = ? AND refrencepathshare = ?", new String[]{name, withSlash}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The people view reloads its faces after a face got a new name. */
    public static void sendbroadcastForUpdateTagName(Context context) {
        context.sendBroadcast(new Intent("com.dordero.android.people.activities.FaceActivity.updateadapter")
                .setPackage(context.getPackageName()));
    }

    private static final String[] THUMB_PHOTO_TYPES = {"png", "ico", "jpg", "jpeg", "bmp", "cur", "xbm", "gif", "heic", "heif", "avci", "nef"};
    private static final String[] THUMB_VIDEO_TYPES = {"m4v", "mov", "mp4", "3gp", "flv", "avi", "mkv"};

    private static boolean hasType(String name, String[] types) {
        if (name == null || name.lastIndexOf('.') < 0) {
            return false;
        }
        String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT);
        return java.util.Arrays.asList(types).contains(type);
    }

    /** Whether the server makes a picture thumbnail of a file of this name (the photo types the timeline lists). */
    public static boolean willThumbFormForPhoto(String name) {
        return hasType(name, THUMB_PHOTO_TYPES);
    }

    /** Whether the server makes a thumbnail of a video of this name (the video types the timeline lists). */
    public static boolean willThumbFormForVideo(String name) {
        return hasType(name, THUMB_VIDEO_TYPES);
    }

    /** A search result's row by name and folder, null when it is not listed. */
    public static java.util.HashMap<String, String> getFileDetailsFromSearch(String name, String folder, Context context) {
        return listRow(context, MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, name, folder, null, null);
    }

    /** A favourite's (shortcut's) row by name and folder, null when it is not listed. */
    public static java.util.HashMap<String, String> getFileDetailsFromShortcut(String name, String folder, Context context, String isSync) {
        return listRow(context, MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, name, folder, null, null);
    }

    /** Marks a search result starred ("1") or not ("0"). */
    public static void updatesearchdbForStar(String star, String name, String folder, Context context) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("isshortcut", star);
        FileInfoDB.updateRows(context, MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, values, WHERE_LISTED,
                new String[]{listFolder(folder), name});
    }

    /** Takes a deleted file (and what was below it) out of the search results. */
    public static void deleteSearchDataForDelete(Context context, String folder, String name) {
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, WHERE_LISTED,
                new String[]{listFolder(folder), name});
        context.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, "referencefolder LIKE ? ESCAPE '\\'",
                new String[]{below(listFolder(folder) + name + "/")});
    }

    /** A viewer page's photo: the copy on the device when it is there, else the server's picture at url. */
    public static void loadImageForPagerView(androidx.fragment.app.FragmentActivity activity, uk.co.senab.photoview.PhotoView photoView,
            String url, boolean isGif, android.widget.ImageView gifIcon, android.widget.ProgressBar progressBar, boolean isVideo,
            String localPath) {
        if (!isVideo && localPath != null && !localPath.isEmpty() && new java.io.File(localPath).exists()) {
            loadImageOffline(activity, photoView, Uri.fromFile(new java.io.File(localPath)), isGif, gifIcon, progressBar);
        } else {
            loadImage(activity, photoView, url, isGif, gifIcon, progressBar, isVideo);
        }
    }

    private static volatile boolean timelineFetchingInProgress;

    /**
     * Whether the timeline's listing of the server's photos is running (restore all waits for it): its last page is
     * still being asked for or written (a page written counts as ended before the main thread hears of it).
     */
    public static boolean isTimelineFetchingInProgress() {
        com.dordero.android.idriveonline.Task.FetchAlreadyUploadedFilesFromServerTask listing = timelineListing;
        if (timelineFetchingInProgress) {
            return true;
        }
        try {
            if (listing != null && listing.getStatus() != android.os.AsyncTask.Status.FINISHED) {
                listing.get(0, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            return false;
        } catch (java.util.concurrent.TimeoutException e) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setTimelineFetchingInProgress(boolean inProgress) {
        timelineFetchingInProgress = inProgress;
    }

    // --- members MyDialogFragment's dialogs call (the SVG one, the face merge screen too)

    /** Tablets turn with the device again once a sign-in dialog closes. */
    public static void setBackOrientationToSensor(Activity activity) {
        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /** Empties the general preferences (IDrivePrefFile): the stored sign-in is gone. */
    public static void clearPreferences(Activity activity) {
        activity.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** Hides the keyboard that the code field opened. */
    public static void hideNumericKeyboard(Activity activity, ClearableEditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.edit_text != null ? editText.edit_text.getWindowToken()
                    : editText.getWindowToken(), 0);
        }
    }

    /** A raw SVG drawn at the given size in dp (AndroidSVG), or null when it can't be read. */
    public static android.graphics.drawable.Drawable parseSVGFileWithHeightAndWidth(Activity activity, Context context, int rawId, int width, int height) {
        try {
            com.caverock.androidsvg.SVG svg = com.caverock.androidsvg.SVG.getFromResource(context.getResources(), rawId);
            float density = context.getResources().getDisplayMetrics().density;
            int w = Math.max(1, Math.round(width * density));
            int h = Math.max(1, Math.round(height * density));
            svg.setDocumentWidth(w);
            svg.setDocumentHeight(h);
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
            svg.renderToCanvas(new android.graphics.Canvas(bitmap));
            return new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // --- members the phone contacts and calendar call

    /**
     * Samsung's emergency mode manager keeps the context of the first screen that asked for it in a
     * static instance; pointing it at the application context lets a closed screen go.
     */
    public static void removeLeakforSamsungDevice(Context context) {
        if (!"samsung".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            return;
        }
        try {
            Class<?> manager = Class.forName("com.samsung.android.emergencymode.SemEmergencyManager");
            java.lang.reflect.Field instance = manager.getDeclaredField("sInstance");
            instance.setAccessible(true);
            Object current = instance.get(null);
            if (current != null) {
                java.lang.reflect.Field owner = manager.getDeclaredField("mContext");
                owner.setAccessible(true);
                owner.set(current, context.getApplicationContext());
            }
        } catch (Throwable e) {
            // not this device's framework
        }
    }
}
