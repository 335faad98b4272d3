/*
 * Reacts to camera broadcasts for a newly captured photo or video on devices below API 24, when
 * the user is logged in and camera auto-upload is switched on. Each capture's media-store URI is
 * resolved to a cursor row and turned into up to two database rows through the app's content
 * provider. One row queues the file in the upload table, which happens only when auto upload is
 * enabled. The other row records it in the gallery table, with an address looked up from its
 * coordinates. After both steps a broadcast is sent, and a newly queued upload starts the upload
 * worker unless a bulk insertion or file verification task is running.
 */
package com.dordero.android.idriveonline;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import androidx.exifinterface.media.ExifInterface;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.GetMd5FromThumbnail;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.workmanager.UtilityWorkManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AutoCameraEventReceiverForMarshmallowAndBelow extends BroadcastReceiver {
    private String TAG = AutoCameraEventReceiverForMarshmallowAndBelow.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
        // Every step is gated on the SDK level, so from API 24 on a received broadcast leaves no
        // trace.
        if (Build.VERSION.SDK_INT < 24) {
            SharedPreferences pref = context.getSharedPreferences(Utility
                    .getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
            SharedPreferences prefimageorientation = context
                    .getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            prefimageorientation.edit();
            // A missing preference reads as false, so camera upload stays off until it has been
            // stored; the video setting defaults to an empty string, which keeps video handling
            // off.
            boolean autoup = pref.getBoolean("Autocameraupload", false);
            String videoup = pref.getString("UploadVideo", "");
            // A logged-out session or disabled camera upload ends handling here for both photos
            // and videos.
            if (!Utility.getLogout() && autoup) {
                String action = intent.getAction();

                // Both the platform action and the camera-app action are accepted, compared
                // without regard to case.
                if (action.equalsIgnoreCase("android.hardware.action.NEW_PICTURE")
                        || action.equalsIgnoreCase("com.android.camera.NEW_PICTURE")) {
                    try {
                        Uri uri = intent.getData();
                        if (uri != null) {
                            // The upload row is queued first and only when auto upload is enabled,
                            // while the gallery row and the broadcast follow for every capture
                            // with a URI.
                            if (Utility.isAutoUploadEnabled(context)) {
                                handleCapturedPhoto(context, uri);
                            }
                            insertHardwareChangePhotos(context, uri);
                            Utility.sendbroadcastForAlreadySyncedImageFromServer(context);
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                } else if (action.equalsIgnoreCase("android.hardware.action.NEW_VIDEO")
                        || action.equalsIgnoreCase("com.android.camera.NEW_VIDEO")) {
                    // The setting is matched as a substring, so any stored value containing
                    // "enable" lets videos through; the empty default never does.
                    if (videoup.contains("enable")) {
                        try {
                            Uri uri = intent.getData();
                            if(uri != null) {
                                if (Utility.isAutoUploadEnabled(context)) {
                                    handleCapturedVideo(context, uri);
                                }
                                insertHardwareChangeVideos(context, uri);
                                Utility.sendbroadcastForAlreadySyncedImageFromServer(context);
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the first media-store row for a captured photo and adds a matching row to the gallery
     * table, unless the file is in the IDrive_Photos_Download folder. Any exception is printed and
     * swallowed, and the cursor is closed in the finally block on every path.
     */
    private void insertHardwareChangePhotos(Context context, Uri uri){
        Cursor cursor = null;
        try {
            cursor = Utility.getFileDetailsFromURI_photo(uri, context);
            System.out.println("cursorsize" + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                int bucketName=cursor
                        .getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME);
                int id = cursor.getColumnIndex(Images.Media.DATA);
                int dateTaken = cursor.getColumnIndex(Images.Media.DATE_TAKEN);
                int indexlat = cursor.getColumnIndex(Images.Media.LATITUDE);
                int indexlon = cursor.getColumnIndex(Images.Media.LONGITUDE);
                cursor.getString(bucketName);

                String fpath = cursor.getString(id);
                String date = cursor.getString(dateTaken);
                // Zero in both coordinates stands for "no location"; they stay zero when neither
                // the columns nor EXIF supply a value.
                Double latitude = 0.0;
                Double longitude = 0.0;
                String city = "";
                String address = "";
                // Which source supplies the coordinates depends only on the SDK level: media-store
                // columns below Q, the file's EXIF tags from Q on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                    latitude = cursor.getDouble(indexlat);
                    longitude = cursor.getDouble(indexlon);
                }else {
                    // From Q on the location is read from the file's EXIF data
                    try {
                        if (fpath != null){
                            double[] latLong = new ExifInterface(fpath).getLatLong();
                            if (latLong != null && latLong.length == 2 ) {
                                latitude = latLong[0];
                                longitude = latLong[1];
                            }}
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The reverse lookup runs only when both values are non-zero, so a point lying
                // exactly on the equator or the prime meridian gets no address. The key is built
                // as latitude, "x", longitude; for example 12.5 and 77.25 give "12.5x77.25".
                if(latitude != 0.0 && longitude != 0.0) {

                    JSONObject response = Utility.getAddressLine(context, latitude + "x" + longitude);
                    if (response != null) {
                        address = Utility.getLocationFromJSON(response);
                        // The city comes from the response's "loc" entry and stays empty when that
                        // key is absent or the lookup returns null.
                        if (response.has("loc")) {
                            city = response.get("loc").toString();
                        }
                    }
                }
                String file_id = cursor.getString(cursor.getColumnIndex(Images.Media._ID));
                // The checksum is taken through the thumbnail helper, keyed by the file path, the
                // media-store id and the MIME type derived from the extension.
                String md5 = GetMd5FromThumbnail.getMD5(context, fpath, file_id, Utility.getMimeTypeFromExtension(fpath));

                // The name is everything after the last slash; "/storage/DCIM/Camera/IMG_1.jpg"
                // gives "IMG_1.jpg", and a path without a slash is kept whole because lastIndexOf
                // returns -1.
                String pfname=fpath.substring(fpath.lastIndexOf("/") + 1);
                String pfsize=Utility.getFileSize(fpath);
                String mime_type = Utility.getMimeTypeFromExtension(pfname);
                // Image and video MIME types are collapsed to the bare words "image" and "video";
                // any other type is stored unchanged.
                if (mime_type.contains("image")) {
                    mime_type = "image";
                } else if (mime_type.contains("video")) {
                    mime_type = "video";
                }
                ContentValues cvs = new ContentValues();
                cvs.put("name", pfname);
                cvs.put("photopath", fpath);
                cvs.put("mime_type", mime_type);
                cvs.put("isUploadInProgress", "false");
                cvs.put("isfav", "false");
                cvs.put("md5", md5);
                cvs.put("latitude", latitude);
                // Null city or address values are stored as empty strings so the columns always
                // hold text.
                if (city != null) {
                    cvs.put("city", city);
                } else {
                    cvs.put("city", "");
                }
                if (address != null) {
                    cvs.put("address", address);
                } else {
                    cvs.put("address", "");
                }
                cvs.put("longitude", longitude);
                cvs.put("size", pfsize);
                cvs.put("isuploaded", "false");
                // When the capture date is null or empty, the file's last-modified date is used
                // instead.
                if (date != null && !date.equals("")) {
                    cvs.put("creationdate", date);
                } else {
                    cvs.put("creationdate", Utility.getFileLMD(fpath));
                }
                cvs.put("save_time", "");
                cvs.put("is_dir", "");
                cvs.put("thumb_exists", "true");
                // The device id is read from the shared IDrivePrefFile preferences and is empty if
                // the server never stored one.
                cvs.put("device_id",
                        context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("device_id_byserver", ""));
                // Server-side fields start empty, the version starts at "1", the row is unstarred
                // and not split, and it is marked as present on the device.
                cvs.put("unique_id", "");
                cvs.put("serverpath", "");
                cvs.put("lc", "");
                cvs.put("os", "");
                cvs.put("ver", "1");
                cvs.put("lmd", "");
                cvs.put("attrib_star", "0");
                cvs.put("dm", "");
                cvs.put("share", "");
                cvs.put("split_backup", "0");
                cvs.put("c_loc", "");
                cvs.put("ispresentindevice", "true");
                // Files under the download folder are not recorded, so the check comes before the
                // insert.
                if(!isFileExistsInIDrivePhotosDownload(fpath))
                    context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, cvs);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Video counterpart of the photo gallery insert, with the same steps and fields but a video
     * media-store query. The Images.Media column names used here name the same column strings as
     * the video ones, so the cursor lookups still resolve. The row goes into the same gallery
     * table as photos, and mime_type tells the two apart.
     */
    private void insertHardwareChangeVideos(Context context, Uri uri){
        Cursor cursor = null;
        try {
            cursor = Utility.getFileDetailsFromURI_video(uri, context);
            System.out.println("cursorsize" + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                int bucketName=cursor
                        .getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME);
                int id = cursor.getColumnIndex(Images.Media.DATA);
                int dateTaken = cursor.getColumnIndex(Images.Media.DATE_TAKEN);
                int indexlat = cursor.getColumnIndex(Images.Media.LATITUDE);
                int indexlon = cursor.getColumnIndex(Images.Media.LONGITUDE);
                cursor.getString(bucketName);

                String fpath = cursor.getString(id);
                String date = cursor.getString(dateTaken);
                Double latitude = 0.0;
                Double longitude = 0.0;
                String city = "";
                String address = "";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                    latitude = cursor.getDouble(indexlat);
                    longitude = cursor.getDouble(indexlon);
                }else {
                    // From Q on the location is read from the file's EXIF data
                    try {
                        if (fpath != null){
                            double[] latLong = new ExifInterface(fpath).getLatLong();
                            if (latLong != null && latLong.length == 2 ) {
                                latitude = latLong[0];
                                longitude = latLong[1];
                            }}
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The same both-non-zero rule as for photos decides whether the address lookup
                // runs.
                if(latitude != 0.0 && longitude != 0.0) {

                    JSONObject response = Utility.getAddressLine(context, latitude + "x" + longitude);
                    if (response != null) {
                        address = Utility.getLocationFromJSON(response);
                        if (response.has("loc")) {
                            city = response.get("loc").toString();
                        }
                    }
                }
                String file_id = cursor.getString(cursor.getColumnIndex(Images.Media._ID));
                String md5 = GetMd5FromThumbnail.getMD5(context, fpath, file_id, Utility.getMimeTypeFromExtension(fpath));

                String pfname=fpath.substring(fpath.lastIndexOf("/") + 1);
                String pfsize=Utility.getFileSize(fpath);
                String mime_type = Utility.getMimeTypeFromExtension(pfname);
                if (mime_type.contains("image")) {
                    mime_type = "image";
                } else if (mime_type.contains("video")) {
                    mime_type = "video";
                }
                ContentValues cvs = new ContentValues();
                cvs.put("name", pfname);
                cvs.put("photopath", fpath);
                cvs.put("mime_type", mime_type);
                cvs.put("isUploadInProgress", "false");
                cvs.put("isfav", "false");
                cvs.put("md5", md5);
                cvs.put("latitude", latitude);
                if (city != null) {
                    cvs.put("city", city);
                } else {
                    cvs.put("city", "");
                }
                if (address != null) {
                    cvs.put("address", address);
                } else {
                    cvs.put("address", "");
                }
                cvs.put("longitude", longitude);
                cvs.put("size", pfsize);
                cvs.put("isuploaded", "false");
                if (date != null && !date.equals("")) {
                    cvs.put("creationdate", date);
                } else {
                    cvs.put("creationdate", Utility.getFileLMD(fpath));
                }
                cvs.put("save_time", "");
                cvs.put("is_dir", "");
                cvs.put("thumb_exists", "true");
                cvs.put("device_id",
                        context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("device_id_byserver", ""));
                cvs.put("unique_id", "");
                cvs.put("serverpath", "");
                cvs.put("lc", "");
                cvs.put("os", "");
                cvs.put("ver", "1");
                cvs.put("lmd", "");
                cvs.put("attrib_star", "0");
                cvs.put("dm", "");
                cvs.put("share", "");
                cvs.put("split_backup", "0");
                cvs.put("c_loc", "");
                cvs.put("ispresentindevice", "true");
                // As with photos, videos in the download folder are left out of the gallery table.
                if(!isFileExistsInIDrivePhotosDownload(fpath))
                    context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, cvs);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            if (cursor != null)
                cursor.close();
        }
    }

	/**
	 * Builds an upload-queue row for a captured photo and inserts it unless a row with the same
	 * checksum exists or the file is in the download folder. A new insert may also start the
	 * upload worker. Exceptions are printed and swallowed, and the cursor is always closed.
	 */
	private void handleCapturedPhoto(Context context, Uri uri){

        Cursor cursor = null;
        try {
            cursor = Utility.getFileDetailsFromURI_photo(uri, context);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String file_id = cursor.getString(cursor.getColumnIndex(Images.Media._ID));
                int dateTaken=cursor.getColumnIndex(Images.Media.DATE_TAKEN);
                int indexlat = cursor.getColumnIndex(Images.Media.LATITUDE);
                int indexlon = cursor.getColumnIndex(Images.Media.LONGITUDE);
                int filePath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int bucketName=cursor
                        .getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME);
                String fpath = cursor.getString(filePath);
                cursor.getString(bucketName);
                File imgFile = new File(fpath);
                Uri imguri = Uri.fromFile(imgFile);

                String definedName=fpath.substring(fpath.lastIndexOf("/") + 1);
                Utility.getMimeTypeFromExtension(definedName);
                String pfsize=Utility.getFileSize(fpath);

                // Orientation stays 0 unless the path is a readable regular file; only then is the
                // rotation helper asked.
                int orientation = 0;
                if (imgFile.exists() && imgFile.canRead() && imgFile.isFile()) {
                    orientation = Utility.rotationForImage(context,imguri);
                }
                String date = cursor.getString(dateTaken);
                // Unlike the gallery insert, location here always comes from the media-store
                // columns, whatever the SDK level.
                double latitude = cursor.getDouble(indexlat);
                double longitude = cursor
                        .getDouble(indexlon);

                String md5 = GetMd5FromThumbnail.getMD5(context, fpath, file_id, Utility.getMimeTypeFromExtension(fpath));
                // An empty checksum is replaced by the file name, so the duplicate check below
                // still has a key; two captures with the same name then count as duplicates.
                if(md5.equals("")){
                    md5 = definedName;
                }

                final ContentValues cvs = new ContentValues();
                cvs.put("uploadfilename", definedName);
                cvs.put("uploadfilepath", fpath);
                // A new row targets the root folder, has status "0" and has not yet been checked
                // with the server.
                cvs.put("uploaddestpath", "/");
                cvs.put("uploadfileornt", orientation + "");
                cvs.put("uploadfilesize", pfsize);
                cvs.put("uploadstatus", "0");
                cvs.put("checkedwithserver", "false");
                if (date != null && !date.equals("")) {
                    cvs.put("uploaddatetime", date);
                } else {
                    cvs.put("uploaddatetime", Utility.getFileLMD(fpath));
                }
                cvs.put("isbackupall", "1");

                // The MIME code 1 marks a photo here; the video handler stores 2.
                cvs.put("uploadfilemime", String.valueOf(1));
                cvs.put("uploadfilemd5", md5);
                cvs.put("uploadusername", "");
                cvs.put("uploadautoupload", "1");

                // Only when both values are zero is the location stored as a bare "x". Otherwise
                // it reads latitude, "x", longitude; for example 0.0 and 10.0 give "0.0x10.0",
                // where the gallery insert would skip the lookup.
                if (latitude == 0.0 && longitude == 0.0) {
                    cvs.put("uploadlocation", "x");
                } else {
                    cvs.put("uploadlocation", latitude + "x" + longitude);
                }
                cvs.put("isphoto", "1");
                // The worker is started only after a new row is inserted, and again only when auto
                // upload is on and neither bulk insertion nor file verification is running.
                if(!isFileExistsInUploadTable(context, fpath, md5)){
                    context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, cvs);
                    if(Utility.isAutoUploadEnabled(context) && !UtilityBackupAll.isPhotosVideosInsertionInProgress(context) && !Utility.isVerifyFilesAPITaskRunning(context)){
                        // The application context is passed so the scheduled work does not depend
                        // on the receiver's short-lived context.
                        UtilityWorkManager.startUploadService(context.getApplicationContext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
	}

	/**
	 * Video counterpart of the photo upload handler, with the same steps. It stores MIME code 2
	 * and isphoto "0", and the rotation helper is also asked about the video file.
	 */
	private void handleCapturedVideo(Context context, Uri uri){
        Cursor cursor = null;
        try {
            cursor = Utility.getFileDetailsFromURI_video(uri, context);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String file_id = cursor.getString(cursor.getColumnIndex(Images.Media._ID));
                int dateTaken=cursor.getColumnIndex(Images.Media.DATE_TAKEN);
                int indexlat = cursor.getColumnIndex(Images.Media.LATITUDE);
                int indexlon = cursor.getColumnIndex(Images.Media.LONGITUDE);
                int filePath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int bucketName=cursor
                        .getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME);
                String fpath = cursor.getString(filePath);
                cursor.getString(bucketName);
                File imgFile = new File(fpath);
                Uri imguri = Uri.fromFile(imgFile);

                String definedName=fpath.substring(fpath.lastIndexOf("/") + 1);
                Utility.getMimeTypeFromExtension(definedName);
                String pfsize=Utility.getFileSize(fpath);

                int orientation = 0;
                if (imgFile.exists() && imgFile.canRead() && imgFile.isFile()) {
                    orientation = Utility.rotationForImage(context,imguri);
                }
                String date = cursor.getString(dateTaken);
                double latitude = cursor.getDouble(indexlat);
                double longitude = cursor
                        .getDouble(indexlon);

                String md5 = GetMd5FromThumbnail.getMD5(context, fpath, file_id, Utility.getMimeTypeFromExtension(fpath));
                if(md5.equals("")){
                    md5 = definedName;
                }

                final ContentValues cvs = new ContentValues();
                cvs.put("uploadfilename", definedName);
                cvs.put("uploadfilepath", fpath);
                cvs.put("uploaddestpath", "/");
                cvs.put("uploadfileornt", orientation + "");
                cvs.put("uploadfilesize", pfsize);
                cvs.put("uploadstatus", "0");
                cvs.put("checkedwithserver", "false");
                if (date != null && !date.equals("")) {
                    cvs.put("uploaddatetime", date);
                } else {
                    cvs.put("uploaddatetime", Utility.getFileLMD(fpath));
                }
                cvs.put("isbackupall", "1");

                cvs.put("uploadfilemime", String.valueOf(2));
                cvs.put("uploadfilemd5", md5);
                cvs.put("uploadusername", "");
                cvs.put("uploadautoupload", "1");

                if (latitude == 0.0 && longitude == 0.0) {
                    cvs.put("uploadlocation", "x");
                } else {
                    cvs.put("uploadlocation", latitude + "x" + longitude);
                }
                cvs.put("isphoto", "0");
                if(!isFileExistsInUploadTable(context, fpath, md5)){
                    context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, cvs);
                    if(Utility.isAutoUploadEnabled(context) && !UtilityBackupAll.isPhotosVideosInsertionInProgress(context) && !Utility.isVerifyFilesAPITaskRunning(context)){
                        UtilityWorkManager.startUploadService(context.getApplicationContext());
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            if (cursor != null)
                cursor.close();
        }
	}

    /**
     * A file counts as already queued when any upload row has the same checksum, or when its path
     * lies in the download folder. The path is not compared with stored rows. If the query throws,
     * the exception is printed and the value reached so far is returned, which is false when the
     * query itself failed.
     */
    private boolean isFileExistsInUploadTable(Context context, String filepath, String fileMD5) {
        // The checksum is quoted and escaped so that a value containing an apostrophe still forms
        // a valid selection.
        String selection =  "uploadfilemd5 = " + DatabaseUtils.sqlEscapeString(fileMD5);
        String projection[] = null;
        boolean iExists = false;
        try {
            Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, projection, selection, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                iExists = true;
            }else{
                if(filepath .contains("IDrive_Photos_Download")) {
                    iExists = true;
                } else {
                    iExists = false;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iExists;
    }

    /**
     * Returns the category name column of the first upload-category row flagged as the current
     * upload. It returns -1 when no row is flagged or the query fails.
     */
    private int getCurrentlyUploadingCategory(Context context) {
        int type = -1;
        Cursor cursor = null;
        try {
            String whereClause = Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + " = 1";
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null, whereClause, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                type = cursor.getInt(cursor.getColumnIndex(Constants.UPLOAD_CATEGORY_COL_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return type;
    }

    /**
     * Groups the from-module values of the upload-category table by category name. Sorting by name
     * and then module keeps each list in ascending module order; rows (1,3), (1,5), (2,4) give
     * {1=[3, 5], 2=[4]}. An empty table or a failed query gives an empty map.
     */
    private HashMap<Integer,ArrayList<Integer>> getUploadingCategoriesMap(Context context){
        HashMap<Integer,ArrayList<Integer>> typesMap = new HashMap<>();
        Cursor cursor = null;
        try {
            String orderBy = Constants.UPLOAD_CATEGORY_COL_NAME+","+Constants.UPLOAD_CATEGORY_COL_FROM_MODULE;
            cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null, null, null, orderBy);
            if (cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                do{
                    Integer type = cursor.getInt(cursor.getColumnIndex(Constants.UPLOAD_CATEGORY_COL_NAME));
                    Integer fromModule = cursor.getInt(cursor.getColumnIndex(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE));
                    // The first row of a category creates its list, and later rows of that
                    // category append to it.
                    if(!typesMap.containsKey(type)){
                        ArrayList<Integer> subTypes = new ArrayList<>();
                        subTypes.add(fromModule);
                        typesMap.put(type,subTypes);
                    }else{
                        ArrayList<Integer> subTypes = typesMap.get(type);
                        subTypes.add(fromModule);
                        typesMap.put(type,subTypes);
                    }
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return typesMap;
    }

    /**
     * The folder name may occur anywhere in the path, so any path containing that segment, at any
     * depth, matches.
     */
    private boolean isFileExistsInIDrivePhotosDownload(String filepath){
        if(filepath .contains("IDrive_Photos_Download")) {
            return true;
        } else {
            return false;
        }
    }
}
