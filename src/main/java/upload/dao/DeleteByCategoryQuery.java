/*
 * Supplies Room with a reusable statement that deletes every UploadingFiles row whose category
 * equals the single bound argument.
 */
package upload.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByCategoryQuery extends SharedSQLiteStatement {
    public DeleteByCategoryQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM UploadingFiles WHERE category=?";
    }
}
