/*
 * Error callback that drops every ZIMError it receives without action.
 */
package app.agent.photo

import com.zoho.im.core.ZIMError

internal object IgnoreErrorHandler : (ZIMError) -> Unit {
    override fun invoke(error: ZIMError) {
    }
}
