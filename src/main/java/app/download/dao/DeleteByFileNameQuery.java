/*
 * Holds Room's shared compiled statement that deletes the DownloadingFiles rows whose fileName
 * equals the single argument bound at index 1.
 */
package app.download.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByFileNameQuery extends SharedSQLiteStatement {
    public DeleteByFileNameQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM DownloadingFiles WHERE fileName=?";
    }
}
