/*
 * Fetches channels from the server through HttpRequestSender. fetchMessages posts to one channel's
 * path and decodes a single ZIMChannel. sendMessage posts paging and modifiedAfter parameters and
 * decodes a GetChannelsResponse into a pair of a channel list and a hasMore flag. Both take the
 * same steps: check for a null response, check the status, decrypt the body with decryptBodyBytes,
 * then decode the JSON, tagging every result REMOTE. They differ on 204 No Content, which only
 * sendMessage turns into a success.
 */
package channel.repository

import app.agent.photo.HttpClientFactory
import app.agent.photo.HttpRequestSender
import app.agent.photo.PageRequest
import app.agent.photo.ZIMErrorFactory
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import data.result.DataSourceResult
import data.result.ErrorResult
import data.result.SuccessResult
import kotlinx.serialization.Serializable
import io.ktor.http.HttpStatusCode
import zim.model.ZIMChannel

class ChannelRemoteRepositoryImpl(private val networkHelper: HttpRequestSender) :
    ChatDataSource {
    /**
     * Every failure shown here comes back as an ErrorResult tagged REMOTE: a null response, any
     * status other than HttpStatusCode.OK, or a body that fails to decode.
     */
    override suspend fun fetchMessages(channelId: String): DataSourceResult {
        // The tag labels every error built below.
        val tag = "getChannel"
        val httpResponse = networkHelper.postForm("/channels/$channelId", null)
            ?: return ErrorResult(
                ZIMErrorFactory.remoteMessageError(tag, "httpResponse is null"),
                ZIMDataSourceType.REMOTE
            )
        val status = httpResponse.status
        if (status != HttpStatusCode.OK) {
            if (status == HttpStatusCode.NoContent) {
                // Reported like any other failed status
            }
            return ErrorResult(
                ZIMErrorFactory.networkError(tag, httpResponse),
                ZIMDataSourceType.REMOTE
            )
        }

        // Reached only for a 200 response. The decrypted text is also handed to responseError, so
        // a decode failure carries the body that failed.
        val dataString = networkHelper.decryptBodyBytes(httpResponse)

        return try {
            val data = HttpClientFactory.json.decodeFromString(
                ZIMChannel.serializer(), dataString
            )
            SuccessResult(data, ZIMDataSourceType.REMOTE)
        } catch (jsonParseException: Exception) {
            val error = ZIMErrorFactory.responseError(
                tag,
                httpResponse,
                dataString,
                jsonParseException,
            )
            ErrorResult(error, ZIMDataSourceType.REMOTE)
        }
    }

    override suspend fun sendMessage(
        modifiedAfter: String,
        pageRequest: PageRequest?
    ): DataSourceResult {
        val tag = "getChannels"
        // Values are typed Any? so the numeric paging values and the string share one map. Without
        // a pageRequest, from and limit are left out and only modifiedAfter is sent.
        val parameters = hashMapOf<String, Any?>()
        pageRequest?.let {
            parameters["from"] = it.offset
            parameters["limit"] = it.count
        }

        parameters["modifiedAfter"] = modifiedAfter

        val httpResponse = networkHelper.postForm("/channels", parameters)
            ?: return ErrorResult(
                ZIMErrorFactory.remoteMessageError(tag, "httpResponse is null"),
                ZIMDataSourceType.REMOTE
            )

        val status = httpResponse.status
        if (status != HttpStatusCode.OK) {
            if (status == HttpStatusCode.NoContent) {
                // A 204 becomes Pair(empty list, false): no channels and no further page, returned
                // as a success rather than an error.
                return SuccessResult(Pair(emptyList<ZIMChannel>(), false), ZIMDataSourceType.REMOTE)
            }
            return ErrorResult(
                ZIMErrorFactory.networkError(tag, httpResponse),
                ZIMDataSourceType.REMOTE
            )
        }

        val dataString = networkHelper.decryptBodyBytes(httpResponse)


        return try {
            val data = HttpClientFactory.json.decodeFromString(
                GetChannelsResponse.serializer(), dataString
            )
            // A null data array becomes an empty list. For example, {"data":null,"hasMore":true}
            // yields (empty, true).
            val result = Pair(data.data?.asList() ?: emptyList(), data.hasMore)
            SuccessResult(result, ZIMDataSourceType.REMOTE)
        } catch (jsonParseException: Exception) {
            val error = ZIMErrorFactory.responseError(
                tag,
                httpResponse,
                dataString,
                jsonParseException,
            )
            ErrorResult(error, ZIMDataSourceType.REMOTE)
        }
    }

    /**
     * hasMore has no default value, so a body that lacks it fails decoding and ends in the catch
     * as an ErrorResult.
     */
    @Serializable
    private class GetChannelsResponse(
        val data: Array<ZIMChannel>?,
        val hasMore: Boolean,
    )
}
