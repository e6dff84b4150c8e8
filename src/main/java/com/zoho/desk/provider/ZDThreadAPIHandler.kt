/*
 * Passes ticket thread operations to one DeskApi client held by the object: listing, fetching,
 * replying, drafting, schedule clearing and attachment deletion. Each call hands the caller's
 * ZDCallback straight to the client, so results come through that callback rather than as return
 * values. Several differently named reply and draft methods call the same client method, and their
 * names differ only in callback type. The only local logic is conversationParser, which turns the
 * raw JsonObject from getAllConversation into a ZDConversationsList, so callers fetch first and
 * then parse inside their callback.
 */
package com.zoho.desk.provider

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.threads.ZDConversation
import com.zoho.desk.provider.threads.ZDConversationsList
import com.zoho.desk.provider.threads.ZDThreadAction
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.threads.ZDThreadList
import com.zoho.desk.provider.threads.ZDTicketConversationComment
import com.zoho.desk.provider.threads.ZDTicketConversationThread
import desk.DeskApi

object ZDThreadAPIHandler {
    /**
     * Created once when ZDThreadAPIHandler is first initialized and then shared by every method
     * here, so all thread calls go through this one client instance.
     */
    private val apiClient: DeskApi = DeskApi()
    /**
     * Cancel a scheduled Thread
     * ```
     *    ZDThreadAPIHandler.clearSchedule(
     *         callback,
     *         orgId,
     *         ticketId,
     *         threadId,
     *         optionalParams = hashMapOf() //null also acceptable
     *      )
     * ```
     *
     * @param callback The ZDCallback to handle the result with a generic type.
     * @param orgId The Organization ID associated with the Thread.
     * @param ticketId The ID of the Ticket containing the Thread.
     * @param threadId The ID of the Thread to cancel.
     *
     * @see [ZDCallback]
     */
    fun clearSchedule(
        callback: ZDCallback<Void?>, orgId: String,
        ticketId: String, threadId: String,
        optionalParams: HashMap<String, Any>?
    ) {
        apiClient.clearSchedule(callback, orgId, ticketId, threadId, optionalParams)
    }

    fun getAllThreads(
        callback: ZDCallback<ZDThreadList>, orgId: String,
        ticketId: String, optionalParams: HashMap<String, Any>?
    ) {
        apiClient.getAllThreads(callback, orgId, ticketId, optionalParams)
    }

    /**
     * Delivers the untyped JsonObject response; pass it to conversationParser to get typed thread
     * and comment entries.
     */
    fun getAllConversation(
        callback: ZDCallback<JsonObject>, orgId: String,
        ticketId: String, optionalParams: HashMap<String, Any>?
    ) {
        apiClient.getAllConversation(callback, orgId, ticketId, optionalParams)
    }

    fun getLatestThread(
        callback: ZDCallback<ZDThreadDetail>, orgId: String,
        ticketId: String, optionalParams: HashMap<String, Any>?
    ) {
        apiClient.getLatestThread(callback, orgId, ticketId, optionalParams)
    }

    /**
     * The only method here with a default for optionalParams, so callers may leave it out; the
     * callback type also admits a null detail.
     */
    fun getThread(
        callback: ZDCallback<ZDThreadDetail?>,
        orgId: String, ticketId: String,
        threadId: String, optionalParams: HashMap<String, Any>? = null
    ) {
        apiClient.getThread(callback, orgId, ticketId, threadId, optionalParams)
    }

    fun sendEmailReply(
        callback: ZDCallback<ZDThreadDetail>,
        orgId: String, ticketId: String,
        from: String, to: String, content: String,
        optionalParams: HashMap<String, Any>?
    ) {
        apiClient.sendEmailReply(callback, orgId, ticketId, from, to, content, optionalParams)
    }

    /**
     * Facebook, forum and Twitter replies all go to the same sendChannelReply call, so the channel
     * string is what separates them; of the three, only the Twitter variant's callback accepts a
     * null result.
     */
    fun sendFacebookReply(
        callback: ZDCallback<ZDThreadDetail>,
        orgId: String,
        ticketId: String, channel: String,
        content: String, optionalParams: HashMap<String, Any>?
    ) {
        apiClient.sendChannelReply(callback, orgId, ticketId, channel, content, optionalParams)
    }

    fun sendForReview(callback: ZDCallback<Void?>, orgId: String, ticketId: String, threadId: String) {
        apiClient.sendForReview(callback, orgId, ticketId, threadId)
    }

    fun sendForumReply(
        callback: ZDCallback<ZDThreadDetail>, orgId: String,
        ticketId: String, channel: String, content: String,
        optionalParams: HashMap<String, Any>?
    ) {
        apiClient.sendChannelReply(callback, orgId, ticketId, channel, content, optionalParams)
    }

    fun sendReplyViaIntegratedCustomChannels(
        callback: ZDCallback<ZDThreadDetail?>,
        orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?
    ) {
        apiClient.sendReplyViaIntegratedCustomChannels(callback, orgId, ticketId, optionalParams)
    }

    fun sendTwitterReply(
        callback: ZDCallback<ZDThreadDetail?>,
        orgId: String, ticketId: String, channel: String,
        content: String, optionalParams: HashMap<String, Any>?
    ) {
        apiClient.sendChannelReply(callback, orgId, ticketId, channel, content, optionalParams)
    }

    fun updateDraft(
        callback: ZDCallback<ZDThreadDetail>, orgId: String,
        ticketId: String, threadId: String,
        optionalParams: HashMap<String, Any>?
    ) {
        apiClient.updateDraft(callback, orgId, ticketId, threadId, optionalParams)
    }

    /**
     * Email, Facebook and forum drafts all call draftReply with identical arguments, so nothing in
     * these three methods tells the client the channel beyond what optionalParams carries.
     */
    fun draftEmailReply(
        callback: ZDCallback<ZDThreadDetail>, orgId: String,
        ticketId: String, optionalParams: HashMap<String, Any>?
    ) {
        apiClient.draftReply(callback, orgId, ticketId, optionalParams)
    }

    fun draftFacebookReply(
        callback: ZDCallback<ZDThreadDetail>, orgId: String,
        ticketId: String, optionalParams: HashMap<String, Any>?
    ) {
        apiClient.draftReply(callback, orgId, ticketId, optionalParams)
    }

    fun draftForumReply(
        callback: ZDCallback<ZDThreadDetail>, orgId: String,
        ticketId: String, optionalParams: HashMap<String, Any>?
    ) {
        apiClient.draftReply(callback, orgId, ticketId, optionalParams)
    }

    /**
     * Unlike updateDraft, deleteDraft and sendDraft take a ZDThreadAction in place of separate
     * ticket and thread IDs.
     */
    fun deleteDraft(callback: ZDCallback<Void>, orgId: String, action: ZDThreadAction) {
        apiClient.deleteDraft(callback, orgId, action)
    }

    fun sendDraft(callback: ZDCallback<ZDThreadDetail>, orgId: String, action: ZDThreadAction) {
        apiClient.sendDraft(callback, orgId, action)
    }

    fun deleteThreadAttachment(
        callback: ZDCallback<Void>, orgId: String, ticketId: String, threadId: String, attachmentId: String
    ) {
        apiClient.deleteThreadAttachment(callback, orgId, ticketId, threadId, attachmentId)
    }

    /**
     * Parses the "data" array of a conversation response into threads and comments,
     * chosen by each entry's "type".
     */
    fun conversationParser(responseJson: JsonObject?): ZDConversationsList {
        val zdConversationList = ZDConversationsList()
        // A null response returns a new ZDConversationsList whose data has not been assigned here,
        // instead of throwing.
        responseJson ?: return zdConversationList
        val conversationList: ArrayList<ZDConversation> = ArrayList()
        // Re-parses the object's JSON text, so the loop reads a separate tree rather than
        // responseJson itself.
        val jsonArray = JsonParser().parse(responseJson.toString())
            .asJsonObject.getAsJsonArray("data")

        val gson = Gson()
        for (conversationJson in jsonArray) {
            val jsonObject = conversationJson.asJsonObject
            // Any type other than "thread" is read as a comment. For example, data
            // [{"type":"thread"},{"type":"comment"}] gives a ZDTicketConversationThread and then a
            // ZDTicketConversationComment, in response order.
            when (jsonObject.get("type").asString) {
                "thread" -> {
                    conversationList.add(gson.fromJson(jsonObject, ZDTicketConversationThread::class.java))
                }
                else -> {
                    conversationList.add(gson.fromJson(jsonObject, ZDTicketConversationComment::class.java))
                }
            }
        }
        // The list is assigned only after every entry has been deserialized, so if one entry fails
        // to parse, the method exits before data is set.
        zdConversationList.data = conversationList
        return zdConversationList
    }
}
