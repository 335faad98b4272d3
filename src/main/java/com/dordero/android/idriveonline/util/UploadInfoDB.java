package com.dordero.android.idriveonline.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;

import java.util.HashMap;

/**
 * The backup queue, the provider's uploadinfo table: a row a file (uploadfilepath, its server
 * folder uploaddestpath, name, size, orientation, md5, capture time, location, category in
 * uploadfilemime) and its uploadstatus ("0" ready, "4" queued, "2" uploading, "1" uploaded,
 * "6" cancelled).
 */
public class UploadInfoDB extends DBAdapter {

    public UploadInfoDB(Context context) {
        super(context.getApplicationContext());
    }

    /** Sets the status of the file's row; with a destination, only the row for that destination. */
    public void changeUploadStatus(String path, String status, String destPath) {
        ContentValues values = new ContentValues();
        values.put("uploadstatus", status);
        if (destPath == null) {
            context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, values,
                    "uploadfilepath=?", new String[]{path});
        } else {
            context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, values,
                    "uploadfilepath=? AND uploaddestpath=?", new String[]{path, destPath});
        }
    }

    /**
     * The details of the file's row with the status given, under the names the upload reads
     * (filepath, filename, uploadpath, filesize, fileornt, filemd5, filedate, uploadfilemime,
     * filelocation); null when there is no such row.
     */
    public HashMap<String, String> getFileDetailsForPath(String path, String status) {
        Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                new String[]{"uploadfilepath", "uploadfilename", "uploaddestpath", "uploadfilesize", "uploadfileornt",
                        "uploadfilemd5", "uploaddatetime", "uploadfilemime", "uploadlocation"},
                "uploadfilepath=? AND uploadstatus=?", new String[]{path, status}, "_id");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            HashMap<String, String> details = new HashMap<>();
            details.put("filepath", cursor.getString(0));
            details.put("filename", cursor.getString(1));
            details.put("uploadpath", cursor.getString(2));
            details.put("filesize", cursor.getString(3));
            details.put("fileornt", cursor.getString(4));
            details.put("filemd5", cursor.getString(5));
            details.put("filedate", cursor.getString(6));
            details.put("uploadfilemime", cursor.getString(7));
            details.put("filelocation", cursor.getString(8));
            return details;
        } finally {
            cursor.close();
        }
    }
}
