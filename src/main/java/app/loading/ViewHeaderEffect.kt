package app.loading

import com.zoho.appx.peldevo.desk.ErrorCode
import ui.mvi.MviEffect

/**
 * Output effects emitted by the ViewHeader child to its parent.
 */
sealed class ViewHeaderEffect : MviEffect() {
    /**
     * Fired when a new view is loaded successfully.
     */
    data class ViewLoaded(
        /**
         * The org id.
         */
        val orgId: Long,
        /**
         * The department id.
         */
        val departmentId: Long,
        /**
         * The view id.
         */
        val viewId: Long
    ):ViewHeaderEffect()
    /**
     * Fired when loading a view failed.
     */
    data class LoadViewError(val error:ErrorCode):ViewHeaderEffect()
    /**
     * Fired when the user wants to show actions (e.g. more-actions button).
     */
    data class MoreActionsSelected(
        /**
         * The org id.
         */
        val orgId: Long,
        /**
         * The department id.
         */
        val departmentId: Long,
        /**
         * The view id.
         */
        val viewId: Long):ViewHeaderEffect()
    /**
     * Fired when the user tapped the view picker header.
     */
    data object ViewPickerHeaderClicked : ViewHeaderEffect(){
        /**
         * Carries no data, so one shared instance serves every header tap. A data object's
         * generated toString already gives this name; the override returns the same text.
         */
        override fun toString(): String {
            return "ViewPickerHeaderClicked"
        }
    }
}
