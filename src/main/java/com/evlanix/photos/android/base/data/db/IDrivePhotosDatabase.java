package com.evlanix.photos.android.base.data.db;

import app.download.dao.DownloadDao;
import app.media.dao.MediaInfoDao;
import com.evlanix.photos.android.media.data.model.remote.dao.RemoteDao;
import room.RoomDatabase;
import upload.DownloadingFilesDao;
import upload.dao.UploadItemDao;

/**
 * Room database with five DAOs. Room builds the concrete subclass and each DAO through the
 * matching abstract getter.
 */
public abstract class IDrivePhotosDatabase extends RoomDatabase {

    /**
     * volatile, so a reference written by one thread is seen by readers on other threads without
     * locking.
     */
    public static volatile IDrivePhotosDatabase instance;
    public static final IDrivePhotosDatabase.Lock2 lock = new IDrivePhotosDatabase.Lock2();

    public abstract DownloadDao getUploadingFilesDao();
    public abstract MediaInfoDao getMediaInfoDao();
    public abstract RemoteDao getRemoteDao();
    public abstract UploadItemDao getCurrentUploadingItemDao();
    public abstract DownloadingFilesDao getDownloadingFilesDao();

    /**
     * Has no members, so an instance can serve only as an identity or monitor object.
     */
    public static final class Lock2 {
    }
}
