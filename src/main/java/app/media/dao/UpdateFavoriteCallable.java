/*
 * Sets isFav on the rows matching a uri by running the DAO's pooled favorite statement in its own
 * transaction, and returns Unit so it can run wherever a Callable is accepted.
 */
package app.media.dao;

import kotlin.Unit;

import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class UpdateFavoriteCallable implements Callable<Unit> {
    public final MediaInfoDaoImpl dao;

    public final boolean isFav;

    public final String uri;

    public UpdateFavoriteCallable(MediaInfoDaoImpl dao, boolean isFav, String uri) {
        this.dao = dao;
        this.isFav = isFav;
        this.uri = uri;
    }

    @Override
    public Unit call() {
        final SupportSQLiteStatement _stmt = dao.updateFavoriteStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, isFav ? 1L : 0L);
        _argIndex = 2;
        // A null uri binds NULL, and uri = NULL is never true in SQL, so no row changes.
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        try {
            dao.database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                dao.database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                dao.database.endTransaction();
            }
        } finally {
            // Released in the outer finally so the pooled statement returns even when the update
            // throws.
            dao.updateFavoriteStatement.release(_stmt);
        }
    }
}
