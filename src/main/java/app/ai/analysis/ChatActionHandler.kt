/*
 * Turns IM session-action and external-info messages into display text and hands it to the
 * caller's onSuccess callback as (text, caption, subCaption). uploadAttachment checks the
 * message's info action first and only falls back to externalInfo when there is no info. Cases the
 * current agent performed resolve at once to a fixed string resource. Cases by another actor
 * launch a task on the IO dispatcher and return, so that task receives onSuccess instead.
 * getAttachmentName separately builds the end-session ticket link text, and onAttachmentResult
 * sends request codes 1 and 2 to ImChatSupport.
 */
package app.ai.analysis

import android.os.Bundle

import app.chat.GetBot
import app.chat.ui.AttachmentHandler
import app.im.model.Message
import com.zoho.im.sdk.core.domain.IMActorType
import com.zoho.im.sdk.core.domain.IMExternalInfoActionType
import com.zoho.im.sdk.core.domain.IMInfoActionType
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.AgentCache
import ai.result.ModuleFilter

/**
 * IM session action attachment handler.
 * Formats session action messages (accept, transfer, reopen, block, etc.)
 * with agent/bot name substitution.
 */
class ChatActionHandler : AttachmentHandler {

    override fun getAttachmentName(message: Message?): String {
        val currentActionType = message?.info?.action
        // When several DESK_TICKET_NUMBER entries exist the last one wins; with none, ticketName
        // stays empty. For example, a value of 42 gives "#42" as the format argument.
        if (currentActionType == IMInfoActionType.END_SESSION && message.meta != null) {
            var ticketName = ""
            for (entry in message.meta!!) {
                if (entry.name == "DESK_TICKET_NUMBER") {
                    ticketName = "#" + entry.value
                }
            }
            return AppConstants.appContext.getString(R.string.common_im_endSession_Message_ticket_link, ticketName)
        }
        // Any other action, or a null message, yields an empty name.
        return ""
    }

    override fun saveAttachment(tag: String, message: String) {
        // not implemented
    }

    /**
     * The result arrives either synchronously through onSuccess or from a launched coroutine task,
     * never from the return value.
     */
    override fun uploadAttachment(message: Message?, position: Int, onSuccess: Function3<Any?, Any?, Any?, Any?>, onFailure: Function2<Any?, Any?, Any?>) {
        var caption = ""
        var subCaption = ""
        var resultText: String

        // A null message returns without calling either callback.
        if (message == null) return

        val currentUserZuid = AgentCache.getCurrentUserZuid()
        val messageSenderZuid = message.actor.id
        val sessionAction = message.info

        if (sessionAction != null) {
            // Whether the current user performed the action decides between a local string and a
            // launched task that receives the actor's zuid.
            val isActionByMe = messageSenderZuid == currentUserZuid

            when (sessionAction.action) {
                IMInfoActionType.END_SESSION -> {
                    // A SYSTEM actor marks the session as closed for inactivity rather than ended
                    // by a person.
                    resultText = if (sessionAction.actor.type == IMActorType.SYSTEM) {
                        AppConstants.appContext.getString(R.string.common_im_conversation_closed_inactivity)
                    } else {
                        AppConstants.appContext.getString(R.string.common_im_endSession_Message)
                    }
                }
                IMInfoActionType.CHAT_ACCEPT -> {
                    if (isActionByMe) {
                        resultText = AppConstants.appContext.getString(R.string.common_im_chatAccept_Message_by_currentAgent)
                    } else {
                        val zuid = messageSenderZuid
                        // This method does not call onSuccess on this path; it hands the callback
                        // to AcceptMessageTask.
                        CoroutineScope(Dispatchers.IO).launch { AcceptMessageTask(zuid, onSuccess).run() }
                        return
                    }
                }
                IMInfoActionType.CHAT_TRANSFER -> {
                    // Only the first target of the transfer is considered.
                    val target = sessionAction.targets[0]

                    // A BOT target with an id goes to a bot lookup; a null service org id becomes
                    // 0L. For example, org "123" and bot "45" give ModuleFilter(123, 45, 0, IM).
                    if (target.type == "BOT" && target.id != null) {
                        val toOrgId = AppConstants.zohoIMSession?.serviceOrgId
                        val botId = target.id
                        val imChatInfoRequest = GetBot.RequestValues(
                            ModuleFilter(
                                if (toOrgId != null) java.lang.Long.parseLong(toOrgId) else 0L,
                                if (botId != null) java.lang.Long.parseLong(botId) else 0L,
                                0L,
                                Module.IM
                            )
                        )
                        CoroutineScope(Dispatchers.IO).launch { BotDetailFetchTask(imChatInfoRequest, onFailure, isActionByMe, onSuccess, messageSenderZuid).run() }
                        return
                    } else {
                        val targetId = target.id
                        if (isActionByMe) {
                            // A transfer made by the current user passes only the target id; a
                            // transfer by someone else also passes the actor's zuid.
                            CoroutineScope(Dispatchers.IO).launch { TransferTranslateTask(targetId, onSuccess).run() }
                            return
                        } else {
                            val actorZuidLocal = messageSenderZuid
                            CoroutineScope(Dispatchers.IO).launch { SessionActionCoroutine(targetId, actorZuidLocal, onSuccess).run() }
                            return
                        }
                    }
                }
                IMInfoActionType.CHAT_REOPEN -> {
                    if (isActionByMe) {
                        resultText = AppConstants.appContext.getString(R.string.common_im_chatReopen_Message_by_currentAgent)
                    } else {
                        val actorZuid = messageSenderZuid
                        CoroutineScope(Dispatchers.IO).launch { ChatReopenCoroutine(actorZuid, onSuccess).run() }
                        return
                    }
                }
                IMInfoActionType.BLOCK_SESSION -> {
                    if (isActionByMe) {
                        resultText = AppConstants.appContext.getString(R.string.common_im_blockSession_Message_by_currentAgent)
                    } else {
                        val actorZuid = messageSenderZuid
                        CoroutineScope(Dispatchers.IO).launch { BlockSessionCoroutine(actorZuid, onSuccess).run() }
                        return
                    }
                }
                IMInfoActionType.UNBLOCK_SESSION -> {
                    if (isActionByMe) {
                        resultText = AppConstants.appContext.getString(R.string.common_im_unblockSession_Message_by_currentAgent)
                    } else {
                        val actorZuid = messageSenderZuid
                        CoroutineScope(Dispatchers.IO).launch { UnblockSessionCoroutine(actorZuid, onSuccess).run() }
                        return
                    }
                }
                IMInfoActionType.USER_LEFT -> {
                    resultText = AppConstants.appContext.getString(R.string.common_im_user_left_the_chat)
                }
                IMInfoActionType.USER_JOINED -> {
                    resultText = AppConstants.appContext.getString(R.string.common_im_user_joined_chat)
                }
                IMInfoActionType.CHAT_REOPENED_ON_TRANSFER -> {
                    resultText = AppConstants.appContext.getString(R.string.common_im_chat_reopened_on_chat_transfer)
                }
                else -> {
                    // Any unlisted action falls back to the message's own display text.
                    resultText = message.displayMessage
                }
            }
            // On every info path, caption and subCaption are still the empty strings they started
            // as.
            onSuccess(resultText, caption, subCaption)
            return
        }

        // A message with neither info nor externalInfo returns without any callback.
        val externalInfo = message.externalInfo ?: return
        // Counts as the current agent only when the actor is of type AGENT and its id matches the
        // current user's zuid.
        val isAgent = message.actor.type == IMActorType.AGENT &&
                messageSenderZuid == currentUserZuid

        when (externalInfo.action) {
            IMExternalInfoActionType.CHAT_BLOCKED -> {
                if (isAgent) {
                    resultText = AppConstants.appContext.getString(R.string.common_im_chat_blocked)
                } else {
                    // Another actor's name is formatted into the text and also passed as the
                    // caption.
                    onSuccess(AppConstants.appContext.getString(R.string.common_im_chat_blocked_by_actor, message.actor.name), message.actor.name, subCaption)
                    return
                }
            }
            IMExternalInfoActionType.CHAT_UNBLOCKED -> {
                if (isAgent) {
                    resultText = AppConstants.appContext.getString(R.string.common_im_chat_unblocked)
                } else {
                    onSuccess(AppConstants.appContext.getString(R.string.common_im_chat_unblocked_by_actor, message.actor.name), message.actor.name, subCaption)
                    return
                }
            }
            IMExternalInfoActionType.NEW_FOLLOWER -> {
                if (isAgent) {
                    resultText = AppConstants.appContext.getString(R.string.common_im_followed_chat)
                } else {
                    onSuccess(AppConstants.appContext.getString(R.string.common_im_followed_chat_by_agent, message.actor.name), message.actor.name, subCaption)
                    return
                }
            }
            IMExternalInfoActionType.GC_CONVERSATION_ENDED -> {
                // This case names the actor whether or not the actor is the current agent.
                resultText = AppConstants.appContext.getString(R.string.common_im_chat_ended_by_bot, message.actor.name)
                onSuccess(resultText, message.actor.name, subCaption)
                return
            }
            IMExternalInfoActionType.ZIA_CONVERSATION_ENDED -> {
                resultText = AppConstants.appContext.getString(R.string.common_im_chat_ended_by_zia)
            }
            else -> {
                resultText = message.displayMessage
            }
        }
        // Reached only by the current-agent branches, ZIA_CONVERSATION_ENDED and the fallback, all
        // with empty captions.
        onSuccess(resultText, caption, subCaption)
    }

    override fun onAttachmentResult(requestCode: Int, bundle: Bundle) {
        when (requestCode) {
            // Request code 1 opens the ticket detail; a missing extra is replaced by an empty
            // string.
            1 -> {
                ImChatSupport.openTicketDetail(
                    AppConstants.appContext,
                    bundle.getString("DESK_TICKET_ID") ?: "",
                    bundle.getString("serviceOrgId") ?: ""
                )
            }
            2 -> {
                // Request code 2 passes the extras through as they are, including nulls.
                ImChatSupport.dispatchInitialMessage(
                    bundle.getString("contactId"),
                    bundle.getString("serviceOrgId")
                )
            }
        }
    }
}
