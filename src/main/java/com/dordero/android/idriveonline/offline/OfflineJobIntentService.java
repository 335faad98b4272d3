/*
 * Runs queued offline file downloads one at a time as a JobIntentService. Each unit of work checks
 * network and battery conditions, then takes the next failed or new path from OfflineUtility and
 * starts an OfflineDownloadTask on a thread pool. The task posts form fields to the server's
 * downloadFile endpoint and streams the response into a temp folder on external storage. It
 * publishes percentage progress through local broadcasts and the shared offlineTasks map, then
 * calls onSuccess or onFailure, which record the status and enqueue more work when the service is
 * not running. Static flags isSomeAsyncTaskRunning and runningTaskPath keep a second download from
 * starting while one is active. Connectivity and battery receivers registered in onCreate pause
 * the active task and post a notification when conditions fail.
 */
package com.dordero.android.idriveonline.offline;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.settings.SettingsActivity;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;

public class OfflineJobIntentService extends JobIntentService {
  private final static int          JOB_ID = 9904;
  private String                    TAG    = OfflineJobIntentService.class.getName();
  
  private String                    strSyncEnabled = "";
  /**
   * Both pause notifications post under this id, so a newer pause notice replaces the older one,
   * and cancelSpcialNotification clears whichever is showing when a download starts.
   */
  private int NOTIFICATION_ID = 92345679;
  private NetworkChangeReceiver     networkChangeReceiver;
  private  BatteryChangeReceiver batteryChangeReceiver;
  private Handler handler;
  /**
   * Set true by networkCheck and the network receiver whenever the device is online; initiate
   * starts a task only while it is true.
   */
  private boolean isInternetAvailable = true;
  private NotificationHelper mNotificationHelper_networkchange =null;
  /**
   * Filled from string resources in onCreate; empty until then.
   */
  private String PAUSE_REASON_ENABLE_CELLULAR ="";
  private String PAUSE_REASON_NETWORK ="";
  private String CHARGE_TO_CONTINUE="";
  private String PAUSE_REASON_BATTERY ="";
  private String DOWNLOAD_PAUSED ="";
  /**
   * Outcome of the latest network or battery check. The pauseReason text also picks the tap target
   * in createWifiCellularNotification.
   */
  String pauseReason;
  /**
   * Returned by networkCheck and batteryCheck; true tells onHandleWork and initiate not to start a
   * download.
   */
  boolean pauseDownload =false;
  /**
   * Static map from download key to an Entity holding progress. Sync-account files are keyed with
   * a "Sync" prefix, for example "Sync/docs/a.pdf". Because it is static, every instance and
   * getProgressToFileListAdapter see the same entries.
   */
  public  static  ConcurrentHashMap<String, Entity> offlineTasks = new ConcurrentHashMap<String, Entity>();
  public static OfflineJobIntentService mOfflineService =null;
  /**
   * The task started by initiate. pauseDownload, removeTasksWithpath and onFailure cancel through
   * this reference; onSuccess clears it.
   */
  public   OfflineDownloadTask mOfflineDownloadTask=null;
   OfflineUtility mOfflineUtility = new OfflineUtility();
   int DELAY_INTERVAL = 3000;
  NotificationManager mNotificationManager = null;
  /**
   * Status stored by onFailure when the server answers "INVALID DEVICE ID".
   */
  public static final String INAVALID_DEVICE_ID  = "invalid_device_id";

  /**
   * Status values written through updateStatusToOfflineInfo. NEW and FAILED also serve as the
   * query key for getNextDownloadPath.
   */
  public static final String NEW  = "new";
  public static final String FINISHED  = "finished";
  public static final String FAILED  = "failed";
  public static final String STARTED  = "started";
  public static final String NOT_IN_QUEUE  = "notinqueue";


  static boolean isRegistered = false;
  /**
   * Static single-download guard. initiate sets it when it starts a task. onSuccess, onFailure,
   * pauseDownload, removeTasksWithpath and a battery pause in batteryCheck clear it. While it is
   * true, initiate starts nothing.
   */
  static boolean isSomeAsyncTaskRunning = false;
  /**
   * Key of the active download, including any "Sync" prefix; removeTasksWithpath compares against
   * it to decide whether to cancel.
   */
  static String runningTaskPath = "";

  /**
   * Device id sent with dedup downloads. addTasksWithpath sets it; initiate fills it from the
   * queued row only while it is still empty.
   */
  private String deviceId_server="";

  /**
   * Routes work to this class under the caller's job id; every call in this class passes 99004.
   */
  public static void enqueueWork(Context context, Intent work, int job_id) {
    enqueueWork(context, OfflineJobIntentService.class, job_id, work);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Registers the connectivity and battery receivers for this instance's lifetime; onDestroy
    // removes them again.
    registerMyReceivers();
    PAUSE_REASON_ENABLE_CELLULAR = getResources().getString(R.string.wifi_disconnected_cellular_data);
    PAUSE_REASON_NETWORK = getResources().getString(R.string.internet_connection_not_available);
    CHARGE_TO_CONTINUE = getString(R.string.charge_to_continue_downloads);
    PAUSE_REASON_BATTERY = getResources().getString(R.string.battery_below_percentage);
    DOWNLOAD_PAUSED = getResources().getString(R.string.offline_download_paused);
  }


  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy() {
    // Receivers are removed before the base class tears down; any exception here is printed, not
    // rethrown.
    try {
      unregisterMyReceivers();
      super.onDestroy();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onHandleWork(Intent intent) {
    // Bound to the main looper so getFileFromServer, which runs on a background thread, can post
    // Toasts to the UI thread.
    handler = new Handler(Looper.getMainLooper());
    // The network check runs before the battery check, and either one can stop the work. For
    // example, offline with files pending: networkCheck cancels any task, posts a notification and
    // returns true, so nothing else runs.
    if(!networkCheck()){
      if(!batteryCheck()){
        initiate();
      }
    }
  }
  private void initiate(){
    // initiate repeats both checks itself, so each unit of work evaluates them twice; a true
    // result from either ends the call before any queue lookup.
    if(networkCheck()){
      return;
    }
    if(batteryCheck()){
      return;
    }
    try {
      // Only one download at a time. Nothing starts while a task is flagged as running or after
      // the network was last reported unavailable.
      if (!isSomeAsyncTaskRunning && isInternetAvailable) {
        // Downloading is about to resume, so any earlier pause notice is removed.
        cancelSpcialNotification();
        //check the failed files, initially
        String[] failedList = mOfflineUtility.getNextDownloadPath(getApplicationContext(), OfflineJobIntentService.FAILED);//string[2] => first element is filename and second element is deviceID

         // Failed entries are retried before new ones. The NEW query runs only when the failed
         // lookup's first element is null, for example {null, id}.
         if (failedList[0] == null || failedList.length <= 0) {
          //check the new files available for the download
          failedList = mOfflineUtility.getNextDownloadPath(getApplicationContext(), OfflineJobIntentService.NEW);
        }
        // An empty result means nothing is queued; no task starts and the running flag stays
        // false.
        if (failedList == null || failedList.length <= 0) {
          return;
        }else{
          // An id already supplied by addTasksWithpath is kept; the row's id (second element) is
          // used only when none is set.
          if(deviceId_server==null || deviceId_server.isEmpty()) {
            deviceId_server = failedList[1];
          }
          // A null first element means neither lookup found a file, so nothing starts.
          if (failedList[0] != null ) {
              // Gives the path a progress entry so setProgress and getProgressToFileListAdapter
              // can find it, without resetting an entry that already exists.
              Entity entity = offlineTasks.get(failedList[0]);
            if (entity == null) {
             offlineTasks.put(failedList[0], new Entity(0, ""));
            }
            // The path and flag are set before the task executes, so any onHandleWork that runs
            // meanwhile sees a download in progress.
            runningTaskPath = failedList[0];
            isSomeAsyncTaskRunning = true;
            mOfflineUtility.updateStatusToOfflineInfo(getApplicationContext(), failedList[0], OfflineJobIntentService.STARTED, deviceId_server);
            // The empty version string is not what gets sent; getFileFromServer looks up the
            // stored file version itself.
            mOfflineDownloadTask = new OfflineDownloadTask(getApplicationContext(), failedList[0],"", deviceId_server);
            // The task runs on the thread pool, so onHandleWork returns right away; the outcome
            // arrives later through onPostExecute, which calls onSuccess or onFailure.
            mOfflineDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          }
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }
  /**
   * Returns true when downloads must pause for low battery. Example: unplugged at level 15 of 100
   * with the default threshold 20. Then 15 < 20, so with pending files it posts a notice and
   * returns true; with none it returns false.
   */
  private boolean batteryCheck(){
    if(mNotificationHelper_networkchange==null){
      mNotificationHelper_networkchange = new NotificationHelper(getApplicationContext());
    }
    int pendingCount = OfflineUtility.getTotalFilesForDownload(getApplicationContext());
    try {
      // Registering a null receiver returns the last sticky battery broadcast without subscribing
      // to later ones.
      Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      // Are we charging / charged?
      int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
      // Any non-zero EXTRA_PLUGGED value counts as charging, and charging clears the pause
      // whatever the level.
      boolean isCharging = (plugged != 0);
      int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
      int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
      if (isCharging) {
        pauseReason = null;
        pauseDownload = false;
      } else {
        // Should pause?
        boolean shouldPause = shouldPauseUploadForBattery(level, scale);
        if (shouldPause) {
          SharedPreferences mPref = getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), 0);
          int batteryThresh = mPref.getInt("battercheckpref", 20);
          // The message inserts the threshold number between the two resource strings, for example
          // the battery text, then 20, then the charge text.
          pauseReason = PAUSE_REASON_BATTERY + batteryThresh + CHARGE_TO_CONTINUE;
          pauseDownload = true;
          if(pendingCount>0) {
            mNotificationHelper_networkchange.createSpecialNotification(pauseReason);
            // Here only the running flag is cleared; the active task, if any, is not cancelled by
            // this method.
            isSomeAsyncTaskRunning =false;
          }else{
            pauseReason = null;
            pauseDownload = false;
          }
        } else {
          pauseReason = null;
          pauseDownload = false;
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    return pauseDownload;
  }
  /**
   * Returns true to pause. On Wi-Fi, or on another network when the "UploadMethod" preference
   * contains "data", the pause is cleared. On a cellular network without that permission, or with
   * no connection, it pauses only when files are pending.
   */
  private boolean networkCheck(){
    if(mNotificationHelper_networkchange==null){
    mNotificationHelper_networkchange = new NotificationHelper(getApplicationContext());
  }
    if (Utility.isOnline(getApplicationContext())) {
      isInternetAvailable = true;
      if (!isCurrentlyUsingWifi()) {
        if (shouldDownloadInDataPlan()) {
          pauseReason = null;
          pauseDownload = false;
        } else {

          // With no files pending, pauseReason changes but pauseDownload keeps its earlier value
          // and no notification is posted.
          int pendingCount = OfflineUtility.getTotalFilesForDownload(getApplicationContext());
          mNotificationHelper_networkchange = new NotificationHelper(getApplicationContext());
          pauseReason = PAUSE_REASON_ENABLE_CELLULAR;
          if (pendingCount > 0) {
            pauseDownload = true;
            // Cancels the active task and marks it FAILED, so initiate retries it first once
            // conditions allow.
            pauseDownload();
            mNotificationHelper_networkchange.createWifiCellularNotification(pauseReason);
          }
        }

      } else {
        pauseReason = null;
        pauseDownload = false;
      }
    } else {
      // No connection at all: the same pending-file rule applies, using the network-unavailable
      // message.
      pauseReason = PAUSE_REASON_NETWORK;
      int pendingCount = OfflineUtility.getTotalFilesForDownload(getApplicationContext());

      mNotificationHelper_networkchange = new NotificationHelper(getApplicationContext());
      if (pendingCount > 0) {
        pauseDownload = true;
        pauseDownload();
        mNotificationHelper_networkchange.createWifiCellularNotification(pauseReason);
      }
    }
    return pauseDownload;
  }
  /**
   * Integer percentage. Example: level 37 with scale 200 gives 3700 / 200 = 18, which is below the
   * default 20, so it returns true. A scale of 0 throws ArithmeticException, which both callers
   * catch.
   */
  boolean shouldPauseUploadForBattery(int level, int scale) {
    int percent = (level * 100) / scale;
    SharedPreferences mPref = getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), 0);
    int batteryThresh = mPref.getInt("battercheckpref", 20);
    if (percent < batteryThresh) {
      return true;
    }
    return false;
  }
  /**
   * Returns false when there is no active network, so being offline counts as not on Wi-Fi.
   */
  boolean isCurrentlyUsingWifi() {
    Integer networkType = getNetworkType();

    if (networkType != null) {
      return networkType.equals(ConnectivityManager.TYPE_WIFI);
    }
    return false;
  }

  /**
   * Returns null when there is no active network.
   */
  public Integer getNetworkType() {
    ConnectivityManager connectivityManager = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    Integer type = null;

    if (activeNetworkInfo != null) {
      type = activeNetworkInfo.getType();
    }

    return type;
  }
  /**
   * Substring match: any stored method containing "data" allows downloading on a cellular network.
   * A missing preference reads as "" and gives false.
   */
  boolean shouldDownloadInDataPlan() {
    SharedPreferences mPref = getSharedPreferences(Utility.getPreferenceNameWithUsername(this), Context.MODE_PRIVATE);
    String method = mPref.getString("UploadMethod", "");


    if (method != null) {
      if (method.contains("data")) {
        return true;
      } else {
        return false;
      }
    }

    return false;
  }
  /**
   * Cancels the shared NOTIFICATION_ID, removing either kind of pause notice.
   */
  public void cancelSpcialNotification() {
   mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    mNotificationManager.cancel(NOTIFICATION_ID);
  }


  /**
   * The connectivity receiver fires on each network change. ACTION_BATTERY_CHANGED is sticky, so
   * the battery receiver also gets the current state right after registering.
   */
  void registerMyReceivers() {
    IntentFilter intentFilterNetwork = new IntentFilter();
    intentFilterNetwork.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    intentFilterNetwork.addCategory(Intent.CATEGORY_DEFAULT);

    networkChangeReceiver = new NetworkChangeReceiver();
    registerReceiver(networkChangeReceiver, intentFilterNetwork);


    IntentFilter intentFilterBattery = new IntentFilter();
    intentFilterBattery.addAction(Intent.ACTION_BATTERY_CHANGED);
    intentFilterBattery.addCategory(Intent.CATEGORY_DEFAULT);

    batteryChangeReceiver = new BatteryChangeReceiver();
    registerReceiver(batteryChangeReceiver, intentFilterBattery);


  }

  /**
   * unregisterReceiver throws for a receiver that is not registered; onDestroy catches that.
   */
  void unregisterMyReceivers() {
    unregisterReceiver(networkChangeReceiver);
    unregisterReceiver(batteryChangeReceiver);
  }
  /**
   * Queues one file and enqueues work. The path is joined with exactly one slash: "/docs" and
   * "a.pdf" give "/docs/a.pdf", and so do "/docs/" and "a.pdf". This also replaces the instance's
   * device id with the caller's.
   */
  public void addTasksWithpath(Context con, String currentPath, String fileName, boolean sync, String deviceId_server) {
    String fullPath="";
    this.deviceId_server = deviceId_server;
    if(currentPath.endsWith("/")){
      fullPath = currentPath+fileName;
    }else{
      fullPath = currentPath+"/"+ fileName;
    }
    // Sync files get a "Sync" prefix only in the in-memory key. The store receives the unprefixed
    // path, and type "1" is passed to the finished check.
    if (sync) {
      boolean isExist = offlineTasks.containsKey("Sync" +fullPath);
      if (!isExist) {
        Entity entity = new Entity(0, "new");
       offlineTasks.put("Sync" + fullPath, entity);
        // A file whose stored status is already "finished" is added to the map but not re-marked
        // NEW.
        if (!OfflineUtility.getOfflineFileDownloadstatus(con, fileName, fullPath, "1").equalsIgnoreCase("finished"))
          mOfflineUtility.updateStatusToOfflineInfo(con, fullPath, OfflineJobIntentService.NEW, this.deviceId_server);
      }
      Intent mIntent = new Intent(con.getApplicationContext(), OfflineJobIntentService.class);
      // Work is enqueued even when the key was already present, so the queue is re-examined on
      // every call.
      enqueueWork(con.getApplicationContext(), mIntent, 99004);
    } else {
      boolean isExist = offlineTasks.containsKey(fullPath);
      if (!isExist) {


        Entity entity = new Entity(0, "new");
        offlineTasks.put(fullPath, entity);
         if (!OfflineUtility.getOfflineFileDownloadstatus(con, fileName, fullPath, "0").equalsIgnoreCase("finished"))
        mOfflineUtility.updateStatusToOfflineInfo(con, fullPath, OfflineJobIntentService.NEW, this.deviceId_server);
      }
      Intent mIntent = new Intent(con, OfflineJobIntentService.class);
      enqueueWork(con.getApplicationContext(), mIntent, 99004);
    }



  }
  /**
   * Stops the active download. With a task reference, it cancels with interruption and marks that
   * path FAILED; without one, it hands off to updatefilesWithStatusStarted. Exceptions are
   * swallowed, and the running flag is cleared in every case.
   */
  public void pauseDownload(){
    try {
      if (mOfflineDownloadTask != null) {
        mOfflineDownloadTask.cancel(true);
        updateStatus(getApplicationContext(), mOfflineDownloadTask.fullPath, OfflineJobIntentService.FAILED, deviceId_server);
      }else{
        mOfflineUtility.updatefilesWithStatusStarted(getApplicationContext());
      }
    }catch (Exception e){

    }
    isSomeAsyncTaskRunning =false;
  }


  /**
   * Type "1" selects the "Sync"-prefixed key, matching the type codes used elsewhere. The task is
   * cancelled only when the path is the running one. The running flag is cleared whenever a listed
   * path is removed, whether or not it was active. The stored status is not touched here.
   */
  public void removeTasksWithpath(String path, String type) throws IOException {

    if (type.equals("1")) {
      if (offlineTasks.containsKey("Sync" + path)) {

        if (runningTaskPath.equalsIgnoreCase("Sync" + path)) {
          //if the task is in the running state, cancel the task
          if (mOfflineDownloadTask != null) {
            mOfflineDownloadTask.cancel(true);
          }
        }
        offlineTasks.remove("Sync" + path);

        isSomeAsyncTaskRunning = false;
      }


    } else {
      if (offlineTasks.containsKey(path)) {


        if (runningTaskPath.equalsIgnoreCase(path)) {
          //if the task is in the running state, cancel the task
          if (mOfflineDownloadTask != null) {
            mOfflineDownloadTask.cancel(true);
          }
        }
        offlineTasks.remove(path);
          isSomeAsyncTaskRunning = false;
      }
    }
  }
  /**
   * One file download. strDeleteFile holds the file that a cancel deletes, and after success the
   * final path. contentLength is the byte total used for progress, and progress is the last
   * percentage published.
   */
  public class  OfflineDownloadTask extends AsyncTask<Void, Long, Void> {
    private  String strResult = "";
    private  String strDeleteFile = "";
    private  String strRestoreStatus;
    private  final String TEMP_FILENAME = "favtempfile.file";
    private Long contentLength;
    private Integer progress;
    private String fileName;
    private String parentPath;
    private String version;
    private String fullPath;
    private String deviceId_dedup;
    private String status;
    private boolean completed;
    int diff = 2;

    Context myCon = null;

    /**
     * Splits the key at its last slash. "Sync/docs/a.pdf" gives name "a.pdf" and parent
     * "Sync/docs". "Sync/a.pdf" gives parent "Sync", which becomes "Sync/" so that stripping four
     * characters later leaves "/". The key must contain a slash, or the substring call throws.
     */
    public OfflineDownloadTask(Context con, String file, String version, String deviceId_dedup) {
      this.myCon = con;
      String fName = file.substring(file.lastIndexOf("/") + 1);
      String temFullPath = file.substring(0, file.lastIndexOf(fName) - 1);
      if (temFullPath.equals("Sync")) {
        temFullPath = temFullPath + "/";
      }
      fileName = fName;
      parentPath = temFullPath;
      this.version = version;
      fullPath = file;
      this.deviceId_dedup = deviceId_dedup;
      progress = 0;
    }


    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      setCompleted(false);
    }

    /**
     * Sends the request fields as a form-encoded POST body, even though the variable is named
     * urlString. Dedup servers, used only for non-sync files, also get device_id. The
     * RESTORE_STATUS response header is stored in strRestoreStatus, with "" when it is absent.
     */
    private  InputStream OpenHttpConnectionForFileDownload(String strServer, String userName, String password, String filepath, String version, String encPVtKey, Long contentDownloaded,String type) throws IOException, ClientProtocolException
    {
      InputStream in = null;

      String urlString = filepath;
      try {
        if (Utility.isDedubServer(myCon).equalsIgnoreCase("yes") && !type.equalsIgnoreCase("1")) {
          String encodeLocalFilenameDedup = Utility.getFilePathforDedupUsers(filepath);


          String urlDedup = "uid=" + URLEncoder.encode(userName, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8") + "&p=" + URLEncoder.encode(encodeLocalFilenameDedup, "UTF-8") + "&version=" + URLEncoder.encode(version, "UTF-8")+ "&device_id=" + URLEncoder.encode(deviceId_server, "UTF-8");
          urlString = urlDedup;

        } else {

          String urlDefault = "uid=" + URLEncoder.encode(userName, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8") + "&p=" + URLEncoder.encode(filepath, "UTF-8") + "&version=" + URLEncoder.encode(version, "UTF-8");
          urlString = urlDefault;
        }


        // A private key, when set, is appended as one more form field.
        if (encPVtKey != null && !encPVtKey.equals("")) {
          String urlStringPvt = urlString + "&pvtkey=" + URLEncoder.encode(encPVtKey, "UTF-8");
          urlString = urlStringPvt;
        }

        URL url = new URL(strServer);
        HttpsURLConnection httpConn = (HttpsURLConnection) url.openConnection();

        try {
          // Any failure to build the client-certificate socket factory becomes an IOException
          // carrying the client certificate message.
          httpConn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(myCon.getApplicationContext()));
        } catch (CertificateException e) {

          throw new IOException(myCon.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
        } catch (NoSuchAlgorithmException e) {
          throw new IOException(myCon.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
        } catch (KeyStoreException e) {
          throw new IOException(myCon.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
        } catch (KeyManagementException e) {
          throw new IOException(myCon.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
        }
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        httpConn.setRequestProperty("Accept-Encoding", "gzip");
        httpConn.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(myCon) + ")");
        httpConn.setUseCaches(false);
        httpConn.setDoInput(true);
        httpConn.setDoOutput(true);
        // The body must be written before the response header is read, since reading the header
        // completes the request.
        DataOutputStream request = new DataOutputStream(httpConn.getOutputStream());

        request.writeBytes(urlString);
        request.flush();

        request.close();


        strRestoreStatus = httpConn.getHeaderField("RESTORE_STATUS");
        if (strRestoreStatus == null) {
          strRestoreStatus = "";
        }


        // For a resumed download the already-downloaded bytes are added. Example: 4096 bytes on
        // disk and a server length of 10000 give 14096.
        if (contentDownloaded.longValue() == 0)
        {
          contentLength = (long) httpConn.getContentLength(); //Get the total no. of bytes to be downloaded here.
        } else
        {
          contentLength = contentDownloaded + httpConn.getContentLength(); //Resumed download: add the bytes already downloaded.
        }


        in = httpConn.getInputStream();

        // Check the content encoding.
        String strContentEncoding = httpConn.getContentEncoding();
        if (strContentEncoding != null && strContentEncoding.equalsIgnoreCase("gzip")) {
          GZIPInputStream gzipin = new GZIPInputStream(in);
          // The reported length counts compressed bytes, so progress is not reported for this response.
          contentLength = -1L;

          return gzipin;
        }
      }
      catch (ClientProtocolException ex) {
        // Exceptions are rethrown as IOException with their message, or with the generic
        // connection message when the message is null.
        throw new ClientProtocolException(ex.getMessage());
      } catch (IOException ex) {
        String exMsg = ex.getMessage();

        if (exMsg != null) {
          throw new IOException(exMsg);
        } else {
          throw new IOException(getResources().getString(R.string.server_error_connection_msg));
        }
      }
      return in;
    }

    @Override
    protected Void doInBackground(Void... params) {
      // The result text is kept in strResult for onPostExecute.
      strResult = getFileFromServer(fullPath, parentPath, fileName, version);

      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      // Only "SUCCESS", compared case-insensitively, reaches onSuccess; any other text, including
      // "ERROR" and "INVALID DEVICE ID", goes to onFailure.
      if(strResult.equalsIgnoreCase("SUCCESS")){
        OfflineJobIntentService.this.onSuccess(myCon, strResult, fullPath, deviceId_server);
      }else{
        OfflineJobIntentService.this.onFailure(myCon, strResult, fullPath, deviceId_server);
      }
      setCompleted(true);
    }
    /**
     * Converts the running byte count to a percentage. Example: 5120 of 10240 bytes gives 50. The
     * local progress shadows the field; this.progress is the last value published.
     */
    @Override
    protected void onProgressUpdate(Long... Progress) {
      super.onProgressUpdate(Progress);

      Integer progress = (int) ((Progress[0] * 100) / contentLength);

      // Publishes only when the percentage rises, or when it is 100 or more. At 100 the path is
      // marked FINISHED before onSuccess does so again.
      if (progress - this.progress > 0 || progress >= 100) {
        setProgress(fullPath,progress);
            if (progress == 100)
            {

                  updateStatus(myCon,fullPath,OfflineJobIntentService.FINISHED,deviceId_server);
            }
        // Listeners receive the path without the "Sync" prefix; "Sync/docs/a.pdf" is broadcast as
        // "/docs/a.pdf".
        if(fullPath.startsWith("Sync")) {
          String pathsync = fullPath.substring(4);
          sendBroadCast(pathsync,progress);
        }else {
          sendBroadCast(fullPath, progress);
        }

      }
    }

    @Override
    protected void onCancelled() {
        setCompleted(true);

      super.onCancelled();
    }

    @Override
    protected void onCancelled(Void aVoid) {
      super.onCancelled(aVoid);
      // After cancellation, whatever strDeleteFile points at is deleted. While writing, that is
      // the resume file.
      deleteTemporaryFile();

    }
    /**
     * A null path is skipped; an empty path names no existing file, so nothing is deleted.
     */
    private void deleteTemporaryFile()
    {
      if (strDeleteFile != null)
      {
        File delFile = new File(strDeleteFile);
        if (delFile.exists())
        {
          delFile.delete();
        }
      }
    }
    /**
     * Updates the shared map entry, if there is one, and the task's last published percentage used
     * by the rising check.
     */
    public void setProgress(String fullPath, Integer progress)
    {
      Entity entity = offlineTasks.get(fullPath);
      if (entity != null)
        entity.setProgress(progress);
      this.progress = progress;
    }


    /**
     * Credentials and temp folder depend on the key's "Sync" prefix: sync keys use the sync
     * account with type "1", others the main account with type "0". The path always ends with the
     * file name, and mkdirs turns it into a folder. For "/docs/a.pdf" the folder is
     * .../Offline/files/temp/docs/a.pdf, before modifiedStringForLinuxSystem is applied.
     */
    public String getFileFromServer(String strLocalFilename, String strAbstactPath, String strLocation, String version)
    {
      String serverAddress="";
      String username="";
      String password="";
      String type="0";
      String errorMessage;

      String strFileName;

      File sdDir = Environment.getExternalStorageDirectory();

      SharedPreferences mSharedPref = myCon.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
      String encPVtKey = mSharedPref.getString("encpassword", "");


      if ((encPVtKey != null) && (!encPVtKey.equals(""))) {
        // A stored private key is decrypted before it is sent.
        encPVtKey = Utility.getDecryptedPvtKey(OfflineJobIntentService.this.getApplicationContext(), encPVtKey);
      }
      if(strLocalFilename.startsWith("Sync",0)) {
        strLocalFilename= strLocalFilename.substring(4);
        strAbstactPath= strAbstactPath.substring(4);
        username= mSharedPref.getString("idrivesync_username", "");
        password= mSharedPref.getString("idrivesync_password", "");
        serverAddress= mSharedPref.getString("idrive_sync_server_address", "");
        type="1";
        if (strAbstactPath.equalsIgnoreCase("/"))
          strFileName = sdDir.getAbsolutePath() + "/Android/data/" + myCon.getPackageName() + "/Offline/Sync" + "/files/temp" + "/" + strLocation;
        else
          strFileName = sdDir.getAbsolutePath() + "/Android/data/" + myCon.getPackageName() + "/Offline/Sync" + "/files/temp" + strLocalFilename;

      }else{
        username= mSharedPref.getString("username", "");
        password= mSharedPref.getString("password", "");
        serverAddress= mSharedPref.getString("servername", "");
        type="0";
        if (strAbstactPath.equalsIgnoreCase("/"))
          strFileName = sdDir.getAbsolutePath() + "/Android/data/" + myCon.getPackageName() + "/Offline" + "/files/temp" + "/" + strLocation;
        else
          strFileName = sdDir.getAbsolutePath() + "/Android/data/" + myCon.getPackageName() + "/Offline" + "/files/temp" + strLocalFilename;

      }
      String strServer ="";
      strServer = "https://" + serverAddress + "/sc/evs/downloadFile";

      File tempDir = new File(Utility.modifiedStringForLinuxSystem(strFileName));
      if (tempDir.exists() == false)
      {
        tempDir.mkdirs();
      }
      // A .nomedia file stops the media scanner from indexing the downloaded files.
      File noMediaFile = new File(tempDir, ".nomedia"); //Restrict Android from scanning media files
      if (noMediaFile.exists() == false)
      {
        try
        {
          noMediaFile.createNewFile();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      File fileTempPath = new File(tempDir + "/" + Utility.modifiedStringForLinuxSystem(strLocation));
      // If an earlier copy exists, strDeleteFile points at it until writing starts, so a cancel
      // before then deletes that copy.
      if(fileTempPath.exists() && fileTempPath.canRead())
      {
        strDeleteFile = fileTempPath.getAbsolutePath();
      }

      InputStream in = null;
      FileOutputStream out = null;
      String downloadFileName = strLocation;

      Long downloadedBytes = new Long(0);
      try{

        HashMap<String,String> mapResult =Utility.getFileDetails(strLocation,strAbstactPath,myCon, type);
        String modifieddate="";
        String hasthumbnail="";
        if(mapResult!= null){
          modifieddate= mapResult.get("lastmodifieddate");
          hasthumbnail =mapResult.get("hasthumbnail");
        }
        // The resume file's size sets downloadedBytes, which feeds contentLength and the starting
        // byte count for progress.
        File resumeFile = new File(tempDir + "/" + TEMP_FILENAME);
        if (resumeFile.exists())
        {
          String strContentLength = Utility.getFileSize(tempDir + "/" + TEMP_FILENAME);
          downloadedBytes = Long.parseLong(strContentLength);
        }
        // The version sent is the stored version looked up by name, parent and account type.
        String fileversion = OfflineUtility.getFileVersion(myCon, strLocation, strAbstactPath, type);
        in = OpenHttpConnectionForFileDownload(strServer, username, password, strLocalFilename, fileversion, encPVtKey, downloadedBytes,type);
        BufferedInputStream bis = new BufferedInputStream(in);

        // An ERROR status means the body is an XML error. It is read whole, and its message
        // becomes the result. Credential and account errors wipe local data and show a Toast
        // through the main-thread handler. An invalid server address starts a background server
        // lookup, and maintenance only shows a Toast.
        if (strRestoreStatus.equalsIgnoreCase("ERROR"))
        {
          ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
          int bufferSize = 8 * 1024;
          byte[] buffer = new byte[bufferSize];
          int len = 0;
          while ((len = in.read(buffer)) >= 0)
          {
            byteBuffer.write(buffer, 0, len);
          }
          byte[] byteArray = byteBuffer.toByteArray();
          String strServerResponse = new String (byteArray, "UTF-8");
          if (strServerResponse.trim().equals(""))
          {
            strResult = getResources().getString(R.string.ERROR_NO_RESPONSE);
            return strResult;
          }
          XMLParser xmlParser = new XMLParser(8, myCon);
          xmlParser.parseDocument(strServerResponse);
          errorMessage = xmlParser.getErrorMessage();
          strResult = errorMessage;
          if (errorMessage.equalsIgnoreCase("invalid username or password") || errorMessage.equalsIgnoreCase("INVALID PASSWORD"))
          {
            Utility.deleteAlldata(getApplicationContext());
            handler.post(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(getApplicationContext(),R.string.ERROR_PASSWORD_CHANGE,Toast.LENGTH_SHORT).show();
              }
            });
          }
          else if (errorMessage.contains("INVALID SERVER ADDRESS"))
          {
           getServerThreadCall(fullPath);
          }
          else if (errorMessage.equalsIgnoreCase("AUTHENTICATION FAILED"))
          {
            Utility.deleteAlldata(getApplicationContext());
            handler.post(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(getApplicationContext(),R.string.MSG_AUTHEHTICATION_FAILED,Toast.LENGTH_SHORT).show();
              }
            });
          }
          else if (errorMessage.contains("ACCOUNT NOT YET CONFIGURED"))
          {
            Utility.deleteAlldata(getApplicationContext());
            handler.post(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(getApplicationContext(),R.string.accountnotyetconfigured,Toast.LENGTH_SHORT).show();
              }
            });
          }
          else if (errorMessage.equalsIgnoreCase("you are trying to access a canceled account."))
          {
            Utility.deleteAlldata(getApplicationContext());
            handler.post(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(getApplicationContext(),R.string.try_to_access_cancelled_account,Toast.LENGTH_SHORT).show();
              }
            });
          }
          else if (errorMessage.contains("ACCOUNT IS BLOCKED"))
          {
            Utility.deleteAlldata(getApplicationContext());
            handler.post(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(getApplicationContext(),R.string.account_blocked,Toast.LENGTH_SHORT).show();
              }
            });
          }
          else if (errorMessage.contains("Your account is temporarily unavailable"))
          {
            handler.post(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(getApplicationContext(),R.string.ERROR_ACCOUNT_MAINTENANCE,Toast.LENGTH_SHORT).show();
              }
            });
          }
          else if(errorMessage.equalsIgnoreCase("INVALID DEVICE ID")) {
            // Returned exactly as written so onFailure can store the INAVALID_DEVICE_ID status.
            return "INVALID DEVICE ID";
          }
          return strResult;
        }

        // A cancel before any output file is opened returns "ERROR" without writing.
        if (isCancelled())
        {
          return "ERROR";
        }

        // Write the resume file from the start; fall back to a fresh file if it cannot be opened
        try
        {
          strDeleteFile = tempDir + "/" + TEMP_FILENAME;
          // The server sends the whole file, so any data already in the resume file is replaced.
          out = new FileOutputStream(strDeleteFile, false);
          downloadFileName = strLocation;
        }
        catch (Exception e)
        {
          // Fallback name: a fixed prefix plus the original extension, so "a.pdf" gives
          // "sdsdsdf.pdf". A name without a dot keeps the whole name as its suffix. This name is
          // also used for the final rename.
          downloadFileName = "sdsdsdf." + strLocation.substring(strLocation.lastIndexOf(".") + 1);
          strDeleteFile = tempDir + "/" + downloadFileName;
          out = new FileOutputStream(strDeleteFile);
        }

        byte buffer[] = new byte[8 * 1024];

        int readByte = 0;
        // The count starts from the resume size, matching the offset already added into
        // contentLength. Example: 4096 plus 10000 streamed reaches 14096, which is 100%.
        Long elapsedBytes = new Long(downloadedBytes.longValue());
        while (true)
        {
          // read returns -1 at end of stream, which ends the loop.
          readByte = bis.read(buffer);
          if (readByte <= 0)
          {
            break;
          }
          elapsedBytes += readByte;
          out.write(buffer, 0, readByte);
          this.publishProgress(elapsedBytes);
          // Cancellation is checked after each 8 KB chunk. The partly written file stays named in
          // strDeleteFile, so onCancelled deletes it.
          if (isCancelled())
          {
            in.close();
            bis.close();
            out.close();
            return "ERROR";
          }
        }

        in.close();
        bis.close();
        out.close();
        // The finished resume file is renamed inside the same folder, for example
        // .../temp/docs/a.pdf/favtempfile.file becomes .../temp/docs/a.pdf/a.pdf, and
        // strDeleteFile now holds the final path.
        File tempFile = new File(strDeleteFile);
        AppLogger.log(myCon.getApplicationContext(), " offlinejobintent service gefilefrom server success ");
        strDeleteFile = tempDir + "/" + Utility.modifiedStringForLinuxSystem(downloadFileName);
        tempFile.renameTo(new File(strDeleteFile));
        AppLogger.log(myCon.getApplicationContext(), " offlinejobintent service gefilefrom server success filename = " + strDeleteFile);
        strResult = "SUCCESS";
      } catch (ClientProtocolException e) {
        strResult = getResources().getString(R.string.ERROR_CLIENTPROTOCOL);
      } catch (MalformedURLException e) {
        strResult = getResources().getString(R.string.ERROR_URLMALFUNCTION);
      } catch (ProtocolException e) {
        strResult = getResources().getString(R.string.ERROR_PROTOCOL);
      } catch (FileNotFoundException e) {
        strResult = getResources().getString(R.string.ERROR_DOWNLOADING_FILE);
      } catch (IOException e) {
        if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
          strResult = "ACCOUNT IS UNDER MAINTENANCE";
        } else {
          strResult = getResources().getString(R.string.server_error_connection_msg);
        }
      } catch (Exception e) {
        strResult = getResources().getString(R.string.ERROR_EXCEPTION);
      } finally {
        // Both streams are closed again. The empty catch absorbs the exception when either stream
        // was never opened, and any error from a second close.
        try {
          in.close();
          out.close();

        } catch (Exception ex) {
        }
      }

      return strResult;
    }
    public String getMyStatus() {
      return this.status;

    }

    public void setMyStatus(String strStatus) {
      status = strStatus;
    }

    /**
     * Goes false in onPreExecute and true in onPostExecute or onCancelled.
     */
    public void setCompleted(boolean isCompleted) {
      completed = isCompleted;
    }

    public boolean isCompleted() {
      return completed;
    }
  }

  public void updateStatus(Context con, String fileName, String status, String deviceId) {
    mOfflineUtility.updateStatusToOfflineInfo(con, fileName, status, deviceId);
  }

  /**
   * Clears the running state and the task reference, stores FINISHED and broadcasts 100 under the
   * key as given, including any "Sync" prefix. If the service is not running, new work is enqueued
   * so the next queued file starts. The entry stays in offlineTasks.
   */
  public void onSuccess(Context con, String result, String path, String deviceId) {
    isSomeAsyncTaskRunning = false;
    mOfflineDownloadTask = null;
    runningTaskPath = "";
    updateStatus(con,path,OfflineJobIntentService.FINISHED,deviceId);
    sendBroadCast(path,100);
    boolean isRunning = Utility.isMyServiceRunning(con,"com.dordero.android.idriveonline.offline.OfflineJobIntentService");
    if(!isRunning){
      Intent mIntent = new Intent(con, OfflineJobIntentService.class);
      enqueueWork(con.getApplicationContext(), mIntent, 99004);
    }
  }

  /**
   * On "INVALID DEVICE ID" it sets the pause flag and stores INAVALID_DEVICE_ID, but only while a
   * task reference exists. Any other failure stores FAILED, so initiate retries that file before
   * NEW ones. Either way, work is enqueued when the service is not running.
   */
  public void onFailure(Context con, String result, String path, String deviceId) {
    isSomeAsyncTaskRunning = false;
    runningTaskPath = "";
      if (result.equalsIgnoreCase("INVALID DEVICE ID")){
        pauseDownload =true;
        try {
          if (mOfflineDownloadTask != null) {
            mOfflineDownloadTask.cancel(true);
            updateStatus(con, path, OfflineJobIntentService.INAVALID_DEVICE_ID, deviceId);
          }
        }catch (Exception e){

        }
          isSomeAsyncTaskRunning =false;
      }else{
        pauseDownload =false;
        updateStatus(con,path,OfflineJobIntentService.FAILED,deviceId);
      }
            boolean isRunning = Utility.isMyServiceRunning(con,"com.dordero.android.idriveonline.offline.OfflineJobIntentService");
            if(!isRunning){
              Intent mIntent = new Intent(con, OfflineJobIntentService.class);
              enqueueWork(con.getApplicationContext(), mIntent, 99004);
            }

  }
  /**
   * Runs HttpUtils.getServerAddress on a new plain thread, using the sync or main credentials
   * chosen by the key's "Sync" prefix. The failed download itself is not restarted here.
   */
  private void getServerThreadCall(String filePath){
    final String fPath = filePath;
    Runnable runnable = new Runnable() {
      public void run() {
        SharedPreferences mSharedPref_file = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        boolean isSyncFile = false;
        if (fPath.startsWith("Sync", 0)) {
          isSyncFile = true;
          String userName = mSharedPref_file.getString("idrivesync_username", "");
          String decrptedPassword = mSharedPref_file.getString("idrivesync_password", "");
          HttpUtils.getServerAddress(userName, decrptedPassword, getApplicationContext(), isSyncFile);
        } else {
          String userName = mSharedPref_file.getString("username", "");
          String decrptedPassword = mSharedPref_file.getString("password", "");
          HttpUtils.getServerAddress(userName, decrptedPassword, getApplicationContext(), isSyncFile);

        }
      }
    };
    new Thread(runnable).start();
  }


  /**
   * Builds the pause notifications on channel "435264" under the shared NOTIFICATION_ID. In this
   * class it is always constructed with the application context.
   */
  public class NotificationHelper {
    private Context        mContext;
    private NotificationManager mNotificationManager;

    public NotificationHelper(Context context) {
      mContext = context;
    }

    public void createWifiCellularNotification(String reasonMsg) {

      mNotificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        String appName = getResources().getString(R.string.app_name);

        NotificationCompat.Builder notificationManagerBuilder = new NotificationCompat.Builder(getApplicationContext(), "435264");
        notificationManagerBuilder.setSmallIcon(R.drawable.idrive_logo_ticker);
        notificationManagerBuilder.setContentTitle(DOWNLOAD_PAUSED);
        notificationManagerBuilder.setContentText(reasonMsg);
        notificationManagerBuilder.setTicker(reasonMsg);
        notificationManagerBuilder.setWhen(when);
        notificationManagerBuilder.setOnlyAlertOnce(true);

        Intent intent;

        // The choice reads the pauseReason field, not the reasonMsg argument. A cellular-data
        // pause opens SettingsActivity; any other reason opens OfflineActivity.
        if (pauseReason != null && (pauseReason.equalsIgnoreCase(getResources().getString(R.string.wifi_disconnected_cellular_data)))) {
          intent = new Intent(getApplicationContext(), SettingsActivity.class);
        } else {
          intent = new Intent(getApplicationContext(), OfflineActivity.class);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManagerBuilder.setContentIntent(pendingIntent);

        // The channel helper is called with the same channel id the builder uses, before notify.
        Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435264", "Restore");
        mNotificationManager.notify(NOTIFICATION_ID, notificationManagerBuilder.build());


    }
    /**
     * Uses big-text style so the longer battery message shows in full. Tapping it always opens
     * OfflineActivity.
     */
    public void createSpecialNotification(String reasonMsg) {
        mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        String strMessage = reasonMsg;

        long when = System.currentTimeMillis();
        String appName = getResources().getString(R.string.app_name);

        NotificationCompat.Builder notificationManagerBuilder = new NotificationCompat.Builder(getApplicationContext(), "435264");
        notificationManagerBuilder.setSmallIcon(R.drawable.idrive_logo_ticker);
        notificationManagerBuilder.setContentTitle(DOWNLOAD_PAUSED);
        notificationManagerBuilder.setContentText(strMessage);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(strMessage);
        notificationManagerBuilder.setStyle(bigTextStyle);
        notificationManagerBuilder.setTicker(strMessage);
        notificationManagerBuilder.setWhen(when);
        notificationManagerBuilder.setOnlyAlertOnce(true);

        Intent intent;

        intent = new Intent(mContext, OfflineActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManagerBuilder.setContentIntent(pendingIntent);
        Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435264", "Restore");
        mNotificationManager.notify(NOTIFICATION_ID, notificationManagerBuilder.build());

    }


  }

  /**
   * Repeats networkCheck's rules on each connectivity change. On Wi-Fi it changes nothing, and it
   * never enqueues work, so resuming waits for the next unit of work.
   */
  private class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      // Read first so that a pause is applied only while files remain to download.
      int pendingCount = OfflineUtility.getTotalFilesForDownload(getApplicationContext());
      mNotificationHelper_networkchange = new NotificationHelper(getApplicationContext());
      if (Utility.isOnline(getApplicationContext())) {
        isInternetAvailable= true;
        if (!isCurrentlyUsingWifi()) {
          if (shouldDownloadInDataPlan()) {
            pauseReason = null;
            pauseDownload = false;
         } else {
            pauseReason = PAUSE_REASON_ENABLE_CELLULAR;
            if (pendingCount > 0) {
              pauseDownload = true;
              pauseDownload();
              mNotificationHelper_networkchange.createWifiCellularNotification(pauseReason);
            }
          }

        }
      } else {
        pauseReason = PAUSE_REASON_NETWORK;


        if (pendingCount > 0) {
          pauseDownload = true;
          pauseDownload();
          mNotificationHelper_networkchange.createWifiCellularNotification(pauseReason);
        }
      }

    }


  }

  /**
   * Repeats batteryCheck's rules on each battery broadcast, and also cancels the active task
   * through pauseDownload. Example: unplugged at 15% with threshold 20 and files pending gives a
   * notice, then the task is cancelled and marked FAILED. Unplugged above the threshold changes
   * nothing.
   */
  private class BatteryChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      try {
        int pendingCount = OfflineUtility.getTotalFilesForDownload(getApplicationContext());
        mNotificationHelper_networkchange = new NotificationHelper(getApplicationContext());
        // Are we charging / charged?
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        boolean isCharging = (plugged != 0);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Plugging in clears the pause but starts nothing; resuming waits for the next unit of
        // work.
        if (isCharging) {
          boolean isPause = pauseDownload;
          pauseReason = null;
          pauseDownload = false;
        } else {
          // Should pause?
          boolean shouldPause = shouldPauseUploadForBattery(level, scale);
          if (shouldPause) {
            SharedPreferences mPref = getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), 0);
            int batteryThresh = mPref.getInt("battercheckpref", 20);
            pauseReason = PAUSE_REASON_BATTERY + batteryThresh + CHARGE_TO_CONTINUE;
            pauseDownload = true;
            if(pendingCount>0) {
              mNotificationHelper_networkchange.createSpecialNotification(pauseReason);
              pauseDownload();
            }else{
              pauseReason = null;
              pauseDownload = false;
            }
          }
        }
      }catch (Exception e){
        e.printStackTrace();
      }
    }
  }

  /**
   * Sent as a local broadcast, so only receivers in this app get it; progress travels as a string
   * extra.
   */
  void sendBroadCast(String path, Integer progress){
    Intent intent = new Intent("com.dordero.android.idriveonline.offlineprogress");
    intent.putExtra("path", path);
    intent.putExtra("progress", progress.toString());
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }

  /**
   * Returns the stored percentage for the key, or -1 when there is no entry. Sync files must be
   * looked up with their "Sync" prefix.
   */
  public synchronized Integer getProgressToFileListAdapter(String sPath) {
    if(offlineTasks.size()>0) {
      if (offlineTasks != null) {
        Entity info = offlineTasks.get(sPath);
        if (info != null) {
          return info.getProgress();
        }
      }
    }
    return -1;
  }

}
