/*
 * Loads the IM bot list for a service organisation on the IO dispatcher and returns the outcome
 * through two-argument callbacks. Both entry points build the same module filter and request.
 * showPicker hands the fetch to BotFetchCoroutine. showPickerDialog runs the use case itself, then
 * switches to the main dispatcher before calling GroupByKeyCollector or onFailure.
 */
package app.ai.analysis

import app.chat.GetBotList
import app.chat.ui.TemplateActions
import app.provider.AppProviders
import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

class CannedDataSource : TemplateActions {

    override fun showPicker(
        source: Int,
        serviceOrgId: String,
        onSuccess: Function2<Any?, Any?, Any?>,
        onFailure: Function2<Any?, Any?, Any?>
    ) {
        // serviceOrgId must parse as a Long, or toLong throws on the caller's thread before any
        // coroutine starts; the two zero values pass through unchanged.
        val filter = ModuleFilter(serviceOrgId.toLong(), 0L, 0L, Module.IM)
        // The flag is true only when source is 0, so a source of 1 or -1 both give false.
        val request = GetBotList.RequestValues(filter, (if (source == 0) true else false))

        // Both outcomes are delivered on the main thread; success passes the bot ids and source back.
        CoroutineScope(Dispatchers.IO).launch { BotFetchCoroutine(request, onFailure, onSuccess, source).run() }
    }

    override fun showPickerDialog(
        source: Int,
        serviceOrgId: String,
        onSuccess: Function2<Any?, Any?, Any?>,
        onFailure: Function2<Any?, Any?, Any?>
    ) {
        val filter = ModuleFilter(serviceOrgId.toLong(), 0L, 0L, Module.IM)
        val request = GetBotList.RequestValues(filter, (if (source == 0) true else false))

        // Load the bots off the main thread, report the result on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val useCase = AppProviders.UseCaseProvider.provideGetIMBots()
            // Only Success and Failure are handled, so no other Result2 outcome reaches either
            // callback.
            val result = UseCaseExecutor.instance.execute(useCase, request)
            when (result) {
                is Result2.Success<*> -> withContext(Dispatchers.Main) { GroupByKeyCollector(result, onSuccess, source).run() }
                is Result2.Failure -> withContext(Dispatchers.Main) {
                    onFailure.invoke(result.error.statusCode, result.error.message)
                }
            }
        }
    }
}
