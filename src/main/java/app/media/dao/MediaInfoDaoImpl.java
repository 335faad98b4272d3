/*
 * Implements MediaInfoDao with hand-written SQL on Room's lower-level API. All reads go through
 * rows, which binds arguments with the static bind, runs the query and maps each cursor row;
 * media, first, count and paged wrap a WHERE fragment in the matching SELECT, ORDER or LIMIT text.
 * Whole-row writes use four entity adapters that share bindMediaInfo and the COLUMNS order.
 * Targeted updates use pooled SharedSQLiteStatements run by execute. Blocking methods run on the
 * caller's thread in explicit transactions, while Continuation methods go through async for reads
 * and write for writes.
 */
package app.media.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.filters.TopCity;
import app.media.HeaderCount;
import app.media.MediaInfo;
import app.media.MediaUploadCount;
import app.media.sync.MediaConfigParser;

import com.evlanix.photos.android.upload.data.model.UploadStatus;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room's implementation of MediaInfoDao over the MediaInfo table. Lists of media come newest first.
 * location is stored as JSON text.
 */
@SuppressWarnings("unchecked")
public final class MediaInfoDaoImpl implements MediaInfoDao {
    public final RoomDatabase database;

    /**
     * INSERT OR IGNORE: a row that conflicts with a stored one is skipped, and the stored row is
     * kept.
     */
    public final EntityInsertionAdapter<MediaInfo> insertAdapter;

    /**
     * INSERT OR REPLACE: on conflict SQLite deletes the stored row and inserts the new one, so
     * every column takes the new values.
     */
    public final EntityInsertionAdapter<MediaInfo> upsertAdapter;

    /**
     * Deletes by md5 alone; the other fields of the passed item play no part.
     */
    public final EntityDeletionOrUpdateAdapter<MediaInfo> deleteAdapter;

    public final EntityDeletionOrUpdateAdapter<MediaInfo> updateAdapter;

    public final SharedSQLiteStatement updateUploadedStatement;

    public final SharedSQLiteStatement resetUploadStatement;

    public final SharedSQLiteStatement deleteByUriStatement;

    public final SharedSQLiteStatement updateSelectedStatement;

    public final SharedSQLiteStatement updateLocationStatement;

    public final SharedSQLiteStatement updateFavoriteStatement;

    /**
     * Turns the JSON text in the location column back into an object inside toMediaInfo.
     */
    public final MediaConfigParser locationConverter = new MediaConfigParser();

    public MediaInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<MediaInfo>(database) {
            @Override
            public String createQuery() {
                // Holds 32 placeholders, one for each name in COLUMNS, which bindMediaInfo fills
                // in the same order.
                return "INSERT OR IGNORE INTO `MediaInfo` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MediaInfo item) {
                bindMediaInfo(statement, item);
            }
        };
        this.upsertAdapter = new EntityInsertionAdapter<MediaInfo>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `MediaInfo` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MediaInfo item) {
                bindMediaInfo(statement, item);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MediaInfo>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `MediaInfo` WHERE `md5` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MediaInfo item) {
                statement.bindString(1, item.md5);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MediaInfo>(database) {
            @Override
            public String createQuery() {
                // replace turns "`md5`,`header`,..." into "`md5` = ?,`header` = ?,...", and the
                // appended " = ?" covers the last name, photoType. That gives 32 SET parameters,
                // with the WHERE md5 as the 33rd.
                return "UPDATE OR ABORT `MediaInfo` SET " + COLUMNS.replace("`,", "` = ?,") + " = ? WHERE `md5` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MediaInfo item) {
                bindMediaInfo(statement, item);
                // md5 is also bound at position 1 by bindMediaInfo, so the key column is rewritten
                // with its own value.
                statement.bindString(33, item.md5);
            }
        };
        this.updateUploadedStatement = new UpdateUploadedQuery(database);
        this.resetUploadStatement = new ResetUploadQuery(database);
        this.deleteByUriStatement = new DeleteByUriQuery(database);
        this.updateSelectedStatement = new UpdateSelectedQuery(database);
        this.updateLocationStatement = new UpdateLocationQuery(database);
        // Used by UpdateFavoriteCallable, which binds isFav first and uri second.
        this.updateFavoriteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE MediaInfo SET isFav = ? WHERE uri = ?";
            }
        };
    }

    /**
     * Column order is a contract. The insert and update queries, bindMediaInfo's array and the
     * placeholder counts all rely on it, so a new column needs a value at the same position in the
     * array and one more "?" in both insert queries.
     */
    static final String COLUMNS = "`md5`,`header`,`mediaType`,`uri`,`bucketId`,`name`,`size`,`creationDate`,`latitude`,`longitude`,`city`,`address`,`isFav`,`duration`,`saveTime`,`serverPath`,`uniqueId`,`deviceId`,`thumbExists`,`mediaPath`,`mimeType`,`os`,`lmd`,`isUploaded`,`isPresentInDevice`,`isSelected`,`location`,`isDownloaded`,`uploadStatus`,`progress`,`vd`,`photoType`";

    /**
     * Newest first. media and paged append it; first, count and direct rows calls do not.
     */
    static final String ORDER = " ORDER BY creationDate DESC";

    /**
     * Array position i binds parameter i + 1, in COLUMNS order. location is stored as Gson JSON,
     * uploadStatus as the enum constant's name, and videoData goes into the vd column. A null
     * location or status binds NULL.
     */
    public void bindMediaInfo(SupportSQLiteStatement statement, MediaInfo item) {
        bind(statement, new Object[]{item.md5, item.header, item.mediaType, item.uri, item.bucketId, item.name, item.size,
                item.creationDate, item.latitude, item.longitude, item.city, item.address, item.isFav, item.duration,
                item.saveTime, item.serverPath, item.uniqueId, item.deviceId, item.thumbExists, item.mediaPath,
                item.mimeType, item.os, item.lmd, item.isUploaded, item.isPresentInDevice, item.isSelected,
                item.location == null ? null : new Gson().toJson(item.location), item.isDownloaded,
                item.uploadStatus == null ? null : item.uploadStatus.name(), item.progress, item.videoData, item.photoType});
    }

    /**
     * Binds each argument by its runtime type. null binds NULL, a Boolean binds 1 or 0, and any
     * Number goes through longValue, so 2.7 binds as 2. Anything else binds its toString.
     * Parameters are one-based, so args[0] fills the first "?".
     */
    public static void bind(SupportSQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                program.bindNull(i + 1);
            } else if (arg instanceof Boolean) {
                program.bindLong(i + 1, ((Boolean) arg) ? 1 : 0);
            } else if (arg instanceof Number) {
                program.bindLong(i + 1, ((Number) arg).longValue());
            } else {
                program.bindString(i + 1, arg.toString());
            }
        }
    }

    /**
     * Reads one row into a MediaInfo by column name, so the order of columns in the result does
     * not matter, but the constructor arguments are positional. Nullable text and numbers go
     * through string and longOrNull. uploadStatus is rebuilt with valueOf, which throws
     * IllegalArgumentException for text that names no constant. progress becomes null when its
     * column is NULL. getColumnIndexOrThrow throws if the SELECT lacks a column, so every query
     * feeding this method must select all columns.
     */
    public MediaInfo toMediaInfo(Cursor c) {
        return new MediaInfo(c.getString(c.getColumnIndexOrThrow("md5")), c.getString(c.getColumnIndexOrThrow("header")),
                c.getInt(c.getColumnIndexOrThrow("mediaType")), string(c, "uri"), string(c, "bucketId"),
                c.getString(c.getColumnIndexOrThrow("name")), c.getLong(c.getColumnIndexOrThrow("size")), longOrNull(c, "creationDate"),
                string(c, "latitude"), string(c, "longitude"), string(c, "city"), string(c, "address"), flag(c, "isFav"),
                longOrNull(c, "duration"), string(c, "saveTime"), string(c, "serverPath"), string(c, "uniqueId"),
                string(c, "deviceId"), flag(c, "thumbExists"), string(c, "mediaPath"), string(c, "mimeType"), string(c, "os"),
                string(c, "lmd"), flag(c, "isUploaded"), flag(c, "isPresentInDevice"), flag(c, "isSelected"),
                string(c, "location") == null ? null : locationConverter.parse(string(c, "location")), flag(c, "isDownloaded"),
                string(c, "uploadStatus") == null ? null : UploadStatus.valueOf(string(c, "uploadStatus")),
                longOrNull(c, "progress") == null ? null : c.getInt(c.getColumnIndexOrThrow("progress")),
                string(c, "vd"), string(c, "photoType"));
    }

    static String string(Cursor c, String column) {
        int index = c.getColumnIndexOrThrow(column);
        // SQL NULL comes back as null rather than whatever the cursor would produce for it.
        return c.isNull(index) ? null : c.getString(index);
    }

    static Long longOrNull(Cursor c, String column) {
        int index = c.getColumnIndexOrThrow(column);
        // Boxed so that SQL NULL comes back as null rather than 0.
        return c.isNull(index) ? null : c.getLong(index);
    }

    static boolean flag(Cursor c, String column) {
        // Any non-zero integer reads as true, so both 1 and 2 give true.
        return c.getInt(c.getColumnIndexOrThrow(column)) != 0;
    }

    /**
     * Runs one query and maps each row with reader. The query object is taken from Room's pool,
     * sized to args.length. The cursor and the query are released in finally, even if reader
     * throws. The assert rejects calls from a thread inside a suspending transaction. An empty
     * result gives an empty list, never null.
     */
    public <T> List<T> rows(String sql, RowReader<T> reader, Object... args) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
        bind(query, args);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            List<T> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(reader.read(cursor));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public interface RowReader<T> {
        T read(Cursor cursor);
    }

    public List<MediaInfo> media(String where, Object... args) {
        // where must begin with a space, such as " WHERE city = ?", or be empty to select every
        // row, because it is concatenated directly.
        return rows("SELECT * FROM MediaInfo" + where + ORDER, this::toMediaInfo, args);
    }

    public MediaInfo first(String where, Object... args) {
        // No ORDER BY is applied, so when several rows match, the query does not fix which one
        // comes back. Returns null when none match.
        List<MediaInfo> found = rows("SELECT * FROM MediaInfo" + where + " LIMIT 1", this::toMediaInfo, args);
        return found.isEmpty() ? null : found.get(0);
    }

    public int count(String where, Object... args) {
        // COUNT(*) without GROUP BY yields exactly one row, so get(0) finds it; an empty table
        // gives 0.
        return rows("SELECT COUNT(*) FROM MediaInfo" + where, c -> c.getInt(0), args).get(0);
    }

    public <T> Object async(Callable<T> callable, Continuation<? super T> continuation) {
        // Read path for suspend methods: it passes inTransaction false and no cancellation signal
        // to CoroutinesRoom, which resumes continuation with the callable's result.
        return CoroutinesRoom.execute(database, false, null, callable, continuation);
    }

    public Object write(Runnable writes, Continuation continuation) {
        // Write path for suspend methods: it passes inTransaction true to CoroutinesRoom and maps
        // normal completion to Unit. Transactions opened inside writes come from what it calls,
        // such as execute(SharedSQLiteStatement).
        return CoroutinesRoom.execute(database, true, () -> {
            writes.run();
            return Unit.INSTANCE;
        }, continuation);
    }

    /**
     * Compiles a fresh statement on each call, which suits SQL whose placeholder count varies,
     * such as the IN lists from in(). It runs in its own transaction, which is rolled back if
     * executeUpdateDelete throws.
     */
    public void execute(String sql, Object... args) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        bind(statement, args);
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Reuses a pooled statement. release sits in the outer finally so the statement returns to the
     * pool even when binding or the update throws. The transaction nests inside any the caller
     * already holds, as in updateSelection.
     */
    public void execute(SharedSQLiteStatement shared, Object... args) {
        SupportSQLiteStatement statement = shared.acquire();
        try {
            bind(statement, args);
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            shared.release(statement);
        }
    }

    /**
     * For three values this builds " WHERE column IN (?,?,?)"; the values themselves are bound
     * separately, in iteration order. An empty collection gives "IN ()", which SQLite treats as
     * matching no rows. A very large collection can exceed SQLite's limit on host parameters.
     */
    public String in(String column, Collection<?> values) {
        StringBuilder builder = new StringBuilder(" WHERE " + column + " IN (");
        StringUtil.appendPlaceholders(builder, values.size());
        return builder.append(")").toString();
    }

    public PagingSource<Integer, MediaInfo> paged(String where, Object... args) {
        // Bound once here. LimitOffsetPagingSource pages this query with LIMIT and OFFSET and
        // invalidates itself when the MediaInfo table changes.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM MediaInfo" + where + ORDER, args.length);
        bind(query, args);
        return new LimitOffsetPagingSource<MediaInfo>(query, database, "MediaInfo") {
            @Override
            protected List<MediaInfo> convertRows(Cursor cursor) {
                List<MediaInfo> result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    result.add(toMediaInfo(cursor));
                }
                return result;
            }
        };
    }

    /**
     * If writes throws, setTransactionSuccessful is skipped, endTransaction rolls every change
     * back, and the exception propagates.
     */
    public void inTransaction(Runnable writes) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            writes.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<MediaUploadCount> uploadCounts() {
        // Gives one row for each distinct isUploaded value, so a table holding both 0 and 1 gives
        // two counts. An empty table gives an empty list, and the query fixes no group order.
        return rows("SELECT isUploaded AS status, COUNT(*) AS count FROM MediaInfo GROUP BY isUploaded",
                c -> new MediaUploadCount(c.getInt(0), c.getInt(1)));
    }

    @Override
    public void deleteAll(List<MediaInfo> list) {
        // Each item is deleted by its md5 within one transaction, so either all deletions apply or
        // none do.
        inTransaction(() -> deleteAdapter.handleMultiple(list));
    }

    @Override
    public List<Long> insertAll(List<MediaInfo> list) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Ids come back in list order, and a row skipped by OR IGNORE gets -1.
            List<Long> ids = insertAdapter.insertAndReturnIdsList(list);
            database.setTransactionSuccessful();
            return ids;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateAll(List<MediaInfo> list) {
        // UPDATE OR ABORT: a constraint violation throws, and the transaction rolls back the whole
        // list.
        inTransaction(() -> updateAdapter.handleMultiple(list));
    }

    @Override
    public void upsertAll(List<MediaInfo> list) {
        // Conflicting rows are replaced in full, all inside one transaction.
        inTransaction(() -> upsertAdapter.insert(list));
    }

    @Override
    public void deleteByMd5(Collection<String> md5s) {
        // toArray follows the collection's iteration order, and its length matches the placeholder
        // count from in().
        execute("DELETE FROM MediaInfo" + in("md5", md5s), md5s.toArray());
    }

    @Override
    public List<MediaInfo> getByHeader(String header) {
        return media(" WHERE header = ?", header);
    }

    @Override
    public Object countAll(Continuation<? super Integer> continuation) {
        // Counts every row, since the WHERE fragment is empty.
        return async(() -> count(""), continuation);
    }

    @Override
    public Object findByUri(String md5Id, Continuation<? super MediaInfo> continuation) {
        // The argument is compared with the uri column. Because first sets no order, any one of
        // several matching rows may be returned.
        return async(() -> first(" WHERE uri = ?", md5Id), continuation);
    }

    @Override
    public List<MediaInfo> getMediaBeforeDate(long date) {
        // Strictly earlier than date: a row whose creationDate equals date is excluded.
        return media(" WHERE creationDate < ?", date);
    }

    @Override
    public List<String> getUploadedMd5s() {
        // No ORDER clause, so the md5 values come back in no fixed order.
        return rows("SELECT md5 FROM MediaInfo WHERE isUploaded = 1", c -> c.getString(0));
    }

    @Override
    public List<MediaInfo> getUploadedAfter(long date, boolean isUploaded) {
        // isUploaded binds as 1 or 0 through bind's Boolean branch.
        return media(" WHERE creationDate > ? AND isUploaded = ?", date, isUploaded);
    }

    @Override
    public PagingSource<Integer, MediaInfo> getAllPaged() {
        return paged("");
    }

    @Override
    public void deleteByUris(List<String> uris) {
        // Same IN-list deletion as deleteByMd5, but keyed on uri.
        execute("DELETE FROM MediaInfo" + in("uri", uris), uris.toArray());
    }

    @Override
    public List<MediaInfo> getByPresence(long date) {
        return media(" WHERE isPresentInDevice = 1 AND creationDate < ?", date);
    }

    @Override
    public Object loadAll(Continuation<? super List<MediaInfo>> continuation) {
        return async(() -> media(""), continuation);
    }

    @Override
    public Object loadNotUploaded(Continuation<? super List<MediaInfo>> continuation) {
        // Rows present on the device that have not been uploaded yet.
        return async(() -> media(" WHERE isUploaded = 0 AND isPresentInDevice = 1"), continuation);
    }

    @Override
    public List<MediaInfo> findByCity(String city) {
        return media(" WHERE city = ?", city);
    }

    @Override
    public List<MediaInfo> getRecentMediaInfosByBucket(long dateKey, String bucketId) {
        return media(" WHERE creationDate > ? AND bucketId = ?", dateKey, bucketId);
    }

    @Override
    public List<MediaInfo> findUploadedBefore(long date, boolean isUploaded) {
        return media(" WHERE creationDate < ? AND isUploaded = ?", date, isUploaded);
    }

    @Override
    public List<MediaInfo> findByCityBefore(long date, String city) {
        return media(" WHERE creationDate < ? AND city = ?", date, city);
    }

    @Override
    public List<MediaInfo> searchByName(String query) {
        // Substring match: "CAT" also finds "concat.jpg", because SQLite's LIKE ignores ASCII case
        // and the % on each side matches any prefix and suffix. A % or _ inside query also acts as
        // a wildcard.
        return media(" WHERE name LIKE '%' || ? || '%'", query);
    }

    @Override
    public List<MediaInfo> findByBucketAndCity(String bucketId, String city) {
        return media(" WHERE bucketId = ? AND city = ?", bucketId, city);
    }

    @Override
    public PagingSource<Integer, MediaInfo> pageByCity(String city) {
        return paged(" WHERE city = ?", city);
    }

    @Override
    public void insert(MediaInfo item) {
        // OR IGNORE: inserting a conflicting row silently leaves the stored row unchanged.
        inTransaction(() -> insertAdapter.insert(item));
    }

    @Override
    public List<MediaInfo> getFavorites(long date) {
        return media(" WHERE isFav = 1 AND creationDate < ?", date);
    }

    @Override
    public List<MediaInfo> findLandscapesBefore(long date) {
        // photoType is compared with the literal 'landscape'; the date bound is strictly less
        // than.
        return media(" WHERE photoType = 'landscape' AND creationDate < ?", date);
    }

    @Override
    public Object countPresent(Continuation<? super Integer> continuation) {
        return async(() -> count(" WHERE isPresentInDevice = 1"), continuation);
    }

    @Override
    public Object markUploadedAsync(String md5Id, Continuation continuation) {
        // true binds as 1, marking that md5 as uploaded.
        return write(() -> execute(updateUploadedStatement, true, md5Id), continuation);
    }

    @Override
    public LiveData<List<MediaUploadCount>> getUploadStatusCounts() {
        // The LiveData reruns uploadCounts whenever Room reports a change to MediaInfo; false
        // means the query is not wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"MediaInfo"}, false, () -> uploadCounts());
    }

    @Override
    public Object upsert(MediaInfo item, Continuation<? super Unit> continuation) {
        // Single-row form of upsertAll, run on the suspend write path.
        return write(() -> upsertAdapter.insert(item), continuation);
    }

    @Override
    public List<MediaInfo> getMediaByTypeAndPresence(int type, boolean present) {
        // present binds as 1 or 0, so false selects rows that are not on the device.
        return media(" WHERE mediaType = ? AND isPresentInDevice = ?", type, present);
    }

    @Override
    public List<MediaInfo> getFavoritesByHeader(String header) {
        return media(" WHERE isFav = 1 AND header = ?", header);
    }

    @Override
    public Object getStatusCounts(Continuation<? super List<MediaUploadCount>> continuation) {
        return async(() -> uploadCounts(), continuation);
    }

    @Override
    public PagingSource<Integer, MediaInfo> getFavoritesPagingSource() {
        return paged(" WHERE isFav = 1");
    }

    @Override
    public List<MediaInfo> findLandscapesCreatedBefore(long date) {
        // Uses <=, unlike findLandscapesBefore, so a row created exactly at date is included.
        return media(" WHERE photoType = 'landscape' AND creationDate <= ?", date);
    }

    @Override
    public Object loadUploaded(Continuation<? super List<MediaInfo>> continuation) {
        return async(() -> media(" WHERE isUploaded = 1"), continuation);
    }

    @Override
    public LiveData<List<HeaderCount>> getHeaderCounts() {
        // Groups are ordered by their newest creationDate, so the header holding the latest item
        // comes first.
        return database.getInvalidationTracker().createLiveData(new String[]{"MediaInfo"}, false,
                () -> rows("SELECT header, COUNT(*) AS count FROM MediaInfo GROUP BY header ORDER BY MAX(creationDate) DESC",
                        c -> new HeaderCount(c.getString(0), c.getInt(1))));
    }

    @Override
    public Object updateLocation(String latitude, String longitude, String city, String address, String md5, Continuation<? super Unit> continuation) {
        // Arguments follow UpdateLocationQuery's placeholder order: latitude, longitude, city,
        // address, then md5 for the WHERE clause.
        return write(() -> execute(updateLocationStatement, latitude, longitude, city, address, md5), continuation);
    }

    @Override
    public Object clearUploaded(Continuation<? super Unit> continuation) {
        // Affects every row. Besides the upload state, it clears isFav and sets uploadStatus to
        // 'NONE', which toMediaInfo later reads back through UploadStatus.valueOf.
        return write(() -> execute(resetUploadStatement), continuation);
    }

    @Override
    public Object getCityCounts(Continuation<? super List<TopCity>> continuation) {
        // Rows with a NULL city are left out. Cities are ordered by count, highest first, and ties
        // have no fixed order.
        return async(() -> rows("SELECT city, COUNT(*) AS count FROM MediaInfo WHERE city IS NOT NULL GROUP BY city ORDER BY count DESC",
                c -> new TopCity(c.getString(0), c.getInt(1))), continuation);
    }

    @Override
    public MediaInfo getByMd5(String md5) {
        return first(" WHERE md5 = ?", md5);
    }

    @Override
    public MediaInfo getByUri(String uri) {
        return first(" WHERE uri = ?", uri);
    }

    @Override
    public Object markUploaded(List<MediaInfo> toUpdate, Continuation<? super Unit> continuation) {
        // Writes every column of each item, keyed by md5, through updateAdapter, so each item must
        // carry current values for all of its fields.
        return write(() -> updateAdapter.handleMultiple(toUpdate), continuation);
    }

    @Override
    public Object loadFavorites(Continuation<? super List<MediaInfo>> continuation) {
        return async(() -> media(" WHERE isFav = 1"), continuation);
    }

    @Override
    public PagingSource<Integer, MediaInfo> pagingSource() {
        // Pages only rows present on the device.
        return paged(" WHERE isPresentInDevice = 1");
    }

    @Override
    public void updateSelection(Set<String> md5List) {
        inTransaction(() -> {
            for (String md5 : md5List) {
                // Runs the statement once per md5 inside the outer transaction; rows not in
                // md5List keep their isSelected value.
                execute(updateSelectedStatement, true, md5);
            }
        });
    }

    @Override
    public PagingSource<Integer, MediaInfo> getDeletablePaged(boolean state) {
        // state binds as 1 or 0 against isUploaded.
        return paged(" WHERE isUploaded = ? AND isPresentInDevice = 1", state);
    }

    @Override
    public void deleteByBucketIds(List<String> bucketIds) {
        // Deletes every row in any listed bucket, using the same IN-list path as deleteByMd5.
        execute("DELETE FROM MediaInfo" + in("bucketId", bucketIds), bucketIds.toArray());
    }

    @Override
    public List<MediaInfo> findByCityWithPresence(long date, String city) {
        return media(" WHERE isPresentInDevice = 1 AND creationDate < ? AND city = ?", date, city);
    }

    /**
     * The strict < leaves out the file whose creationDate equals date; the query is the same as
     * getByPresence's.
     */
    @Override
    public List<MediaInfo> findByPresenceAfter(long date) {
        // The detail view lists newest first: after its last file come the older ones.
        return media(" WHERE isPresentInDevice = 1 AND creationDate < ?", date);
    }

    @Override
    public int countUploaded(boolean isUploaded) {
        // Blocking count; isUploaded binds as 1 or 0.
        return count(" WHERE isUploaded = ?", isUploaded);
    }

    /**
     * The ascending order is written out here instead of using ORDER, and the strict > leaves out
     * the file at date itself.
     */
    @Override
    public List<MediaInfo> findByPresence(long date) {
        // Before the detail view's first file come the newer ones, oldest first: each is put at the head in turn.
        return rows("SELECT * FROM MediaInfo WHERE isPresentInDevice = 1 AND creationDate > ? ORDER BY creationDate", this::toMediaInfo, date);
    }

    @Override
    public List<MediaInfo> findLandscapesByPresence(long date) {
        return media(" WHERE photoType = 'landscape' AND isPresentInDevice = 1 AND creationDate < ?", date);
    }

    @Override
    public List<MediaInfo> findLandscapesByCity(long date, String city) {
        return media(" WHERE photoType = 'landscape' AND creationDate < ? AND city = ?", date, city);
    }

    @Override
    public PagingSource<Integer, MediaInfo> getUploadedPaged() {
        return paged(" WHERE isUploaded = 1");
    }

    @Override
    public void deleteByUri(String uri) {
        // Single-uri counterpart of deleteByUris, using a pooled statement in its own transaction.
        execute(deleteByUriStatement, uri);
    }

    @Override
    public PagingSource<Integer, MediaInfo> pageByBucketId(String bucketId) {
        return paged(" WHERE bucketId = ?", bucketId);
    }

    @Override
    public List<MediaInfo> findByBucketId(String bucketId) {
        return media(" WHERE bucketId = ?", bucketId);
    }

    /**
     * Bound by markUploadedAsync as (isUploaded, md5).
     */
    public static final class UpdateUploadedQuery extends SharedSQLiteStatement {
        public UpdateUploadedQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE MediaInfo SET isUploaded = ? WHERE md5 = ?";
        }
    }

    /**
     * Has no WHERE clause, so every row is reset.
     */
    public static final class ResetUploadQuery extends SharedSQLiteStatement {
        public ResetUploadQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE MediaInfo SET isUploaded=0, isFav=0, uploadStatus = 'NONE', progress = 0";
        }
    }

    public static final class DeleteByUriQuery extends SharedSQLiteStatement {
        public DeleteByUriQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE FROM MediaInfo where uri=?";
        }
    }

    public static final class UpdateUploadStatusQuery extends SharedSQLiteStatement {
        public UpdateUploadStatusQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE MediaInfo SET isUploaded = ?, uploadStatus= ? WHERE md5 = ?";
        }
    }

    public static final class DeleteAllQuery extends SharedSQLiteStatement {
        public DeleteAllQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE FROM MediaInfo";
        }
    }

    /**
     * Bound by updateSelection as (isSelected, md5).
     */
    public static final class UpdateSelectedQuery extends SharedSQLiteStatement {
        public UpdateSelectedQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE MediaInfo SET isSelected=? where md5=?";
        }
    }

    public static final class DeleteUploadedQuery extends SharedSQLiteStatement {
        public DeleteUploadedQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE FROM MediaInfo where isUploaded=1 and isPresentInDevice=0";
        }
    }

    /**
     * Takes five parameters, which updateLocation binds in the order they appear here.
     */
    public static final class UpdateLocationQuery extends SharedSQLiteStatement {
        public UpdateLocationQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE MediaInfo SET latitude = ?, longitude = ?, city = ?, address =? WHERE md5 = ?";
        }
    }
}
