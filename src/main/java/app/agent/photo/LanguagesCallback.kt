/*
 * Wraps a callback that takes template languages and their data source type so it can be passed
 * where a two-argument function is expected; both arguments go through CommonUtils.identity first.
 */
package app.agent.photo

import com.zoho.im.core.base.domain.repository.ZIMDataSourceType

internal class LanguagesCallback(
    private val callback: (templateLanguages: List<*>, langSourceType: ZIMDataSourceType) -> Unit,
) : (List<*>, ZIMDataSourceType) -> Unit {
    fun handleLanguages(templateLanguages: List<*>, langSourceType: ZIMDataSourceType) {
        this@LanguagesCallback.callback(
            CommonUtils.identity(templateLanguages),
            CommonUtils.identity(langSourceType),
        )
    }

    override fun invoke(templateLanguages: List<*>, langSourceType: ZIMDataSourceType) {
        handleLanguages(templateLanguages, langSourceType)
    }
}
