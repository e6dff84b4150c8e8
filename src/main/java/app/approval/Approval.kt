package app.approval

import ai.result.EntityBase

/**
 * An approval requested on a ticket (the Approvals table: ApprovalAdapter binds these columns in
 * this order). A status update only needs approvalId, ticketId and the new status.
 */
data class Approval(
    val approvalId: Long,
    val ticketId: Long,
    val status: String,
    val subject: String = "",
    val description: String = "",
    val requestedTime: String = "",
    val processedTime: String = "",
    val requesterId: String = "",
    val requesterName: String = "",
    val requesterPhotoUrl: String? = null,
    val approverId: String = "",
    val approverName: String = "",
    val approverPhotoUrl: String? = null,
) : EntityBase(approvalId)
