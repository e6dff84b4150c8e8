package app.troubleshoot2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.notifications.usecase.DeptPreferencesSaveUseCase
import app.notifications2.NotificationPreferenceItem
import ai.result.Result2
import app.theme.ThemeConfig
import com.zoho.fenritra.NotificationTroubleshoot
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import usecase.UseCaseExecutor
import x2.l_2

class TroubleShootViewModel(
    private val refreshNotificationPreferences: DeptPreferencesSaveUseCase,
    private val useCaseHandler: UseCaseExecutor
) : ViewModel() {
    private var preferences: Map<String, Pair<Boolean, Boolean>>? = null

    suspend fun loadPreferences() {
        // After a successful load the early return skips the query and the use case. A failed or
        // empty result leaves the state empty, so the next call tries again.
        if (preferencesState.value.isNotEmpty()) return

        val initialPreferences = mutableListOf<NotificationPreferenceItem>()

        AppConstants.instance.contentResolver.query(
            SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
            null, null, null, null
        )?.use { projectCursor ->
            while (projectCursor.moveToNext()) {
                val departmentID = projectCursor.getString(projectCursor.getColumnIndex("DEPARTMENTID"))
                val portalID = projectCursor.getString(projectCursor.getColumnIndex("PORTALID"))
                val isOrganizationEnabled = projectCursor.getInt(projectCursor.getColumnIndex("IS_ENABLED"))
                val isUserEnabled = projectCursor.getInt(projectCursor.getColumnIndex("IS_USER_ENABLED"))

                // Only departments enabled by both the organization and the user are sent to the
                // use case.
                if (isOrganizationEnabled == 1 && isUserEnabled == 1) {
                    initialPreferences.add(
                        NotificationPreferenceItem(
                            0L, portalID, "", departmentID, "", false, false
                        )
                    )
                }
            }
        }

        val request = DeptPreferencesSaveUseCase.InitialDeptDataRequestValues(initialPreferences)

        val result = useCaseHandler.execute(refreshNotificationPreferences, request)

        val out = mutableMapOf<String, Pair<Boolean, Boolean>>()
        // On failure the previous state is kept and nothing is emitted.
        if (result is Result2.Success) {
            val data = result.data
            data.response.forEach { pref ->
                val departmentId = pref.departmentId
                val newTicketPref = pref.isNewTicketPreference
                val taskReminderPref = pref.isTaskReminderPreference
                // If the same department id appears more than once, the later entry overwrites the
                // earlier one.
                out[departmentId] = Pair(newTicketPref, taskReminderPref)
            }


            preferencesState.value = out
        }
    }

    private var troubleshootManager: NotificationTroubleshoot? = null
    private var initialized = false
    private var notificationState: MutableState<Any?> = mutableStateOf(null)
    private val loadingState = mutableStateOf(false)
    private val preferencesState: MutableStateFlow<Map<String, Pair<Boolean, Boolean>>> = MutableStateFlow(mapOf())

    val preferencesFlow: StateFlow<Map<String, Pair<Boolean, Boolean>>> = preferencesState

    private fun setLoading(value: Boolean) {
        loadingState.value = value
    }

    override fun onCleared() {
        super.onCleared()
        // Released here because the manager is tied to the ViewModel's lifetime.
        troubleshootManager?.release()
        troubleshootManager = null
    }

    fun getTroubleshootManager(): NotificationTroubleshoot? {
        return troubleshootManager
    }

    fun isLoading(): Boolean {
        return loadingState.value
    }

    fun resetInitialized() {
        initialized = false
    }

    fun initTroubleshooter(context: Context, config: ThemeConfig, robotoFont: l_2) {
        // Once a manager exists, further calls do nothing. After resetInitialized the flag stays
        // false until onCleared drops the manager.
        if (troubleshootManager == null) {
            troubleshootManager = NotificationTroubleshoot(context, config, null, robotoFont)
            initialized = true
        }
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    fun stopLoading() {
        setLoading(false)
    }

    fun getNotificationState(): MutableState<Any?> {
        return notificationState
    }

    fun startLoading() {
        setLoading(true)
    }

    fun setPreferences(preferences: Map<String, Pair<Boolean, Boolean>>?) {
        this.preferences = preferences
    }
}
