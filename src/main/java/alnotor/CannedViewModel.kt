/*
 * Loads canned messages for one session through the IM chat view factory and reports the outcome
 * through LiveData. Callers must set sessionId, channelId and contactId before
 * fetchCannedMessages; an unset one throws UninitializedPropertyAccessException. A success posts
 * the list to cannedListLiveData, and a failure posts an IMClientError to errorLiveData.
 */
package alnotor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.headers.ChatUtils
import app.headers.ReplyStatusResolver
import app.im.ImManager
import app.im.model.IMClientError

class CannedViewModel: ViewModel() {
    lateinit var sessionId: String
    lateinit var channelId: String
    lateinit var contactId: String

    /**
     * Callbacks use postValue, so they may run on any thread.
     */
    val cannedListLiveData: MutableLiveData<List<CannedDataModel>> = MutableLiveData()
    val errorLiveData: MutableLiveData<IMClientError> = MutableLiveData()

    suspend fun fetchCannedMessages() {
        val sessionChannelGroup =
            ReplyStatusResolver.findChannelGroup(channelId)
        val imClientChatViewInterface =
            ImManager.getInstance().imClientInterface.chatViewFactory
        // With no factory the call returns and posts nothing, so observers see neither a list nor
        // an error.
        if (imClientChatViewInterface != null) {
            // serviceOrgId!! throws if ImManager has no org id. The request asks for the "CANNED"
            // message type.
            imClientChatViewInterface.showMessageFull(
                2,
                0,
                99,
                sessionChannelGroup,
                ImManager.getInstance().serviceOrgId!!,
                sessionId,
                channelId,
                null,
                contactId,
                "CANNED",
                null,
                null,
                null,
                { result, _ ->
                    cannedListLiveData.postValue((result as List<CannedDataModel>).toMutableList())
                },
                { errorCode, errorMessage ->
                    errorLiveData.postValue(
                        IMClientError(
                            errorCode as Int,
                            errorMessage as String
                        )
                    )
                    // Logs the error after it has been posted.
                    ChatUtils.logWithTag(" error : $errorCode : $errorMessage", null)
                }
            )
        }
    }

}
