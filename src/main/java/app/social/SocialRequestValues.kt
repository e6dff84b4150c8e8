package app.social

import app.provider.BackgroundTask

/**
 * A social channel request for one ticket (entityId) of a portal (orgId): the channel, the text to
 * send and the thread it belongs to; SocialRequestParams turns it into request parameters.
 */
data class SocialRequestValues(
    val orgId: String,
    val entityId: String,
    val channel: String?,
    val content: String?,
    val threadId: String?,
    val requestType: Int
) : BackgroundTask.TaskParam
