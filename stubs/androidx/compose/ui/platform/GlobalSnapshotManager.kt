// Stands in for Compose UI's GlobalSnapshotManager and window recomposer (not served): one Recomposer on
// the main thread whose frames come at once, and snapshot writes made outside composition (a callback
// setting state) sent on so that the composition recomposes.
package androidx.compose.ui.platform

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object GlobalSnapshotManager {
    private val frameClock = object : MonotonicFrameClock {
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R = onFrame(System.nanoTime())
    }
    private var pending = false

    @JvmStatic
    val recomposer: Recomposer by lazy {
        val context = Dispatchers.Main + frameClock
        Recomposer(context).also { recomposer ->
            CoroutineScope(context).launch { recomposer.runRecomposeAndApplyChanges() }
            val handler = Handler(Looper.getMainLooper())
            Snapshot.registerGlobalWriteObserver {
                if (!pending) {
                    pending = true
                    handler.post {
                        pending = false
                        Snapshot.sendApplyNotifications()
                    }
                }
            }
        }
    }
}
