/*
 * Used as the result of a DisposableEffect: dispose writes the stored navigation bar values onto
 * the window.
 */
package app.tickets.parentchild

import android.os.Build
import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

/** On dispose, applies each navigation bar setting that is not null. */
class NavigationBarColorEffect(
    private val window: Window?,
    private val navigationBarColor: Int?,
    private val navigationBarDividerColor: Int?,
    private val navigationBarContrastEnforced: Boolean?
) : DisposableEffectResult {
    override fun dispose() {
        // A null window skips every setting.
        window?.let {
            navigationBarColor?.let { color -> it.navigationBarColor = color }
            // The divider color property exists only from API 28 (P), so older devices ignore that
            // value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                navigationBarDividerColor?.let { color -> it.navigationBarDividerColor = color }
            }
            // Contrast enforcement exists only from API 29 (Q).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                navigationBarContrastEnforced?.let { enforced -> it.isNavigationBarContrastEnforced = enforced }
            }
        }
    }
}
