package viewstate

import android.net.Uri
import app.mediaplayer.MediaPlayerController

/**
 * Playback state of the media detail screen: the uri being played and the controller playing it.
 */
class MediaDetailViewState {
    var mediaUri: Uri? = null
    var mediaPlayerController: MediaPlayerController? = null

    fun stop() {
        mediaPlayerController?.stop()
    }
}
