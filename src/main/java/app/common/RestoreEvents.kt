package app.common

import androidx.lifecycle.MutableLiveData

/**
 * Tells observers whether a restore is running: set when restore items are queued, cleared when
 * the restore finishes or is cancelled.
 */
object RestoreEvents {

    val isRestoreRunning = MutableLiveData(false)

    fun notifyRestoreStarting() {
        isRestoreRunning.postValue(true)
    }

    fun notifyRestoreFinished() {
        isRestoreRunning.postValue(false)
    }
}
