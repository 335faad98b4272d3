package app.media.dao;

import g7.RoomDatabase;
import g7.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
public final class MediaInfoDaoImpl {
    /**
     * Each statement binds its ? placeholders from index 1, left to right.
     */
    public static final class UpdateUploadedQuery extends SharedSQLiteStatement {
        public UpdateUploadedQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // Binds isUploaded first, then the md5 of the row.
            return "UPDATE MediaInfo SET isUploaded = ? WHERE md5 = ?";
        }
    }

    public static final class ResetUploadQuery extends SharedSQLiteStatement {
        public ResetUploadQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // Has no WHERE clause, so it resets upload and favorite state on every row.
            return "UPDATE MediaInfo SET isUploaded=0, isFav=0, uploadStatus = 'NONE', progress = 0";
        }
    }

    public static final class DeleteByUriQuery extends SharedSQLiteStatement {
        public DeleteByUriQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE FROM MediaInfo where uri=?";
        }
    }

    public static final class UpdateUploadStatusQuery extends SharedSQLiteStatement {
        public UpdateUploadStatusQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // Binds isUploaded, then uploadStatus, then md5.
            return "UPDATE MediaInfo SET isUploaded = ?, uploadStatus= ? WHERE md5 = ?";
        }
    }

    public static final class DeleteAllQuery extends SharedSQLiteStatement {
        public DeleteAllQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // Empties the whole table.
            return "DELETE FROM MediaInfo";
        }
    }

    public static final class UpdateSelectedQuery extends SharedSQLiteStatement {
        public UpdateSelectedQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE MediaInfo SET isSelected=? where md5=?";
        }
    }

    public static final class DeleteUploadedQuery extends SharedSQLiteStatement {
        public DeleteUploadedQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // Removes only rows that are uploaded and also no longer present on the device.
            return "DELETE FROM MediaInfo where isUploaded=1 and isPresentInDevice=0";
        }
    }

    public static final class UpdateLocationQuery extends SharedSQLiteStatement {
        public UpdateLocationQuery(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // Binds the four location columns in order, then the md5 of the row.
            return "UPDATE MediaInfo SET latitude = ?, longitude = ?, city = ?, address =? WHERE md5 = ?";
        }
    }
}
