/*
 * Holds per-department notification preferences for a settings screen and publishes them as a flat
 * list and as a list grouped by organization, each through a StateFlow. loadAllPreferences reads
 * portal and department names from the local content provider into portalNames, departmentLookup
 * and departmentPreferences. It then shows the locally stored preferences and, if online, replaces
 * them with the result of the refresh use case. The bulk and single-event updates call their use
 * cases and, on success, patch a rebuilt list. Every list change goes through groupPreferences,
 * which takes names from departmentLookup, so names are only filled in after loadAllPreferences
 * has read the department table.
 */
package app.notifications3

import ai.result.ModuleFilter
import ai.result.Result2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.notifications.usecase.DeptPreferencesSaveUseCase
import app.notifications.usecase.ExecuteNotificationPreferencesUseCase
import app.notifications.usecase.UpdateNotificationPreferenceUseCase
import app.notifications.usecase.UpdateNotificationPreferencesUseCase
import app.notifications2.NotificationPreferenceItem
import app.notifications2.NotificationPreferenceOrg
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

/**
 * Every use case is run through useCaseHandler.execute inside viewModelScope, and each public
 * method reports its outcome on its own state flow.
 */
class NotificationPreferencesViewModel(
    val useCaseHandler: UseCaseExecutor,
    val getAllLocalNotificationPreferences: ExecuteNotificationPreferencesUseCase,
    val refreshNotificationPreferences: DeptPreferencesSaveUseCase,
    val updateNotificationPreferences: UpdateNotificationPreferencesUseCase,
    val updateSingleNotificationPreference: UpdateNotificationPreferenceUseCase
) : ViewModel() {

    /**
     * Replaced as a whole after each successful load or update, and each replacement is followed
     * by groupPreferences so the grouped flow matches it.
     */
    private val _allPreferences = MutableStateFlow<List<NotificationPreferenceItem>>(emptyList())
    val allPreferencesFlow: StateFlow<List<NotificationPreferenceItem>> = _allPreferences

    /**
     * Only groupPreferences writes this; organizations keep the order in which their first item
     * appears.
     */
    private val _groupedPreferences =
        MutableStateFlow<List<NotificationPreferenceOrg>>(emptyList())
    val groupedPreferencesFlow: StateFlow<List<NotificationPreferenceOrg>> = _groupedPreferences

    /**
     * Maps portalId to portal name from the organization table; while it is empty,
     * loadAllPreferences reads both local tables again.
     */
    val portalNames = mutableMapOf<String, String>()
    /**
     * Maps departmentId to Triple(portalId, portalName, departmentName); groupPreferences uses the
     * second value as the org name and the third as the department name.
     */
    val departmentLookup = mutableMapOf<String, Triple<String, String, String>>()
    /**
     * Enabled departments as placeholder items with id 0L and both preferences false; this list is
     * the request sent to the refresh use case.
     */
    val departmentPreferences = mutableListOf<NotificationPreferenceItem>()

    /**
     * Outcome of loadAllPreferences.
     */
    private val _departmentsUiState =
        MutableStateFlow<SaveState>(SaveState.SaveIdleState)
    val departmentsUiStateFlow: StateFlow<SaveState> = _departmentsUiState

    /**
     * Outcome of updateEventPreference.
     */
    private val _eventUiState =
        MutableStateFlow<RefreshState>(RefreshState.RefreshIdleState)
    val eventUiStateFlow: StateFlow<RefreshState> = _eventUiState

    /**
     * Outcome of updateDepartmentPreferences; starts as LoadingState.
     */
    private val _notificationUiState =
        MutableStateFlow<PreferenceUiState>(PreferenceUiState.LoadingState)
    val notificationUiStateFlow: StateFlow<PreferenceUiState> = _notificationUiState

    // Groups the preferences by organization, filling in names known from the local database.
    private fun groupPreferences(preferences: List<NotificationPreferenceItem>) {
        // Example: items (org A, dept 1), (org B, dept 2), (org A, dept 3) give two groups in
        // order, A with depts 1 and 3 and B with dept 2.
        val grouped = linkedMapOf<String, NotificationPreferenceOrg>()
        preferences.forEach { item ->
            val deptInfo = departmentLookup[item.departmentId]
            // A lookup hit overwrites the names on the item itself, so the objects in the list
            // passed in, which is also the list held in _allPreferences, are changed.
            if (deptInfo != null) {
                item.orgName = deptInfo.second
                item.departmentName = deptInfo.third
            }
            // A group's name comes from the first item of that org; later items of the same org do
            // not change it.
            val group = grouped.getOrPut(item.orgId) {
                NotificationPreferenceOrg(
                    orgId = item.orgId,
                    orgName = deptInfo?.second ?: item.orgName
                )
            }
            group.deptList.add(item)
        }
        _groupedPreferences.value = grouped.values.toList()
    }

    fun updateDepartmentPreferences(
        departments: List<NotificationPreferenceItem>
    ) {
        viewModelScope.launch {
            // Resetting first means the flow's value changes even when the outcome repeats the
            // previous state.
            _notificationUiState.value = PreferenceUiState.IdleState
            if (!AppUtils.isNetworkConnected()) {
                _notificationUiState.value = PreferenceUiState.ErrorState(
                    AppConstants.instance.getString(R.string.common_no_network_connection)
                )
                return@launch
            }
            val response = useCaseHandler.execute(
                useCase = updateNotificationPreferences,
                values = UpdateNotificationPreferencesUseCase.RequestValue(
                    departments
                )
            )
            when (response) {
                is Result2.Success<*> -> {
                    // Items are matched by departmentId only, and the first entry in departments
                    // with that id wins. Example: if departments holds dept 5 with newTicket true,
                    // only dept 5's two preferences change and all other items keep theirs.
                    val updatedList = _allPreferences.value.map { it.copy() }.toMutableList()
                    updatedList.forEach { current ->
                        departments.firstOrNull { it.departmentId == current.departmentId }?.let { newItem ->
                            current.newTicketPreference = newItem.newTicketPreference
                            current.taskReminderPreference = newItem.taskReminderPreference
                        }
                    }
                    _allPreferences.value = updatedList
                    groupPreferences(updatedList)
                    _notificationUiState.value = PreferenceUiState.SuccessState
                }

                is Result2.Failure -> {
                    // Only NETWORK_UNAVAILABLE maps to the no-network message; any other error
                    // code gets the generic error message.
                    _notificationUiState.value = when (response.error.errorCode) {
                        ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE -> PreferenceUiState.ErrorState(
                            AppConstants.instance.getString(R.string.common_no_network_connection)
                        )

                        else -> PreferenceUiState.ErrorState(
                            AppConstants.instance
                                .getString(R.string.notification_error_occurred)
                        )
                    }
                }
            }
        }
    }

    fun updateEventPreference(
        orgId: String,
        departmentId: String,
        eventName: String,
        newStatus: Boolean
    ) {
        viewModelScope.launch {
            // The loading state is set before the network check, so an offline call goes straight
            // from loading to error.
            _eventUiState.value = RefreshState.RefreshLoadingState
            if (!AppUtils.isNetworkConnected()) {
                _eventUiState.value = RefreshState.RefreshErrorState(
                    AppConstants.instance.getString(R.string.common_no_network_connection)
                )
                return@launch
            }
            // toLong throws NumberFormatException if orgId or departmentId is not numeric; the
            // second filter value is passed as 0L.
            val response = useCaseHandler.execute(
                useCase = updateSingleNotificationPreference,
                values = UpdateNotificationPreferenceUseCase.RequestValue(
                    filter = ModuleFilter(
                        orgId.toLong(),
                        0L,
                        departmentId.toLong(),
                        Module.TICKETS
                    ),
                    eventName = eventName,
                    isEnabled = newStatus
                )
            )
            when (response) {
                is Result2.Success<*> -> {
                    val updatedList = _allPreferences.value.map { it.copy() }.toMutableList()
                    // Both orgId and departmentId must match, unlike the bulk update, which
                    // matches on departmentId alone.
                    updatedList.forEach { item ->
                        if (item.departmentId == departmentId && item.orgId == orgId) {
                            // Only these two event names change a field; any other name leaves the
                            // list as it was but still reports success.
                            when (eventName) {
                                "onEveryRequestCreate" -> item.newTicketPreference =
                                    newStatus
                                "onTaskReminder" -> item.taskReminderPreference =
                                    newStatus
                            }
                        }
                    }
                    _allPreferences.value = updatedList
                    groupPreferences(updatedList)
                    _eventUiState.value = RefreshState.RefreshSuccessState
                }

                is Result2.Failure -> {
                    _eventUiState.value = when (response.error.errorCode) {
                        ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE ->
                            RefreshState.RefreshErrorState(
                                AppConstants.instance
                                    .getString(R.string.common_no_network_connection)
                            )

                        else -> RefreshState.RefreshErrorState(
                            AppConstants.instance
                                .getString(R.string.notification_error_occurred)
                        )
                    }
                }
            }
        }
    }

    fun loadAllPreferences() {
        viewModelScope.launch {
            // Stays loading until the refresh finishes, the device is found offline, or the local
            // read fails.
            _departmentsUiState.value = SaveState.SaveLoadingState
            // Portal and department names are read from the local database only once.
            if (portalNames.isEmpty()) {
                // Only the query runs on Dispatchers.IO; the rows are read after withContext
                // returns, on viewModelScope's dispatcher. A null cursor skips the loop.
                withContext(Dispatchers.IO) {
                    AppConstants.instance.contentResolver.query(
                        SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI,
                        null,
                        null,
                        null,
                        null
                    )
                }?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val portalId =
                            cursor.getString(cursor.getColumnIndex("PORTALID"))
                        val portalName =
                            cursor.getString(cursor.getColumnIndex("PORTALNAME"))
                        // A repeated portalId overwrites the earlier name.
                        portalNames[portalId] = portalName
                    }
                }

                // Runs after the portal loop so that portalNames can supply each department's
                // portal name.
                withContext(Dispatchers.IO) {
                    AppConstants.instance.contentResolver.query(
                        SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
                        null,
                        null,
                        null,
                        null
                    )
                }?.use { cursor ->
                    // The list is rebuilt from the rows each time they are read.
                    departmentPreferences.clear()
                    while (cursor.moveToNext()) {
                        val departmentId =
                            cursor.getString(cursor.getColumnIndex("DEPARTMENTID"))
                        val portalId =
                            cursor.getString(cursor.getColumnIndex("PORTALID"))
                        val departmentName =
                            cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME"))
                        // A department whose portal is not in the organization table gets an empty
                        // portal name.
                        val portalName = portalNames[portalId].orEmpty()
                        val isEnabled =
                            cursor.getInt(cursor.getColumnIndex("IS_ENABLED"))
                        val isUserEnabled =
                            cursor.getInt(cursor.getColumnIndex("IS_USER_ENABLED"))
                        // A row is kept only when both IS_ENABLED and IS_USER_ENABLED are 1; any
                        // other value drops the department from both the request list and the
                        // lookup.
                        if (isEnabled == 1 && isUserEnabled == 1) {
                            departmentPreferences.add(
                                NotificationPreferenceItem(
                                    0L,
                                    portalId,
                                    portalName,
                                    departmentId,
                                    departmentName,
                                    false,
                                    false
                                )
                            )
                            // The first row for a department id fixes its names; later rows with
                            // the same id do not replace them.
                            if (!departmentLookup.containsKey(departmentId)) {
                                departmentLookup[departmentId] =
                                    Triple(portalId, portalName, departmentName)
                            }
                        }
                    }
                }
            }

            // The local preferences are loaded before the network step, so stored values are shown
            // even when the refresh is skipped or fails.
            val allLocalResult = useCaseHandler.execute(
                useCase = getAllLocalNotificationPreferences,
                values = ExecuteNotificationPreferencesUseCase.RequestValue(
                    filter = ModuleFilter(0L, 0L, 0L, Module.TICKETS)
                )
            )
            when (allLocalResult) {
                is Result2.Success<*> -> {
                    val response = (allLocalResult.data as ExecuteNotificationPreferencesUseCase.ResponseValue).notificationPreferences
                    // An empty local result keeps whatever lists were already published.
                    if (response.isNotEmpty()) {
                        _allPreferences.value = response
                        groupPreferences(response)
                    }
                }

                is Result2.Failure -> {
                    // A local failure sets an error but does not return; the refresh below still
                    // runs and can replace this state with success.
                    _departmentsUiState.value = when (allLocalResult.error.errorCode) {
                        ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE ->
                            SaveState.SaveErrorState(
                                AppConstants.instance
                                    .getString(R.string.common_no_network_connection)
                            )

                        else ->
                            SaveState.SaveErrorState(
                                AppConstants.instance
                                    .getString(R.string.notification_error_occurred)
                            )
                    }
                }
            }

            // Offline, the method stops here with any local preferences still shown.
            if (!AppUtils.isNetworkConnected()) {
                _departmentsUiState.value = SaveState.SaveErrorState(
                    AppConstants.instance.getString(R.string.common_no_network_connection)
                )
                return@launch
            }
            // If the local tables were not read on this call, the list sent here is the one built
            // on an earlier call.
            val deptResult = useCaseHandler.execute(
                useCase = refreshNotificationPreferences,
                values = DeptPreferencesSaveUseCase.RequestValue(
                    departmentPreferences
                )
            )
            when (deptResult) {
                is Result2.Success<*> -> {
                    val deptResponse = (deptResult.data as DeptPreferencesSaveUseCase.ResponseValue).response
                    // The refresh result replaces the lists even when it is empty.
                    _allPreferences.value = deptResponse
                    groupPreferences(deptResponse)
                    _departmentsUiState.value = SaveState.SaveSuccessState
                }

                is Result2.Failure -> {
                    // Uses the same error-code mapping as the local read, so a failure here
                    // replaces any earlier error message.
                    _departmentsUiState.value = when (deptResult.error.errorCode) {
                        ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE ->
                            SaveState.SaveErrorState(
                                AppConstants.instance
                                    .getString(R.string.common_no_network_connection)
                            )

                        else ->
                            SaveState.SaveErrorState(
                                AppConstants.instance
                                    .getString(R.string.notification_error_occurred)
                            )
                    }
                }
            }
        }
    }
}
