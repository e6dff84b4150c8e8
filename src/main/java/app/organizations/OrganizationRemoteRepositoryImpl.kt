/*
 * Fetches the organization list from the remote service and wraps the outcome in a
 * DataSourceResult tagged as REMOTE. A missing response, a status other than 200 OK and an
 * undecodable body each produce an ErrorResult from a different ZIMErrorFactory method. Otherwise
 * the decoded organizations form a SuccessResult.
 */
package app.organizations

import app.agent.photo.HttpClientFactory
import app.agent.photo.HttpRequestSender
import app.agent.photo.ZIMErrorFactory
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import data.result.DataSourceResult
import data.result.ErrorResult
import data.result.SuccessResult
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import zim.model.ZimOrganization

class OrganizationRemoteRepositoryImpl(private val networkHelper: HttpRequestSender) :
    SuspendTask {

    @Serializable
    private class GetOrganizationsResponse(val data: Array<ZimOrganization>?)

    override suspend fun execute(): DataSourceResult {
        val methodName = "getOrganizations"
        val httpResponse: HttpResponse = networkHelper.postForm(
            "/organizations",
            null
        ) ?: return ErrorResult(
            error = ZIMErrorFactory.remoteMessageError(
                methodName,
                "httpResponse is null"
            ),
            ZIMDataSourceType.REMOTE
        )

        /**
         * Any status other than OK is treated as a failure, including other 2xx codes.
         */
        if (httpResponse.status != HttpStatusCode.OK) {
            return ErrorResult(
                error = ZIMErrorFactory.networkError(methodName, httpResponse),
                ZIMDataSourceType.REMOTE
            )
        }
        /**
         * Decryption sits outside the try, so an exception here leaves execute instead of becoming
         * an ErrorResult, and OrganizationRepositoryImpl then catches it as a Throwable.
         */
        val bodyText = networkHelper.decryptBodyBytes(httpResponse)

        return try {
            val access: GetOrganizationsResponse =
                HttpClientFactory.getJson().decodeFromString<GetOrganizationsResponse>(bodyText)
            // A response whose data field is absent or null yields an empty list rather than an
            // error.
            SuccessResult(
                data = access.data?.asList()
                    ?: listOf<ZimOrganization>(),
                ZIMDataSourceType.REMOTE
            )
        } catch (e: Exception) {
            return ErrorResult(
                error = ZIMErrorFactory.responseError(
                    methodName,
                    httpResponse,
                    bodyText,
                    e
                ), ZIMDataSourceType.REMOTE
            )
        }
    }
}
