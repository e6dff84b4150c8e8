/*
 * Forwards a request to switch one notification event on or off to the preferences repository and
 * converts the repository's result into this use case's response. The request carries a module
 * filter, an event name and the wanted flag, and the response only reports whether the repository
 * succeeded.
 */
package app.notifications.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.notifications.NotificationPreferencesRepository2
import usecase.TypedUseCase as UseCase

class UpdateNotificationPreferenceUseCase(
    private val notificationPreferencesRepository: NotificationPreferencesRepository2
) : UseCase<UpdateNotificationPreferenceUseCase.RequestValue, UpdateNotificationPreferenceUseCase.ResponseValue>() {

    data class RequestValue(
        val filter: ModuleFilter,
        val eventName: String,
        val isEnabled: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(
        val isSuccess: Boolean
    ) : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        // On success, the repository's data is cast to Boolean and becomes isSuccess. On failure,
        // the repository's error is passed through unchanged.
        return when (val result = notificationPreferencesRepository.updateEventPreference(
            filter = requestValues.filter,
            eventName = requestValues.eventName,
            value = requestValues.isEnabled
        )) {
            is Result2.Success<*> -> Result2.Success(ResponseValue(result.data as Boolean))
            is Result2.Failure -> Result2.Failure(result.error)
        }
    }
}
