package com.evlanix.photos.android

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import app.user.repository.UserRepoImpl
import com.evlanix.photos.android.base.data.db.IDrivePhotosDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.robolectric.RuntimeEnvironment

/**
 * Tests only: the app's preference stores are made once a JVM and outlive each test's application,
 * so a test that needs the app as freshly installed empties them first (the session store and the
 * never-deleted one, which holds the album choice and the device's ids), and the one database
 * that the app keeps for its process.
 */
object FreshInstall {
    @JvmStatic
    fun clear() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val getter = UserRepoImpl.Companion::class.java.getDeclaredMethod("getPrefsNeverDelete", Application::class.java)
        getter.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        (getter.invoke(UserRepoImpl.Companion, app) as DataStore<Preferences>).edit { it.clear() }
        (app as IDrivePhotosApp).userRepo.clearUserData()
        withContext(Dispatchers.IO) { IDrivePhotosDatabase.instance?.clearAllTables() }
    }
}
