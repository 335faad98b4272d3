package upload.dao;

import g7.n_2;
import g7.t_2;

/**
 * ?1 is the new status and ?2 the title; also zeroes retryCount and progress.
 */
public final class ResetRetryByTitleQuery extends t_2 {
    public ResetRetryByTitleQuery(n_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "UPDATE UploadingFiles SET uploadStatus=?,retryCount=0, progress=0 WHERE title =?";
    }
}
