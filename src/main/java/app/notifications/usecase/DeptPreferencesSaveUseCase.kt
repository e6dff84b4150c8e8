/*
 * Sends a department's notification preference items to the repository for syncing and turns what
 * comes back into items again. A repository failure is passed through with its error unchanged.
 */
package app.notifications.usecase

import ai.result.Result2
import app.notifications.fromEntity
import app.notifications.toEntity
import app.notifications.NotificationPreferencesRepository2
import app.notifications2.NotificationPreferenceItem
import usecase.UseCase

class DeptPreferencesSaveUseCase(
    private val notificationPreferencesRepository: NotificationPreferencesRepository2
) : UseCase() {

    /**
     * The cast means any RequestValues other than this class's RequestValue throws
     * ClassCastException.
     */
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<Any?> {
        return doExecute(requestValues as RequestValue)
    }

    suspend protected fun doExecute(requestValues: RequestValue): Result2<Any?> {
        // Each item is converted with fromEntity into the form that syncPreferences accepts.
        val preferences =
            requestValues.initialDeptData.map { it.fromEntity() }

        val result = notificationPreferencesRepository.syncPreferences(preferences)
        return when (result) {
            is Result2.Success -> {
                // Null data from the repository becomes an empty list, so a success always carries
                // a list.
                val entities = result.data.orEmpty().map { it.toEntity() }
                val res = ResponseValue(response = entities)
                Result2.Success(res)
            }
            is Result2.Failure -> Result2.Failure(result.error)
        }
    }

    data class RequestValue(
        val initialDeptData: List<NotificationPreferenceItem>
    ): UseCase.RequestValues

    data class ResponseValue(
        val response: List<NotificationPreferenceItem>
    ): UseCase.ResponseValue

}
