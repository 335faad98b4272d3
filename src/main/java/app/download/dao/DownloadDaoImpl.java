/*
 * Stores and reads download records in the DownloadingFiles table through Room, mapping each
 * DownloadItem to fourteen columns. Writes run as suspending calls, each wrapped in an explicit
 * transaction: inserts go through the insert adapter, updates go through the update adapter keyed
 * on md5, and deletes and status changes go through compiled statements. Reads bind their
 * arguments on the calling thread, then hand a callable to Room that closes the cursor and returns
 * the pooled query when it finishes. Two count queries are exposed as LiveData that reruns
 * whenever the table changes, and existsWithOtherStatus and clear block the caller instead of
 * suspending. The enum columns fileType and downloadStatus are stored as their constant names
 * through the converter pairs at the end of the class.
 */
package app.download.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlanix.photos.android.download.data.model.DownloadItem;
import com.evlanix.photos.android.download.data.model.DownloadStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.mediatype.MediaFilter;

/**
 * Each suspending method takes the Kotlin Continuation as its last argument and returns whatever
 * CoroutinesRoom.execute returns for it, which is how a suspend function is implemented from Java.
 */
public final class DownloadDaoImpl implements DownloadDao {
  /**
   * Shared by every method and both adapters; all transactions, compiled statements and cursors
   * here come from this one database.
   */
  public final RoomDatabase database;

  /**
   * Writes fourteen columns per item with INSERT OR IGNORE, so an item that hits a constraint
   * conflict is skipped without an error while the rest of the batch is still written.
   */
  public final EntityInsertionAdapter<DownloadItem> insertAdapter;

  /**
   * Rewrites every column of the row whose md5 equals the item's md5; OR ABORT makes a constraint
   * conflict throw instead of being skipped.
   */
  public final EntityDeletionOrUpdateAdapter<DownloadItem> updateAdapter;

  /**
   * Shared DELETE of every row, used only by clear().
   */
  public final DeleteAllQuery deleteAllQuery;

  /**
   * Shared DELETE by md5, used only by deleteByKey().
   */
  public final DeleteByMd5Query deleteByMd5Query;

  public DownloadDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertionAdapter<DownloadItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Placeholder order fixes the index each bind call below must use: md5 is 1, fileType is
        // 2, and so on through size at 14.
        return "INSERT OR IGNORE INTO `DownloadingFiles` (`md5`,`fileType`,`fileName`,`isFromShare`,`isFromSync`,`createdTime`,`version`,`downloadStatus`,`filePath`,`filePathServer`,`localPathToSave`,`progress`,`restoreId`,`size`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Nullable string fields bind NULL when absent, fileType and downloadStatus always go
      // through the converters, and createdTime, progress and size bind as integers.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadItem entity) {
        if (entity.getMd5() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getMd5());
        }
        // The converter throws IllegalArgumentException for a constant it does not list; the
        // exception leaves the enclosing transaction unmarked, so the whole insert call is rolled
        // back.
        statement.bindString(2, __MediaFilter_enumToString(entity.getFileType()));
        if (entity.getFileName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFileName());
        }
        if (entity.isFromShare() == null) {
          statement.bindNull(4);
        } else {
          // isFromShare and isFromSync are stored as text, not as integer flags.
          statement.bindString(4, entity.isFromShare());
        }
        if (entity.isFromSync() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.isFromSync());
        }
        statement.bindLong(6, entity.getCreatedTime());
        if (entity.getVersion() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getVersion());
        }
        statement.bindString(8, __DownloadStatus_enumToString(entity.getDownloadStatus()));
        if (entity.getFilePath() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getFilePath());
        }
        if (entity.getFilePathServer() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getFilePathServer());
        }
        if (entity.getLocalPathToSave() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getLocalPathToSave());
        }
        // progress is an int widened to long for binding; the read methods load it back with
        // getInt.
        statement.bindLong(12, entity.getProgress());
        if (entity.getRestoreId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getRestoreId());
        }
        statement.bindLong(14, entity.getSize());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The WHERE md5 takes index 15, and the same md5 also fills index 1, so the key column is
        // rewritten with its own value.
        return "UPDATE OR ABORT `DownloadingFiles` SET `md5` = ?,`fileType` = ?,`fileName` = ?,`isFromShare` = ?,`isFromSync` = ?,`createdTime` = ?,`version` = ?,`downloadStatus` = ?,`filePath` = ?,`filePathServer` = ?,`localPathToSave` = ?,`progress` = ?,`restoreId` = ?,`size` = ? WHERE `md5` = ?";
      }

      // Fills indexes 1 to 14 exactly as the insert adapter does, then binds md5 again for the
      // WHERE clause.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadItem entity) {
        if (entity.getMd5() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getMd5());
        }
        statement.bindString(2, __MediaFilter_enumToString(entity.getFileType()));
        if (entity.getFileName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFileName());
        }
        if (entity.isFromShare() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.isFromShare());
        }
        if (entity.isFromSync() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.isFromSync());
        }
        statement.bindLong(6, entity.getCreatedTime());
        if (entity.getVersion() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getVersion());
        }
        statement.bindString(8, __DownloadStatus_enumToString(entity.getDownloadStatus()));
        if (entity.getFilePath() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getFilePath());
        }
        if (entity.getFilePathServer() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getFilePathServer());
        }
        if (entity.getLocalPathToSave() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getLocalPathToSave());
        }
        statement.bindLong(12, entity.getProgress());
        if (entity.getRestoreId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getRestoreId());
        }
        statement.bindLong(14, entity.getSize());
        // A null md5 binds NULL here, and md5 = NULL is never true in SQL, so such an item updates
        // no row.
        if (entity.getMd5() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getMd5());
        }
      }
    };
    this.deleteAllQuery = new DeleteAllQuery(__db);
    new DeleteByFileTypeQuery(__db);
    new DeleteByFileNameQuery(__db);
    this.deleteByMd5Query = new DeleteByMd5Query(__db);
  }

  /**
   * Updates one row by md5 in its own transaction; an item whose md5 matches no row changes
   * nothing and does not throw.
   */
  @Override
  public Object update(final DownloadItem item, final Continuation<? super Unit> $completion) {
    // The true flag tells Room the callable writes inside a transaction, so Room runs it on its
    // transaction executor.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // setTransactionSuccessful() is reached only when handle returns normally. endTransaction() sits in finally, so it runs on
          // success and on failure alike.
          updateAdapter.handle(item);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Updates the items by md5 in one transaction. If any item throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back the items already written: with three items where the
   * second hits a conflict, the first is undone as well.
   */
  @Override
  public Object updateAll(final List<DownloadItem> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          updateAdapter.handleMultiple(items);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Moves every row whose status is one of fromStatuses to newStatus with a single UPDATE. The SQL
   * text is built on each call because the IN list needs one placeholder per array element.
   */
  @Override
  public Object updateStatus(final DownloadStatus[] fromStatuses, final DownloadStatus newStatus,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("UPDATE DownloadingFiles SET downloadStatus=");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE downloadStatus IN (");
        // For two fromStatuses the SQL ends in IN (?,?); newStatus takes index 1 and the array
        // fills indexes 2 and 3 in array order.
        final int _inputSize = fromStatuses.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled on every call because its text depends on the array length, so
        // no shared holder is used for it.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        _stmt.bindString(1, __DownloadStatus_enumToString(newStatus));
        // Starts at 2 because index 1 already holds newStatus.
        int _argIndex = 2;
        for (DownloadStatus _item : fromStatuses) {
          _stmt.bindString(_argIndex, __DownloadStatus_enumToString(_item));
          _argIndex++;
        }
        // The statement is compiled and bound before beginTransaction(), so a bad enum value throws before that
        // block is entered.
        database.beginTransaction();
        try {
          // A row whose status is listed and equals newStatus is rewritten with the same value;
          // rows in statuses that are not listed are left alone.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes the row with this md5 in its own transaction; a null md5 binds NULL, which md5=? never
   * matches, so nothing is deleted.
   */
  @Override
  public Object deleteByKey(final String md5, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire can hand back the holder's already compiled statement, so the argument is bound
        // only after acquiring, each time.
        final SupportSQLiteStatement _stmt = deleteByMd5Query.acquire();
        if (md5 == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, md5);
        }
        // The outer finally hands the shared statement back even when the delete or endTransaction() throws.
        // Skipping it would leave the statement held.
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteByMd5Query.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Inserts the whole list in one transaction. Items skipped by INSERT OR IGNORE do not roll back
   * the others, but an exception from a converter rolls back the batch; an empty list commits with
   * no rows written.
   */
  @Override
  public Object insertAll(final List<DownloadItem> downloads,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertAdapter.insert(downloads);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns one row in the given status, or null when none matches. The query has no ORDER BY, so
   * SQLite does not fix which matching row comes first.
   */
  @Override
  public Object getFirstByStatus(final DownloadStatus status,
      final Continuation<? super DownloadItem> $completion) {
    // IS acts as plain equality here because the bound value is always a non-null string.
    final String _sql = "SELECT * FROM DownloadingFiles WHERE downloadStatus is ? LIMIT 1";
    // The query comes from Room's pool and is bound on the calling thread before the callable is
    // queued; the callable's finally block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, __DownloadStatus_enumToString(status));
    // The signal lets Room cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DownloadItem>() {
      @Override
      public DownloadItem call() throws Exception {
        // The false flag skips Room's cursor copying; the cursor is read and closed entirely
        // inside this callable.
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          // Column positions are looked up once by name, so the mapping does not depend on column
          // order in the table; a missing column throws IllegalArgumentException.
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfIsFromShare = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromShare");
          final int _cursorIndexOfIsFromSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromSync");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfFilePathServer = CursorUtil.getColumnIndexOrThrow(_cursor, "filePathServer");
          final int _cursorIndexOfLocalPathToSave = CursorUtil.getColumnIndexOrThrow(_cursor, "localPathToSave");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfRestoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "restoreId");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final DownloadItem _result;
          // Only the first row is read; moveToFirst returns false on an empty result, and the
          // method then yields null.
          if (_cursor.moveToFirst()) {
            final String _tmpMd5;
            if (_cursor.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
            }
            final MediaFilter _tmpFileType;
            final String _tmp;
            // The two enum columns get no isNull check: the stored text goes straight to the
            // converter, which throws IllegalArgumentException for any value it does not list.
            _tmp = _cursor.getString(_cursorIndexOfFileType);
            _tmpFileType = __MediaFilter_stringToEnum(_tmp);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpIsFromShare;
            if (_cursor.isNull(_cursorIndexOfIsFromShare)) {
              _tmpIsFromShare = null;
            } else {
              _tmpIsFromShare = _cursor.getString(_cursorIndexOfIsFromShare);
            }
            final String _tmpIsFromSync;
            if (_cursor.isNull(_cursorIndexOfIsFromSync)) {
              _tmpIsFromSync = null;
            } else {
              _tmpIsFromSync = _cursor.getString(_cursorIndexOfIsFromSync);
            }
            final long _tmpCreatedTime;
            _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            final DownloadStatus _tmpDownloadStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfDownloadStatus);
            _tmpDownloadStatus = __DownloadStatus_stringToEnum(_tmp_1);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final String _tmpFilePathServer;
            if (_cursor.isNull(_cursorIndexOfFilePathServer)) {
              _tmpFilePathServer = null;
            } else {
              _tmpFilePathServer = _cursor.getString(_cursorIndexOfFilePathServer);
            }
            final String _tmpLocalPathToSave;
            if (_cursor.isNull(_cursorIndexOfLocalPathToSave)) {
              _tmpLocalPathToSave = null;
            } else {
              _tmpLocalPathToSave = _cursor.getString(_cursorIndexOfLocalPathToSave);
            }
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final String _tmpRestoreId;
            if (_cursor.isNull(_cursorIndexOfRestoreId)) {
              _tmpRestoreId = null;
            } else {
              _tmpRestoreId = _cursor.getString(_cursorIndexOfRestoreId);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            // Constructor arguments follow the same column order as the insert SQL.
            _result = new DownloadItem(_tmpMd5,_tmpFileType,_tmpFileName,_tmpIsFromShare,_tmpIsFromSync,_tmpCreatedTime,_tmpVersion,_tmpDownloadStatus,_tmpFilePath,_tmpFilePathServer,_tmpLocalPathToSave,_tmpProgress,_tmpRestoreId,_tmpSize);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Runs in finally so the pooled query is returned even if mapping a row throws; it must
          // not be used after release.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Counts rows whose status is none of the given ones. With statuses RESTORE_FINISHED and
   * RESTORE_FAILED the SQL ends in NOT IN (?,?) and counts every row in the other five statuses.
   */
  @Override
  public Object countExcludingStatuses(final DownloadStatus[] statuses,
      final Continuation<? super Long> $completion) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT COUNT(*) FROM DownloadingFiles WHERE downloadStatus NOT IN (");
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the array length because the SQL has no other placeholders;
    // acquire uses it to size the binding slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (DownloadStatus _item : statuses) {
      _statement.bindString(_argIndex, __DownloadStatus_enumToString(_item));
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final Long _result;
          // COUNT(*) yields exactly one row, so the result is the value of its first column.
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Counts rows in any of the given statuses. The SQL and its bindings are built on the caller's
   * thread, one placeholder per array element, before Room runs the read.
   */
  @Override
  public Object countByStatuses(final DownloadStatus[] statuses,
      final Continuation<? super Long> $completion) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT COUNT(*) FROM DownloadingFiles WHERE downloadStatus IN (");
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (DownloadStatus _item : statuses) {
      _statement.bindString(_argIndex, __DownloadStatus_enumToString(_item));
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns up to 500 rows in the given status, in no fixed order; further matches stay in the
   * table for a later call. No match gives an empty list, not null.
   */
  @Override
  public Object getAllByStatus(final DownloadStatus status,
      final Continuation<? super List<DownloadItem>> $completion) {
    final String _sql = "SELECT * FROM DownloadingFiles WHERE downloadStatus is ? LIMIT 500";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, __DownloadStatus_enumToString(status));
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DownloadItem>>() {
      @Override
      public List<DownloadItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfIsFromShare = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromShare");
          final int _cursorIndexOfIsFromSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromSync");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfFilePathServer = CursorUtil.getColumnIndexOrThrow(_cursor, "filePathServer");
          final int _cursorIndexOfLocalPathToSave = CursorUtil.getColumnIndexOrThrow(_cursor, "localPathToSave");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfRestoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "restoreId");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          // The capacity is the cursor's row count, which the LIMIT keeps at 500 or fewer.
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          // The cursor starts before the first row, so the loop visits each row once and does not
          // run at all on an empty result.
          while (_cursor.moveToNext()) {
            final DownloadItem _item;
            final String _tmpMd5;
            if (_cursor.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
            }
            final MediaFilter _tmpFileType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFileType);
            _tmpFileType = __MediaFilter_stringToEnum(_tmp);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpIsFromShare;
            if (_cursor.isNull(_cursorIndexOfIsFromShare)) {
              _tmpIsFromShare = null;
            } else {
              _tmpIsFromShare = _cursor.getString(_cursorIndexOfIsFromShare);
            }
            final String _tmpIsFromSync;
            if (_cursor.isNull(_cursorIndexOfIsFromSync)) {
              _tmpIsFromSync = null;
            } else {
              _tmpIsFromSync = _cursor.getString(_cursorIndexOfIsFromSync);
            }
            final long _tmpCreatedTime;
            _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            final DownloadStatus _tmpDownloadStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfDownloadStatus);
            _tmpDownloadStatus = __DownloadStatus_stringToEnum(_tmp_1);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final String _tmpFilePathServer;
            if (_cursor.isNull(_cursorIndexOfFilePathServer)) {
              _tmpFilePathServer = null;
            } else {
              _tmpFilePathServer = _cursor.getString(_cursorIndexOfFilePathServer);
            }
            final String _tmpLocalPathToSave;
            if (_cursor.isNull(_cursorIndexOfLocalPathToSave)) {
              _tmpLocalPathToSave = null;
            } else {
              _tmpLocalPathToSave = _cursor.getString(_cursorIndexOfLocalPathToSave);
            }
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final String _tmpRestoreId;
            if (_cursor.isNull(_cursorIndexOfRestoreId)) {
              _tmpRestoreId = null;
            } else {
              _tmpRestoreId = _cursor.getString(_cursorIndexOfRestoreId);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item = new DownloadItem(_tmpMd5,_tmpFileType,_tmpFileName,_tmpIsFromShare,_tmpIsFromSync,_tmpCreatedTime,_tmpVersion,_tmpDownloadStatus,_tmpFilePath,_tmpFilePathServer,_tmpLocalPathToSave,_tmpProgress,_tmpRestoreId,_tmpSize);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Counts all rows in the table, suspending until Room's read finishes.
   */
  @Override
  public Object getCount(final Continuation<? super Long> $completion) {
    final String _sql = "SELECT COUNT(*) FROM DownloadingFiles";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns LiveData whose value Room recomputes, while it has active observers, each time the
   * DownloadingFiles table is written.
   */
  @Override
  public LiveData<Long> observeCount() {
    final String _sql = "SELECT COUNT(*) FROM DownloadingFiles";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name array tells the invalidation tracker which writes trigger a refresh; false
    // means the query is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"DownloadingFiles"}, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every refresh, so it is released only when this callable is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Works like observeCount but counts only the given statuses. The IN list and its bindings are
   * fixed when this method runs, so changing the array afterwards does not change what is counted.
   */
  @Override
  public LiveData<Long> observeCountByStatus(final DownloadStatus... statuses) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT COUNT(*) FROM DownloadingFiles WHERE downloadStatus IN (");
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (DownloadStatus _item : statuses) {
      _statement.bindString(_argIndex, __DownloadStatus_enumToString(_item));
      _argIndex++;
    }
    return database.getInvalidationTracker().createLiveData(new String[]{"DownloadingFiles"}, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every refresh, so it is released only when this callable is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts rows in exactly one status; IN with a single placeholder acts as equality.
   */
  @Override
  public Object countWithStatus(final DownloadStatus status,
      final Continuation<? super Long> $completion) {
    final String _sql = "SELECT COUNT(*) FROM DownloadingFiles WHERE downloadStatus IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, __DownloadStatus_enumToString(status));
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Blocking check for a row with this md5 whose status differs from status. A null md5 binds
   * NULL, which md5 = ? never matches, so the result is false.
   */
  @Override
  public boolean existsWithOtherStatus(final String md5, final DownloadStatus status) {
    final String _sql = "SELECT EXISTS(SELECT * FROM DownloadingFiles WHERE md5 = ? AND downloadStatus!=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (md5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, md5);
    }
    _argIndex = 2;
    _statement.bindString(_argIndex, __DownloadStatus_enumToString(status));
    // Room throws here if the caller is inside a suspending transaction, since this blocking query
    // would otherwise run outside it.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // EXISTS returns a single row holding 1 or 0, and any non-zero value maps to true.
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking delete of every row in one transaction, using the shared DELETE statement; Room first
   * checks that the caller is not in a suspending transaction.
   */
  @Override
  public void clear() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllQuery.acquire();
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      // Hands the shared statement back even if the delete or endTransaction() throws.
      deleteAllQuery.release(_stmt);
    }
  }

  /**
   * Stores a MediaFilter as its constant name, so PHOTOS becomes the text PHOTOS. Every constant
   * written to the table must appear in this switch, or the write throws IllegalArgumentException.
   */
  private String __MediaFilter_enumToString(@NonNull final MediaFilter _value) {
    switch (_value) {
      case PHOTOS:
      return "PHOTOS";
      case VIDEOS:
      return "VIDEOS";
      case ALL:
      return "ALL";
      default:
      throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: "
              + _value);
    }
  }

  /**
   * Inverse of the encoder above; the match is exact and case-sensitive, so text such as photos
   * throws IllegalArgumentException.
   */
  private MediaFilter __MediaFilter_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "PHOTOS": {
      return MediaFilter.PHOTOS;
      }
      case "VIDEOS": {
      return MediaFilter.VIDEOS;
      }
      case "ALL": {
      return MediaFilter.ALL;
      }
      default: {
      throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  /**
   * Encodes each of the seven statuses as its constant name; every status binding in the status
   * queries and both adapters goes through here.
   */
  public final String __DownloadStatus_enumToString(@NonNull final DownloadStatus _value) {
    switch (_value) {
      case RESTORE_NEW:
      return "RESTORE_NEW";
      case RESTORE_STARTED:
      return "RESTORE_STARTED";
      case RESTORE_FINISHED:
      return "RESTORE_FINISHED";
      case RESTORE_FAILED:
      return "RESTORE_FAILED";
      case RESTORE_PAUSED:
      return "RESTORE_PAUSED";
      case RESTORE_INSERTED:
      return "RESTORE_INSERTED";
      case RESTORE_INITIATED:
      return "RESTORE_INITIATED";
      default:
      throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: "
              + _value);
    }
  }

  /**
   * Decodes the status text read back by getFirstByStatus and getAllByStatus; text outside the
   * seven names throws IllegalArgumentException and fails the whole read.
   */
  private DownloadStatus __DownloadStatus_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "RESTORE_NEW": {
      return DownloadStatus.RESTORE_NEW;
      }
      case "RESTORE_STARTED": {
      return DownloadStatus.RESTORE_STARTED;
      }
      case "RESTORE_FINISHED": {
      return DownloadStatus.RESTORE_FINISHED;
      }
      case "RESTORE_FAILED": {
      return DownloadStatus.RESTORE_FAILED;
      }
      case "RESTORE_PAUSED": {
      return DownloadStatus.RESTORE_PAUSED;
      }
      case "RESTORE_INSERTED": {
      return DownloadStatus.RESTORE_INSERTED;
      }
      case "RESTORE_INITIATED": {
      return DownloadStatus.RESTORE_INITIATED;
      }
      default: {
      throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }
}
