/*
 * Works out one read-receipt status for a message from its stored per-recipient receipts.
 * executeUseCase loads the to, cc and bcc receipt groups from the repository, and computeStatus
 * reduces each group to a single status. To do that, parseStatus reduces each recipient's JSON
 * status history to one value. The three group results then pass through an ordered chain of
 * checks, and the first one that matches becomes the response. Every path ends in Success, and
 * nothing is kept between calls.
 */
package app.readreceipts.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.module.tickets.details.readreceipts.enums.ReadReceiptStatus
import readreceipts.ThreadReadReceiptsRepo
import ticket.readreceipts.ThreadReadReceiptsEntity
import org.json.JSONArray
import usecase.TypedUseCase as UseCase

class ReadReceiptStatusUseCase(
    private val repository: ThreadReadReceiptsRepo
) : UseCase<ReadReceiptStatusUseCase.RequestValue, Any?>() {

    // Combines the statuses of all recipients in the list into a single status
    private fun computeStatus(list: List<ThreadReadReceiptsEntity>): ReadReceiptStatus {
        // Each recipient's history is parsed once. Malformed JSON makes JSONArray throw, and that
        // exception escapes executeUseCase instead of becoming a Failure.
        val statuses = list.map { parseStatus(it.statusAndTime) }
        val readCount = statuses.count { it == ReadReceiptStatus.READ }
        val bouncedCount = statuses.count { it == ReadReceiptStatus.BOUNCED }
        val failedCount = statuses.count { it == ReadReceiptStatus.FAILED }
        val deliveredCount = statuses.count { it == ReadReceiptStatus.DELIVERED }


        // The rules are tried top to bottom. Three receipts with 2 Read and 1 Delivered give READ,
        // and 3 Read give READ_BY_ALL. Two Bounced and 1 Failed match neither all-bounced nor
        // all-failed, and with no Delivered they fall to SENT. An empty list has every count at
        // zero and yields SENT.
        return when {
            readCount > 0 && readCount == list.size -> ReadReceiptStatus.READ_BY_ALL
            readCount > 0 && readCount < list.size -> ReadReceiptStatus.READ
            bouncedCount > 0 && bouncedCount == list.size -> ReadReceiptStatus.BOUNCED
            failedCount > 0 && failedCount == list.size -> ReadReceiptStatus.FAILED
            deliveredCount > 0 && deliveredCount <= list.size -> ReadReceiptStatus.DELIVERED
            else -> ReadReceiptStatus.SENT
        }
    }

    private fun isRead(status: ReadReceiptStatus): Boolean {
        return status == ReadReceiptStatus.READ || status == ReadReceiptStatus.READ_BY_ALL
    }

    /**
     * Scans the history in array order. The first Read, HardBounced, SoftBounced or Failed entry
     * returns at once, while Delivered is only remembered, so [Delivered, Read] gives READ.
     * Entries without a Status key or with other texts are skipped, and an empty array stays SENT.
     */
    private fun parseStatus(statusAndOthers: String): ReadReceiptStatus {
        val jsonArray = JSONArray(statusAndOthers)
        var status = ReadReceiptStatus.SENT
        for (index in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(index)
            if (jsonObject.has("Status")) {
                val statusText = jsonObject.getString("Status")
                when {
                    statusText == "Read" -> return ReadReceiptStatus.READ
                    statusText == "HardBounced" || statusText == "SoftBounced" -> return ReadReceiptStatus.BOUNCED
                    statusText == "Failed" -> return ReadReceiptStatus.FAILED
                    statusText == "Delivered" -> status = ReadReceiptStatus.DELIVERED
                }
            }
        }
        return status
    }

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<Any?> {
        // The three queries differ only in recipient type, and all of them use the same modifiedAt
        // from the filter.
        val toReceipts = repository.getReceiptsByThreadAndRecipientType(
            modifiedAt = requestValues.filter.modifiedAt,
            recipientType = "to"
        )
        val ccReceipts = repository.getReceiptsByThreadAndRecipientType(
            modifiedAt = requestValues.filter.modifiedAt,
            recipientType = "cc"
        )
        val bccReceipts = repository.getReceiptsByThreadAndRecipientType(
            modifiedAt = requestValues.filter.modifiedAt,
            recipientType = "bcc"
        )

        // With no cc or bcc receipts, only the to group counts. A partly read to group is reported
        // as READ_BY_TO, while other statuses pass through unchanged, and an empty to group gives
        // SENT.
        if (ccReceipts.isEmpty() && bccReceipts.isEmpty()) {
            val status = computeStatus(toReceipts)
            return if (status == ReadReceiptStatus.READ) {
                Result2.Success(ResponseValue(ReadReceiptStatus.READ_BY_TO))
            } else {
                Result2.Success(ResponseValue(status))
            }
        }

        // priority ordering: read by all > bounced > failed > read by to > read by cc/bcc > delivered > sent
        val toStatus = computeStatus(toReceipts)
        val ccStatus = computeStatus(ccReceipts)
        val bccStatus = computeStatus(bccReceipts)

        // Each all-of-one-status check needs cc and bcc to match the to status or be empty.
        // The read-by-all, bounced and failed checks also accept an empty to group.
        if ((toStatus == ReadReceiptStatus.READ_BY_ALL || toReceipts.isEmpty()) &&
            (ccStatus == ReadReceiptStatus.READ_BY_ALL || ccReceipts.isEmpty()) &&
            (bccStatus == ReadReceiptStatus.READ_BY_ALL || bccReceipts.isEmpty())
        ) {
            return Result2.Success(ResponseValue(ReadReceiptStatus.READ_BY_ALL))
        }

        if ((toStatus == ReadReceiptStatus.BOUNCED || toReceipts.isEmpty()) &&
            (ccStatus == ReadReceiptStatus.BOUNCED || ccReceipts.isEmpty()) &&
            (bccStatus == ReadReceiptStatus.BOUNCED || bccReceipts.isEmpty())
        ) {
            return Result2.Success(ResponseValue(ReadReceiptStatus.BOUNCED))
        }

        if ((toStatus == ReadReceiptStatus.FAILED || toReceipts.isEmpty()) &&
            (ccStatus == ReadReceiptStatus.FAILED || ccReceipts.isEmpty()) &&
            (bccStatus == ReadReceiptStatus.FAILED || bccReceipts.isEmpty())
        ) {
            return Result2.Success(ResponseValue(ReadReceiptStatus.FAILED))
        }

        // This is reached only when no all-equal check matched, and any reader in the to group
        // outranks cc or bcc readers. For example, to READ_BY_ALL with cc READ gives READ_BY_TO.
        if (isRead(toStatus)) {
            return Result2.Success(ResponseValue(ReadReceiptStatus.READ_BY_TO))
        }

        if (isRead(ccStatus) || isRead(bccStatus)) {
            return Result2.Success(ResponseValue(ReadReceiptStatus.READ_BY_CCS))
        }

        if (toStatus == ReadReceiptStatus.DELIVERED &&
            (ccStatus == ReadReceiptStatus.DELIVERED || ccReceipts.isEmpty()) &&
            (bccStatus == ReadReceiptStatus.DELIVERED || bccReceipts.isEmpty())
        ) {
            return Result2.Success(ResponseValue(ReadReceiptStatus.DELIVERED))
        }

        // Once no group has a reader, one delivered group is enough. For example, to SENT with cc
        // DELIVERED gives DELIVERED.
        if (toStatus == ReadReceiptStatus.DELIVERED || ccStatus == ReadReceiptStatus.DELIVERED ||
            bccStatus == ReadReceiptStatus.DELIVERED) {
            return Result2.Success(ResponseValue(ReadReceiptStatus.DELIVERED))
        }

        if (toStatus == ReadReceiptStatus.SENT &&
            (ccStatus == ReadReceiptStatus.SENT || ccReceipts.isEmpty()) &&
            (bccStatus == ReadReceiptStatus.SENT || bccReceipts.isEmpty())
        ) {
            return Result2.Success(ResponseValue(ReadReceiptStatus.SENT))
        }
        // Mixed failure outcomes end here. For example, to BOUNCED with cc FAILED passes none of
        // the checks above and reports SENT.
        return Result2.Success(ResponseValue(ReadReceiptStatus.SENT))
    }

    /**
     * Of the filter, only modifiedAt is read by this use case.
     */
    data class RequestValue(
        val filter: ModuleFilter
    ) : UseCase.RequestValues

    data class ResponseValue(
        val status: ReadReceiptStatus
    ) : UseCase.ResponseValue
}
