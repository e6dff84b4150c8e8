/*
 * Counts receipts and reads a receipt status for a department's tickets by running use cases on
 * background coroutines. Both entry points build a ModuleFilter for Module.TICKETS with the
 * department id and run it through the shared UseCaseExecutor. Each call starts its own
 * CoroutineScope on Dispatchers.IO and returns immediately. Results come back only through the
 * supplied lambdas.
 */
package app.readreceipts

import ai.result.ModuleFilter
import ai.result.Result2
import app.provider.AppProviders
import app.readreceipts.usecase.ReadReceiptStatusUseCase
import app.readreceipts.usecase.ReceiptListUseCase
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

object TicketCountFetcher {

    /**
     * The callback runs on an IO thread, not the main thread, so a caller touching views must
     * switch threads itself.
     */
    fun loadTicketCount(departmentId: Long, viewEnablingCallback: (Int) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val ticketCount = fetchTicketCount(departmentId)
            viewEnablingCallback(ticketCount)
        }
    }

    /**
     * Returns the size of the receipt list on success, so three receipts give 3. Any non-success
     * result gives 0.
     */
    private suspend fun fetchTicketCount(departmentId: Long): Int {
        val ticketCountValue: Int
        // createContactUseCase supplies the ReceiptListUseCase here. A null from it makes the !!
        // below throw inside the coroutine.
        val useCase: ReceiptListUseCase? =
            AppProviders.UseCaseProvider.createContactUseCase()
        val executor: UseCaseExecutor = UseCaseExecutor.instance

        val modelFilter =
            ModuleFilter(0, departmentId, 0, Module.TICKETS)
        val request: ReceiptListUseCase.RequestValue =
            ReceiptListUseCase.RequestValue(modelFilter)

        ticketCountValue = withContext(Dispatchers.IO) {
            val result: Result2<Any?> = executor.execute(useCase!!, request)
            if (result is Result2.Success<*>) {
                val response =
                    result.data as ReceiptListUseCase.ResponseValue
                val ticketReceipt = response.receiptList
                ticketReceipt.size
            } else {
                0
            }
        }
        return ticketCountValue
    }

    /**
     * Unlike loadTicketCount, this lambda runs on Dispatchers.Main, and only on success; a failed
     * result invokes nothing.
     */
    fun loadTicketIcon(departmentId: Long, iconCallback: (Any?) -> Unit) {
        val useCase: ReadReceiptStatusUseCase? =
            AppProviders.UseCaseProvider.createAccountUseCase()
        val executor: UseCaseExecutor = UseCaseExecutor.instance

        val modelFilter =
            ModuleFilter(0, departmentId, 0, Module.TICKETS)
        val request: ReadReceiptStatusUseCase.RequestValue =
            ReadReceiptStatusUseCase.RequestValue(modelFilter)
        CoroutineScope(Dispatchers.IO).launch {
            val result: Result2<Any?> = executor.execute(useCase!!, request)
            if (result is Result2.Success<*>) {
                withContext(Dispatchers.Main) {
                    val response =
                        result.data as ReadReceiptStatusUseCase.ResponseValue
                    iconCallback(response.status)
                }
            }
        }
    }
}
