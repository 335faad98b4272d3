package upload.dao;

import g7.n_2;
import g7.t_2;

/**
 * The single argument is the uri; binding NULL deletes no row.
 */
public final class DeleteByUriQuery extends t_2 {
    public DeleteByUriQuery(n_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM UploadingFiles where uri=?";
    }
}
