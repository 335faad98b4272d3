/*
 * Watches the media store for new or changed photos and videos and records each changed item in
 * the app's local tables. registerJob builds a content-trigger job on the image and video
 * collections (internal and external storage), and scheduleJob hands it to JobScheduler. When the
 * job fires, onStartJob runs AutoCameraUploadTask on a thread pool. For each triggered URI the
 * task writes a gallery-table row. When auto upload is on, it also queues the item in the upload
 * table and may start the gallery backup. When the task finishes, the job is marked finished and
 * scheduled again, because a content-trigger job fires once per schedule. The static JOB_INFO is
 * shared by registration and scheduling. mContext is set in onStartJob and is read by the task and
 * every helper.
 */
package com.dordero.android.idriveonline.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.FileObserver;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;
import androidx.exifinterface.media.ExifInterface;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.GetMd5FromThumbnail;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.workmanager.UtilityWorkManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * JOB_INFO and observer are static, so every instance in the process shares them, including an
 * instance used only to call registerJob and the instance the system starts for a run.
 */
public class AutoCameraEventReceiverForNougatAndAbove extends JobService {

    boolean isCalledFirstimeForPhotos = false;
    boolean isCalledFirstimeForVideos = false;
    /**
     * Assigned in onStartJob before the task is started, because doInBackground and the completion
     * callback both read it.
     */
    Context mContext;
    /**
     * Replaced on each onStartJob, so it refers only to the most recent run's task.
     */
    AutoCameraUploadTask autoCameraUploadTask;

    /**
     * Prefix for AppLogger messages written from the background task.
     */
    private String TAG = AutoCameraEventReceiverForNougatAndAbove.class.getName() + " ****** ";

    /**
     * Set either by isRegistered, when it finds the already pending job, or by registerJob, when
     * it builds a new one. It is null below Android N, where content triggers do not exist.
     */
    static JobInfo JOB_INFO;
    public static FileObserver observer;
    /**
     * Overwritten on every run with that run's triggered URIs, so it never holds URIs from an
     * earlier run.
     */
    Uri selectedImageUri[] = null;

    /**
     * Scans the pending jobs for id 2222110, the same id registerJob builds with. On a match it
     * also caches that JobInfo in JOB_INFO, so a later scheduleJob reuses the existing definition.
     * For example, pending ids [5, 2222110] match on the second entry and return true. No pending
     * jobs, or no match, returns false and leaves JOB_INFO untouched.
     */
    public boolean isRegistered(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
        if (allPendingJobs == null)
            return false;
        for (int i = 0; i < allPendingJobs.size(); i++) {
            if (allPendingJobs.get(i).getId() == 2222110) {
                JOB_INFO = allPendingJobs.get(i);
                return true;
            }
        }
        return false;

    }


    /*Builds a content-trigger job observing photo and video media changes (if not already pending)
    and schedules it.
    */
    public void registerJob(Context context) {

        // addTriggerContentUri and the triggered-URI getters exist only from API 24. On older
        // versions JOB_INFO is cleared and nothing is scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // If the job is already pending, isRegistered has already placed it in JOB_INFO, so
            // building is skipped and scheduleJob reuses the pending definition.
            if (!isRegistered(context)) {
                // The id must match the constant isRegistered searches for, or every call would
                // build and schedule a second definition.
                JobInfo.Builder builder = new JobInfo.Builder(2222110, new ComponentName(context.getApplicationContext(),
                        AutoCameraEventReceiverForNougatAndAbove.class.getName()));
                // FLAG_NOTIFY_FOR_DESCENDANTS makes a change to a single item under the
                // collection, such as .../images/media/42, fire the job. That item URI is what
                // getTriggeredContentUris reports later.
                builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
                // Together with the next two triggers, this covers internal and external storage
                // for both images and videos, four collections in all.
                builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                        JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
                builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
                builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Video.Media.INTERNAL_CONTENT_URI,
                        JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
                JOB_INFO = builder.build();
            }

            if (context != null) {
                // JOB_INFO is non-null at this point on API 24 and above, so scheduleJob schedules
                // directly and does not call back into registerJob.
                scheduleJob(context.getApplicationContext());
            }
        } else {
            JOB_INFO = null;
        }
    }

   /*
     call this method to schedule a job.
      */
    public void scheduleJob(Context context) {
        // Scheduling a job whose id matches a pending job replaces the pending job, so calling
        // this again after every run keeps a single job.
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
            if (JOB_INFO != null) {
                if (jobScheduler != null)
                    jobScheduler.schedule(JOB_INFO);
            } else {
                // With no job info yet, this builds one. registerJob then calls scheduleJob again
                // with JOB_INFO set. Below Android N it leaves JOB_INFO null and returns, so the
                // two methods do not loop.
                registerJob(context);
            }
        } catch (Exception e) {
            // Failures from the system service or from schedule are printed and swallowed. The
            // caller gets no signal that scheduling failed.
            e.printStackTrace();
        }

    }


    @Override
    public boolean onStartJob(final JobParameters params) {
        // Set before the task starts, because the task runs with no other context.
        mContext = getApplicationContext();
        // The anonymous subclass ties job completion to the task's result instead of the return
        // value of onStartJob.
        autoCameraUploadTask = new AutoCameraUploadTask() {
            @Override
            protected void onPostExecute(Boolean result) {
                // A result of false means doInBackground hit an exception, so needsReschedule is
                // true and the system retries with backoff. A result of true ends the run without
                // a retry.
                jobFinished(params, !result);
                // Re-arms the content trigger. Without this call no later media change would start
                // the job again.
                scheduleJob(mContext);
            }
        };
        // The JobParameters are passed through as jobParameters[0], so the task can read the
        // triggered authorities and URIs.
        autoCameraUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        // Returning true tells the system that work continues after this method returns. The job
        // stays active until jobFinished is called from the completion callback.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule the job when it is stopped before
        // jobFinished is called.
        return true;
    }


    /**
     * The getters for triggered content authorities and URIs need API 24.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private class AutoCameraUploadTask extends AsyncTask<JobParameters, Void, Boolean> {
        /**
         * Returns true when every triggered URI has been handled, or when there is nothing to
         * handle. Returns false when any exception escapes, and that result decides the retry in
         * the completion callback.
         */
        protected Boolean doInBackground(JobParameters... jobParameters) {
            try {

                SharedPreferences sp = mContext.getSharedPreferences(Utility.getPreferenceNameWithUsername(mContext), Context.MODE_PRIVATE);
                SharedPreferences.Editor ed;
                ed = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit();
                String UploadVideoOrPlanChanged = sp.getString("UploadVideo", "");
                // The authorities are null when the run was not caused by a content change, for
                // example a backoff retry. While the user is logged out, changes are ignored
                // entirely.
                if (jobParameters[0].getTriggeredContentAuthorities() != null && !Utility.getLogout()) {
                    // "media" is the media store authority, so changes from any other provider are
                    // skipped.
                    if (Arrays.asList(jobParameters[0].getTriggeredContentAuthorities()).contains("media")) {
                        // The URI array can be null when too many items changed at once for the
                        // system to list them. In that case only the authority is reported and
                        // this run handles no items.
                        if (jobParameters[0].getTriggeredContentUris() != null) {
                            selectedImageUri = null;
                            selectedImageUri = jobParameters[0].getTriggeredContentUris();
                            if (selectedImageUri != null) {
                                for (Uri uri : selectedImageUri) {
                                    if (uri.toString().contains("images")) {
                                        // The upload queue is filled only with auto upload on, but
                                        // the gallery-table row and the broadcast below happen for
                                        // every changed item.
                                        if (Utility.isAutoUploadEnabled(mContext)) {
                                            handleCapturedPhoto(mContext, uri);
                                        }
                                        insertHardwareChangePhotos(mContext, uri);
                                        // Sent once per handled URI, not once per run.
                                        Utility.sendbroadcastForAlreadySyncedImageFromServer(mContext);
                                    } else if (uri.toString().contains("video")) {
                                        if (Utility.isAutoUploadEnabled(mContext)) {
                                            handleCapturedVideo(mContext, uri);
                                        }
                                        insertHardwareChangeVideos(mContext, uri);
                                        Utility.sendbroadcastForAlreadySyncedImageFromServer(mContext);
                                    }
                                }
                            }
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                // Any exception stops processing of the remaining URIs in this run.
                AppLogger.log(mContext, TAG + "Exception block----->" + e);
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Reads the first row the media store returns for this URI and derives a location from columns
     * or EXIF. It looks up an address for that location and computes an MD5 through the thumbnail
     * helper. It then builds a gallery-table row made of those values plus fixed defaults. Paths
     * in the app's download folder are skipped, so they are never inserted.
     */
    private void insertHardwareChangePhotos(Context mContext, Uri uri) {
        Cursor cursor = null;
        // A value of 0.0 stands for "no location" throughout, and the address lookup below depends
        // on it.
        Double latitude_ = 0.0, longitude_ = 0.0;
        try {
            cursor = Utility.getFileDetailsFromURI_photo(uri, mContext);
            System.out.println("cursorsize" + cursor.getCount());
            // An empty cursor, or a URI that no longer resolves to a row, leaves the method with
            // nothing inserted.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String bucketColumn = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
                    String datapathColumn = MediaStore.Images.Media.DATA;
                    String dateTakenColumn = MediaStore.Images.Media.DATE_TAKEN;
                    String columnLat = MediaStore.Images.Media.LATITUDE;
                    String columnLong = MediaStore.Images.Media.LONGITUDE;
                    int bucketTitleIndex = cursor.getColumnIndex(bucketColumn);
                    int datapathTitleIndex = cursor.getColumnIndex(datapathColumn);
                    int datetakenTitleIndex = cursor.getColumnIndex(dateTakenColumn);
                    int latTitleIndex = cursor.getColumnIndex(columnLat);
                    int longTitleIndex = cursor.getColumnIndex(columnLong);
                    String galleryName = cursor.getString(bucketTitleIndex);
                    String filePath = cursor.getString(datapathTitleIndex);
                    String datetaken = cursor.getString(datetakenTitleIndex);
                    // Below Android 10 the location comes from the media store's latitude and
                    // longitude columns, which are deprecated from Android 10. On newer versions
                    // it is read from the file's EXIF data through the file path.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                        latitude_ = cursor.getDouble(latTitleIndex);
                        longitude_ = cursor.getDouble(longTitleIndex);
                    } else {
                        if (filePath != null) {
                            try {
                                ExifInterface eI = new ExifInterface(filePath);
                                double[] latLong = eI.getLatLong();
                                // getLatLong returns null when the location tags are absent. In
                                // that case, or when reading fails, both values stay 0.0.
                                if (latLong != null && latLong.length == 2) {
                                    latitude_ = latLong[0];
                                    longitude_ = latLong[1];
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    double lat = latitude_;
                    double lng = longitude_;
                    String cityName = "";
                    String address = "";
                    // The lookup runs only when both values are nonzero. For example, 12.5 and
                    // 77.25 query the key "12.5x77.25", while 12.5 and 0.0 skip the lookup and
                    // leave city and address empty.
                    if (lat != 0.0 && lng != 0.0) {
                        JSONObject result = Utility.getAddressLine(mContext, lat + "x" + lng);
                        if (result != null) {
                            address = Utility.getLocationFromJSON(result);
                            // The city is taken from the result's "loc" key when present.
                            // Otherwise it stays the empty string.
                            if (result.has("loc")) {
                                cityName = result.get("loc").toString();
                            }
                        }
                    }

                    // The media store _id is passed to the MD5 helper together with the path and
                    // MIME type.
                    String photoId = cursor.getString(cursor.getColumnIndex("_id"));
                    try {
                        String md5 = GetMd5FromThumbnail.getMD5(
                                mContext, filePath, photoId, Utility.getMimeTypeFromExtension(filePath));
                        // Takes the text after the last slash. For example,
                        // /storage/emulated/0/DCIM/a.jpg gives a.jpg. A path with no slash gives
                        // the whole string, because -1 + 1 is 0.
                        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                        String fileSize = Utility.getFileSize(filePath);
                        String mimeType = Utility.getMimeTypeFromExtension(fileName);
                        // Collapses full MIME types to a category. For example, image/jpeg becomes
                        // "image" and video/mp4 becomes "video". Any other type is stored
                        // unchanged.
                        if (mimeType.contains("image")) {
                            mimeType = "image";
                        } else if (mimeType.contains("video")) {
                            mimeType = "video";
                        }

                        ContentValues item = new ContentValues();
                        item.put("name", fileName);
                        item.put("photopath", filePath);
                        item.put("mime_type", mimeType);
                        item.put("isUploadInProgress", "false");
                        item.put("isfav", "false");
                        item.put("md5", md5);
                        item.put("latitude", lat);
                        // These null checks guard against getLocationFromJSON returning null, so
                        // the row always gets a string for city and address.
                        if (cityName != null) {
                            item.put("city", cityName);
                        } else {
                            item.put("city", "");
                        }
                        if (address != null) {
                            item.put("address", address);
                        } else {
                            item.put("address", "");
                        }
                        item.put("longitude", lng);
                        item.put("size", fileSize);
                        item.put("isuploaded", "false");
                        // The creation date prefers the media store's date taken. When that is
                        // null or empty, it falls back to the file's last-modified value.
                        if (datetaken != null && !datetaken.equals("")) {
                            item.put("creationdate", datetaken);
                        } else {
                            item.put("creationdate", Utility.getFileLMD(filePath));
                        }
                        item.put("save_time", "");
                        item.put("is_dir", "");
                        item.put("thumb_exists", "true");
                        // device id of the logged-in user
                        SharedPreferences sp = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                        // An empty device id is stored when the server has not yet supplied one.
                        String devid = sp.getString("device_id_byserver", "");
                        item.put("device_id", devid);
                        item.put("unique_id", "");
                        item.put("serverpath", "");
                        item.put("lc", "");
                        item.put("os", "");
                        item.put("ver", "1");
                        item.put("lmd", "");
                        item.put("attrib_star", "0");
                        item.put("dm", "");
                        item.put("share", "");
                        item.put("split_backup", "0");
                        item.put("c_loc", "");
                        item.put("ispresentindevice", "true");
                        // Files in the app's own download folder are not recorded, so items the
                        // app downloaded do not appear as new local captures.
                        if (!isFileExistsInIDrivePhotosDownload(filePath)) {
                            mContext.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * A plain substring test on the whole path. Any path containing the download-folder marker
     * anywhere counts as a download.
     */
    private boolean isFileExistsInIDrivePhotosDownload(String filepath) {
        if (filepath.contains("IDrive_Photos_Download")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The video counterpart of insertHardwareChangePhotos. It queries the video details but reads
     * the Images column constants, which name the same columns that video rows carry. Rows go into
     * the same gallery photos table and are told apart by the normalized MIME type.
     */
    private void insertHardwareChangeVideos(Context mContext, Uri uri) {
        Cursor cursor = null;
        Double latitude_ = 0.0, longitude_ = 0.0;
        try {
            // The query comes from the video-specific helper, while the rest of the flow matches
            // the photo version step for step.
            cursor = Utility.getFileDetailsFromURI_video(uri, mContext);
            System.out.println("cursorsize" + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String bucketColumn = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
                    String datapathColumn = MediaStore.Images.Media.DATA;
                    String dateTakenColumn = MediaStore.Images.Media.DATE_TAKEN;
                    String columnLat = MediaStore.Images.Media.LATITUDE;
                    String columnLong = MediaStore.Images.Media.LONGITUDE;
                    int bucketTitleIndex = cursor.getColumnIndex(bucketColumn);
                    int datapathTitleIndex = cursor.getColumnIndex(datapathColumn);
                    int datetakenTitleIndex = cursor.getColumnIndex(dateTakenColumn);
                    int latTitleIndex = cursor.getColumnIndex(columnLat);
                    int longTitleIndex = cursor.getColumnIndex(columnLong);
                    String galleryName = cursor.getString(bucketTitleIndex);
                    String filePath = cursor.getString(datapathTitleIndex);
                    String datetaken = cursor.getString(datetakenTitleIndex);

                    // On Android 10 and above the location again comes from ExifInterface on the
                    // file path. Reading errors or missing tags leave both values at 0.0.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                        latitude_ = cursor.getDouble(latTitleIndex);
                        longitude_ = cursor.getDouble(longTitleIndex);
                    } else {
                        if (filePath != null) {
                            try {
                                ExifInterface eI = new ExifInterface(filePath);
                                double[] latLong = eI.getLatLong();
                                if (latLong != null && latLong.length == 2) {
                                    latitude_ = latLong[0];
                                    longitude_ = latLong[1];
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    double lat = latitude_;
                    double lng = longitude_;
                    String cityName = "";
                    String address = "";
                    // Same rule as for photos: both values must be nonzero before the address
                    // lookup runs.
                    if (lat != 0.0 && lng != 0.0) {
                        JSONObject result = Utility.getAddressLine(mContext, lat + "x" + lng);
                        if (result != null) {
                            address = Utility.getLocationFromJSON(result);
                            if (result.has("loc")) {
                                cityName = result.get("loc").toString();
                            }
                        }
                    }

                    String photoId = cursor.getString(cursor.getColumnIndex("_id"));
                    try {
                        String md5 = GetMd5FromThumbnail.getMD5(
                                mContext, filePath, photoId, Utility.getMimeTypeFromExtension(filePath));
                        // The file name is the text after the last slash, and it also drives the
                        // MIME normalization below.
                        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                        String fileSize = Utility.getFileSize(filePath);
                        String mimeType = Utility.getMimeTypeFromExtension(fileName);
                        if (mimeType.contains("image")) {
                            mimeType = "image";
                        } else if (mimeType.contains("video")) {
                            mimeType = "video";
                        }

                        ContentValues item = new ContentValues();
                        item.put("name", fileName);
                        item.put("photopath", filePath);
                        item.put("mime_type", mimeType);
                        item.put("isUploadInProgress", "false");
                        item.put("isfav", "false");
                        item.put("md5", md5);
                        item.put("latitude", lat);
                        if (cityName != null) {
                            item.put("city", cityName);
                        } else {
                            item.put("city", "");
                        }
                        if (address != null) {
                            item.put("address", address);
                        } else {
                            item.put("address", "");
                        }
                        item.put("longitude", lng);
                        item.put("size", fileSize);
                        item.put("isuploaded", "false");
                        if (datetaken != null && !datetaken.equals("")) {
                            item.put("creationdate", datetaken);
                        } else {
                            item.put("creationdate", Utility.getFileLMD(filePath));
                        }
                        item.put("save_time", "");
                        item.put("is_dir", "");
                        item.put("thumb_exists", "true");
                        // device id of the logged-in user
                        SharedPreferences sp = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                        String devid = sp.getString("device_id_byserver", "");
                        item.put("device_id", devid);
                        item.put("unique_id", "");
                        item.put("serverpath", "");
                        item.put("lc", "");
                        item.put("os", "");
                        item.put("ver", "1");
                        item.put("lmd", "");
                        item.put("attrib_star", "0");
                        item.put("dm", "");
                        item.put("share", "");
                        item.put("split_backup", "0");
                        item.put("c_loc", "");
                        item.put("ispresentindevice", "true");

                        // Items in the download folder are skipped here too, so only captures from
                        // outside that folder are recorded.
                        if (!isFileExistsInIDrivePhotosDownload(filePath)) {
                            mContext.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds a pending row to the upload queue for a new photo, deduplicated by MD5 through
     * isFileExistsInUploadTable. When conditions allow, it also kicks off the gallery backup.
     * Rotation is read from the file, and the location comes from columns or EXIF depending on the
     * Android version.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void handleCapturedPhoto(Context mContext, Uri imageUri) {
        Cursor cursor = null;
        try {
            cursor = Utility.getFileDetailsFromURI_photo(imageUri, mContext);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String photoId = cursor.getString(cursor.getColumnIndex("_id"));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    // A file URI is needed because rotationForImage is given a URI rather than a
                    // path.
                    Uri fileUri = Uri.fromFile(new File(filePath));
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    String ext = Utility.getMimeTypeFromExtension(fileName);
                    String sfSize = Utility.getFileSize(filePath);

                    int orntation = 0;
                    File f = new File(filePath);
                    if (f != null) {
                        boolean flagexist = false, flagRead = false, flagFile = false;
                        flagexist = f.exists();
                        flagRead = f.canRead();
                        flagFile = f.isFile();

                        // Rotation is read only for an existing, readable, regular file. Otherwise
                        // the orientation stays 0.
                        if (flagexist && flagRead && flagFile) {
                            orntation = Utility.rotationForImage(mContext, fileUri);
                        }
                    }


                    String dateTaken = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    double latitude = 0, longitude = 0;
                    // Same version split as the gallery-table methods: columns below Android 10,
                    // EXIF from Android 10 on.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                        latitude = cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                        longitude = cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                    } else {
                        if (filePath != null) {
                            try {
                                ExifInterface eI = new ExifInterface(filePath);
                                double[] latLong = eI.getLatLong();
                                if (latLong != null && latLong.length == 2) {
                                    latitude = latLong[0];
                                    longitude = latLong[1];
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    String md5 = GetMd5FromThumbnail.getMD5(
                            mContext, filePath, photoId, Utility.getMimeTypeFromExtension(filePath));

                    // When no MD5 can be produced, the file name becomes the dedup key. For
                    // example, an empty MD5 for a.jpg is stored as "a.jpg", so a later a.jpg with
                    // no MD5 counts as a duplicate.
                    if (md5.equals("")) {
                        md5 = fileName;
                    }

                    ContentValues item = new ContentValues();
                    item.put("uploadfilename", fileName);
                    item.put("uploadfilepath", filePath);
                    item.put("uploaddestpath", "/");
                    item.put("uploadfileornt", String.valueOf(orntation));
                    item.put("uploadfilesize", sfSize);
                    // A new row starts with status "0" and not checked with the server.
                    item.put("uploadstatus", "0");
                    item.put("checkedwithserver", "false");
                    if (dateTaken != null && !dateTaken.equals("")) {
                        item.put("uploaddatetime", dateTaken);
                    } else {
                        item.put("uploaddatetime", Utility.getFileLMD(filePath));
                    }
                    item.put("isbackupall", "1");
                    // Photos use "1" here and "1" for isphoto. handleCapturedVideo uses "2" and
                    // "0".
                    item.put("uploadfilemime", "1");
                    item.put("uploadfilemd5", md5);
                    String username = "";
                    item.put("uploadusername", username);
                    item.put("uploadautoupload", "1");

                    // The location is stored as "x" only when both values are zero. For example,
                    // 12.5 and 77.25 give "12.5x77.25", and 0.0 and 77.25 give "0.0x77.25".
                    if (latitude == 0 && longitude == 0) {
                        item.put("uploadlocation", "x");
                    } else {
                        item.put("uploadlocation", String.valueOf(latitude) + "x" + String.valueOf(longitude));
                    }
                    item.put("isphoto", "1");

                    // The row is inserted only when it is new. The auto backup (its categories, which
                    // the battery and network jobs pause and resume, the check with the server and
                    // the upload) starts only when auto upload is on and neither the bulk
                    // photo/video insertion nor the verify-files task is running. In other cases
                    // the row waits in the queue.
                    if (!isFileExistsInUploadTable(mContext, filePath, md5)) {
                        mContext.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, item);
                        if (Utility.isAutoUploadEnabled(mContext) &&
                                !UtilityBackupAll.isPhotosVideosInsertionInProgress(mContext) &&
                                !Utility.isVerifyFilesAPITaskRunning(mContext)) {
                            UtilityBackupAll.backupAllPhotosAndVideosFromGallery(mContext.getApplicationContext(), false);
                            AppLogger.log(mContext.getApplicationContext(), "Starting the auto backup from AutoCameraEventReceiverForNougatAndAbove 1");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    /**
     * Mirrors handleCapturedPhoto for a video. The differences are the video detail query,
     * uploadfilemime "2" and isphoto "0". Rotation is still read through rotationForImage when the
     * file exists, is readable and is a regular file.
     */
    private void handleCapturedVideo(Context mContext, Uri imageUri) {
        Cursor cursor = null;
        try {
            //get video info from uri
            cursor = Utility.getFileDetailsFromURI_video(imageUri, mContext);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String photoId = cursor.getString(cursor.getColumnIndex("_id"));
                    // The Images column constants name the same data, bucket and date-taken
                    // columns that the video query returns.
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    Uri fileUri = Uri.fromFile(new File(filePath));

                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    String ext = Utility.getMimeTypeFromExtension(fileName);

                    String sfSize = Utility.getFileSize(filePath);
                    int orntation = 0;
                    File f = new File(filePath);
                    if (f != null) {
                        boolean flagexist = false, flagRead = false, flagFile = false;
                        flagexist = f.exists();
                        flagRead = f.canRead();
                        flagFile = f.isFile();

                        if (flagexist && flagRead && flagFile) {
                            orntation = Utility.rotationForImage(mContext, fileUri);
                        }
                    }

                    String dateTaken = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    double latitude = 0, longitude = 0;
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                        latitude = cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                        longitude = cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                    } else {
                        if (filePath != null) {
                            try {
                                ExifInterface eI = new ExifInterface(filePath);
                                double[] latLong = eI.getLatLong();
                                if (latLong != null && latLong.length == 2) {
                                    latitude = latLong[0];
                                    longitude = latLong[1];
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    String md5 = GetMd5FromThumbnail.getMD5(
                            mContext, filePath, photoId, Utility.getMimeTypeFromExtension(filePath));

                    // The same fallback as for photos: an empty MD5 is replaced by the file name
                    // so the row still has a dedup key.
                    if (md5.equals("")) {
                        md5 = fileName;
                    }

                    ContentValues item = new ContentValues();
                    item.put("uploadfilename", fileName);
                    item.put("uploadfilepath", filePath);
                    item.put("uploaddestpath", "/");
                    item.put("uploadfileornt", String.valueOf(orntation));
                    item.put("uploadfilesize", sfSize);
                    item.put("uploadstatus", "0");
                    item.put("checkedwithserver", "false");
                    if (dateTaken != null && !dateTaken.equals("")) {
                        item.put("uploaddatetime", dateTaken);
                    } else {
                        item.put("uploaddatetime", Utility.getFileLMD(filePath));
                    }
                    item.put("isbackupall", "1");
                    // "2" marks the row as a video here, matching isphoto "0" below.
                    item.put("uploadfilemime", String.valueOf(2));
                    item.put("uploadfilemd5", md5);
                    String username = "";
                    item.put("uploadusername", username);
                    item.put("uploadautoupload", "1");
                    // Same rule as for photos: "x" only when both coordinates are zero.
                    if (latitude == 0 && longitude == 0) {
                        item.put("uploadlocation", "x");
                    } else {
                        item.put("uploadlocation", String.valueOf(latitude) + "x" + String.valueOf(longitude));
                    }
                    item.put("isphoto", "0");

                    // Uses the same dedup check and the same backup-start conditions as
                    // handleCapturedPhoto.
                    if (!isFileExistsInUploadTable(mContext, filePath, md5)) {
                        mContext.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, item);
                        if (Utility.isAutoUploadEnabled(mContext) &&
                                !UtilityBackupAll.isPhotosVideosInsertionInProgress(mContext) &&
                                !Utility.isVerifyFilesAPITaskRunning(mContext)) {
                            UtilityBackupAll.backupAllPhotosAndVideosFromGallery(mContext.getApplicationContext(), false);
                            AppLogger.log(mContext.getApplicationContext(), "Starting the auto backup from AutoCameraEventReceiverForNougatAndAbove");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns true when an upload-queue row already has this MD5, or when the path lies in the
     * download folder. The callers skip the insert in both cases. The file path plays no part in
     * the table lookup. If the query throws, the method returns false, so the caller inserts.
     */
    private boolean isFileExistsInUploadTable(Context context, String filePath, String md5) {
        String selection =
                "uploadfilemd5 = " + DatabaseUtils.sqlEscapeString(md5);
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                    null, selection, null, null);

            if (cursor != null && (cursor.getCount() > 0 && cursor.moveToFirst())) {
                return true;
            } else {
                // Downloaded files count as already present even when the table has no matching
                // row, so they are never queued.
                if (filePath.contains("IDrive_Photos_Download"))
                    return true;
                else
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Reached only when the query threw. The catch block prints the error and falls through to
        // this return.
        return false;
    }

}
