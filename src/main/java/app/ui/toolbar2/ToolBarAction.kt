/*
 * Defines two toolbar actions. The custom action carries only an icon. The reset action carries a
 * display config, optional switcher updates and flags that hide, disable or keep parts of the
 * view.
 */
package app.ui.toolbar2

import androidx.annotation.DrawableRes
import com.zoho.displayfields.DisplayElementContainer

sealed interface ToolBarAction {
    data class ToolBarActionCustom(
        @DrawableRes val representationIconRes: Int,
    ) : ToolBarAction

    /**
     * Only the two switcher updates have defaults; every other field must be passed.
     */
    data class ToolBarActionReset(
        val resetConfig: DisplayElementContainer.Config,
        val modeSwitcherUpdate: SwitcherUpdate? = null,
        val viewSwitcherUpdate: SwitcherUpdate? = null,
        val hideModeSwitcher: Boolean,
        val hideViewSwitcher: Boolean,
        val hideInfoBar: Boolean,
        val disableChipDrag: Boolean,
        val disableCellDrag: Boolean,
        val removeAddButtonInFieldSelection: Boolean,
        val disableFieldSelection: Boolean,
        val maintainScrollPosition: Boolean,
        @DrawableRes val representationIconRes: Int?,
    ) : ToolBarAction
}
