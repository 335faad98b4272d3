/*
 * Maps UploadItem rows of the UploadingFiles table to and from SQLite through Room. It offers
 * blocking calls, coroutine-style methods that take a Kotlin Continuation, and LiveData streams
 * that re-run their query when Room reports a change to UploadingFiles. Each write binds its
 * arguments into a statement, runs it inside a database transaction and then hands the statement
 * back. Each read fills a pooled RoomSQLiteQuery, walks a Cursor and rebuilds UploadItem or count
 * objects. Enum fields are stored as their constant names in text columns and booleans as 1 or 0,
 * and the converter methods here handle both directions. The adapters and shared statements are
 * built once in the constructor and reused by every call on the same instance.
 */
package upload.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import com.evlanix.photos.android.upload.data.model.UploadItem;
import com.evlanix.photos.android.upload.data.model.UploadStatus;
import com.evlanix.photos.android.upload.data.model.UploadStatusCount;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import kotlin.coroutines.Continuation;


import androidx.sqlite.db.SupportSQLiteStatement;

import app.mediatype.MediaFilter;

/**
 * Every method that touches the database goes through the single RoomDatabase passed to the
 * constructor, so transactions opened here nest with any transaction the caller already holds on
 * that database.
 */
public final class UploadItemDaoImpl implements UploadItemDao {
    /**
     * Used for transactions, for compiling per-call statements, for running cursor queries and, in
     * the LiveData methods, for reaching the invalidation tracker.
     */
    public final RoomDatabase database;

    /**
     * Writes whole UploadItem objects with INSERT OR IGNORE. Both insert and insertAll go through
     * it.
     */
    public final EntityInsertionAdapter insertionAdapter;

    /**
     * Rewrites every column of one stored item. The row is located by the item's own md5 and uri.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * These shared statements have fixed SQL text, so each one is compiled once and reused. Any
     * code that acquires one must release it again, or the next caller has to compile a fresh
     * copy.
     */
    public final DeleteAllQuery deleteAllStatement;

    public final DeleteByUriQuery deleteByUriStatement;

    public final UpdateStatusByMd5Query updateStatusByMd5Statement;

    public final ResetRetryByTitleQuery resetRetryByTitleStatement;

    public final DeleteByCategoryAndUriQuery deleteByCategoryAndUriStatement;

    public final DeleteByCategoryQuery deleteByCategoryStatement;

    /**
     * Nothing is queried here. The constructor only builds the adapters and statement wrappers, so
     * creating the DAO costs no database work.
     */
    public UploadItemDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // The bind indices 1 to 14 below must follow the column order in createQuery exactly.
        // Moving a column in one place without the other would store values in the wrong columns.
        this.insertionAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object value) {
                UploadItem uploadItem = (UploadItem) value;
                // Each nullable text field becomes SQL NULL instead of a string. This keeps a
                // missing md5, uri, title or filePath distinguishable from an empty string when
                // the row is read back.
                if (uploadItem.getMd5() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, uploadItem.getMd5());
                }
                if (uploadItem.getUri() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, uploadItem.getUri());
                }
                if (uploadItem.getTitle() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, uploadItem.getTitle());
                }
                if (uploadItem.getFilePath() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, uploadItem.getFilePath());
                }
                // fileType, uploadStatus and category are stored as their names through the
                // converters below. An enum constant the converters don't know throws
                // IllegalArgumentException, and the insert fails.
                supportSQLiteStatement.bindString(5, UploadItemDaoImpl.this.filterToString(uploadItem.getFileType()));
                // Booleans are stored as 1 for true and 0 for false. The readers treat any
                // non-zero value as true.
                supportSQLiteStatement.bindLong(6, uploadItem.isSelectiveUpload() ? 1 : 0);
                supportSQLiteStatement.bindString(7, UploadItemDaoImpl.this.statusToString(uploadItem.getUploadStatus()));
                supportSQLiteStatement.bindLong(8, (long) uploadItem.getPoints());
                supportSQLiteStatement.bindLong(9, (long) uploadItem.getRetryCount());
                supportSQLiteStatement.bindString(10, UploadItemDaoImpl.this.categoryToString(uploadItem.getCategory()));
                supportSQLiteStatement.bindLong(11, uploadItem.isAutoUploadItem() ? 1 : 0);
                supportSQLiteStatement.bindLong(12, (long) uploadItem.getProgress());
                supportSQLiteStatement.bindLong(13, uploadItem.isUploaded() ? 1 : 0);
                // creationDate is a nullable Long. Null is stored as SQL NULL instead of 0, so
                // findLatestByStatuses can tell an unknown date apart from the epoch.
                if (uploadItem.getCreationDate() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindLong(14, uploadItem.getCreationDate().longValue());
                }
            }

            @Override
            public String createQuery() {
                // With OR IGNORE, a row that breaks a uniqueness or key constraint of the table is
                // skipped without an error. Inserting an item that is already stored therefore
                // leaves the existing row unchanged.
                return "INSERT OR IGNORE INTO `UploadingFiles` (`md5`,`uri`,`title`,`filePath`,`fileType`,`isSelectiveUpload`,`uploadStatus`,`points`,`retryCount`,`category`,`isAutoUploadItem`,`progress`,`isUploaded`,`creationDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds the same 14 values as the insertion adapter, then two more for the WHERE clause.
        // The order must stay in step with the SET list in createQuery.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object value) {
                UploadItem uploadItem = (UploadItem) value;
                if (uploadItem.getMd5() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, uploadItem.getMd5());
                }
                if (uploadItem.getUri() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, uploadItem.getUri());
                }
                if (uploadItem.getTitle() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, uploadItem.getTitle());
                }
                if (uploadItem.getFilePath() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, uploadItem.getFilePath());
                }
                supportSQLiteStatement.bindString(5, UploadItemDaoImpl.this.filterToString(uploadItem.getFileType()));
                supportSQLiteStatement.bindLong(6, uploadItem.isSelectiveUpload() ? 1 : 0);
                supportSQLiteStatement.bindString(7, UploadItemDaoImpl.this.statusToString(uploadItem.getUploadStatus()));
                supportSQLiteStatement.bindLong(8, (long) uploadItem.getPoints());
                supportSQLiteStatement.bindLong(9, (long) uploadItem.getRetryCount());
                supportSQLiteStatement.bindString(10, UploadItemDaoImpl.this.categoryToString(uploadItem.getCategory()));
                supportSQLiteStatement.bindLong(11, uploadItem.isAutoUploadItem() ? 1 : 0);
                supportSQLiteStatement.bindLong(12, (long) uploadItem.getProgress());
                supportSQLiteStatement.bindLong(13, uploadItem.isUploaded() ? 1 : 0);
                if (uploadItem.getCreationDate() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindLong(14, uploadItem.getCreationDate().longValue());
                }
                // Positions 15 and 16 take md5 and uri from the same object that supplies the new
                // values. Update therefore cannot change an item's md5 or uri: an object whose
                // pair matches no stored row updates nothing.
                if (uploadItem.getMd5() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, uploadItem.getMd5());
                }
                if (uploadItem.getUri() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, uploadItem.getUri());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail this statement and raise an
                // exception. Because update runs it inside a transaction that is then never marked
                // successful, no partial change is kept.
                return "UPDATE OR ABORT `UploadingFiles` SET `md5` = ?,`uri` = ?,`title` = ?,`filePath` = ?,`fileType` = ?,`isSelectiveUpload` = ?,`uploadStatus` = ?,`points` = ?,`retryCount` = ?,`category` = ?,`isAutoUploadItem` = ?,`progress` = ?,`isUploaded` = ?,`creationDate` = ? WHERE `md5` = ? AND `uri` = ?";
            }
        };
        // One instance per fixed SQL text. Each is bound to this database, and the matching method
        // acquires and releases it on every call.
        this.deleteAllStatement = new DeleteAllQuery(roomDatabase);
        this.deleteByUriStatement = new DeleteByUriQuery(roomDatabase);
        this.updateStatusByMd5Statement = new UpdateStatusByMd5Query(roomDatabase);
        this.resetRetryByTitleStatement = new ResetRetryByTitleQuery(roomDatabase);
        this.deleteByCategoryAndUriStatement = new DeleteByCategoryAndUriQuery(roomDatabase);
        this.deleteByCategoryStatement = new DeleteByCategoryQuery(roomDatabase);
    }

    /**
     * Reverses filterToString for the fileType column. Any text other than the three names throws
     * IllegalArgumentException, so a row holding an unexpected value makes the whole read fail
     * instead of yielding a default.
     */
    public MediaFilter fileTypeFromString(String str) {
        switch (str) {
            case "PHOTOS":
                return MediaFilter.PHOTOS;
            case "VIDEOS":
                return MediaFilter.VIDEOS;
            case "ALL":
                return MediaFilter.ALL;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + str);
        }
    }

    /**
     * The mapping depends on declaration order: ordinal 0 is stored as PHOTOS, 1 as VIDEOS and 2
     * as ALL. Reordering the constants of MediaFilter would silently change what new rows store.
     */
    public String filterToString(MediaFilter mediaFilter) {
        int ordinal = mediaFilter.ordinal();
        if (ordinal == 0) {
            return "PHOTOS";
        }
        if (ordinal == 1) {
            return "VIDEOS";
        }
        if (ordinal == 2) {
            return "ALL";
        }
        // Reached only for an ordinal of 3 or more, that is, a constant added after ALL.
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + mediaFilter);
    }

    /**
     * Reverses statusToString for values read from the uploadStatus column. Unknown text throws
     * IllegalArgumentException instead of mapping to NONE.
     */
    public UploadStatus stringToStatus(String str) {
        switch (str) {
            case "PAUSED":
                return UploadStatus.PAUSED;
            case "ENQUEUE":
                return UploadStatus.ENQUEUE;
            case "IN_PROGRESS":
                return UploadStatus.IN_PROGRESS;
            case "NONE":
                return UploadStatus.NONE;
            case "READY":
                return UploadStatus.READY;
            case "RETRY":
                return UploadStatus.RETRY;
            case "COMPLETED":
                return UploadStatus.COMPLETED;
            case "FAILED":
                return UploadStatus.FAILED;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + str);
        }
    }

    /**
     * Produces the text stored in and compared against uploadStatus. Every status filter in the
     * queries below goes through this method, so a status stored under another spelling would
     * match none of them.
     */
    public String statusToString(UploadStatus uploadStatus) {
        switch (uploadStatus) {
            case NONE:
                return "NONE";
            case IN_PROGRESS:
                return "IN_PROGRESS";
            case FAILED:
                return "FAILED";
            case COMPLETED:
                return "COMPLETED";
            case READY:
                return "READY";
            case ENQUEUE:
                return "ENQUEUE";
            case RETRY:
                return "RETRY";
            case PAUSED:
                return "PAUSED";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + uploadStatus);
        }
    }

    /**
     * Also keyed on declaration position: app.media.MediaFilter must keep VIDEOS at 0, PHOTOS at 1,
     * GROUP_ALL at 2 and NONE at 3. This order differs from MediaFilter, where PHOTOS comes first.
     */
    public String categoryToString(app.media.MediaFilter mediaCategory) {
        int ordinal = mediaCategory.ordinal();
        if (ordinal == 0) {
            return "VIDEOS";
        }
        if (ordinal == 1) {
            return "PHOTOS";
        }
        if (ordinal == 2) {
            return "GROUP_ALL";
        }
        if (ordinal == 3) {
            return "NONE";
        }
        // Only a fifth constant, at ordinal 4 or above, reaches this throw.
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + mediaCategory);
    }

    /**
     * The inverse of categoryToString, used when reading the category column. Text outside the
     * four names throws IllegalArgumentException.
     */
    public app.media.MediaFilter categoryFromString(String str) {
        switch (str) {
            case "PHOTOS":
                return app.media.MediaFilter.PHOTOS;
            case "VIDEOS":
                return app.media.MediaFilter.VIDEOS;
            case "NONE":
                return app.media.MediaFilter.NONE;
            case "GROUP_ALL":
                return app.media.MediaFilter.GROUP_ALL;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + str);
        }
    }

    /**
     * Answers with a single query instead of loading a row. SELECT EXISTS returns one row holding
     * 1 or 0, so the result is true exactly when a matching row is present.
     */
    @Override
    public boolean existsByCategoryAndUri(app.media.MediaFilter mediaCategory, String uri) {
        String sql = "SELECT EXISTS(SELECT * FROM UploadingFiles WHERE category = ? AND uri=?)";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 2);
        query.bindString(1, categoryToString(mediaCategory));
        // A null uri is bound as SQL NULL. Because NULL = NULL is not true in SQL, a null uri
        // never matches a row, and the result is false.
        if (uri == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, uri);
        }
        // Each blocking method here checks first that it isn't being called from inside a
        // coroutine-based Room transaction on this thread.
        this.database.assertNotSuspendingTransaction();
        boolean exists = false;
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // The EXISTS query yields a single row. The moveToFirst check only keeps exists false
            // if no row comes back at all.
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0) {
                    exists = true;
                }
            }
            return exists;
        } finally {
            // The cursor is closed before query.release() runs, and both run even if reading throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insert(UploadItem uploadItem) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(uploadItem);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement must be acquired before binding and released afterwards. Between those two
        // calls no other caller gets this compiled instance.
        SupportSQLiteStatement acquire = this.deleteAllStatement.acquire();
        try {
            this.database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteAllStatement.release(acquire);
        }
    }

    @Override
    public void deleteByUri(String uri) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByUriStatement.acquire();
        acquire.bindString(1, uri);
        try {
            this.database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteByUriStatement.release(acquire);
        }
    }

    @Override
    public void deleteByCategoryAndUri(app.media.MediaFilter mediaCategory, String uri) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByCategoryAndUriStatement.acquire();
        acquire.bindString(1, categoryToString(mediaCategory));
        if (uri == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, uri);
        }
        try {
            this.database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteByCategoryAndUriStatement.release(acquire);
        }
    }

    @Override
    public void deleteByCategory(app.media.MediaFilter mediaCategory) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByCategoryStatement.acquire();
        acquire.bindString(1, categoryToString(mediaCategory));
        try {
            this.database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteByCategoryStatement.release(acquire);
        }
    }

    @Override
    public int update(UploadItem uploadItem) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle binds the item into the UPDATE statement and executes it, returning the count
            // of affected rows.
            int handle = this.updateAdapter.handle(uploadItem) + 0;
            this.database.setTransactionSuccessful();
            return handle;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public UploadItem findByMd5(String md5) {
        String sql = "SELECT * FROM UploadingFiles WHERE md5=? LIMIT 1";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindString(1, md5);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Columns are looked up by name instead of by position, so the table's column order
            // doesn't matter. A missing column throws IllegalArgumentException before any row is
            // read.
            int md5Column = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
            int uriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
            int titleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int filePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
            int fileTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
            int isSelectiveUploadColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isSelectiveUpload");
            int uploadStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uploadStatus");
            int pointsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "points");
            int retryCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "retryCount");
            int categoryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int isAutoUploadItemColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isAutoUploadItem");
            int progressColumn = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            int isUploadedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUploaded");
            int creationDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "creationDate");
            UploadItem uploadItem = null;
            // If no row matched, moveToFirst returns false and uploadItem stays null, which is the
            // method's result.
            if (cursor.moveToFirst()) {
                // Text and date columns go through isNull checks. fileType, uploadStatus and
                // category are read as text and converted. The three flags become true for any
                // non-zero value.
                uploadItem = new UploadItem(cursor.isNull(md5Column) ? null : cursor.getString(md5Column), cursor.isNull(uriColumn) ? null : cursor.getString(uriColumn), cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn), cursor.isNull(filePathColumn) ? null : cursor.getString(filePathColumn), fileTypeFromString(cursor.getString(fileTypeColumn)), cursor.getInt(isSelectiveUploadColumn) != 0, stringToStatus(cursor.getString(uploadStatusColumn)), cursor.getInt(pointsColumn), cursor.getInt(retryCountColumn), categoryFromString(cursor.getString(categoryColumn)), cursor.getInt(isAutoUploadItemColumn) != 0, cursor.getInt(progressColumn), cursor.getInt(isUploadedColumn) != 0, cursor.isNull(creationDateColumn) ? null : Long.valueOf(cursor.getLong(creationDateColumn)));
            }
            return uploadItem;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public UploadItem findByUri(String uri) {
        String sql = "SELECT * FROM UploadingFiles WHERE uri=? LIMIT 1";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        if (uri == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uri);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int md5Column = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
            int uriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
            int titleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int filePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
            int fileTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
            int isSelectiveUploadColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isSelectiveUpload");
            int uploadStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uploadStatus");
            int pointsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "points");
            int retryCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "retryCount");
            int categoryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int isAutoUploadItemColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isAutoUploadItem");
            int progressColumn = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            int isUploadedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUploaded");
            int creationDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "creationDate");
            UploadItem uploadItem = null;
            if (cursor.moveToFirst()) {
                uploadItem = new UploadItem(cursor.isNull(md5Column) ? null : cursor.getString(md5Column), cursor.isNull(uriColumn) ? null : cursor.getString(uriColumn), cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn), cursor.isNull(filePathColumn) ? null : cursor.getString(filePathColumn), fileTypeFromString(cursor.getString(fileTypeColumn)), cursor.getInt(isSelectiveUploadColumn) != 0, stringToStatus(cursor.getString(uploadStatusColumn)), cursor.getInt(pointsColumn), cursor.getInt(retryCountColumn), categoryFromString(cursor.getString(categoryColumn)), cursor.getInt(isAutoUploadItemColumn) != 0, cursor.getInt(progressColumn), cursor.getInt(isUploadedColumn) != 0, cursor.isNull(creationDateColumn) ? null : Long.valueOf(cursor.getLong(creationDateColumn)));
            }
            return uploadItem;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Object countAll(Continuation<? super Integer> continuation) {
        String sql = "SELECT COUNT(*) FROM UploadingFiles";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        // The false argument means no transaction is opened. The query is released in the
        // callable's finally block, so it is returned to the pool after its single run.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer num = null;
                Cursor cursor = DBUtil.query(UploadItemDaoImpl.this.database, query, false, null);
                try {
                    // COUNT(*) yields one non-null row. The null checks only matter if no row
                    // comes back, in which case the callable returns null.
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            num = Integer.valueOf(cursor.getInt(0));
                        }
                    }
                    return num;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public int getCount() {
        String sql = "SELECT count(*) FROM UploadingFiles";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Object countByCategory(app.media.MediaFilter mediaCategory, Continuation<? super Integer> continuation) {
        String sql = "SELECT COUNT(*) FROM UploadingFiles WHERE category=?";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindString(1, categoryToString(mediaCategory));
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer num = null;
                Cursor cursor = DBUtil.query(UploadItemDaoImpl.this.database, query, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            num = Integer.valueOf(cursor.getInt(0));
                        }
                    }
                    return num;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object countByCategoryAndStatuses(app.media.MediaFilter mediaCategory, UploadStatus[] statuses, Continuation<? super Integer> continuation) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(*) FROM UploadingFiles WHERE category=");
        sb.append("?");
        sb.append(" AND uploadStatus IN (");
        int length = statuses.length;
        // Appends one comma-separated placeholder per status, so the SQL text varies with the
        // array length. This is why the query is built per call instead of being a shared
        // statement.
        StringUtil.appendPlaceholders(sb, length);
        sb.append(")");
        // The argument count is length + 1 because the category occupies placeholder 1 and the
        // statuses follow from 2.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sb.toString(), length + 1);
        query.bindString(1, categoryToString(mediaCategory));
        int argIndex = 2;
        for (UploadStatus uploadStatus : statuses) {
            query.bindString(argIndex, statusToString(uploadStatus));
            argIndex++;
        }
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer num = null;
                Cursor cursor = DBUtil.query(UploadItemDaoImpl.this.database, query, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            num = Integer.valueOf(cursor.getInt(0));
                        }
                    }
                    return num;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object countByStatuses(UploadStatus[] statuses, Continuation<? super Integer> continuation) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(*) FROM UploadingFiles WHERE uploadStatus IN (");
        int length = statuses.length;
        StringUtil.appendPlaceholders(sb, length);
        sb.append(")");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sb.toString(), length + 0);
        int i = 1;
        for (UploadStatus uploadStatus : statuses) {
            query.bindString(i, statusToString(uploadStatus));
            i++;
        }
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer num = null;
                Cursor cursor = DBUtil.query(UploadItemDaoImpl.this.database, query, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            num = Integer.valueOf(cursor.getInt(0));
                        }
                    }
                    return num;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object countByCategoriesAndStatus(app.media.MediaFilter[] categories, UploadStatus uploadStatus, Continuation<? super Long> continuation) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(*) FROM UploadingFiles WHERE category IN(");
        int length = categories.length;
        StringUtil.appendPlaceholders(sb, length);
        sb.append(") AND uploadStatus IN (");
        sb.append("?");
        sb.append(")");
        // the status placeholder follows all category placeholders
        int statusIndex = length + 1;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sb.toString(), statusIndex);
        int i = 1;
        for (app.media.MediaFilter mediaCategory : categories) {
            query.bindString(i, categoryToString(mediaCategory));
            i++;
        }
        query.bindString(statusIndex, statusToString(uploadStatus));
        // Reads the count with getLong, matching the Long continuation type. A cursor with no row
        // yields null.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<Long>() {
            @Override
            public Long call() {
                Long count = null;
                Cursor cursor = DBUtil.query(UploadItemDaoImpl.this.database, query, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            count = Long.valueOf(cursor.getLong(0));
                        }
                    }
                    return count;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object countByCategoryNotInStatuses(app.media.MediaFilter mediaCategory, UploadStatus[] statuses, Continuation<? super Integer> continuation) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(*) FROM UploadingFiles WHERE category=");
        sb.append("?");
        sb.append(" AND uploadStatus NOT IN (");
        int length = statuses.length;
        StringUtil.appendPlaceholders(sb, length);
        sb.append(")");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sb.toString(), length + 1);
        query.bindString(1, categoryToString(mediaCategory));
        int argIndex = 2;
        for (UploadStatus uploadStatus : statuses) {
            query.bindString(argIndex, statusToString(uploadStatus));
            argIndex++;
        }
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer num = null;
                Cursor cursor = DBUtil.query(UploadItemDaoImpl.this.database, query, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            num = Integer.valueOf(cursor.getInt(0));
                        }
                    }
                    return num;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object resetRetryByTitle(final String title, final UploadStatus uploadStatus, Continuation<? super kotlin.Unit> continuation) {
        // The true argument runs the callable as a transactional write through Room's coroutine
        // support. The begin/endTransaction inside then nests within that.
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                SupportSQLiteStatement acquire = UploadItemDaoImpl.this.resetRetryByTitleStatement.acquire();
                acquire.bindString(1, UploadItemDaoImpl.this.statusToString(uploadStatus));
                String value = title;
                if (value == null) {
                    acquire.bindNull(2);
                } else {
                    acquire.bindString(2, value);
                }
                try {
                    // Binding happens before this try, so a failed bind skips the transaction but
                    // still reaches release in the outer finally block.
                    UploadItemDaoImpl.this.database.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        UploadItemDaoImpl.this.database.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        UploadItemDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    UploadItemDaoImpl.this.resetRetryByTitleStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateStatusByMd5(final String md5, final UploadStatus uploadStatus, Continuation<? super kotlin.Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                SupportSQLiteStatement acquire = UploadItemDaoImpl.this.updateStatusByMd5Statement.acquire();
                acquire.bindString(1, UploadItemDaoImpl.this.statusToString(uploadStatus));
                String value = md5;
                if (value == null) {
                    acquire.bindNull(2);
                } else {
                    acquire.bindString(2, value);
                }
                try {
                    UploadItemDaoImpl.this.database.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        UploadItemDaoImpl.this.database.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        UploadItemDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    UploadItemDaoImpl.this.updateStatusByMd5Statement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateStatusByStatuses(final UploadStatus[] statuses, final UploadStatus uploadStatus, Continuation<? super kotlin.Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                StringBuilder sb = new StringBuilder();
                sb.append("UPDATE UploadingFiles SET uploadStatus=");
                sb.append("?");
                sb.append(" WHERE uploadStatus IN (");
                StringUtil.appendPlaceholders(sb, statuses.length);
                sb.append(")");
                // Compiled on each call because the placeholder count depends on the array length.
                // The statement is built inside the callable, so it is created on the thread that
                // runs it.
                SupportSQLiteStatement statement = UploadItemDaoImpl.this.database.compileStatement(sb.toString());
                statement.bindString(1, UploadItemDaoImpl.this.statusToString(uploadStatus));
                int i = 2;
                for (UploadStatus currentStatus : statuses) {
                    statement.bindString(i, UploadItemDaoImpl.this.statusToString(currentStatus));
                    i++;
                }
                UploadItemDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    UploadItemDaoImpl.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    UploadItemDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public void updateStatusByBucketsAndStatuses(List<String> bucketIds, List<? extends UploadStatus> statuses, UploadStatus uploadStatus) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE UploadingFiles SET uploadStatus=");
        sb.append("?");
        sb.append(" where uploadStatus IN (");
        int size = statuses.size();
        StringUtil.appendPlaceholders(sb, size);
        // The subquery links UploadingFiles to MediaInfo through md5. Rows without a MediaInfo
        // entry in the listed buckets are left unchanged.
        sb.append(") and md5 IN (select md5 FROM MediaInfo where bucketId IN (");
        int bucketCount = bucketIds.size();
        StringUtil.appendPlaceholders(sb, bucketCount);
        sb.append("))");
        SupportSQLiteStatement statement = this.database.compileStatement(sb.toString());
        statement.bindString(1, statusToString(uploadStatus));
        int statusIndex = 2;
        for (UploadStatus status : statuses) {
            statement.bindString(statusIndex, statusToString(status));
            statusIndex++;
        }
        // The bucket ids start after the target status and all the statuses. For example, with 2
        // statuses and 3 buckets, index 1 is the target, 2–3 are the statuses, and bucketIndex
        // starts at 4 and runs to 6.
        int bucketIndex = size + 2;
        for (String bucketId : bucketIds) {
            if (bucketId == null) {
                statement.bindNull(bucketIndex);
            } else {
                statement.bindString(bucketIndex, bucketId);
            }
            bucketIndex++;
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<UploadItem> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter reuses one compiled INSERT statement for all items, binding each item in
            // turn.
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByMd5s(Set<String> md5s) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM UploadingFiles where md5 IN (");
        StringUtil.appendPlaceholders(sb, md5s.size());
        sb.append(")");
        // Compiled per call because the placeholder count follows the set size.
        SupportSQLiteStatement statement = this.database.compileStatement(sb.toString());
        int i = 1;
        for (String md5 : md5s) {
            if (md5 == null) {
                statement.bindNull(i);
            } else {
                statement.bindString(i, md5);
            }
            i++;
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<UploadItem>> observeAll() {
        String sql = "SELECT * FROM UploadingFiles";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        // The table name array tells the invalidation tracker which table to watch. False means
        // the query runs outside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"UploadingFiles"}, false, new Callable<List<UploadItem>>() {
            @Override
            public List<UploadItem> call() {
                Cursor cursor = DBUtil.query(UploadItemDaoImpl.this.database, query, false, null);
                try {
                    int md5Column = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
                    int uriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
                    int titleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int filePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
                    int fileTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
                    int isSelectiveUploadColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isSelectiveUpload");
                    int uploadStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uploadStatus");
                    int pointsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "points");
                    int retryCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "retryCount");
                    int categoryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                    int isAutoUploadItemColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isAutoUploadItem");
                    int progressColumn = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int isUploadedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUploaded");
                    int creationDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "creationDate");
                    // The list is presized to the row count. A table with no rows yields an empty
                    // list, not null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String md5 = cursor.isNull(md5Column) ? null : cursor.getString(md5Column);
                        String uri = cursor.isNull(uriColumn) ? null : cursor.getString(uriColumn);
                        String title = cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn);
                        String filePath = cursor.isNull(filePathColumn) ? null : cursor.getString(filePathColumn);
                        MediaFilter fileType = UploadItemDaoImpl.this.fileTypeFromString(cursor.getString(fileTypeColumn));
                        // isUploaded starts true and is set false only when the stored value is 0.
                        // This gives the same non-zero rule as the other flags.
                        boolean isUploaded = true;
                        boolean isSelectiveUpload = cursor.getInt(isSelectiveUploadColumn) != 0;
                        UploadStatus status = UploadItemDaoImpl.this.stringToStatus(cursor.getString(uploadStatusColumn));
                        int points = cursor.getInt(pointsColumn);
                        int retryCount = cursor.getInt(retryCountColumn);
                        app.media.MediaFilter category = UploadItemDaoImpl.this.categoryFromString(cursor.getString(categoryColumn));
                        boolean isAutoUploadItem = cursor.getInt(isAutoUploadItemColumn) != 0;
                        int progress = cursor.getInt(progressColumn);
                        if (cursor.getInt(isUploadedColumn) == 0) {
                            isUploaded = false;
                        }
                        arrayList.add(new UploadItem(md5, uri, title, filePath, fileType, isSelectiveUpload, status, points, retryCount, category, isAutoUploadItem, progress, isUploaded, cursor.isNull(creationDateColumn) ? null : Long.valueOf(cursor.getLong(creationDateColumn))));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Object findLatestByStatuses(UploadStatus[] statuses, Continuation<? super UploadItem> continuation) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM UploadingFiles WHERE uploadStatus IN (");
        int length = statuses.length;
        StringUtil.appendPlaceholders(sb, length);
        // SQLite sorts NULL lowest, so with DESC, rows with a null creationDate come last. They
        // are picked only when no row in those statuses has a date.
        sb.append(") ORDER BY creationDate DESC LIMIT 1");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sb.toString(), length + 0);
        int i = 1;
        for (UploadStatus uploadStatus : statuses) {
            query.bindString(i, statusToString(uploadStatus));
            i++;
        }
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<UploadItem>() {
            @Override
            public UploadItem call() {
                String title;
                String uri;
                String md5;
                String filePath;
                boolean isAutoUploadItem;
                Long creationDate;
                UploadItem uploadItem = null;
                Cursor cursor = DBUtil.query(UploadItemDaoImpl.this.database, query, false, null);
                try {
                    int md5Column = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
                    int uriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
                    int titleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int filePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
                    int fileTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
                    int isSelectiveUploadColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isSelectiveUpload");
                    int uploadStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uploadStatus");
                    int pointsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "points");
                    int retryCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "retryCount");
                    int categoryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                    int isAutoUploadItemColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isAutoUploadItem");
                    int progressColumn = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int isUploadedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUploaded");
                    int creationDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "creationDate");
                    // Only the first row is mapped. Its fields are read one by one, with the same
                    // null and flag rules as findByMd5.
                    if (cursor.moveToFirst()) {
                        if (cursor.isNull(md5Column)) {
                            md5 = null;
                        } else {
                            md5 = cursor.getString(md5Column);
                        }
                        if (cursor.isNull(uriColumn)) {
                            uri = null;
                        } else {
                            uri = cursor.getString(uriColumn);
                        }
                        if (cursor.isNull(titleColumn)) {
                            title = null;
                        } else {
                            title = cursor.getString(titleColumn);
                        }
                        if (cursor.isNull(filePathColumn)) {
                            filePath = null;
                        } else {
                            filePath = cursor.getString(filePathColumn);
                        }
                        MediaFilter fileType = UploadItemDaoImpl.this.fileTypeFromString(cursor.getString(fileTypeColumn));
                        boolean isUploaded = true;
                        boolean isSelectiveUpload = cursor.getInt(isSelectiveUploadColumn) != 0;
                        UploadStatus status = UploadItemDaoImpl.this.stringToStatus(cursor.getString(uploadStatusColumn));
                        int points = cursor.getInt(pointsColumn);
                        int retryCount = cursor.getInt(retryCountColumn);
                        app.media.MediaFilter category = UploadItemDaoImpl.this.categoryFromString(cursor.getString(categoryColumn));
                        if (cursor.getInt(isAutoUploadItemColumn) != 0) {
                            isAutoUploadItem = true;
                        } else {
                            isAutoUploadItem = false;
                        }
                        int progress = cursor.getInt(progressColumn);
                        if (cursor.getInt(isUploadedColumn) == 0) {
                            isUploaded = false;
                        }
                        if (cursor.isNull(creationDateColumn)) {
                            creationDate = null;
                        } else {
                            creationDate = Long.valueOf(cursor.getLong(creationDateColumn));
                        }
                        uploadItem = new UploadItem(md5, uri, title, filePath, fileType, isSelectiveUpload, status, points, retryCount, category, isAutoUploadItem, progress, isUploaded, creationDate);
                    }
                    return uploadItem;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public LiveData<List<UploadStatusCount>> observeStatusCounts() {
        String sql = "SELECT uploadStatus as status, COUNT(*) as count FROM UploadingFiles GROUP BY uploadStatus";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"UploadingFiles"}, false, new Callable<List<UploadStatusCount>>() {
            @Override
            public List<UploadStatusCount> call() {
                Cursor cursor = DBUtil.query(UploadItemDaoImpl.this.database, query, false, null);
                try {
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The values are read by position: column 0 is the status text and column
                        // 1 the count, in the order of the SELECT list.
                        arrayList.add(new UploadStatusCount(UploadItemDaoImpl.this.stringToStatus(cursor.getString(0)), cursor.getInt(1)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public List<UploadStatusCount> getStatusCounts() {
        String sql = "SELECT uploadStatus as status, COUNT(*) as count FROM UploadingFiles GROUP BY uploadStatus";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new UploadStatusCount(stringToStatus(cursor.getString(0)), cursor.getInt(1)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
