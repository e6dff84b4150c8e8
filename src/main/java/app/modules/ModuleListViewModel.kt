/*
 * Builds the module list shown to the signed-in user and tracks that user's sign-in state.
 * loadUserDetails reads session preferences, stores a UserDetails and emits it through
 * uiStateFlow; getOrgId and getUserId prefer those stored details and fall back to the session
 * values until they exist. Three private LiveData sources (custom modules from createCustomModule,
 * per-module permissions from loadCmPermissions and extension widgets from addToDeskTopBand) are
 * merged into combinedData. buildModuleList filters, pins and prunes module lists, then reports
 * kbCategoryId and the update flag through events once org permissions arrive. handleSignOut picks
 * the next UserState from the app-lock preference and a per-user flag.
 */
package app.modules

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.callbacks2.AbstractProgressCallback
import com.zoho.desk.marketplace.ZDExtensionLocation
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.OrgLevelPreferences
import com.zoho.support.util.OrgPermissionCache
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import app.model2.CustomModule
import entity.PortalEditions
import app.extensions.Extensions
import app.extensions2.ExtensionsWithUnreadCountUseCase
import app.extensions2.ListExtensionsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.list.MarketplaceNavigator
import app.domain.usecase.GetModulesUseCase
import app.prefs.SessionPrefs
import app.provider.AppProviders
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.base.TicketData
import usecase.UseCaseExecutor
import userdetails.DeskUserDetailsProvider
import app.user.model.ModuleInfo
import app.user.model.UserDetails
import userstate.UserState

class ModuleListViewModel : ViewModel() {

    /**
     * Starts as Empty; loadUserDetails, setFailedState and handleSignOut are the only writers.
     */
    private val _uiState = MutableStateFlow<UserState>(UserState.Empty)

    private var _modules = MutableLiveData<List<ModuleInfo>>()
    val modules: LiveData<List<ModuleInfo>> = _modules

    private var _cmModulePermissions = MutableLiveData<Map<String, Int>?>()
    private var _downloadedModules = MutableLiveData<List<ModuleInfo>?>()

    /**
     * Each source fills one slot of the Triple and carries the other two over from the last value.
     * For example, a module list alone gives (list, null, null), and a later permission map gives
     * (list, map, null). Null emissions are ignored, so a slot keeps its previous content.
     */
    val combinedData = MediatorLiveData<Triple<List<ModuleInfo>?, Map<String, Int>?, List<ModuleInfo>?>>().apply {
        addSource(_modules) { list ->
            if (list != null) {
                value = Triple(list, value?.second, value?.third)
            }
        }

        addSource(_cmModulePermissions) { permissions ->
            if (permissions != null) {
                value = Triple(value?.first, permissions, value?.third)
            }
        }

        addSource(_downloadedModules) { list ->
            if (list != null) {
                value = Triple(value?.first, value?.second, list)
            }
        }
    }

    /**
     * Set only by loadUserDetails; getOrgId and getUserId check isInitialized before reading it.
     */
    private lateinit var userDetails: UserDetails
    var downloadedModules: List<Extensions>? = null
    /**
     * Holds the last isUpdateRequired value read from org permissions in buildModuleList, and
     * defaults to true before any are read.
     */
    var isUpdateRequired = true
    var kbCategoryId: String = ""
    private val _events = MutableLiveData<Pair<String, Boolean>?>()

    val events: LiveData<Pair<String, Boolean>?> = _events

    val isFeatureEnabled: Boolean
        get() = false

    /**
     * Used by buildModuleList to pin modules in this order. Each key moves at most one item, the
     * first whose module matches it exactly.
     */
    private val defaultModuleOrder = listOf(
        "Feeds", "Tickets", "tickets", "Contacts",
        "Accounts", "IM", "Activities", "Knowledge Base"
    )

    val uiStateFlow: StateFlow<UserState>
        get() = _uiState

    /**
     * Runs on the IO dispatcher; refresh calls this again to rebuild the details from current
     * session values.
     */
    fun init() {
        viewModelScope.launch(Dispatchers.IO) {
            loadUserDetails()
        }
    }

    private suspend fun loadUserDetails() {
        // A missing portal id becomes an empty string, so orgId below becomes null through
        // toLongOrNull.
        val portalId = SessionPrefs.currentPortalId.orEmpty()

        DeskUserDetailsProvider.apply {
            val userDetails = UserDetails(
                deptId = SessionPrefs.requestDepartmentId?.toLongOrNull(),
                deptName = SessionPrefs.requestDepartmentName,
                agentName = getFullName(portalId),
                profilePicUrl = getPhotoUrl(portalId),
                zuid = currentUserZuid,
                email = getUserEmail(portalId),
                orgId = portalId.toLongOrNull(),
                orgName = SessionPrefs.currentPortalName.orEmpty()
            )
            // Stored before emitting, so a collector reacting to Detailed can already call
            // getOrgId and getUserId and get values from these details.
            this@ModuleListViewModel.userDetails = userDetails
            _uiState.emit(UserState.Detailed(userDetails))
        }
    }

    fun loadCmPermissions(orgId: Long) {
        // The chart service receives a TicketData with id 0 that carries only the org id.
        val zdChartTicketData = TicketData(0L).apply {
            this.orgId = orgId
        }
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // When the access context is null, nothing is posted and combinedData keeps any
                // permissions it already holds.
                AppProviders.ServiceProvider.chartService.getAccessContext(zdChartTicketData, false)
                    ?.let { accessContext ->
                        _cmModulePermissions.postValue(accessContext.cmPermissions)
                    }
            }
        }
    }

    /**
     * Loads the org's custom-module list through the use case, and refreshModule controls whether
     * the use case is asked to refresh. On success, _modules receives the mapped items, which
     * feeds the first slot of combinedData.
     */
    fun createCustomModule(orgId: Long, refreshModule: Boolean) {
        val useCase = AppProviders.UseCaseProvider.createHashUseCase()
        val requestValue = GetModulesUseCase.RequestValue(
            filter = ModuleFilter(
                orgId = orgId,
                moduleId = Module.CUSTOM_MODULE,
            ),
            refresh = refreshModule
        )

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when (val result = UseCaseExecutor.getInstance().execute(useCase!!, requestValue)) {
                    is Result.Success -> _modules.postValue(result.data.customModules.mapToModuleItems())
                    else -> ToastHelper.showErrorToast(R.string.common_error_occurred)
                }
            }
        }
    }

    /**
     * Any key starting with "cm" maps to "customModule" before the fixed keys are checked. Other
     * unknown keys fall back to the label, or to an empty string when both are null. For example,
     * "cm_orders" gives "customModule" and "kbCategory" gives "Knowledge Base".
     */
    private fun resolveModuleName(apiKey: String?, i18NLabel: String?): String {
        if (apiKey != null && apiKey.startsWith("cm")) return "customModule"
        return when (apiKey) {
            "accounts" -> "Accounts"
            "tickets" -> "Tickets"
            "contacts" -> "Contacts"
            "kbCategory" -> "Knowledge Base"
            "im" -> "IM"
            "activities" -> "Activities"
            else -> i18NLabel ?: ""
        }
    }

    fun List<CustomModule>.mapToModuleItems(): List<ModuleInfo> =
        map { customModule ->
            ModuleInfo(
                id = customModule.moduleId.toLong(),
                module = resolveModuleName(customModule.apiKey, customModule.i18NLabel),
                apiName = customModule.apiKey,
                displayName = AppConstants.moduleDisplayName(customModule.apiKey, customModule.i18NLabel),
                iconId = getModuleIcon(customModule),
                isCustomModule = customModule.isCustomModule,
                isDepartmentSpecific = customModule.isDepartmentSpecific,
                isEnabled = customModule.isEnabled
            )
        }

    /**
     * Keys are matched exactly, so a null or unknown apiKey, including every "cm" key, gets the
     * custom_module icon.
     */
    fun getModuleIcon(module: CustomModule): Int {
        return when (module.apiKey) {
            "accounts" -> R.drawable.account
            "tickets" -> R.drawable.ticket
            "contacts" -> R.drawable.contact
            "kbCategory" -> R.drawable.ic_kb
            "im" -> R.drawable.ic_im_24
            "activities" -> R.drawable.activities
            else -> R.drawable.custom_module
        }
    }

    /**
     * Returns a new list and leaves downloadedModules untouched. It also writes kbCategoryId,
     * isUpdateRequired and events as side effects.
     */
    fun buildModuleList(downloadedModules: List<ModuleInfo>, cmModulesPermission: Map<String, Int>): List<ModuleInfo> {
        /* ---- 1. Filter downloaded modules ---- */
        val filtered = downloadedModules.filter { item ->
            if (!item.isEnabled) return@filter false
            // Respect per-module custom module permissions
            val viewPerm = cmModulesPermission[item.apiName]
            // Only an explicit 0 hides a module; a missing key leaves it visible.
            if (viewPerm != null && viewPerm == 0) return@filter false

            // Custom modules pass without further checks. Other modules pass only if
            // restrictedModules has an entry with the same apiName or module name, so an empty
            // restrictedModules keeps custom modules only.
            item.isCustomModule || (restrictedModules.any { it.apiName == item.apiName || it.module == item.module })
        }.toMutableList()

        /* ---- 2. Insert Feeds at the top ---- */
        filtered.add(
            0,
            ModuleInfo(
                id = 0L,
                module = "Feeds",
                apiName = "feeds",
                displayName = AppConstants.moduleDisplayName("Feeds", ""),
                iconId = R.drawable.feeds,
                isCustomModule = false,
                isDepartmentSpecific = false,
                isEnabled = true
            )
        )
        /* ---- 3. Reorder according to defaultModuleOrder ---- */
        val reordered = filtered.toMutableList()

        // Example: after filtering, [Contacts, Feeds, Tickets, Orders] becomes [Feeds, Tickets,
        // Contacts] in pinned, and Orders is appended after them from what remains in reordered.
        val pinned = mutableListOf<ModuleInfo>()

        defaultModuleOrder.forEach { moduleKey ->
            val index = reordered.indexOfFirst { it.module == moduleKey }
            if (index >= 0) {
                pinned.add(reordered.removeAt(index))
            }
        }
        // Append any modules not part of the default order
        pinned.addAll(reordered)
        var finalList  = pinned

        /* ---- 4. Apply naming conventions ---- */
        finalList.forEach { item ->
            if (item.apiName == "tickets") {
                // Mutates the ModuleInfo instances themselves, so callers holding the same objects
                // see the new name too.
                item.module = "Tickets"   // keep uppercase consistent
            }
        }

        /* ---- 5. Hide Activities for Express or Free portals ---- */
        val portalId = SessionPrefs.currentPortalId.toString()
        // The id is converted with toString(), so a null portal id is passed as the text "null".
        val isFreeExpress = PortalEditions.isExpressOrFreeCore(portalId)
        if (isFreeExpress) {
            // The match ignores case and removes only the first Activities entry.
            val activityIndex = finalList.indexOfFirst { it.apiName.equals("activities", true) }
            if (activityIndex >= 0) finalList.removeAt(activityIndex)
        }

        // Knowledge Base -> store kbCategoryId; it may be hidden later by the org permissions
        finalList.forEach { item ->
            if (item.apiName == "kbCategory") {
                // If several items use kbCategory, the last one's id is kept.
                kbCategoryId = item.moduleId.toString()
            }
        }
        // No org permissions are read, and events is never posted, when the session has no portal
        // id.
        val currentPortalId = SessionPrefs.currentPortalId
        if (currentPortalId != null) {
            OrgPermissionCache.getOrgPermissions(currentPortalId,
                object : AbstractProgressCallback<OrgLevelPreferences?>() {
                    // finalList is captured here, while the method returns a copy made at the
                    // return statement. A Knowledge Base removal in this callback therefore shows
                    // in the returned list only if onResult has already run by then.
                    override fun onResult(result: OrgLevelPreferences?) {
                        val orgPrefs = result
                        if (orgPrefs != null) {
                            val permissions = orgPrefs.profilePermissions
                            if (permissions != null) {
                                val updateRequired = permissions.isUpdateRequired
                                isUpdateRequired = updateRequired
                                if (!updateRequired) {
                                    val kbIndex = finalList.indexOfFirst { it.apiName.equals("kbCategory", true) }
                                    // Removes only the first kbCategory entry. kbCategoryId keeps
                                    // the value already stored.
                                    if (kbIndex >= 0) finalList.removeAt(kbIndex)
                                }
                            }
                        }
                        // Posted even when the preferences or their permissions are null; in that
                        // case isUpdateRequired keeps its previous value.
                        _events.postValue(Pair(kbCategoryId, isUpdateRequired))
                    }

                })
        }

        return finalList.toList()
    }

    /**
     * Loads extension widgets for the top-band location and posts them as ModuleInfo to
     * _downloadedModules, the third slot of combinedData. Every path posts a list, which is empty
     * whenever a widget cannot be opened or the listing fails.
     */
    fun addToDeskTopBand(extensionId: String?) {
        OrgPermissionCache.getOrgPermissions(
            getOrgId(),
            object : AbstractProgressCallback<OrgLevelPreferences?>() {
                override fun onResult(result: OrgLevelPreferences?) {
                    val mMarketplaceNavigator = MarketplaceNavigator
                    // canOpenWidget decides from the org preferences whether the use case runs at
                    // all.
                    if (mMarketplaceNavigator.canOpenWidget(result, getOrgId())) {
                        val listExtensionsUseCase = AppProviders.UseCaseProvider.createLinkedRecordUseCase()
                        // When the location has not been downloaded yet, the listing is asked to
                        // refresh.
                        val isDownloadOrRefresh = mMarketplaceNavigator.isLocationNotDownloaded(
                            ZDExtensionLocation.DESK_TOP_BAND,
                            extensionId,
                            getOrgId()
                        )

                        val requestValues = ListExtensionsUseCase.RequestValues(
                            orgId = getOrgId(),
                            departmentId = extensionId,
                            location = ZDExtensionLocation.DESK_TOP_BAND,
                            refreshItems = isDownloadOrRefresh
                        )
                        viewModelScope.launch {
                            withContext(Dispatchers.IO) {
                                when (val result = UseCaseExecutor.getInstance().execute(listExtensionsUseCase!!, requestValues)) {
                                    is Result.Success -> {
                                        downloadedModules = result.data.extensions
                                        // The second, unread-count request is made only for a
                                        // zero-id extensionId together with a refresh. If it
                                        // fails, the first listing is kept.
                                        if (SessionPrefs.isZeroIdString(extensionId)) {
                                            if (requestValues.refreshItems) {
                                                val refreshRequest = ExtensionsWithUnreadCountUseCase.RequestValues(
                                                    getOrgId(),
                                                    extensionId,
                                                    ZDExtensionLocation.DESK_TOP_BAND,
                                                    true
                                                )
                                                val useCase = AppProviders.UseCaseProvider.provideUpdateExtensionsPosition()
                                                when (val updatedResult = UseCaseExecutor.getInstance().execute(useCase, refreshRequest)) {
                                                    is Result.Success -> {
                                                        downloadedModules = updatedResult.data.extensions
                                                    }
                                                    else -> {
                                                        downloadedModules = result.data.extensions
                                                    }
                                                }
                                            }
                                        }
                                        // Records the location as handled for this department and
                                        // org, so the next isLocationNotDownloaded check can skip
                                        // the refresh.
                                        MarketplaceNavigator.saveLocationFlag(
                                            ZDExtensionLocation.DESK_TOP_BAND.getKey(),
                                            requestValues.departmentId,
                                            requestValues.orgId,
                                            true
                                        )
                                        // The shared downloadedModules field holds the raw
                                        // extensions, and only the converted copy is posted.
                                        val extensionModules = downloadedModules!!.toModuleInfo()

                                        _downloadedModules.postValue(extensionModules)
                                    }
                                    else -> {

                                        // A failed listing clears the field and posts an empty
                                        // list; the location flag is not saved on this path.
                                        downloadedModules = ArrayList()
                                        val extensionModules = downloadedModules!!.toModuleInfo()

                                        _downloadedModules.postValue(extensionModules)
                                    }
                                }
                            }
                        }
                    } else {
                        // Saves the location flag even though nothing was loaded, then posts an
                        // empty list.
                        mMarketplaceNavigator.saveLocationFlag(
                            ZDExtensionLocation.DESK_TOP_BAND.getKey(),
                            extensionId,
                            getOrgId(),
                            true
                        )
                        downloadedModules = ArrayList()
                        val extensionModules = downloadedModules!!.toModuleInfo()

                        _downloadedModules.postValue(extensionModules)
                    }
                }
            }
        )
    }

    /**
     * Each widget becomes a department-specific, enabled "extension" item whose id and apiName
     * both come from its installation id.
     */
    fun List<Extensions>.toModuleInfo(): List<ModuleInfo> =
        map { extension ->
            ModuleInfo(
                id = extension.installationId.toLong(),
                module = "extension",
                apiName = extension.installationId,
                displayName = extension.widgetName,
                iconId = R.drawable.ic_extension_widget_icon,
                isCustomModule = false,
                isDepartmentSpecific = true,
                isEnabled = true,
            )
        }

    /**
     * Appends to and returns the same list it was given, so the caller's list is changed. A null
     * second list leaves it unchanged.
     */
    fun mergeModules(
        supportedModules: MutableList<ModuleInfo>,
        downloadedModules: List<ModuleInfo>?
    ): List<ModuleInfo> {
        if (downloadedModules != null) {
            supportedModules.addAll(downloadedModules)
        }
        return supportedModules
    }

    fun getUserId(): String? {
        // Returns the department id despite the name, read from the stored details or, before they
        // load, from the session preference.
        return if (::userDetails.isInitialized) {
            userDetails.deptId?.toString()
        } else {
            SessionPrefs.requestDepartmentId
        }
    }

    fun getOrgId(): String? {
        // Before loadUserDetails finishes, this reads the session portal id directly.
        return if (::userDetails.isInitialized) {
            userDetails.orgId?.toString()
        } else {
            SessionPrefs.currentPortalId
        }
    }

    fun getUserName(): String {
        return userDetails.agentName
    }

    fun setFailedState() {
        viewModelScope.launch(Dispatchers.IO) {
            _uiState.emit(UserState.Failed)
        }
    }

    /**
     * The per-user flag defaults to true. If it is set, it is cleared, and the state becomes
     * Loading without app lock or Idle with app lock. If it was already false, the state becomes
     * SignedOut.
     */
    fun handleSignOut() {
        viewModelScope.launch(Dispatchers.IO) {
            val isAppLockEnabled = isAppLockEnabled
            val isPasscodeNavigated = ViewUtils.getUserBooleanOrDefault(
                "passcodeNavigationOnSignOut" + userDetails.zuid,true
            )
            if (!isAppLockEnabled && isPasscodeNavigated) {
                ViewUtils.setUserBoolean(
                    "passcodeNavigationOnSignOut" +userDetails.zuid,false
                )
                _uiState.emit(UserState.Loading)
            } else if (isAppLockEnabled && isPasscodeNavigated) {
                ViewUtils.setUserBoolean(
                    "passcodeNavigationOnSignOut" +userDetails.zuid,false
                )
                _uiState.emit(UserState.Idle)
            } else _uiState.emit(UserState.SignedOut)
        }
    }

    fun refresh() {
        init()
    }

    private val isAppLockEnabled: Boolean
        get() = ViewUtils.getBooleanPref("isAppLockEnabled",false)

    companion object {
        // Shared by every instance. buildModuleList reads it to decide which non-custom modules
        // may appear.
        var restrictedModules: List<ModuleInfo> = emptyList()

        // Each read builds a new factory.
        val factory: ViewModelProvider.Factory
            get() = ViewModelFactory()

        class ViewModelFactory : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The requested modelClass is ignored; every request yields a new
                // ModuleListViewModel.
                return ModuleListViewModel() as T
            }
        }
    }
}
