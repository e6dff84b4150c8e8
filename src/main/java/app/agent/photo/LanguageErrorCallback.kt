/*
 * Wraps an error callback as a function object, passing each ZIMError through CommonUtils.identity
 * before forwarding it.
 */
package app.agent.photo

import com.zoho.im.core.ZIMError

internal class LanguageErrorCallback(
    private val callback: (error: ZIMError) -> Unit,
) : (ZIMError) -> Unit {
    fun handleError(error: ZIMError) {
        this@LanguageErrorCallback.callback(CommonUtils.identity(error))
    }

    override fun invoke(error: ZIMError) {
        handleError(error)
    }
}
