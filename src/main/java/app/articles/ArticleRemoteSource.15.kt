package app.articles

import c60.b0_2
import com.zoho.desk.constants.ContentType
import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.AppErrorMapper
import com.zoho.desk.data.network.common.ErrorResponse2
import app.network.Repository
import network.model.HelpCenter
import network.model.NetworkFeedbackResolutionBody
import network.model.NetworkMoveToTrashBody
import network.model.UpdateManyResponse
import network2.NetworkResponse2
import java.io.IOException

class ArticleRemoteSource(
    private val secureGateway: AuthSource,
    private val localStorage: TokenProvider,
    private val apiClient: Repository,
    private val enableLogging: Boolean,
    private val errorMapper: ArticleMapper,
    private val responseProcessor: v20.a_2
) : KbNetworkRepository {
    override suspend fun fetchHelpCenter(orgId: Long):Result< HelpCenter> {
        // createSession() runs outside the try, so anything it throws reaches the caller instead
        // of becoming a failed Result.
        val session = createSession()
        return try {
            val response =  getApiClient().httpClientProvider.get(
                "helpCenters",
                mapOf("orgId" to orgId, "skipPermissionCheck" to true)
            )

            // The body is read once here because both the success branch and the error branch
            // decode it.
            val body = session.processResponse(response, orgId.toString())
            val jsonDeserializer = JsonFactory.json

            // Only 2xx responses carry the payload; anything else is an error body
            if (response.f().e0() in 200..299) {
                // Only the data field of the NetworkResponse2 envelope is returned.
                val result = jsonDeserializer.decodeFromString(NetworkResponse2.serializer(HelpCenter.serializer()), body).data
                Result.success(result)
            } else {
                // If the error body does not match ErrorResponse2, the decode throws and the
                // result becomes AppError.Unknown.
                val errorBody = jsonDeserializer.decodeFromString(ErrorResponse2.serializer(), body)
                Result.failure(AppErrorMapper.toAppError(response.f().e0(), errorBody))
            }
        } catch (e: IOException) { Result.failure(AppError.NetworkUnavailable)}
        catch (e: Exception) { Result.failure(AppError.Unknown)}
    }

    override suspend fun discardDrafts(orgId: Long, translationIds: List<Long>):Result<List<String>> {
        val session = createSession()
        return  try {
            // Ids are sent as strings. An empty list still sends the request, with an empty list.
            val body = NetworkMoveToTrashBody(
                translationIds.map { it.toString() })
            val jsonSerializer = JsonFactory.json
            val requestBody = jsonSerializer.encodeToString(NetworkMoveToTrashBody.serializer(), body)
            val response = getApiClient().httpClientProvider.post(
                "articleTranslations/discardDrafts",
                mapOf("orgId" to orgId),
                body = requestBody
            )
            val responseBody = session.processResponse(response, orgId.toString())
            if (response.f().e0() in 200..299) {
                val result = jsonSerializer.decodeFromString(UpdateManyResponse.serializer(), responseBody)
                // Only the results list is returned. Any other field of UpdateManyResponse is
                // dropped.
                Result.success(result.results)

            } else {
                val errorBody = jsonSerializer.decodeFromString(ErrorResponse2.serializer(), responseBody)
                Result.failure(AppErrorMapper.toAppError(response.f().e0(), errorBody))
            }

    } catch (e: IOException) { Result.failure(AppError.NetworkUnavailable) }
        catch (e: Exception) { Result.failure(AppError.Unknown) }
    }

    override suspend fun updateResolution(
        orgId: Long,
        commentId: Long,
        content: String,
        contentType: ContentType
    ): Result<b0_2> {
        val session = createSession()
        return  try {
            // contentType.name sends the enum constant's name, so renaming a constant changes the
            // value sent.
            val body = NetworkFeedbackResolutionBody(
                content,
                contentType.name
            )
            val jsonSerializer = JsonFactory.json
            val requestBody = jsonSerializer.encodeToString(NetworkFeedbackResolutionBody.serializer(), body)
            // commentId goes into the path and orgId into the parameters.
            val response = getApiClient().httpClientProvider.post(
                "articleFeedbacks/$commentId/resolution",
                mapOf("orgId" to orgId),
                body = requestBody
            )
            val responseBody = session.processResponse(response, orgId.toString())
            if (response.f().e0() in 200..299) {
                val result = jsonSerializer.decodeFromString(b0_2.serializer(), responseBody)
                Result.success(result)
            } else {
                val errorBody = jsonSerializer.decodeFromString(ErrorResponse2.serializer(), responseBody)
                Result.failure(AppErrorMapper.toAppError(response.f().e0(), errorBody))
            }
        } catch (e: IOException) {
            Result.failure(AppError.NetworkUnavailable)
        }catch (e: Exception) { Result.failure(AppError.Unknown) }
    }

    private companion object
}
