/*
 * Shows a ticket's properties (contact, account, owner and field sections) as a Compose list
 * inside a Fragment, and turns taps on those properties into dialer, mail, messaging, lookup,
 * agent and customer-detail screens. Ids arrive as string arguments and are parsed in onCreate;
 * onCreateView then gets the activity-scoped ZiaInsightsViewModel, starts org and portal loading
 * and hosts LoadProperties. LoadProperties calls loadOnce and switches between a loading indicator
 * and LoadContent on the view model's loadingState. LoadContent flattens sections into rows using
 * the view model's visible, expanded, hidden and collapsed section sets, and row callbacks go
 * through handleClickType and the private open methods. Many paths use !! on the ids and the view
 * model, so onCreate must have parsed the portal, department, contact and case ids, and
 * onCreateView must have run, before they are called.
 */
package app.properties.view

import com.google.android.material.snackbar.Snackbar
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zoho.support.R
import com.zoho.support.agentDetails.views.AgentDetailsActivity
import com.zoho.support.base.domain.model.Module
import com.zoho.support.coroutinebase.domain.model.Module as CoroutineModule
import com.zoho.support.customers.view.detail.CustomerDetailsActivity
import com.zoho.support.im.ui.whatsapp.IMSendWhatsappMessageActivity
import com.zoho.support.lookup.view.LookupFormActivity
import com.zoho.support.util.AgentDetailsResult
import com.zoho.support.util.AgentLoader
import com.zoho.support.util.AppUtils
import com.zoho.support.util.DialogCallbacks
import com.zoho.support.util.DialogHelper
import com.zoho.support.util.StringUtils
import app.model.SelectionResult
import app.model2.CustomModule
import app.listener.SelectionSheetBinder
import picklist.viewmodel.SetSelectionViewModel
import app.provider.Reloadable
import app.callbacks2.AbstractProgressCallback
import theme.flux.FluxTheme
import app.access.AccessUseCaseImpl
import theme.flux.appColors
import theme.flux.appTypography
import app.prefs.SessionPrefs
import app.section.view.SectionItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import support.chips.ChipMeasureConfig
import support.chips.UiUtils
import app.properties.chips.LoadingIndicator
import app.properties.chips.multiSelectChipItems
import app.properties.chips.rememberMultiSelectChipState
import components.RefreshIndicator
import app.util.ViewUtils
import app.loadingstate.LoadingState
import app.analytics.AppHelper
import app.analytics.ContactSearchSettings
import app.analytics.MailActions
import app.customer2.CustomerDetailsFilter
import analytics.Analytics
import properties.TicketDetailsHost

/**
 * Implements Reloadable through onRetry, which clears the sections and reloads them when no load
 * is already running and the required ids are present.
 */
class PropertiesFragment : Fragment(), Reloadable {
    /**
     * Assigned in onCreateView from the activity's ViewModelProvider, so the same instance is
     * shared across fragment recreation. It also holds the pending phone-dialog state that lets
     * the dialog be reshown.
     */
    private var viewModel: ZiaInsightsViewModel? = null
    private var portalId: Long? = null
    private var departmentId: Long? = null
    private var caseId: Long? = null
    private var ownerId: Long? = null
    private var accountId: Long? = null
    /**
     * Replaced by refreshProperties, which clears the view model's layout cache whenever the new
     * value differs.
     */
    internal var layoutId: Long? = null
    private var contactId: Long? = null
    private var isSharedTicket: Boolean = false
    private var departmentName: String = ""
    private var toolTipHost: TicketDetailsHost? = null
    /**
     * Passed to PropertyListBuilder when rows are built, and used again here to turn openUrl and
     * openLookup taps into actions.
     */
    internal val actionHandler = FieldFormatter()
    /**
     * Computed once in onCreate and passed to every chip row in LoadContent.
     */
    private var isCompact: Boolean = true
    /**
     * Activity-scoped, so results posted to the "mail_actions" key reach handleMailResult through
     * SelectionSheetBinder.
     */
    private val mailActionsViewModel: SetSelectionViewModel by activityViewModels()

    /**
     * These four are the ids that loadProperties dereferences with !!. The account and layout ids
     * may be null.
     */
    private fun hasRequiredIds(): Boolean {
        return departmentId != null && contactId != null && caseId != null && portalId != null
    }

    // ===== COMPOSABLE CALLBACK METHODS =====
    private fun openDetailsScreen(module: CoroutineModule) {
        // Shared tickets never open contact or account details.
        if (isSharedTicket) return
        // Starts with the contact target; the ACCOUNTS branch swaps in the account id, its
        // permission message and its analytics source id.
        var id: Long? = contactId
        var noPermissionRes: Int = R.string.no_permission_to_view_contact
        // Stays null when the org has not been loaded, so the permission check below is skipped in
        // that case.
        var canView: Boolean? = null
        val sourceId: Int
        if (module == CoroutineModule.ACCOUNTS) {
            id = accountId
            noPermissionRes = R.string.no_permission_to_view_account
            val permissions = viewModel!!.currentOrg
            sourceId = 3
            if (permissions != null) {
                canView = permissions.canViewAccount()
            }
        } else {
            val permissions = viewModel!!.currentOrg
            sourceId = 149
            if (permissions != null) {
                canView = permissions.canViewContact()
            }
        }
        // Blocks only when org permissions are known and do not grant viewing. For example, with
        // currentOrg null, canView stays null, this condition is false and navigation goes on;
        // with an org whose canViewAccount() is false, the snackbar is shown instead.
        if (viewModel!!.currentOrg != null && canView != true) {
            AppUtils.showSnackbar(requireView(), AppUtils.getString(requireContext(), noPermissionRes), Snackbar.LENGTH_LONG)
            return
        }
        // If any needed id is missing, for example an account tap when accountId is null, nothing
        // happens and nothing is tracked.
        if (portalId != null && departmentId != null && id != null) {
            val portal = portalId!!
            val dept = departmentId!!
            val forwardIntent = CustomerDetailsActivity.newIntent(
                requireContext(),
                portal,
                dept,
                id,
                module,
                false,
                false
            )
            // Started with request code 100, and the slide transition is applied right after the
            // launch.
            startActivityForResult(forwardIntent, 100)
            requireActivity().overridePendingTransition(
                R.anim.left_to_right_enter, R.anim.left_to_right_exit
            )
            // Tracked only after a screen was actually launched, with the source id picked above.
            Analytics.track(sourceId)
        }
    }

    /**
     * Reached only through refreshAfterMail, as the completion step after a mail action.
     */
    private fun openContactOverview() {
        val filter = CustomerDetailsFilter(portalId!!, departmentId!!, contactId!!, CoroutineModule.CONTACTS)
        // The ticket form opens only when contact info has been loaded. The ids are required and
        // throw if null.
        viewModel!!.ziaResponse?.let { contactInfo ->
            val intent = AppHelper.createTicketFormIntent(requireContext(), filter, contactInfo)
            startActivity(intent)
            requireActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale)
        }
    }

    /**
     * Given to MailActions as the callback that runs once a mail action has been handled.
     */
    private fun refreshAfterMail() {
        openContactOverview()
    }

    /**
     * Receives the choices made on the mail action sheet that showCreateTicket opens, as delivered
     * by SelectionSheetBinder.
     */
    private fun handleMailResult(result: SelectionResult) {
        MailActions.handleMailAction(requireContext(), result) { refreshAfterMail() }
    }

    /**
     * ACTION_DIAL only fills the number into the dialer and places no call. Uri.fromParts encodes
     * the number, so characters such as '#' survive.
     */
    private fun dialPhone(phone: String) {
        val callIntent = Intent(
            Intent.ACTION_DIAL,
            Uri.fromParts("tel", phone, null)
        )
        requireActivity().startActivity(callIntent)
    }

    /**
     * ACTION_SENDTO with a mailto Uri limits the targets to email apps, and the chooser lets the
     * user pick one each time.
     */
    private fun sendEmail(email: String) {
        val emailIntent = Intent(
            Intent.ACTION_SENDTO,
            Uri.parse("mailto:$email")
        )
        // Subject and body start empty.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "")
        requireActivity().startActivity(
            Intent.createChooser(
                emailIntent,
                getString(R.string.conversation_menu_send_using)
            )
        )
    }

    // Numbers without a country code have to be edited before a WhatsApp message can be sent
    private fun editContactPhone(phone: String, layoutId: Long, phoneType: String?) {
        // A number such as "9876543210" leads to the edit-contact prompt, while "+919876543210"
        // goes straight to IMSendWhatsappMessageActivity.
        if (!phone.startsWith("+")) {
            // Saved on the view model so onCreateView can reopen this dialog after the fragment is
            // recreated while it was showing.
            viewModel?.pendingPhone = phone
            viewModel?.pendingLayoutId = layoutId
            viewModel?.pendingPhoneType = phoneType
            viewModel?.isPhoneDialogShown = true
            DialogHelper.showConfirmDialog(
                parentFragmentManager,
                null,
                getString(
                    R.string.no_country_code_for_number,
                    getString(
                        if (phoneType == "phone") {
                            R.string.common_phone
                        } else {
                            R.string.common_mobile
                        }
                    )
                ),
                getString(R.string.title_edit_contact),
                getString(R.string.common_cancel),
                object : DialogCallbacks.DialogActionListener {
                    // The neutral button does nothing.
                    override fun onNeutralClick(from: Int) {}

                    override fun onNegativeClick(from: Int) {
                        // Cancel only clears the shown flag, so the dialog is not reopened later.
                        onPhoneEditCancelled()
                    }

                    override fun onPositiveClick(from: Int) {
                        // Confirming goes on to the permission and contact-state checks before any
                        // editor opens.
                        onPhoneEditConfirmed(layoutId, phoneType)
                    }
                },
                1
            )
        } else {
            // The network is checked before the messaging screen is launched; offline, only a
            // toast is shown.
            if (AppUtils.isNetworkAvailable()) {
                val messageIntent = Intent(activity, IMSendWhatsappMessageActivity::class.java)
                messageIntent.putExtra("portalid", portalId.toString())
                messageIntent.putExtra("departmentid", departmentId.toString())
                messageIntent.putExtra("departmentName", departmentName)
                messageIntent.putExtra("phoneNumber", phone)
                // The ticket id is put as a nullable string.
                messageIntent.putExtra("ticketID", caseId?.toString())
                // Reads the contact id string from the fragment's arguments, not the contactId
                // field that refreshProperties updates.
                if (arguments != null && requireArguments().containsKey("contactId")) {
                    messageIntent.putExtra("contactId", requireArguments().getString("contactId"))
                }
                startActivity(messageIntent)
            } else {
                ViewUtils.showToast(requireContext(), getString(R.string.no_network_connection_while_send_whatsapp_msg))
            }
        }
    }

    private fun onPhoneEditCancelled() {
        // Clears the flag so onCreateView does not show the dialog again.
        viewModel?.isPhoneDialogShown = false
    }

    private fun onPhoneEditConfirmed(layoutId: Long, phoneType: String?) {
        viewModel?.isPhoneDialogShown = false
        // A missing org or response counts as no edit permission, not anonymous and not spam.
        val canEditContact = viewModel?.currentOrg?.canEditContact() ?: false
        val isAnonymous = viewModel?.ziaResponse?.isAnonymous ?: false
        val isSpam = viewModel?.ziaResponse?.isSpam ?: false

        // All three must hold. Otherwise the else-if order picks the first reason that fails: a
        // contact that lacks permission and is also spam gets the permission alert.
        if (canEditContact && !isAnonymous && !isSpam) {
            val intent = Intent(requireActivity(), LookupFormActivity::class.java)
            intent.putExtra("orgId", portalId.toString())
            intent.putExtra("entityId", contactId.toString())
            intent.putExtra("module", Module.CONTACTS)
            // The department is sent as "0" under both key spellings.
            intent.putExtra("departmentId", "0")
            intent.putExtra("departmentid", "0")
            intent.putExtra("isEditMode", true)
            intent.putExtra("layoutId", layoutId.toString())
            if (phoneType != null) {
                // Names the field the editor should focus, the phone or mobile field that was
                // tapped.
                intent.putExtra("fieldToGetFocused", phoneType)
            }
            // Started with request code 1.
            startActivityForResult(intent, 1)
        } else if (!canEditContact) {
            AppHelper.showAlert(requireContext(), getString(R.string.no_permission_to_edit_alert, getString(R.string.common_contact)))
        } else if (isAnonymous) {
            AppHelper.showAlert(requireContext(), getString(R.string.anonymous_contact_restriction))
        } else {
            AppHelper.showAlert(requireContext(), getString(R.string.cannot_edit_spam_contact))
        }
    }

    private fun showCreateTicket(email: String, hasCreateTicketPermission: Boolean) {
        // The sheet lives in the child fragment manager; the flag decides whether creating a
        // ticket is offered.
        MailActions.showMailActions(childFragmentManager, requireContext(), email, hasCreateTicketPermission)
    }

    /**
     * Takes the fragment as a parameter so the lambda from getToolTipCallback can call it. With no
     * toolTipHost it does nothing.
     */
    private fun showToolTipAction(frag: PropertiesFragment) {
        frag.toolTipHost?.openLink(
            frag.requireView(),
            frag.getString(R.string.ePHI_label_message).toString(),
            frag.getString(R.string.ephi)
        )
    }

    /**
     * Load properties for the current case
     */
    fun loadProperties() {
        // Runs loadOnce on the IO dispatcher, tied to the fragment's lifecycleScope. It is used by
        // pull-to-refresh and onRetry, and every !! id must be present.
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel!!.loadOnce(
                departmentId!!, contactId!!, accountId, caseId!!, portalId!!,
                layoutId, false
            )
        }
    }

    /**
     * Swaps in a new contact, account and layout, then fetches insights again; the layout cache is
     * cleared first when the layout changes.
     */
    fun refreshProperties(newContactId: Long, newAccountId: Long?, newLayoutId: Long, forceUpdate: Boolean) {
        lifecycleScope.launch {
            // Worked out before the fields are overwritten. Contact 5 to 5 with the same account
            // and forceUpdate false gives false; contact 5 to 6 gives true.
            val isNewContact = contactId == null || contactId != newContactId || accountId != newAccountId || forceUpdate
            contactId = newContactId
            accountId = newAccountId
            // The cache is also cleared when no layout was set yet.
            if (layoutId == null || layoutId != newLayoutId) {
                viewModel?.clearLayoutCache()
            }
            layoutId = newLayoutId

            // This fetch always runs; the second one, which differs only in its last flag, runs
            // only when the contact or account changed or forceUpdate was set.
            viewModel?.fetchZiaInsights(departmentId!!, newContactId, newAccountId, caseId!!, portalId!!, layoutId, false, true, false, false)

            if (isNewContact) {
                viewModel?.fetchZiaInsights(departmentId!!, newContactId, newAccountId, caseId!!, portalId!!, layoutId, false, true, false, true)
            }
        }
    }

    fun getToolTipCallback(): () -> Unit {
        // Captures this fragment; a tooltip shows only if the host activity was a
        // TicketDetailsHost at onCreate.
        return { showToolTipAction(this@PropertiesFragment) }
    }

    // ===== FRAGMENT LIFECYCLE =====
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tooltips work only when the host activity implements TicketDetailsHost. Otherwise the
        // safe calls make them do nothing.
        if (activity is TicketDetailsHost) toolTipHost = activity as TicketDetailsHost
        // Read once here, so it is not re-read when the configuration changes without the fragment
        // being recreated.
        isCompact = UiUtils.isCompactScreen(requireContext())
        arguments?.let { args ->
            portalId = args.getString("portalid")?.toLong()
            departmentId = args.getString("departmentid")?.toLong()
            caseId = args.getString("caseid")?.toLong()
            ownerId = args.getString("SMOWNERID")?.toLong()
            departmentName = args.getString("departmentName").toString()
            isSharedTicket = args.getBoolean("isSharedTicket")
            contactId = args.getString("contactId")?.toLong()
            accountId = args.getString("accountId")?.toLong()
            // getLong returns 0 when the key is absent, which happens when newInstance got a null
            // layoutId. So with arguments present, layoutId is never null here.
            layoutId = args.getLong("layoutId")
        }
    }

    /** Scrolls the properties list back to the top (its tab tapped again). */
    fun scrollToTop() {
        // The view model's scroll-to-top event relaunches the effect in LoadContent that scrolls
        // the list to item 0.
        viewModel?.scrollToTop()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // ViewModelProvider is scoped to the activity, so a recreated fragment gets the existing
        // instance. The factory only supplies AccessUseCaseImpl on first creation.
        viewModel = ViewModelProvider(requireActivity(), ZiaInsightsViewModel.createFactory(AccessUseCaseImpl()))[ZiaInsightsViewModel::class.java]

        // Org details drive the permission checks (currentOrg) used by the open and edit methods.
        viewModel?.fetchOrgDetails(portalId.toString())
        viewModel!!.loadPortal(portalId.toString())

        // Restores the phone dialog that was showing before the fragment was recreated, but only
        // when its phone and layout were saved.
        if (viewModel?.isPhoneDialogShown == true) {
            if (viewModel?.pendingPhone != null && viewModel?.pendingLayoutId != null) {
                editContactPhone(viewModel?.pendingPhone!!, viewModel?.pendingLayoutId!!, viewModel?.pendingPhoneType)
            }
        }

        // The composition uses !! on the ids, so it throws if the arguments lacked the portal,
        // department, contact or case id.
        return ComposeView(requireContext()).apply {
            setContent {
                FluxTheme(false) {
                    LoadProperties(
                        viewModel!!, portalId!!, departmentId!!, contactId!!, accountId, layoutId, caseId!!
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // repeatOnLifecycle restarts this collection each time the view reaches STARTED and
        // cancels it when the view stops.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mailActionsViewModel.observe("mail_actions").collect {}
            }
        }
        // Bound to viewLifecycleOwner, so mail results are delivered only while the view exists.
        SelectionSheetBinder.observe(
            viewLifecycleOwner,
            mailActionsViewModel,
            "mail_actions",
            ::handleMailResult
        )
    }

    override fun onRetry() {
        // Sections are reset before the reload, so the list rebuilds from fresh data.
        viewModel!!.resetSections()
        // Skips the reload while one is running or when a required id is missing.
        if (viewModel!!.loadingFlag.value != true && hasRequiredIds()) {
            loadProperties()
        }
    }

    @Composable
    fun LoadProperties(
        propertiesViewModel: ZiaInsightsViewModel,
        portalId: Long,
        departmentId: Long,
        contactId: Long,
        accountId: Long?,
        layoutId: Long?,
        caseId: Long,
    ) {
        val propertiesList by propertiesViewModel.sectionsLiveData.observeAsState()
        // Keyed on Unit, so the load starts once when this composable enters composition and not
        // on each recomposition.
        LaunchedEffect(Unit) {
            propertiesViewModel.loadOnce(
                departmentId, contactId, accountId, caseId, portalId,
                layoutId, false
            )
        }
        // Shows Loading until the LiveData first emits.
        val propertiesUiState by propertiesViewModel.loadingState.observeAsState(LoadingState.Loading)
        // The new state fades in over 300 ms after a 90 ms delay while the old one fades out over
        // 300 ms.
        AnimatedContent(
            targetState = propertiesUiState,
            transitionSpec = {
                fadeIn(tween(300, 90)) togetherWith fadeOut(tween(300))
            }
        ) { uiState ->
            when (uiState) {
                is LoadingState.Loading -> LoadingIndicator()
                is LoadingState.NotLoading -> {
                    val textMeasurer = rememberTextMeasurer()
                    val textStyle = appTypography().body
                    val density = LocalDensity.current
                    // Screen width minus the horizontal padding of the list
                    val availableWidth = LocalConfiguration.current.screenWidthDp.dp - 32.dp
                    // Keyed only on propertiesList, so a new width or portal value does not
                    // rebuild the rows until the list changes. On a 360 dp screen the available
                    // width is 328 dp.
                    val formattedList = remember(propertiesList) {
                        val measureConfig = ChipMeasureConfig(textMeasurer, textStyle, density)
                        propertiesList?.let { list ->
                            PropertyListBuilder().buildDisplayProperties(
                                propertiesViewModel,
                                requireContext(),
                                list,
                                propertiesViewModel.getPortalFlow().value,
                                availableWidth.value,
                                actionHandler,
                                measureConfig
                            )
                        }
                    }
                    // A null list shows as an empty list.
                    LoadContent(propertiesViewModel, formattedList ?: emptyList())
                }
            }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun LoadContent(
        propertiesViewModel: ZiaInsightsViewModel,
        propertiesFormattedList: List<SectionItem>,
    ) {
        // Drives the pull-to-refresh indicator and the refreshing state of the gesture.
        val isRefreshing by propertiesViewModel.loadingFlag.observeAsState(false)
        // Collected with the view's lifecycle, so collection stops while the view is below
        // STARTED.
        val layoutInfo by propertiesViewModel.getPortalFlow().collectAsStateWithLifecycle(lifecycleOwner = viewLifecycleOwner)
        val pullToRefreshState = rememberPullToRefreshState()
        val listState = rememberLazyListState()

        // These delegate to the view model's state holders, so assignments below write straight
        // back to the view model and survive fragment recreation.
        var selectedSet by remember { propertiesViewModel.visibleSections }
        var expandedSet by remember { propertiesViewModel.expandedSections }
        var hiddenSet by remember { propertiesViewModel.hiddenSections }
        var pinnedSet by remember { propertiesViewModel.collapsedSections }

        val chipRowStyle = rememberMultiSelectChipState()

        // Rebuilt on every recomposition from the formatted list and the section sets.
        val sectionItems = mutableListOf<SectionItem>()

        propertiesFormattedList.forEach { sectionItem ->
            val temp = mutableListOf<SectionItem>()
            // A section header is always kept; its fields are added only when the section is in
            // the selected, expanded or hidden set. Rows other than sections and dividers are
            // dropped.
            if (sectionItem is SectionItem.Section) {
                temp.add(sectionItem)
                if (selectedSet.contains(sectionItem.sectionId) || expandedSet.contains(sectionItem.sectionId) || hiddenSet.contains(
                        sectionItem.sectionId
                    )
                ) {
                    // The limit equals the size of the view model's placeholder list: with 3
                    // placeholders, a pinned section of 10 fields shows 3.
                    val initialFieldCount = propertiesViewModel.placeholderList.size
                    var fieldCount = 0
                    // Pinned or expanded sections only show a limited number of fields
                    val limitFields = (pinnedSet.contains(sectionItem.sectionId)
                            || expandedSet.contains(sectionItem.sectionId))
                    // Being pinned alone adds no fields; pinning only limits them once the section
                    // passes the check above.
                    sectionItem.fields.forEach { field ->
                        if (!limitFields) {
                            temp.add(field as SectionItem)
                        } else if (fieldCount < initialFieldCount) {
                            fieldCount += 1
                            temp.add(field as SectionItem)
                        }
                    }
                }
            } else if (sectionItem is SectionItem.Divider) {
                temp.add(sectionItem)
            }
            sectionItems.addAll(temp)
        }

        // Lets the long-running effect below read the latest list without being restarted.
        val items by rememberUpdatedState(sectionItems)

        // When the list shrinks below the scroll position, it jumps to the last item: first
        // visible index 12 with 8 items scrolls to index 7. An empty list is ignored.
        LaunchedEffect(Unit) {
            snapshotFlow { items.size }.collect { size ->
                if (size > 0 && listState.firstVisibleItemIndex >= size) {
                    listState.scrollToItem(size - 1)
                }
            }
        }

        // Reruns whenever the event value changes, and once on first composition, each time
        // scrolling to the top.
        LaunchedEffect(propertiesViewModel.scrollToTopEvent().value) {
            listState.scrollToItem(0)
        }

        // A pull calls loadProperties; the indicator follows loadingFlag rather than the gesture.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullToRefresh(isRefreshing, pullToRefreshState) { loadProperties() }
        ) {
            LaunchedEffect(expandedSet) {
                snapshotFlow { expandedSet.size }.collect { }
            }
            DisposableEffect(Unit) {
                onDispose { }
            }
            val coroutineScope = rememberCoroutineScope()
            // Items are keyed by sectionItem.id, so ids must be unique across the flattened list;
            // viewType as contentType lets compositions of the same type be reused.
            LazyColumn(state = listState) {
                items.forEachIndexed { index, sectionItem ->
                    item(key = sectionItem.id, contentType = sectionItem.viewType) {
                        PropertyItem(
                            item = sectionItem,
                            layoutInfo = layoutInfo,
                            isExpanded = sectionItem.sectionId in selectedSet || sectionItem.sectionId in expandedSet,
                            isPinned = sectionItem.sectionId in pinnedSet,
                            isHidden = sectionItem.sectionId in hiddenSet,
                            onToggle = {
                                val sectionKey = sectionItem.sectionId
                                selectedSet = if (sectionKey in selectedSet) selectedSet - sectionKey else selectedSet + sectionKey
                                coroutineScope.launch {
                                    // The forEachIndexed index counts items, not lazy rows, and
                                    // chip rows shift lazy indices, so the item's visible position
                                    // is looked up by key first.
                                    val target = listState.layoutInfo.visibleItemsInfo
                                        .firstOrNull { it.key == sectionItem.id }?.index ?: index
                                    listState.animateScrollToItem(target)
                                }
                            },
                            onOwnerClick = { ownerItem -> openOwnerProfile(ownerItem) },
                            onContactClick = { if (hasRequiredIds()) openDetailsScreen(CoroutineModule.CONTACTS) },
                            onAccountClick = { openDetailsScreen(CoroutineModule.ACCOUNTS) },
                            onClick = { clickType, inputString, customModule, layoutId, type ->
                                handleClickType(clickType, inputString, customModule, layoutId, type)
                            },
                        )
                    }
                    // Chip rows follow their item only when that item has chips.
                    if (sectionItem is SectionItem.PropertiesMultiSelectItem && sectionItem.chipsForThatRow.isNotEmpty()) {
                        // Each chip row renders the same item again, using only the selected and
                        // hidden sets.
                        multiSelectChipItems(chipRowStyle, sectionItem.fieldName, sectionItem.chipsForThatRow as List<SectionItem.PropertiesMultiSelectChips>, isCompact, listState) {
                            PropertyItem(
                                item = sectionItem,
                                isExpanded = sectionItem.sectionId in selectedSet,
                                isHidden = sectionItem.sectionId in hiddenSet,
                            )
                        }
                    }
                }
            }
            // Drawn over the list, centered at the top of the Box.
            RefreshIndicator(pullToRefreshState, isRefreshing, Modifier.align(Alignment.TopCenter))
        }
    }

    @Composable
    fun getSubItemColor(string: String?): Color {
        return when (string) {
            "positiveColor" -> appColors().positive
            "negativeColor" -> appColors().negative
            "onHoldColor" -> appColors().onHold
            else -> appColors().positive
        }
    }

    companion object {
        /**
         * Every id is stored as a string and parsed in onCreate. layoutId is stored as a Long only
         * when it is given, and toLong throws on a non-numeric string.
         */
        fun newInstance(
            portalId: String?,
            departmentId: String?,
            caseId: String?,
            ownerID: String?,
            departmentName: String?,
            sharedTicket: Boolean,
            contactId: String?,
            accountId: String?,
            layoutId: String?
        ): PropertiesFragment {
            val propertiesFragment = PropertiesFragment()
            val bundle = Bundle()
            bundle.putString("portalid", portalId)
            bundle.putString("departmentid", departmentId)
            bundle.putString("caseid", caseId)
            bundle.putString("SMOWNERID", ownerID)
            bundle.putString("departmentName", departmentName)
            bundle.putBoolean("isSharedTicket", sharedTicket)
            bundle.putString("contactId", contactId)
            bundle.putString("accountId", accountId)
            layoutId?.let {
                bundle.putLong("layoutId", it.toLong())
            }
            propertiesFragment.arguments = bundle
            return propertiesFragment
        }
    }

    /**
     * Uses the nullable context, so a detached fragment starts nothing; analytics is still
     * tracked.
     */
    fun openAgentDetails(agentId: String, orgId: String, name: String) {
        Analytics.track(2104)
        val intent = Intent(context, AgentDetailsActivity::class.java)
        intent.putExtra("agentId", agentId)
        intent.putExtra("orgId", orgId)
        // The department comes from ContactSearchSettings, not from this fragment's departmentId.
        intent.putExtra("departmentid", ContactSearchSettings.getRequestDepartmentId().toString())
        intent.putExtra("name", name)
        context?.startActivity(intent)
    }

    /**
     * A null inputString returns before any branch, and an unknown clickType does nothing.
     */
    fun handleClickType(clickType: String, inputString: String?, customModule: CustomModule?, layoutId: Long? = null, type: String? = null) {
        inputString ?: return
        when (clickType) {
            "openUrl" -> {
                // An empty value is skipped, and if createViewIntent returns null nothing starts.
                if (!StringUtils.isEmpty(inputString)) {
                    actionHandler.createViewIntent(inputString)?.let { startActivity(it) }
                }
            }

            "openIm" -> {
                // Messaging needs the layout so that the phone editor can open the right contact
                // form.
                if (layoutId == null) return
                editContactPhone(inputString, layoutId, type)
            }

            "openSecEmail" -> {
                openSecondaryEmail(inputString)
            }

            "openDialer" -> {
                dialPhone(inputString)
            }

            "sendEmail" -> {
                sendEmail(inputString)
            }

            "openLookup" -> {
                if (portalId != null) {
                    // resolveLinkValue returns a pair whose second element is the action; it runs
                    // at once.
                    actionHandler.resolveLinkValue(requireContext(), portalId.toString(), inputString, customModule)
                        .second.invoke()
                }
            }

            "openEmail" -> {
                openEmailAction(inputString)
            }

            "openAccountDetails" -> {
                openDetailsScreen(CoroutineModule.ACCOUNTS)
            }
        }
    }

    private fun openEmailAction(string: String) {
        // Creating a ticket is offered only when the org is loaded and grants it.
        showCreateTicket(string, viewModel!!.currentOrg?.canCreateTickets() == true)
    }

    private fun openSecondaryEmail(string: String) {
        // A secondary email never offers ticket creation.
        showCreateTicket(string, false)
    }

    fun showToolTip(toolTipContent: String, toolTipHeader: String) {
        // Does nothing when the host activity is not a TicketDetailsHost.
        toolTipHost?.openLink(requireView(), toolTipContent, toolTipHeader)
    }

    fun isCompactMode(): Boolean {
        return isCompact
    }

    /**
     * Opens an owner's agent profile: directly when the owner is the signed-in user, otherwise
     * after fetching permissions.
     */
    private fun openOwnerProfile(ownerItem: SectionItem.TicketOwnerView) {
        // An owner without an assignee id does nothing.
        val agentId = ownerItem.assigneeId ?: return
        val userName = ownerItem.assigneeName

        // With no portal id the preference lookup uses an empty key. A match with the stored
        // assignee id skips the permission fetch.
        if (SessionPrefs.getUserAssigneeId(portalId?.toString() ?: "", null) != null &&
            SessionPrefs.getUserAssigneeId(portalId?.toString() ?: "", null).equals(agentId)
        ) {
            openAgentDetails(agentId, portalId?.toString() ?: "", userName ?: "")
            return
        }
        // The result arrives asynchronously as Any? and is cast to AgentDetailsResult.
        AgentLoader.fetchAgentPermissions(portalId?.toString() ?: "", object : AbstractProgressCallback() {
            override fun onResult(result: Any?) {
                handleAgentResult(result as AgentDetailsResult?)
            }

            fun handleAgentResult(result: AgentDetailsResult?) {
                // A null result or missing permissions does nothing, with no message.
                if (result != null && result.permissions() != null) {
                    // Either the view permission or the overview permission is enough to open the
                    // profile.
                    if (!result.permissions()!!.hasAgentViewPermission() && !result.permissions()!!.hasAgentOverviewPermission()) {
                        AppUtils.showSnackbar(
                            view,
                            context?.getString(R.string.permission_denied_agent_overview),
                            Snackbar.LENGTH_LONG
                        )
                        return
                    }
                    openAgentDetails(agentId, portalId?.toString() ?: "", userName ?: "")
                }
            }
        })
    }
}
