package app.download.dao;

import androidx.lifecycle.LiveData;

import com.evlanix.photos.android.download.data.model.DownloadItem;
import com.evlanix.photos.android.download.data.model.DownloadStatus;

import app.util.o_2;

import java.util.List;

import ll.d_2;

/**
 * Download item queries and writes. The Object-returning methods hand their result to the trailing
 * continuation argument. The two observe methods return LiveData counts instead.
 */
public interface DownloadDao {

    Object getFirstByStatus(DownloadStatus fileRemoteStatus, d_2<? super DownloadItem> continuation);

    Object insert(DownloadItem download, d_2<? super o_2> continuation);

    Object insertAll(List<DownloadItem> download, d_2<? super o_2> continuation);

    Object deleteAll(List<DownloadItem> backups, d_2<? super o_2> continuation);

    Object deleteByKey(String s, d_2<? super o_2> continuation);

    Object updateStatus(DownloadStatus[] next, DownloadStatus downloadStatus, d_2<? super o_2> continuation);

    Object getAllByStatus(DownloadStatus status, d_2<? super List<DownloadItem>> continuation);

    Object countByStatus(DownloadStatus[] status, d_2<? super Long> completed);

    Object countByStatuses(DownloadStatus[] status, d_2<? super Long> completed);

    Object countWithStatus(DownloadStatus status, d_2<? super Long> completed);

    Object getCount(d_2<? super Long> continuation);

    LiveData<Long> observeCountByStatus(DownloadStatus... status);

    LiveData<Long> observeCount();

    /**
     * clear and hasStatus return directly with no continuation argument, unlike the other methods.
     */
    void clear();

    boolean hasStatus(String key, DownloadStatus status);
}
