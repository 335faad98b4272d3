package upload.dao;

import g7.n_2;
import g7.t_2;

/**
 * ?1 is the category name and ?2 the uri; both must match to delete.
 */
public final class DeleteByCategoryAndUriQuery extends t_2 {
    public DeleteByCategoryAndUriQuery(n_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM UploadingFiles WHERE category=? AND uri=?";
    }
}
