/*
 * Bundles an agent's identity, photo URL, action text and formatted timestamp.
 */
package articles.composable

data class AgentIconWithAction(
    val actionString: String,
    val agentId: String,
    val agentName: String,
    val agentPhotoURL: String,
    val formattedTimeStamp: String
) : FeedbackBase()
