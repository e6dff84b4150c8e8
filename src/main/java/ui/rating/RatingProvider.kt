/*
 * Supplies the rating screens with their repository and label use case from AppProviders. It also
 * supplies a network source that fetches ratings and wraps the outcome in a Result2. fetchRating
 * returns every failure as a Failure value with an error code instead of throwing it.
 */
package ui.rating

import ai.result.Result2
import app.feed.ApiResponseParser
import app.provider.AppProviders
import app.rating.domain.RatingLabelsUseCase
import app.repository.SnippetRepository
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ZDeskAPIException
import com.zoho.support.util.ZDeskAPIHandler
import java.util.HashMap
import ratings.NetworkUtility

object RatingProvider {

    fun getRatingListRepository(): SnippetRepository {
        return AppProviders.ServiceProvider.provideRatingListContract()
    }

    fun getRatingTypeDetailsUseCase(): RatingLabelsUseCase {
        return AppProviders.UseCaseProvider.provideGetRatingTypeDetails()
    }

    fun getRatingRemoteSource(): NetworkUtility {
        // Creates a new instance on every call.
        return RatingProvider.RatingRemoteSource()
    }

    internal class RatingRemoteSource : ratings.NetworkUtility {
        override suspend fun fetchRating(orgId: String, entityId: Long, reqParams: HashMap<String, String>,
                                         apiParams: HashMap<String, String>): Result2<Any> {

          return try {
            // The entity id is sent to the client as a string. Any exception from this request or
            // from the parse below lands in the catch.
            val response = ApiClient.getWithQuery(orgId, entityId.toString(), reqParams)
            return Result2.Success(ApiResponseParser.toJsonArray(response))
          } catch (e: Exception) { //Suppressing generic exception
            // An API exception with code 403 gives PERMISSION_DENIED, any other API code gives
            // UNSUCCESSFUL_SERVER_RESPONSE, and every other exception gives UNKNOWN_ERROR.
            if(e is ZDeskAPIException) {
              if(e.code == 403) {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.PERMISSION_DENIED))
              }
              else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
              }
            }
            else {
              Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
          }
        }

        /**
         * Both names come from the same handler lookup and differ only in the index passed.
         */
        override fun getApiKeyName(): String {
            return ZDeskAPIHandler.getUrl(22)
        }

        override fun getApiVersionName(): String {
            return ZDeskAPIHandler.getUrl(25)
        }

    }
}
