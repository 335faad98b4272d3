/*
 * Implements the DAO over one RoomDatabase. The constructor prepares two reusable delete
 * statements and an insert adapter, and writes run in explicit transactions on the calling thread.
 * getCurrentUploads returns LiveData that reruns its SELECT whenever the CurrentUploadingItem
 * table is invalidated.
 */
package uploaddao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlanix.photos.android.upload.data.model.CurrentUploadingItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CurrentUploadingItemDao_Impl implements CurrentUploadingItemDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<CurrentUploadingItem> insertionAdapter;

    /**
     * Shared statements are compiled once and reused; execute acquires and releases them around
     * each run.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public final SharedSQLiteStatement deleteByMd5Statement;

    public CurrentUploadingItemDao_Impl(RoomDatabase database) {
        this.database = database;
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM CurrentUploadingItem";
            }
        };
        this.deleteByMd5Statement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM CurrentUploadingItem WHERE md5 = ?";
            }
        };
        this.insertionAdapter = new EntityInsertionAdapter<CurrentUploadingItem>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE turns a key conflict into a replacement, so repeated progress writes
                // for one file keep a single row.
                return "INSERT OR REPLACE INTO `CurrentUploadingItem` (`md5`,`progress`,`creationDate`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CurrentUploadingItem item) {
                // md5 is bound without a null check, unlike creationDate.
                statement.bindString(1, item.getMd5());
                statement.bindLong(2, item.getProgress());
                // A missing creationDate is stored as SQL NULL and read back as null, not 0.
                if (item.getCreationDate() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, item.getCreationDate());
                }
            }
        };
    }

    @Override
    public long getUploadedBytes(CurrentUploadingItem item) {
        // Room's guard against running this blocking write inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long rowId = insertionAdapter.insertAndReturnId(item);
            // Without this mark, endTransaction in finally rolls the insert back, for example when
            // insertAndReturnId throws.
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<CurrentUploadingItem>> getCurrentUploads() {
        // The pooled query has no arguments and stays held until finalize releases it.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CurrentUploadingItem", 0);
        // false means the query runs outside a transaction. The callable reruns on each
        // invalidation of the listed table.
        return database.getInvalidationTracker().createLiveData(new String[]{"CurrentUploadingItem"}, false, new Callable<List<CurrentUploadingItem>>() {
            @Override
            public List<CurrentUploadingItem> call() {
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    List<CurrentUploadingItem> items = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        items.add(new CurrentUploadingItem(cursor.getString(cursor.getColumnIndexOrThrow("md5")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("progress")),
                                cursor.isNull(cursor.getColumnIndexOrThrow("creationDate")) ? null : cursor.getLong(cursor.getColumnIndexOrThrow("creationDate"))));
                    }
                    return items;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the query to Room's pool once the callable is collected.
                query.release();
            }
        });
    }

    @Override
    public void clearCurrentUploads() {
        execute(deleteAllStatement, null);
    }

    @Override
    public void deleteCurrentUpload(String md5) {
        execute(deleteByMd5Statement, md5);
    }

    /**
     * Shared by both deletes: md5 fills the single placeholder of the one-row delete, and null
     * stands for the clear-all statement, which has no placeholder.
     */
    private void execute(SharedSQLiteStatement shared, String md5) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = shared.acquire();
        if (md5 != null) {
            statement.bindString(1, md5);
        }
        database.beginTransaction();
        try {
            // The count of deleted rows is ignored, so deleting an md5 that has no row is not an
            // error.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released in finally so the shared statement is returned even when the delete throws.
            shared.release(statement);
        }
    }
}
