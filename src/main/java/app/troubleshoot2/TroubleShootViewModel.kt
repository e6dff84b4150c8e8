/*
 * Holds the state behind the notification troubleshooting screen: the troubleshooter instance, a
 * loading flag, a nullable notification flag and a map of two notification preferences per
 * department. loadPreferences reads departments from the content provider and keeps those enabled
 * for both the organization and the user. It sends them through the save use case and publishes
 * the returned preferences on preferencesFlow. initTroubleshooter must be called with a listener
 * before troubleshootManager is usable, and onCleared releases it.
 */
package app.troubleshoot2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.notifications.usecase.DeptPreferencesSaveUseCase
import app.notifications2.NotificationPreferenceItem
import ai.result.Result2
import androidx.compose.ui.text.font.FontFamily
import com.zoho.fenritra.NotificationTroubleshoot
import com.zoho.fenritra.entities.CheckpointStatus
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import usecase.UseCaseExecutor
import listener.TroubleShootInitListener

class TroubleShootViewModel(
    private val refreshNotificationPreferences: DeptPreferencesSaveUseCase,
    private val useCaseHandler: UseCaseExecutor
) : ViewModel() {
    private var preferences: Map<String, CheckpointStatus>? = null

    suspend fun loadPreferences() {
        // Loads only while the map is empty, so a failed or empty result lets the next call try
        // again.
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

                // Only departments with both flags equal to 1 are sent, each with zero, empty and
                // false values in its other fields.
                if (isOrganizationEnabled == 1 && isUserEnabled == 1) {
                    initialPreferences.add(
                        NotificationPreferenceItem(
                            0L, portalID, "", departmentID, "", false, false
                        )
                    )
                }
            }
        }

        val request = DeptPreferencesSaveUseCase.RequestValue(initialPreferences)

        // Suspends until the use case finishes; the list is empty if no department qualifies.
        val result = useCaseHandler.execute(refreshNotificationPreferences, request)

        val out = mutableMapOf<String, Pair<Boolean, Boolean>>()
        // On any other result the previous map stays in place.
        if (result is Result2.Success<*>) {
            val data = result.data as DeptPreferencesSaveUseCase.ResponseValue
            data.response.forEach { pref ->
                val departmentId = pref.departmentId
                val newTicketPref = pref.newTicketPreference
                val taskReminderPref = pref.taskReminderPreference
                // If a department appears twice in the response, its last pair wins.
                out[departmentId] = Pair(newTicketPref, taskReminderPref)
            }


            preferencesState.value = out
        }
    }

    var troubleshootManager: NotificationTroubleshoot? = null
        private set
    var isInitialized = false
        private set
    val notificationState: MutableState<Boolean?> = mutableStateOf(null)
    private val loadingState = mutableStateOf(false)
    /**
     * Keyed by department ID; each pair is (new ticket preference, task reminder preference).
     */
    private val preferencesState: MutableStateFlow<Map<String, Pair<Boolean, Boolean>>> = MutableStateFlow(mapOf())

    val preferencesFlow: StateFlow<Map<String, Pair<Boolean, Boolean>>> = preferencesState

    private fun setLoading(value: Boolean) {
        loadingState.value = value
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the troubleshooter so it does not outlive the ViewModel.
        troubleshootManager?.release()
        troubleshootManager = null
    }

    fun isLoading(): Boolean {
        return loadingState.value
    }

    fun resetInitialized() {
        isInitialized = false
    }

    fun initTroubleshooter(activity: Context, listener: TroubleShootInitListener, fontFamily: FontFamily) {
        // Builds a manager only when none exists; later calls keep the first manager and its
        // listener.
        if (troubleshootManager == null) {
            troubleshootManager = NotificationTroubleshoot(activity, listener, fontFamily)
            isInitialized = true
        }
    }

    fun stopLoading() {
        setLoading(false)
    }

    fun startLoading() {
        setLoading(true)
    }

    /** A fresh run shows no cancel dialog until back is pressed again. */
    fun onTroubleshootStarted() {
        stopLoading()
    }

    fun setPreferences(preferences: Map<String, CheckpointStatus>?) {
        this.preferences = preferences
    }
}
