/*
 * Shows a detail screen for one chat session: the contact's name, phone, last-active time, avatar
 * and channel icon, plus a list of session fields. onCreate reads the session and contact ids from
 * the arguments that newInstance builds, passes them to a SessionViewModel and asks it to load the
 * session. LiveData observers then call bindSession when session data arrives and
 * populateSessionDetails when channel data arrives. The contact name may be replaced later through
 * an external list sender whose callback writes into the name view, and event strings are
 * forwarded to the fragment tagged "messageFragment". View lookups go through a binding that
 * exists only between onCreateView and onDestroyView.
 */
package com.zoho.im.sdk.ui.chatinfo

import app.im.ImManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatUiHelper
import app.headers.ChatUtils
import app.headers.MessageActions
import com.zoho.im.core.domain.model.ZIMExtIdType
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.messages.MessageFragment
import com.zoho.im.sdk.ui.utils.AvatarUtils
import com.zoho.im.sdk.ui.utils.views.IMTextView
import app.im.model.ContactInfo
import app.chat.binding.ChatInfoBinding
import zim.model.ZIMChannel
import zim.model.ZimSession
import chat.session.SessionViewModel

/**
 * Reads its ids from arguments, so it should be created through newInstance.
 */
class ChatInfoFragment : Fragment() {

    /**
     * Assigned in onCreate; anything that reads it before then throws.
     */
    private lateinit var chatInfoViewModel: SessionViewModel
    /**
     * Backing field for the view binding; it is null before onCreateView and after onDestroyView.
     */
    private var _binding: ChatInfoBinding? = null

    companion object {
        /**
         * Stores both ids under the keys that onCreate reads back; the keys must match exactly,
         * because onCreate asserts that both values are non-null.
         */
        fun newInstance(sessionId: String, contactId: String): ChatInfoFragment {
            val fragment = ChatInfoFragment()
            val args = Bundle().apply {
                putString("KEY_SESSIONID", sessionId)
                putString("KEY_CONTACTID", contactId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private val actionClickListener = View.OnClickListener {
        chatInfoViewModel.unblockSession()
    }

    private val secondaryClickListener = View.OnClickListener {
        chatInfoViewModel.blockSession()
    }

    private val tertiaryClickListener = View.OnClickListener {
        chatInfoViewModel.endSession()
    }

    private val resetClickListener = View.OnClickListener {
        chatInfoViewModel.acceptSession()
    }

    /**
     * Throws IllegalStateException when read outside the view's lifetime, for example from a
     * callback that arrives after onDestroyView.
     */
    private val binding get() = checkNotNull(_binding)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ChatInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the binding does not outlive its view while the fragment instance
        // stays alive, such as on the back stack.
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Scoped to this fragment, so the view model survives configuration changes but is not
        // shared with other screens.
        chatInfoViewModel = ViewModelProvider(this).get(SessionViewModel::class.java)

        // The fragment itself is the lifecycle owner, so these observers stay registered until the
        // fragment is destroyed, not just until its view is.
        chatInfoViewModel.sessionData.observe(this, Observer<ZimSession> {
            bindSession(it)
        })
        chatInfoViewModel.channelData.observe(this, Observer<ZIMChannel> {
            // The emitted channel is ignored; populateSessionDetails reads the current value back
            // from the view model.
            populateSessionDetails()
        })
        chatInfoViewModel.eventData.observe(this, MessageFragmentRefresher)

        // Both ids are set before loadSession, so the load and the later detail list use this
        // session's ids.
        chatInfoViewModel.sessionId = arguments?.getString("KEY_SESSIONID")!!
        chatInfoViewModel.contactId = arguments?.getString("KEY_CONTACTID")!!
        chatInfoViewModel.loadSession(chatInfoViewModel.sessionId)
        setHasOptionsMenu(true)

        super.onCreate(savedInstanceState)
    }

    /**
     * A single observer shared by every instance of this fragment; it holds no state and reaches
     * the message screen through ImManager's fragment manager on each change.
     */
    object MessageFragmentRefresher : Observer<String> {
        override fun onChanged(sessionState: String) {
            val fragmentManager = ImManager.instance.fragmentManager
            // Looks up by the tag "messageFragment", so it depends on the message screen having
            // been added under that tag.
            val prev = fragmentManager?.findFragmentByTag("messageFragment") as MessageFragment
            prev.loadSessionStatus(sessionState!!)
        }
    }

    private fun onChannelIconClicked(v: View) {
        // contactId was set from the fragment arguments in onCreate.
        MessageActions.sendContactEvent(chatInfoViewModel.contactId)
    }

    /**
     * Fills the contact header from a session: the name from session.actor is shown at once and
     * may later be replaced asynchronously by ContactNameUpdater.
     */
    fun bindSession(session: ZimSession) {
        getContactNameView().text = session.actor.name
        val sdk = ImManager.instance

        // The name lookup runs only when the client supplied a list sender; its errors go to
        // IgnoreErrorCallback, which leaves the name taken from the session in place.
        if (sdk.imClientInterface.listSender != null) {
            sdk.imClientInterface.listSender?.sendList(
                    listOf(session.actor.id),
                    sdk.serviceOrgId!!,
                    ContactNameUpdater(session, this),
                    IgnoreErrorCallback)
        }
        getLastSeenView().text = ChatUtils.formatMessageTime(session.contactLastActiveTime)
        // The avatar is keyed by the actor id with ".jpg" appended, and the photo URL is passed as
        // a separate argument.
        AvatarUtils.instance.loadContactImage("" + session.actor.name, session.actor.id + ".jpg", session.actor.photoURL, getContactImageView())
        // A number is shown only for phone-number external ids that have a non-empty phone;
        // otherwise the view is set to GONE, removing it from the layout instead of leaving it
        // blank.
        if (session.actor.extIdType == ZIMExtIdType.PHONE_NUMBER && session.actor.phone != null
            && session.actor.phone!!.isNotEmpty()) {
            getContactNumberView().text = session.actor.phone
        } else {
            getContactNumberView().visibility = View.GONE
        }
        AvatarUtils.instance.setChannelIcon(session.integrationServiceId, getCircularChannelIconView())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Tapping anywhere in the contact header sends a contact event through
        // onChannelIconClicked.
        getContactLayoutContainer().root.setOnClickListener(this::onChannelIconClicked)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home/up goes through the back-pressed dispatcher, so any registered callbacks run,
            // the same as for the toolbar navigation icon.
            requireActivity().onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        chatInfoViewModel.sessionData.observe(this, Observer<ZimSession> {
            bindSession(it)
        })
        super.onResume()
    }

    private fun setupToolbar(toolbar: Toolbar) {
        (toolbar.findViewById(R.id.toolbarTitle) as IMTextView).text=(getString(R.string.info))
        toolbar.title = ""

        toolbar.setNavigationIcon(
            androidx.core.content.ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_backarrow
            )
        )
        // SRC_IN tints the back arrow with the theme's inverse primary text colour while keeping
        // the drawable's shape.
        toolbar.navigationIcon?.setColorFilter(
            ChatUtils.resolveThemeAttr(toolbar.context, R.attr.imTextColorPrimaryInverse),
            PorterDuff.Mode.SRC_IN
        )
        toolbar.setNavigationOnClickListener(this::onNavigationClicked)
    }

    private fun onNavigationClicked(v: View) {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ChatUiHelper.applyToolbarInsets(view)

        val toolbar = view.findViewById<Toolbar>(R.id.tool_bar)
        setupToolbar(toolbar)
    }

    /**
     * Error callback for the contact-name lookup that discards the code and the message, so a
     * failed lookup leaves the current name unchanged.
     */
    object IgnoreErrorCallback: Function2<Int, String, Unit> {
        override fun invoke(code: Int, errorMessage: String) {
            // do nothing
        }
    }

    /**
     * Success callback for the lookup, where result maps actor ids to contact info. It replaces
     * the shown name only when the map holds a non-empty name for this session's actor; for
     * example, an entry whose name is "" keeps the existing name. It writes through the fragment's
     * binding.
     */
    class ContactNameUpdater(private val session: ZimSession, private val fragment: ChatInfoFragment): Function2<Map<String, ContactInfo?>?, Int, Unit> {
        override fun invoke(result: Map<String, ContactInfo?>?, code: Int) {
            if (result != null && result[session.actor.id] != null && !result[session.actor.id]!!.name.isNullOrEmpty()) {
                fragment.getContactNameView().text = result[session.actor.id]?.name
            }
        }
    }

    private fun getRecyclerView() = binding.moduleList
    private fun getContactLayoutContainer() = binding.contactLayout
    private fun getCircularChannelIconView() = getContactLayoutContainer().channelIcon
    private fun getContactNameView() = getContactLayoutContainer().contactName
    private fun getContactImageView() = getContactLayoutContainer().contactImage
    private fun getContactNumberView() = getContactLayoutContainer().contactNumber
    private fun getLastSeenView() = getContactLayoutContainer().lastSeen

    /**
     * Builds a five-row detail list from channel and session values. It returns early until
     * channel data exists, and it also reads sessionData.value, so it expects the session to be
     * loaded by then.
     */
    fun populateSessionDetails() {
        if(chatInfoViewModel.channelData.value == null) {
            return
        }
        val rc = getRecyclerView()
        // A new layout manager and adapter are created on every channel update, which replaces the
        // previous list entirely.
        rc.layoutManager = LinearLayoutManager(requireContext())

        val adapter = SessionDetailsAdapter()
        // Labels are taken from the application context's resources, not from the fragment's
        // context.
        var channelNameItem = SessionDetailsAdapter.SessionDetailItem(ImManager.instance.appContext.resources.getString(R.string.channel_name), chatInfoViewModel.channelData.value!!.name)
        val integrationTypeItem = SessionDetailsAdapter.SessionDetailItem(ImManager.instance.appContext.resources.getString(R.string.integration_type), chatInfoViewModel.channelData.value!!.integrationService.kind)
        val sessionIdItem = SessionDetailsAdapter.SessionDetailItem(ImManager.instance.appContext.resources.getString(R.string.session_id), chatInfoViewModel.sessionId)
        val createdTimeItem = SessionDetailsAdapter.SessionDetailItem(ImManager.instance.appContext.resources.getString(R.string.session_created), ChatUtils.formatMessageTime(chatInfoViewModel.sessionData.value!!.createdTime))
        var lastSeenItem = SessionDetailsAdapter.SessionDetailItem(ImManager.instance.appContext.resources.getString(R.string.last_seen), ChatUtils.formatMessageTime(chatInfoViewModel.sessionData.value!!.contactLastActiveTime))
        // The order here is the display order: channel name, integration type, session id, created
        // time, last seen.
        val items = listOf<SessionDetailsAdapter.SessionDetailItem>(
            channelNameItem, integrationTypeItem, sessionIdItem, createdTimeItem, lastSeenItem
        )
        adapter.setItems(items)
        rc.adapter = adapter
    }


    /**
     * Adapter for label/value pairs; every row inflates the same layout, which holds two text
     * views.
     */
    class SessionDetailsAdapter: RecyclerView.Adapter<SessionDetailsAdapter.SessionDetailViewHolder>() {

        private var items = listOf<SessionDetailItem>()
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SessionDetailViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.layout_chat_info_session_details_list_item, parent, false)
            return SessionDetailViewHolder(view)
        }
        
        override fun onBindViewHolder(holder: SessionDetailViewHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun getItemCount(): Int {
            return items.size
        }
        
        fun setItems(items: List<SessionDetailItem>) {
            // Replaces the whole list rather than merging it; notifyDataSetChanged redraws every
            // row because no diff is computed.
            this.items = items
            notifyDataSetChanged()
        }
        
        /**
         * Finds both text views once per holder, so binding a row does not repeat findViewById.
         */
        inner class SessionDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val nameView: TextView = itemView.findViewById(R.id.sessionFieldName)

            private val valueView: TextView = itemView.findViewById(R.id.sessionFieldValue)

            fun getNameView() = nameView

            fun getValueView() = valueView

        }

        fun bindItem(holder: SessionDetailViewHolder, position: Int) {
            // position falls in 0 until items.size, as reported by getItemCount.
            val item = items[position]
            holder.getNameView().text = item.fieldName
            holder.getValueView().text = item.fieldValue
        }

        /**
         * One row: a localized label paired with its already formatted value.
         */
        data class SessionDetailItem(val fieldName: String, val fieldValue: String)
        
        
    }
}
