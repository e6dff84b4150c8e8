/*
 * Bundles the icon, messages, visibility flags and action texts for a NoDataLayout, plus two click
 * callbacks that do nothing unless supplied.
 */
package activities.list.compose

import com.zoho.support.component.NoDataLayout

data class NoDataLayoutState(
    val isFilterApplied: Boolean = false,
    val showNoDataIcon: Boolean = true,
    val iconResource: Int,
    val primaryMessage: String,
    val showDescription: Boolean = false,
    val description: String = "",
    val showPrimaryActionText: Boolean = false,
    val primaryActionText: String = "",
    val showSecondaryActionText: Boolean = false,
    val secondaryActionText: String = "",
    val onPrimaryActionClicked: (NoDataLayout) -> Unit = ::ignorePrimaryAction,
    val onSecondaryActionClicked: (NoDataLayout) -> Unit = ::ignoreSecondaryAction
) {
    companion object {
        /**
         * These are referenced as function values, so both callback parameters default to no-ops
         * that ignore their NoDataLayout argument rather than being nullable.
         */
        private fun ignorePrimaryAction(noDataLayout: NoDataLayout) = Unit

        private fun ignoreSecondaryAction(noDataLayout: NoDataLayout) = Unit
    }
}
