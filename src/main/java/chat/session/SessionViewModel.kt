/*
 * Holds one chat session's state for a screen and passes session actions on to the ImManager
 * session service. loadSession fetches the session, records its channelId and then fetches that
 * channel, publishing the results through sessionData and channelData. The block, end, unblock and
 * accept actions all act on the sessionId property with the current zuid. Each of them posts a
 * fixed event string to eventData only when success comes from the remote source. Every call does
 * nothing when the session service is null.
 */
package chat.session

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.im.ImManager
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import zim.model.ZIMChannel
import zim.model.ZimSession

class SessionViewModel : ViewModel() {

    /**
     * Must be assigned before blockSession, endSession, unblockSession or acceptSession runs,
     * since they read it; loadSession does not set it, and reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sessionId: String
    lateinit var contactId: String
    /**
     * Written by loadSession from the fetched session just before the channel lookup starts.
     */
    lateinit var channelId: String

    val sessionData = MutableLiveData<ZimSession>()
    /**
     * The actions set this with postValue, which LiveData accepts from any thread, while
     * sessionData and channelData are set with setValue, which LiveData allows only on the main
     * thread.
     */
    val eventData = MutableLiveData<String>()
    val channelData = MutableLiveData<ZIMChannel>()

    fun blockSession () {
        ImManager.getInstance().sessionService?.let {
            it.blockSession(
                sessionId,
                ImManager.getInstance().zuid,
                onSuccess = { result, message, source ->
                    if (source == ZIMDataSourceType.REMOTE) {
                        eventData.postValue("SESSION_BLOCKED")
                    }
                }, onError = BlockedErrorHandler
            )
        }
    }

    fun endSession () {

        ImManager.getInstance().sessionService?.let {
            it.endSession(
                sessionId,
                ImManager.getInstance().zuid,
                onSuccess = { result, message, source ->
                    if (source == ZIMDataSourceType.REMOTE) {
                        eventData.postValue("SESSION_ENDED")
                    }
                }, onError = EndedErrorHandler
            )
        }
    }

    fun unblockSession () {
        ImManager.getInstance().sessionService?.let {
            it.unblockSession(
                sessionId,
                ImManager.getInstance().zuid,
                onSuccess = { result, message, source ->
                    if (source == ZIMDataSourceType.REMOTE) {
                        eventData.postValue("SESSION_UNBLOCKED")
                    }
                }, onError = UnblockedErrorHandler
            )
        }
    }

    fun joinChannel (channelId : String) {
        ImManager.getInstance().sessionService?.let {
            // The channelId parameter shadows the property, and this method leaves the property
            // unchanged.
            it.getChannelById(channelId, {
                result, source ->
                channelData.value = result
            }, ChannelErrorHandler)
        }
    }

    fun loadSession (sessionId: String) {

        ImManager.getInstance().sessionService?.let {
            it.getSession(sessionId, {
                session, source ->
                channelId = session!!.channelId
                // The channel fetch starts before sessionData is published, so channelData may be
                // set before or after sessionData depending on when the service calls back.
                joinChannel(channelId)
                sessionData.value = session
            }, SessionErrorHandler)
        }

    }

    fun acceptSession () {
        ImManager.getInstance().sessionService?.let {
            // Accepting is done by assigning the session to the current user's zuid.
            it.assignSession(
                sessionId,
                ImManager.getInstance().zuid,
                onSuccess = { result, message, source ->
                    if (source == ZIMDataSourceType.REMOTE) {
                        eventData.postValue("ACCEPTED")
                    }
                }, onError = AcceptedErrorHandler
            )
        }
    }

    /**
     * Each handler below is a singleton of type (ZIMError) -> Unit, passed as the error callback
     * of one service call.
     */
    private object BlockedErrorHandler: Function1<ZIMError, Unit> {

        override fun invoke(error: ZIMError) {

        }

    }

    private object EndedErrorHandler: Function1<ZIMError, Unit> {

        override fun invoke(error: ZIMError) {

        }

    }
    private object AcceptedErrorHandler: Function1<ZIMError, Unit> {
        override fun invoke(error: ZIMError) {

        }
    }

    private object UnblockedErrorHandler: Function1<ZIMError, Unit> {
        override fun invoke(error: ZIMError) {

        }

    }

    private object ChannelErrorHandler : Function1<ZIMError, Unit> {
        override fun invoke(error: ZIMError) {

        }

    }
    private object SessionErrorHandler: Function1<ZIMError, Unit> {

        override fun invoke(error: ZIMError) {

        }
    }
}
