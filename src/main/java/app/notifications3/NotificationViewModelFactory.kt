/*
 * Supplies ViewModelProvider with the notification preferences view model, passing it the executor
 * and the four preference use cases this factory holds.
 */
package app.notifications3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.notifications.usecase.DeptPreferencesSaveUseCase
import app.notifications.usecase.ExecuteNotificationPreferencesUseCase
import app.notifications.usecase.UpdateNotificationPreferenceUseCase
import app.notifications.usecase.UpdateNotificationPreferencesUseCase
import usecase.UseCaseExecutor

class NotificationViewModelFactory(

    private val getAllLocalNotificationPreferences: ExecuteNotificationPreferencesUseCase,
    private val refreshNotificationPreferences: DeptPreferencesSaveUseCase,
    private val updateNotificationPreference: UpdateNotificationPreferencesUseCase,
    private val updateSingleNotificationPreference: UpdateNotificationPreferenceUseCase,
    private val useCaseHandler: UseCaseExecutor
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts NotificationPreferencesViewModel or any of its supertypes, such
        // as ViewModel itself. Any other requested class gets an IllegalArgumentException. The
        // executor goes first in the constructor call, followed by the four use cases.
        if(modelClass.isAssignableFrom(NotificationPreferencesViewModel::class.java)){
            return NotificationPreferencesViewModel(
                useCaseHandler,
                getAllLocalNotificationPreferences,
                refreshNotificationPreferences,
                updateNotificationPreference,
                updateSingleNotificationPreference

            ) as T
        }else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
