/*
 * Loads a ticket's read receipts through a use case, sorts each one by the status found in its
 * status history into read, delivered, failed and bounced groups, and publishes them as one flat
 * list of headers and rows through LiveData. loadReceipts parses on the IO dispatcher, then fills
 * the four private lists on the main thread. search filters those same lists without reloading.
 * Both paths end in buildGroupedItems, the only writer of items, so the header order is always the
 * same. parseStatusAndTime picks each entity's status from its JSON history, and findDeliveredTime
 * adds the delivery time for read receipts.
 */
package readreceipts2

import ai.result.ModuleFilter
import ai.result.Result2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.provider.AppProviders
import app.readreceipt.ReadReceiptBase
import app.readreceipt.ReadReceiptHeaderItem
import app.readreceipt.ReadReceiptInfo
import app.readreceipts.usecase.ReceiptListUseCase
import app.viewmodel.BaseViewModel
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.module.tickets.details.readreceipts.enums.ReadReceiptStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import ticket.readreceipts.toReadReceipt
import usecase.UseCaseExecutor

class ReadReceiptViewModel : BaseViewModel() {
    /**
     * The four lists hold the full, unfiltered result of the last completed load, and search reads
     * only from them.
     */
    private val readReceipts = mutableListOf<ReadReceiptInfo>()
    private val deliveredReceipts = mutableListOf<ReadReceiptInfo>()
    private val failedReceipts = mutableListOf<ReadReceiptInfo>()
    private val bouncedReceipts = mutableListOf<ReadReceiptInfo>()
    var searchQuery: String = ""

    /**
     * Written through value, which LiveData only accepts on the main thread, so every caller of
     * buildGroupedItems, search included, must run there.
     */
    private val mutableItems = MutableLiveData<List<ReadReceiptBase>>()
    val items: LiveData<List<ReadReceiptBase>> = mutableItems

    /**
     * The lists are cleared on the calling thread before the coroutine starts. They are then
     * refilled on the main thread from lists built on the IO dispatcher.
     */
    fun loadReceipts(ticketId: Long) {
        // Clear previous data
        readReceipts.clear()
        deliveredReceipts.clear()
        failedReceipts.clear()
        bouncedReceipts.clear()

        viewModelScope.launch {
            val useCase = AppProviders.UseCaseProvider.createContactUseCase()
            val execution = UseCaseExecutor.getInstance()
            // Only the ticket id comes from the caller; the other filter fields are fixed.
            val values = ReceiptListUseCase.RequestValue(
                ModuleFilter(0L, ticketId, 0L, Module.TICKETS)
            )
            withContext(Dispatchers.IO) {
                // The call blocks inside the IO context. Only a Success result is handled, so any
                // other result leaves the lists empty and items unchanged.
                val result = execution.execute(useCase!!, values)
                if (result is Result2.Success) {
                    val entityList = (result.data as ReceiptListUseCase.ResponseValue).receiptList
                    val loadedRead = mutableListOf<ReadReceiptInfo>()
                    val loadedDelivered = mutableListOf<ReadReceiptInfo>()
                    val loadedFailed = mutableListOf<ReadReceiptInfo>()
                    val loadedBounced = mutableListOf<ReadReceiptInfo>()
                    // An entity with no history entry holding both Status and Time leaves the
                    // lateinit unset, so its access throws and the entity is skipped.
                    entityList.forEach { entity ->
                        val statusAndTime = try {
                            parseStatusAndTime(entity.statusAndTime)
                        } catch (e: UninitializedPropertyAccessException) {
                            return@forEach
                        }
                        // Only READ passes the delivered time; the other groups take the default
                        // empty string.
                        when (statusAndTime.status) {
                            ReadReceiptStatus.READ -> {
                                loadedRead.add(
                                    entity.toReadReceipt(
                                        statusAndTime.status,
                                        statusAndTime.time,
                                        statusAndTime.deliveredTime
                                    )
                                )
                            }

                            ReadReceiptStatus.DELIVERED -> {
                                loadedDelivered.add(
                                    entity.toReadReceipt(
                                        statusAndTime.status,
                                        statusAndTime.time
                                    )
                                )
                            }

                            ReadReceiptStatus.FAILED -> {
                                loadedFailed.add(
                                    entity.toReadReceipt(
                                        statusAndTime.status,
                                        statusAndTime.time
                                    )
                                )
                            }

                            ReadReceiptStatus.BOUNCED -> {
                                loadedBounced.add(
                                    entity.toReadReceipt(
                                        statusAndTime.status,
                                        statusAndTime.time
                                    )
                                )
                            }

                            else -> {}
                        }
                    }
                    // The results are built in local lists and only copied here, so the shared
                    // lists and the LiveData are only changed on the main thread.
                    withContext(Dispatchers.Main) {
                        readReceipts.clear()
                        readReceipts.addAll(loadedRead)
                        deliveredReceipts.clear()
                        deliveredReceipts.addAll(loadedDelivered)
                        failedReceipts.clear()
                        failedReceipts.addAll(loadedFailed)
                        bouncedReceipts.clear()
                        bouncedReceipts.addAll(loadedBounced)
                        buildGroupedItems(
                            readReceipts,
                            deliveredReceipts,
                            failedReceipts,
                            bouncedReceipts
                        )
                    }
                }
            }
        }
    }

    /**
     * Filters the full lists built by loadReceipts. Calling it before the load finishes filters
     * the lists that loadReceipts emptied, so it posts an empty list.
     */
    fun search(query: String) {
        val filteredRead = filterReceipts(readReceipts, query)
        val filteredDelivered = filterReceipts(deliveredReceipts, query)
        val filteredFailed = filterReceipts(failedReceipts, query)
        val filteredBounced = filterReceipts(bouncedReceipts, query)
        buildGroupedItems(filteredRead, filteredDelivered, filteredFailed, filteredBounced)
    }

    /**
     * Results are ranked as name prefix, then name substring, then email prefix, then email
     * substring, and distinct keeps each receipt at its first rank. For query "an", a recipient
     * named "Anna" ranks before one named "Joan". An empty query matches every receipt, in its
     * original order.
     */
    private fun filterReceipts(list: List<ReadReceiptInfo>, query: String): List<ReadReceiptInfo> {
        val startsNameMatches =
            list.filter { it.recipientName.startsWith(query, ignoreCase = true) }
        val containsNameMatches =
            list.filter { it.recipientName.contains(query, ignoreCase = true) }
        val startsEmailMatches =
            list.filter { it.recipientMail.startsWith(query, ignoreCase = true) }
        val containsEmailMatches =
            list.filter { it.recipientMail.contains(query, ignoreCase = true) }

        return (startsNameMatches + containsNameMatches + startsEmailMatches + containsEmailMatches).distinct()

    }

    /**
     * Returns the Time of the first entry whose Status is "Delivered", scanning the whole array
     * whatever the position of the read entry, or an empty string if there is none.
     */
    private fun findDeliveredTime(jsonArray: JSONArray): String {
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.getJSONObject(i)
            if (item.has("Status") && item.has("Time")) {
                val status = item.getString("Status")
                val time = item.getString("Time")
                if (status == "Delivered") {
                    return time
                }
            }
        }
        return ""
    }

    /**
     * Entries are scanned in order, and a later entry overwrites the result unless an earlier one
     * stopped the scan. Read, Failed and both bounce kinds stop at their first occurrence.
     * Delivered and unrecognised statuses keep scanning. For example, the history [Delivered t1,
     * Read t2] first sets DELIVERED, then READ with t2 and delivered time t1. The history [Read
     * t2, Delivered t1] gives the same result at once.
     */
    private fun parseStatusAndTime(json: String): StatusAndTime {
        val jsonArray = JSONArray(json)
        // Left unset, and so throwing on return, when no entry has both a status and a time
        lateinit var statusAndTime: StatusAndTime
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            if (jsonObject.has("Status") && jsonObject.has("Time")) {
                val status = jsonObject.getString("Status")
                val time = jsonObject.getString("Time")
                when (status) {
                    "Read" -> {
                        // The delivered time is searched across the full array, not just the
                        // entries before this one.
                        val delivered = findDeliveredTime(jsonArray)
                        statusAndTime = StatusAndTime(ReadReceiptStatus.READ, time, delivered)
                        break
                    }

                    "Delivered" -> {
                        statusAndTime = StatusAndTime(ReadReceiptStatus.DELIVERED, time)
                    }

                    "Failed" -> {
                        statusAndTime = StatusAndTime(ReadReceiptStatus.FAILED, time)
                        break
                    }

                    "HardBounced", "SoftBounced" -> {
                        statusAndTime = StatusAndTime(ReadReceiptStatus.BOUNCED, time)
                        break
                    }

                    else -> {
                        // An unrecognised status counts as delivered but does not end the scan, so
                        // a later Read or Failed entry still replaces it.
                        statusAndTime = StatusAndTime(ReadReceiptStatus.DELIVERED, time)
                    }
                }
            }
        }
        return statusAndTime
    }

    /**
     * deliveredTime stays empty unless the status is READ.
     */
    data class StatusAndTime(
        val status: ReadReceiptStatus,
        val time: String,
        val deliveredTime: String = ""
    )

    /**
     * Groups are always emitted in the order read, delivered, failed, bounced, each preceded by
     * its header, and only when non-empty. For example, two read and one failed gives [read
     * header, r1, r2, failed header, f1]. If all four lists are empty, an empty list is posted.
     */
    private fun buildGroupedItems(
        readList: List<ReadReceiptInfo>,
        deliveredList: List<ReadReceiptInfo>,
        failedList: List<ReadReceiptInfo>,
        bouncedList: List<ReadReceiptInfo>
    ) {
        val grouped = mutableListOf<ReadReceiptBase>()
        if (readList.isNotEmpty()) {
            grouped += ReadReceiptHeaderItem(
                R.drawable.ic_readby_cc_bcc_,
                R.string.read_by_header
            )
            grouped += readList
        }
        if (deliveredList.isNotEmpty()) {
            grouped += ReadReceiptHeaderItem(
                R.drawable.ic_delivered,
                R.string.delivered_to_header
            )
            grouped += deliveredList
        }
        if (failedList.isNotEmpty()) {
            grouped += ReadReceiptHeaderItem(
                R.drawable.ic_failed,
                R.string.failed_for_header
            )
            grouped += failedList
        }
        if (bouncedList.isNotEmpty()) {
            grouped += ReadReceiptHeaderItem(
                R.drawable.ic_bounced,
                R.string.bounced_for_header
            )
            grouped += bouncedList
        }
        mutableItems.value = grouped
    }

}
