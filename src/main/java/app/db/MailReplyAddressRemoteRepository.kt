package app.db

import android.content.Context
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import ai.result.ModuleFilter
import ai.result.Result2

/**
 * Remote data source implementation for remote fetcher
 * Handle network requests and data processing
 */
class MailReplyAddressRemoteRepository private constructor(
    context: Context,
    /** Parser responsible for parsing the records
     *
     * Implementer assumes that the class is of type [MailReplyAddress]
     */
    private val mailReplyAddressParser: MailReplyAddressParser,
) : RemoteFetcher(context, mailReplyAddressParser) {

    companion object {
        @Volatile
        private var instance: MailReplyAddressRemoteRepository? = null

        /** Retrieves the singleton instance of the repository.
         * If the instance doesn't exist, it initializes it with the provided context and parser.
         *
         * @param context The context.
         * @param parser The [MailReplyAddressParser] used for processing data.
         * @return The singleton instance of [MailReplyAddressRemoteRepository].
         */
        fun getInstance(
            context: Context,
            parser: MailReplyAddressParser,
        ): MailReplyAddressRemoteRepository {
            // Double-checked locking as in the local repository. The context and parser from the
            // first call are kept, and later arguments are ignored.
            return instance ?: synchronized(this) {
                instance ?: MailReplyAddressRemoteRepository(context, parser).also {
                    instance = it
                }
            }
        }

        /** If the instance is no longer needed, call this method to clear the singleton
         * This ensures that any stale instance is removed */
        fun clearInstance() {
            instance = null
        }
    }

    // Uses the entity id when set, otherwise falls back to modifiedAt
    private fun getEntityId(filter: ModuleFilter): Long {
        return if (filter.entityId != 0L) {
            filter.entityId
        } else {
            filter.modifiedAt
        }
    }

    override suspend fun fetchByFilter(filter: ModuleFilter): Result2<Boolean> {
        // subResourceId targets one address, using entityId, or modifiedAt when entityId is 0.
        val url = ZDeskAPIHandler.buildUrl(
            36,
            ApiRequest(module = "mailReplyAddress", entityId = getEntityId(filter))
        )

        return try {
            // Success only means no exception was thrown. Any failure, including a rejected delete
            // that throws, goes through handleError.
            ApiClient.deleteSuccessful(url, filter.recordId.toString())
            Result2.Success(true)
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<MutableList<MailReplyAddress>> {
        val params = hashMapOf<String, String>()
        // A nonzero ownerId restricts the query to that department.
        if (filter.ownerId != 0L) {
            params["departmentId"] = filter.ownerId.toString()
        } else {
            // When no department ID is available,
            // use "allDepartment" to get all mail reply addresses
            params["departmentId"] = "allDepartment"
        }
        // Only addresses that are both active and verified are requested.
        params["isActive"] = "true"
        params["isVerified"] = "true"
        val url = ZDeskAPIHandler.buildUrlWithParams(
            32,
            ApiRequest(module = "mailReplyAddress"),
            params
        )

        return try {
            val response = ApiClient.getWithOrgId(url, filter.recordId.toString())
            // A null response, as opposed to a thrown error, is reported as DOWNLOAD_FAILED.
            if (response != null) {
                val array = ApiResponseParser.toJsonArray(response)
                // If the response is not a JSON array, the !! throws, and the catch hands that to
                // handleError.
                Result2.Success(mailReplyAddressParser.parseList(array!!, filter))
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED))
            }
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }
}
