package app.chat2

import app.agent.photo.CommonUtils
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import data.result.ErrorResult
import data.result.SuccessResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import zim.model.ZensaRio
import zim.model.ZIMMessage

class ChatMessageRepository {

    /**
     * Drops the stored copy first, when one exists, so the resent message does not sit beside the
     * old one; with a null reference it only sends.
     */
    private suspend fun retryMessage(messageRef: Ref.ObjectRef<ZIMMessage?>, message: ZIMMessage) {
        if (messageRef.element != null) {
            localRepository.deleteChat(messageRef.element!!.messageId)
        }
        localRepository.sendChatMessage(message)
    }

    /**
     * Same order as retryMessage: the old local entry is deleted before the message is sent again.
     */
    private suspend fun retryFailedMessage(messageRef: Ref.ObjectRef<ZIMMessage?>, message: ZIMMessage) {
        if (messageRef.element != null) {
            localRepository.deleteChat(messageRef.element!!.messageId)
        }
        localRepository.sendChatMessage(message)
    }

    class PlaceholdersHandler(
        private val repository: ChatMessageRepository, private val first: String, private val second: String,
        private val zensaRio: ZensaRio, private val third: String, private val fourth: String,
        private val fifth: String, private val onSuccess: (ZIMMessage, ZIMDataSourceType) -> Unit,
        private val onError: (ZIMMessage, ZIMError) -> Unit, private val messageRef: Ref.ObjectRef<ZIMMessage?>
    ) {
        fun onPlaceholders(placeHolders: Map<String, String>, datasource: ZIMDataSourceType) {
            CommonUtils.scope.launch {
                val result =
                    repository.remoteRepository.createChannel(
                        first,
                        second,
                        zensaRio.id,
                        third, fourth, fifth, placeHolders
                    )
                if (result is SuccessResult) {
                    val message = result.data
                    // Callers hear of success before the local store changes, because the
                    // replacement runs in its own coroutine and may finish later.
                    onSuccess(CommonUtils.identity(message), CommonUtils.identity(ZIMDataSourceType.REMOTE))
                    // Replace the pending local copy with the message returned by the server
                    CommonUtils.scope.launch {
                        if (messageRef.element != null) {
                            repository.localRepository.deleteChat(messageRef.element!!.messageId)
                        }
                        repository.localRepository.sendChatMessage(message)
                    }
                } else if (result is ErrorResult) {
                    val t = result.error
                    // On error the pending local copy stays; its current value is passed to
                    // failedTextOf even when null.
                    onError(repository.failedTextOf(messageRef.element), CommonUtils.identity(t))
                }
            }
        }
    }

    /**
     * The callback always gets null as its message, since only an error is available here.
     */
    class ErrorHandler(private val callback: (ZIMMessage?, ZIMError) -> Unit) {
        fun onError(imError: ZIMError) {
            callback(null, imError)
        }
    }

}
