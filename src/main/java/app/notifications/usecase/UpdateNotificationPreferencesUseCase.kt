/*
 * Writes a list of preference items through updateAllPreferences and returns the stored results
 * converted with fromEntity into NotificationPreferences. A repository failure is passed through
 * with its error.
 */
package app.notifications.usecase

import ai.result.Result2
import app.notifications.NotificationPreferences
import app.notifications.fromEntity
import app.notifications.NotificationPreferencesRepository2
import app.notifications2.NotificationPreferenceItem
import usecase.UseCase

class UpdateNotificationPreferencesUseCase(
    private val notificationPreferencesRepository: NotificationPreferencesRepository2
) : UseCase() {

    /**
     * The cast means callers must pass this class's RequestValue, or a ClassCastException is
     * thrown.
     */
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<Any?> {
        return doExecute(requestValues as RequestValue)
    }

    suspend protected fun doExecute(requestValues: RequestValue): Result2<Any?> {
        val result = notificationPreferencesRepository.updateAllPreferences(requestValues.updateList)
        return when (result) {
            is Result2.Success -> {
                // Null data from the repository becomes an empty list before conversion.
                val preferences = result.data.orEmpty().map { it.fromEntity() }
                Result2.Success(ResponseValue(isSuccess = preferences))
            }
            is Result2.Failure -> Result2.Failure(result.error)
        }
    }
    data class RequestValue(
        val updateList: List<NotificationPreferenceItem>
    ): UseCase.RequestValues

    /**
     * isSuccess carries the converted preferences as a list, not a flag.
     */
    data class ResponseValue(
        val isSuccess: List<NotificationPreferences>
    ): UseCase.ResponseValue
}
