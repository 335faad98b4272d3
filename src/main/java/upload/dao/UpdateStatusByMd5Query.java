/*
 * Supplies Room with a reusable statement that sets uploadStatus to argument one on UploadingFiles
 * rows whose md5 equals argument two.
 */
package upload.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateStatusByMd5Query extends SharedSQLiteStatement {
    public UpdateStatusByMd5Query(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "UPDATE UploadingFiles SET uploadStatus=? WHERE md5 =?";
    }
}
