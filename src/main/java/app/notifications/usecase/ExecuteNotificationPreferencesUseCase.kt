/*
 * Loads every notification preference from the repository and returns them converted to
 * NotificationPreferenceItem values inside ResponseValue. On failure the repository's error is
 * passed through.
 */
package app.notifications.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.notifications.toEntity
import app.notifications.NotificationPreferencesRepository2
import app.notifications2.NotificationPreferenceItem
import usecase.UseCase

class ExecuteNotificationPreferencesUseCase(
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
        val result = notificationPreferencesRepository.loadPreferences()
        return when (result) {
            is Result2.Success -> {
                // Null data becomes an empty list, so the success response always holds a list.
                val entities = result.data.orEmpty().map { it.toEntity() }
                Result2.Success(ResponseValue(notificationPreferences = entities))
            }
            is Result2.Failure -> Result2.Failure(result.error)
        }
    }

    data class RequestValue(private val filter: ModuleFilter?) : UseCase.RequestValues {

    }

    data class ResponseValue(
        val notificationPreferences: List<NotificationPreferenceItem>
    ) : UseCase.ResponseValue {

    }
}
