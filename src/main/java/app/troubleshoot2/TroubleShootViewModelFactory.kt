/*
 * Supplies TroubleShootViewModel with its use case and executor, which it needs as constructor
 * arguments. Requests for any class TroubleShootViewModel can be assigned to get a new instance,
 * and every other request throws IllegalArgumentException.
 */
package app.troubleshoot2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.notifications.usecase.DeptPreferencesSaveUseCase
import usecase.UseCaseExecutor

class TroubleShootViewModelFactory(
    private val refreshNotificationPreferences: DeptPreferencesSaveUseCase,
    private val useCaseHandler: UseCaseExecutor
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TroubleShootViewModel::class.java)) {
            return TroubleShootViewModel(refreshNotificationPreferences, useCaseHandler) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
