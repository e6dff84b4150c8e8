package app.displayfields2

import android.content.Context
import android.widget.Toast
import java.lang.ref.WeakReference

object ToastHelper {

  /**
   * Held weakly so the helper never keeps a toast alive. Once it is collected, nothing is
   * cancelled.
   */
  private var lastToast: WeakReference<Toast?> = WeakReference(null)

  /**
   * Shows a toast with suppression logic to prevent duplicates.
   *
   * @param context Activity or Context
   * @param text The text to show
   * @param duration Toast.LENGTH_SHORT / LENGTH_LONG
   * @param cancelPrevious Whether to cancel a previously displayed toast
   */
  fun showToast(
    context: Context,
    text: String,
    duration: Int = Toast.LENGTH_SHORT,
    cancelPrevious: Boolean = true
  ) {
    val toast = Toast.makeText(context, text, duration)
    // Cancels before showing, so the new toast is unaffected. With cancelPrevious false, the older
    // toast stays and is no longer tracked.
    if (cancelPrevious) lastToast.get()?.cancel()
    toast.show()
    lastToast = WeakReference(toast)
  }
}
