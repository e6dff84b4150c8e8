package app.loading

import com.zoho.appx.peldevo.desk.ZDModule
import ui.mvi.MviIntent

/**
 * Input actions for the ViewHeader child.
 *
 * Handled by `ViewHeaderViewModel.handleIntent`.
 */
sealed class ViewHeaderAction : MviIntent() {
    /**
     * User clicked the more-actions button on the header.
     */
    data class MoreActionClicked(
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
    ):ViewHeaderAction()
    /**
     * User clicked the header row. Emits `ViewPickerHeaderClicked` effect.
     */
    data object HeaderClicked : ViewHeaderAction(){
        /**
         * HeaderClicked carries no data, so one instance serves every click. A data object's
         * generated toString already returns its name; this override returns the same text.
         */
        override fun toString(): String {
            return "HeaderClicked"
        }
    }
    /**
     * Loads the header for the given view; dispatched from `updateProps`.
     */
    data class LoadBlock(
        /**
         * The org id.
         */
        val orgId: Long,
        /**
         * The department id.
         */
        val departmentId: Long,
        /**
         * The module.
         */
        val module: ZDModule,
        /**
         * The view id.
         */
        val viewId: Long
    ):ViewHeaderAction()
}
