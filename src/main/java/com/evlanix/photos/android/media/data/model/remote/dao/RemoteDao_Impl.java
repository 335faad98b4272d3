/*
 * Stores, reads and deletes RemoteMedia rows through Room and SQLite, and joins them on md5 with
 * MediaInfo rows. The constructor builds one INSERT OR REPLACE adapter, one UPDATE OR ABORT
 * adapter keyed on id, and one shared DELETE statement, all bound to the same database.
 * insertRemoteMedias and clearRemoteData block the calling thread. The methods that take a
 * Continuation instead hand a Callable to CoroutinesRoom.execute and deliver its list, count or
 * Unit through that continuation. Every read closes its cursor and releases its pooled query in a
 * finally block, and both delete methods borrow the single shared DELETE statement through acquire
 * and release.
 */
package com.evlanix.photos.android.media.data.model.remote.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlanix.photos.android.media.data.model.remote.RemoteMedia;

import app.media.sync.MediaConfigParser;
import app.media.Location;
import app.media.MediaInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Column names appear as literal text in the SQL strings and in the cursor lookups, so a renamed
 * or added RemoteMedia column has to be changed in all of them together. The RemoteMedia
 * constructor is called positionally with 26 values, in the same order as the INSERT column list.
 */
public final class RemoteDao_Impl implements RemoteDao {
  /**
   * Database that every adapter, shared statement and query here runs against. It also owns
   * beginTransaction and endTransaction, so all writes in this class share its transaction state
   * on the calling thread.
   */
  private final RoomDatabase __db;

  /**
   * Writes one whole RemoteMedia per row, using the INSERT OR REPLACE text from its createQuery.
   * Only insertRemoteMedias uses it.
   */
  private final EntityInsertionAdapter<RemoteMedia> __insertionAdapterOfRemoteMedia;

  /**
   * Rewrites every column of the row whose id matches the entity's id. Only updateSyncedRemoteData
   * uses it, and it issues nothing but the UPDATE built below.
   */
  private final EntityDeletionOrUpdateAdapter<RemoteMedia> __updateAdapterOfRemoteMedia;

  /**
   * Turns the location text of a joined MediaInfo row into a Location in getCommonLocalRemote.
   * RemoteMedia's own location column is read and written as plain text and never passes through
   * it. It is created here directly, and getRequiredConverters lists no converters.
   */
  private final MediaConfigParser __locationTypeConverter = new MediaConfigParser();

  /**
   * One DELETE of every RemoteMedia row, used by both clearRemoteData and deleteAllRemoteData.
   * Each caller pairs acquire with release in a finally block so the statement can be handed out
   * again.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearRemoteData;

  /**
   * Only builds the adapter and statement objects around the given database. No SQL is executed
   * here; each object supplies its text from createQuery when first used.
   */
  public RemoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind method below must fill exactly the 26 placeholders of this INSERT, in the same
    // column order. A column added to the text but not bound would be left unbound.
    this.__insertionAdapterOfRemoteMedia = new EntityInsertionAdapter<RemoteMedia>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a RemoteMedia built with id 0 is inserted without
        // a concrete id value, while any other id is written as given. OR REPLACE means a row that
        // clashes with an existing one on a unique or primary-key constraint removes the old row
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `RemoteMedia` (`id`,`is_dir`,`name`,`path`,`size`,`deviceID`,`uniqueID`,`nickName`,`os`,`ver`,`lmd`,`thumbExists`,`attribStar`,`creationTime`,`location`,`captureDate`,`share`,`saveTime`,`chk`,`splitBackup`,`liveImage`,`refId`,`address`,`videoDur`,`md5`,`isInserted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemoteMedia value) {
        // Parameter 1 is the raw id; the nullif in the SQL text, not this binding, decides whether
        // a 0 becomes NULL.
        stmt.bindLong(1, value.getId());
        // is_dir is a nullable Boolean stored in three states: null binds SQL NULL, true binds 1
        // and false binds 0. The read methods turn any non-zero integer back into true, so all
        // three states survive a round trip.
        final Integer _tmp;
        if (value.is_dir() == null) {
          _tmp = null;
        } else {
          _tmp = value.is_dir() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        // Each String getter is checked for null before binding because bindString does not accept
        // a null value; a null field therefore becomes SQL NULL, not an empty string.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        if (value.getSize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSize());
        }
        if (value.getDeviceID() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDeviceID());
        }
        if (value.getUniqueID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUniqueID());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNickName());
        }
        if (value.getOs() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOs());
        }
        if (value.getVer() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVer());
        }
        if (value.getLmd() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLmd());
        }
        // thumbExists uses the same three-state encoding as is_dir, on parameter 12.
        final Integer _tmp_1;
        if (value.getThumbExists() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getThumbExists() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        if (value.getAttribStar() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAttribStar());
        }
        if (value.getCreationTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCreationTime());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLocation());
        }
        if (value.getCaptureDate() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCaptureDate());
        }
        if (value.getShare() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getShare());
        }
        if (value.getSaveTime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSaveTime());
        }
        if (value.getChk() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getChk());
        }
        // splitBackup, liveImage and refId are nullable Integers bound with bindLong, which widens
        // each int to a long without loss; a null value binds NULL.
        if (value.getSplitBackup() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getSplitBackup());
        }
        if (value.getLiveImage() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getLiveImage());
        }
        if (value.getRefId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getRefId());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getAddress());
        }
        if (value.getVideoDur() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getVideoDur());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getMd5());
        }
        // isInserted is a primitive boolean, so this column always receives 1 or 0 and never NULL.
        // getPagedRemoteData selects rows on this column being 0.
        final int _tmp_2 = value.isInserted() ? 1 : 0;
        stmt.bindLong(26, _tmp_2);
      }
    };
    // Update adapter whose bind must fill 27 placeholders: the 26 columns and then the id for the
    // WHERE clause.
    this.__updateAdapterOfRemoteMedia = new EntityDeletionOrUpdateAdapter<RemoteMedia>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort the statement and throw. Both the SET id and
        // the WHERE id come from getId, so the key of a row never changes. A RemoteMedia whose id
        // matches no row updates nothing and does not insert a row.
        return "UPDATE OR ABORT `RemoteMedia` SET `id` = ?,`is_dir` = ?,`name` = ?,`path` = ?,`size` = ?,`deviceID` = ?,`uniqueID` = ?,`nickName` = ?,`os` = ?,`ver` = ?,`lmd` = ?,`thumbExists` = ?,`attribStar` = ?,`creationTime` = ?,`location` = ?,`captureDate` = ?,`share` = ?,`saveTime` = ?,`chk` = ?,`splitBackup` = ?,`liveImage` = ?,`refId` = ?,`address` = ?,`videoDur` = ?,`md5` = ?,`isInserted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemoteMedia value) {
        // Parameters 1 to 26 are bound exactly as in the insertion adapter, in the same column
        // order and with the same null and boolean handling.
        stmt.bindLong(1, value.getId());
        final Integer _tmp;
        if (value.is_dir() == null) {
          _tmp = null;
        } else {
          _tmp = value.is_dir() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        if (value.getSize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSize());
        }
        if (value.getDeviceID() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDeviceID());
        }
        if (value.getUniqueID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUniqueID());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNickName());
        }
        if (value.getOs() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOs());
        }
        if (value.getVer() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVer());
        }
        if (value.getLmd() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLmd());
        }
        final Integer _tmp_1;
        if (value.getThumbExists() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getThumbExists() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        if (value.getAttribStar() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAttribStar());
        }
        if (value.getCreationTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCreationTime());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLocation());
        }
        if (value.getCaptureDate() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCaptureDate());
        }
        if (value.getShare() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getShare());
        }
        if (value.getSaveTime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSaveTime());
        }
        if (value.getChk() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getChk());
        }
        if (value.getSplitBackup() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getSplitBackup());
        }
        if (value.getLiveImage() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getLiveImage());
        }
        if (value.getRefId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getRefId());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getAddress());
        }
        if (value.getVideoDur() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getVideoDur());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getMd5());
        }
        // As in the INSERT, isInserted is always written as 1 or 0.
        final int _tmp_2 = value.isInserted() ? 1 : 0;
        stmt.bindLong(26, _tmp_2);
        // Parameter 27 fills the WHERE placeholder. With id 42 the statement sets id to 42 and
        // touches only the row whose id is 42.
        stmt.bindLong(27, value.getId());
      }
    };
    // Shared statement that both delete methods reuse instead of compiling the DELETE on every
    // call.
    this.__preparedStmtOfClearRemoteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every RemoteMedia row is removed; the statement names no
        // other table.
        final String _query = "DELETE FROM RemoteMedia";
        return _query;
      }
    };
  }

  /**
   * Blocking bulk insert. The whole list is written in one transaction, so if a bind or an insert
   * throws, none of the list is kept. An empty list opens and commits a transaction that changes
   * nothing.
   */
  @Override
  public void insertRemoteMedias(final List<RemoteMedia> remoteMedias) {
    // Fails fast when called while a suspending Room transaction is open, because this method runs
    // and blocks on the calling thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes its INSERT once per element of the list, in iteration
      // order. With OR REPLACE, a later element that clashes on a unique or primary-key constraint
      // replaces an earlier one.
      __insertionAdapterOfRemoteMedia.insert(remoteMedias);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran. An exception before that
      // point makes it roll back the inserts, and the exception still reaches the caller.
      __db.endTransaction();
    }
  }

  @Override
  public void clearRemoteData() {
    // Same guard as in insertRemoteMedias, since this delete also runs synchronously on the
    // caller's thread.
    __db.assertNotSuspendingTransaction();
    // Borrows the shared DELETE statement. The outer finally returns it even when the delete or
    // the transaction throws, so a failure does not keep it checked out.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearRemoteData.acquire();
    try {
      // The transaction is nested inside the acquire/release pair, so the statement is released
      // only after the commit or rollback has finished.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearRemoteData.release(_stmt);
    }
  }

  /**
   * Suspending read of every RemoteMedia row, built by the Callable below. In Kotlin terms, the
   * Object returned is either the finished list or the coroutine suspension marker.
   */
  @Override
  public Object getAllRemoteData(final Continuation<? super List<RemoteMedia>> $completion) {
    // Plain SELECT * with no ORDER BY, so the order of the returned list is whatever SQLite
    // produces.
    final String _sql = "SELECT * FROM RemoteMedia";
    // Pooled query holder with zero bind arguments. It is taken from the pool here and returned in
    // the Callable's finally block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passed to CoroutinesRoom.execute so that cancelling the calling coroutine can cancel the
    // running query.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // The false argument means the query is not wrapped in a transaction. The Callable runs away
    // from the caller's thread, and its return value resumes $completion.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RemoteMedia>>() {
      @Override
      public List<RemoteMedia> call() throws Exception {
        // The cursor is opened inside the Callable, so it is created, read and closed on the same
        // worker thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Each column is looked up by name once, before the loop. A missing column throws
          // IllegalArgumentException instead of reading the wrong slot, so SELECT * must return
          // all 26 names used here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dir");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceID");
          final int _cursorIndexOfUniqueID = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueID");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
          final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "ver");
          final int _cursorIndexOfLmd = CursorUtil.getColumnIndexOrThrow(_cursor, "lmd");
          final int _cursorIndexOfThumbExists = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbExists");
          final int _cursorIndexOfAttribStar = CursorUtil.getColumnIndexOrThrow(_cursor, "attribStar");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfCaptureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "captureDate");
          final int _cursorIndexOfShare = CursorUtil.getColumnIndexOrThrow(_cursor, "share");
          final int _cursorIndexOfSaveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "saveTime");
          final int _cursorIndexOfChk = CursorUtil.getColumnIndexOrThrow(_cursor, "chk");
          final int _cursorIndexOfSplitBackup = CursorUtil.getColumnIndexOrThrow(_cursor, "splitBackup");
          final int _cursorIndexOfLiveImage = CursorUtil.getColumnIndexOrThrow(_cursor, "liveImage");
          final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfVideoDur = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDur");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
          final int _cursorIndexOfIsInserted = CursorUtil.getColumnIndexOrThrow(_cursor, "isInserted");
          // Sized to the cursor's row count. An empty table yields an empty list, not null.
          final List<RemoteMedia> _result = new ArrayList<RemoteMedia>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once and
          // returns false after the last.
          while(_cursor.moveToNext()) {
            final RemoteMedia _item;
            final int _tmpId;
            // Read without a null check because RemoteMedia takes id as a primitive int.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Boolean _tmpIs_dir;
            final Integer _tmp;
            // The value is read into an Integer first so that a NULL column stays distinguishable
            // from a stored 0.
            if (_cursor.isNull(_cursorIndexOfIsDir)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsDir);
            }
            // Any non-zero value counts as true: a stored 1 or 2 gives true, 0 gives false and
            // NULL gives null.
            _tmpIs_dir = _tmp == null ? null : _tmp != 0;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpSize;
            if (_cursor.isNull(_cursorIndexOfSize)) {
              _tmpSize = null;
            } else {
              _tmpSize = _cursor.getString(_cursorIndexOfSize);
            }
            final String _tmpDeviceID;
            if (_cursor.isNull(_cursorIndexOfDeviceID)) {
              _tmpDeviceID = null;
            } else {
              _tmpDeviceID = _cursor.getString(_cursorIndexOfDeviceID);
            }
            final String _tmpUniqueID;
            if (_cursor.isNull(_cursorIndexOfUniqueID)) {
              _tmpUniqueID = null;
            } else {
              _tmpUniqueID = _cursor.getString(_cursorIndexOfUniqueID);
            }
            final String _tmpNickName;
            if (_cursor.isNull(_cursorIndexOfNickName)) {
              _tmpNickName = null;
            } else {
              _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            }
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            final String _tmpVer;
            if (_cursor.isNull(_cursorIndexOfVer)) {
              _tmpVer = null;
            } else {
              _tmpVer = _cursor.getString(_cursorIndexOfVer);
            }
            final String _tmpLmd;
            if (_cursor.isNull(_cursorIndexOfLmd)) {
              _tmpLmd = null;
            } else {
              _tmpLmd = _cursor.getString(_cursorIndexOfLmd);
            }
            // thumbExists is decoded with the same three-state rule as is_dir.
            final Boolean _tmpThumbExists;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfThumbExists)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfThumbExists);
            }
            _tmpThumbExists = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpAttribStar;
            if (_cursor.isNull(_cursorIndexOfAttribStar)) {
              _tmpAttribStar = null;
            } else {
              _tmpAttribStar = _cursor.getString(_cursorIndexOfAttribStar);
            }
            final String _tmpCreationTime;
            if (_cursor.isNull(_cursorIndexOfCreationTime)) {
              _tmpCreationTime = null;
            } else {
              _tmpCreationTime = _cursor.getString(_cursorIndexOfCreationTime);
            }
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            final String _tmpCaptureDate;
            if (_cursor.isNull(_cursorIndexOfCaptureDate)) {
              _tmpCaptureDate = null;
            } else {
              _tmpCaptureDate = _cursor.getString(_cursorIndexOfCaptureDate);
            }
            final String _tmpShare;
            if (_cursor.isNull(_cursorIndexOfShare)) {
              _tmpShare = null;
            } else {
              _tmpShare = _cursor.getString(_cursorIndexOfShare);
            }
            final String _tmpSaveTime;
            if (_cursor.isNull(_cursorIndexOfSaveTime)) {
              _tmpSaveTime = null;
            } else {
              _tmpSaveTime = _cursor.getString(_cursorIndexOfSaveTime);
            }
            final String _tmpChk;
            if (_cursor.isNull(_cursorIndexOfChk)) {
              _tmpChk = null;
            } else {
              _tmpChk = _cursor.getString(_cursorIndexOfChk);
            }
            // Nullable Integer columns keep NULL as null instead of letting getInt turn it into 0.
            final Integer _tmpSplitBackup;
            if (_cursor.isNull(_cursorIndexOfSplitBackup)) {
              _tmpSplitBackup = null;
            } else {
              _tmpSplitBackup = _cursor.getInt(_cursorIndexOfSplitBackup);
            }
            final Integer _tmpLiveImage;
            if (_cursor.isNull(_cursorIndexOfLiveImage)) {
              _tmpLiveImage = null;
            } else {
              _tmpLiveImage = _cursor.getInt(_cursorIndexOfLiveImage);
            }
            final Integer _tmpRefId;
            if (_cursor.isNull(_cursorIndexOfRefId)) {
              _tmpRefId = null;
            } else {
              _tmpRefId = _cursor.getInt(_cursorIndexOfRefId);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpVideoDur;
            if (_cursor.isNull(_cursorIndexOfVideoDur)) {
              _tmpVideoDur = null;
            } else {
              _tmpVideoDur = _cursor.getString(_cursorIndexOfVideoDur);
            }
            final String _tmpMd5;
            if (_cursor.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
            }
            final boolean _tmpIsInserted;
            final int _tmp_2;
            // isInserted gets no null check and always maps to a plain true or false, matching how
            // both adapters write it.
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsInserted);
            _tmpIsInserted = _tmp_2 != 0;
            // The arguments follow the RemoteMedia constructor's parameter order, which is also
            // the column order of the INSERT and UPDATE statements.
            _item = new RemoteMedia(_tmpId,_tmpIs_dir,_tmpName,_tmpPath,_tmpSize,_tmpDeviceID,_tmpUniqueID,_tmpNickName,_tmpOs,_tmpVer,_tmpLmd,_tmpThumbExists,_tmpAttribStar,_tmpCreationTime,_tmpLocation,_tmpCaptureDate,_tmpShare,_tmpSaveTime,_tmpChk,_tmpSplitBackup,_tmpLiveImage,_tmpRefId,_tmpAddress,_tmpVideoDur,_tmpMd5,_tmpIsInserted);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even when a column lookup or a
          // constructor call throws; the exception then fails the coroutine.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Suspending count of RemoteMedia rows.
   */
  @Override
  public Object getAllRemoteDataCount(final Continuation<? super Integer> $completion) {
    // In SQL, count(*) returns one row even for an empty table, so an empty table gives 0, not
    // null.
    final String _sql = "SELECT count(*) FROM RemoteMedia";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Integer _result;
          // The branches for a missing row or a NULL value only matter if the SQL text changes;
          // with count(*), the first row holds the number of rows.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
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
   * Suspending read of MediaInfo rows that share an md5 with some RemoteMedia row and whose
   * isUploaded is 0. Each row is mapped by column position into a MediaInfo.
   */
  @Override
  public Object getCommonLocalRemote(final Continuation<? super List<MediaInfo>> $completion) {
    // An inner join drops rows with a NULL md5 on either side, and a MediaInfo row matching two
    // RemoteMedia rows appears twice. isFav is the text concatenation of M.isFav and R.attribStar,
    // traced where column 12 is read.
    final String _sql = "SELECT M.md5, M.header, M.mediaType, M.uri,M.bucketId, M.name, M.size, M.creationDate , M.latitude, M.longitude,M.city,M.address,M.isFav || R.attribStar as isFav, M.duration,M.saveTime, M.mimeType, M.mediaPath, M.isUploaded,M.thumbExists,M.isPresentInDevice,M.isSelected,M.isDownloaded, M.vd, M.lmd, M.location, M.photoType  FROM MediaInfo M INNER JOIN RemoteMedia R ON M.md5 = R.md5 where M.isUploaded = 0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MediaInfo>>() {
      @Override
      public List<MediaInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Capacity is the number of joined rows, so the list is empty, never null, when nothing
          // matches.
          final List<MediaInfo> _result = new ArrayList<MediaInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaInfo _item;
            final String _tmpMd5;
            // Columns are read by position, 0 to 25, in the order of the SELECT list. Reordering
            // the list or inserting a column shifts every read after that point.
            if (_cursor.isNull(0)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(0);
            }
            final String _tmpHeader;
            if (_cursor.isNull(1)) {
              _tmpHeader = null;
            } else {
              _tmpHeader = _cursor.getString(1);
            }
            final int _tmpMediaType;
            // mediaType is read as a primitive int with no null check, unlike the text columns
            // around it.
            _tmpMediaType = _cursor.getInt(2);
            final String _tmpUri;
            if (_cursor.isNull(3)) {
              _tmpUri = null;
            } else {
              _tmpUri = _cursor.getString(3);
            }
            final String _tmpBucketId;
            if (_cursor.isNull(4)) {
              _tmpBucketId = null;
            } else {
              _tmpBucketId = _cursor.getString(4);
            }
            final String _tmpName;
            if (_cursor.isNull(5)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(5);
            }
            final long _tmpSize;
            // size is read as a primitive long, while creationDate and duration stay nullable
            // Longs.
            _tmpSize = _cursor.getLong(6);
            final Long _tmpCreationDate;
            if (_cursor.isNull(7)) {
              _tmpCreationDate = null;
            } else {
              _tmpCreationDate = _cursor.getLong(7);
            }
            final String _tmpLatitude;
            if (_cursor.isNull(8)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getString(8);
            }
            final String _tmpLongitude;
            if (_cursor.isNull(9)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getString(9);
            }
            final String _tmpCity;
            if (_cursor.isNull(10)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(10);
            }
            final String _tmpAddress;
            if (_cursor.isNull(11)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(11);
            }
            final boolean _tmpIsFav;
            final int _tmp;
            // In SQLite, || concatenates: an M.isFav of 0 and an attribStar of "1" give "01",
            // which getInt reads as 1, so the result is true. "0" and "0" give "00", so false. If
            // either side is NULL the result is NULL, which getInt reads as 0 and thus false.
            _tmp = _cursor.getInt(12);
            _tmpIsFav = _tmp != 0;
            final Long _tmpDuration;
            if (_cursor.isNull(13)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(13);
            }
            final String _tmpSaveTime;
            if (_cursor.isNull(14)) {
              _tmpSaveTime = null;
            } else {
              _tmpSaveTime = _cursor.getString(14);
            }
            final String _tmpMimeType;
            if (_cursor.isNull(15)) {
              _tmpMimeType = null;
            } else {
              _tmpMimeType = _cursor.getString(15);
            }
            final String _tmpMediaPath;
            if (_cursor.isNull(16)) {
              _tmpMediaPath = null;
            } else {
              _tmpMediaPath = _cursor.getString(16);
            }
            // isUploaded, thumbExists, isPresentInDevice, isSelected and isDownloaded are read as
            // plain booleans, where non-zero means true.
            final boolean _tmpIsUploaded;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(17);
            _tmpIsUploaded = _tmp_1 != 0;
            final boolean _tmpThumbExists;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(18);
            _tmpThumbExists = _tmp_2 != 0;
            final boolean _tmpIsPresentInDevice;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(19);
            _tmpIsPresentInDevice = _tmp_3 != 0;
            final boolean _tmpIsSelected;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(20);
            _tmpIsSelected = _tmp_4 != 0;
            final boolean _tmpIsDownloaded;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(21);
            _tmpIsDownloaded = _tmp_5 != 0;
            final String _tmpVd;
            if (_cursor.isNull(22)) {
              _tmpVd = null;
            } else {
              _tmpVd = _cursor.getString(22);
            }
            final String _tmpLmd;
            if (_cursor.isNull(23)) {
              _tmpLmd = null;
            } else {
              _tmpLmd = _cursor.getString(23);
            }
            // The location column is read as text first, and the parser below turns that text, or
            // null, into a Location.
            final String _tmp_6;
            if (_cursor.isNull(24)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(24);
            }
            final Location _tmpLocation;
            // Location conversion happens per row inside the loop, using the converter instance
            // held in a field of this class.
            _tmpLocation = __locationTypeConverter.parse(_tmp_6);
            final String _tmpPhotoType;
            if (_cursor.isNull(25)) {
              _tmpPhotoType = null;
            } else {
              _tmpPhotoType = _cursor.getString(25);
            }
            // Positions that this query does not select are passed as null. The other values
            // follow MediaInfo's own parameter order, which differs from the SELECT order; for
            // example, thumbExists comes before mediaPath and mimeType here.
            _item = new MediaInfo(_tmpMd5,_tmpHeader,_tmpMediaType,_tmpUri,_tmpBucketId,_tmpName,_tmpSize,_tmpCreationDate,_tmpLatitude,_tmpLongitude,_tmpCity,_tmpAddress,_tmpIsFav,_tmpDuration,_tmpSaveTime,null,null,null,_tmpThumbExists,_tmpMediaPath,_tmpMimeType,null,_tmpLmd,_tmpIsUploaded,_tmpIsPresentInDevice,_tmpIsSelected,_tmpLocation,_tmpIsDownloaded,null,null,_tmpVd,_tmpPhotoType);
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
   * Suspending read of the md5 values that appear in both tables. Unlike getCommonLocalRemote, it
   * applies no isUploaded filter.
   */
  @Override
  public Object getCommonLocalRemoteMd5s(
      final Continuation<? super List<String>> $completion) {
    // The join emits one md5 per matching pair of rows. A RemoteMedia md5 that matches two
    // MediaInfo rows is returned twice, and NULL md5 values never match.
    final String _sql = "SELECT R.md5 FROM MediaInfo M INNER JOIN RemoteMedia R ON M.md5 = R.md5 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // The list keeps the cursor's row order and any duplicates the join produces.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // The null branch is kept even though the join condition already excludes NULL md5
            // values.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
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
   * Suspending update of existing rows by id, all in one transaction.
   */
  @Override
  public Object updateSyncedRemoteData(final List<RemoteMedia> remoteMediaList,
      final Continuation<? super Unit> $completion) {
    // The true argument runs the Callable in a transaction context. The explicit begin and end
    // below still decide whether this batch commits or rolls back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the UPDATE once per element. Elements whose id matches no row change nothing, and
          // the count of affected rows that handleMultiple returns is not used.
          __updateAdapterOfRemoteMedia.handleMultiple(remoteMediaList);
          // The commit flag is set only after every element has been updated, so a throw partway
          // through rolls back the earlier updates in the list.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Commits or rolls back before the Callable returns Unit or throws.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Suspending read of the md5 column of every RemoteMedia row.
   */
  @Override
  public Object getRemoteMediaMd5s(final Continuation<? super List<String>> $completion) {
    // One entry per row, with no DISTINCT, so duplicate md5 values are all returned.
    final String _sql = "SELECT md5 FROM RemoteMedia";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Rows whose md5 is NULL add a null element, so the list length always equals the row
            // count.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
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
   * Suspending counterpart of clearRemoteData, using the same shared DELETE statement.
   */
  @Override
  public Object deleteAllRemoteData(final Continuation<? super Unit> $completion) {
    // Runs in a transaction context, just as updateSyncedRemoteData does.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Borrowed inside the Callable, on the thread that executes it, and released in the outer
        // finally.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearRemoteData.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            // Unit is returned after the commit flag is set; the inner finally then ends the
            // transaction before the value leaves the Callable.
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release runs after endTransaction, whether the delete succeeded or threw.
          __preparedStmtOfClearRemoteData.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Suspending read of up to 10000 RemoteMedia rows whose isInserted is 0.
   */
  @Override
  public Object getPagedRemoteData(final Continuation<? super List<RemoteMedia>> $completion) {
    // Without ORDER BY, which rows fill the 10000 slots is left to SQLite. Rows with isInserted 1
    // are never returned here.
    final String _sql = "SELECT * FROM RemoteMedia where isInserted=0 limit 10000";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RemoteMedia>>() {
      @Override
      public List<RemoteMedia> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Same by-name column lookup and row mapping as getAllRemoteData; only the SQL differs,
          // so both must change together when RemoteMedia gains a column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dir");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceID");
          final int _cursorIndexOfUniqueID = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueID");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
          final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "ver");
          final int _cursorIndexOfLmd = CursorUtil.getColumnIndexOrThrow(_cursor, "lmd");
          final int _cursorIndexOfThumbExists = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbExists");
          final int _cursorIndexOfAttribStar = CursorUtil.getColumnIndexOrThrow(_cursor, "attribStar");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfCaptureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "captureDate");
          final int _cursorIndexOfShare = CursorUtil.getColumnIndexOrThrow(_cursor, "share");
          final int _cursorIndexOfSaveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "saveTime");
          final int _cursorIndexOfChk = CursorUtil.getColumnIndexOrThrow(_cursor, "chk");
          final int _cursorIndexOfSplitBackup = CursorUtil.getColumnIndexOrThrow(_cursor, "splitBackup");
          final int _cursorIndexOfLiveImage = CursorUtil.getColumnIndexOrThrow(_cursor, "liveImage");
          final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfVideoDur = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDur");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
          final int _cursorIndexOfIsInserted = CursorUtil.getColumnIndexOrThrow(_cursor, "isInserted");
          // Because of the LIMIT, this list never holds more than 10000 elements.
          final List<RemoteMedia> _result = new ArrayList<RemoteMedia>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RemoteMedia _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Boolean _tmpIs_dir;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsDir)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsDir);
            }
            _tmpIs_dir = _tmp == null ? null : _tmp != 0;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpSize;
            if (_cursor.isNull(_cursorIndexOfSize)) {
              _tmpSize = null;
            } else {
              _tmpSize = _cursor.getString(_cursorIndexOfSize);
            }
            final String _tmpDeviceID;
            if (_cursor.isNull(_cursorIndexOfDeviceID)) {
              _tmpDeviceID = null;
            } else {
              _tmpDeviceID = _cursor.getString(_cursorIndexOfDeviceID);
            }
            final String _tmpUniqueID;
            if (_cursor.isNull(_cursorIndexOfUniqueID)) {
              _tmpUniqueID = null;
            } else {
              _tmpUniqueID = _cursor.getString(_cursorIndexOfUniqueID);
            }
            final String _tmpNickName;
            if (_cursor.isNull(_cursorIndexOfNickName)) {
              _tmpNickName = null;
            } else {
              _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            }
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            final String _tmpVer;
            if (_cursor.isNull(_cursorIndexOfVer)) {
              _tmpVer = null;
            } else {
              _tmpVer = _cursor.getString(_cursorIndexOfVer);
            }
            final String _tmpLmd;
            if (_cursor.isNull(_cursorIndexOfLmd)) {
              _tmpLmd = null;
            } else {
              _tmpLmd = _cursor.getString(_cursorIndexOfLmd);
            }
            final Boolean _tmpThumbExists;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfThumbExists)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfThumbExists);
            }
            _tmpThumbExists = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpAttribStar;
            if (_cursor.isNull(_cursorIndexOfAttribStar)) {
              _tmpAttribStar = null;
            } else {
              _tmpAttribStar = _cursor.getString(_cursorIndexOfAttribStar);
            }
            final String _tmpCreationTime;
            if (_cursor.isNull(_cursorIndexOfCreationTime)) {
              _tmpCreationTime = null;
            } else {
              _tmpCreationTime = _cursor.getString(_cursorIndexOfCreationTime);
            }
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            final String _tmpCaptureDate;
            if (_cursor.isNull(_cursorIndexOfCaptureDate)) {
              _tmpCaptureDate = null;
            } else {
              _tmpCaptureDate = _cursor.getString(_cursorIndexOfCaptureDate);
            }
            final String _tmpShare;
            if (_cursor.isNull(_cursorIndexOfShare)) {
              _tmpShare = null;
            } else {
              _tmpShare = _cursor.getString(_cursorIndexOfShare);
            }
            final String _tmpSaveTime;
            if (_cursor.isNull(_cursorIndexOfSaveTime)) {
              _tmpSaveTime = null;
            } else {
              _tmpSaveTime = _cursor.getString(_cursorIndexOfSaveTime);
            }
            final String _tmpChk;
            if (_cursor.isNull(_cursorIndexOfChk)) {
              _tmpChk = null;
            } else {
              _tmpChk = _cursor.getString(_cursorIndexOfChk);
            }
            final Integer _tmpSplitBackup;
            if (_cursor.isNull(_cursorIndexOfSplitBackup)) {
              _tmpSplitBackup = null;
            } else {
              _tmpSplitBackup = _cursor.getInt(_cursorIndexOfSplitBackup);
            }
            final Integer _tmpLiveImage;
            if (_cursor.isNull(_cursorIndexOfLiveImage)) {
              _tmpLiveImage = null;
            } else {
              _tmpLiveImage = _cursor.getInt(_cursorIndexOfLiveImage);
            }
            final Integer _tmpRefId;
            if (_cursor.isNull(_cursorIndexOfRefId)) {
              _tmpRefId = null;
            } else {
              _tmpRefId = _cursor.getInt(_cursorIndexOfRefId);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpVideoDur;
            if (_cursor.isNull(_cursorIndexOfVideoDur)) {
              _tmpVideoDur = null;
            } else {
              _tmpVideoDur = _cursor.getString(_cursorIndexOfVideoDur);
            }
            final String _tmpMd5;
            if (_cursor.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
            }
            final boolean _tmpIsInserted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsInserted);
            _tmpIsInserted = _tmp_2 != 0;
            // Every RemoteMedia built here has isInserted false, as selected by the WHERE clause.
            _item = new RemoteMedia(_tmpId,_tmpIs_dir,_tmpName,_tmpPath,_tmpSize,_tmpDeviceID,_tmpUniqueID,_tmpNickName,_tmpOs,_tmpVer,_tmpLmd,_tmpThumbExists,_tmpAttribStar,_tmpCreationTime,_tmpLocation,_tmpCaptureDate,_tmpShare,_tmpSaveTime,_tmpChk,_tmpSplitBackup,_tmpLiveImage,_tmpRefId,_tmpAddress,_tmpVideoDur,_tmpMd5,_tmpIsInserted);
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
   * Suspending read of every RemoteMedia row.
   */
  @Override
  public Object getRemoteMedia(final Continuation<? super List<RemoteMedia>> $completion) {
    // Same SQL text as getAllRemoteData, so both methods return the same rows.
    final String _sql = "SELECT * FROM RemoteMedia";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RemoteMedia>>() {
      @Override
      public List<RemoteMedia> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dir");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceID");
          final int _cursorIndexOfUniqueID = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueID");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
          final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "ver");
          final int _cursorIndexOfLmd = CursorUtil.getColumnIndexOrThrow(_cursor, "lmd");
          final int _cursorIndexOfThumbExists = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbExists");
          final int _cursorIndexOfAttribStar = CursorUtil.getColumnIndexOrThrow(_cursor, "attribStar");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfCaptureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "captureDate");
          final int _cursorIndexOfShare = CursorUtil.getColumnIndexOrThrow(_cursor, "share");
          final int _cursorIndexOfSaveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "saveTime");
          final int _cursorIndexOfChk = CursorUtil.getColumnIndexOrThrow(_cursor, "chk");
          final int _cursorIndexOfSplitBackup = CursorUtil.getColumnIndexOrThrow(_cursor, "splitBackup");
          final int _cursorIndexOfLiveImage = CursorUtil.getColumnIndexOrThrow(_cursor, "liveImage");
          final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfVideoDur = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDur");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
          final int _cursorIndexOfIsInserted = CursorUtil.getColumnIndexOrThrow(_cursor, "isInserted");
          // An empty table again yields an empty list.
          final List<RemoteMedia> _result = new ArrayList<RemoteMedia>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RemoteMedia _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Boolean _tmpIs_dir;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsDir)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsDir);
            }
            _tmpIs_dir = _tmp == null ? null : _tmp != 0;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpSize;
            if (_cursor.isNull(_cursorIndexOfSize)) {
              _tmpSize = null;
            } else {
              _tmpSize = _cursor.getString(_cursorIndexOfSize);
            }
            final String _tmpDeviceID;
            if (_cursor.isNull(_cursorIndexOfDeviceID)) {
              _tmpDeviceID = null;
            } else {
              _tmpDeviceID = _cursor.getString(_cursorIndexOfDeviceID);
            }
            final String _tmpUniqueID;
            if (_cursor.isNull(_cursorIndexOfUniqueID)) {
              _tmpUniqueID = null;
            } else {
              _tmpUniqueID = _cursor.getString(_cursorIndexOfUniqueID);
            }
            final String _tmpNickName;
            if (_cursor.isNull(_cursorIndexOfNickName)) {
              _tmpNickName = null;
            } else {
              _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            }
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            final String _tmpVer;
            if (_cursor.isNull(_cursorIndexOfVer)) {
              _tmpVer = null;
            } else {
              _tmpVer = _cursor.getString(_cursorIndexOfVer);
            }
            final String _tmpLmd;
            if (_cursor.isNull(_cursorIndexOfLmd)) {
              _tmpLmd = null;
            } else {
              _tmpLmd = _cursor.getString(_cursorIndexOfLmd);
            }
            final Boolean _tmpThumbExists;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfThumbExists)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfThumbExists);
            }
            _tmpThumbExists = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpAttribStar;
            if (_cursor.isNull(_cursorIndexOfAttribStar)) {
              _tmpAttribStar = null;
            } else {
              _tmpAttribStar = _cursor.getString(_cursorIndexOfAttribStar);
            }
            final String _tmpCreationTime;
            if (_cursor.isNull(_cursorIndexOfCreationTime)) {
              _tmpCreationTime = null;
            } else {
              _tmpCreationTime = _cursor.getString(_cursorIndexOfCreationTime);
            }
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            final String _tmpCaptureDate;
            if (_cursor.isNull(_cursorIndexOfCaptureDate)) {
              _tmpCaptureDate = null;
            } else {
              _tmpCaptureDate = _cursor.getString(_cursorIndexOfCaptureDate);
            }
            final String _tmpShare;
            if (_cursor.isNull(_cursorIndexOfShare)) {
              _tmpShare = null;
            } else {
              _tmpShare = _cursor.getString(_cursorIndexOfShare);
            }
            final String _tmpSaveTime;
            if (_cursor.isNull(_cursorIndexOfSaveTime)) {
              _tmpSaveTime = null;
            } else {
              _tmpSaveTime = _cursor.getString(_cursorIndexOfSaveTime);
            }
            final String _tmpChk;
            if (_cursor.isNull(_cursorIndexOfChk)) {
              _tmpChk = null;
            } else {
              _tmpChk = _cursor.getString(_cursorIndexOfChk);
            }
            final Integer _tmpSplitBackup;
            if (_cursor.isNull(_cursorIndexOfSplitBackup)) {
              _tmpSplitBackup = null;
            } else {
              _tmpSplitBackup = _cursor.getInt(_cursorIndexOfSplitBackup);
            }
            final Integer _tmpLiveImage;
            if (_cursor.isNull(_cursorIndexOfLiveImage)) {
              _tmpLiveImage = null;
            } else {
              _tmpLiveImage = _cursor.getInt(_cursorIndexOfLiveImage);
            }
            final Integer _tmpRefId;
            if (_cursor.isNull(_cursorIndexOfRefId)) {
              _tmpRefId = null;
            } else {
              _tmpRefId = _cursor.getInt(_cursorIndexOfRefId);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpVideoDur;
            if (_cursor.isNull(_cursorIndexOfVideoDur)) {
              _tmpVideoDur = null;
            } else {
              _tmpVideoDur = _cursor.getString(_cursorIndexOfVideoDur);
            }
            final String _tmpMd5;
            if (_cursor.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
            }
            final boolean _tmpIsInserted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsInserted);
            _tmpIsInserted = _tmp_2 != 0;
            // Same positional constructor call as in getAllRemoteData and getPagedRemoteData.
            _item = new RemoteMedia(_tmpId,_tmpIs_dir,_tmpName,_tmpPath,_tmpSize,_tmpDeviceID,_tmpUniqueID,_tmpNickName,_tmpOs,_tmpVer,_tmpLmd,_tmpThumbExists,_tmpAttribStar,_tmpCreationTime,_tmpLocation,_tmpCaptureDate,_tmpShare,_tmpSaveTime,_tmpChk,_tmpSplitBackup,_tmpLiveImage,_tmpRefId,_tmpAddress,_tmpVideoDur,_tmpMd5,_tmpIsInserted);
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
   * Reports no converter types that have to be supplied from outside. The only converter used
   * here, the location parser, is created as a field of this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
