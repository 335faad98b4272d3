/*
 * Supplies Room with a reusable statement that deletes UploadingFiles rows whose category and uri
 * match arguments one and two.
 */
package upload.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByCategoryAndUriQuery extends SharedSQLiteStatement {
    public DeleteByCategoryAndUriQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM UploadingFiles WHERE category=? AND uri=?";
    }
}
