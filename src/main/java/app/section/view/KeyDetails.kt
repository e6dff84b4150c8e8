package app.section.view

/**
 * A ticket's key details: the SupportRecordData columns of its row, in the order
 * TicketPropertiesUseCase reads them; each may be null.
 */
data class KeyDetails(
    val id: String?,
    val caseId: String?,
    val readStatus: String?,
    val departmentId: String?,
    val department: String?,
    val classification: String?,
    val subject: String?,
    val description: String?,
    val status: String?,
    val productName: String?,
    val caseOwnerId: String?,
    val caseOwner: String?,
    val ownerPhotoUrl: String?,
    val dueDate: String?,
    val priority: String?,
    val mode: String?,
    val category: String?,
    val subCategory: String?,
    val isEscalated: String?,
    val isOverdue: String?,
    val agentResponseTime: String?,
    val phone: String?,
    val closedTime: String?,
    val onHoldTime: String?,
    val teamId: String?,
    val teamName: String?,
    val timeToRespond: String?,
    val statusType: String?,
    val webUrl: String?,
    val isArchived: String?,
    val language: String?,
    val sourceType: String?,
    val sourceAppPhotoUrl: String?,
    val isTicketShared: String?,
    val hasScheduledReply: String?,
    val blueprintId: String?,
    val blueprintCurrentValue: String?,
    val blueprintDueDate: String?,
    val blueprintStrictMode: String?,
    val isAssignInStrictMode: String?,
    val blueprintDetails: String?
)
