/*
 * Holds Room's shared compiled statement that deletes DownloadingFiles rows whose fileType matches
 * the bound LIKE pattern, so % and _ in the argument act as wildcards.
 */
package app.download.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByFileTypeQuery extends SharedSQLiteStatement {
    public DeleteByFileTypeQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM DownloadingFiles WHERE fileType LIKE ?";
    }
}
