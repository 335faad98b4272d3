package upload.dao;

import g7.n_2;
import g7.t_2;

/**
 * ?1 is the category name; deletes every row in that category.
 */
public final class DeleteByCategoryQuery extends t_2 {
    public DeleteByCategoryQuery(n_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM UploadingFiles WHERE category=?";
    }
}
