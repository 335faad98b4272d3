/*
 * Data access contract for DownloadItem records, which are selected by DownloadStatus or by a
 * String key. Most methods are Kotlin suspend functions as seen from Java. Each takes a
 * Continuation and returns Object, which is either the result or the coroutine suspension marker,
 * so Java callers must drive them from a coroutine. The two observe methods return LiveData that
 * delivers counts to its observers.
 */
package app.download.dao;

import androidx.lifecycle.LiveData;

import com.evlanix.photos.android.download.data.model.DownloadItem;
import com.evlanix.photos.android.download.data.model.DownloadStatus;

import kotlin.Unit;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface DownloadDao {

    Object getFirstByStatus(DownloadStatus fileRemoteStatus, Continuation<? super DownloadItem> continuation);

    Object update(DownloadItem item, Continuation<? super Unit> continuation);

    Object updateAll(List<DownloadItem> items, Continuation<? super Unit> continuation);

    Object insertAll(List<DownloadItem> download, Continuation<? super Unit> continuation);

    Object deleteByKey(String s, Continuation<? super Unit> continuation);

    Object updateStatus(DownloadStatus[] next, DownloadStatus downloadStatus, Continuation<? super Unit> continuation);

    Object getAllByStatus(DownloadStatus status, Continuation<? super List<DownloadItem>> continuation);

    Object countExcludingStatuses(DownloadStatus[] status, Continuation<? super Long> completed);

    Object countByStatuses(DownloadStatus[] status, Continuation<? super Long> completed);

    Object countWithStatus(DownloadStatus status, Continuation<? super Long> completed);

    Object getCount(Continuation<? super Long> continuation);

    /**
     * The varargs form lets callers pass any number of statuses in a single call.
     */
    LiveData<Long> observeCountByStatus(DownloadStatus... status);

    LiveData<Long> observeCount();

    /**
     * clear and existsWithOtherStatus return directly with no continuation argument, unlike the other methods.
     */
    void clear();

    /**
     * Returns its answer directly on the calling thread, so the caller waits until the query
     * finishes.
     */
    boolean existsWithOtherStatus(String key, DownloadStatus status);
}
