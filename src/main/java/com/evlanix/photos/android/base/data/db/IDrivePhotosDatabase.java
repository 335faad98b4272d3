package com.evlanix.photos.android.base.data.db;

import app.download.dao.DownloadDao;
import app.media.dao.MediaInfoDao;
import com.evlanix.photos.android.media.data.model.remote.dao.RemoteDao;
import androidx.room.RoomDatabase;
import uploaddao.CurrentUploadingItemDao;
import upload.dao.UploadItemDao;

/**
 * Room database with five DAOs, one for each table. Room builds the concrete subclass and each DAO through the
 * matching abstract getter.
 */
public abstract class IDrivePhotosDatabase extends RoomDatabase {

    /**
     * volatile, so a reference written by one thread is seen by readers on other threads without
     * locking.
     */
    public static volatile IDrivePhotosDatabase instance;
    public static final IDrivePhotosDatabase.Companion Companion = new IDrivePhotosDatabase.Companion();

    public abstract DownloadDao downloadDao();
    public abstract MediaInfoDao mediaInfoDao();
    public abstract RemoteDao remoteDao();
    public abstract UploadItemDao uploadItemDao();
    public abstract CurrentUploadingItemDao currentUploadingItemDao();

    /**
     * Has no members, so an instance can serve only as an identity or monitor object.
     */
    public static final class Companion {
    }
}
