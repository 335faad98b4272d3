/*
 * Implements the Room database for five tables: MediaInfo, UploadingFiles, DownloadingFiles,
 * RemoteMedia and CurrentUploadingItem. Room calls createOpenHelper, and the RoomOpenHelper
 * delegate built there creates the schema on a fresh file, checks an existing file's schema
 * against the expected column maps, and hooks the invalidation tracker in when the database opens.
 * DAOs are made lazily, once per database object, and share the database through the constructor
 * argument. The same five table names appear in the CREATE statements, the validation maps, the
 * drop and delete lists and the tracker list, so a schema change must touch each of them.
 */
package com.evlanix.photos.android.base.data.db;

import androidx.room.InvalidationTracker;
import app.download.dao.DownloadDao;
import app.download.dao.DownloadDaoImpl;
import app.media.dao.MediaInfoDao;
import app.media.dao.MediaInfoDaoImpl;
import com.evlanix.photos.android.media.data.model.remote.dao.RemoteDao;
import com.evlanix.photos.android.media.data.model.remote.dao.RemoteDao_Impl;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import uploaddao.CurrentUploadingItemDao;
import uploaddao.CurrentUploadingItemDao_Impl;
import upload.dao.UploadItemDao;
import upload.dao.UploadItemDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unchecked warnings are muted for the whole class, covering the generic casts in the callback
 * loops and converter maps below.
 */
@SuppressWarnings("unchecked")
public final class IDrivePhotosDatabase_Impl extends IDrivePhotosDatabase {
    /**
     * Each DAO field stays null until its getter first runs. The fields are volatile so the
     * unlocked null check in the getters sees a fully built DAO published by another thread.
     */
    public volatile MediaInfoDaoImpl mediaInfoDao;

    public volatile UploadItemDaoImpl uploadItemDao;

    public volatile DownloadDaoImpl downloadDao;

    public volatile RemoteDao_Impl remoteMediaDao;

    public volatile CurrentUploadingItemDao_Impl currentUploadingItemDao;



    /**
     * Lists the tables whose changes Room reports to observers. A table left out here would never
     * notify observers, even though its DAO could still write to it.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no FTS shadow tables and no views that would
        // need their writes mapped onto base tables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the CREATE TABLE names exactly, including case; the tracker
        // watches each of them through triggers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MediaInfo", "UploadingFiles","DownloadingFiles", "RemoteMedia", "CurrentUploadingItem");
    }


    /**
     * Wraps the schema delegate in a RoomOpenHelper and hands it to the configured SQLite helper
     * factory. Schema creation, validation and opening therefore happen lazily, when the database
     * is first opened, not when this method returns.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The argument to Delegate is the schema version. RoomOpenHelper compares it with the
        // file's user_version to choose among create, migrate or validate-only.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(94) {
            // Runs only on a brand-new file. The IF NOT EXISTS clauses keep the statements
            // harmless if a table is already there. The last statement stores the identity hash
            // that RoomOpenHelper checks on later opens against the first string passed after the
            // delegate. In UploadingFiles the key is the pair (md5, uri), so one md5 may appear
            // with several uris. In RemoteMedia, id is AUTOINCREMENT and chk has a unique index.
            @Override
            public void createAllTables(final SupportSQLiteDatabase frameworkDb) {
                (frameworkDb).execSQL("CREATE TABLE IF NOT EXISTS `MediaInfo` (`md5` TEXT NOT NULL, `header` TEXT NOT NULL, `mediaType` INTEGER NOT NULL, `uri` TEXT, `bucketId` TEXT, `name` TEXT NOT NULL, `size` INTEGER NOT NULL, `creationDate` INTEGER, `latitude` TEXT, `longitude` TEXT, `city` TEXT, `address` TEXT, `isFav` INTEGER NOT NULL, `duration` INTEGER, `saveTime` TEXT, `serverPath` TEXT, `uniqueId` TEXT, `deviceId` TEXT, `thumbExists` INTEGER NOT NULL, `mediaPath` TEXT, `mimeType` TEXT, `os` TEXT, `lmd` TEXT, `isUploaded` INTEGER NOT NULL, `isPresentInDevice` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `location` TEXT, `isDownloaded` INTEGER NOT NULL, `uploadStatus` TEXT, `progress` INTEGER, `vd` TEXT, `photoType` TEXT, PRIMARY KEY(`md5`))");
                (frameworkDb).execSQL("CREATE TABLE IF NOT EXISTS `UploadingFiles` (`md5` TEXT NOT NULL, `uri` TEXT NOT NULL, `title` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileType` TEXT NOT NULL, `isSelectiveUpload` INTEGER NOT NULL, `uploadStatus` TEXT NOT NULL, `points` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `category` TEXT NOT NULL, `isAutoUploadItem` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `isUploaded` INTEGER NOT NULL, `creationDate` INTEGER, PRIMARY KEY(`md5`, `uri`))");
                (frameworkDb).execSQL("CREATE TABLE IF NOT EXISTS `DownloadingFiles` (`md5` TEXT NOT NULL, `fileType` TEXT NOT NULL, `fileName` TEXT NOT NULL, `isFromShare` TEXT NOT NULL, `isFromSync` TEXT NOT NULL, `createdTime` INTEGER NOT NULL, `version` TEXT NOT NULL, `downloadStatus` TEXT NOT NULL, `filePath` TEXT NOT NULL, `filePathServer` TEXT NOT NULL, `localPathToSave` TEXT NOT NULL, `progress` INTEGER NOT NULL, `restoreId` TEXT NOT NULL, `size` INTEGER NOT NULL, PRIMARY KEY(`md5`))");
                (frameworkDb).execSQL("CREATE TABLE IF NOT EXISTS `RemoteMedia` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `is_dir` INTEGER, `name` TEXT NOT NULL, `path` TEXT, `size` TEXT, `deviceID` TEXT, `uniqueID` TEXT, `nickName` TEXT, `os` TEXT, `ver` TEXT, `lmd` TEXT, `thumbExists` INTEGER, `attribStar` TEXT, `creationTime` TEXT, `location` TEXT, `captureDate` TEXT, `share` TEXT, `saveTime` TEXT, `chk` TEXT, `splitBackup` INTEGER, `liveImage` INTEGER, `refId` INTEGER, `address` TEXT, `videoDur` TEXT, `md5` TEXT, `isInserted` INTEGER NOT NULL)");
                (frameworkDb).execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RemoteMedia_chk` ON `RemoteMedia` (`chk`)");
                (frameworkDb).execSQL("CREATE TABLE IF NOT EXISTS `CurrentUploadingItem` (`md5` TEXT NOT NULL, `progress` INTEGER NOT NULL, `creationDate` INTEGER, PRIMARY KEY(`md5`))");
                (frameworkDb).execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                (frameworkDb).execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e708a6b36c256836f6c7557d4f284040')");
            }

            // Used when a migration path is missing and destructive fallback is allowed. The
            // tables are dropped before callbacks are told, so onDestructiveMigration sees an
            // empty schema, which Room then rebuilds through createAllTables.
            @Override
            public void dropAllTables(final SupportSQLiteDatabase frameworkDb) {
                (frameworkDb).execSQL("DROP TABLE IF EXISTS `MediaInfo`");
                (frameworkDb).execSQL("DROP TABLE IF EXISTS `UploadingFiles`");
                (frameworkDb).execSQL("DROP TABLE IF EXISTS `DownloadingFiles`");
                (frameworkDb).execSQL("DROP TABLE IF EXISTS `RemoteMedia`");
                (frameworkDb).execSQL("DROP TABLE IF EXISTS `CurrentUploadingItem`");
                // The callback list is copied to a local before the null check, so it cannot turn
                // null between the check and the loop. A null list simply means no callbacks were
                // registered.
                final List<? extends Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(frameworkDb);
                    }
                }
            }

            // Runs after createAllTables on a new file, so registered callbacks can seed rows into
            // tables that already exist.
            @Override
            public void onCreate(final SupportSQLiteDatabase frameworkDb) {
                final List<? extends Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(frameworkDb);
                    }
                }
            }

            // Called on every open, after any creation or migration has finished.
            @Override
            public void onOpen(final SupportSQLiteDatabase frameworkDb) {
                // Stores the live connection before anything else, so DAOs and the tracker run
                // queries against this database.
                mDatabase = frameworkDb;
                // Sets up the invalidation tracker's bookkeeping on this connection before user
                // callbacks run, so writes made in onOpen callbacks are still observed.
                internalInitInvalidationTracker(frameworkDb);
                final List<? extends Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(frameworkDb);
                    }
                }
            }

            // No work is needed before migrations; the override exists only because the delegate
            // requires it.
            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {}

            // Runs after migrations so the FTS sync triggers Room manages are dropped and later
            // recreated to fit the migrated schema.
            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
                // createAllTables declares no FTS tables here, so this call has no FTS triggers of
                // its own to act on.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Builds the expected TableInfo for each table and compares it with what
            // TableInfo.read finds in the file. The checks run table by table, and the first
            // mismatch returns a failed result, so later tables go unchecked. The failure text
            // names the table and entity class and prints both the expected and the found
            // structure.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase frameworkDb) {
                // The map's initial capacity equals the column count of MediaInfo, which is 32.
                // Each Column takes a name, a declared type, a not-null flag, a primary key
                // position, a default value and where that default came from.
                final HashMap<String, TableInfo.Column> _columnsMediaInfo = new HashMap<String, TableInfo.Column>(32);
                // A primary key position of 1 marks md5 as the first and only key column of
                // MediaInfo, matching PRIMARY KEY(md5) in createAllTables.
                _columnsMediaInfo.put("md5", new TableInfo.Column("md5", "TEXT", true, 1, null, 1));
                _columnsMediaInfo.put("header", new TableInfo.Column("header", "TEXT", true, 0, null, 1));
                _columnsMediaInfo.put("mediaType", new TableInfo.Column("mediaType", "INTEGER", true, 0, null, 1));
                // A not-null flag of false must match a column declared without NOT NULL, as uri
                // is. If the flag disagrees with the file's schema, validation fails.
                _columnsMediaInfo.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("bucketId", new TableInfo.Column("bucketId", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsMediaInfo.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                _columnsMediaInfo.put("creationDate", new TableInfo.Column("creationDate", "INTEGER", false, 0, null, 1));
                _columnsMediaInfo.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("isFav", new TableInfo.Column("isFav", "INTEGER", true, 0, null, 1));
                _columnsMediaInfo.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, 1));
                _columnsMediaInfo.put("saveTime", new TableInfo.Column("saveTime", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("serverPath", new TableInfo.Column("serverPath", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("thumbExists", new TableInfo.Column("thumbExists", "INTEGER", true, 0, null, 1));
                _columnsMediaInfo.put("mediaPath", new TableInfo.Column("mediaPath", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("os", new TableInfo.Column("os", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("lmd", new TableInfo.Column("lmd", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0, null, 1));
                _columnsMediaInfo.put("isPresentInDevice", new TableInfo.Column("isPresentInDevice", "INTEGER", true, 0, null, 1));
                _columnsMediaInfo.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
                _columnsMediaInfo.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
                _columnsMediaInfo.put("uploadStatus", new TableInfo.Column("uploadStatus", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("progress", new TableInfo.Column("progress", "INTEGER", false, 0, null, 1));
                _columnsMediaInfo.put("vd", new TableInfo.Column("vd", "TEXT", false, 0, null, 1));
                _columnsMediaInfo.put("photoType", new TableInfo.Column("photoType", "TEXT", false, 0, null, 1));

                // MediaInfo has no foreign keys and no indices, so both sets are empty. An index
                // added to the table in SQL but not here would cause a mismatch.
                final HashSet<TableInfo.ForeignKey> _foreignKeysMediaInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMediaInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMediaInfo = new TableInfo("MediaInfo", _columnsMediaInfo, _foreignKeysMediaInfo, _indicesMediaInfo);
                // Reads the table's actual columns, foreign keys and indices from the open file.
                // If the table is missing, the result compares unequal.
                final TableInfo _existingMediaInfo = TableInfo.read(frameworkDb, "MediaInfo");
                // TableInfo equality covers the table name, columns, foreign keys and indices. A
                // single renamed or retyped column makes this branch return failure.
                if (! _infoMediaInfo.equals(_existingMediaInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "MediaInfo(com.evlanix.photos.android.media.data.model.MediaInfo).\n"
                            + " Expected:\n" + _infoMediaInfo + "\n"
                            + " Found:\n" + _existingMediaInfo);
                }
                // UploadingFiles has 14 columns, and the map is sized to fit them.
                final HashMap<String, TableInfo.Column> _columnsUploadingFiles = new HashMap<String, TableInfo.Column>(14);
                _columnsUploadingFiles.put("md5", new TableInfo.Column("md5", "TEXT", true, 1, null, 1));
                // Key position 2 puts uri second in the composite key. With md5 at position 1,
                // this matches PRIMARY KEY(md5, uri); swapping the positions would fail validation
                // against the created table.
                _columnsUploadingFiles.put("uri", new TableInfo.Column("uri", "TEXT", true, 2, null, 1));
                _columnsUploadingFiles.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsUploadingFiles.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, 1));
                _columnsUploadingFiles.put("fileType", new TableInfo.Column("fileType", "TEXT", true, 0, null, 1));
                _columnsUploadingFiles.put("isSelectiveUpload", new TableInfo.Column("isSelectiveUpload", "INTEGER", true, 0, null, 1));
                _columnsUploadingFiles.put("uploadStatus", new TableInfo.Column("uploadStatus", "TEXT", true, 0, null, 1));
                _columnsUploadingFiles.put("points", new TableInfo.Column("points", "INTEGER", true, 0, null, 1));
                _columnsUploadingFiles.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0, null, 1));
                _columnsUploadingFiles.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
                _columnsUploadingFiles.put("isAutoUploadItem", new TableInfo.Column("isAutoUploadItem", "INTEGER", true, 0, null, 1));
                _columnsUploadingFiles.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                _columnsUploadingFiles.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0, null, 1));
                _columnsUploadingFiles.put("creationDate", new TableInfo.Column("creationDate", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUploadingFiles = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUploadingFiles = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUploadingFiles = new TableInfo("UploadingFiles", _columnsUploadingFiles, _foreignKeysUploadingFiles, _indicesUploadingFiles);
                final TableInfo _existingUploadingFiles = TableInfo.read(frameworkDb, "UploadingFiles");
                if (! _infoUploadingFiles.equals(_existingUploadingFiles)) {
                    return new RoomOpenHelper.ValidationResult(false, "UploadingFiles(com.evlanix.photos.android.upload.data.model.UploadItem).\n"
                            + " Expected:\n" + _infoUploadingFiles + "\n"
                            + " Found:\n" + _existingUploadingFiles);
                }

                // Every DownloadingFiles column except none is declared NOT NULL, so every
                // not-null flag below is true, and md5 alone is the key.
                final HashMap<String, TableInfo.Column> _columnsDownloadingFiles = new HashMap<String, TableInfo.Column>(14);
                _columnsDownloadingFiles.put("md5", new TableInfo.Column("md5", "TEXT", true, 1, null, 1));
                _columnsDownloadingFiles.put("fileType", new TableInfo.Column("fileType", "TEXT", true, 0, null, 1));
                _columnsDownloadingFiles.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, 1));
                _columnsDownloadingFiles.put("isFromShare", new TableInfo.Column("isFromShare", "TEXT", true, 0, null, 1));
                _columnsDownloadingFiles.put("isFromSync", new TableInfo.Column("isFromSync", "TEXT", true, 0, null, 1));
                _columnsDownloadingFiles.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0, null, 1));
                _columnsDownloadingFiles.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, 1));
                _columnsDownloadingFiles.put("downloadStatus", new TableInfo.Column("downloadStatus", "TEXT", true, 0, null, 1));
                _columnsDownloadingFiles.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, 1));
                _columnsDownloadingFiles.put("filePathServer", new TableInfo.Column("filePathServer", "TEXT", true, 0, null, 1));
                _columnsDownloadingFiles.put("localPathToSave", new TableInfo.Column("localPathToSave", "TEXT", true, 0, null, 1));
                _columnsDownloadingFiles.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                _columnsDownloadingFiles.put("restoreId", new TableInfo.Column("restoreId", "TEXT", true, 0, null, 1));
                _columnsDownloadingFiles.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadingFiles = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDownloadingFiles = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDownloadingFiles = new TableInfo("DownloadingFiles", _columnsDownloadingFiles, _foreignKeysDownloadingFiles, _indicesDownloadingFiles);
                final TableInfo _existingDownloadingFiles = TableInfo.read(frameworkDb, "DownloadingFiles");
                if (! _infoDownloadingFiles.equals(_existingDownloadingFiles)) {
                    return new RoomOpenHelper.ValidationResult(false, "DownloadingFiles(com.evlanix.photos.android.download.data.model.DownloadItem).\n"
                            + " Expected:\n" + _infoDownloadingFiles + "\n"
                            + " Found:\n" + _existingDownloadingFiles);
                }
                // RemoteMedia has 26 columns, most of them nullable TEXT, including size and
                // creationTime.
                final HashMap<String, TableInfo.Column> _columnsRemoteMedia = new HashMap<String, TableInfo.Column>(26);
                // id is the auto-increment key at position 1. It is not-null because an INTEGER
                // PRIMARY KEY column in SQLite always holds a rowid value.
                _columnsRemoteMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsRemoteMedia.put("is_dir", new TableInfo.Column("is_dir", "INTEGER", false, 0, null, 1));
                _columnsRemoteMedia.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsRemoteMedia.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("size", new TableInfo.Column("size", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("deviceID", new TableInfo.Column("deviceID", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("uniqueID", new TableInfo.Column("uniqueID", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("nickName", new TableInfo.Column("nickName", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("os", new TableInfo.Column("os", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("ver", new TableInfo.Column("ver", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("lmd", new TableInfo.Column("lmd", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("thumbExists", new TableInfo.Column("thumbExists", "INTEGER", false, 0, null, 1));
                _columnsRemoteMedia.put("attribStar", new TableInfo.Column("attribStar", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("creationTime", new TableInfo.Column("creationTime", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("captureDate", new TableInfo.Column("captureDate", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("share", new TableInfo.Column("share", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("saveTime", new TableInfo.Column("saveTime", "TEXT", false, 0, null, 1));
                // chk itself is nullable, but the unique index below means no two rows may share a
                // non-null chk. SQLite still allows many rows whose chk is NULL.
                _columnsRemoteMedia.put("chk", new TableInfo.Column("chk", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("splitBackup", new TableInfo.Column("splitBackup", "INTEGER", false, 0, null, 1));
                _columnsRemoteMedia.put("liveImage", new TableInfo.Column("liveImage", "INTEGER", false, 0, null, 1));
                _columnsRemoteMedia.put("refId", new TableInfo.Column("refId", "INTEGER", false, 0, null, 1));
                _columnsRemoteMedia.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("videoDur", new TableInfo.Column("videoDur", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
                _columnsRemoteMedia.put("isInserted", new TableInfo.Column("isInserted", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteMedia = new HashSet<TableInfo.ForeignKey>(0);
                // The set is sized for exactly one index.
                final HashSet<TableInfo.Index> _indicesRemoteMedia = new HashSet<TableInfo.Index>(1);
                // Must agree with CREATE UNIQUE INDEX index_RemoteMedia_chk: the same name, unique
                // set to true, the single column chk and ascending order.
                _indicesRemoteMedia.add(new TableInfo.Index("index_RemoteMedia_chk", true, Arrays.asList("chk"), Arrays.asList("ASC")));
                final TableInfo _infoRemoteMedia = new TableInfo("RemoteMedia", _columnsRemoteMedia, _foreignKeysRemoteMedia, _indicesRemoteMedia);
                final TableInfo _existingRemoteMedia = TableInfo.read(frameworkDb, "RemoteMedia");
                if (! _infoRemoteMedia.equals(_existingRemoteMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, "RemoteMedia(com.evlanix.photos.android.media.data.model.remote.RemoteMedia).\n"
                            + " Expected:\n" + _infoRemoteMedia + "\n"
                            + " Found:\n" + _existingRemoteMedia);
                }


                // CurrentUploadingItem has three columns, keyed on md5 alone, with a nullable
                // creationDate.
                final HashMap<String, TableInfo.Column> _columnsCurrentUploadingItem = new HashMap<String, TableInfo.Column>(3);
                _columnsCurrentUploadingItem.put("md5", new TableInfo.Column("md5", "TEXT", true, 1, null, 1));
                _columnsCurrentUploadingItem.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                _columnsCurrentUploadingItem.put("creationDate", new TableInfo.Column("creationDate", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCurrentUploadingItem = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCurrentUploadingItem = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCurrentUploadingItem = new TableInfo("CurrentUploadingItem", _columnsCurrentUploadingItem, _foreignKeysCurrentUploadingItem, _indicesCurrentUploadingItem);
                final TableInfo _existingCurrentUploadingItem = TableInfo.read(frameworkDb, "CurrentUploadingItem");
                if (! _infoCurrentUploadingItem.equals(_existingCurrentUploadingItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "CurrentUploadingItem(com.evlanix.photos.android.upload.data.model.CurrentUploadingItem).\n"
                            + " Expected:\n" + _infoCurrentUploadingItem + "\n"
                            + " Found:\n" + _existingCurrentUploadingItem);
                }
                // Reached only when all five tables matched, so opening continues to onOpen.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e708a6b36c256836f6c7557d4f284040", "ddca0f54b968cea58a9e66abe050324b");
        // configuration.name is used as the file name. With the platform SQLite helper, a null
        // name gives an in-memory database. The RoomOpenHelper is installed as the helper's
        // callback, which is how the delegate methods above get invoked.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        // The factory comes from the database builder, so the SQLite implementation used is
        // decided outside this class.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Empties all five tables inside one transaction, then reclaims space. Table structure,
     * indices and the master table are kept.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries,
        // because the deletes and VACUUM can take a long time.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Room's own beginTransaction is used instead of the raw connection's, so the
            // invalidation tracker is synced and observers hear about the cleared tables.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `MediaInfo`");
            _db.execSQL("DELETE FROM `UploadingFiles`");
            _db.execSQL("DELETE FROM `DownloadingFiles`");
            _db.execSQL("DELETE FROM `RemoteMedia`");
            _db.execSQL("DELETE FROM `CurrentUploadingItem`");
            // If any DELETE throws, this line is skipped, endTransaction rolls all five deletes
            // back, and the exception still propagates after the finally block.
            super.setTransactionSuccessful();
        } finally {
            // Commits or rolls back depending on whether setTransactionSuccessful ran.
            super.endTransaction();
            // A full WAL checkpoint writes the logged changes back into the main file, so the
            // VACUUM that follows can shrink it. The returned cursor is closed at once because
            // only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside an open transaction. If the caller already held an
            // outer transaction, the connection is still in one here, so the compaction is skipped
            // rather than failing.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps each DAO interface to the type converter classes Room must be able to supply for it. An
     * empty list means that DAO needs no converters.
     */
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(MediaInfoDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(UploadItemDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(DownloadDao.class, Collections.<Class<?>>emptyList());
        // Only RemoteDao asks for converters, and its implementation class reports which ones.
        // Room checks at build time that each listed class was given to it.
        _typeConvertersMap.put(RemoteDao.class, RemoteDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(CurrentUploadingItemDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    /**
     * Returns a fresh, empty list, so no migration is generated automatically. Any upgrade path
     * must come from migrations added to the builder or from destructive fallback.
     */
    @Override
    public List<Migration> getAutoMigrations(
            final
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    /**
     * Empty because no auto-migration needs a spec; Room checks this set against the specs passed
     * to the builder.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _typeConvertersSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _typeConvertersSet;
    }


    /**
     * Uses double-checked locking. The unlocked read serves the common case once the DAO exists,
     * and the second check inside the lock stops two threads that both saw null from each building
     * a DAO.
     */
    @Override
    public DownloadDao downloadDao() {
        // Reading the volatile field here is what makes the fast path correct without holding the
        // lock.
        if (downloadDao != null) {
            return downloadDao;
        } else {
            // Locks on the database object itself, so all five getters share one lock and creating
            // one DAO briefly blocks creating the others.
            synchronized(this) {
                // Re-checked because another thread may have set the field while this one waited
                // for the lock.
                if(downloadDao == null) {
                    downloadDao = new DownloadDaoImpl(this);
                }
                return downloadDao;
            }
        }
    }

    @Override
    public MediaInfoDao mediaInfoDao() {
        if (mediaInfoDao != null) {
            return mediaInfoDao;
        } else {
            synchronized(this) {
                if(mediaInfoDao == null) {
                    mediaInfoDao = new MediaInfoDaoImpl(this);
                }
                return mediaInfoDao;
            }
        }
    }

    /**
     * The backing field is named remoteMediaDao, unlike the getter, and it follows the same
     * once-only lazy creation as the other getters.
     */
    @Override
    public RemoteDao remoteDao() {
        if (remoteMediaDao != null) {
            return remoteMediaDao;
        } else {
            synchronized(this) {
                if(remoteMediaDao == null) {
                    remoteMediaDao = new RemoteDao_Impl(this);
                }
                return remoteMediaDao;
            }
        }
    }
    /**
     * Builds at most one UploadItemDaoImpl per database object, with the same locking as
     * downloadDao.
     */
    @Override
    public UploadItemDao uploadItemDao() {
        if (uploadItemDao != null) {
            return uploadItemDao;
        } else {
            synchronized(this) {
                if(uploadItemDao == null) {
                    uploadItemDao = new UploadItemDaoImpl(this);
                }
                return uploadItemDao;
            }
        }
    }

    /**
     * Builds at most one CurrentUploadingItemDao_Impl per database object. Every caller gets the
     * same instance, bound to this database's connection and tracker.
     */
    @Override
    public CurrentUploadingItemDao currentUploadingItemDao() {
        if (currentUploadingItemDao != null) {
            return currentUploadingItemDao;
        } else {
            synchronized(this) {
                if(currentUploadingItemDao == null) {
                    currentUploadingItemDao = new CurrentUploadingItemDao_Impl(this);
                }
                return currentUploadingItemDao;
            }
        }
    }
}
