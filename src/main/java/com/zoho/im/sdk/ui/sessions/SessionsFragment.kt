/*
 * Shows a list of chat sessions held in the activity-scoped SessionListViewModel and lets the user
 * filter it, page through it and open or reassign sessions. onCreate gets the view model and
 * registers a local broadcast receiver for "pubsubReceiver". onCreateView inflates the binding,
 * and onActivityCreated then creates the adapter, subscribes to the view model's LiveData and
 * starts the first loads. The status, view and channel dialogs call back into this fragment, which
 * changes the filter fields on the view model and reloads on the IO dispatcher. Results come back
 * only through the LiveData observers. Opening a session adds a MessageFragment through
 * ImManager's fragment manager, and a visible one is saved and rebuilt across recreation.
 */
package com.zoho.im.sdk.ui.sessions

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import valnelio.AgentPagerSheet
import app.chat.binding.FragmentSessionsBinding
import app.channel.ChannelListDialog
import app.headers.ChatUtils
import app.headers.SessionViewItemModel
import app.im.ImManager
import app.im.model.ContactInfo
import app.im.model.SessionMessage
import app.sessions.SessionListViewModel
import app.sessions.SessionsPagerFragment
import zim.model.ZIMChannel
import zim.model.ZimSession
import com.google.android.material.snackbar.Snackbar
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.messages.MessageFragment
import com.zoho.im.sdk.ui.utils.IMConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SessionsFragment : Fragment(),
    SessionsAdapter.OnLoadMoreListener,
    SessionsBottomSheetFragment.SessionClickListener,
    SessionFilterDialog.OnFilterSelectedListener,
    ChannelListDialog.ChannelPickListener,
    AgentPagerSheet.DismissListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every accessor below throws through
     * requireBinding when it is used outside that window.
     */
    private var binding: FragmentSessionsBinding? = null
    /**
     * Comes from the activity's ViewModelProvider, so filters, clickedSession and loaded data
     * outlive this fragment's view and any recreation of the fragment within the same activity.
     */
    internal lateinit var sessionsViewModel: SessionListViewModel
    private var assigneeFilter: Int = 0
    /**
     * Created in onActivityCreated before any observer is registered, because showSessions and the
     * metadata callbacks write straight into it.
     */
    lateinit var sessionAdapter: SessionsAdapter

    // View accessors backed by the binding

    private val requireBinding: FragmentSessionsBinding
        get() = binding!!
    /**
     * Each getter reads the binding again on every access, so it always refers to the current view
     * hierarchy.
     */
    private val emptyImage get() = requireBinding.emptyImage
    private val filterIcon get() = requireBinding.filterIcon
    private val messageContainer get() = requireBinding.messageContainer
    private val sessionEmptyContainer get() = requireBinding.sessionEmptyContainer
    private val sessionProgressContainer get() = requireBinding.sessionProgressContainer
    private val sessionView get() = requireBinding.sessionView
    private val sessionFilterContainer get() = requireBinding.sessionFilterContainer
    private val sessionsRecyclerView get() = requireBinding.sessionsRecyclerView
    private val swipeContainer get() = requireBinding.swipeContainer
    private val viewsContainer get() = requireBinding.viewsContainer

    /**
     * The adapter gets this fragment as its load-more listener, plus two lambdas: a tap opens the
     * session and the second callback opens the assignment sheet.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        sessionsRecyclerView.layoutManager = LinearLayoutManager(activity)
        sessionAdapter = SessionsAdapter(
            sessionsRecyclerView, this,
            { selectedSession -> onSessionClick(selectedSession) },
            { selectedSession -> showSessionOptions(selectedSession) })

        sessionsRecyclerView.adapter = sessionAdapter

        // Each observer is tied to viewLifecycleOwner, so updates stop when the view is destroyed
        // while the view model keeps its data.
        sessionsViewModel.sessionsLiveData.observe(viewLifecycleOwner) { list ->
            showSessions(list)
        }
        sessionsViewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            showError(error)
        }
        sessionsViewModel.lastMessagesLiveData.observe(viewLifecycleOwner) { map ->
            updateSessionMetadata(map)
        }
        sessionsViewModel.contactsLiveData.observe(viewLifecycleOwner) { map ->
            updateSessionStatuses(map)
        }
        // The count map itself is not passed along; updateHeader reads sessionCountsLiveData.value
        // again.
        sessionsViewModel.sessionCountsLiveData.observe(viewLifecycleOwner) {
            updateHeader()
        }
        // Set before the count and session loads below are launched.
        sessionsViewModel.agentId = getAgentId().toString()
        // MainScope() builds a new scope that nothing in this class cancels, and the work runs on
        // the IO dispatcher. Its results reach the UI only through the observers registered above.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                sessionsViewModel.loadSessionCounts()
            }
        }
        setupToolbar()
        refreshHeaderIfReady()

        swipeContainer.setOnRefreshListener { this.refreshSessions() }
        filterIcon.setOnClickListener(filterClickListener)
        viewsContainer.setOnClickListener(viewClickListener)

        // true is the argument used for every fresh load in this class, while onLoadMore and
        // onResume pass false.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                sessionsViewModel.loadSessions(true)
            }
        }
        // "details" is written by onSaveInstanceState only while a message fragment was visible.
        // The screen is then rebuilt from clickedSession, which the activity-scoped view model
        // keeps across recreation.
        if (savedInstanceState != null) {
            val fragment = ImManager.getInstance().fragmentManager?.getFragment(savedInstanceState, "details")
            if (fragment != null) {
                if (sessionsViewModel.hasClickedSession) {
                    val messageFragment: Fragment = MessageFragment.newInstance()
                    val dataBundle = Bundle()
                    dataBundle.putString("sessionId", sessionsViewModel.clickedSession.id)
                    dataBundle.putString(
                        "KEY_REPLYSTATUS",
                        sessionsViewModel.clickedSession.replyStatus.toString()
                    )
                    dataBundle.putString(
                        "KEY_SESSIONSTATUS",
                        sessionsViewModel.clickedSession.status.toString()
                    )
                    dataBundle.putString("sessionName", sessionsViewModel.clickedSession.actor.name)
                    // The session's actor name is the default title, and it is replaced by the
                    // contact's name when contactsLiveData has a non-empty name for that actor id.
                    if (sessionsViewModel.contactsLiveData.value != null && sessionsViewModel.contactsLiveData.value!!
                            .get(sessionsViewModel.clickedSession.actor.id) != null
                    ) {
                        val info = sessionsViewModel.contactsLiveData.value!!
                            .get(sessionsViewModel.clickedSession.actor.id)
                        if (!TextUtils.isEmpty(info!!.name)) {
                            dataBundle.putString("sessionName", info.name)
                        }
                    }

                    dataBundle.putString(
                        "channelId",
                        sessionsViewModel.clickedSession.channelId
                    )
                    dataBundle.putString("assigneeZuid", sessionsViewModel.clickedSession.agentId)
                    dataBundle.putString("assigneeBotId", sessionsViewModel.clickedSession.botId)
                    dataBundle.putString(
                        "contactId",
                        sessionsViewModel.clickedSession.actor.id
                    )
                    // Throws if the actor has no service.
                    dataBundle.putString(
                        "KEY_CHANNEL_TYPE",
                        sessionsViewModel.clickedSession.actor.service!!
                    )
                    // On this path the count comes from the session itself, whereas onSessionClick
                    // prefers the view model's unreadCounts map.
                    dataBundle.putInt(
                        "KEY_UNREAD_COUNT",
                        sessionsViewModel.clickedSession.unreadMessagesCount
                    )
                    dataBundle.putString(
                        "KEY_ACTOR_EXTID",
                        sessionsViewModel.clickedSession.actor.extId
                    )
                    dataBundle.putString(
                        "KEY_ACTOR_EXTID_TYPE",
                        sessionsViewModel.clickedSession.actor.extIdType.name
                    )
                    messageFragment.arguments = dataBundle
                    val transaction =
                        ImManager.getInstance().fragmentManager
                            ?.beginTransaction()
                    // Throws if ImManager has no fragment manager. The tag "messageFragment" is
                    // the one onSaveInstanceState looks up.
                    transaction!!.setCustomAnimations(
                        R.anim.enter_in,
                        R.anim.fade_in
                    ).add(
                        messageContainer.id,
                        messageFragment,
                        "messageFragment"
                    ).addToBackStack("messageFragment").commit()
                }
            }
        }
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        sessionsViewModel = ViewModelProvider(requireActivity()).get(SessionListViewModel::class.java)

        // Throws when the fragment has no arguments, because the safe call yields null and !!
        // rejects it. With arguments but no key, the filter is 0.
        assigneeFilter = arguments?.getInt("assigneeFilter", 0)!!
        setHasOptionsMenu(true)
        // Registered with the application context for the fragment's whole lifetime rather than
        // its view's, and undone in onDestroy. Broadcasts can therefore arrive while no view
        // exists.
        LocalBroadcastManager.getInstance(ImManager.getInstance().appContext)
            .registerReceiver(sessionsReceiver, IntentFilter("pubsubReceiver"))
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSessionsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(ImManager.getInstance().appContext)
            .unregisterReceiver(sessionsReceiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the destroyed hierarchy is not retained. The view model
        // keeps its data.
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Sends the toolbar's home button to the activity's back dispatcher.
                requireActivity().onBackPressedDispatcher.onBackPressed()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }


    override fun onResume() {
        super.onResume()
        setupToolbar()
        refreshHeaderIfReady()
        // Only when the "openIMSession" argument is true does each resume load more sessions,
        // passing false. Like onCreate, this throws when the arguments are missing.
        if (arguments?.getBoolean("openIMSession", false)!!) {
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    sessionsViewModel.loadSessions(false)
                }
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // The message fragment is stored under "details" only if it exists and is visible.
        // onActivityCreated uses the presence of that entry to decide whether to reopen it.
        if (ImManager.getInstance().fragmentManager != null) {
            val f = ImManager.getInstance().fragmentManager?.findFragmentByTag("messageFragment")
            if (f != null && f.isVisible()) {
                ImManager.getInstance().fragmentManager?.putFragment(
                    outState,
                    "details",
                    ImManager.getInstance().fragmentManager
                        ?.findFragmentByTag("messageFragment")!!
                )
            }
        }
        super.onSaveInstanceState(outState)
    }


    /**
     * Updates up to three host hooks, each of which may be absent: dialogActions, layout2 and
     * ImManager's toolbar. When channelName is empty, the title falls back to the all-channels
     * string.
     */
    fun setupToolbar() {
        ImManager.getInstance().imClientInterface.dialogActions?.let {
            it.showConfirm(
                if (TextUtils.isEmpty(sessionsViewModel.channelName)) {
                    getString(R.string.all_channels)
                } else {
                    sessionsViewModel.channelName
                },
                channelClickListener,
                filterClickListener
            )
        }

        ImManager.getInstance().imClientInterface.layout2?.let {
            it.setMode(0)
        }
        val imToolbar = ImManager.getInstance().toolbar
        if (null != imToolbar) {
            // The toolbar layout is added only if R.id.im_toolbar is not already present.
            // setupToolbar runs from onActivityCreated, onResume and every channel pick, and this
            // check stops those repeated calls from stacking copies.
            if (null == imToolbar.findViewById<View>(R.id.im_toolbar)) {
                val inflatedLayout = LayoutInflater.from(context).inflate(
                    R.layout.layout_toolbar_im, null
                )
                imToolbar.addView(inflatedLayout)
                (activity as AppCompatActivity).setTitle("")
                (activity as AppCompatActivity).supportActionBar?.title = ""
            }
            // Of the shared toolbar's titles, only the channel title is left visible, and tapping
            // it opens the channel picker.
            imToolbar.findViewById<View>(R.id.organisationTitle).visibility = View.GONE
            imToolbar.findViewById<TextView>(R.id.channelTitle).visibility = View.VISIBLE
            imToolbar.findViewById<View>(R.id.messageTitleContainer).visibility = View.GONE
            imToolbar.findViewById<View>(R.id.chatInfoTitle).visibility = View.GONE
            imToolbar.findViewById<TextView>(R.id.channelTitle)
                .setOnClickListener(channelClickListener)
            // The status filter button is shown when iconSize equals the elevation default and
            // hidden when it equals the alignment default. For any other value its visibility is
            // left as it was.
            if (ImManager.getInstance().imUiConfiguration.iconSize == IMConfig.DEFAULTS.getElevation()) {
                imToolbar.findViewById<View>(R.id.sessionStatusFilter).visibility =
                    View.VISIBLE
                imToolbar.findViewById<View>(R.id.sessionStatusFilter)
                    .setOnClickListener(filterClickListener)
            } else if (ImManager.getInstance().imUiConfiguration.iconSize == IMConfig.DEFAULTS.getAlignment()) {
                imToolbar.findViewById<View>(R.id.sessionStatusFilter).visibility = View.GONE
            }

            imToolbar.findViewById<TextView>(R.id.channelTitle).setText(
                if (TextUtils.isEmpty(sessionsViewModel.channelName)) {
                    getString(R.string.all_channels)
                } else {
                    sessionsViewModel.channelName
                }
            )

        }
    }

    /**
     * Currently only a direct call to updateHeader.
     */
    fun refreshHeaderIfReady() {
        updateHeader()
    }

    @SuppressLint("SetTextI18n")
    fun updateHeader() {
        // The container is shown by default and hidden again only for the contacts mode.
        this.sessionFilterContainer.visibility = View.VISIBLE
        if (arguments?.getBoolean("openIMForContacts", false)!!) {
            sessionFilterContainer.visibility = View.GONE
        }

        // a count of zero for the current view shows no suffix
        sessionView.text =
            getToolbarTitle() + (if (sessionsViewModel.sessionCountsLiveData.value != null && (sessionsViewModel.sessionCountsLiveData.value as HashMap<Int, Int>?)
                    ?.get(sessionsViewModel.viewFilter) != null && (sessionsViewModel.sessionCountsLiveData.value as HashMap<Int, Int>?)
                    ?.get(sessionsViewModel.viewFilter) == 0
            ) {
                ""
            } else {
                if ((sessionsViewModel.sessionCountsLiveData.value as HashMap<Int, Int>?)
                        ?.get(sessionsViewModel.viewFilter) != null
                ) {
                    " (" + (sessionsViewModel.sessionCountsLiveData.value as HashMap<Int, Int>?)?.get(
                        sessionsViewModel.viewFilter
                    ) + ")"
                } else {
                    ""
                }
            })

        // The filter icon appears only for view filters 0 and 4 and is hidden for every other
        // view.
        if (sessionsViewModel.viewFilter == 0 || sessionsViewModel.viewFilter == 4) {
            filterIcon.visibility = View.VISIBLE
        } else {
            filterIcon.visibility = View.GONE
        }
    }


    /**
     * The title depends on the current selection. With no selection it is the first entry of
     * viewArray. For selection id 0 it is the viewArray entry at defaultViewData.id. For id 1 with
     * no data it is the all-bots string. Otherwise it is the selected data's name, which throws if
     * that name is null.
     */
    fun getToolbarTitle(): String {
        return if (sessionsViewModel.selectionLiveData.value == null) {
            context?.resources?.getStringArray(R.array.viewArray)?.get(0).toString()
        } else if (sessionsViewModel.selectionLiveData.value?.id == 0) {
            context?.resources?.getStringArray(R.array.viewArray)
                ?.get(sessionsViewModel.selectionLiveData.value?.defaultViewData?.id!!).toString()
        } else if (sessionsViewModel.selectionLiveData.value?.id == 1 &&
            sessionsViewModel.selectionLiveData.value?.data == null
        ) {
            getString(R.string.all_bots)
        } else {
            sessionsViewModel.selectionLiveData.value?.data?.name!!
        }
    }

    /**
     * This fragment acts as the sheet's dismiss listener. The third argument is false only for
     * sessions whose actor service is exactly "WECHAT".
     */
    fun showSessionOptions(session: ZimSession) {
        val agentPagerSheet = AgentPagerSheet.newInstance(
            session.id,
            session.channelId,
            isNonWechatSession(session),
            session.agentId,
            session.botId, this
        )
        agentPagerSheet.show((activity as FragmentActivity?)!!.supportFragmentManager, "bottom")
    }

    /**
     * The list is replaced by the empty state for every error. The snackbar appears only when the
     * message does not contain "204", so an error text such as "HTTP 204" shows the empty screen
     * silently.
     */
    fun showError(error: ZIMError) {
        sessionEmptyContainer.visibility = View.VISIBLE
        sessionProgressContainer.visibility = View.GONE
        swipeContainer.visibility = View.GONE
        if (!error.message.contains("204")) {
            sessionEmptyContainer.visibility = View.VISIBLE
            sessionProgressContainer.visibility = View.GONE
            swipeContainer.visibility = View.GONE
            if (error.source === ZIMDataSourceType.REMOTE) {
                Snackbar.make(sessionsRecyclerView, getString(R.string.server_error), Snackbar.LENGTH_SHORT).show()
            } else {
                Snackbar.make(sessionsRecyclerView, getString(R.string.server_error), Snackbar.LENGTH_SHORT).show()
            }

        }

        // The empty image is switched to the dark variant only when the theme is dark.
        if (ChatUtils.isDarkTheme(emptyImage.context))
            emptyImage.setImageResource(R.drawable.ic_emptyconvo_dark)
    }

    /**
     * Triggered by the pull-to-refresh gesture. The spinner is stopped later in showSessions, when
     * the new list arrives.
     */
    private fun refreshSessions() {
        MainScope().launch {
            withContext(Dispatchers.IO) {
                sessionsViewModel.loadSessions(true)
            }
        }
    }


    /**
     * Each broadcast is handed to the view model on the main dispatcher, and the intent may be
     * null.
     */
    private val sessionsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            MainScope().launch {
                sessionsViewModel.onPubSubEvent(intent)
            }
        }
    }

    /**
     * Property initializers run when the fragment is constructed, so these listeners already exist
     * when onActivityCreated and setupToolbar attach them.
     */
    private var filterClickListener: View.OnClickListener =
        View.OnClickListener { view -> openSessionFilterSheet(view) }
    private var viewClickListener = View.OnClickListener { view -> openViewFilterSheet(view) }
    private var channelClickListener = View.OnClickListener { view -> openChannelFilterSheet(view) }

    /**
     * Throws if the view model's departmentId is null. This fragment receives the pick through
     * onChannelPicked.
     */
    private fun openChannelFilterSheet(view: View) {
        val dialog = ChannelListDialog.newInstance(
            if (sessionsViewModel.departmentId!!.isEmpty()) "" else sessionsViewModel.departmentId!!,
            this@SessionsFragment
        )
        dialog.show((activity as FragmentActivity?)!!.supportFragmentManager, "bottom")
    }

    /**
     * The metrics map is read from the "SESSIOM_METRICS" argument and cast to HashMap<String,
     * Any>. It is passed as null when that argument is absent.
     */
    private fun openViewFilterSheet(view: View) {
        // view 6 lists the sessions of the selected bot
        val botId = if (sessionsViewModel.viewFilter == 6) {
            sessionsViewModel.selectionLiveData.value?.data?.id
        } else {
            null
        }
        val dialog = SessionsBottomSheetFragment.newInstance(
            sessionsViewModel.viewFilter,
            botId,
            if (arguments?.getSerializable("SESSIOM_METRICS") != null) {
                arguments?.getSerializable("SESSIOM_METRICS")!! as HashMap<String, Any>
            } else {
                null
            },
            this@SessionsFragment
        )
        dialog.show((activity as FragmentActivity?)!!.supportFragmentManager, "bottom")
    }

    /**
     * The dialog opens with the current status filter as its selection and reports the choice to
     * onFilterSelected.
     */
    private fun openSessionFilterSheet(view: View) {
        val dialog = SessionFilterDialog.newInstance(sessionsViewModel.statusFilter, this@SessionsFragment)
        dialog.show((activity as FragmentActivity?)!!.supportFragmentManager, "bottom")
    }

    /**
     * Both branches reset the status filter, clear contactIds and install a new
     * LinearLayoutManager, which starts the list at the top again. They then reload and redraw the
     * toolbar title.
     */
    override fun onChannelPicked(channel: ZIMChannel?, isAllChannel: Boolean) {
        if (isAllChannel) {
            resetFilterState()
            sessionsViewModel.contactIds.clear()
            // For all channels, the search query is emptied and the title becomes the all-channels
            // string.
            sessionsViewModel.searchQuery = ""
            sessionsRecyclerView.layoutManager = LinearLayoutManager(activity)
            sessionsViewModel.channelName = getString(R.string.all_channels)

            MainScope().launch {
                withContext(Dispatchers.IO) {
                    sessionsViewModel.loadSessions(true)
                }
            }
            setupToolbar()
        } else {
            resetFilterState()
            sessionsRecyclerView.layoutManager = LinearLayoutManager(activity)
            sessionsViewModel.contactIds.clear()
            // For a single channel, its name becomes both the search query and the only entry in
            // contactIds. Its channelId is stored as channelName, which setupToolbar then shows as
            // the title.
            sessionsViewModel.searchQuery = channel?.name
            // Throws if channel or its name is null. After this line, channel is smart-cast to
            // non-null for the next statement.
            sessionsViewModel.contactIds.add(channel?.name!!)

            sessionsViewModel.channelName = channel.channelId

            MainScope().launch {
                withContext(Dispatchers.IO) {
                    sessionsViewModel.loadSessions(true)
                }
            }

            setupToolbar()
        }
    }

    /**
     * Clears the status filter in the view model and the selected look of the filter icon
     * together, so the two stay consistent.
     */
    fun resetFilterState() {
        sessionsViewModel.statusFilter = 0
        filterIcon.setSelectionStatus(false)
    }

    /**
     * Any filter other than 0 marks the icon as selected. pageOffset and hasMore are reset before
     * the load so paging starts again from the first page. The progress view hides the list until
     * the observer delivers the result.
     */
    override fun onFilterSelected(filter: Int) {
        sessionsViewModel.statusFilter = filter
        if (filter != 0) {
            filterIcon.setSelectionStatus(true)
        } else {
            filterIcon.setSelectionStatus(false)
        }
        sessionsViewModel.pageOffset = 0
        sessionsViewModel.hasMore = true
        showProgress()
        MainScope().launch {
            withContext(Dispatchers.IO) {
                sessionsViewModel.loadSessions(true)
            }
        }
    }

    /**
     * Maps the picked entry to a view filter. The agent-type constant takes defaultViewData.id and
     * clears botIds. The bot type with default view 5 becomes view 5 with no bot ids. Any other
     * entry becomes view 6 with its data id as the only bot id. For example, a bot-type entry with
     * data id "b1" and no default view gives viewFilter 6 and botIds ["b1"].
     */
    override fun onSessionSelected(clickDetails: SessionViewItemModel) {
        sessionsViewModel.selectionLiveData.value = clickDetails
        if (clickDetails.id == AssigneeFilterAdapter.getAgentTypeConstant()) {
            sessionsViewModel.botIds.clear()
            sessionsViewModel.viewFilter =
                clickDetails.defaultViewData?.id!!
        } else {
            if (clickDetails.id == AssigneeFilterAdapter.getBotTypeConstant()) {
                if (clickDetails.defaultViewData != null &&
                    clickDetails.defaultViewData?.id == 5
                ) {
                    sessionsViewModel.viewFilter = 5
                    sessionsViewModel.botIds.clear()
                } else {
                    sessionsViewModel.viewFilter = 6
                    sessionsViewModel.botIds.clear()
                    // Throws if the entry has no data id, and the same applies below.
                    sessionsViewModel.botIds.add(clickDetails.data?.id!!)
                }
            } else {
                sessionsViewModel.viewFilter = 6
                sessionsViewModel.botIds.clear()
                sessionsViewModel.botIds.add(clickDetails.data?.id!!)
            }
        }
        // As in onFilterSelected, the status filter and paging state are reset before the reload
        // so the new view starts unfiltered from page zero.
        sessionsViewModel.statusFilter = 0
        resetFilterState()
        sessionsViewModel.pageOffset = 0
        sessionsViewModel.hasMore = true

        MainScope().launch {
            withContext(Dispatchers.IO) {
                sessionsViewModel.loadSessions(true)
            }
        }
        // The title changes at once from the new selection. The count suffix keeps whatever
        // sessionCountsLiveData currently holds until it emits again.
        updateHeader()
        showProgress()
    }

    /**
     * Called by the adapter when the list nears its end, and passes false to continue with more
     * sessions.
     */
    override fun onLoadMore() {
        MainScope().launch {
            withContext(Dispatchers.IO) {
                sessionsViewModel.loadSessions(false)
            }
        }
    }

    /**
     * A non-empty agentId takes precedence over botId. When both are empty, the session is not
     * reassigned.
     */
    override fun onSessionSelected(sessionId: String, agentId: String?, botId: String?) {
        if (!TextUtils.isEmpty(agentId)) {
            openAgentSession(sessionId, agentId!!)
        } else if (!TextUtils.isEmpty(botId)) {
            openBotSession(sessionId, botId!!)
        }
    }

    /**
     * The assignment runs on the IO dispatcher. Its outcome reaches this screen only through the
     * view model's LiveData.
     */
    fun openBotSession(sessionId: String, botId: String) {
        MainScope().launch {
            withContext(Dispatchers.IO) {
                sessionsViewModel.assignToBot(sessionId, botId)
            }
        }
    }

    fun openAgentSession(sessionId: String, agentZuid: String) {
        MainScope().launch {
            withContext(Dispatchers.IO) {
                sessionsViewModel.assignToAgent(sessionId, agentZuid)
            }
        }
    }

    /**
     * Hands the updated message to the view model, which republishes it to the observers.
     */
    fun setSessionItem(sessionItem: SessionMessage) {
        sessionsViewModel.updateSession(sessionItem)
    }

    fun refreshSession(sessionId: String) {
        sessionsViewModel.refreshSession(sessionId)
    }

    /**
     * Hides both the list and the empty state until showSessions or showError runs.
     */
    fun showProgress() {
        sessionProgressContainer.visibility = View.VISIBLE
        sessionEmptyContainer.visibility = View.GONE
        sessionsRecyclerView.visibility = View.GONE
    }

    /**
     * The list and swipe container become visible even when the list is empty, so the empty image
     * can sit alongside an empty, still refreshable list. hasMore tells the adapter whether
     * further pages can be requested.
     */
    fun showSessions(list: List<ZimSession>) {
        sessionProgressContainer.visibility = View.GONE
        if (!list.isEmpty()) {
            sessionEmptyContainer.visibility = View.GONE
        } else {
            sessionProgressContainer.visibility = View.GONE
            sessionEmptyContainer.visibility = View.VISIBLE
            if (ChatUtils.isDarkTheme(emptyImage.context))
                emptyImage.setImageResource(R.drawable.ic_emptyconvo_dark)
        }
        sessionsRecyclerView.visibility = View.VISIBLE
        swipeContainer.visibility = View.VISIBLE
        sessionAdapter.setSessions(list, this.sessionsViewModel.hasMore)
        if (swipeContainer.isRefreshing) {
            swipeContainer.isRefreshing = false
        }
    }

    /**
     * Stored first so that onActivityCreated can rebuild the message screen after recreation. With
     * the elevation default, the parent must be a SessionsPagerFragment, otherwise the cast
     * throws.
     */
    fun onSessionClick(session: ZimSession) {
        sessionsViewModel.clickedSession = session
        if (ImManager.getInstance().imUiConfiguration.iconSize == IMConfig.DEFAULTS.getElevation()) {
            (parentFragment as SessionsPagerFragment).openMessages(
                session, R.id.homeFragment
            )
        } else if (ImManager.getInstance().imUiConfiguration.iconSize == IMConfig.DEFAULTS.getAlignment()) {

            // In "openIMSession" mode, ImManager opens the session itself instead of this fragment
            // adding a message screen.
            if (arguments?.getBoolean("openIMSession", false)!!) {
                ImManager.getInstance().openIM(requireActivity(), session.id, false)
                return
            }
            // Skipped once the fragment manager has saved its state, because committing a
            // transaction after that point throws. The fragment is added after a 150 ms delay on a
            // Handler bound to the calling thread's looper.
            if (!ImManager.getInstance().fragmentManager!!.isStateSaved) {
                val handler = Handler()
                var unreadCount = -1
                // The view model's count takes precedence. For example, unreadCounts["s1"] = 3
                // with session.unreadMessagesCount = 5 gives 3, and a missing entry gives 5.
                unreadCount = if (sessionsViewModel.unreadCounts[session.id]
                        != null
                ) sessionsViewModel.unreadCounts[session.id]!!.toInt() else session.unreadMessagesCount
                handler.postDelayed({
                    openMessageFragment(
                        session, unreadCount
                    )
                }, 150)
            }
        }
    }

    /**
     * The adapter is given only the message of each SessionMessage, keyed by the same ids,
     * together with the view model's unread counts.
     */
    fun updateSessionMetadata(map: Map<String, SessionMessage>) {
        sessionAdapter.setAgentsAndUnreadCounts(map.mapValues { it.value.message }, sessionsViewModel.unreadCounts)
    }

    /**
     * The contact map is passed on unchanged, and it may be null.
     */
    fun updateSessionStatuses(map: Map<String, ContactInfo>?) {
        sessionAdapter.setDepartments(map)
    }

    /**
     * Unlike the restore path in onActivityCreated, this one uses the unread count the caller
     * passes in.
     */
    private fun openMessageFragment(clickedSession: ZimSession, unReadCount: Int) {
        val messageFragment: Fragment = MessageFragment.newInstance()
        val dataBundle = Bundle()
        dataBundle.putString("sessionId", clickedSession.id)
        dataBundle.putString("KEY_REPLYSTATUS", clickedSession.replyStatus.toString())
        dataBundle.putString("KEY_SESSIONSTATUS", clickedSession.status.toString())
        dataBundle.putString("sessionName", clickedSession.actor.name)
        // Both lookups use the contact of the session passed in.
        if (sessionsViewModel.contactsLiveData.value != null && sessionsViewModel.contactsLiveData.value!!
                .get(clickedSession.actor.id) != null
        ) {
            val info = sessionsViewModel.contactsLiveData.value!!
                .get(clickedSession.actor.id)
            if (!TextUtils.isEmpty(info!!.name)) {
                dataBundle.putString("sessionName", info.name)
            }
        }

        dataBundle.putString("channelId", clickedSession.channelId)
        dataBundle.putString("assigneeZuid", clickedSession.agentId)
        dataBundle.putString("assigneeBotId", clickedSession.botId)
        dataBundle.putString("contactId", clickedSession.actor.id)
        dataBundle.putString("KEY_CHANNEL_TYPE", clickedSession.actor.service!!)
        dataBundle.putInt("KEY_UNREAD_COUNT", unReadCount)
        dataBundle.putString("KEY_ACTOR_EXTID", clickedSession.actor.extId)
        dataBundle.putString("KEY_ACTOR_EXTID_TYPE", clickedSession.actor.extIdType.name)
        messageFragment.arguments = dataBundle
        val transaction =
            ImManager.getInstance().fragmentManager?.beginTransaction()
        // Throws if ImManager has no fragment manager. The fragment goes into
        // R.id.messageContainer with the tag that onSaveInstanceState searches for.
        transaction!!.setCustomAnimations(
            R.anim.enter_in,
            R.anim.fade_in
        ).add(
            R.id.messageContainer,
            messageFragment,
            "messageFragment"
        ).addToBackStack("messageFragment").commit()
        // Runs the transaction at once, so the new fragment can be found by its tag immediately
        // afterwards.
        ImManager.getInstance().fragmentManager?.executePendingTransactions()
    }

    /**
     * Reads "agentId" from the private "ZohoIM" preferences. A missing context, a missing key or a
     * negative value all give 0, so a stored -5 is returned as 0.
     */
    fun getAgentId(): Long {
        val agentId = context?.getSharedPreferences("ZohoIM", Context.MODE_PRIVATE)
            ?.getLong("agentId", 0L)
        return if (agentId != null && agentId >= 0L) agentId else 0L
    }

    fun isNonWechatSession(session: ZimSession): Boolean {
        // A null or empty service becomes "", which counts as not WeChat.
        val channelType = if (TextUtils.isEmpty(session.actor.service)) "" else session.actor.service!!
        // The comparison is exact and case-sensitive, so only "WECHAT" returns false and "wechat"
        // returns true.
        return !channelType.equals("WECHAT")
    }

    companion object
}
