package com.evlanix.photos.android.media.data.model.remote.dao

import app.media.MediaInfo
import com.evlanix.photos.android.media.data.model.remote.RemoteMedia

/**
 * The files already on the server, the RemoteMedia table. Declared in Kotlin so that Kotlin callers
 * see suspend functions (RemoteDao.java is the same interface as Java sees it).
 */
interface RemoteDao {
    fun clearRemoteData()

    suspend fun getAllRemoteData(): List<RemoteMedia>

    suspend fun getPagedRemoteData(): List<RemoteMedia>

    fun insertRemoteMedias(list: List<RemoteMedia>)

    suspend fun deleteAllRemoteData()

    suspend fun getAllRemoteDataCount(): Int

    suspend fun getRemoteMediaMd5s(): List<String>

    suspend fun getCommonLocalRemoteMd5s(): List<String>

    suspend fun getRemoteMedia(): List<RemoteMedia>

    suspend fun getCommonLocalRemote(): List<MediaInfo>

    suspend fun updateSyncedRemoteData(list: List<RemoteMedia>)
}
