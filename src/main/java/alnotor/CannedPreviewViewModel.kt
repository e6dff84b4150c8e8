/*
 * Holds the ids and text for one canned message, plus two LiveData streams that the preview
 * fragment observes. fetchCanned asks the chat view factory's showMessage for the message, with
 * type "CANNED" and language "en". The success callback stores the result in cannedData, and the
 * failure callback posts an IMClientError to errorData. The lateinit ids must all be set before
 * fetchCanned reads them.
 */
package alnotor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.im.ImManager
import app.im.model.IMClientError
import app.headers.ChatUtils
import app.headers.ReplyStatusResolver

class CannedPreviewViewModel : ViewModel() {

    lateinit var cannedId: String
    lateinit var contactId: String
    lateinit var sessionId: String
    lateinit var channelId: String
    lateinit var title: String
    lateinit var tags: String
    val cannedData = MutableLiveData<CannedDataModel>()
    val errorData = MutableLiveData<IMClientError>()

    fun fetchCanned() {
        // Needs a configured chatViewFactory and serviceOrgId. If either is null, this throws.
        val factory = ImManager.getInstance().imClientInterface.chatViewFactory!!
        factory.showMessage(2,
                cannedId,
                ReplyStatusResolver.findChannelGroup(channelId),
                contactId,
                ImManager.getInstance().serviceOrgId!!,
                sessionId,
                channelId,
                "CANNED",
                "en",
                null,
                { data, _ ->
                    ChatUtils.logMessage(" canned data -> $data")
                    // Throws ClassCastException if the data is not a CannedDataModel; setting
                    // value must happen on the main thread.
                    cannedData.value = data as CannedDataModel
                }, { statusCode, errMsg ->
            // A failed contact lookup reports from a background thread, so the error is posted.
            errorData.postValue(IMClientError(statusCode as Int, errMsg as String))
        })
    }

}
