/*
 * Supplies the agent screens' dependencies: the shared use case executor, use cases fetched from
 * AppProviders.UseCaseProvider, and a network source. The network source wraps ApiClient calls,
 * turning a parsed JSON array into Result2.Success and mapping exceptions to Result2.Failure error
 * codes. Its accessors report connectivity and return values from ZDeskAPIHandler.
 */
package brivovel

import agent.usecases.GetAgentByZuidUseCase
import agent.usecases.GetAgentUseCase
import agent.usecases.QueryAgentUseCase
import ai.result.Result2
import app.feed.ApiResponseParser
import app.provider.AppProviders
import app.rating.domain.RatingLabelsUseCase
import app.reporting.GetAgentTicketCountsUseCase
import app.reporting.CustomerHappinessUseCase
import app.reporting.ResolutionTimeUseCase
import app.reporting.ResponseTimeUseCase
import app.reports.api.NetworkApi
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ZDeskAPIException
import com.zoho.support.util.ZDeskAPIHandler
import connectivity.NetworkUtils
import java.util.HashMap
import ticketcount.GetTicketCountUseCase
import usecase.UseCaseExecutor

/**
 *
 * This class provides data objects like UseCases, handlers, RemoteSource etc. These data objects
 * are injected from this module to the classes/interfaces which needs these objects.
 *
 */

object AgentModule {
    /**
     * Exposes the object itself so Java callers can use AgentModule.getInstance().
     */
    @JvmStatic val instance: AgentModule get() = this

    fun provideHandler() : UseCaseExecutor {
        return UseCaseExecutor.instance
    }
    /**
     * Each use case provider call is forwarded unchanged to AppProviders.UseCaseProvider.
     */
    fun provideGetAgent(): GetAgentUseCase = AppProviders.UseCaseProvider.provideGetAgent()

    fun provideGetAgentByZuid(): GetAgentByZuidUseCase = AppProviders.UseCaseProvider.provideGetAgentByZuid()



    fun provideGetAgentDetails(): QueryAgentUseCase = AppProviders.UseCaseProvider.provideGetAgentDetails()

    fun provideGetCustomerHappinessRatingForAgent(): CustomerHappinessUseCase = AppProviders.UseCaseProvider.provideGetCustomerHappinessRatingForAgent()

    fun provideGetRatingTypeDetails(): RatingLabelsUseCase = AppProviders.UseCaseProvider.provideGetRatingTypeDetails()

    fun provideGetResolutionTimeForAgent(): ResolutionTimeUseCase = AppProviders.UseCaseProvider.provideGetResolutionTimeForAgent()

    fun provideGetResponseTimeForAgent(): ResponseTimeUseCase = AppProviders.UseCaseProvider.provideGetResponseTimeForAgent()

    fun provideGetTicketCount(): GetTicketCountUseCase = AppProviders.UseCaseProvider.provideGetTicketCount()

    fun provideGetTicketCountsForAgent(): GetAgentTicketCountsUseCase = AppProviders.UseCaseProvider.provideGetTicketCountsForAgent()

    /**
     * Builds a new AgentRemoteSource on every call; the class holds no state.
     */
    fun provideAgentRemoteSource(): NetworkApi {
        return AgentRemoteSource()
    }

    private class AgentRemoteSource() : NetworkApi {
        /**
         * Returns Any, carrying either Success with the JSON array or a Failure; no Exception
         * escapes to the caller, and headers are not used.
         */
        public override suspend fun getNetworkSuccessResponse(path: String, orgId: Long, query: HashMap<*, *>?, headers: HashMap<*, *>?): Any {
            try {
                // The query map is cast unchecked to HashMap<String, String>; a null query passes
                // through as null.
                val response = ApiClient.getWithQuery(path, orgId.toString(), query as HashMap<String, String>?)
                return Result2.Success(ApiResponseParser.toJsonArray(response))
            } catch (e: Exception) {
                // A ZDeskAPIException with code 403 becomes PERMISSION_DENIED, and any other code,
                // such as 500, becomes UNSUCCESSFUL_SERVER_RESPONSE. Every other Exception,
                // whether from the request or the parsing, becomes UNKNOWN_ERROR.
                if (e is ZDeskAPIException) {
                    return if (e.code == 403) {
                        Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.PERMISSION_DENIED))
                    } else {
                        Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
                    }
                } else {
                    return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
                }
            }

        }

        override fun isAvailable() = NetworkUtils.isConnected()
        /**
         * The remaining accessors each read ZDeskAPIHandler.getUrl with their own fixed index.
         */
        override fun getBaseUrl() = ZDeskAPIHandler.getUrl(19)
        override fun getAuthToken() = ZDeskAPIHandler.getUrl(18)
        override fun getUserId() = ZDeskAPIHandler.getUrl(17)
        override fun getApiKey() = ZDeskAPIHandler.getUrl(20)
    }
}
