/*
 * Holds the screen state for a customer's properties view, with a Zia Insights section on top.
 * Loads start from loadOnce or loadInsights, which launch loadZiaInsights on the view model scope.
 * That load fetches org permissions, asks the repository for insights and updates responseState.
 * It then rebuilds the section list by putting buildZiaSections output ahead of the repository's
 * property sections, and publishes the result on sectionsLiveData. buildZiaSections reads
 * responseState and isFromCache, so both must be set before it runs. The class also keeps UI state
 * the screen shares: expanded and visible section names, sidebar and selection state, a
 * scroll-to-top counter, a pending phone call and the portal cache flow.
 */
package app.properties.view

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.access.AccessRepository
import app.callbacks2.AbstractProgressCallback
import app.customer.CustomerModel
import app.form.SelectablePicklistValue
import app.loadingstate.LoadingState
import permissions.AccessContext
import app.section.view.SectionItem
import app.section.view.ZiaInsightsState
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import com.zoho.support.util.OrgLevelPreferences
import com.zoho.support.util.OrgPermissionCache
import com.zoho.support.util.loadLocalizationForModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import organization.PortalCache
import support.chips.DateFormatter

/**
 * Takes its data source as a constructor argument so the companion factory can supply it.
 */
class ZiaInsightsViewModel(
    private val repository: AccessRepository
) : ViewModel() {

    /**
     * Feeds nextZiaId; it only grows, so ids from one build never match those from an earlier
     * build.
     */
    private var ziaIdCounter = 0
    /**
     * Despite its name, set from the response's sentiment-analysis flag and copied into isShown of
     * every Zia row, section and divider.
     */
    private var isFromCache = false
    var ziaResponse: CustomerModel? = null
        private set
    var currentOrg: AccessContext? = null
        private set

    /**
     * Starts in Loading and is moved to NotLoading after each successful load; nothing in this
     * class sets it back.
     */
    private val _loadingState = MutableLiveData<LoadingState>(LoadingState.Loading)
    val loadingState: LiveData<LoadingState> get() = _loadingState
    /**
     * Drives the visible progress indicator; silent loads leave it untouched.
     */
    private val _loadingFlag = MutableLiveData(false)
    val loadingFlag: LiveData<Boolean> get() = _loadingFlag

    private val countLiveData = MutableLiveData(0)
    private val portalState = MutableStateFlow<PortalCache?>(null)
    fun getPortalFlow(): StateFlow<PortalCache?> = portalState.asStateFlow()

    private val _isSidebarOpen = mutableStateOf(false)
    val isSidebarOpen: State<Boolean> get() = _isSidebarOpen

    private val _selectedIndex = mutableStateOf(0)
    val selectedIndex: State<Int> get() = _selectedIndex
    private val _totalCount = mutableStateOf(0)
    val totalCount: State<Int> get() = _totalCount
    var selectedItem: SectionItem? = null
        private set

    private val _responseState = mutableStateOf<ZiaInsightsState?>(null)
    val responseState: State<ZiaInsightsState?> get() = _responseState

    /**
     * Gives ids such as "0zia", "1zia", "2zia" in call order; each call advances the counter.
     */
    fun nextZiaId() = "${ziaIdCounter++}zia"

    val sectionsLiveData = MutableLiveData<List<SectionItem>?>(null)

    val collapsedSections = mutableStateOf<Set<String>>(emptySet())
    /**
     * Starts with these two sections open; resetSections restores this same set.
     */
    val expandedSections =
        mutableStateOf<Set<String>>(setOf("Contact Info", "Key Information"))
    val visibleSections =
        mutableStateOf(setOf("Contact Info", "Key Information"))

    val hiddenSections = mutableStateOf<Set<String>>(emptySet())

    var selectedPosition = -1

    var currentIndex = 0
        private set

    var requestId = 0L

    var pageSize = 20
    /**
     * Filled once with pageSize entries of -1, so 20 at construction; changing pageSize later does
     * not resize it.
     */
    var placeholderList = MutableList(pageSize) { -1 }

    var isCollapsed: Boolean = false

    /**
     * Hold a phone number, layout and type waiting on the phone dialog, alongside
     * isPhoneDialogShown.
     */
    var pendingPhone: String? = null
    var pendingLayoutId: Long? = null
    var pendingPhoneType: String? = null
    var isPhoneDialogShown = false


    var isInitialized = false
    private var isTooltipHidden = false

    /**
     * Stores the org's profile permissions in currentOrg through a callback; a null result clears
     * currentOrg. Both load paths call this and then pass currentOrg to the repository, so they
     * use whatever value is held at that moment.
     */
    fun fetchOrgDetails(orgId: String) {
        OrgPermissionCache.getOrgPermissions(
            orgId,
            object : AbstractProgressCallback() {
                override fun onResult(data: Any?) {
                    super.onResult(data)
                    currentOrg = (data as OrgLevelPreferences?)?.profilePermissions
                }
            }
        )
    }

    /**
     * Fetches insights and rebuilds the whole section list. When the repository returns null,
     * everything after the fetch is skipped, including the state and loading flag updates.
     */
    suspend fun loadZiaInsights(
        customerId: Long,
        departmentId: Long,
        customerPortalId: Long?,
        portalId: Long,
        organizationId: Long,
        layoutId: Long?,
        isEnable: Boolean,
        isSilent: Boolean,
        isHidden: Boolean,
        refresh: Boolean = false
    ) {
        // Silent loads run without touching the progress flag.
        if (!isSilent) {
            _loadingFlag.value = true
        }
        fetchOrgDetails(organizationId.toString())

        repository.fetchInsights(
            organizationId,
            departmentId,
            customerPortalId,
            customerId,
            isEnable,
            layoutId,
            portalId,
            isHidden,
            currentOrg
        )?.let { response ->

            val sections = mutableListOf<SectionItem>()


            // The Zia state is replaced only when the feature is on and this is not a refresh;
            // otherwise the state already held is kept.
            if (DateFormatter.isFeatureEnabled() && !refresh) {
                _responseState.value = response.ziaInsights
            } else if (_responseState.value == null) {
                // Nothing shown yet, so show the network error instead
                _responseState.value = ZiaInsightsState.ZiaInsightsFailure(
                    ErrorResponse(
                        ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE
                    )
                )
            }


            // Both fields must be set before buildZiaSections, which reads isFromCache for every
            // item it creates.
            isFromCache = response.isSentimentAnalysisEnabled
            ziaResponse = response.customerModel

            // The Zia section and its divider come first, followed by the repository's property
            // sections.
            sections += buildZiaSections(
                customerToneString = "Customer Tone",
                keyTopicsString = "Key Topics",
                ziaSectionName = "Zia Insights"
            )

            sections += response.propertiesList

            // Posting only on a change avoids re-emitting an equal list to observers.
            if (sectionsLiveData.value != sections) {
                sectionsLiveData.value = sections
            }

            _loadingState.value = LoadingState.NotLoading
            if (!isSilent) {
                _loadingFlag.value = false
            }
        }
    }

    /**
     * Same flow as loadZiaInsights, but goes through fetchInsightsWithFlag with refresh forwarded.
     * It never changes responseState, so the Zia section is rebuilt from whatever state is already
     * held.
     */
    suspend fun fetchZiaInsights(
        customerId: Long,
        departmentId: Long,
        customerPortalId: Long?,
        portalId: Long,
        organizationId: Long,
        layoutId: Long?,
        isEnable: Boolean,
        isSilent: Boolean,
        isHidden: Boolean,
        refresh: Boolean
    ) {
        if (!isSilent) {
            _loadingFlag.value = true
        }
        fetchOrgDetails(organizationId.toString())

        repository.fetchInsightsWithFlag(
            organizationId,
            departmentId,
            customerPortalId,
            customerId,
            isEnable,
            layoutId,
            portalId,
            isHidden,
            refresh, currentOrg
        )?.let { response ->

            val sections = mutableListOf<SectionItem>()
            isFromCache = response.isSentimentAnalysisEnabled
            ziaResponse = response.customerModel

            sections += buildZiaSections(
                customerToneString = "Customer Tone",
                keyTopicsString = "Key Topics",
                ziaSectionName = "Zia Insights"
            )

            sections += response.propertiesList

            if (sectionsLiveData.value != sections) {
                sectionsLiveData.value = sections
            }

            _loadingState.value = LoadingState.NotLoading
            if (!isSilent) {
                _loadingFlag.value = false
            }
        }
    }

    /**
     * Builds two items: one Zia Section whose fields depend on responseState, then a Divider.
     * Success yields a tone row when one is available plus a key topics row. Failure yields one
     * error row, and null yields one shimmer row. The three string parameters set display labels
     * only, while sectionId stays fixed.
     */
    fun buildZiaSections(
        customerToneString: String,
        keyTopicsString: String,
        ziaSectionName: String
    ): List<SectionItem> {

        val result = mutableListOf<SectionItem>()
        val items = mutableListOf<SectionItem>()
        when (val state = responseState.value) {
            is ZiaInsightsState.ZiaInsightsSuccess -> {
                // Tracks the next insert position: the key topics row lands at 0 without a tone
                // row and at 1 after one.
                var offset = 0

                // The tone row needs both tone and text; for example, tone "Calm" and text
                // "Polite" become the value "Calm::::Polite".
                if (state.ziaTone.tone.isNotEmpty() && state.ziaTone.text.isNotEmpty()) {
                    items.add(
                        offset++,
                        SectionItem.PropertiesIconItem(
                            id = nextZiaId(),
                            sectionId = "Zia Insights",
                            isShown = isFromCache,
                            fieldName = customerToneString,
                            fieldValue = "${state.ziaTone.tone}::::${state.ziaTone.text}",
                            fieldType = "COLORED_FIELD",
                            viewType = "NormalView",
                        )
                    )
                }

                // Chips are added positive, then neutral, then negative, each group with its own
                // color pair, so this is also their display order.
                val options = mutableListOf<SelectablePicklistValue>()

                state.ziaAspects.positiveAspects.forEach { item ->
                    options += SelectablePicklistValue(
                        itemId = item,
                        displayName = item,
                        colorCode = "#D7F2DD",
                        textColor = "#0D7424"
                    )
                }

                state.ziaAspects.neutralAspects.forEach { item ->
                    options += SelectablePicklistValue(
                        itemId = item,
                        displayName = item,
                        colorCode = "null",
                        textColor = "#1F2937"
                    )
                }

                state.ziaAspects.negativeAspects.forEach { item ->
                    options += SelectablePicklistValue(
                        itemId = item,
                        displayName = item,
                        colorCode = "#FED4D4",
                        textColor = "#B40000"
                    )
                }

                // Added even when all three aspect lists are empty, giving a row with no chips.
                items.add(
                    offset++,
                    SectionItem.PropertiesMultiSelectItem(
                        id = nextZiaId(),
                        sectionId = "Zia Insights",
                        isShown = isFromCache,
                        fieldName = keyTopicsString,
                        fieldValue = options,
                        viewType = "NormalView",
                        chipsForThatRow = emptyList()
                    )
                )
            }

            is ZiaInsightsState.ZiaInsightsFailure -> {
                // The error code's enum name becomes the title and the error's message the body.
                items.add(
                    0,
                    SectionItem.PropertiesErrorView(
                        id = nextZiaId(),
                        errorTitle = state.error.errorCode.name,
                        errorMessage = state.error.message,
                        isShown = isFromCache,
                        sectionId = "Zia Insights",
                        isSectionLastRow = true
                    )
                )
            }

            // With no state held, a shimmer row fills the section.
            null -> {
                items.add(
                    0,
                    SectionItem.ShimmerView(nextZiaId(), true, "Zia Insights", true)
                )
            }
        }

        result += SectionItem.Section(
            id = nextZiaId(),
            sectionId = "Zia Insights",
            isShown = isFromCache,
            sectionName = ziaSectionName,
            fields = items.toList()
        )

        result += SectionItem.Divider(
            id = nextZiaId(),
            isShown = isFromCache,
            sectionId = "Zia Insights"
        )

        return result
    }

    /**
     * Guards loadOnce so its loads start at most once per view model.
     */
    private var hasStarted = false

    /**
     * Starts a load only when the feature flag is on. With it off, no request is made: a failure
     * is shown if the Zia section has no state yet, and errorState is set to "No Network".
     */
    fun loadInsights(
        customerId: Long,
        departmentId: Long,
        customerPortalId: Long?,
        portalId: Long,
        organizationId: Long,
        layoutId: Long?,
        isSilent: Boolean = true,
        isHidden: Boolean = false
    ) {
        if (DateFormatter.isFeatureEnabled()) {
            viewModelScope.launch {
                loadZiaInsights(
                    customerId,
                    departmentId,
                    customerPortalId,
                    portalId,
                    organizationId,
                    layoutId,
                    DateFormatter.isFeatureEnabled(),
                    isSilent,
                    isHidden
                )
            }
        } else {
            if (responseState.value == null) {
                _responseState.value = ZiaInsightsState.ZiaInsightsFailure(
                    ErrorResponse(
                        ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE
                    )
                )
            }
            // errorState keeps this text until clearError empties it.
            errorState.value = "No Network"
        }
    }


    val errorState = MutableStateFlow("")

    fun clearError() {
        errorState.value = ""
    }

    var searchQuery: String? = null

    var searchTerm = ""

    /**
     * Clearing each set and then adding the two names leaves exactly those two sections expanded
     * and visible, as at construction.
     */
    fun resetSections() {

        isCollapsed = false
        expandedSections.value = emptySet()
        expandedSections.value += setOf("Contact Info", "Key Information")
        visibleSections.value = emptySet()
        visibleSections.value += setOf("Contact Info", "Key Information")
        scrollToTop.value++
    }

    /** The tooltip flag is read per layout (readTooltipFlag), so a new layout starts unread. */
    fun clearLayoutCache() {
        isTooltipHidden = false
    }

    private val scrollToTop = mutableStateOf(0)

    /** A new value asks the list to scroll to the top; resetSections sends one. */
    fun scrollToTopEvent(): State<Int> = scrollToTop

    /**
     * Each increment is a new value for observers of scrollToTopEvent, even when the list is
     * already at the top.
     */
    fun scrollToTop() {
        scrollToTop.value++
    }

    fun setSidebarOpen(isOpen: Boolean = true) {
        _isSidebarOpen.value = isOpen
    }

    /**
     * Sets index, item and total together; selectedItem is a plain field, so only index and total
     * notify Compose readers.
     */
    fun updateSelection(index: Int, total: Int, sectionItem: SectionItem?) {
        _selectedIndex.value = index
        selectedItem = sectionItem
        _totalCount.value = total
    }

    /**
     * Loads ticket localization for the portal and publishes the result on getPortalFlow; a null
     * result clears it.
     */
    fun loadPortal(portalId: String) {
        loadLocalizationForModule(
            viewModelScope,
            portalId,
            Module.TICKETS,
            object : AbstractProgressCallback() {
                override fun onResult(data: Any?) {
                    super.onResult(data)

                    portalState.value = data as PortalCache?
                }
            })
    }

    /**
     * On the first call only, launches one coroutine that does three things in order. It loads
     * with isEnable false, then reads the tooltip flag for the layout. It then calls loadInsights
     * silently, with isHidden taken from that flag, and loadInsights launches its own load if the
     * feature is on.
     */
    fun loadOnce(
        customerId: Long,
        departmentId: Long,
        customerPortalId: Long?,
        portalId: Long,
        organizationId: Long,
        layoutId: Long?,
        isSilent: Boolean) {
        if (!hasStarted) {
            viewModelScope.launch {
                loadZiaInsights(
                    customerId,
                    departmentId,
                    customerPortalId,
                    portalId,
                    organizationId,
                    layoutId,
                    false,
                    isSilent,
                    false
                )
                // Must finish before loadInsights, because isTooltipHidden is passed as its
                // isHidden argument.
                readTooltipFlag(layoutId)
                loadInsights(
                    customerId,
                    departmentId,
                    customerPortalId,
                    portalId,
                    organizationId,
                    layoutId,
                    true,
                    isTooltipHidden
                )
            }
            // Set right after launching, not inside the coroutine, so a second call made before
            // the coroutine runs is still ignored.
            hasStarted = true
        }
    }

    /**
     * Reads the first TOOL_TIP_TYPE for the layout; isTooltipHidden becomes true only when that
     * value is exactly "-1". A null cursor or an empty result sets it to false, and a null
     * layoutId is sent as the text "null". Any exception is swallowed, and the previous flag value
     * is kept.
     */
    suspend fun readTooltipFlag(layoutId: Long?) {
        try {
            AppConstants.instance.contentResolver.query(
                SupportDatabaseContract.SupportFieldsColumns.CONTENT_URI,
                arrayOf("TOOL_TIP_TYPE"),
                "LAYOUT_ID = ?",
                arrayOf(layoutId.toString()),
                "1"
            ).use { cursor ->
                isTooltipHidden = if (cursor != null && cursor.moveToFirst()) {
                    cursor.getString(0) == "-1"
                } else {
                    false
                }
            }
        } catch (_: Exception) {
        }
    }

    companion object {
        /**
         * Pass the result to ViewModelProvider so the view model is built with the given
         * repository.
         */
        fun createFactory(repository: AccessRepository): ViewModelProvider.Factory {
            return ZiaInsightsViewModelFactory(repository)
        }

        /**
         * Ignores modelClass and always returns this view model cast to T, hence the suppressed
         * warning.
         */
        private class ZiaInsightsViewModelFactory(private val repository: AccessRepository) :
            ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ZiaInsightsViewModel(repository) as T
            }
        }

    }
}
