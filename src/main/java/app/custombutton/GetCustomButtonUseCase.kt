/*
 * Fetches one custom button's result for a record: executeUseCase passes the button, record and
 * org ids to the repository and rewraps a success's UrlResult in ButtonResponseValue, returning
 * other results as failures.
 */
package app.custombutton

import app.custom.CustomButtonRepository
import ai.result.Result2 as Result
import usecase.TypedUseCase as UseCase

class GetCustomButtonUseCase internal constructor(private val customButtonRepo: CustomButtonRepository) : UseCase<GetCustomButtonUseCase.ButtonRequestValues, GetCustomButtonUseCase.ButtonResponseValue>() {

    data class ButtonRequestValues(val buttonId: String, val recordId: String, val orgId: String) : RequestValues
    data class ButtonResponseValue(val customButtonResponse: UrlResult) : ResponseValue

    override suspend fun executeUseCase(requestValues: ButtonRequestValues): Result<ButtonResponseValue> {

        // The cast to Result<UrlResult> is unchecked, so the payload type is not verified here.
        val url_result = customButtonRepo.fetchRemoteButtons(requestValues.buttonId, requestValues.recordId, requestValues.orgId) as Result<UrlResult>

        return when (url_result) {
            is Result.Success -> {

                Result.Success(
                        ButtonResponseValue(
                                url_result.data
                        )
                )
            }
            else -> {
                // Any result that is not Success must be a Failure, otherwise this cast throws.
                url_result as Result.Failure
            }
        }
    }
}
