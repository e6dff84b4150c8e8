/*
 * Overrides b to pick each bar's color from its own style and dark-mode flag, turn off status-bar
 * contrast enforcement, and pass the negated dark-mode flags to a controller built over the window
 * and view.
 */
package androidx.activity

import android.view.View
import android.view.Window
import androidx.core.view.i3_2
import androidx.core.view.r1_2

/**
 * Lays the window out behind the system bars and applies the given bar colors and icon appearance.
 */
internal open class a0_2 : x_2() {
    override fun b(
        statusBarStyle: m0_2,
        navigationBarStyle: m0_2,
        window: Window,
        view: View,
        isStatusBarDarkMode: Boolean,
        isNavigationBarDarkMode: Boolean,
    ) {
        r1_2.b(window, false)

        window.statusBarColor = statusBarStyle.e(isStatusBarDarkMode)
        window.navigationBarColor = navigationBarStyle.e(isNavigationBarDarkMode)
        window.isStatusBarContrastEnforced = false
        // Navigation-bar contrast enforcement stays on only when navigationBarStyle.c() returns 0.
        window.isNavigationBarContrastEnforced = navigationBarStyle.c() == 0

        val insetsController = i3_2(window, view)
        insetsController.c(!isStatusBarDarkMode)
        insetsController.b(!isNavigationBarDarkMode)
    }
}
