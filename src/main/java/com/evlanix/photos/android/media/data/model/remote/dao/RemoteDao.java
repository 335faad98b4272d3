package com.evlanix.photos.android.media.data.model.remote.dao;

import com.evlanix.photos.android.media.data.model.remote.RemoteMedia;

import app.media.MediaInfo;

import app.util.o_2;

import java.util.List;

import ll.d_2;

/**
 * Only clearRemoteData and insertRemoteMedias are plain calls; every other method takes a
 * continuation as its last argument and returns Object.
 */
public interface RemoteDao {

    public void clearRemoteData();

    public Object getAllRemoteData(d_2<? super List<RemoteMedia>> remoteMedia);

    public Object getPagedRemoteData(d_2<? super List<RemoteMedia>> remoteMedia);

    public void insertRemoteMedias(List<RemoteMedia> list);

    public Object deleteAllRemoteData(d_2<? super o_2> continuation);

    public Object getAllRemoteDataCount(d_2<? super Integer> continuation);

    public Object getRemoteMediaMd5s(d_2<? super List<String>> continuation);

    public Object getCommonLocalRemoteMd5s(d_2<? super List<String>> continuation);

    public Object getRemoteMedia(d_2<? super List<RemoteMedia>> continuation);

    public Object getCommonLocalRemote(d_2<? super List<MediaInfo>> continuation);

    public Object updateSyncedRemoteData(List<RemoteMedia> list, d_2<? super o_2> continuation);
}
