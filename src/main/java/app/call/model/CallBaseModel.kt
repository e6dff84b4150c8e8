package app.call.model

import org.json.JSONObject

/**
 * The form-side model of a call: what the call form fills and what a loaded call is shown from.
 */
class CallBaseModel(
    val callId: String, var subject: String, val orgId: String,
    var departmentId: String, val creatorId: String, var ownerId: String?, val isSpam: Boolean,
    var startTime: String?, var duration: String, var description: String?, var ticketId: String?,
    var status: String, val statusType: String, var contactId: String, var layoutId: String,
    var direction: String,
    val modifiedTime: String?, val modifiedBy: String?, var ownerName: String?, var ownerUrl: String?,
    var teamId: String?, var teamName: String?, var reminder: String?, val createdTime: String?,
    val isComplete: Boolean, val completedTime: String?, var priority: String,
    val ticketJson: String?, val accountId: Long?
) {
    var tags: List<*>? = null
    var ownerJson: JSONObject? = null
    var detailsJson: JSONObject? = null
    var callJson: JSONObject? = null
    var note: String? = null

    /** An empty call with the given id, as the form starts a new one. */
    constructor(callId: String) : this(
        callId, "", "", "", "", null, false, null, "", null, null, "", "", "0", "", "",
        null, null, null, null, null, null, null, null, false, null, "", null, null
    )
}
