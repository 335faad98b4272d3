package upload.dao;

import g7.n_2;
import g7.t_2;

/**
 * Removes every UploadingFiles row; the statement binds no arguments.
 */
public final class DeleteAllQuery extends t_2 {
    public DeleteAllQuery(n_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM UploadingFiles";
    }
}
