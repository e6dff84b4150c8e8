/*
 * Hosts the parent/child ticket screen as a Compose navigation graph, whose listing screen calls
 * back into this fragment to associate, create, clone or open tickets. onCreate loads the
 * relation, the parent id and the filter values into the activity-scoped TicketsViewModel before
 * the view is built. It reads them first from the host activity's intent and later from a fragment
 * result. Create and clone both launch TicketFormActivity through one result launcher. When the
 * form returns a new ticket id, the mode string that each of them stored in the view model decides
 * which association call runs. Back and the toolbar arrow finish the activity, asking for a
 * refresh when associations changed, and the companion copies a ticket's raw JSON onto its fields.
 */
package app.tickets.parentchild

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.prefs.SessionPrefs
import app.ticket.TicketsViewModel
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.tickets.view.TicketFormActivity
import com.zoho.support.util.isNullOrEmpty
import com.zoho.support.util.parseLongOrZero
import com.zoho.support.view.DetailViewActivity
import tickets.Ticket2
import kotlinx.coroutines.launch
import java.util.Locale

class ParentChildTicketFragment : ToolbarFragment() {
    /**
     * Scoped to the host activity, so every fragment of that activity that asks for it gets the
     * same instance and the same state, including the mode fields that the result launcher reads.
     */
    private val viewModel: TicketsViewModel by activityViewModels()


    companion object {
        // Overlays values from ticketModel.rawJson onto the model in place. Most fields use the
        // current value as the optString/optBoolean/optInt fallback, so a key that is absent
        // leaves that field as it was.
        fun populateFromJson(
            ticketModel: Ticket2
        ) {
            // With no raw JSON the model is left unchanged.
            val json = ticketModel.rawJson ?: return

            ticketModel.ticketNumber = json.optString("ticketNumber", ticketModel.ticketNumber)
            ticketModel.statusType = json.optString("statusType", ticketModel.statusType)
            ticketModel.subject = json.optString("subject", ticketModel.subject)
            ticketModel.dueDate = json.optString("dueDate", ticketModel.dueDate)
            ticketModel.departmentId = json.optString("departmentId", ticketModel.departmentId)
            ticketModel.channel = json.optString("channel", ticketModel.channel)
            ticketModel.isRead = json.optBoolean("isRead", ticketModel.isRead)
            ticketModel.closedTime = json.optString("closedTime", ticketModel.closedTime)

            val contactObj = json.optJSONObject("contact")
            // On Android, optString returns the text "null" for a JSON null, so the literal is
            // checked too. Example: {"firstName":null,"lastName":"Lee"} gives "Lee", and
            // {"firstName":"Ana","lastName":"Lee"} gives "Ana Lee".
            val contactName = if (contactObj != null) {
                val first = contactObj.optString("firstName", "")
                val last = contactObj.optString("lastName", "")
                if (!first.isNullOrEmpty() && first != "null") "$first $last"
                else last
            } else {
                json.optString(json.optString("contactId"),"")
            }
            ticketModel.contactName = contactName
            ticketModel.createdTime = json.optString("createdTime", ticketModel.createdTime)
            ticketModel.caseId = json.optString("caseId", ticketModel.caseId)
            ticketModel.email = json.optString("email", ticketModel.email)
            ticketModel.productName = json.optString("productName", ticketModel.productName)
            ticketModel.customerResponseTime = json.optString("customerResponseTime", ticketModel.customerResponseTime)
            ticketModel.productId = json.optString("productId", ticketModel.productId)
            ticketModel.contactId = json.optString("contactId", ticketModel.contactId)
            ticketModel.layoutId = json.optString("layoutId", ticketModel.layoutId)
            ticketModel.threadCount = json.optInt("threadCount", ticketModel.threadCount)
            ticketModel.lastThread = json.optString("lastThread", ticketModel.lastThread)
            ticketModel.priority = json.optString("priority", ticketModel.priority)

            val assigneeObj = json.optJSONObject("assignee")
            val (assigneeName, assigneePhotoUrl) = if (assigneeObj != null) {
                val first = assigneeObj.optString("firstName", "")
                val last = assigneeObj.optString("lastName", "")

                // Same rule as the contact name: a missing, empty or "null" first name leaves only
                // the last name.
                val name = if (first.isNullOrEmpty() || first == "null")
                    last
                else
                    "$first $last"

                // If the assignee object has no photoURL, the model's previous photo URL is kept.
                val photo = assigneeObj.optString("photoURL", ticketModel.assigneePhotoUrl)

                name to photo
            } else if (!json.optString("assigneeId").isNullOrEmpty()) {
                // Without an assignee object, the name is looked up by the assignee id
                val assigneeId = json.optString("assigneeId")
                val name = json.optString(assigneeId,"")
                name to json.optString(name)
            } else {
                "Unassigned" to ""
            }

            ticketModel.assigneeName = assigneeName
            ticketModel.assigneePhotoUrl = assigneePhotoUrl
            // optString never returns null, so the elvis branch runs only when there is no
            // assignee object. In that case assigneeId comes from the top-level key, or stays as
            // it was.
            ticketModel.assigneeId = assigneeObj?.optString("id", ticketModel.assigneeId)
                ?: json.optString("assigneeId", ticketModel.assigneeId)
            ticketModel.status = json.optString("status", ticketModel.status)
            ticketModel.teamId = json.optString("teamId", ticketModel.teamId)
            ticketModel.teamName = json.optString("teamName", ticketModel.teamName)

            val contactTypeObj = json.optJSONObject("contact")
            // When a contact object exists but has no type, contactType becomes "" instead of
            // keeping its old value. With no contact object, the old value stays.
            ticketModel.contactType = contactTypeObj?.optString("type", "") ?: ticketModel.contactType

            ticketModel.blueprint = json.optString("blueprint", ticketModel.blueprint)
            ticketModel.blueprintDueDate = json.optString("blueprintDueDate", ticketModel.blueprintDueDate)
            ticketModel.mode = json.optString("mode", ticketModel.mode)
            val departmentObj = json.optJSONObject("department")
            // The name is taken from the department object when there is one; otherwise it comes
            // from a top-level key equal to the model's departmentId.
            ticketModel.departmentName =
                if (departmentObj != null) departmentObj.optString("name", ticketModel.departmentName)
                else json.optString(ticketModel.departmentId, "")

            ticketModel.hasDueDate = json.optString("dueDate","") != "null"
            ticketModel.isClosureNotificationEnabled =
                json.optBoolean("isClosureNotificationEnabled", ticketModel.isClosureNotificationEnabled)

            // optJSONObject gives null for a missing key or a non-object value, and in that case
            // the existing JSON object is kept.
            ticketModel.customFieldsJson = json.optJSONObject("customFieldsJSON") ?: ticketModel.customFieldsJson
            ticketModel.lookUpJson = json.optJSONObject("lookUpJSON") ?: ticketModel.lookUpJson
        }

    }

    @Composable
    fun renderParentChildNavGraph(viewModel: TicketsViewModel) {
        // The remembered controller survives recomposition, so the back stack of the graph is not
        // reset when the content redraws.
        val navController = rememberNavController()
        NavHost(
            navController = navController,
            startDestination = "parent_child_ticket"
        ) {
            // The only destination. Its lambdas send listing actions to this fragment's
            // association, create, clone and detail methods.
            composable("parent_child_ticket") {
                ParentChildTicketListingScreen(
                    navController,
                    viewModel,
                    { showAssociateTicket(it) },
                    { startCreateTicket(it) },
                    { startCloneTicket(it) },
                    { ticket -> openTicketDetail(ticket) }
                )
            }
        }
    }

    /**
     * Only relatedTicketId is set and parentTicketId is cleared, so the result launcher follows
     * just the create branch. createTicketAs must be "createTicketAsParent" for the parent flag;
     * any other value launches the form as a child.
     */
    fun startCreateTicket(createTicketAs: String) {
        viewModel.relatedTicketId = createTicketAs
        viewModel.parentTicketId = null

        val intent = Intent(requireContext(), TicketFormActivity::class.java).apply {
            putExtra("orgId", viewModel.organizationId.toString())
            putExtra("departmentId", viewModel.workspaceId.toString())
            putExtra("department", SessionPrefs.getRequestDepartmentName())
            if (createTicketAs == "createTicketAsParent") {
                putExtra("createTicketAsParent", true)
            } else {
                putExtra("createTicketAsChild", true)
            }
        }

        // The result comes back to ticketFormLauncher, which reads the new ticket's entityId.
        ticketFormLauncher.launch(intent)

        // Called right after the launch, so the given animations apply to the activity transition
        // that just started.
        requireActivity().overridePendingTransition(
            R.anim.activity_open_translate,
            R.anim.activity_close_scale
        )
    }

    /**
     * The association screen gets associateTicketAs as its argument. It replaces this fragment in
     * the container and goes on the back stack, so back returns here.
     */
    fun showAssociateTicket(associateTicketAs: String) {
        val fragment = ParentChildTicketAssociationFragment().apply {
            arguments = Bundle().apply {
                putString("associateTicketAs", associateTicketAs)
            }
        }

        // The four animations are enter, exit, pop-enter and pop-exit, in that order.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.left_to_right_enter, R.anim.left_to_right_exit,
                R.anim.right_to_left_enter, R.anim.right_to_left_exit
            )
            .replace(R.id.parent_child_fragment_container, fragment)
            .addToBackStack("ParentChildTicketAssociation")
            .commit()
    }

    /**
     * Mirrors startCreateTicket: the mode goes into parentTicketId and relatedTicketId is cleared.
     * The mode has to be "cloneTicketAsParent" or "cloneTicketAsChild" for the result launcher to
     * act on it.
     */
    fun startCloneTicket(cloneTicketAs: String) {
        viewModel.parentTicketId = cloneTicketAs
        viewModel.relatedTicketId = null

        // The filter values go back under the same extra keys that onCreate reads from the
        // activity intent, for example sortField under "Status" and cacheKey under "ticketID".
        val intent = Intent(requireContext(), TicketFormActivity::class.java).apply {
            putExtra("orgId", viewModel.organizationId.toString())
            putExtra("departmentId", viewModel.workspaceId.toString())
            putExtra("department", viewModel.moduleName)
            putExtra("entityId", viewModel.currentUserId.toString())
            putExtra("Status", viewModel.sortField)
            putExtra("ticketID", viewModel.cacheKey)
            putExtra("statusType", viewModel.features)
            putExtra("hasBlueprint", viewModel.readOnly)
            putExtra("strictMode", viewModel.searchable)
            putExtra("isEditMode", true)
            putExtra("layoutId", viewModel.viewId.toString())
            putExtra("isCloneMode", true)
            if (cloneTicketAs == "cloneTicketAsParent") {
                putExtra("cloneTicketAsParent", true)
            } else {
                putExtra("cloneTicketAsChild", true)
            }
        }
        ticketFormLauncher.launch(intent)

        requireActivity().overridePendingTransition(
            R.anim.activity_open_translate,
            R.anim.activity_close_scale
        )
    }

    /**
     * Opens the detail screen for the tapped ticket, passing the organization from the view model
     * and the department and id from the ticket.
     */
    fun openTicketDetail(ticket: Ticket2) {
        val intent = Intent(requireContext(), DetailViewActivity::class.java).apply {
            putExtra("portalid", viewModel.organizationId.toString())
            putExtra("departmentid", ticket.departmentId.toString())
            putExtra("isFromAppLink", true)
            putExtra("caseid", ticket.id().toString())
            putExtra("module", "tickets")
        }
        startActivity(intent)
    }

    /**
     * Registered as a property initializer, so it exists before the fragment is created;
     * registerForActivityResult must be called that early.
     */
    private val ticketFormLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing extra reads as 0, and takeIf turns 0 into null, so a result without a
                // new ticket id does nothing.
                val entityId = result.data?.getLongExtra("entityId", 0L).takeIf { it != 0L }
                entityId?.let {
                    // Only one of parentTicketId or relatedTicketId is non-null after
                    // startCloneTicket or startCreateTicket, so at most one branch below runs for
                    // each result.
                    if (viewModel.parentTicketId != null) {
                        if (viewModel.parentTicketId == "cloneTicketAsParent") {
                            // As a parent, the new ticket becomes the associated ticket, and the
                            // parent association is refreshed again once associateTicket
                            // completes.
                            viewModel.refreshChildAssociation("parent", false)
                            viewModel.currentViewState = ParentChildState.Child
                            viewModel.setAssociatedTicketId(it)
                            viewModel.associateTicket(it) {
                                viewModel.refreshChildAssociation("parent", true)
                            }
                        } else if (viewModel.parentTicketId == "cloneTicketAsChild") {
                            viewModel.refreshChildAssociation("child", false)
                            viewModel.currentViewState = ParentChildState.Parent
                            // The single new id becomes a one-element list of strings, for example
                            // 123 gives ["123"], because that is what associateTickets takes.
                            listOf(it).map { it.toString() }
                                .let { ids ->
                                    viewModel.associateTickets(ids) {
                                        viewModel.loadAssociationFlow()
                                    }
                                }
                        }
                    }

                    // Same parent and child handling as the clone branch, chosen by the create
                    // mode string.
                    if (viewModel.relatedTicketId != null) {
                        when (viewModel.relatedTicketId) {
                            "createTicketAsParent" -> {
                                viewModel.refreshChildAssociation("parent", false)
                                viewModel.currentViewState = ParentChildState.Child
                                viewModel.setAssociatedTicketId(it)
                                viewModel.associateTicket(it) {
                                    viewModel.refreshChildAssociation("parent", true)
                                }
                            }
                            "createTicketAsChild" -> {
                                viewModel.refreshChildAssociation("child", false)
                                viewModel.currentViewState = ParentChildState.Parent
                                listOf(it).map { it.toString() }
                                    .let { ids ->
                                        viewModel.associateTickets(ids) {
                                            viewModel.loadAssociationFlow()
                                        }
                                    }
                            }
                        }
                    }
                    // Reset after every result that carries a new ticket id.
                    viewModel.pageIndex = 1
                }
            }
        }

    /**
     * Seeds the view model before onCreateView builds the Compose content that reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = requireActivity()
        var ticketRelation: String? = null
        var parentTicketId: String? = null

        // 1) Values delivered through the fragment result
        activity.supportFragmentManager.setFragmentResultListener(
            "ticketAssociatedKey",
            this
        ) { _, bundle ->
            ticketRelation = bundle.getString("ticketRelation") ?: ticketRelation
            // A value missing from the bundle keeps the one already held.
            parentTicketId = bundle.getString("parentTicketId") ?: parentTicketId
            // A missing or non-numeric childTicketsCount sets pageIndex to 0.
            viewModel.pageIndex =
                bundle.getString("childTicketsCount")?.toIntOrNull() ?: 0
            viewModel.setAssociatedTicketId(parentTicketId.parseLongOrZero())
            viewModel.currentViewState =
                when (ticketRelation?.lowercase(Locale.ENGLISH)) {
                    "parent" -> ParentChildState.Parent
                    "child" -> ParentChildState.Child
                    else -> ParentChildState.None
                }
        }

        // 2) Intent fallback
        val intent = activity.intent

        // The result listener runs only once the fragment is started, so at this point both locals
        // are still unset and the intent supplies the first values. A later fragment result
        // overrides them.
        if (ticketRelation.isNullOrEmpty()) {
            ticketRelation = intent.getStringExtra("relationshipType")
        }

        if (parentTicketId.isNullOrEmpty()) {
            parentTicketId = intent.getStringExtra("parentTicketId")
        }

        viewModel.setAssociatedTicketId(
            parentTicketId.parseLongOrZero()
        )

        viewModel.currentViewState =
            when (ticketRelation?.lowercase(Locale.ENGLISH)) {
                "parent" -> ParentChildState.Parent
                "child" -> ParentChildState.Child
                else -> ParentChildState.None
            }

        // The extra keys do not match the fields they fill ("Status" holds the sort field,
        // "strictMode" the permission), and startCloneTicket writes them back under the same keys.
        val orgId = intent.getStringExtra("orgId")
        val departmentId = intent.getStringExtra("departmentId")
        val moduleName = intent.getStringExtra("department")
        val currentUserId = intent.getStringExtra("entityId")
        val sortField = intent.getStringExtra("Status")
        val cacheKey = intent.getStringExtra("ticketID")
        val sortOrder = intent.getStringExtra("statusType")
        val readOnly = intent.getBooleanExtra("hasBlueprint", false)
        val searchable = intent.getStringExtra("strictMode")
        val viewId = intent.getStringExtra("layoutId")
        // Defaults to true when the intent does not carry the flag.
        val isParentChildTicketingEnabled = intent.getBooleanExtra("isParentChildTicketingEnabled", true)

        viewModel.setFilters(
            orgId = orgId,
            wsId = departmentId,
            mode = moduleName,
            currentUser = currentUserId,
            sort = sortField,
            features = sortOrder,
            readOnlyFlag = readOnly,
            permission = searchable,
            cache = cacheKey,
            view = viewId,
            includeClosedFlag = isParentChildTicketingEnabled
        )

        viewModel.ensureLoaded()

        // Runs in lifecycleScope, so the settings fetch is cancelled if the fragment is destroyed
        // first.
        lifecycleScope.launch {
            val organizationId: Long = orgId.parseLongOrZero()
            viewModel.fetchSettings(organizationId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment's view is a ComposeView that hosts the nav graph and is bound to the shared
        // view model.
        return  ComposeView(inflater.context).apply {
            setContent {
                renderParentChildNavGraph( viewModel = viewModel )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback is registered enabled, so it handles back while this view exists, and it
        // is removed with the view lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            true
        ) {
            // The callback is tied to viewLifecycleOwner, so it stops while the association screen
            // has replaced this view, and back then pops that screen. Here, back always finishes
            // the activity; the refresh flag is set only when an association changed.
            if (viewModel.associationChanged) {
                requireActivity().setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("isRefreshNeeded", true)
                )
            }
            requireActivity().finish()
        }

        val toolbar = requireActivity().findViewById<Toolbar>(R.id.common_toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_menu_back_arrow)
        toolbar.navigationContentDescription = getString(R.string.accessibility_content_nav_back_arrow)
        toolbar.setNavigationOnClickListener {
            // Routes through the dispatcher, so the toolbar arrow runs the same callback as the
            // system back.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        toolbar.title = resources.getString(R.string.common_parent_child)
        // Clears menu items left on the shared activity toolbar by earlier screens.
        toolbar.menu.clear()
    }

    override fun onNavigationClick(view: View?) {
    }

}
