/*
 * Loads the rating labels for an organisation and maps them by rating type. The repository is
 * first asked with the flag false. A failure there returns UNKNOWN_ERROR, and a non-empty list is
 * mapped and returned. An empty list leads to a second call with the flag true, where a failure
 * returns UNSUCCESSFUL_SERVER_RESPONSE. The second list is mapped and returned even when it is
 * empty.
 */
package app.rating.domain

import com.zoho.support.coroutinebase.domain.model.ErrorResponse

import ai.result.Result

import app.rating2.RatingTypeDetailsEntity
import app.repository.SnippetRepositoryImpl

import usecase.UseCase

/**
 * Loads the organisation's rating labels, fetching a second time when the first list is empty.
 */

class RatingLabelsUseCase(
    private val ratingRepository: SnippetRepositoryImpl,
) : UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues): Result<ResponseValue> {
        // The cast throws if another RequestValues type is passed, and toLong throws for an orgId
        // that is not a number.
        val requestValue = requestValues as RequestValue
        val orgId = requestValue.orgId.toLong()

        val activeResult = ratingRepository.fetchList(orgId, false)
        if (activeResult !is Result.Success) {
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }

        val activeLabels = activeResult.data
        if (activeLabels.isNotEmpty()) {
            val activeResponseValue = ResponseValue(mapRatingLabels(activeLabels))
            return Result.Success(activeResponseValue)
        }

        val inactiveResult = ratingRepository.fetchList(orgId, true)
        if (inactiveResult !is Result.Success) {
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
        }

        val inactiveResponseValue = ResponseValue(mapRatingLabels(inactiveResult.data))
        return Result.Success(inactiveResponseValue)
    }

    /**
     * Keeps only the types "OK", "GOOD" and "BAD". A null label becomes an empty string, and a
     * repeated type keeps its last label. For example, (GOOD,"Great"), (GOOD,null), (MEH,"x")
     * gives {GOOD=""}.
     */
    private fun mapRatingLabels(
        ratingTypeDetails: List<RatingTypeDetailsEntity>
    ): HashMap<String, String> {
        return HashMap<String, String>().apply {
            for (details in ratingTypeDetails) {
                val ratingType = details.ratingType
                val ratingLabel = details.ratingLabel.orEmpty()
                when (ratingType) {
                    "OK" -> put("OK", ratingLabel)
                    "GOOD" -> put("GOOD", ratingLabel)
                    "BAD" -> put("BAD", ratingLabel)
                }
            }
        }
    }

    data class RequestValue(val orgId: String) : UseCase.RequestValues

    /**
     * The map holds at most the three keys OK, GOOD and BAD.
     */
    data class ResponseValue(val ratingLabelMapping: HashMap<String, String>) : UseCase.ResponseValue
}
