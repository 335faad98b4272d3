/*
 * Declares data access over stored RemoteMedia records: clearing, inserting, counting and reading
 * them, and reading MD5 lists and MediaInfo rows. The methods that take a Continuation follow the
 * Kotlin suspend convention. They return either the result or the coroutine-suspended marker, so
 * callers must run them from a coroutine.
 */
package com.evlanix.photos.android.media.data.model.remote.dao;

import com.evlanix.photos.android.media.data.model.remote.RemoteMedia;

import app.media.MediaInfo;

import kotlin.Unit;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface RemoteDao {

    /**
     * Declared without a Continuation, so this runs as a plain blocking call rather than a suspend
     * call.
     */
    public void clearRemoteData();

    public Object getAllRemoteData(Continuation<? super List<RemoteMedia>> remoteMedia);

    public Object getPagedRemoteData(Continuation<? super List<RemoteMedia>> remoteMedia);

    /**
     * Declared without a Continuation, so this also blocks the calling thread.
     */
    public void insertRemoteMedias(List<RemoteMedia> list);

    public Object deleteAllRemoteData(Continuation<? super Unit> continuation);

    public Object getAllRemoteDataCount(Continuation<? super Integer> continuation);

    public Object getRemoteMediaMd5s(Continuation<? super List<String>> continuation);

    public Object getCommonLocalRemoteMd5s(Continuation<? super List<String>> continuation);

    public Object getRemoteMedia(Continuation<? super List<RemoteMedia>> continuation);

    public Object getCommonLocalRemote(Continuation<? super List<MediaInfo>> continuation);

    public Object updateSyncedRemoteData(List<RemoteMedia> list, Continuation<? super Unit> continuation);
}
