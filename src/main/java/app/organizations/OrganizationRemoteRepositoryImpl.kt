package app.organizations

import app.agent.photo.HttpClientFactory
import app.agent.photo.HttpRequestSender
import app.agent.photo.ZIMErrorFactory
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import data.result.DataSourceResult
import data.result.ErrorResult
import data.result.SuccessResult
import k30.c_2
import kotlinx.serialization.Serializable
import n30.a0_2
import zim.model.ZimOrganization

class OrganizationRemoteRepositoryImpl(private val networkHelper: HttpRequestSender) :
    SuspendTask {

    @Serializable
    private class GetOrganizationsResponse(val data: Array<ZimOrganization>?)

    override suspend fun execute(): DataSourceResult<List<ZimOrganization>> {
        val methodName = "getOrganizations"
        /**
         * A null response becomes a remote error result instead of an exception.
         */
        val httpResponse: c_2 = networkHelper.postForm(
            endpoint = "/organizations",
            parameters = null
        ) ?: return ErrorResult(
            error = ZIMErrorFactory.remoteMessageError(
                methodName,
                "httpResponse is null"
            ),
            ZIMDataSourceType.REMOTE
        )

        /**
         * Any other status is reported as a response error without reading the body.
         */
        if (httpResponse.f() != a0_2.c.B()) {
            return ErrorResult(
                error = ZIMErrorFactory.responseError(methodName, httpResponse),
                ZIMDataSourceType.REMOTE
            )
        }
        /**
         * Decryption runs outside the try, so its failures propagate to the caller rather than
         * becoming a parse error.
         */
        val bodyText = networkHelper.decryptBodyBytes(httpResponse)

        return try {
            val access: GetOrganizationsResponse =
                HttpClientFactory.getJson().decodeFromString(bodyText)
            // A missing data field yields an empty list, not an error.
            SuccessResult(
                data = access.data?.asList()
                    ?: listOf(),
                ZIMDataSourceType.REMOTE
            )
        } catch (e: Exception) {
            return ErrorResult(
                error = ZIMErrorFactory.parseError(
                    methodName,
                    httpResponse,
                    bodyText,
                    e
                ), ZIMDataSourceType.REMOTE
            )
        }
    }
}
