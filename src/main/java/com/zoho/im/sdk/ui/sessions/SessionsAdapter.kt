package com.zoho.im.sdk.ui.sessions

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.model.ContactInfo
import chat.attachment.LoadingViewHolder
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * Adapter responsible for displaying the list of chat sessions
 * and implementing pagination with a loading indicator.
 *
 * This adapter manages two view types:
 * - Session items
 * - Loading footer shown while fetching more sessions
 */
class SessionsAdapter(
    recyclerView: RecyclerView,
    val loadMoreListener: OnLoadMoreListener?,
    private val itemClickListener: (ZimSession) -> Unit,
    private val agentClickListener: (ZimSession) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var sessionsList = ArrayList<ZimSession>()

    private var agents: Map<String, ZIMMessage> = hashMapOf()
    private var departments: Map<String, ContactInfo> = hashMapOf()
    private var sessionNames: Map<String, String> = hashMapOf()
    var canLoadMore: Boolean = true
        private set
    private var loading: Boolean = false
    private var unreadCounts: Map<String, Int> = hashMapOf()

    // ViewTypes ordinal used as int type in getItemViewType()
    enum class SessionViewType {
        TYPE_LOADING, TYPE_SESSION
    }

    init {
        // Setup scroll pagination inside constructor
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Remaining items below the last visible one that trigger the next page
            private val visibleThreshold = 5

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Any layout manager other than LinearLayoutManager throws ClassCastException
                // here.
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

                linearLayoutManager.findLastVisibleItemPosition()

                // Fires only when not already loading, at least 25 rows exist (the footer counts,
                // so 24 sessions) and the last visible row is within 5 of the end. Example: 30
                // rows with last visible position 26 gives 30 - 26 = 4, so the next page is
                // requested.
                if (canLoadMore && !isLoading() &&
                    linearLayoutManager.itemCount != 1 &&
                    linearLayoutManager.itemCount >= 25 &&
                    (linearLayoutManager.itemCount - linearLayoutManager.findLastVisibleItemPosition()) < visibleThreshold &&
                    loadMoreListener != null
                ) {
                    loadMoreListener.onLoadMore()
                    // Set after the callback so later scroll events skip the request until
                    // setSessions clears the flag.
                    setLoading(true)
                }
            }
        })
    }

    // Returns extra 1 for the loading footer
    override fun getItemCount(): Int {
        // The footer slot is always counted, so an empty list still yields one row.
        return sessionsList.size + 1
    }

    // Determines the view type based on position
    // If last index and loading enabled, show loading footer
    override fun getItemViewType(position: Int): Int {
        // Position equal to the list size is the footer slot. shouldShowLoader() is always true,
        // so the last row is always the loading type.
        if (position == sessionsList.size && shouldShowLoader()) {
            return SessionViewType.TYPE_LOADING.ordinal
        } else
            return SessionViewType.TYPE_SESSION.ordinal
    }

    // Always show loader at the end
    fun shouldShowLoader(): Boolean {
        return true
    }

    // Bind data to ViewHolders
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Ordinals index straight into values(), so the enum order must match what getItemViewType
        // returns.
        when(SessionViewType.values()[getItemViewType(position)]) {
            SessionViewType.TYPE_SESSION -> {
                val sessionVH: SessionViewHolder = holder as SessionViewHolder
                val session: ZimSession = sessionsList[position]

                // All four lookups are keyed by session id, except department, which uses the
                // session's agentId. Each may be null.
                val agentMessage = agents[sessionsList[position].id]
                val department: ContactInfo? = sessionsList[position].agentId?.let { departments[it] }
                val sessionName = sessionNames[sessionsList[position].id]
                val unreadCount = unreadCounts[sessionsList[position].id]
                sessionVH.bind(session, agentMessage, department, sessionName, unreadCount, itemClickListener, agentClickListener)
            }
            SessionViewType.TYPE_LOADING -> {
                val loadVH: LoadingViewHolder = holder as LoadingViewHolder
                // The footer shows progress only while more pages are expected.
                loadVH.setLoading(canLoadMore)
            }
        }
    }

    // Create proper ViewHolder based on viewType
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(SessionViewType.values()[viewType]) {
            SessionViewType.TYPE_SESSION -> {
                return SessionViewHolder.factory.create(parent)
            }
            SessionViewType.TYPE_LOADING -> {
                return LoadingViewHolder.create(parent)
            }
        }
    }

    // Interface to trigger load-more callback
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    fun setDepartments(departments: Map<String, ContactInfo>?) {
        // A null map keeps the current departments and skips the refresh.
        if (departments == null) return
        this.departments = departments
        notifyDataSetChanged()
    }

    fun setAgentsAndUnreadCounts(map: Map<String, ZIMMessage>, unreadCounter: Map<String, Int>) {
        // Both maps replace the previous ones outright rather than merging.
        unreadCounts = unreadCounter
        this.agents = map
        notifyDataSetChanged()
    }

    fun isLoading(): Boolean {
        return loading
    }

    fun setLoading(value: Boolean){
        loading = value
    }

    fun setSessions(list: List<ZimSession>, hasMore: Boolean) {
        canLoadMore = hasMore
        // Clearing the flag lets the scroll listener request the next page again. The list is
        // replaced, not appended.
        loading = false
        sessionsList.apply {
            clear()
            addAll(list)
        }
        notifyDataSetChanged()
    }

}
