/*
 * Opens the module's SQLite database and builds its schema from CREATE_TABLES, run in array order.
 * onCreate, onUpgrade and onDowngrade all replay the same statements, and every one says IF NOT
 * EXISTS, so tables already present keep their rows and only absent tables are added. Changing a
 * statement here therefore reaches only databases where that table did not exist yet: a column
 * added to fileinfo, for example, never appears in an older install's fileinfo.
 */
package com.dordero.android.idriveonline.cursorloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dordero.android.idriveonline.util.Constants;

/**
 * The module's database: the tables that MyIDriveOnlineProvider serves, with the columns their
 * readers and writers name. Values are mostly kept as text, as the callers compare them ("Y",
 * "1", "true", "new", ...); the upload categories are numbers. The local drive table is named after the user and made on demand
 * (Utility.createLocalDrivetable).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper opens this file in the app's database directory; another name would open a
     * separate, empty database and leave the old file in place.
     */
    public static final String DATABASE_NAME = "idriveonline.db";

    /** Columns of the server file lists: fileinfo, syncfileinfo, searchinfo, shareinfo, favinfo, offlineinfo, cacheinfo. */
    static final String FILE_LIST_COLUMNS = "filename TEXT, filetype TEXT, lastmodifieddate TEXT, version TEXT, chk TEXT, "
            + "hasthumbnail TEXT, device_id_byserver TEXT, referencefolder TEXT, isfromsync TEXT, contentlength TEXT, "
            + "isshortcut TEXT, issyncthumb TEXT, sourcepath TEXT, refrencepathshare TEXT, thumbnail_type TEXT, "
            + "devicetype TEXT, isdevice TEXT, iscurrentdevice TEXT, device_identifier TEXT, devicename TEXT, "
            + "devicereferencepath TEXT, isphoto TEXT, capturedate TEXT, savedate TEXT, uploadstatus TEXT, filesrcpath TEXT";

    /** Columns of the upload queues: uploadinfo, selectiveuploadinfo, syncuploadinfo, localbackupuploadinfo. */
    static final String UPLOAD_COLUMNS = "uploadfilepath TEXT, uploadfilename TEXT, uploaddestpath TEXT, "
            + "uploadfilesize TEXT, uploadfilemime TEXT, uploadfilemd5 TEXT, uploadfileornt TEXT, uploadlocation TEXT, "
            + "uploaddatetime TEXT, uploadstatus TEXT, uploadusername TEXT, uploadautoupload TEXT, uploadid TEXT, "
            + "uploadauth TEXT, isphoto TEXT, isbackupall TEXT, checkedwithserver TEXT";

    /**
     * Each table gets an _id INTEGER PRIMARY KEY AUTOINCREMENT column, the name Android's cursor
     * adapters look for. The UNIQUE constraints fix what counts as a duplicate. For fileinfo and
     * syncfileinfo it is one row per (referencefolder, filename). For md5info it is one per
     * md5filepath, for uploadcategorytable one per category and source-module pair, and for the
     * face and gallery path tables one per source path. Inserting a second row with the same key
     * fails unless the writer picks a conflict rule.
     */
    static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS timelineviewinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT, "
                    + "sourcepath TEXT, mimetype TEXT, fileparentpath TEXT, size TEXT, version TEXT, hasthumbnail TEXT, "
                    + "isshortcut TEXT, shared TEXT, lastmodifieddate TEXT, capturedate TEXT, captureddateonly TEXT, "
                    + "savedate TEXT, location TEXT, chk TEXT, place TEXT, addresslineone TEXT, "
                    + "device_id_byserver TEXT, devicename TEXT, bucketid TEXT)",
            "CREATE TABLE IF NOT EXISTS galleryphotos (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, photopath TEXT, "
                    + "mime_type TEXT, isUploadInProgress TEXT, isfav TEXT, md5 TEXT, latitude TEXT, longitude TEXT, "
                    + "city TEXT, address TEXT, size TEXT, isuploaded TEXT, creationdate TEXT, save_time TEXT, is_dir TEXT, "
                    + "thumb_exists TEXT, device_id TEXT, unique_id TEXT, serverpath TEXT, lc TEXT, os TEXT, ver TEXT, "
                    + "lmd TEXT, attrib_star TEXT, dm TEXT, share TEXT, split_backup TEXT, c_loc TEXT, "
                    + "ispresentindevice TEXT)",
            "CREATE TABLE IF NOT EXISTS fileinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + FILE_LIST_COLUMNS
                    + ", UNIQUE (referencefolder, filename))",
            "CREATE TABLE IF NOT EXISTS syncfileinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + FILE_LIST_COLUMNS
                    + ", UNIQUE (referencefolder, filename))",
            "CREATE TABLE IF NOT EXISTS searchinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + FILE_LIST_COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS shareinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + FILE_LIST_COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS favinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + FILE_LIST_COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS cacheinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + FILE_LIST_COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS offlineinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + FILE_LIST_COLUMNS
                    + ", isoffline TEXT, status TEXT, downloadfilestatus TEXT)",
            "CREATE TABLE IF NOT EXISTS downloadinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, downloadsrcfilepath TEXT, "
                    + "downloaddestfilepath TEXT, downloadfilestatus TEXT, downloadisfromsync TEXT, downloadfilelmd TEXT, "
                    + "downloadfileversion TEXT, filename TEXT, referencefolder TEXT, downloadisfromshare TEXT, "
                    + "downloadrestoreid TEXT, device_id_byserver TEXT)",
            "CREATE TABLE IF NOT EXISTS uploadinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + UPLOAD_COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS selectiveuploadinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + UPLOAD_COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS syncuploadinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + UPLOAD_COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS md5info (_id INTEGER PRIMARY KEY AUTOINCREMENT, md5filepath TEXT UNIQUE, "
                    + "md5filechecksum TEXT, md5filecommonpath TEXT)",
            "CREATE TABLE IF NOT EXISTS localbackupdownloadinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "downloadsrcfilepath TEXT, downloaddestfilepath TEXT, downloadfilestatus TEXT, filename TEXT)",
            "CREATE TABLE IF NOT EXISTS localbackupuploadinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + UPLOAD_COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS uploadcategorytable (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Constants.UPLOAD_CATEGORY_COL_NAME + " INTEGER, " + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE + " INTEGER, "
                    + Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + " INTEGER, "
                    + Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS + " INTEGER, UNIQUE (" + Constants.UPLOAD_CATEGORY_COL_NAME
                    + ", " + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE + "))",
            "CREATE TABLE IF NOT EXISTS facepathinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT, "
                    + "sourcepath TEXT UNIQUE, tagname TEXT, size TEXT, version TEXT, chk TEXT, savedate TEXT, "
                    + "device_id_byserver TEXT)",
            "CREATE TABLE IF NOT EXISTS facedetailsinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT, "
                    + "sourcepath TEXT UNIQUE, tagname TEXT, size TEXT, version TEXT, chk TEXT, savedate TEXT, "
                    + "device_id_byserver TEXT)",
            "CREATE TABLE IF NOT EXISTS galleryimagespathinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "galleryfilename TEXT, gallerysourcepath TEXT UNIQUE, bucketpath TEXT)",
    };

    /** The version is the app's versionCode; a build that declares none (0) opens version 1. */
    public DatabaseHelper(Context context, int version) {
        // SQLiteOpenHelper rejects a version below 1 with an IllegalArgumentException, so any
        // value under 1 is raised to 1, while for example 57 passes unchanged as 57.
        super(context, DATABASE_NAME, null, Math.max(1, version));
    }

    /**
     * SQLiteOpenHelper calls this only for a database file that has no version yet, inside a
     * transaction, so a statement that throws leaves no half-built schema behind.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Order matters only in that a failing statement stops the loop and the tables after it
        // are not created.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    /** A new app version keeps the queues and lists; tables it lacks are made. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Replaying the creates cannot drop or alter existing tables, so rows survive the upgrade;
        // SQLiteOpenHelper then records newVersion.
        onCreate(db);
    }

    /**
     * Without this override SQLiteOpenHelper refuses to open a database written by a newer
     * versionCode; here an older build accepts it, adds any tables it expects and leaves unknown
     * ones untouched.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
