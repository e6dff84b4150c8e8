package app.sessions

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.agent.photo.PageRequest
import app.headers.SessionViewItemModel
import app.im.ImManager
import app.im.model.ContactInfo
import app.im.model.SessionMessage
import com.zoho.im.core.ZIMAssigneeFilter
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import com.zoho.im.core.domain.model.ZIMActorType
import com.zoho.im.core.domain.model.ZIMReplyStatus
import zim.model.ZimSession

/**
 * The chat session list of SessionsFragment: its filters, paging, the sessions loaded so far with
 * their last messages and contacts, and the session last opened. Scoped to the activity.
 */
class SessionListViewModel : ViewModel() {
    val sessionsLiveData = MutableLiveData<List<ZimSession>>()
    val errorLiveData = MutableLiveData<ZIMError>()
    val lastMessagesLiveData = MutableLiveData<Map<String, SessionMessage>>()
    val contactsLiveData = MutableLiveData<Map<String, ContactInfo>>()
    val sessionCountsLiveData = MutableLiveData<HashMap<Int, Int>>()
    val selectionLiveData = MutableLiveData<SessionViewItemModel>()

    var agentId: String? = null
    var departmentId: String? = ""
    var channelName: String? = null
    var searchQuery: String? = null
    val contactIds = mutableListOf<String>()
    val botIds = mutableListOf<String>()
    /** The view picked in the views sheet (0 all, 1 mine, 2 unassigned, 5 all bots, 6 one bot). */
    var viewFilter = 0
    /** 0 is no status filter; n picks the n-th reply status. */
    var statusFilter = 0
    var pageOffset = 0
    var hasMore = true
    val unreadCounts = HashMap<String, Int>()
    lateinit var clickedSession: ZimSession
    val hasClickedSession: Boolean get() = ::clickedSession.isInitialized

    private val sessions = ArrayList<ZimSession>()
    private val lastMessages = HashMap<String, SessionMessage>()
    private val contacts = HashMap<String, ContactInfo>()

    /**
     * Loads the next page for the current filters, or the first page again when reset is true.
     * Local results come first, then the server's; each replaces the page it loaded.
     */
    fun loadSessions(reset: Boolean) {
        if (reset) {
            pageOffset = 0
            hasMore = true
        }
        val service = ImManager.getInstance().sessionService ?: return
        val offset = pageOffset
        val filter = when (viewFilter) {
            1 -> ZIMAssigneeFilter.MINE
            2 -> ZIMAssigneeFilter.UNASSIGNED
            5, 6 -> ZIMAssigneeFilter.BOT
            else -> ZIMAssigneeFilter.ALL
        }
        val statuses = if (statusFilter == 0) null else listOf(ZIMReplyStatus.values()[statusFilter - 1])
        service.listSessions(filter, statuses, contactIds.ifEmpty { null }, agentId, PageRequest(offset, PAGE_SIZE),
            { list, messages, more, source ->
                synchronized(sessions) {
                    if (offset == 0) {
                        sessions.clear()
                        lastMessages.clear()
                    }
                    sessions.removeAll { old -> list.any { it.id == old.id } }
                    sessions.addAll(list)
                    list.forEach { session ->
                        messages[session.id]?.let { lastMessages[session.id] = SessionMessage(session, it) }
                        unreadCounts[session.id] = session.unreadMessagesCount
                    }
                    if (source == ZIMDataSourceType.REMOTE) {
                        hasMore = more
                        pageOffset = offset + list.size
                    }
                    sessionsLiveData.postValue(ArrayList(sessions))
                    lastMessagesLiveData.postValue(HashMap(lastMessages))
                }
                loadContacts(list)
            },
            { error -> errorLiveData.postValue(error) })
    }

    fun loadSessionCounts() {
        val counts = HashMap<Int, Int>()
        sessionsLiveData.value?.let { counts[viewFilter] = it.size }
        sessionCountsLiveData.postValue(counts)
    }

    /** Names of the end users of these sessions, from the client's user details fetcher. */
    private fun loadContacts(list: List<ZimSession>) {
        val ids = list.filter { it.actor.type == ZIMActorType.END_USER }.map { it.actor.id }
        val orgId = ImManager.getInstance().serviceOrgId
        if (ids.isEmpty() || orgId == null) return
        ImManager.getInstance().imClientInterface.userDetailsFetcher()?.sendList(ids, orgId, { map, _ ->
            @Suppress("UNCHECKED_CAST")
            val found = map as Map<String, ContactInfo>?
            if (found != null) {
                synchronized(contacts) {
                    contacts.putAll(found)
                    contactsLiveData.postValue(HashMap(contacts))
                }
            }
        }, { _, _ -> })
    }

    /** A pub-sub event reloads the first page. */
    fun onPubSubEvent(intent: Intent?) {
        if (intent != null) loadSessions(true)
    }

    fun assignToBot(sessionId: String, botId: String) {
        ImManager.getInstance().sessionService?.assignBot(sessionId, botId, { session, _, _ -> replaceSession(session) },
            { error -> errorLiveData.postValue(error) })
    }

    fun assignToAgent(sessionId: String, zuid: String) {
        ImManager.getInstance().sessionService?.assignSession(sessionId, zuid, { session, _, _ -> replaceSession(session) },
            { error -> errorLiveData.postValue(error) })
    }

    /** Puts the session and its message in place of the listed one with the same id. */
    fun updateSession(sessionMessage: SessionMessage) {
        synchronized(sessions) {
            lastMessages[sessionMessage.session.id] = sessionMessage
            lastMessagesLiveData.postValue(HashMap(lastMessages))
        }
        replaceSession(sessionMessage.session)
    }

    fun refreshSession(sessionId: String) {
        ImManager.getInstance().sessionService?.getSession(sessionId, { session, _ -> session?.let { replaceSession(it) } },
            { error -> errorLiveData.postValue(error) })
    }

    private fun replaceSession(session: ZimSession) {
        synchronized(sessions) {
            val index = sessions.indexOfFirst { it.id == session.id }
            if (index >= 0) sessions[index] = session else sessions.add(0, session)
            unreadCounts[session.id] = session.unreadMessagesCount
            sessionsLiveData.postValue(ArrayList(sessions))
        }
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
