package com.zoho.desk.platform.sdk.ui.util

import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineScope
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun Int?.orZero(): Int = this ?: 0

fun Float?.orZero(): Float = this ?: 0f

fun Long?.orZero(): Long = this ?: 0L

fun Boolean?.isTrue(): Boolean = this == true

fun Boolean?.orFalse(): Boolean = this ?: false

/**
 * dp to pixels.
 */
fun Number.dpToPx(context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), context.resources.displayMetrics)

fun Number.toPixelsInt(context: Context): Int = DimensionUtils.toPixels(this, context)

/**
 * A size value as a layout weight; null when unset (0).
 */
fun Number.toDimensionOrNull(): Float? = DimensionUtils.optionalFloat(this)

/**
 * Hides the soft keyboard; with clearFocus the view also gives up its focus.
 */
fun View.hideKeyboard(clearFocus: Boolean = false) {
    DimensionUtils.hideKeyboard(this)
    if (clearFocus) clearFocus()
}

fun View.showKeyboard() = DimensionUtils.showKeyboard(this)

fun View.setViewVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * Keeps the parents from taking the touch gestures that this view handles (a list inside a
 * scrolling sheet).
 */
fun View.setParentInterceptDisabled(disabled: Boolean) {
    parent?.requestDisallowInterceptTouchEvent(disabled)
}

/**
 * Lets touches reach the view's children, or blocks them (while a sheet is dragged).
 */
fun View.makeInteractionsPossible(possible: Boolean) {
    isEnabled = possible
    (this as? ViewGroup)?.descendantFocusability =
        if (possible) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
}

/**
 * Marks the view as the one acted on, for accessibility and keyboard users.
 */
fun View.selectItem(selected: Boolean) {
    isSelected = selected
}

fun Fragment.launchOnMain(block: () -> Unit): Job = lifecycleScope.launch(Dispatchers.Main) { block() }

/**
 * Runs block on the main thread after delayMillis.
 */
fun runAfterDelay(delayMillis: Long, block: suspend () -> Unit) {
    CoroutineScope(Dispatchers.Main).launch {
        delay(delayMillis)
        block()
    }
}

/**
 * Runs block on the main thread's next frame.
 */
fun runAnimation(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

/**
 * Listens for layout changes; the returned function removes the listener.
 */
fun ViewTreeObserver.addListener(listener: ViewTreeObserver.OnGlobalLayoutListener): () -> Unit {
    addOnGlobalLayoutListener(listener)
    return { if (isAlive) removeOnGlobalLayoutListener(listener) }
}

fun <T> anyMatch(items: List<T>, predicate: (T) -> Boolean): Boolean = items.any(predicate)

/**
 * dp to whole pixels.
 */
fun Number.toPixels(context: Context): Int = DimensionUtils.toPixels(this, context)

/**
 * dp to pixels, keeping the fraction (for radii and spacing).
 */
fun Float.toPixels(context: Context): Float =
    android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)

/**
 * Turns the view's scrolling by touch on or off.
 */
fun View.setScrollEnabled(enabled: Boolean) {
    isNestedScrollingEnabled = enabled
    setOnTouchListener(if (enabled) null else View.OnTouchListener { _, _ -> true })
}

/**
 * The colour this text names ("#RRGGBB", "#AARRGGBB" or a colour name), or null when it is none.
 */
fun String.toColorOrNull(): Int? = try {
    android.graphics.Color.parseColor(this)
} catch (e: IllegalArgumentException) {
    null
}
