package app.loading

import app.ui.categorypicker.ViewPickerHeaderView.ViewPickerHeaderUiModel
import ui.mvi.MviState

/**
 * States representing where the header row currently is in its load cycle.
 */
sealed class ViewHeaderState : MviState() {
    /**
     * Settled state — view metadata resolved, header row rendered with
     * the current module / view labels + count.
     */
    data class Loaded(
        /**
         * The fetched view-picker header row model.
         */
        val viewPickerHeaderUiModel: ViewPickerHeaderUiModel
    ) : ViewHeaderState()
    /**
     * In-flight state. Initial state before the first view resolves, and
     * set again when loading a view fails.
     */
    data object Loading : ViewHeaderState() {
        /**
         * Loading holds no data, so every reset reuses one instance; the override matches the data
         * object's default toString.
         */
        override fun toString(): String {
            return "Loading"
        }
    }
}
