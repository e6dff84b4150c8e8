/*
 * Turns a JSON array of approval records into Approval objects, one per usable entry. Entries that
 * are not objects or have no "id" are skipped, and the requester and approver sub-objects supply
 * each side's id, joined first and last name, and a photo URL resolved through AgentCache. The
 * filter's modifiedAt is stored as each approval's ticketId. An exception while building an
 * Approval drops only that entry, but the steps before the try can still end the whole parse.
 */
package app.parsers

import ai.result.ModuleFilter
import api.parser.RecordParser
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.DateTimeUtil
import app.approval.Approval
import media.AgentCache
import org.json.JSONArray

/**
 * JSON parser for approval records, each with its requester and approver.
 */
class ApprovalParser : RecordParser {

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<Approval> {
        val approvals = ArrayList<Approval>()
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.optJSONObject(i) ?: continue
            if (!item.has("id")) continue
            val requester = item.optJSONObject("requester")
            val approver = item.optJSONObject("approver")
            // This conversion sits outside the try, so a non-numeric id throws
            // NumberFormatException out of parseList instead of skipping the entry.
            val id = item.optString("id").toLong()
            val modifiedAt = filter.modifiedAt
            // Formatted only when the key is present and not JSON null; otherwise the approval
            // gets an empty processedTime.
            val processedTime =
                if (!item.isNull("processedTime")) DateTimeUtil.formatDate(item.optString("processedTime"))!! else ""
            // The !! on requester and approver throws when either sub-object is missing, and the
            // catch below turns that into skipping this record.
            try {
                val approval = Approval(
                        ticketId = modifiedAt,
                        approvalId = id,
                        subject = item.optString("subject"),
                        description = item.optString("description"),
                        status = item.optString("status"),
                        requestedTime = item.optString("requestedTime"),
                        processedTime = processedTime,
                        requesterId = requester!!.optString("id"),
                        requesterName = AttachmentUtils.joinNameParts(requester.optString("firstName"),
                            requester.optString("lastName")),
                        requesterPhotoUrl = AgentCache.resolvePhotoUrl(requester.optString("photoURL")),
                        approverId = approver!!.optString("id"),
                        approverName = AttachmentUtils.joinNameParts(approver.optString("firstName"),
                            approver.optString("lastName")),
                        approverPhotoUrl = AgentCache.resolvePhotoUrl(approver.optString("photoURL"))
                )
                approvals.add(approval)
            } catch (e: Exception) {
                // Skip malformed records
            }
        }
        return approvals
    }
}
