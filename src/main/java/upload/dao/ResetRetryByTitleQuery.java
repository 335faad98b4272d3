/*
 * Supplies Room with a reusable statement that sets uploadStatus to argument one and zeroes
 * retryCount and progress on rows whose title equals argument two.
 */
package upload.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ResetRetryByTitleQuery extends SharedSQLiteStatement {
    public ResetRetryByTitleQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "UPDATE UploadingFiles SET uploadStatus=?,retryCount=0, progress=0 WHERE title =?";
    }
}
