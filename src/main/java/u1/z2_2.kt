/*
 * Lifecycle observer that drives a Recomposer from a lifecycle owner. On create it starts
 * runRecomposeAndApplyChanges in scope, which suspends until the recomposer ends. On start it
 * resumes the frame clocks, on stop it pauses recomposerCore's clock and on destroy it cancels
 * recomposerCore. When the recompose loop ends, the observer removes itself.
 */
package u1

import android.view.View
import androidx.compose.runtime.PausableMonotonicFrameClock
import androidx.compose.runtime.Recomposer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class z2_2(
  private val scope: CoroutineScope,
  private val recomposer: PausableMonotonicFrameClock?,
  private val recomposerCore: Recomposer,
  private val animationScales: Ref.ObjectRef<s1_2>,
  private val view: View
) : LifecycleEventObserver {

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    when (event) {
      // UNDISPATCHED runs the body at once inside this callback, up to its first suspension.
      Lifecycle.Event.ON_CREATE -> scope.launch(start = CoroutineStart.UNDISPATCHED) {
        var animationScaleJob: Job? = null
        try {
          // When element is null, no animation scale is applied or followed.
          animationScales.element?.let { windowRecomposerPolicy ->
            val animationScaleFlow = c3_2.a(view.context.applicationContext)
            // Apply the current animation scale right away
            windowRecomposerPolicy
              .C
              .d(animationScaleFlow.value.toFloat())
            // Follow later changes of the animation scale
            animationScaleJob = launch {
              animationScaleFlow.collect { animatorDurationScale ->
                windowRecomposerPolicy.C.d(animatorDurationScale)
              }
            }
          }
          recomposerCore.runRecomposeAndApplyChanges()
        } finally {
          // Stops the scale collector so it cannot outlive the recompose loop, whether it ended
          // normally or by cancellation.
          animationScaleJob?.cancel()
          source.lifecycle.removeObserver(this@z2_2)
        }
      }
      Lifecycle.Event.ON_START -> {
        // recomposer may be null; then only recomposerCore's clock is resumed.
        recomposer?.resume()
        recomposerCore.resumeCompositionFrameClock()
      }
      Lifecycle.Event.ON_STOP -> recomposerCore.pauseCompositionFrameClock()
      Lifecycle.Event.ON_DESTROY -> recomposerCore.cancel()
      Lifecycle.Event.ON_ANY, Lifecycle.Event.ON_RESUME, Lifecycle.Event.ON_PAUSE -> Unit // ignore
    }
  }
}
