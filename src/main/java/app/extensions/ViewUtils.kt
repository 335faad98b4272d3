/*
 * Shared helpers used from Kotlin and Java through @JvmStatic: view visibility and margins,
 * keyboard hiding, system bar setup, JSON via one shared Gson instance, and file copying. It also
 * reads and writes per-filter upload settings kept in FileUploadManager.pendingUploads, where a
 * GROUP_ALL entry set to true turns on every filter. isContextAlive is the liveness guard used by
 * the fragment permission helpers. observeEvent delivers each ValueHolder value at most once by
 * marking the holder dirty.
 */
package app.extensions

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.common.ValueHolder
import app.logging.AppLogger
import app.media.MediaFilter
import app.text.TextCleaner
import app.upload.notify.FileUploadManager
import com.google.gson.Gson
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringWriter

object ViewUtils {

   @JvmStatic
   fun Any.toJson(): String {
      // Serializes through the single Gson held in helper instead of creating a new one for each
      // call.
      return helper.toJson(this)
   }

   val helper = Gson()

   @JvmStatic
   fun setViewVisible(view: View, visible: Boolean) {
      // GONE removes the view from layout, unlike INVISIBLE, which keeps its space.
      if (visible) view.visibility = View.VISIBLE
      else view.visibility = View.GONE
   }

   @Throws(IOException::class)
   @JvmStatic
   fun copyStreamToFile(target: File, inputStream: InputStream) {
      // The target is overwritten and the output is closed by use. The input stream stays open, so
      // the caller must close it.
      target.outputStream().use { fileOut ->
         inputStream.copyTo(fileOut)
      }
   }

   @JvmStatic
   fun getNavigationBarHeight(context: Context): Int {
      val resources = context.resources
      var ret = 0
      // Looks up the platform dimension by name; getIdentifier returns 0 when it is absent, and
      // the method then returns 0.
      val resourceId: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
      if (resourceId > 0) {
         ret = resources.getDimensionPixelSize(resourceId)
      }
      return ret
   }

   @JvmStatic
   fun getStackTraceString(ex: Exception): String {
      val stringWriter = StringWriter()
      val printWriter = PrintWriter(stringWriter)
      ex.printStackTrace(printWriter)
      return stringWriter.toString()
   }

   @JvmStatic
   fun hideKeyboard(activity: Activity) {
      val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      //Find the currently focused view, so we can grab the correct window token from it.
      var view: View? = activity.currentFocus
      //If no view currently has focus, create a new one, just so we can grab a window token from it
      if (view == null) view = View(activity)
      // Flag 0 hides the keyboard without any extra conditions.
      imm.hideSoftInputFromWindow(view.windowToken, 0)
   }

   @JvmStatic
   fun configureSystemBars(window: Window, container: View) {
      // 1. Tell WindowCompat we don't fit system windows (so container can draw under bars)
      WindowCompat.setDecorFitsSystemWindows(window, false)

      // 2. Create the controller (it picks the API 30 or the legacy implementation itself)
      val ctrl = WindowInsetsControllerCompat(window, container)

      // 3. Apply the controller's settings
      ctrl.hide(WindowInsetsCompat.Type.systemBars())
      // Hidden bars come back briefly when the user swipes from the screen edge.
      ctrl.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
   }

   inline fun Fragment.runWhenAttached(crossinline whenAttached: (Context) -> Unit) {
      // When the fragment is not added, the block is silently skipped rather than failing.
      if (isAdded && context != null) whenAttached(requireContext())
   }

   @JvmStatic
   fun isSettingEnabled(filter: MediaFilter): Boolean {
      try {
         // Only the first four filters carry their own setting
         return if (filter.ordinal in 0..3) {
            val mapObj = FileUploadManager.pendingUploads

            // A GROUP_ALL value of true wins over the filter's own entry. For example,
            // {GROUP_ALL=true, filter=false} gives true, while {GROUP_ALL=false, filter=true}
            // gives true because of the filter's own entry. A missing key counts as false.
            val result: Boolean = if (mapObj[MediaFilter.GROUP_ALL] == true) {
               true
            } else {
               mapObj[filter] ?: false
            }
            result
         } else {
            false
         }
      } catch (ex: Exception) {
         // Any failure reading the map is logged and treated as disabled.
         AppLogger.instance.log(getStackTraceString(ex))
         return false
      }
   }

   @JvmStatic
   fun isContextAlive(context: Context?): Boolean {
      if (context == null) return false
      // Non-activity contexts, such as the application context, always count as alive.
      if (context is Activity) {
         if (context.isDestroyed || context.isFinishing) return false
      }
      return true
   }

   @JvmStatic
   fun NavController.applyPendingAction(pendingAction: NavDirections) {
      // Navigates only when the current destination resolves the action id; otherwise the call
      // does nothing.
      currentDestination?.getAction(pendingAction.actionId)?.run {
         navigate(pendingAction.actionId, pendingAction.arguments, null)
      }
   }

   @JvmStatic
   @JvmOverloads
   fun setViewMargins(view: View, top: Int = 0, bottom: Int = 0) {
      // The cast throws if the view's parent does not give it MarginLayoutParams. Left and right
      // margins are reset to 0.
      val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
      layoutParams.setMargins(0, top, 0, bottom)
      // Assigning the params back makes the view pick up the new margins.
      view.layoutParams = layoutParams
   }

   @JvmStatic
   fun setSettingEnabled(filter: MediaFilter, value: Boolean) {
      try {
         if (filter.ordinal in 0..3) {
            FileUploadManager.pendingUploads.apply {
               // Turning a filter off also clears GROUP_ALL, because otherwise isSettingEnabled
               // would still report true. For example, with GROUP_ALL=true, disabling a filter
               // leaves both entries false. Turning a filter on never sets GROUP_ALL.
               if (value == false) put(MediaFilter.GROUP_ALL, value)
               put(filter, value)
            }
         }
      } catch (ex: Exception) {
         AppLogger.instance.log(getStackTraceString(ex))
      }
   }

   // Returns the text only if cleaning it keeps its length, else an empty string
   @JvmStatic
   fun sanitizeText(text: String): String {
      // Only the lengths are compared, so a clean that replaces characters one for one still
      // returns the original text unchanged.
      return if (text.length != TextCleaner.clean(text).length) "" else text
   }

   @JvmStatic
   inline fun <T> LiveData<ValueHolder<T>>.observeEvent(owner: LifecycleOwner, crossinline block: (T) -> Unit) {
      observe(owner, object : Observer<ValueHolder<T>?> {
         override fun onChanged(it: ValueHolder<T>?) {
            it?.run {
               // The first delivery marks the holder dirty. Later emissions of the same holder,
               // for example when an observer resubscribes, are dropped, and so is delivery to any
               // other observer.
               val value = if (dirty) null else {
                  dirty = true
                  this.value
               }

               // A null payload still marks the holder as consumed, but block is not called.
               if (value != null) {
                  block(value)
               }
            }
         }
      })
   }
}
