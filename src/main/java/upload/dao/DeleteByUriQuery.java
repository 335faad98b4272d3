/*
 * Supplies Room with a reusable statement that deletes UploadingFiles rows whose uri equals the
 * single bound argument.
 */
package upload.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByUriQuery extends SharedSQLiteStatement {
    public DeleteByUriQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM UploadingFiles where uri=?";
    }
}
