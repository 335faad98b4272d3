package upload.dao;

import g7.n_2;
import g7.t_2;

/**
 * ?1 is the new status name, ?2 the md5 to match.
 */
public final class UpdateStatusByMd5Query extends t_2 {
    public UpdateStatusByMd5Query(n_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "UPDATE UploadingFiles SET uploadStatus=? WHERE md5 =?";
    }
}
