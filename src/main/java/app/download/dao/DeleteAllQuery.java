/*
 * Holds Room's shared compiled statement that deletes every row of DownloadingFiles; the DAO
 * acquires and releases it around each use.
 */
package app.download.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllQuery extends SharedSQLiteStatement {
    public DeleteAllQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM DownloadingFiles";
    }
}
