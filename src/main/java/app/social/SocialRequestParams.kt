/*
 * Builds the string maps of request parameters for social actions. Each map starts from a shared
 * base of org, entity and two fixed client flags. The variants add a lowercased channel, content
 * and thread fields as each action needs, and posts and comments share one builder.
 */
package app.social

object SocialRequestParams {

    private fun baseParams(socialRequestValues: SocialRequestValues): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["orgId"] = socialRequestValues.orgId
        params["entityId"] = socialRequestValues.entityId
        params["accFrom"] = "android"
        params["excludeInlineImageFlag"] = "true"
        return params
    }

    private fun threadCommentParams(socialRequestValues: SocialRequestValues): HashMap<String, String> {
        val params = baseParams(socialRequestValues)
        // The !! operators throw NullPointerException when channel, content or threadId is null.
        // Callers must therefore set every field that the chosen builder reads.
        params["channel"] = socialRequestValues.channel!!.lowercase()
        params["content"] = socialRequestValues.content!!
        params["threadId"] = socialRequestValues.threadId!!
        return params
    }

    fun postParams(socialRequestValues: SocialRequestValues): HashMap<String, String> {
        return threadCommentParams(socialRequestValues)
    }

    fun commentParams(socialRequestValues: SocialRequestValues): HashMap<String, String> {
        return threadCommentParams(socialRequestValues)
    }

    fun threadParams(socialRequestValues: SocialRequestValues): HashMap<String, String> {
        val params = baseParams(socialRequestValues)
        params["threadId"] = socialRequestValues.threadId!!
        return params
    }

    fun replyParams(socialRequestValues: SocialRequestValues): HashMap<String, String> {
        val params = baseParams(socialRequestValues)
        params["channel"] = socialRequestValues.channel!!.lowercase()
        params["content"] = socialRequestValues.content!!
        // Replies send the thread id under inReplyToThreadId, together with action reply, instead
        // of as threadId.
        params["inReplyToThreadId"] = socialRequestValues.threadId!!
        params["action"] = "reply"
        return params
    }

    /**
     * Messages carry no thread field, only channel and content on top of the base.
     */
    fun messageParams(socialRequestValues: SocialRequestValues): HashMap<String, String> {
        val params = baseParams(socialRequestValues)
        params["channel"] = socialRequestValues.channel!!.lowercase()
        params["content"] = socialRequestValues.content!!
        return params
    }
}
