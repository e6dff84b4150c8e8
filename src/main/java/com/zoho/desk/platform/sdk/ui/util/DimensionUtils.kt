package com.zoho.desk.platform.sdk.ui.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentManager
import com.google.android.material.appbar.AppBarLayout
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPListStyle.ZPListLayoutType
import com.zoho.desk.platform.sdk.ui.classic.ScreenLayoutType
import com.zoho.desk.platform.sdk.ui.fragments.BasePlatformFragment
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.ComponentGradientDrawable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Small conversions and view helpers shared by the screens. Values read from the UI definitions
 * use 0 (or "") for "not set", which the optional* functions turn into null.
 */
object DimensionUtils {

    fun optionalInt(value: Number?): Int? = value?.toInt()?.takeIf { it != 0 }

    fun optionalFloat(value: Number?): Float? = value?.toFloat()?.takeIf { it != 0f }

    fun optionalString(value: String?): String? = value?.takeIf { it.isNotEmpty() }

    /**
     * dp to pixels.
     */
    fun toPixels(value: Number, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).roundToInt()

    /**
     * dp to pixels with the system's metrics; null for an unset (0) value.
     */
    fun toPixels(value: Number?): Int? = optionalFloat(value)?.let {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, it, Resources.getSystem().displayMetrics).roundToInt()
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(view: View) {
        view.requestFocus()
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun findTopFragment(fragmentManager: FragmentManager): BasePlatformFragment? = fragmentManager.findTopFragment()

    /**
     * Whether the app bar is scrolled up all the way.
     */
    fun isCollapsed(appBarLayout: AppBarLayout): Boolean =
        appBarLayout.totalScrollRange > 0 && appBarLayout.bottom <= appBarLayout.height - appBarLayout.totalScrollRange

    /**
     * Up to two initials of a name, in capitals: "john smith" gives "JS".
     */
    fun getInitials(name: String): String? = name.trim().split(Regex("\\s+"))
        .filter { it.isNotEmpty() }
        .take(2)
        .joinToString("") { it.first().uppercase() }
        .ifEmpty { null }

    /**
     * Chips wrap in a chip group; every other layout stacks in a scroll view.
     */
    fun getListLayoutType(layoutType: ZPListLayoutType): ScreenLayoutType =
        if (layoutType == ZPListLayoutType.chip) ScreenLayoutType.LINEAR else ScreenLayoutType.SCROLL

    /**
     * Updates the drawable, or a new one when there is none, and returns it.
     */
    fun ComponentGradientDrawable?.applyBinder(binder: (ComponentGradientDrawable) -> Unit): ComponentGradientDrawable =
        (this ?: ComponentGradientDrawable()).also(binder)

    /**
     * Runs block on the main thread.
     */
    fun launchInScope(block: () -> Unit) {
        MainScope().launch(Dispatchers.Main) { block() }
    }
}
